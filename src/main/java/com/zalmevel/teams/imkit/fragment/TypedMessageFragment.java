/*
 * Shows one conversation's messages of a single searched type, such as images, videos or files, as
 * a paged list grouped by month, and lets the user select messages to forward or download.
 * initFragment reads the conversation and type from a URI, and the saved-state bundle keeps them
 * when the fragment is recreated. onViewCreated builds a reversed four-column grid for images and
 * videos or a reversed linear list otherwise, then getMessageList loads the first page; onUpFetch
 * loads older pages until the client reports the last one. Each page loses its revoked messages
 * and is appended to realList, while messageList, which the adapter displays, also holds
 * placeholder cells that pad each month to whole grid rows. Forwarding asks a
 * ForwardChatTargetProvider for targets, sends through TalriLiaClient, and announces each
 * successful send with a broadcast scoped to the app's package.
 */
package com.zalmevel.teams.imkit.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.CombineForwardResult;
import com.zalmevel.teams.domain.MsgObject;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.adapter.TypedMessageAdapter;
import com.zalmevel.teams.imkit.audio.AudioPlayManager;
import com.zalmevel.teams.imkit.constants.IntentActions;
import com.zalmevel.teams.imkit.constants.SearchMessageType;
import com.zalmevel.teams.imkit.listener.MessageMenuListener;
import com.zalmevel.teams.imkit.listener.TypedMessageBehaviorListener;
import com.zalmevel.teams.imkit.provider.ForwardChatTargetProvider;
import com.zalmevel.teams.imkit.provider.Provider;
import com.zalmevel.teams.imkit.utils.DensityUtils;
import com.zalmevel.teams.imkit.utils.audio.VoiceMessageUtil;
import com.zalmevel.teams.imkit.widget.ListStatusView;
import com.zalmevel.teams.imkit.widget.stickyheader.StickyDecoration;
import com.zalmevel.teams.imkit.widget.stickyheader.listener.GroupListener;
import com.zalmevel.teams.imlib.TalriLiaClient;
import com.zalmevel.teams.imlib.callback.PageResultCallback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.SendMessageCallback;
import com.zalmevel.teams.imlib.common.IMUtils;
import com.zalmevel.teams.imlib.common.MsgTypeS;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.MessageAction;
import com.zalmevel.teams.utils.DateTimeUtils;
import com.zalmevel.teams.utils.LogUtils;
import com.zalmevel.teams.utils.ResourcesUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;

/**
 * Acts as the adapter's click and up-fetch listener, the sticky header's group-name source and the
 * click handler for the bottom menu.
 */
