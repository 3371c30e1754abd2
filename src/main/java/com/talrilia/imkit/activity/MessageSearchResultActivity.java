/*
 * Shows the messages of one conversation that match a search keyword as a paged list, and opens
 * that conversation when a row is tapped. onCreate reads the intent extras and builds the list in
 * initView. initData then runs a background query that waits on a latch for the paged search
 * callback, looks up sender names and avatars, and hands a page of Conversation rows to the
 * main-thread handler, which appends them and refreshes the adapter. Scrolling to the end
 * increments pageNumber and calls initData again, but only while hasMoreMessage is true and
 * isLoading is false. A tap sets search-mode state on the shared context, then either reuses the
 * conversation list's click handler or starts the conversation directly.
 */
package com.talrilia.imkit.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.BaseActivity;
import com.zalmevel.platform.sqlite.MessageDatabaseManager;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.TopMenuManager;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.utils.RongDateUtils;
import com.talrilia.imkit.widget.AsyncImageView;
import com.talrilia.imkit.widget.adapter.ConversationListAdapter;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.PictureUrlUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Also serves as the click listener for the back button; list rows attach their own listeners in
 * the adapter.
 */
public class MessageSearchResultActivity extends BaseActivity implements View.OnClickListener{

    public NBSTraceUnit _nbs_trace;
    private Activity activity;
    /**
     * Rows read by MessageAdapter. Only the main-thread handler appends to it, one page per query,
     * and nothing clears it, so pages accumulate in load order.
     */
    private List<Conversation> searchMsgData = new ArrayList<Conversation>();
    //自定义条目
    private MessageAdapter adapter;
    private TextView tv_user_status;
    private String targetId;//点击消息跳转到指定位置标识
    private String keyword;//匹配的关键字
    private String headTitle;//头部标识
    private Conversation.ConversationType conversationType;
    private ImageView img_group_type;
    /**
     * Starts at 1 and is incremented by the scroll listener before each further initData call, so
     * the first query asks for page 1 and the next for page 2.
     */
    private int pageNumber = 1;//分页
    private boolean hasMoreMessage = true;//是否拥有更多

    private View loadfootview;
    /**
     * Set to true by the scroll listener when a further page is requested, and reset to false by
     * either search callback; while it is true, scroll-triggered loads are skipped.
     */
    private boolean isLoading = false;
    private TextView listview_foot_more;
    private View listview_foot_progress;

