/*
 * Shows the system messages of one private conversation as a list of article cards: the newest
 * page sits at the bottom and older pages load when the user scrolls to the top. onCreateView
 * reads targetId and the title from the arguments and starts initData, which fetches the latest
 * loadCount local messages. If there are none, it asks MessageUtils for remote history instead.
 * initMessageItem turns each message's JSON "articles" into a MessageAppData row behind a
 * placeholder row 0, then installs a scroll listener that calls loadMoreData. The isLoading flag
 * keeps loads from overlapping, and messagesemttime carries the paging anchor from one load to the
 * next.
 */
package com.zalmevel.platform.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.zalmevel.platform.BaseActivity;
import com.zalmevel.platform.adapter.MessageAppAdapter;
import com.zalmevel.platform.bean.MessageAppData;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.util.TopMenuManager;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.widget.LeftArrowView;
import com.talrilia.message.SystemMessage;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.weaverlibrary.R;

public class MessageAppFragment extends BaseFragment {
    /**
     * Sent time of the message at the highest index of the last fetched list; loadMoreData passes
     * it to getHistoryMessages as the anchor for the next page.
     */
    private long messagesemttime =0;
    private LinearLayoutManager linearLayoutManager;
    private boolean isLoading;//是否正在刷新
    private int loadCount      = 5;//每次获取数据数量
    private String targetId;
    private RecyclerView        mRecyclerView;
    /**
     * Replaced by a new instance in initMessageItem, so any reference taken before the first load
     * finishes becomes stale.
     */
    private MessageAppAdapter messageAppAdapter;
    public static final BaseFragment newInstance() {
        return new MessageAppFragment();
    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // When the fragment's view already exists, it is detached from its old parent so it can be
        // returned and attached again; no reload happens on this path.
        if((this.view != null )){
            ViewGroup parent = (ViewGroup) view.getParent();
            if(parent != null){
                parent.removeView(view);
            }
        }else {
            view = inflater.inflate(R.layout.message_app_layout,null);

            // getArguments() must be non-null and should carry "targetId"; targetId is later used
            // in string replace calls and in every query.
            Bundle bundle =getArguments();
            targetId = bundle.getString("targetId");
            // Marks the conversation read on open; onDestroy repeats this so messages that arrive
            // while the screen is shown are cleared too.
            RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE,
                    targetId, null);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            //设置Title
            String strTitle = bundle.getString("title");
            tv_title.setText(strTitle);
            mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_fragment_app);
            ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            // The list starts empty and stays that way until initMessageItem installs a fresh
            // adapter with the loaded rows.
            List<MessageAppData> databs = new ArrayList<MessageAppData>();
            linearLayoutManager= new LinearLayoutManager(getActivity()) ;
            linearLayoutManager .setStackFromEnd(true);//设置从底部 开始
            messageAppAdapter = new MessageAppAdapter (getActivity(),databs);
            mRecyclerView.setAdapter(messageAppAdapter);