public class TypedMessageFragment extends UriFragment
        implements BaseQuickAdapter.OnItemChildClickListener, TypedMessageAdapter.AdapterListener,
        GroupListener, View.OnClickListener {

    /**
     * Keys for the saved-state bundle; broadcastSendMessage uses the same string as
     * EXTRA_CHAT_TARGET for its target extra.
     */
    public static final String EXTRA_MESSAGE_TYPE = "EXTRA_MESSAGE_TYPE";
    public static final String EXTRA_CHAT_TARGET = "EXTRA_CHAT_TARGET";
    public NBSTraceUnit _nbs_trace;
    /**
     * Set from the URI's search_type parameter or from saved state; initFragment throws rather
     * than keep the unsupported value.
     */
    private SearchMessageType messageType;
    private ChatTarget chatTarget;

    /**
     * Items the adapter shows, in load order; for images and videos it also holds placeholders
     * with no id that pad each month to full rows, and every row of spanCount items is stored
     * reversed.
     */
    private ArrayList<UIMessage> messageList = new ArrayList<>();
    /**
     * Only real messages from every loaded page, with revoked ones removed and no placeholders;
     * image and video clicks index into it, and paging falls back to its last id.
     */
    private ArrayList<UIMessage> realList = new ArrayList<>();
    private TypedMessageAdapter mAdapter;

    private ListStatusView emptyView;
    private TypedMessageBehaviorListener behaviorListener;
    private MessageMenuListener mMessageMenuListener;

    /**
     * True between enterSelectMode and exitSelectMode; both methods check it, so each change of
     * mode happens once.
     */
    private boolean selectionMode;
    private View bottomMenu;

    private ForwardChatTargetProvider chatTargetProvider;
    /**
     * Copied from the last flag of the latest page; once true, onUpFetch stops loading.
     */
    private boolean gottenLastPage;
    /**
     * True while a page request is in flight, so onUpFetch does not start a second one.
     */
    private boolean dataLoading;
    /**
     * Start id of the latest request; onError clears it so the same start can be requested again.
     */
    private String loadingStartMsgId;
    /**
     * Id of the last message of the latest non-empty page, taken before revoked messages are
     * removed.
     */
    private String lastPageMsgId;

    /**
     * Works before or after the view exists: the listener is stored and handed to the adapter now
     * if there is one, and onViewCreated hands it over again when the adapter is built.
     */
    public void registerMessageMenuListener(MessageMenuListener listener) {
        mMessageMenuListener = listener;
        if (mAdapter != null) {
            mAdapter.setMessageMenuListener(mMessageMenuListener);
        }
    }

    public static TypedMessageFragment newInstance() {
        return new TypedMessageFragment();
    }

    /**
     * Every use checks for null, so clicks, downloads and viewer requests are dropped when no
     * listener is registered.
     */
    public void registerTypedMessageBehaviorListener(TypedMessageBehaviorListener listener) {
        behaviorListener = listener;
    }

    /**
     * Both forward paths check the provider before asking for targets, so without one forwarding
     * does nothing.
     */
    public void registerChatTargetProvider(ForwardChatTargetProvider provider) {
        chatTargetProvider = provider;
    }

    /**
     * Saves the two values initFragment derived, so restoreSavedState can restore them without the
     * URI.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(EXTRA_MESSAGE_TYPE, messageType);
        outState.putParcelable(EXTRA_CHAT_TARGET, chatTarget);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The trace hooks bracket super.onCreate and restoreSavedState so their time is counted.
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        restoreSavedState(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads the saved bundle again; when there is no saved state, both fields keep their
        // current values.
        restoreSavedState(savedInstanceState);
    }

    /**
     * Does nothing on a fresh start, when the bundle is null.
     */
    private void restoreSavedState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            messageType =
                (SearchMessageType) savedInstanceState.getSerializable(EXTRA_MESSAGE_TYPE);
            chatTarget = (ChatTarget) savedInstanceState.getParcelable(EXTRA_CHAT_TARGET);
        }
    }

    /**
     * Derives the chat target and search type from the URI. Example: if the last path segment is
     * the number of GROUP, the type and group query parameters build a group target. A non-numeric
     * last segment makes Integer.parseInt throw NumberFormatException, and an unknown conversation
     * or search type throws IllegalArgumentException.
     */
    @Override
    protected void initFragment(Uri uri) {
        if (uri == null) {
            throw new IllegalArgumentException("uri 为空");
        }

        ConversationType conversationType =
            ConversationType.fromValue(Integer.parseInt(uri.getLastPathSegment()));

        // Private and helper chats both become single targets keyed by the cid and uid parameters.
        if (conversationType == ConversationType.PRIVATE
            || conversationType == ConversationType.HELPER) {
            chatTarget = ChatTarget.getSingleMsgTarget(uri.getQueryParameter("cid"), uri.getQueryParameter("uid"));
        } else if (conversationType == ConversationType.GROUP) {
            chatTarget = ChatTarget.getGroupMsgTarget(Integer.parseInt(uri.getQueryParameter(
                "type")), uri.getQueryParameter("group"));
        } else {
            throw new IllegalArgumentException("不识别的 uri");
        }
        // An unrecognised search_type maps to unsupported, which is rejected below instead of
        // being shown as an empty list.
        messageType = SearchMessageType.from(uri.getQueryParameter("search_type"));
        if (messageType == SearchMessageType.unsupported) {
            throw new IllegalArgumentException("不支持的类型");
        }
    }

    public ChatTarget getChatTarget() {
        return chatTarget;
    }

    /**
     * Only inflates the layout; all wiring of views happens in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(),
            "com.zalmevel.teams.imkit.fragment.TypedMessageFragment", container);
        View layout = inflater.inflate(R.layout.et_fragment_typed_message, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(),
            "com.zalmevel.teams.imkit.fragment.TypedMessageFragment");
        return layout;
    }

    /**
     * Columns per grid row. fillLineBreak and linkCurrentList pad and reverse rows in steps of
     * this value, so it must match the grid manager built from it.
     */
    private int spanCount = 4;

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Set again for each new view so the grid and the row arithmetic agree.
        spanCount = 4;
        bottomMenu = rootView.findViewById(R.id.et_bottom_menu);
        rootView.findViewById(R.id.et_forward_menu).setOnClickListener(this);

        RecyclerView listView = (RecyclerView) rootView.findViewById(R.id.et_recycler_view);
        RecyclerView.LayoutManager manager;

        StickyDecoration.Builder builder = setupStickyDecoration();
        View downloadMenu = rootView.findViewById(R.id.et_download_menu);
        // The download action is offered only for images, videos and files.
        if (messageType == SearchMessageType.image || messageType == SearchMessageType.video || messageType == SearchMessageType.file) {
            downloadMenu.setVisibility(View.VISIBLE);
            downloadMenu.setOnClickListener(this);
        } else {
            downloadMenu.setVisibility(View.GONE);
        }

        // Both branches build reversed layouts, so position 0 sits at the bottom and older pages
        // appended to messageList appear above it.
        if (messageType == SearchMessageType.image || messageType == SearchMessageType.video) {
            //支持4列
            GridLayoutManager gridLayoutManager =
                new GridLayoutManager(mContext, spanCount, GridLayoutManager.VERTICAL, true);
            builder.resetSpan(listView, gridLayoutManager);
            manager = gridLayoutManager;
            listView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            LinearLayoutManager linearLayoutManager =
                new com.zalmevel.teams.imkit.widget.LinearLayoutManager(mContext,
                    LinearLayoutManager.VERTICAL, true);
            linearLayoutManager.setStackFromEnd(true);
            manager = linearLayoutManager;
        }

        listView.setLayoutManager(manager);
        listView.addItemDecoration(builder.build());

        // The adapter shares messageList, so every change to that list must be followed by a
        // notify call, as onSuccess does.
        mAdapter = new TypedMessageAdapter(messageType, messageList);
        // emptyView must exist before getMessageList runs, because that call shows its loading
        // text straight away.
        mAdapter.setEmptyView(emptyView = new ListStatusView(rootView.getContext()));
        mAdapter.setAdapterListener(this);
        if (mMessageMenuListener != null) {
            mAdapter.setMessageMenuListener(mMessageMenuListener);
        }
        listView.setAdapter(mAdapter);
        listView.addOnScrollListener(scrollListener);
        listView.setItemAnimator(null);
        mAdapter.setOnItemChildClickListener(this);

        // Loads the first page once the adapter and empty view are ready.
        getMessageList();
        // Paired with VoiceMessageUtil.destroy in onDestroyView.
        VoiceMessageUtil.init();
    }

    /**
     * Indexes messageList with the adapter's context-menu position; returns false when no menu
     * listener is registered, so the event is not consumed here.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int index = mAdapter.getContextMenuIndex();
        UIMessage msg = messageList.get(index);
        return mMessageMenuListener != null
            && mMessageMenuListener.onContextItemSelected(item, msg);
    }

    /**
     * Header style: transparent background, grey 12dp text with a 12dp side margin, and a height
     * of 36dp.
     */
    private StickyDecoration.Builder setupStickyDecoration() {
        return StickyDecoration.Builder.init(this)
            .setGroupBackground(Color.TRANSPARENT)
            .setTextSideMargin(DensityUtils.dp2px(12))
            .setGroupTextColor(Color.parseColor("#999999"))
            .setGroupTextSize(DensityUtils.dp2px(12))
            .setGroupHeight(DensityUtils.dp2px(36));
    }

    /**
     * Sticky headers group items by this name; a position outside messageList gets an empty name.
     */
    @Override
    public String getGroupName(int position) {
        if (-1 < position && position < messageList.size()) {
            return getGroupName(messageList.get(position));
        }
        return "";

    }

    /**
     * The name is the year and month of the message time, so a placeholder given a group's time
     * falls under that group's header.
     */
    private String getGroupName(UIMessage msg) {
        return DateTimeUtils.getYearMonthDisplay(msg.time);
    }

    /**
     * Removes items in place through the iterator, so the caller's list shrinks; an empty list is
     * left as it is.
     */
    private void clearRevokeMessage(List<UIMessage> data) {
        for (ListIterator<UIMessage> it = data.listIterator(); it.hasNext(); ) {
            // 10: revoked message
            if (it.next().messageType == MsgTypeS.revoke) {
                it.remove();
            }
        }
    }

    /**
     * For image and video pages, before fillLineBreak: when the new page starts in the same month
     * as the last item shown, that month's padded tail is taken out of messageList and put back,
     * unpadded, at the front of data. fillLineBreak then pads the whole month once and leaves no
     * padding in its middle. Example with 4 columns: tail rows stored as [m1,m0,p,p] and
     * [m5,m4,m3,m2] are restored to [p,p,m0..m5], both placeholders p are dropped, and m0..m5 are
     * prepended to data.
     */
    private void linkCurrentList(List<UIMessage> data) {
        // Nothing is merged when either list is empty or the two months differ.
        String currentMonthName = messageList.isEmpty() ? null : getGroupName(messageList.get(messageList.size() - 1));
        String loadMonthName = !data.isEmpty() ? getGroupName(data.get(0)) : null;

        if (!data.isEmpty() && TextUtils.equals(currentMonthName, loadMonthName)) {
            int startIndex = -1;
            long monthEnd = DateTimeUtils.getMonthEnd(data.get(0).time);
            // Walks back from the end while items fall at or before the end of the new page's
            // month; placeholders count too, since they carry their group's time.
            for (int i = messageList.size() - 1; i >= 0; i--) {
                if (monthEnd >= messageList.get(i).time) {
                    startIndex = i;
                } else {
                    break;
                }
            }
            // No item of that month was found, so data stays as loaded.
            if (startIndex == -1) {
                return;
            }
            // subList is a view, so clearing it later removes the tail from messageList itself.
            List<UIMessage> currentMonthImages = messageList.subList(startIndex, messageList.size());
            //前四个需要互换
            List<UIMessage> items = new ArrayList<>(currentMonthImages);
            // Undoes the per-row reversal done by fillLineBreak; the tail covers whole rows
            // because each month was padded to a multiple of spanCount.
            for (int index = 0; index < items.size(); index += spanCount) {
                for (int j = 0; j < spanCount / 2; j++) {
                    int position = index + j;
                    UIMessage temp = items.get(position);
                    items.set(position, items.get(index + spanCount - j - 1));
                    items.set(index + spanCount - j - 1, temp);
                }
            }
            // After un-reversing, the placeholders lead the month, so the first item with an id
            // marks where real messages begin; if none has an id, realIndex stays 0.
            int realIndex = 0;
            for (int i = 0; i < items.size(); i++) {
                if (!TextUtils.isEmpty(items.get(i).id)) {
                    realIndex = i;
                    break;
                }
            }
            data.addAll(0, items.subList(realIndex, items.size()));
            // Drops the month from messageList after copying it, so it is not shown twice.
            currentMonthImages.clear();
        }
    }

    /**
     * One padding run: the placeholder to repeat, the input index of its group's first message,
     * and how many copies to insert.
     */
    private static class FillParam {
        UIMessage message;
        int position;
        int count;
    }

    /**
     * Pads each month group of data with placeholders up to a multiple of spanCount, then reverses
     * each row. Example with 4 columns, month A with 6 items then month B with 3: A gets 4 - 6 % 4
     * = 2 placeholders, B gets 4 - 3 % 4 = 1, which makes 12 cells. A's placeholders sit at
     * indexes 0 and 1, before its first message, and B's at index 8. Empty input gives an empty
     * list.
     */
    private List<UIMessage> fillLineBreak(List<UIMessage> data) {
        UIMessage[] tmpData = new UIMessage[data.size()];
        data.toArray(tmpData);
        List<FillParam> fillParams = new ArrayList<>();
        String lastHeader = null;
        FillParam param = null;
        int fillSize = 0;
        int currentIndex = 0;
        for (int i = 0; i < tmpData.length; i++) {
            UIMessage msg = tmpData[i];
            String curGroupName = getGroupName(msg);
            // A new month closes the previous group, whose padding count depends on how many items
            // it held.
            if (!TextUtils.equals(lastHeader, curGroupName)) {
                if (param != null) {
                    // count equals spanCount when the group already fills whole rows, so no
                    // padding is added in that case.
                    int count = spanCount - currentIndex % spanCount;
                    if (count > 0 && count != spanCount) {
                        param.count = count;
                        fillSize += count;
                        fillParams.add(param);
                    }
                }
                param = new FillParam();
                // The placeholder has no id and carries the group's first time, so clicks skip it
                // and it shares the group header.
                UIMessage tmp = new UIMessage();
                tmp.time = msg.time;
                param.message = tmp;
                param.position = i;
                lastHeader = curGroupName;
                currentIndex = 0;
            }
            currentIndex++;
            // The last item closes the final group, which no later change of month would close.
            if (i == tmpData.length - 1) {
                int count = spanCount - currentIndex % spanCount;
                if (count > 0 && count != spanCount) {
                    param.count = count;
                    fillSize += count;
                    fillParams.add(param);
                }
            }
        }

        UIMessage[] fillData = new UIMessage[tmpData.length + fillSize];
        int start = 0;
        // Each earlier run shifts later positions by its count, which start accumulates.
        for (FillParam fillParam : fillParams) {
            for (int i = 0; i < fillParam.count; i++) {
                fillData[fillParam.position + i + start] = fillParam.message;
            }
            start += fillParam.count;
        }

        // The cells still empty receive the original messages in order.
        int k = 0;
        for (int i = 0; i < fillData.length; i++) {
            if (fillData[i] == null) {
                fillData[i] = tmpData[k];
                k++;
            }
        }

        // reverse the items within each row
        for (int index = 0; index < fillData.length; index += spanCount) {
            // The total is a multiple of spanCount, so every row is full and index + spanCount - i
            // - 1 stays in range.
            for (int i = 0; i < spanCount / 2; i++) {
                int position = index + i;
                UIMessage msg = fillData[position];
                fillData[position] = fillData[index + spanCount - i - 1];
                fillData[index + spanCount - i - 1] = msg;
            }
        }
        // Arrays.asList returns a fixed-size list backed by the array; onSuccess only copies it
        // into messageList.
        return Arrays.asList(fillData);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The dialog has two items: index 0 forwards each selected message separately, and index 1
        // sends them as one combined forward.
        if (v.getId() == R.id.et_forward_menu) {
            new MaterialDialog.Builder(mContext)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, final int position,
                                            CharSequence text) {
                        // Shadows the field: these are the adapter's selected messages, read when
                        // an option is chosen.
                        final List<UIMessage> messageList = mAdapter.getSelectedMessages();
                        // Targets are requested only when between 1 and 100 messages are selected
                        // and a provider is registered.
                        if (checkPackForwardMessageSize(messageList)
                            && chatTargetProvider != null) {
                            chatTargetProvider.getForwardChatTarget(chatTarget,
                                new Provider<List<ChatTarget>>() {
                                    @Override
                                    public void onReturn(List<ChatTarget> value) {
                                        if (position == 0) {
                                            for (UIMessage item : messageList) {
                                                forwardMessage(item, value);
                                            }
                                        } else if (position == 1) {
                                            combineForwardSelection(value, messageList);
                                        }
                                        // Select mode ends whether targets were chosen or the
                                        // picker was cancelled.
                                        exitSelectMode();
                                    }

                                    @Override
                                    public void onCancel() {
                                        exitSelectMode();
                                    }
                                });
                        }
                    }
                })
                .items(ResourcesUtils.getString(R.string.et_forward_one_by_one), ResourcesUtils.getString(R.string.et_pack_forward))
                .show();
        } else if (v.getId() == R.id.et_download_menu) {
            // The selection must hold 1 to 100 messages; select mode ends whether or not the
            // download was passed on.
            List<UIMessage> messages = mAdapter.getSelectedMessages();
            if (checkPackForwardMessageSize(messages)) {
                if (behaviorListener != null) {
                    behaviorListener.onMessageDownload(mAdapter.getSelectedMessages());
                }
            }
            exitSelectMode();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Accepts 1 to 100 messages inclusive; otherwise it shows the matching notice and returns
     * false. Example: 0 selected shows the nothing-selected notice, 101 shows the limit notice.
     */
    private boolean checkPackForwardMessageSize(List<UIMessage> messages) {
        if (messages.isEmpty()) {
            showMessage(R.string.et_no_messages_selected);
            return false;
        } else if (messages.size() > 100) {
            showMessage(R.string.et_messages_selected_limited_100);
            return false;
        }
        return true;
    }

    /**
     * Ends select mode, then sends all messages as one combined forward to every target in a
     * single client call. On success each result's message is broadcast with its own target; on
     * failure the error text is shown.
     */
    public void combineForwardSelection(final List<ChatTarget> chatTargets,
                                        final List<UIMessage> messages) {
        exitSelectMode();
        if (checkPackForwardMessageSize(messages)) {
            // The request handle joins compositeCallbackWrapper, like every other client request
            // in this class.
            compositeCallbackWrapper.add(com.zalmevel.teams.imlib.TalriLiaClient.getInstance().combineForwardMsg(chatTargets,
                    chatTarget,
                    messages, new ResultCallback<List<CombineForwardResult>>() {
                        @Override
                        public void onSuccess(List<CombineForwardResult> result) {
                            showMessage(R.string.et_forward_success);
                            for (CombineForwardResult msg : result) {
                                broadcastSendMessage(msg.message, msg.chatTarget);
                            }
                        }

                        @Override
                        public void onError(ErrorMsg errMsg) {
                            showMessage(errMsg.getErrorMsg());
                        }
            }));
        }
    }

    /**
     * Asks the provider for targets and forwards one message; cancelling does nothing, and with no
     * provider nothing happens at all.
     */
    public void forwardMessage(final UIMessage msg) {
        if (chatTargetProvider != null) {
            chatTargetProvider.getForwardChatTarget(chatTarget, new Provider<List<ChatTarget>>() {
                        @Override
                        public void onReturn(List<ChatTarget> value) {
                            forwardMessage(msg, value);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        }
    }

    /**
     * Sends a copy built from the message to each target separately; null or empty targets send
     * nothing and show no notice.
     */
    public void forwardMessage(final UIMessage msg, final List<ChatTarget> targets) {
        if (targets == null || targets.isEmpty()) {
            return;
        }
        for (final ChatTarget target : targets) {
            compositeCallbackWrapper.add(com.zalmevel.teams.imlib.TalriLiaClient.getInstance().sendMessage(target,
                MsgObject.getMsgObjectFromUI(msg), new SendMessageCallback() {
                    @Override
                    public void onMessageAction(MessageAction messageAction, UIMessage message) {
                        // Only actions with success status are broadcast. Errors are shown as a
                        // notice.
                        if (messageAction.status == MessageAction.MessageStatus.success) {
                            broadcastSendMessage(message, target);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errMsg) {
                        showMessage(errMsg.getErrorMsg());
                    }
                }));
        }
        // Shown once after every send is issued, without waiting for their callbacks.
        showMessage(R.string.et_forward_success);
    }

    /**
     * Broadcasts with an empty subtitle.
     */
    private void broadcastSendMessage(UIMessage msg, ChatTarget chatTarget) {
        broadcastSendMessage(msg, "", chatTarget);
    }

    /**
     * setPackage limits the broadcast to this app's package, and nothing is sent while the
     * fragment has no activity.
     */
    private void broadcastSendMessage(UIMessage msg, String subTitle, ChatTarget chatTarget) {
        Intent intent = new Intent(IntentActions.ACTION_SEND_MESSAGE);
        intent.putExtra("EXTRA_UI_MESSAGE", msg);
        intent.putExtra("EXTRA_CHAT_TARGET", chatTarget);
        intent.putExtra("EXTRA_SUB_TITLE", subTitle);
        if (getActivity() != null) {
            intent.setPackage(getActivity().getPackageName());
            getActivity().sendBroadcast(intent);
        }
    }

    /**
     * Always shows the bottom menu. Only when entering the mode does it turn on adapter selection
     * and preselect the first item equal to startSelected. Returns false if selection was already
     * on.
     */
    public boolean enterSelectMode(UIMessage startSelected) {
        bottomMenu.setVisibility(View.VISIBLE);
        if (!selectionMode) {
            selectionMode = true;
            mAdapter.selectionMode(true);
            if (startSelected != null) {
                for (int i = 0; i < messageList.size(); i++) {
                    if (startSelected.equals(messageList.get(i))) {
                        mAdapter.selectMessage(i, true);
                        break;
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns true only when it actually leaves select mode, so repeated calls have no further
     * effect.
     */
    public boolean exitSelectMode() {
        if (selectionMode) {
            bottomMenu.setVisibility(View.GONE);
            selectionMode = false;
            mAdapter.selectionMode(false);
            return true;
        }
        return false;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Placeholder cells have no id, so clicks on them end here.
        UIMessage msg = messageList.get(position);
        if (TextUtils.isEmpty(msg.id)) {
            return;
        }

        if (behaviorListener != null) {
            if (view.getId() == R.id.et_avatar) {
                behaviorListener.onAvatarClick(view, msg);
            } else if (view.getId() == R.id.et_iv_more) {
                behaviorListener.onMessageMoreClick(view, msg);
            } else if (msg.messageType == MsgTypeS.img
                || msg.messageType == MsgTypeS.media) {
                // 2: image, 7: video
                int jumpIndex = 0;
                // Maps the clicked item to its index in realList, which holds no placeholders;
                // when several items match, the last one wins, and no match leaves 0.
                for (int i = 0; i < realList.size(); i++) {
                    if (TextUtils.equals(realList.get(i).id, msg.id)) {
                        jumpIndex = i;
                    }
                }
                if (msg.messageType == MsgTypeS.img) {
                    behaviorListener.onImageClick(view, realList, jumpIndex);
                } else {
                    behaviorListener.onVideoClick(view, realList, jumpIndex);
                }
            } else {
                behaviorListener.onMessageClick(view, msg);
            }
        }
    }

    /**
     * The first page starts at the maximum message id. Later pages start at the id after the last
     * message of the previous page, revoked ones included.
     */
    private void getMessageList() {
        emptyView.showLoadingText();
        String startMsgId;
        // First page: nothing is shown yet and no page has supplied a last id.
        if (messageList.isEmpty() && TextUtils.isEmpty(lastPageMsgId)) {
            startMsgId = com.zalmevel.teams.imlib.TalriLiaClient.getMaxMsgId();
        } else {
            // Prefers the last id of the previous raw page, else the last id found in realList
            // scanning from its end.
            String nextid = lastPageMsgId == null ? "" : lastPageMsgId;
            for (int i = realList.size() - 1; i >= 0 && TextUtils.isEmpty(nextid); i--) {
                UIMessage msg = realList.get(i);
                if (!TextUtils.isEmpty(msg.id)) {
                    nextid = msg.id;
                    break;
                }
            }
            // With no id to continue from, the request is skipped and the loading text stays.
            if (TextUtils.isEmpty(nextid)) {
                LogUtils.e(TAG, "-----------> getMessageList last id null!");
                return;
            }
            // IMUtils.getNextId derives the next page's start from that id.
            startMsgId = IMUtils.getNextId(nextid);
        }

        // A request whose start id equals the previous request's start is never sent again. A
        // failed request clears it so the same start can be retried.
        if (TextUtils.equals(loadingStartMsgId, startMsgId)) {
            LogUtils.d(TAG, "阻止连续相同的请求, loadingStartMsgId: " + loadingStartMsgId + ", startMsgId: " + startMsgId);
            return;
        }

        loadingStartMsgId = startMsgId;
        dataLoading = true;
        // Grid types load 60 per page and the other types 25.
        int size = messageType == SearchMessageType.image || messageType == SearchMessageType.video ? 60 : 25;
        compositeCallbackWrapper.add(com.zalmevel.teams.imlib.TalriLiaClient.getInstance().getMessageList(chatTarget,
                startMsgId, com.zalmevel.teams.imlib.TalriLiaClient.getMinMsgId(), messageType.getType(), size,
                new PageResultCallback<UIMessage>() {
                    @Override
                    public void onSuccess(List<UIMessage> data, boolean last) {
                        // Order matters: lastPageMsgId is read before revoked messages go,
                        // realList gets the cleaned page, and for grid types the page is merged
                        // with the current month and padded before it reaches messageList.
                        emptyView.showNoDataText();
                        dataLoading = false;
                        LogUtils.d(TAG, "----------------------------------onSuccess, size: " + data.size() + ", last? " + last);
                        if (!data.isEmpty()) {
                            lastPageMsgId = data.get(data.size() - 1).id;
                        }
                        clearRevokeMessage(data);
                        realList.addAll(data);
                        if (messageType == SearchMessageType.image || messageType == SearchMessageType.video) {
                            linkCurrentList(data);
                            data = fillLineBreak(data);
                        }
                        messageList.addAll(data);
                        mAdapter.notifyDataSetChanged();
                        // Once the client flags the last page, onUpFetch makes no further
                        // requests.
                        gottenLastPage = last;
                    }

                    @Override
                    public void onError(ErrorMsg errMsg) {
                        // messageList is left untouched; clearing the start id lets the same page
                        // be requested again.
                        dataLoading = false;
                        loadingStartMsgId = null;
                        emptyView.showNoDataText();
                    }
                }));
    }

    /**
     * Called through the adapter listener; loads the next page only when no request is in flight
     * and the last page has not yet arrived.
     */
    @Override
    public void onUpFetch() {
        boolean loadMore = !dataLoading && !gottenLastPage;
        LogUtils.d(TAG, "----------------------------------onUpFetch, dataLoading=" + dataLoading
            + "#hasScrolled=" + hasScrolled + "#hasGetLastPage=" + gottenLastPage);
        if (loadMore) {
            LogUtils.d(TAG, "----------------------------------onUpFetch, loadMore...");
            getMessageList();
        }
    }

    @Override
    public void onDestroyView() {
        // Stops voice playback when the view goes, balancing the init call in onViewCreated.
        super.onDestroyView();
        VoiceMessageUtil.destroy();
        AudioPlayManager.getInstance().stopPlay();
    }

    @Override
    public void onItemCheckedChange(CompoundButton buttonView, UIMessage msg, int position) {
    }

    /**
     * True while the list is scrolling; set by scrollListener and included in the onUpFetch log
     * line.
     */
    private boolean hasScrolled = true;

    protected RecyclerView.OnScrollListener scrollListener =
        new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,
                                             int newState) {
                // Any state other than SCROLL_STATE_IDLE counts as scrolling.
                hasScrolled = newState != RecyclerView.SCROLL_STATE_IDLE;
            }
        };

    @Override
    public void onPause() {
        // This and the other lifecycle overrides below only bracket the super call with trace
        // session hooks.
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(),
            "com.zalmevel.teams.imkit.fragment.TypedMessageFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(),
            "com.zalmevel.teams.imkit.fragment.TypedMessageFragment");

    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(),
            "com.zalmevel.teams.imkit.fragment.TypedMessageFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(),
            "com.zalmevel.teams.imkit.fragment.TypedMessageFragment");

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);

    }

}