    /**
     * Created while the activity is constructed on the main thread, so it runs there. initData
     * posts what 1 once per query, with obj holding the built page, or null when the search
     * produced no list.
     */
    Handler handler=new Handler(){
        public void handleMessage(Message msg) {
            if(msg.what==1){
                // The callbacks clear isLoading before this message is posted, so hasMoreMessage
                // normally decides. False hides the footer, for example after a page of 7 when 10
                // were asked; otherwise the footer shows the pull-for-more label.
                if(isLoading==true||hasMoreMessage==false){
                    loadfootview.setVisibility(View.INVISIBLE);
                }else{
                    normalProgressStatus();
                }
                if (msg.obj != null) {
                    // Appending on this thread keeps every change to the list the adapter reads on
                    // the main thread.
                    searchMsgData.addAll((List<Conversation>) msg.obj);
                }
                adapter.notifyDataSetChanged();
            }
        };
    };
    /**
     * Group kind from the intent. initTitle treats empty or "0" as none, and sets label text only
     * for "1" and "2".
     */
    private String groupType = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_search_result);
        activity = this;
        // initView must run first, because it sets targetId, keyword, conversationType, the
        // adapter and the footer, all of which initData and the handler use.
        initView();
        initData();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initData() {
        // Each call queries pageNumber as it is when the task reads it. The completion callback is
        // empty, so all output goes through the handler.
        EMobileTask.doAsync(activity, null, null, new Callable<String>(){
            public String call() throws Exception {
                //进行查询
                String beforeReplaceCurrentUserId = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");
                String eid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
                // Strips the "|"+eid suffix: a stored id u1|e9 with eid e9 gives u1.
                final String myId = beforeReplaceCurrentUserId.replace("|" + eid,"");//拿到当前用户id
                String otherUserId;
                if (conversationType == Conversation.ConversationType.PRIVATE){//单聊
                    // For private chats the other party is targetId with every eid occurrence and
                    // every "|" removed, so u2|e9 becomes u2. Other types pass targetId unchanged.
                    String targetId = MessageSearchResultActivity.this.targetId.replace(eid,"").replace("|","");
                    otherUserId = targetId;//对方用户id
                }else{//群聊
                    otherUserId = MessageSearchResultActivity.this.targetId;//目标id
                }
                // The search reports through a callback, so the latch blocks this background call
                // until onSuccess or onFailure counts down. Both paths count down, and resultList
                // carries the list out.
                final CountDownLatch countDownLatch = new CountDownLatch(1);
                final RongIMClient.ResultCallback.Result<List<io.rong.imlib.model.Message>> resultList = new RongIMClient.ResultCallback.Result<>();
                final int count = 10;//每页显示多少条
                MessageUtils.getMessagesForConversationSetSearch(conversationType, MessageSearchResultActivity.this.targetId,keyword,eid,myId,otherUserId,System.currentTimeMillis(),myId, count, pageNumber,
                        new MessageUtils.SyncResult<List<io.rong.imlib.model.Message>>() {
                            public void onSuccess(List<io.rong.imlib.model.Message> messages, String extra) {
                                // A short page ends paging. Asking for 10 and getting 10 keeps
                                // hasMoreMessage true; getting 9 or fewer sets it false, so the
                                // scroll listener stops loading.
                                if (messages.size() < count) {
                                    hasMoreMessage = false;
                                }else{
                                    hasMoreMessage = true;
                                }
                                isLoading = false;
                                resultList.t = messages;
                                countDownLatch.countDown();
                            }

                            // On failure resultList.t stays null, so the handler gets an empty
                            // message and only updates the footer and adapter.
                            public void onFailure(int errorCode) {
                                isLoading = false;
                                hasMoreMessage = false;
                                countDownLatch.countDown();
                            }


                        });
                try {
                    countDownLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                List<io.rong.imlib.model.Message> msgs = resultList.t;
                if (resultList.t != null) {
                    // Sender ids are collected first so that user data for the whole page is
                    // fetched in one ActivityUtil call. The list keeps duplicates when one sender
                    // wrote several messages.
                    List<String> senderUserIds = new ArrayList<String>();
                    for (io.rong.imlib.model.Message msg : msgs) {
                        senderUserIds.add(msg.getSenderUserId());
                    }
                    JSONArray userDataIfNoLocalByServer = ActivityUtil.getUserDataIfNoLocalByServer(activity, senderUserIds);//获取用户信息
                    final List<Conversation> page = new ArrayList<Conversation>();
                    for (io.rong.imlib.model.Message msg :msgs){
                        Conversation c = new Conversation();//自定义bean对象
                        // Each message is checked against every user entry. The returned userId
                        // has no eid suffix, so it is compared as userId|eid, ignoring case, with
                        // the sender id.
                        for(int k = 0 ;k < userDataIfNoLocalByServer.length();k++){
                            JSONObject jsonData = userDataIfNoLocalByServer.getJSONObject(k);
                            String userOID = ActivityUtil.getDataFromJson(jsonData,"userId");
                            boolean equalsIgnoreCase = msg.getSenderUserId().equalsIgnoreCase(userOID + "|" + eid);
                            if (equalsIgnoreCase){
                                String user_name = ActivityUtil.getDataFromJson(jsonData,"user_name");
                                String user_avatar = ActivityUtil.getDataFromJson(jsonData,"user_avatar");
                                c.setConversationTitle(user_name);
                                // media_id stays null when user_avatar cannot be parsed as a JSON
                                // object; the exception is only printed.
                                String media_id = null;
                                try {
                                    JSONObject rootUserAvatar = new JSONObject(user_avatar);
                                    media_id =  MessageUtils.getDataFromJson(rootUserAvatar,"media_id");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                c.setPortraitUrl(RongContext.getInstance().getCurrentServiceUrl()+"/api/media/get?media_id=" + media_id);
                                // The message extra, not its content, becomes the row text that
                                // getView highlights; the content object is kept separately as the
                                // latest message.
                                c.setPullConversationContent(msg.getExtra());
                                c.setSentTime(msg.getSentTime());
                                c.setLatestMessage(msg.getContent());
                                c.setObjectName(msg.getObjectName());
                                c.setReceivedStatus(msg.getReceivedStatus());
                                c.setSenderUserId(msg.getSenderUserId());
                            }
                        }
                        // The row is added whether or not a user entry matched. A message whose
                        // sender matches no entry therefore still appears, with no title, time or
                        // text set.
                        page.add(c);// 设置数据源
                    }
                    //内存中获取到数据源,通知UI线程刷新ListView
                    handler.obtainMessage(1, page).sendToTarget();
                }else{
                    // Sent with a null obj so that the footer state and the adapter still update
                    // after a failed or empty query.
                    handler.sendEmptyMessage(1);
                }
                return null;
            }
        }, new Callback<String>(){
            public void onCallback(String result) {

            }

        });
    }

    /**
     * Reads the launch extras, builds the header, list, footer and scroll paging, then sets up the
     * title area. The category extra must be a decimal integer string, because parseInt throws
     * otherwise and onCreate fails.
     */
    private void initView() {
        Intent intent = getIntent();
        targetId = intent.getStringExtra("targetId");
        // count is only shown in the header text; it does not limit how many rows load.
        String count = intent.getStringExtra("count");
        keyword = intent.getStringExtra("keyword");
        String conversationType = intent.getStringExtra("category");
        groupType = intent.getStringExtra("groupType");
        this.conversationType = Conversation.ConversationType.setValue(Integer.parseInt(conversationType));
        headTitle = intent.getStringExtra("title");

        img_group_type = (ImageView) findViewById(R.id.img_group_type);
        tv_user_status = (TextView) findViewById(R.id.tv_user_status);

        //设置风格
        try {
            // If reading the title colour fails, the exception is printed and the layout's colour
            // is kept.
            tv_user_status.setTextColor(TopMenuManager.getManager().getTitleColor());
        }catch(Exception e){
            e.printStackTrace();
        }

        TextView group_title = (TextView) findViewById(R.id.tv_group_title);
        group_title.setText(headTitle);//标题
        findViewById(R.id.iv_back).setOnClickListener(this);
        ListView listview = (ListView) findViewById(R.id.listview);
        View headerView = initHeadView(count, keyword);
        // The header occupies list position 0, so data rows sit at positions 1 to
        // adapter.getCount(), which the scroll check below relies on.
        listview.addHeaderView(headerView);
        adapter = new MessageAdapter(headTitle);
        listview.setAdapter(adapter);
        loadfootview = View.inflate(this, R.layout.listview_footer, null);
        // The footer follows the data rows at position adapter.getCount()+1. It shows either the
        // pull label or the loading text with a progress view.
        listview.addFooterView(loadfootview);
        listview_foot_more = (TextView) loadfootview.findViewById(R.id.listview_foot_more);
        listview_foot_progress = loadfootview.findViewById(R.id.listview_foot_progress);
        listview.setOnScrollListener(new AbsListView.OnScrollListener(){
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 这个方法就是滚动状态变化的时候调用。
                if(isLoading==false&&view.getLastVisiblePosition() >= adapter.getCount()){
                    // 如果用户手指离开listview ，listview不再滚动，并且当前界面的最后一条在数据集的最后一条显示时。
                    if(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && hasMoreMessage == true){
                        // 下来加载更多。
                        loadingProgressStatus();
                        // isLoading is set before pageNumber changes and initData starts, so
                        // further scroll events during the query do not request another page.
                        isLoading = true;
                        pageNumber++;
                        initData();
                    }
                }
            }
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // 当拖动listview的时候，这个方法调用的比较频繁。
            }
        });

        initTitle();
    }

    /**
     * Private chats hide the group icon. For other types, the icon and status label show only for
     * a non-empty groupType other than "0", and the icon is hidden again if its image fails to
     * load.
     */
    private void initTitle() {
        if (conversationType == Conversation.ConversationType.PRIVATE) {
            img_group_type.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(groupType) || "0".equals(groupType)) {
                if (tv_user_status != null) {
                    tv_user_status.setVisibility(View.GONE);
                }
                img_group_type.setVisibility(View.GONE);
            } else {
                img_group_type.setVisibility(View.VISIBLE);
                tv_user_status.setVisibility(View.VISIBLE);
                String groupTypeUrl = PictureUrlUtil.initGroupTypeUrl(groupType);
                GlideUtil.getInstance().load(activity, img_group_type, groupTypeUrl, -1, new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        img_group_type.setVisibility(View.GONE);
                        // Returning false lets Glide go on with its default handling after this
                        // listener runs.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                });
                // Only "1" and "2" set the label text; any other value leaves the label visible
                // with its existing text.
                if ("1".equals(groupType)) {
                    tv_user_status.setText(LanguageUtil.getText(activity, "department_group"));
                }
                if ("2".equals(groupType)) {
                    tv_user_status.setText(LanguageUtil.getText(activity, "full_group"));
                }
            }
        }
    }
    /**
     * 底部状态显示
     */
    private void normalProgressStatus(){
        // Both footer states force the footer visible, undoing the handler's INVISIBLE. This one
        // hides the progress view, and loadingProgressStatus shows it.
        loadfootview.setVisibility(View.VISIBLE);
        listview_foot_more.setText(LanguageUtil.getText(this,"pull_to_refresh_footer_pull_label"));
        listview_foot_progress.setVisibility(View.INVISIBLE);
    }
    /**
     * 底部状态显示
     */
    private void loadingProgressStatus(){
        loadfootview.setVisibility(View.VISIBLE);
        listview_foot_more.setText(LanguageUtil.getText(this,"load_ing"));
        listview_foot_progress.setVisibility(View.VISIBLE);
    }
    private View initHeadView(String count, String keyword) {
        View headerView = View.inflate(this, R.layout.search_result_head, null);
        TextView tv_count = (TextView) headerView.findViewById(R.id.tv_count);
        TextView tv_keyword = (TextView) headerView.findViewById(R.id.tv_keyword);
        TextView tv_tip3 = (TextView) headerView.findViewById(R.id.tv_tip3);
        tv_tip3.setText(LanguageUtil.getText(activity,"related_record"));
        tv_count.setText(count + " " + LanguageUtil.getText(activity,"total_msg_search"));
        // The keyword is wrapped in double quotes. The padding values below are pixels, not
        // density-independent units.
        tv_keyword.setText("\"" + keyword + "\"");
        headerView.setPadding(10, 17, 0, 15);
        return headerView;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Only the back button is registered with this listener, and tapping it closes the screen.
        if (v.getId() == R.id.iv_back) {
            finish();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Cached child views of one row, stored as the row view's tag so that recycled rows skip
     * findViewById.
     */
    class ViewHolder{
        AsyncImageView chatIcon;
        TextView messageTip;
        TextView title;
        TextView tv_time;
    }

    /**
     * Reads searchMsgData directly, so new pages appear only through the handler's
     * notifyDataSetChanged after each append.
     */
    class MessageAdapter extends BaseAdapter{

        private String headTitle;

        public MessageAdapter(String headTitle) {
            this.headTitle = headTitle;
        }

        public int getCount() {
            return searchMsgData.size();
        }

        public Object getItem(int position) {
            return searchMsgData.get(position);
        }

        /**
         * Ids are positions within searchMsgData, which does not include the list header.
         */
        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder ;
            final View view;
            if(convertView==null){
                holder = new ViewHolder();
                view = View.inflate(MessageSearchResultActivity.this, R.layout.search_result_item, null);
                holder.chatIcon = (AsyncImageView) view.findViewById(R.id.async_icon);
                holder.title = (TextView) view.findViewById(R.id.tv_title);
                holder.messageTip = (TextView) view.findViewById(R.id.tv_content);
                holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
                view.setTag(holder);
            }else{
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            final Conversation c = searchMsgData.get(position);
            String pullConversationContent = c.getPullConversationContent();
            // If binding fails, the exception is printed and the row keeps the values set before
            // the failure, which on a recycled view can include an earlier row's data.
            try {
                holder.title.setText(c.getConversationTitle());
                String string = pullConversationContent;
                int blue = getResources().getColor(R.color.blue);
                // Highlights keyword inside the message extra using the blue colour resource.
                CharSequence matcherSearchTitle = MessageUtils.matcherSearchTitle(blue, string, keyword);
                holder.messageTip.setText(matcherSearchTitle);
                String imgUrl = c.getPortraitUrl();
                // The placeholder drawable depends on the screen's conversation type, not on the
                // row.
                if (Conversation.ConversationType.PRIVATE == conversationType){
                    holder.chatIcon.setAvatar(imgUrl, R.drawable.rc_default_portrait);
                }else{
                    holder.chatIcon.setAvatar(imgUrl,R.drawable.rc_default_discussion_portrait);
                }
                long times= c.getSentTime();
                Date date = new Date(times);
                String conversationListFormatDate = RongDateUtils.getConversationListFormatDate(date);
                holder.tv_time.setText(conversationListFormatDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A new listener is attached on each bind so that it captures this row's Conversation
            // c.
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Without chat permission, a toast is shown and the instrumentation exit call
                    // is made before returning, so enter and exit stay paired.
                    boolean create_chat = Constants.create_chat;
                    if(create_chat == false){
                        //无权聊天时给予提示
                        Toast.makeText(activity,LanguageUtil.getText(activity,"no_chat_perssion"),Toast.LENGTH_SHORT).show();
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    ConversationListAdapter conversationListAdapter = RongContext.getInstance().getConversationListAdapter();
                    // If the shared conversation list adapter is null, the tap does nothing beyond
                    // the instrumentation calls.
                    if (conversationListAdapter != null) {
                        int count = conversationListAdapter.getItemCount();
                        for (int i = 0; i < count; i++) {
                            if (conversationListAdapter.getItem(i).getConversationTargetId().equalsIgnoreCase(MessageSearchResultActivity.this.targetId)) {
                                break;
                            }
                        }
                        clickMessageItem(conversationListAdapter, v, c);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            return view;
        }
    }

    /**
     * Stores the tapped message's sent time and turns on search mode in the shared context before
     * opening anything. If the conversation list has this conversation, its own item click is
     * reused; otherwise the conversation is started here.
     */
    private void clickMessageItem(ConversationListAdapter conversationListAdapter, View v, final Conversation c) {
        //点击自定义item就需要把发送时间传递进去标识位
        RongContext.getInstance().setClickMessageSenttimeforSearchMode(c.getSentTime());
        //搜索模式要赋值
        RongContext.getInstance().setSearchMode(true);
        // A result of -1 or less means the list holds no conversation for this type and targetId.
        int position = conversationListAdapter.findPosition(conversationType,targetId);//查找位置
        if (position > -1) {//存在
            conversationListAdapter.getmOnItemClickListener().onItemClick(v, position);
        } else {
            //单聊时获取对方在线状态
            if(conversationType == Conversation.ConversationType.PRIVATE ){
                // Online status is requested only for private ids without the private_ prefix, and
                // only when Constants.online_state is on. Errors are printed and do not stop the
                // conversation from opening.
                if(!targetId.startsWith("private_")){
                    try {
                        List<String> userIds = new ArrayList<String>();
                        userIds.add(targetId);
                        if(Constants.online_state){
                            MessageUtils.getUserOnlineStatus(userIds);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            try {
                initClickConversation(conversationType,targetId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs as a task shown with the loading text. For discussions it first calls
     * getDiscussionIfNotExist on the database manager, then starts the conversation with headTitle
     * as its title; both result callbacks are empty.
     */
    private void initClickConversation(final Conversation.ConversationType conversationType, final String targetId) {
        EMobileTask.doAsync(activity, null, LanguageUtil.getText(activity, "load_ing"), new Callable<Boolean>() {
            public Boolean call() throws Exception {
                if (conversationType == Conversation.ConversationType.DISCUSSION) {
                    MessageDatabaseManager.getInstance().getDiscussionIfNotExist(targetId);
                }
                RongIM.getInstance().startConversation(activity, conversationType, targetId, headTitle);
                return null;
            }

        }, new Callback<Boolean>() {
            public void onCallback(Boolean result) {

            }
        }, new Callback<Exception>() {
            public void onCallback(Exception exception) {

            }
        }, false, true);

    }

    /**
     * Delegates unchanged to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
    /**
     * The lifecycle overrides bracket each super call with tracing begin and end calls, except
     * onStop, which only reports the stop before super.
     */
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }
    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