            mRecyclerView.setLayoutManager(linearLayoutManager);
            TopMenuManager.getManager().setViewColor((BaseActivity) getActivity(), view.findViewById(R.id.head_layout),
                    null, (TextView) view.findViewById(R.id.tv_title), (LeftArrowView)view.findViewById(R.id.back_image));
            initData();
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE,
                targetId, null);
    }

    private void initData() {
        // Set before the query so the scroll listener cannot start loadMoreData before the first
        // page is in place.
        isLoading= true;
        RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, targetId, loadCount, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messageList) {
                final List<MessageAppData> databs = new ArrayList<MessageAppData>();
                // An empty MessageAppData occupies position 0 as a header row; the code refreshes
                // that position whenever hasNext or the loading state changes.
                databs.add(new MessageAppData());
                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // No local messages, so the history is requested from MessageUtils, with both ids
                // derived from stored preferences.
                if(messageList.isEmpty()) {
                    final String ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
                    // Removes every "|" and then the ryudid text; for example, targetId "abc|xyz"
                    // with ryudid "xyz" gives "abc".
                    final String sysid = targetId.replace("|", "").replace(ryudid, "");
                    final String uid = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "").replace("|" + ryudid, "");

                    // 消息记录为空时，请求远程消息
                    MessageUtils.getRecentHistoryMessage(targetId, Conversation.ConversationType.PRIVATE, ryudid, sysid, String.valueOf(System.currentTimeMillis() * 2), uid, new MessageUtils.SyncResult<List<Message>>() {
                        @Override
                        public void onSuccess(final List<Message> messageList, final String endTime) {
                            final android.app.Activity activity = getActivity();
                            // The callback can arrive after the fragment is detached, so the
                            // activity is checked both before posting and again inside the
                            // UI-thread runnable.
                            if (activity == null) return;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() == null) return;
                                    initMessageItem(messageList, sdf, databs);
                                }
                            });

                        }
                        @Override
                        public void onFailure(int code) {
                        }
                    });
                }else {
                    initMessageItem(messageList, sdf, databs);
                }


            }
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // Clears the flag so a later scroll can try loading again.
                isLoading= false;
            }
        });
    }
    private void initMessageItem(List<Message> messageList, SimpleDateFormat sdf, List<MessageAppData> databs) {
        // Walks the list from the highest index down, so the message at the last index becomes the
        // first row after the header.
        for(int i=messageList.size()-1;i>=0;i--) {
            try {
                Message message = messageList.get(i);
                // Only the first message processed, the one at the highest index, sets the paging
                // anchor.
                if(i==  messageList.size()-1){//   获取最后一条的时间戳
                    messagesemttime=message.getSentTime();
                }
                long sentTime = message.getSentTime();
                // A non-SystemMessage content or invalid JSON throws, and the catch below skips
                // just that message.
                SystemMessage msgContent = (SystemMessage) message.getContent();
                String pushContent = msgContent.getExtra();
                JSONObject txt = new JSONObject(pushContent);
                JSONArray txtJOSNA = ActivityUtil.getJSONArrDataFromJson(txt, "articles");
                MessageAppData messageAppData = new MessageAppData();
                messageAppData.time = sdf.format(sentTime);
                int len = txtJOSNA.length();
                // Messages with an empty "articles" array produce no row.
                if(len > 0) {
                    messageAppData.title = new String[len];
                    messageAppData.url = new String[len];
                    messageAppData.description = new String[len];
                    messageAppData.imageurl = new String[len];
                    for (int	j=0;j<len;j++) {
                        JSONObject jt = txtJOSNA.getJSONObject(j);
                        messageAppData.title[j] = ActivityUtil.getDataFromJson(jt, "title");
                        messageAppData.url[j] = ActivityUtil.getDataFromJson(jt, "url");
                        messageAppData.description[j] = ActivityUtil.getDataFromJson(jt, "description");
                        messageAppData.imageurl[j] = ActivityUtil.getDataFromJson(jt, "imageurl");
                        // btntxt is a single field, so the last article's value wins; an empty
                        // value falls back to the default label.
                        messageAppData.btntxt = ActivityUtil.getDataFromJson(jt,"btntxt");
                        if(StringUtils.isEmpty(messageAppData.btntxt)){
                            messageAppData.btntxt = "详情";
                        }
                    }
                    // Two or more articles give type 3, and one article with an image gives type
                    // 2; otherwise type keeps whatever default MessageAppData sets.
                    if(txtJOSNA.length()>1) {
                        //多条信息
                        messageAppData.type = 3;
                    }else if(StringUtils.isNotEmpty(messageAppData.imageurl[0])) {
                        //单条信息加图片
                        messageAppData.type = 2;
                    }
                    databs.add(messageAppData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        linearLayoutManager .setStackFromEnd(true);//设置从底部 开始
        // A new adapter replaces the empty one from onCreateView, with the placeholder header
        // still at index 0.
        messageAppAdapter = new MessageAppAdapter (getActivity(),databs);
        mRecyclerView.setAdapter(messageAppAdapter);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // hasNext turns false when fewer than loadCount messages were fetched.
        if (messageList.size()<loadCount){
            // For example, 3 messages fetched with loadCount 5 clears hasNext, and refreshing row
            // 0 lets the header show that state.
            messageAppAdapter.hasNext = false;
            //未满足最大加载的数据，不需要加载头部
            messageAppAdapter.notifyItemChanged(0);
        }
        //设置加载更多
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Loading starts only when the list stops scrolling with the header row visible at
                // the top, no load is running, and the adapter reports more pages.
                if(!isLoading&&messageAppAdapter!=null&&messageAppAdapter.hasNext) {
                    if(newState == RecyclerView.SCROLL_STATE_IDLE
                            &&linearLayoutManager.findFirstVisibleItemPosition()==0) {
                        loadMoreData();
                    }
                }
            }
        });

        // Cleared only after the adapter and listener are in place, which reopens paging.
        isLoading = false;
    }
    private void loadMoreData(){
        // Guards against a second trigger that arrives before the first load completes.
        if (isLoading) return;

        // Refreshes the header row before the fetch begins.
        messageAppAdapter.notifyItemChanged(0);
        isLoading =true;
        // A one-element array, because anonymous classes can only capture effectively final
        // locals; call() stores the raw fetched count here for the success callback. This count
        // differs from the number of parsed rows, since skipped messages are not rows.
        final int[] fetchedCount = new int[1];

        EMobileTask.doAsync(getActivity(), null, null, new Callable<List<MessageAppData>>() {
            @Override
            public List<MessageAppData> call() throws Exception {
                List<MessageAppData>databs = new ArrayList<MessageAppData>();
                // Pages backward from messagesemttime, fetching at most loadCount messages.
                List<Message> messageList =RongIM.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, targetId, messagesemttime,loadCount);
                fetchedCount[0] = messageList.size();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                for(int i=messageList.size()-1;i>=0;i--) {
                    try {
                        Message message = messageList.get(i);
                        if(i==messageList.size()-1){//   获取最后一条的时间戳
                            // Moves the anchor to this page's highest-index message, so the next
                            // call continues from there.
                            messagesemttime=message.getSentTime();
                        }
                        long sentTime = message.getSentTime();
                        SystemMessage msgContent = (SystemMessage) message.getContent();
                        String pushContent = msgContent.getExtra();
                        JSONObject txt = new JSONObject(pushContent);
                        JSONArray txtJOSNA = ActivityUtil.getJSONArrDataFromJson(txt, "articles");
                        MessageAppData messageAppData = new MessageAppData();
                        messageAppData.time = sdf.format(sentTime);
                        int len = txtJOSNA.length();
                        if(len > 0) {
                            messageAppData.title = new String[len];
                            messageAppData.url = new String[len];
                            messageAppData.description = new String[len];
                            messageAppData.imageurl = new String[len];
                            for (int j=0;j<len;j++) {
                                JSONObject jt = txtJOSNA.getJSONObject(j);
                                messageAppData.title[j] = ActivityUtil.getDataFromJson(jt, "title");
                                messageAppData.url[j] = ActivityUtil.getDataFromJson(jt, "url");
                                messageAppData.description[j] = ActivityUtil.getDataFromJson(jt, "description");
                                messageAppData.imageurl[j] = ActivityUtil.getDataFromJson(jt, "imageurl");
                                messageAppData.btntxt = ActivityUtil.getDataFromJson(jt,"btntxt");
                                if(StringUtils.isEmpty(messageAppData.btntxt)){
                                    messageAppData.btntxt = "详情";
                                }
                            }
                            if(txtJOSNA.length()>1) {
                                //多条信息
                                messageAppData.type = 3;
                            }else if(StringUtils.isNotEmpty(messageAppData.imageurl[0])) {
                                //单条信息加图片
                                messageAppData.type = 2;
                            }
                            databs.add(messageAppData);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return databs;
            }
        }, new Callback<List<MessageAppData>>() {
            @Override
            public void onCallback(List<MessageAppData> messageList) {
                // hasNext stays set only while a full page of loadCount messages was fetched.
                messageAppAdapter.hasNext = fetchedCount[0] >= loadCount;
                // For example, 5 fetched keeps hasNext true and 4 clears it; row 0 is refreshed so
                // the header reflects the new value.
                messageAppAdapter.notifyItemChanged(0);
                messageAppAdapter.addDatas(messageList);
                // Scrolls to position n+1, counting the header plus the n new rows, for example 6
                // when 5 rows were added, offset by the radius_sidebar dimension.
                linearLayoutManager.scrollToPositionWithOffset((messageList.size() + 1), getResources().getDimensionPixelSize(R.dimen.radius_sidebar));
                isLoading = false;
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                // Clears the flag on failure so the next scroll to the top can retry.
                isLoading = false;
            }
        });
    }
}
