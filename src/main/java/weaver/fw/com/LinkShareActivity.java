/*
 * Shows a paged list of link-share messages from one conversation, grouped under month headings.
 * startActivity puts the target id and conversation type into the intent, and onCreate calls
 * initData, which resolves the ids and the message type tag and then makes the first requestData
 * call. requestData runs the server query on a background task that blocks on a latch until the
 * server callback fires; initMessageBean then turns each message into a MessageBean and appends it
 * to msgDatas, the list that LinkAdapter and the header decoration both read. The list views and
 * adapter are built by initView only after the first response arrives. After that, scrolling to
 * the footer posts a handler message that requests the next page, using the last row's send time
 * as the cursor, and tapping a row rebuilds an IM message and opens the shared link's page.
 */
package weaver.fw.com;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.FuncUtil;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.RecycleViewDivider;
import com.talrilia.imkit.RecycleViewListView;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.MessageBean;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.widget.AsyncImageView;
import com.talrilia.imkit.widget.ItemHeaderDecoration;
import com.talrilia.imkit.widget.RoundText;
import com.talrilia.message.CustomShareMessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.DrawableTintUtil;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.PictureUrlUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Introduction:
 * 分享链接
 */


public class LinkShareActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Trace unit field for the tracing instrumentation; nothing in this class assigns it.
     */
    public NBSTraceUnit _nbs_trace;
    private RelativeLayout ivBack;
    private TextView tvTitle;
    private RecycleViewListView recyView;
    private LinearLayout emptyView;
    private LinkedHashMap<String, List<io.rong.imlib.model.Message>> mMessageMap;
    /**
     * Set to this in onCreate before initData runs; initView, initMessageBean and the adapter all
     * use it to look up localized text.
     */
    private Context context;
    private String targetId;
    /**
     * Read from shared preferences in initData, defaulting to an empty string, and sent with every
     * page request.
     */
    private String ryudid;
    /**
     * Computed once in initData with GET_ALL_MESSAGE and reused unchanged for every page request.
     */
    private String xmppTargetType;
    private RelativeLayout rl_loading;
    /**
     * Page size sent to the server with each request.
     */
    private int pageSize = 20;
    /**
     * Page number sent with each request next to the send-time cursor.
     */
    private int pageNumber = 1;
    /**
     * True while a request is in flight. The scroll listener checks it so that reaching the bottom
     * again does not queue a second load, and each server callback clears it.
     */
    private boolean isfootloading = false;
    /**
     * Whether another page may exist. It decides whether the loading footer is attached and
     * whether reaching the bottom starts a load. A failure sets it false, and so does a page with
     * fewer than 20 messages.
     */
    private boolean footHasMoreMessage = true;
    /**
     * Decoded in initData from the int extra written by startActivity.
     */
    private Conversation.ConversationType type;
    /**
     * For private conversations this is a user id that MessageUtils extracts from targetId; for
     * every other type it is targetId as given.
     */
    String chatId = null;
    /**
     * View-type codes. getItemViewType returns only FOOTER or NORMAL, while onCreateViewHolder
     * checks HEADER and FOOTER together with the matching view field.
     */
    public static final int TYPE_HEADER = 0;//说明是带有Header的
    public static final int TYPE_FOOTER = 1;//说明是带有Footer的
    public static final int TYPE_NORMAL = 2;//说明是不带有header和footer的
    /**
     * When non-null, this view adds one position to getItemCount.
     */
    private View mHeaderView;
    /**
     * The footer currently attached, or null. While it is set, the last adapter position is the
     * footer and getItemCount counts one extra item.
     */
    private View mFooterView;
    /**
     * Inflated only once and kept, so that each re-attach after a new page reuses the same view
     * instead of inflating again.
     */
    private View footer;
    /**
     * Rows shown by the adapter, in the order pages arrive. The next request takes its cursor from
     * the last row, and ItemHeaderDecoration holds this same list instance.
     */
    private List<MessageBean> msgDatas = new ArrayList<>();
    /**
     * Null until initView runs after the first response. The callbacks test this null to decide
     * between building the views and only refreshing them.
     */
    private LinkAdapter linkAdapter;
    /**
     * Tag string taken from the MessageTag annotation on CustomShareMessage and passed to every
     * request as the message type.
     */
    private String messageType;
    /**
     * Makes the full-screen loading overlay appear only for the first request; later page loads
     * hide it and rely on the footer text instead.
     */
    private boolean isFirst = true;

    /**
     * The conversation type travels as its int value; initData turns it back into a type with
     * ConversationType.setValue.
     */
    public static void startActivity(Context context, String targetId, Conversation.ConversationType type) {
        Intent intent = new Intent(context, LinkShareActivity.class);
        intent.putExtra("targetId", targetId);
        intent.putExtra("type", type.getValue());
        context.startActivity(intent);
    }

    /**
     * The tracing start and end calls bracket the whole creation. setContentView must come before
     * the findViewById calls, and context must be set before initData, because the request
     * callbacks and initView both use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // Slide-in transition for opening; finish applies the reverse pair when leaving.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        setContentView(R.layout.activity_link_share);
        context = this;
        rl_loading = findViewById(R.id.rl_loading);
        TextView tv_load_tip = findViewById(R.id.tv_load_tip);
        // The loading tip is looked up through LanguageUtil with the key data_loading, so it
        // follows the app's chosen language.
        tv_load_tip.setText(LanguageUtil.getText(this,"data_loading"));
        // Only the loading overlay exists at this point. The list itself is set up later by
        // initView, once the first request answers.
        initData();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Called from the first request callback because linkAdapter is still null then. It wires the
     * back button, the localized title and empty text, the vertical layout, the decorations, the
     * adapter and the scroll listener that loads more pages.
     */
    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        recyView = findViewById(R.id.recy_view);
        emptyView = findViewById(R.id.empty_view);
        ivBack.setOnClickListener(this);
        tvTitle.setText(LanguageUtil.getText(context,"collect_link"));
        TextView tv_empty = findViewById(R.id.tv_empty);
        tv_empty.setText(LanguageUtil.getText(this,"no_link"));
        //设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyView.setLayoutManager(layoutManager);

        // Without an item animator, notifyDataSetChanged redraws new pages without change
        // animations.
        recyView.setItemAnimator(null);

        // The decoration gets the same msgDatas list that the adapter reads, so rows appended
        // later are seen by both without passing a new list.
        ItemHeaderDecoration decoration = new ItemHeaderDecoration(this, msgDatas);
        recyView.addItemDecoration(decoration);
        // Divider between rows, with the 10dp size converted to pixels by dip2px.
        recyView.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.VERTICAL, R.drawable.recycle_item_divder_deep, ActivityUtil.dip2px(this, 10)));
        linkAdapter = new LinkAdapter();
        recyView.setAdapter(linkAdapter);
        recyView.setEmptyView(emptyView);
        // On success or failure, the first callback has already set footHasMoreMessage before
        // initView runs. The footer is therefore added only when that first page came back full.
        if (footHasMoreMessage) {
            setFooterView(recyView);
        }else {
            linkAdapter.setFooterView(null);
        }
        // A load starts only when all four conditions hold: no load is running, the last visible
        // position is the final adapter index (the footer while it is attached), the list is not
        // being dragged, and more pages may exist. For example, with 20 rows plus the footer,
        // getItemCount is 21, so the load fires once position 20 is visible and the scroll settles
        // or flings.
        recyView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            /**
             * 屏幕滚动状态改变时调用
             * 滑到底部且不在拖动时加载下一页
             */
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                //最后一个可见item的position
                if (!isfootloading && layoutManager.findLastVisibleItemPosition() == linkAdapter.getItemCount() - 1 && newState != RecyclerView.SCROLL_STATE_DRAGGING && footHasMoreMessage) {
                    // The flag is set here, before the handler runs, so that another state change
                    // before requestData starts cannot post a second message.
                    isfootloading = true;
                    // Message 1 is handled on the main looper, where handleMessage reads the last
                    // row to build the cursor.
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    /**
     * Inflates the footer on the first call only, refreshes its localized loading text every time,
     * and attaches it only if the adapter already exists. That is why initView calls this after
     * creating linkAdapter.
     */
    private void setFooterView(RecyclerView recyclerView) {
        if (footer == null) {
            footer = LayoutInflater.from(this).inflate(R.layout.conversation_set_footer, recyclerView, false);
        }
        TextView tv_load_more = footer.findViewById(R.id.tv_load_more);
        tv_load_more.setText(LanguageUtil.getText(this,"load_ing"));

        if (linkAdapter != null) {
            linkAdapter.setFooterView(footer);
        }
    }

    /**
     * Created on the main thread; what == 1 means "load the page after the last loaded row".
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The cursor is the send time of the last row. For example, a last row with
                // sendTime 5000 makes the next request pass 5000 instead of the current time.
                MessageBean messageBean = msgDatas.get(msgDatas.size() - 1);
                long sendTime = messageBean.sendTime;
                requestData(sendTime);
            }
        }
    };

    /**
     * Reads the intent extras, works out the ids and the message type, then starts the first
     * request with the current time as the cursor.
     */
    private void initData() {
        targetId = getIntent().getStringExtra("targetId");
        // A missing extra falls back to 0 before decoding.
        type = Conversation.ConversationType.setValue(getIntent().getIntExtra("type", 0));
        mMessageMap = new LinkedHashMap<>();
        ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
        if (type == Conversation.ConversationType.PRIVATE) {
            chatId = MessageUtils.getUseridFormTarget(targetId);
        } else {
            chatId = targetId;
        }
        // The conversation type passed here comes from getConversationTypeById on targetId, not
        // from the type extra read above.
        xmppTargetType = MessageUtils.getXmppTargetType(MessageUtils.getConversationTypeById(targetId), targetId, MessageUtils.GET_ALL_MESSAGE);
        Class<CustomShareMessage> customShareMessageClass = CustomShareMessage.class;
        // The type string is read from the class annotation instead of being written out here.
        messageType = customShareMessageClass.getAnnotation(MessageTag.class).value();
        // The first page uses the current time as its cursor.
        requestData(System.currentTimeMillis());
    }

    /**
     * Runs the server query inside the background callable and blocks that thread on a one-count
     * latch until either onSuccess or onFailure counts it down, so the task does not end before a
     * result arrives. The callbacks post all view changes with runOnUiThread. sendTime is the
     * paging cursor.
     */
    private void requestData(long sendTime) {
        // Set here as well as in the scroll listener, so the first request is also marked as in
        // flight.
        isfootloading = true;
        // The overlay is shown only on the first call; later calls make sure it is hidden.
        if (isFirst) {
            rl_loading.setVisibility(View.VISIBLE);
            isFirst = false;
        }else {
            rl_loading.setVisibility(View.GONE);
        }
        EMobileTask.doAsyncWithMessage(this, null, null, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A count of one: await below returns after exactly one callback counts down.
                final CountDownLatch countDownLatch = new CountDownLatch(1);
                MessageUtils.getMessageDataFromServer(ryudid, targetId, xmppTargetType, chatId, sendTime, messageType, pageSize, pageNumber, new MessageUtils.SyncResult<List<io.rong.imlib.model.Message>>() {
                    @Override
                    public void onSuccess(List<io.rong.imlib.model.Message> messageList, String s) {
                        // The countdown comes before the UI work is posted, so the background task
                        // can finish before the list has refreshed.
                        countDownLatch.countDown();
                        // A page of 20 or more messages is taken to mean another may follow. For
                        // example, 20 messages keep the footer, while 7 remove it and stop further
                        // paging.
                        final boolean hasMore = messageList.size() >= 20 ? true:false;
                            // When rows came back, they are appended, the footer is re-evaluated
                            // for the new hasMore, and the list refreshes; on the first response
                            // the views are built instead.
                            if (!messageList.isEmpty()) {
                                // The beans are appended on the UI thread before
                                // notifyDataSetChanged, so it sees the grown list.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        isfootloading = false;
                                        footHasMoreMessage = hasMore;
                                        // Rows are appended rather than replacing the list, so
                                        // each page extends it and month headings already shown
                                        // are not repeated.
                                        initMessageBean(messageList);
                                        rl_loading.setVisibility(View.GONE);
                                        if (linkAdapter != null) {
                                            if (footHasMoreMessage) {
                                                setFooterView(recyView);
                                            }else {
                                                linkAdapter.setFooterView(null);
                                            }
                                            linkAdapter.notifyDataSetChanged();
                                        }else {
                                            // First non-empty response: msgDatas already holds the
                                            // rows, so the adapter shows them as soon as initView
                                            // attaches it.
                                            initView();
                                        }
                                    }
                                });
                            }else {
                                // Empty page: nothing is appended and the footer is removed.
                                // Because the size is 0, hasMore is false here, so paging stops.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        isfootloading = false;
                                        footHasMoreMessage = hasMore;
                                        rl_loading.setVisibility(View.GONE);
                                        if (linkAdapter != null) {
                                            linkAdapter.setFooterView(null);
                                            linkAdapter.notifyDataSetChanged();
                                        }else {
                                            // An empty first page builds the views with
                                            // footHasMoreMessage already false, so initView adds
                                            // no footer.
                                            initView();
                                        }
                                    }
                                });
                            }
                    }

                    @Override
                    public void onFailure(int i) {
                        // A failure stops further paging: no footer is re-added, and the scroll
                        // listener will not fire again.
                        footHasMoreMessage = false;
                        isfootloading = false;
                        countDownLatch.countDown();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                rl_loading.setVisibility(View.GONE);
                                if (linkAdapter != null) {
                                    linkAdapter.setFooterView(null);
                                    linkAdapter.notifyDataSetChanged();
                                }else {
                                    initView();
                                }
                            }
                        });
                    }
                });
                try {
                    // The background thread waits here. An interrupt is printed and the task still
                    // returns true.
                    countDownLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The success callback below ignores this value.
                return true;
            }
        }, new Callback<Boolean>() {
            @Override
            public void onCallback(Boolean aBoolean) {

            }
        }, new Callback<Exception>() {
            // Runs if the task itself reports an exception. It hides the overlay and calls
            // initView, so the screen is not left on the loading overlay.
            @Override
            public void onCallback(Exception e) {
                rl_loading.setVisibility(View.GONE);
                initView();
            }
        }, false, true);

    }

    /**
     * Converts each message into a MessageBean that carries its month heading, and marks whether
     * that heading appears on it. A message from the current year and month gets the this_month
     * text. Any other message gets year, the year text, month and the month text. For example, in
     * month 3 of year Y, a message from month 1 of Y is labelled Y + year text + 1 + month text.
     */
    private void initMessageBean(List<io.rong.imlib.model.Message> messageList) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so adding 1 gives the calendar month that is compared
        // against dateArr[1].
        int month = calendar.get(Calendar.MONTH) + 1;
        for (io.rong.imlib.model.Message message : messageList) {
            MessageBean messageBean = new MessageBean();
            messageBean.messageContent = message.getContent();
            messageBean.sendTime = message.getSentTime();
            messageBean.sendUserId = message.getSenderUserId();
            long msgTimeStamp = message.getSentTime();
            // Formats the send time in the device's default time zone. getDateArr then splits the
            // string, with index 0 the year and index 1 the month.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String sTime = sdf.format(msgTimeStamp);
            int[] dateArr = MessageUtils.getDateArr(sTime);
            // The leading + on dateArr[0] is a unary plus on the int, so the expression becomes
            // string concatenation once the first localized text is added.
            String titleTag = year == dateArr[0] ? (month == dateArr[1] ? LanguageUtil.getText(context, "this_month") : +dateArr[0]+LanguageUtil.getText(context,"year")+dateArr[1]+LanguageUtil.getText(context,"month") ) : +dateArr[0]+LanguageUtil.getText(context,"year") +dateArr[1]+LanguageUtil.getText(context,"month");
            // If the assembled label ends with a dash, that last character is removed.
            titleTag = titleTag.endsWith("-") ? titleTag.substring(0, titleTag.length()-1):titleTag;
            messageBean.titleTag = titleTag;
            messageBean.targetId = message.getTargetId();
            messageBean.messageDirection = message.getMessageDirection();
            // A heading shows only on the first row with its label, checked against every row
            // already in msgDatas, including earlier pages and rows appended earlier in this loop.
            // Five messages from one month therefore give one heading row and four plain rows.
            boolean isTitle = true;
            for (MessageBean messageBean1 : msgDatas) {
                if (messageBean1.titleTag.equals(titleTag)) {
                    isTitle = false;
                    break;
                }
            }
            messageBean.isTitle = isTitle;
            msgDatas.add(messageBean);
        }
    }

    /**
     * Maps positions 0 to msgDatas.size() - 1 directly onto msgDatas. When the activity's footer
     * field is set, the final position is the footer.
     */
    class LinkAdapter extends RecyclerView.Adapter {
        public View getHeaderView() {
            return mHeaderView;
        }

        public void setHeaderView(View headerView) {
            mHeaderView = headerView;
            notifyItemInserted(0);
        }

        public View getFooterView() {
            return mFooterView;
        }

        /**
         * The activity also calls this with null to detach the footer, after which getItemCount
         * returns only msgDatas.size().
         */
        public void setFooterView(View footerView) {
            mFooterView = footerView;
            notifyItemInserted(getItemCount() - 1);
        }

        /**
         * Returns FOOTER only for the last position, and only while a header or footer is set;
         * every other position is NORMAL. For example, 5 rows plus the footer give a count of 6,
         * with position 5 as the footer and positions 0 to 4 as rows.
         */
        @Override
        public int getItemViewType(int position) {
            if (mHeaderView == null && mFooterView == null) {
                return TYPE_NORMAL;
            }
            if (position == getItemCount() - 1) {
                //最后一个,应该加载Footer
                return TYPE_FOOTER;
            }
            return TYPE_NORMAL;
        }

        /**
         * For the footer type, the attached footer view itself is wrapped in a holder rather than
         * a new view being inflated. Normal rows inflate item_group_link with no parent.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            //进行判断显示类型，来创建返回不同的View
            if (mHeaderView != null && i == TYPE_HEADER) {
                return new contentViewHolder(mHeaderView);
            }
            if (mFooterView != null && i == TYPE_FOOTER) {
                return new contentViewHolder(mFooterView);
            }
            View view = View.inflate(LinkShareActivity.this, R.layout.item_group_link, null);
            return new contentViewHolder(view);
        }

        /**
         * Binds only NORMAL positions and uses the position directly as the msgDatas index.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            int viewType = getItemViewType(position);
            if (viewType == TYPE_NORMAL) {
                contentViewHolder viewHolder = (contentViewHolder) holder;
                final MessageBean messageBean = msgDatas.get(position);
                // The cast relies on each request asking only for the CustomShareMessage type. The
                // extra is a JSON string of share fields, and the content is the title.
                final CustomShareMessage customShareMessage = (CustomShareMessage) messageBean.messageContent;
                String content = customShareMessage.getExtra(); //extra数据并且解析出来
                final String title = customShareMessage.getContent();
                // The month heading shows only on the row that initMessageBean marked as the first
                // of its month.
                if (messageBean.isTitle) {
                    viewHolder.tv_file_tip.setVisibility(View.VISIBLE);
                    viewHolder.tv_file_tip.setText(messageBean.titleTag);
                }else {
                    viewHolder.tv_file_tip.setVisibility(View.GONE);
                }
                // All fields start as null. If the extra fails to parse, they and jsonObject stay
                // null, and every later check falls back to its default.
                String sharetype = null;
                String sharetypename = null;
                String sharetypebgcolor = null;
                String sharetypeicon = null;
                String desc = null;
                String showImage = null;
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(content);
                    sharetype = ActivityUtil.getDataFromJson(jsonObject,"sharetype");
                    // The lower-case key is tried first, then the camel-case shareType.
                    if (StringUtils.isEmpty(sharetype)) {
                        sharetype = ActivityUtil.getDataFromJson(jsonObject,"shareType");
                    }
                    sharetypename = ActivityUtil.getDataFromJson(jsonObject,"sharetypename");
                    sharetypeicon = ActivityUtil.getDataFromJson(jsonObject,"sharetypeicon");
                    sharetypebgcolor = ActivityUtil.getDataFromJson(jsonObject,"sharetypebgcolor");
                    desc = ActivityUtil.getDataFromJson(jsonObject,"desc");
                    // showimage is read with optString and an empty default, unlike the helper
                    // used for the other keys.
                    showImage = jsonObject.optString("showimage","");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String sendUserId = messageBean.sendUserId;
                // Holders are recycled, so the name and avatar are reset first. Otherwise a row
                // with no cached user info would keep the previous row's name and picture.
                viewHolder.tv_name.setText("");
                viewHolder.head_text.setVisibility(View.GONE);
                viewHolder.as_image.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(sendUserId)) {
                    // Looks up the sender in the user info cache. With no entry, the name stays
                    // blank and both avatar views stay hidden.
                    final UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(sendUserId);
                    if (userInfo != null) {
                        viewHolder.tv_name.setText(userInfo.getName());
                        Uri imgUrl = userInfo.getPortraitUri();
                        if (imgUrl != null) {
                            String nickname = userInfo.getName();
                            // The portrait URL is used when it is non-empty and not the literal
                            // default_show_name. Otherwise a text avatar is shown.
                            if (StringUtils.isNotEmpty(imgUrl.toString()) && !"default_show_name".equals(imgUrl.toString())) {
                                viewHolder.head_text.setVisibility(View.GONE);
                                viewHolder.as_image.setVisibility(View.VISIBLE);
                                viewHolder.as_image.setAvatar(imgUrl.toString(), 0);
                            } else {
                                viewHolder.head_text.setVisibility(View.VISIBLE);
                                viewHolder.as_image.setVisibility(View.GONE);
                                // The text avatar prefers default_show_name with its colour.
                                // Failing that, it shows the last two characters of the nickname,
                                // so a four-character name shows its final two and a name of two
                                // or fewer is shown whole.
                                if (StringUtils.isNotEmpty(userInfo.default_show_name)) {
                                    viewHolder.head_text.setText(userInfo.default_show_name);
                                    viewHolder.head_text.setBackgroundColor(userInfo.default_show_color);
                                } else {
                                    if (StringUtils.isNotEmpty(nickname) && nickname.length() > 2) {
                                        String txt = nickname.substring(nickname.length() - 2, nickname.length());
                                        viewHolder.head_text.setText(txt);
                                    } else {
                                        viewHolder.head_text.setText(nickname);
                                    }
                                }
                            }
                        } else {
                            // With no portrait URI at all, the same text avatar rules apply as
                            // above.
                            viewHolder.head_text.setVisibility(View.VISIBLE);
                            viewHolder.as_image.setVisibility(View.GONE);
                            String nickname = userInfo.getName();
                            if (StringUtils.isNotEmpty(userInfo.default_show_name)) {
                                viewHolder.head_text.setText(userInfo.default_show_name);
                                viewHolder.head_text.setBackgroundColor(userInfo.default_show_color);
                            } else {
                                if (StringUtils.isNotEmpty(nickname) && nickname.length() > 2) {
                                    String txt = nickname.substring(nickname.length() - 2, nickname.length());
                                    viewHolder.head_text.setText(txt);
                                } else {
                                    viewHolder.head_text.setText(nickname);
                                }
                            }
                        }
                    }
                }
                // The button label comes from btntxt and falls back to the localized check_detail
                // text; the null check guards against findViewById having found no such view.
                String btntxt = jsonObject != null ? jsonObject.optString("btntxt","") : "";
                if (viewHolder.tv_detail_msg != null){
                    if(!TextUtils.isEmpty(btntxt)) {
                        viewHolder.tv_detail_msg.setText(btntxt);
                    } else {
                        viewHolder.tv_detail_msg.setText(LanguageUtil.getText(LinkShareActivity.this.context,"check_detail"));
                    }
                }
                // The description line is hidden whenever desc is missing, including when the
                // extra failed to parse.
                if(!TextUtils.isEmpty(desc)){
                    viewHolder.tev_msg_desc.setVisibility(View.VISIBLE);
                    viewHolder.tev_msg_desc.setText(desc);
                } else {
                    viewHolder.tev_msg_desc.setVisibility(View.GONE);
                }
                if(!TextUtils.isEmpty(showImage)){
                    viewHolder.img_vote.setVisibility(View.VISIBLE);
                    String url = showImage;
                    // A path that does not start with http (which also covers https) is resolved
                    // against the current service URL by PictureUrlUtil; -1 is passed as the
                    // placeholder argument.
                    if (!url.startsWith("http")) {
                        url = PictureUrlUtil.initShowIconUrl(showImage, RongContext.getInstance().getCurrentServiceUrl());
                    }
                    GlideUtil.getInstance().load(LinkShareActivity.this.context, viewHolder.img_vote, url, -1);
                }else {
                    viewHolder.img_vote.setVisibility(View.GONE);
                }
                // Chooses the type label. A non-empty sharetypename wins. Otherwise known
                // sharetype keys map to localized texts, with pdoc giving cloud_file and folder
                // giving cloud_floder, and unknown keys use doc_share_text. Only crm gets a 10px
                // left padding.
                if(StringUtils.isNotEmpty(sharetypename) || !TextUtils.isEmpty(sharetype)) {
                    viewHolder.custom_title.setVisibility(View.VISIBLE);
                    viewHolder.ll_task_content.setVisibility(View.GONE);
                    viewHolder.line.setVisibility(View.VISIBLE);
                    viewHolder.rl_read_detail.setVisibility(View.VISIBLE);
                    if(StringUtils.isNotEmpty(sharetypename)) {
                        viewHolder.tv_msg_type.setText(sharetypename);
                        viewHolder.custom_title.setText(title);
                        viewHolder.tv_msg_type.setPadding(0,0,0,0);
                    } else if(sharetype.equals("doc")){
                        // This chain is reached only when sharetypename is empty and sharetype is
                        // non-empty, so sharetype is not null here.
                        viewHolder.tv_msg_type.setText(LanguageUtil.getText(LinkShareActivity.this.context,"document"));
                        viewHolder.custom_title.setText(title);
                        viewHolder.tv_msg_type.setPadding(0,0,0,0);
                    } else if(sharetype.equals("workflow")) {
                        viewHolder.tv_msg_type.setText(LanguageUtil.getText(LinkShareActivity.this.context,"flow"));
                        viewHolder.custom_title.setText(title);
                        viewHolder.tv_msg_type.setPadding(0,0,0,0);
                    } else if(sharetype.equals("pdoc") || sharetype.equals("folder")) {
                        if (sharetype.equals("pdoc")) {
                            viewHolder.tv_msg_type.setText(LanguageUtil.getText(LinkShareActivity.this.context,"cloud_file"));
                        }else {
                            viewHolder.tv_msg_type.setText(LanguageUtil.getText(LinkShareActivity.this.context,"cloud_floder"));
                        }
                        viewHolder.tv_msg_type.setPadding(0,0,0,0);
                        viewHolder.custom_title.setText(title);
                    }else if(sharetype.equals("crm")) {
                        viewHolder.tv_msg_type.setText(LanguageUtil.getText(LinkShareActivity.this.context,"customer_card"));
                        viewHolder.tv_msg_type.setPadding(10,0,0,0);
                        viewHolder.custom_title.setText(title);
                    }else if(sharetype.equals("workplan")) {
                        viewHolder.tv_msg_type.setText(LanguageUtil.getText(LinkShareActivity.this.context,"schedule"));
                        viewHolder.custom_title.setText(title);
                        viewHolder.tv_msg_type.setPadding(0,0,0,0);
                    }else if(sharetype.equals("meeting")) {
                        viewHolder.tv_msg_type.setText(LanguageUtil.getText(LinkShareActivity.this.context,"meeting"));
                        viewHolder.custom_title.setText(title);
                        viewHolder.tv_msg_type.setPadding(0,0,0,0);
                    }
                    else {
                        viewHolder.tv_msg_type.setText(LanguageUtil.getText(LinkShareActivity.this.context,"doc_share_text"));
                        viewHolder.custom_title.setText(title);
                        viewHolder.tv_msg_type.setPadding(0,0,0,0);
                    }
                }else {
                    // With neither field present, the label is set to sharetypename as it is,
                    // which is empty or null, and the title is still shown.
                    viewHolder.custom_title.setVisibility(View.VISIBLE);
                    viewHolder.ll_task_content.setVisibility(View.GONE);
                    viewHolder.line.setVisibility(View.VISIBLE);
                    viewHolder.rl_read_detail.setVisibility(View.VISIBLE);
                    viewHolder.tv_msg_type.setText(sharetypename);
                    viewHolder.custom_title.setText(title);
                    viewHolder.tv_msg_type.setPadding(0,0,0,0);
                }

                //消除tint着色
                Drawable drawable = ContextCompat.getDrawable(LinkShareActivity.this.context, R.drawable.bg_custom_share_top);
                Drawable wrap = DrawableCompat.unwrap(drawable);
                DrawableCompat.setTintList(wrap, null);
                // With a sharetype but no sharetypename, the built-in icon and colour from
                // setTopTypeBg are used. Otherwise setTopNewTypeBg applies the name, icon and
                // colour from the extra.
                if(!StringUtils.isNotEmpty(sharetypename) && !TextUtils.isEmpty(sharetype)){
                    setTopTypeBg(viewHolder.lel_type_root,viewHolder.img_show,sharetype,sharetypebgcolor);
                } else {
                    setTopNewTypeBg(viewHolder.lel_type_root,viewHolder.tv_msg_type,viewHolder.img_show,sharetypename,sharetypeicon,sharetypebgcolor,sharetype);
                }
                // The row shows the full yyyy-MM-dd date, separate from its month heading.
                String dateFromStamp = getDateFromStamp(messageBean.sendTime);
                viewHolder.tv_time.setText(dateFromStamp);
                // Captures this row's bean and, on click, rebuilds an IM message from its target
                // id, the conversation type derived from that id, and its content. This gives
                // setOnMessageClickListener the direction and the sender.
                viewHolder.rl_parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        io.rong.imlib.model.Message imMessage = io.rong.imlib.model.Message.obtain(messageBean.targetId, MessageUtils.getConversationTypeById(messageBean.targetId), messageBean.messageContent);
                        UIMessage uiMessage = UIMessage.obtain(imMessage);
                        uiMessage.setMessageDirection(messageBean.messageDirection);
                        uiMessage.setSenderUserId(messageBean.sendUserId);
                        setOnMessageClickListener((CustomShareMessage) messageBean.messageContent, uiMessage, title);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });

            }
            if (viewType == TYPE_HEADER) {
                return;
            }

        }

        /**
         * One row per MessageBean plus one for each attached extra view. For example, 12 rows with
         * only the footer give 13.
         */
        @Override
        public int getItemCount() {
            //如果mHeaderView和mFooterView都等于null
            if (mHeaderView == null && mFooterView == null) {
                return msgDatas.size();
            } else if (mHeaderView == null && mFooterView != null) {
                //如果有尾部
                return msgDatas.size() + 1;
            } else if (mHeaderView != null && mFooterView == null) {
                //如果有头部
                return msgDatas.size() + 1;
            } else {
                //头部和尾部都有
                return msgDatas.size() + 2;
            }
        }



    }

    /**
     * Holds the view references for one row. For the header or footer view no lookups are made and
     * the fields stay null; only NORMAL positions read them in onBindViewHolder.
     */
    class contentViewHolder extends RecyclerView.ViewHolder {
        AsyncImageView as_image;
        private TextView tv_file_tip;
        RoundText head_text;
        TextView tv_name;
        TextView tv_time;
        ImageView img_show;
        LinearLayout lel_content;
        TextView tv_msg_type;
        TextView tev_msg_desc;
        ImageView img_vote;
        RelativeLayout rl_read_detail;
        private LinearLayout lel_type_root;
        LinearLayout ll_task_content;
        TextView custom_title;
        TextView task_title;
        ImageView line;
        TextView task_time;
        TextView task_create;
        TextView tv_detail_msg;
        LinearLayout rl_parent;

        public contentViewHolder(View itemView) {
            super(itemView);
            //一般的显示的不同就是要对头部，和尾部进行显示，所以我们不在这里提前绑定
            if (itemView == mHeaderView) {
                // Compared by identity with the views currently stored in the activity fields.
                return;
            }
            if (itemView == mFooterView) {
                return;
            }
            as_image = itemView.findViewById(R.id.as_image);
            tv_file_tip = itemView.findViewById(R.id.tv_file_tip);
            head_text = itemView.findViewById(R.id.head_text);
            tv_time = itemView.findViewById(R.id.tv_time);
            img_show = itemView.findViewById(R.id.img_show);
            lel_content = itemView.findViewById(R.id.lel_content);
            tv_msg_type = itemView.findViewById(R.id.tv_msg_type);
            img_vote = itemView.findViewById(R.id.img_vote);
            rl_read_detail = itemView.findViewById(R.id.rl_read_detail);
            lel_type_root = itemView.findViewById(R.id.lel_type_root);
            ll_task_content = itemView.findViewById(R.id.ll_task_content);
            custom_title = itemView.findViewById(R.id.custom_title);
            tv_detail_msg = itemView.findViewById(R.id.tv_detail_msg);
            tev_msg_desc = itemView.findViewById(R.id.tev_msg_desc);
            task_title = itemView.findViewById(R.id.task_title);
            line = itemView.findViewById(R.id.line);
            task_create = itemView.findViewById(R.id.task_create);
            task_time = itemView.findViewById(R.id.task_time);
            tv_name = itemView.findViewById(R.id.tv_name);
            rl_parent = itemView.findViewById(R.id.rl_parent);

        }

    }
    /**
     * 将时间戳格式化为日期
     */
    private String getDateFromStamp(long sendTime){
        // Uses the device's default time zone and creates a new formatter on each call.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(sendTime);
        String format = simpleDateFormat.format(date);
        return format;
    }

    /**
     * The back button is the only view registered to this listener.
     */
    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        if (view.getId() == R.id.iv_back) {
            finish();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Every way of leaving, including the system back key, goes through finish, so the reverse
     * slide always plays.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * Sets the badge colour from sharetypebgcolor, or from the default "#ff3696F4" when that is
     * empty. sharetypebgcolor must be in a form Color.parseColor accepts, such as #RRGGBB or
     * #AARRGGBB, or it throws IllegalArgumentException.
     */
    private void setTopNewTypeBg(LinearLayout lel_type_root,  TextView tv_msg_type,ImageView img_show,String sharetypename,String sharetypeicon,String sharetypebgcolor,
                                 String sharetype) {
        if(!TextUtils.isEmpty(sharetypebgcolor)){
            //消除tint着色
            DrawableTintUtil.unTintListDrawable(lel_type_root);
            lel_type_root.setBackgroundResource(R.drawable.bg_custom_share_top);
            // mutate gives this view its own drawable state, so the colour change does not reach
            // other views built from the same resource.
            GradientDrawable customShareTop =  (GradientDrawable)lel_type_root.getBackground().mutate();
            customShareTop.setColor(Color.parseColor(sharetypebgcolor));
        } else {
            //消除tint着色
            DrawableTintUtil.unTintListDrawable(lel_type_root);
            lel_type_root.setBackgroundResource(R.drawable.bg_custom_share_top);
            GradientDrawable customShareTop =  (GradientDrawable)lel_type_root.getBackground().mutate();
            customShareTop.setColor(Color.parseColor("#ff3696F4"));
        }

        // The badge is shown only when there is a type name; without one it is hidden, though the
        // setTopTypeBg fallback below makes it visible again.
        if(!TextUtils.isEmpty(sharetypename)){
            lel_type_root.setVisibility(View.VISIBLE);
            tv_msg_type.setText(sharetypename);
        } else {
            lel_type_root.setVisibility(View.GONE);
        }
        // The icon URL is built from sharetypeicon and the server address. If the result is empty,
        // the built-in icon and colour for sharetype are used instead.
        String iconUrl = PictureUrlUtil.initShowIconUrl(sharetypeicon, WeaverApplication.application.getServerAddress());
        if(!TextUtils.isEmpty(iconUrl)){
            img_show.setVisibility(View.VISIBLE);
            GlideUtil.getInstance().load(context, img_show,iconUrl, R.drawable.wf_share);
        } else {
            setTopTypeBg(lel_type_root,img_show,sharetype,sharetypebgcolor);
            img_show.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps sharetype to a built-in icon and a default colour. Null and unknown types fall back to
     * share_default, and a non-empty sharetypebgcolor overrides the table colour. For example, crm
     * with no colour gives crm_share on "#96358A". The badge and the icon are always made visible.
     */
    private void setTopTypeBg(LinearLayout l_type_root, ImageView img_show,String sharetype, String sharetypebgcolor) {
        int taskType;
        String tasktypeColor;
        // Calling equals on the literal means a null sharetype simply falls through to the default
        // branch.
        if ("doc".equals(sharetype)) {
            taskType = R.drawable.doc_share;
            tasktypeColor = "#F14A2D";
        } else if ("workflow".equals(sharetype)) {
            taskType = R.drawable.wf_share;
            tasktypeColor = "#007ADE";
        } else if ("task".equals(sharetype)) {
            taskType = R.drawable.task_share;
            tasktypeColor = "#007ADE";
        } else if ("pdoc".equals(sharetype) || "folder".equals(sharetype)) {
            taskType = R.drawable.cloud_file;
            tasktypeColor = "#ff3696F4";
        } else if ("crm".equals(sharetype)) {
            taskType = R.drawable.crm_share;
            tasktypeColor = "#96358A";
        } else if ("workplan".equals(sharetype)) {
            taskType = R.drawable.workplan;
            tasktypeColor = "#6D3CF7";
        } else if ("meeting".equals(sharetype)) {
            taskType = R.drawable.meeting;
            tasktypeColor = "#F14A2D";
        } else if ("voting".equals(sharetype)) {
            taskType = R.drawable.vote_share;
            tasktypeColor = "#007ADE";
        } else {
            taskType = R.drawable.share_default;
            tasktypeColor = "#F14A2D";
        }
        if(StringUtils.isNotEmpty(sharetypebgcolor)) {
            //消除tint着色
            DrawableTintUtil.unTintListDrawable(l_type_root);
            l_type_root.setVisibility(View.VISIBLE);
            l_type_root.setBackgroundResource(R.drawable.bg_custom_share_top);
            GradientDrawable customShareTop =  (GradientDrawable)l_type_root.getBackground().mutate();
            customShareTop.setColor(Color.parseColor(sharetypebgcolor));
        } else{
            //消除tint着色
            DrawableTintUtil.unTintListDrawable(l_type_root);
            l_type_root.setVisibility(View.VISIBLE);
            l_type_root.setBackgroundResource(R.drawable.bg_custom_share_top);
            GradientDrawable customShareTop =  (GradientDrawable)l_type_root.getBackground().mutate();
            customShareTop.setColor(Color.parseColor(tasktypeColor));
        }
        img_show.setVisibility(View.VISIBLE);
        img_show.setImageResource(taskType);
    }

    /**
     * 跳转H5页面
     * @param customShareMessage
     * @param uiMessage
     * @param title
     */
    private void setOnMessageClickListener(CustomShareMessage customShareMessage,UIMessage uiMessage,String title) {
        // Parses the extra again. If that fails, object stays null and is still passed on. Sent
        // messages open with the direction myShare and received ones with shareMy. The outer catch
        // prints any exception thrown while opening the page, so a bad message does not end the
        // tap with a crash.
        try {
            String extre = customShareMessage.getExtra();
            JSONObject object = null;
            try {
                object = new JSONObject(extre);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String direction = "myShare";
            if (uiMessage.getMessageDirection() == io.rong.imlib.model.Message.MessageDirection.RECEIVE) {
                direction = "shareMy";
            }
            String sendUserId = uiMessage.getSenderUserId();
            FuncUtil.opemH5Msg(title, this, RongContext.getInstance().getCurrentServiceUrl(), object, direction, uiMessage.getTargetId(), sendUserId, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only delegates to the superclass, so keys keep their default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each lifecycle override here only wraps the superclass call with the tracing hooks. Keep the
     * begin call before super and the end call after it.
     */
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // Start and stop are reported to the tracing state monitor before the superclass runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
