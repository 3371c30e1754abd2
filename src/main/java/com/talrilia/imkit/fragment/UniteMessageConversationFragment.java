/*
 * Loads and shows the history of one multi-party message thread, identified by the uniteMsgId
 * query parameter of the fragment's Uri, in a ListView backed by MessageListAdapter. onCreate
 * builds the adapter and a gesture detector, and onCreateView inflates the list, header and
 * new-message badge views. initFragment must run after the views exist; it wires the badge button
 * and starts an asynchronous history request through XmppClient. The request callback turns each
 * JSON record into a unite-style discussion Message and posts the whole list to the handler, where
 * handleMessage fills the adapter and picks the stacking mode. mNewMessageCount is shared by the
 * gesture detector, onScroll, onResume and the badge button to decide when the badge hides, and
 * event-bus handlers rebind rows when reply or user data changes.
 */
package com.talrilia.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.NumberUtils;
import com.zalmevel.platform.xmpp.OnMessageSendStatueCallBack;
import com.zalmevel.platform.xmpp.XmppClient;
import com.zalmevel.platform.xmpp.XmppConnection;
import com.talrilia.common.RLog;
import com.talrilia.eventbus.EventBus;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.WaterMarkListView;
import com.talrilia.imkit.model.Event;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.widget.adapter.MessageListAdapter;
import com.talrilia.message.ImageMessage;
import com.talrilia.message.InformationNotificationMessage;
import com.talrilia.message.TextMessage;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.NativeClient;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UnknownMessage;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 显示多人协同消息线程
 */
public class UniteMessageConversationFragment extends UriFragment {
    private static final String TAG = "MessageListFragment";
    public NBSTraceUnit _nbs_trace;
    /**
     * Shown with a slide-and-fade animation by handleMessage when mUnreadCount is at least 10.
     */
    Button mUnreadBtn;
    ImageButton mNewMessageBtn;
    /**
     * Shows mNewMessageCount, capped at the text "99+".
     */
    TextView mNewMessageTextView;
    ListView mList;
    /**
     * Progress row added as the list header, made INVISIBLE once the history request succeeds or
     * fails.
     */
    View mHeaderView;
    MessageListAdapter mAdapter;
    boolean isShowUnreadMessageState;
    GestureDetector mGestureDetector;
    /**
     * Number of rows below the visible range that count as new; at 0 the badge button and its text
     * are hidden.
     */
    int mNewMessageCount;
    int mUnreadCount;
    Conversation mConversation;
    /**
     * Set when the IM connection status is not CONNECTED at initFragment or onResume time.
     */
    private boolean isShowWithoutConnected = false;
    /**
     * Optional external listener; onScroll forwards every call to it before updating the badge.
     */
    AbsListView.OnScrollListener onScrollListener;

    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing hooks bracket the lifecycle methods; the fragment logic sits between the begin
        // and end calls.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        // Registration is needed for the onEventMainThread handlers below to receive events;
        // onDestroy unregisters.
        RongContext.getInstance().getEventBus().register(this);

        isShowUnreadMessageState = RongContext.getInstance().getUnreadMessageState();

        // Created here, before any view exists, so setAdapter and initMessageData can use it once
        // the views are built.
        mAdapter = new MessageListAdapter(getActivity());

        mGestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // On an upward drag that has brought the last visible row into the new-message
                // range, the count becomes the rows still below it; e.g. 50 rows, last visible 45,
                // count 5: 45 >= 45, so the count becomes 50 - 45 - 1 = 4.
                if (distanceY > 0 // 向上滚动
                        && mNewMessageCount >= 0 && mList.getLastVisiblePosition() >= mList.getCount() - mNewMessageCount) {
                    mNewMessageTextView.setText((mList.getCount() - mList.getLastVisiblePosition()) + "");
                    mNewMessageCount = mList.getCount() - mList.getLastVisiblePosition() - 1;
                    if (mNewMessageCount > 99)
                        mNewMessageTextView.setText("99+");
                    else
                        mNewMessageTextView.setText(mNewMessageCount + "");
                }
                // Hides the badge once every new row has been scrolled past, even if the range
                // check above did not match.
                if (mNewMessageCount == 0) {
                    mNewMessageBtn.setVisibility(View.GONE);
                    mNewMessageTextView.setVisibility(View.GONE);
                }
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        });
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    protected void initFragment(Uri uri) {
        mNewMessageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // The smooth scroll alone may stop short on a long list, so ScrollRunnable starts
                // 500 ms later and keeps jumping until the last row is visible.
                getHandler().postDelayed(new ScrollRunnable(), 500);
                mList.smoothScrollToPosition(mList.getCount() + 1);
                mNewMessageCount = 0;
                mNewMessageBtn.setVisibility(View.GONE);
                mNewMessageTextView.setVisibility(View.GONE);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Runs after the click listener is set, so the badge works while the history is still
        // loading.
        initMessageData(uri);

        // Only records the disconnected state and logs it; the load itself checks XmppConnection
        // separately.
        if (!RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
            RLog.e(TAG, "initFragment Not connected yet.");
            isShowWithoutConnected = true;
        }
    }

    /**
     * 初始化数据
     *
     * @param uri
     */
    protected void initMessageData(Uri uri) {
        // An empty or absent uniteMsgId leaves the adapter untouched and sends no request.
        uniteMsgId = uri.getQueryParameter("uniteMsgId");
        if (!TextUtils.isEmpty(uniteMsgId)) {
            // Clears old rows first so a reload, e.g. from setAdapter, does not mix two histories.
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
            // Without an XMPP connection no request is made and only a toast is shown.
            if (XmppConnection.isConnected()) {
                XmppClient.getInstance().getUniteMessage(uniteMsgId, new OnMessageSendStatueCallBack() {
                    @Override
                    public void onScuccess(String s, Object result) {
                        // success
                        if (mHeaderView != null) {
                            mHeaderView.setVisibility(View.INVISIBLE);
                        }

                        // Any failure reading the "history" array is caught here, and nothing is
                        // posted, so the list stays empty.
                        try {
                            JSONObject jsonObjectResponseBody = (JSONObject) result;
                            String responseData = MessageUtils.getDataFromJson(jsonObjectResponseBody, "history");
                            JSONArray data = new JSONArray(responseData);

                            // ryudid is appended after "|" to every user and target id, matching
                            // the ids the adapter compares against.
                            String ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
                            String userId = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");
                            List<UIMessage> dataList = new ArrayList<>();
                            for (int i = 0; i < data.length(); i++) {
                                boolean isWithdrawMessage = false;
                                // Each record is parsed inside its own try, so one bad record
                                // becomes an UnknownMessage row instead of aborting the whole
                                // list.
                                try {
                                    JSONObject jsonObject = data.getJSONObject(i);
                                    String opBody = MessageUtils.getDataFromJson(jsonObject, "opBody");
                                    String fromUid = MessageUtils.getDataFromJson(jsonObject, "fromUserId");
                                    String sendTime = MessageUtils.getDataFromJson(jsonObject, "sendTime");
                                    String targetId = MessageUtils.getDataFromJson(jsonObject, "targetId");

                                    JSONObject jsonObject1 = new JSONObject(opBody);
                                    String objectName = MessageUtils.getDataFromJson(jsonObject1, "objectName");
                                    String extra = MessageUtils.getDataFromJson(jsonObject1, "extra");
                                    String withdrawMsgid = MessageUtils.getDataFromJson(jsonObject1, "msgid");
                                    // A withdraw record is rendered as a plain information
                                    // notification: its objectName is rewritten to "RC:InfoNtf"
                                    // and its extra is rebuilt from the withdrawn message's msgid.
                                    if (objectName.startsWith("RC:InfoNtf:withdraw:")) {
                                        isWithdrawMessage = true;
                                        objectName = "RC:InfoNtf";
                                        extra = ActivityUtil.setJsonStr(withdrawMsgid);
                                    }

                                    Message message = new Message();
                                    NativeClient.getNativeInstance();
                                    // The payload is decoded by objectName into the matching
                                    // MessageContent; the message object is passed along with it.
                                    MessageContent mc = NativeClient.renderMessageContent(objectName, opBody.getBytes(), message);

                                    if (isWithdrawMessage) {

                                        // The notice text is the sender's cached name, a space,
                                        // then the localized withdraw phrase.
                                        String userName = MessageUtils.getUserNameFromRongUserInfoCache(fromUid);
                                        StringBuilder sb = new StringBuilder();
                                        sb.append(userName);
                                        sb.append(" ");
                                        sb.append(LanguageUtil.getText(WeaverApplication.application, "someone_withdrew_message"));

                                        // If the decoded content is not an
                                        // InformationNotificationMessage, the cast throws and the
                                        // per-record catch adds an UnknownMessage instead.
                                        InformationNotificationMessage informationNotificationMessage = (InformationNotificationMessage) mc;
                                        informationNotificationMessage.setMessage(sb.toString());
                                        informationNotificationMessage.setExtra(extra);
                                        message.setContent(informationNotificationMessage);
                                    } else {
                                        message.setContent(mc);
                                    }

                                    // A record counts as sent by the current user when
                                    // "fromUid|ryudid" equals the stored current_msg_userId,
                                    // ignoring case; e.g. fromUid "u1" and ryudid "d9" give
                                    // "u1|d9". Both branches mark the message as read with "2".
                                    if ((fromUid + "|" + ryudid).equalsIgnoreCase(userId)) {
                                        message.setMessageDirection(Message.MessageDirection.SEND);
                                        message.setSentStatus(Message.SentStatus.SENT);
                                        message.setReadOrUnreadStatus("2");
                                    } else {
                                        message.setMessageDirection(Message.MessageDirection.RECEIVE);
                                        message.setSentStatus(Message.SentStatus.RECEIVED);
                                        message.setReadOrUnreadStatus("2");
                                    }
                                    // Every history row is flagged unite-style and typed as a
                                    // DISCUSSION server message, whatever conversation the Uri
                                    // came from.
                                    message.setUniteStyle(true);
                                    message.setObjectName(objectName);
                                    message.setTargetId(targetId + "|" + ryudid);
                                    message.setSenderUserId(fromUid + "|" + ryudid);
                                    message.setSentTime(NumberUtils.toLong(sendTime));
                                    message.setConversationType(Conversation.ConversationType.DISCUSSION);
                                    message.setReceivedStatus(new Message.ReceivedStatus(1));
                                    message.setServerMessage(true);
                                    dataList.add(UIMessage.obtain(message));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    MessageContent mc = new UnknownMessage();
                                    Message message = new Message();
                                    message.setContent(mc);
                                    dataList.add(UIMessage.obtain(message));
                                }
                            }

                            // Handing the list to the handler with what = 2 moves the adapter
                            // update out of the callback into handleMessage; an empty history
                            // posts nothing.
                            if (dataList.size() > 0)
                                getHandler().obtainMessage(2, dataList).sendToTarget();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(String uuid, Object result) {
                        // failed
                        if (mHeaderView != null) {
                            mHeaderView.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            } else {
                Toast.makeText(getActivity(), "消息未连接，获取数据异常", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.talrilia.imkit.fragment.UniteMessageConversationFragment", container);
        // The layout must contain every id looked up below, since each found view is used without
        // a null check.
        View view = inflater.inflate(R.layout.rc_fr_messagelist, container, false);

        mUnreadBtn = (Button) findViewById(view, R.id.rc_unread_message_count);
        mNewMessageBtn = (ImageButton) findViewById(view, R.id.rc_new_message_count);
        mNewMessageTextView = (TextView) findViewById(view, R.id.rc_new_message_number);

        mList = (ListView) findViewById(view, R.id.rc_list);

        // 如果是水印，需要处理水印背景 {@link WaterMarkListView}
        if (mList instanceof WaterMarkListView && WeaverApplication.config != null && WeaverApplication.config.watermarkData != null) {
            WaterMarkListView bkgListView = (WaterMarkListView) mList;
            bkgListView.setWarterMart(WeaverApplication.config.watermarkData, WeaverApplication.config.watermarkData.enable_msg_window);
        }

        mHeaderView = inflater.inflate(R.layout.rc_item_progress, null);
        // The header occupies list position 0, so adapter positions are shifted by
        // getHeaderViewsCount when mapping to child views.
        mList.addHeaderView(mHeaderView);
        mList.setSelectionAfterHeaderView();
        mAdapter.setOnItemHandlerListener(new MessageListAdapter.OnItemHandlerListener() {
            @Override
            public void onWarningViewClick(int position, Message data, View v) {
                // The warning icon resends a failed message: the old copy is deleted by its udid,
                // its id is reset to 0, and it is sent again as a new message.
                final String messageUdid = MessageUtils.getMessageUdid(data.getContent());
                RongIM.getInstance().deleteMessages(data.getTargetId(), new String[]{messageUdid}, new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (aBoolean) {
                            data.setMessageId(0);
                            // Image content goes through the image sending path; every other
                            // content type uses sendMessage. Neither path's callbacks update the
                            // list.
                            if (data.getContent() instanceof ImageMessage) {
                                //原来是图片
                                RongIM.getInstance().sendImageMessage(data, "", "", new RongIMClient.SendImageMessageCallback() {
                                    @Override
                                    public void onAttached(Message message) {
                                    }

                                    @Override
                                    public void onError(Message message, RongIMClient.ErrorCode code) {

                                    }

                                    @Override
                                    public void onSuccess(Message message) {

                                    }

                                    @Override
                                    public void onProgress(Message message, int i) {
                                    }
                                });
                            } else {
                                RongIM.getInstance().sendMessage(data, null, null, new IRongCallback.ISendMessageCallback() {
                                    @Override
                                    public void onAttached(Message message) {

                                    }

                                    @Override
                                    public void onSuccess(Message message) {

                                    }

                                    @Override
                                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {

                    }
                });
            }
        });
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.talrilia.imkit.fragment.UniteMessageConversationFragment");
        return view;
    }

    /**
     * Clears the badge once the visible range reaches into the new rows; e.g. first 40, visible 8,
     * total 50, new 3: 48 >= 47, so the badge hides.
     */
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (onScrollListener != null) {
            onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (firstVisibleItem + visibleItemCount >= totalItemCount - mNewMessageCount) {
            mNewMessageCount = 0;
            mNewMessageBtn.setVisibility(View.GONE);
            mNewMessageTextView.setVisibility(View.GONE);
        }
    }

    private String uniteMsgId;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mConversation is only read here; the title is pushed only when both it and the action
        // bar handler exist.
        if (getActionBarHandler() != null && mConversation != null) {
            getActionBarHandler().onTitleChanged(mConversation.getConversationTitle());
        }

        mList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch down or move on the list posts an event asking the input view to
                // close.
                if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN) {
                    EventBus.getDefault().post(Event.InputViewEvent.obtain(false));
                }
                mGestureDetector.onTouchEvent(event);
                // Returning false leaves the touch to the ListView so normal scrolling and clicks
                // still work; the detector only watches.
                return false;
            }
        });
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(v, position, this);
                // Tapping a row deactivates both input providers.
                RongContext.getInstance().getPrimaryInputProvider().onInactive(v.getContext());
                RongContext.getInstance().getSecondaryInputProvider().onInactive(v.getContext());
                NBSActionInstrumentation.onItemClickExit();
            }
        });
    }

    /**
     * When the adapter already has rows, a message is kept if its id differs from at least one
     * adapter row's id, with contains preventing repeats; with an empty adapter the input list is
     * returned as is.
     */
    private List<UIMessage> filterMessage(List<UIMessage> dataList) {
        List<UIMessage> newList = dataList;
        if (mAdapter.getCount() > 0) {
            newList = new ArrayList<>();
            for (int i = 0; i < mAdapter.getCount(); i++) {
                for (UIMessage message : dataList) {
                    if (!newList.contains(message) && message.getMessageId() != mAdapter.getItem(i).getMessageId()) {
                        newList.add(message);
                    }
                }
            }
        }
        return newList;
    }

    @Override
    public boolean handleMessage(android.os.Message msg) {
        // what == 2 is the history list posted by initMessageData; other messages are ignored and
        // false is returned.
        if (msg.what == 2) {
            if (msg.obj != null && msg.obj instanceof List) {
                List dataList = (List) msg.obj;
                mAdapter.clear();
                // Called right after clear, so when clear empties the adapter filterMessage passes
                // the list through unchanged.
                mAdapter.addCollection(filterMessage(dataList));
                // Up to 10 messages stack from the top, more from the bottom; resetListViewStack
                // may then switch back to top stacking when the rows fit on screen.
                if (dataList.size() <= 10) {
                    mList.setStackFromBottom(false);
                    mList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

                } else {
                    mList.setStackFromBottom(true);
                    mList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                }
                resetListViewStack();
                mAdapter.notifyDataSetChanged();
            }

            if (mUnreadCount >= 10) {
                // The unread button slides in 300 px from the right over 1 s while fading in over
                // 2 s.
                TranslateAnimation translateAnimation = new TranslateAnimation(300.0f, 0.0f, 0, 0);
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                translateAnimation.setDuration(1000);
                alphaAnimation.setDuration(2000);
                AnimationSet animationSet = new AnimationSet(true);
                animationSet.addAnimation(translateAnimation);
                animationSet.addAnimation(alphaAnimation);
                mUnreadBtn.setVisibility(View.VISIBLE);
                mUnreadBtn.startAnimation(animationSet);
            }
        }
        return false;
    }

    private void resetListViewStack() {
        // Uses the children laid out so far; with no children getChildAt returns null and the
        // stacking mode is left unchanged.
        int last = mList.getChildCount();

        View bottomView = mList.getChildAt(0);
        View topView = mList.getChildAt(last - 1);

        if (bottomView != null && topView != null) {
            int listContentHeight = mList.getListPaddingBottom() + mList.getListPaddingTop();
            // The list's content height runs from the first child's top, with -1 treated as 0, to
            // the last child's bottom.
            int firstChildTop = bottomView.getTop() == -1 ? 0 : bottomView.getTop();
            int listWholeHeight = topView.getBottom() - firstChildTop;
            // Content shorter than the list minus its padding is stacked from the top; e.g.
            // children from 0 to 600, bottom 1000, padding 20: 600 < 980, so top stacking.
            if (listWholeHeight < mList.getBottom() - listContentHeight) {
                mList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                mList.setStackFromBottom(false);
            } else {
                mList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            }
        }
    }

    public void onEventMainThread(Event.NotifyReplyMessageEvent notifyReplyMessageEvent) {
        // Rebinds each text row whose reply udid equals the event's message id, so its quoted
        // reply refreshes in place.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final UIMessage message = mAdapter.getItem(i);
            if (message.getContent() instanceof TextMessage) {
                TextMessage textMessage = (TextMessage) message.getContent();
                String messageUdid = MessageUtils.getMessageReplyUdid(textMessage);
                if (notifyReplyMessageEvent.messageId.equals(messageUdid)) {

                    // getView is passed the row's current child view so the visible row is rebound
                    // directly.
                    mAdapter.getView(i, getListViewChildAt(i), mList);
                }
            }
        }
    }

    private View getListViewChildAt(int position) {
        int firstPosition = mList.getFirstVisiblePosition();
        // Maps an adapter position to a child index by adding the header rows and subtracting the
        // first visible position; e.g. position 12, 1 header, first visible 10 gives child 3. An
        // off-screen row gives an index getChildAt returns null for.
        int wantedChild = position + mList.getHeaderViewsCount() - firstPosition;
        return mList.getChildAt(wantedChild);

    }

    /**
     * Attaches new user info to every row whose sender id matches ignoring case, then rebinds it
     * so names and avatars update; nothing is done before the list exists.
     */
    public void onEventMainThread(UserInfo userInfo) {
        if (mList != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                UIMessage message = mAdapter.getItem(i);
                if (!TextUtils.isEmpty(message.getSenderUserId()) && userInfo.getUserId().equalsIgnoreCase(message.getSenderUserId())) {
                    message.setUserInfo(userInfo);
                    mAdapter.getView(i, mList.getChildAt(i - mList.getFirstVisiblePosition() + mList.getHeaderViewsCount()), mList);
                }
            }
        }
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.talrilia.imkit.fragment.UniteMessageConversationFragment");
        super.onResume();

        if (RongContext.getInstance() != null) {
            // Makes this fragment's adapter the one RongContext holds while the fragment is
            // resumed.
            RongContext.getInstance().setMessageListAdapter(mAdapter);
        }

        if (!RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
            isShowWithoutConnected = true;
            RLog.e(TAG, "onResume Not connected yet.");
        }


        // If the last row is already visible on resume there is nothing new below, so the badge is
        // reset and hidden.
        if (mList.getLastVisiblePosition() == mList.getCount() - 1) {
            mNewMessageCount = 0;
            mNewMessageTextView.setVisibility(View.GONE);
            mNewMessageBtn.setVisibility(View.GONE);
        }
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.talrilia.imkit.fragment.UniteMessageConversationFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so a destroyed fragment stops receiving events.
        RongContext.getInstance().getEventBus().unregister(this);
    }

    /**
     * Swaps in a new adapter after clearing the old one. Once the view and Uri exist it is
     * attached at once and initFragment reloads the history; before that only the field changes
     * and onViewCreated attaches it later.
     */
    public void setAdapter(MessageListAdapter adapter) {

        if (mAdapter != null) {
            mAdapter.clear();
        }
        mAdapter = adapter;
        if (mList != null && getUri() != null) {
            mList.setAdapter(adapter);
            initFragment(getUri());
        }
    }

    public MessageListAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Holder for a conversation type and target id with plain getters and setters.
     */
    public static class Builder {
        private Conversation.ConversationType conversationType;
        private String targetId;
        private Uri uri;

        public Conversation.ConversationType getConversationType() {
            return conversationType;
        }

        public void setConversationType(Conversation.ConversationType conversationType) {
            this.conversationType = conversationType;
        }

        public String getTargetId() {
            return targetId;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }
    }


    /**
     * Jumps 10 rows further every 100 ms until the last row is visible; e.g. 50 rows with row 20
     * last visible selects row 30 and schedules another step.
     */
    public class ScrollRunnable implements Runnable {
        @Override
        public void run() {
            final int count = mList.getLastVisiblePosition();
            if (count < mList.getCount() - 1) {
                mList.setSelection(mList.getLastVisiblePosition() + 10);
                getHandler().postDelayed(new ScrollRunnable(), 100);
            }
        }
    }

    /**
     * Always returns false and takes no action on back press.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onPause() {
        // onPause, onStart and setUserVisibleHint only add tracing calls around the superclass
        // behaviour.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.talrilia.imkit.fragment.UniteMessageConversationFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.talrilia.imkit.fragment.UniteMessageConversationFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
