/*
 * Lists the file messages of one conversation, fetched from a server a page at a time and grouped
 * under month headings, and lets the user open or forward each file. onCreate works out the target
 * ids and calls initdata, which runs the request as a background task. Each returned message
 * becomes a MessageBean through initMessageBean, and on the UI thread the list is built by
 * initview on the first answer or the existing adapter is refreshed. Scrolling to the footer posts
 * a message to handler, which calls initdata again with the send time of the last loaded bean, so
 * msgDatas grows page by page. The isfootloading and footHasMoreMessage flags are shared by the
 * network callbacks and the scroll listener to hold back overlapping or pointless requests.
 */
package com.talrilia.imkit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.BaseActivity;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.NumberUtils;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.RecycleViewDivider;
import com.talrilia.imkit.RecycleViewListView;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.MessageBean;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.widget.AlertDialog;
import com.talrilia.imkit.widget.ItemHeaderDecoration;
import com.talrilia.message.FileMessage;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class ConversationSetFileActivity extends BaseActivity {

    /**
     * View types for the adapter. getItemViewType only ever returns TYPE_FOOTER or TYPE_NORMAL, so
     * normal rows index msgDatas directly by adapter position.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_FOOTER = 1;
    public static final int TYPE_NORMAL = 2;
    public NBSTraceUnit _nbs_trace;
    /**
     * Backing list for the adapter. The same list object is handed to ItemHeaderDecoration in
     * initview, so beans appended by later pages are seen there as well.
     */
    private List<MessageBean> msgDatas = new ArrayList<MessageBean>();
    private RecycleViewListView listview;
    private RelativeLayout rl_loading;
    private View footer;
    private String targetId;
    private String xmppTargetType;
    private View mHeaderView;
    private View mFooterView;
    private String ryudid;

    /**
     * Page size sent with every request. The more-pages test in onSuccess compares against the
     * literal 20, not this field.
     */
    private int pageSize = 20;
    /**
     * Sent with every request alongside the time stamp. Later pages are chosen by the stamp passed
     * to initdata.
     */
    private int pageNumber = 1;
    private FileItemAdapter adapte;

    String chatId = null;
    /**
     * True while a request is in flight. It is set both by initdata and by the scroll listener
     * before it posts, so a second scroll event cannot queue another load before the first one
     * starts.
     */
    private boolean isfootloading = false;
    /**
     * Set from the size of the last page, and cleared on failure. It decides whether a footer is
     * shown and whether scrolling may load more.
     */
    private boolean footHasMoreMessage = true;
    private View rl_empty;

    /**
     * Created when the activity is instantiated on the main thread, so handleMessage runs there.
     * Message 1 is the load-more request posted by the scroll listener.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The send time of the last bean in msgDatas becomes the stamp for the next
                    // request. For example, if the last loaded file was sent at stamp T, the next
                    // page is requested with T instead of the current time. This assumes msgDatas
                    // is not empty, which the scroll listener only allows once a full page has
                    // arrived.
                    MessageBean messageBean = msgDatas.get(msgDatas.size() - 1);
                    long sendTime = messageBean.sendTime;
                    initdata(sendTime);
                    break;
            }
        }

    };
    /**
     * Only the first initdata call shows the loading overlay; later page loads rely on the footer
     * row instead.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.con_set_file_layout);
        Intent intent = getIntent();
        targetId = intent.getStringExtra("targetId");
        // The conversation type, derived from the target id, picks both the message-target type
        // used in the request and how chatId is formed.
        Conversation.ConversationType convType = MessageUtils.getConversationTypeById(targetId);
        xmppTargetType = MessageUtils.getXmppTargetType(convType, targetId, MessageUtils.GET_ALL_MESSAGE);
        // Stored user id sent with every request. It falls back to an empty string when nothing
        // has been saved.
        ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
        if (convType == Conversation.ConversationType.PRIVATE) {
            chatId = MessageUtils.getUseridFormTarget(targetId);
        } else {
            chatId = targetId;
        }
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        TextView tv_load_tip = (TextView) findViewById(R.id.tv_load_tip);
        tv_load_tip.setText(LanguageUtil.getText(this, "data_loading"));
        // The first page is requested with the current time as the stamp.
        initdata(System.currentTimeMillis());
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Requests one page of attachment messages relative to stamp and updates the list from the
     * network callbacks. It is called by onCreate and by handler; the callbacks always clear
     * isfootloading, whichever way the request ends.
     */
    private void initdata(final long stamp) {
        isfootloading = true;
        if (isFirst) {
            rl_loading.setVisibility(View.VISIBLE);
            isFirst = false;
        } else {
            rl_loading.setVisibility(View.GONE);
        }
        // The Callable runs off the UI thread, so every view change inside the result callbacks is
        // posted back with runOnUiThread.
        EMobileTask.doAsyncWithMessage(this, null, null, new Callable<Boolean>() {


            @Override
            public Boolean call() throws Exception {
                // The latch keeps the background task alive until the asynchronous server call
                // answers, so the task does not finish before a result or failure arrives.
                final CountDownLatch cdl = new CountDownLatch(1);
                // The message type string limits the server query to attachment messages. stamp,
                // pageSize and pageNumber select the page.
                MessageUtils.getMessageDataFromServer(ryudid, targetId, xmppTargetType, chatId, stamp, "FW:attachmentMsg", pageSize, pageNumber, new MessageUtils.SyncResult<List<io.rong.imlib.model.Message>>() {

                    @Override
                    public void onSuccess(final List<io.rong.imlib.model.Message> list, String dataString) {
                        cdl.countDown();
                        // A page of at least 20 results is taken to mean more may follow. With 20
                        // results the footer stays and scrolling can load again; with 19 or fewer
                        // paging stops.
                        footHasMoreMessage = list.size() >= 20 ? true : false;
                        if (!list.isEmpty()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Beans are appended before notifyDataSetChanged or initview,
                                    // so the adapter sees the new rows when it redraws.
                                    initMessageBean(list);
                                    isfootloading = false;
                                    rl_loading.setVisibility(View.GONE);
                                    if (adapte != null) {
                                        // The footer is re-attached or removed on each page, so it
                                        // disappears once the final short page has arrived.
                                        if (footHasMoreMessage) {
                                            setFooterView(listview);
                                        } else {
                                            adapte.setFooterView(null);
                                        }
                                        adapte.notifyDataSetChanged();
                                    } else {
                                        // The first successful answer builds the RecyclerView,
                                        // adapter and scroll listener; later answers only refresh
                                        // it.
                                        initview();
                                    }
                                }
                            });
                        } else {
                            isfootloading = false;
                            // An empty first result still builds the list, so the empty view
                            // bound in initview can show; a later one only ends paging.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    rl_loading.setVisibility(View.GONE);
                                    if (adapte != null) {
                                        adapte.setFooterView(null);
                                        adapte.notifyDataSetChanged();
                                    } else {
                                        initview();
                                    }
                                }
                            });

                        }

                    }

                    @Override
                    public void onFailure(int code) {
                        // A failed request ends paging, so the scroll listener will not retry on
                        // its own.
                        footHasMoreMessage = false;
                        isfootloading = false;
                        cdl.countDown();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                rl_loading.setVisibility(View.GONE);
                                if (adapte != null) {
                                    adapte.setFooterView(null);
                                    adapte.notifyDataSetChanged();
                                } else {
                                    // initview also runs after a failure when no adapter exists
                                    // yet, so the screen still shows its title and empty view.
                                    initview();
                                }
                            }
                        });
                    }
                });
                try {
                    // If the wait is interrupted, the stack trace is printed and the task still
                    // returns true.
                    cdl.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                return true;
            }

        }, new Callback<Boolean>() {

            @Override
            public void onCallback(Boolean result) {
            }

        }, new Callback<Exception>() {

            // Runs when the background task throws. It hides the overlay and builds the list views
            // with whatever msgDatas holds.
            @Override
            public void onCallback(Exception e) {
                rl_loading.setVisibility(View.GONE);
                initview();
            }

        }, false, true);

    }

    /**
     * Inflates the footer once and reuses it on later pages, resetting its loading text each time.
     * It attaches the footer only when the adapter already exists.
     */
    private void setFooterView(RecyclerView listview) {
        if (footer == null) {
            footer = LayoutInflater.from(this).inflate(R.layout.conversation_set_footer, listview, false);
        }
        TextView tv_load_more = (TextView) footer.findViewById(R.id.tv_load_more);
        tv_load_more.setText(LanguageUtil.getText(this, "load_ing"));
        if (adapte != null) {
            adapte.setFooterView(footer);
        }

    }

    /**
     * Turns server messages into MessageBeans, appends them to msgDatas, and marks a bean as a
     * heading when no earlier bean has the same month tag.
     */
    private void initMessageBean(List<io.rong.imlib.model.Message> list) {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based, so 1 is added to compare with the month taken from the
        // formatted date string.
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        for (io.rong.imlib.model.Message message : list) {
            long sentTime = message.getSentTime();
            // The sent time is formatted and split back into numbers by getDateArr. Index 0 is
            // compared with the year and index 1 with the month.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date(sentTime);
            String format = sdf.format(date);
            int[] dateArr = MessageUtils.getDateArr(format);
            String titleTag = "";
            // Messages from the current month share the "this_month" tag. Any other month gets
            // year, year text, month and month text. For example, with the current month 5, a
            // message from month 3 of the same year is tagged with the year, the "year" text, 3
            // and the "month" text.
            if (currentYear == dateArr[0]) {
                if (currentMonth == dateArr[1]) {
                    titleTag = LanguageUtil.getText(ConversationSetFileActivity.this, "this_month");
                } else {
                    titleTag = dateArr[0] + LanguageUtil.getText(ConversationSetFileActivity.this, "year") + dateArr[1] + LanguageUtil.getText(ConversationSetFileActivity.this, "month");
                }
            } else {
                titleTag = dateArr[0] + LanguageUtil.getText(ConversationSetFileActivity.this, "year") + dateArr[1] + LanguageUtil.getText(ConversationSetFileActivity.this, "month");
            }
            // When the localized month text ends with "-", that last dash is cut off the tag.
            if (titleTag.endsWith("-")) {
                int lastIndexOf = titleTag.lastIndexOf("-");
                titleTag = titleTag.substring(0, lastIndexOf);
            }
            MessageBean bean = new MessageBean();
            bean.messageContent = message.getContent();
            bean.sendTime = message.getSentTime();
            bean.sendUserId = message.getSenderUserId();
            bean.titleTag = titleTag;
            // The search covers every bean already in msgDatas, including ones added earlier in
            // this loop and on earlier pages. As a result, only the first bean with a given tag
            // shows the month heading.
            boolean hasSame = false;
            for (MessageBean chatMessage : msgDatas) {
                String ltitleTag = chatMessage.titleTag;
                if (ltitleTag.equals(titleTag)) {
                    hasSame = true;
                    break;
                }
            }
            bean.isTitle = !hasSame;
            msgDatas.add(bean);
        }
    }

    /**
     * Asks whether to forward the file at position and, on yes, opens ResendListActivity with the
     * conversation id and the file message. It expects the bean at that position to hold a
     * FileMessage, since the content is cast without a check.
     */
    private void showResendDialog(final int position) {
        AlertDialog alertDialog = new AlertDialog(this).builder();
        alertDialog.isMiddleShowEcplise(true);
        final FileMessage messageContent = (FileMessage) msgDatas.get(position).messageContent;
        final String name = messageContent.getContent();
        alertDialog.setMsg(LanguageUtil.getText(ConversationSetFileActivity.this, "forwarding") + ":" + name);
        // The dialog can be dismissed with back or an outside tap; the no button does nothing
        // beyond its instrumentation calls.
        alertDialog.setCancelable(true);

        alertDialog.setPositiveButton(LanguageUtil.getText(ConversationSetFileActivity.this, "rc_yes"), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Any exception while starting the forwarding screen is printed and the dialog
                // click returns normally.
                try {
                    Intent intent = new Intent();
                    intent.setClass(ConversationSetFileActivity.this, ResendListActivity.class);
                    intent.putExtra("disscussTargetid", targetId);
                    intent.putExtra("content_msg", messageContent);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        alertDialog.setNegativeButton(LanguageUtil.getText(ConversationSetFileActivity.this, "no"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        alertDialog.show();
    }

    /**
     * Callback the adapter uses to report a long-press together with the adapter position of the
     * row.
     */
    interface ItemLongClistener {
        void onItemLongClick(View view, int position);
    }

    /**
     * Builds the list on the first network answer: a vertical layout, month-heading and divider
     * decorations, the empty view, the adapter and the load-more scroll listener. It is meant to
     * run once, since each call adds decorations and creates a new adapter.
     */
    private void initview() {
        listview = (RecycleViewListView) findViewById(R.id.listview);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listview.setLayoutManager(layoutManager);
        // The item animator is turned off, so whole-list refreshes after each page do not animate
        // every row.
        listview.setItemAnimator(null);
        listview.addItemDecoration(new ItemHeaderDecoration(this, msgDatas));
        // The divider uses the deep divider drawable with a 10dp value converted to pixels for the
        // current screen density.
        listview.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, R.drawable.recycle_item_divder_deep, ActivityUtil.dip2px(this, 10)));
        rl_empty = findViewById(R.id.rl_empty);
        TextView tv_empty_tip = (TextView) findViewById(R.id.tv_empty_tip);
        tv_empty_tip.setText(LanguageUtil.getText(this, "no_files"));
        adapte = new FileItemAdapter();
        adapte.setOnItemClickLitsener(new ItemLongClistener() {

            @Override
            public void onItemLongClick(View view, int position) {
                showResendDialog(position);
            }
        });
        listview.setAdapter(adapte);
        listview.setEmptyView(rl_empty);
        // The footer state follows the flag set by the first answer, so a first page with fewer
        // than 20 files shows no footer.
        if (footHasMoreMessage) {
            setFooterView(listview);
        } else {
            adapte.setFooterView(null);
        }
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(LanguageUtil.getText(this, "file"));
        listview.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // This is the index of the last adapter row, which is the footer when one is
                // attached. With 20 beans and a footer, getItemCount is 21 and this is 20.
                int totalItemCount = adapte.getItemCount() - 1;
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // A load starts only when the footer or last row is visible, no request is
                // running, more pages are expected, and the scroll has moved to idle or settling
                // rather than being dragged.
                if (!isfootloading && lastVisibleItem == totalItemCount && newState != RecyclerView.SCROLL_STATE_DRAGGING && footHasMoreMessage) {
                    // The flag is raised before posting, so another state change arriving before
                    // handler runs cannot post a second load.
                    isfootloading = true;
                    handler.sendEmptyMessage(1);
                }
            }
        });

    }

    /**
     * Adapter over msgDatas with an optional header and footer held in activity fields. Normal
     * rows show one file each, and long-presses are forwarded to the ItemLongClistener.
     */
    class FileItemAdapter extends RecyclerView.Adapter {
        private ItemLongClistener mOnItemClickListener;

        private void setOnItemClickLitsener(ItemLongClistener mOnItemClickListener) {
            this.mOnItemClickListener = mOnItemClickListener;
        }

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
         * Stores the footer, which may be null to remove it, and reports an insertion at the last
         * position.
         */
        public void setFooterView(View footerView) {
            mFooterView = footerView;
            notifyItemInserted(getItemCount() - 1);
        }

        @Override
        public int getItemViewType(int position) {
            // With neither extra view attached, every row is a file row.
            if (mHeaderView == null && mFooterView == null) {
                return TYPE_NORMAL;
            }
            if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            }
            return TYPE_NORMAL;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (mHeaderView != null && viewType == TYPE_HEADER) {
                return new contentViewHolder(mHeaderView);
            }
            // The header and footer reuse their single stored views instead of inflating new ones.
            if (mFooterView != null && viewType == TYPE_FOOTER) {
                return new contentViewHolder(mFooterView);
            }
            View view = View.inflate(ConversationSetFileActivity.this, R.layout.con_set_file_item, null);
            final contentViewHolder holder = new contentViewHolder(view);
            // The listener reads the holder's layout position when the press happens, so a
            // recycled holder reports the row it shows now, not the row it was created for.
            holder.ll_item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    NBSActionInstrumentation.onLongClickEventEnter(v, this);
                    int pos = holder.getLayoutPosition();
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemLongClick(v, pos);
                    }
                    NBSActionInstrumentation.onLongClickEventExit();
                    // Returning true consumes the long-press, so the row's normal click does not
                    // also fire.
                    return true;
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            int type = getItemViewType(position);
            if (type == TYPE_NORMAL) {
                if (holder instanceof contentViewHolder) {
                    contentViewHolder contentHolder = (contentViewHolder) holder;
                    // For normal rows the adapter position is also the msgDatas index.
                    MessageBean messageBean = msgDatas.get(position);
                    final FileMessage messageContent = (FileMessage) messageBean.messageContent;
                    final String filename = messageContent.getContent();
                    final String jsonstr = messageContent.getExtra();
                    final String extension = ActivityUtil.getFileExtension(filename);
                    // The icon resource is chosen from the file extension of the displayed name.
                    int resoureID = ActivityUtil.getResoureID(extension);

                    contentHolder.iv_file_icon.setImageResource(resoureID);
                    // fileSize is read from the JSON held in the message extra. If parsing fails,
                    // the error is logged and the size is cleared in this pass.
                    contentHolder.tv_file_name.setText(filename);
                    try {
                        JSONObject jsonObject = new JSONObject(jsonstr);
                        String sizestr = ActivityUtil.getDataFromJson(jsonObject, "fileSize");
                        // The size string from the JSON is converted to a number and formatted for
                        // display.
                        long longfromString = NumberUtils.toLong(sizestr) ;
                        String formetFileSize = MessageUtils.formetFileSize(longfromString);
                        contentHolder.file_size.setText(formetFileSize);
                    } catch (Exception e) {
                        contentHolder.file_size.setText("");
                        e.printStackTrace();
                    }

                    // The heading text appears only on the bean that opens its month group, as
                    // marked by initMessageBean; other rows hide it.
                    boolean title = messageBean.isTitle;
                    if (title) {
                        contentHolder.tv_file_tip.setVisibility(View.VISIBLE);
                        contentHolder.tv_file_tip.setText(messageBean.titleTag);
                    } else {
                        contentHolder.tv_file_tip.setVisibility(View.GONE);
                    }

                    try {
                        String sendUserId = messageBean.sendUserId;
                        // The sender's name is shown when the user-info cache has an entry;
                        // otherwise only the time is shown.
                        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(sendUserId);
                        String createTime = getDateFromStamp(messageBean.sendTime);
                        if (userInfo != null) {
                            contentHolder.file_create.setText(userInfo.getName() + " " + createTime);
                        } else {
                            contentHolder.file_create.setText(createTime);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // A new click listener is set on each bind, so it captures this row's file
                    // data.
                    contentHolder.ll_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            boolean chatFileReceive = RongContext.getInstance().isChatFileReceive();
                            if (chatFileReceive) {
                                boolean canFilePre = RongContext.getInstance().isCanFilePre(extension);
                                boolean forbid_download_preview = RongContext.getInstance().isForbid_download_preview();
                                // When chat file receiving is allowed, a file that can be
                                // previewed is blocked only if download and preview are forbidden.
                                // Any other file is opened. When receiving is not allowed, every
                                // file is blocked with the same message.
                                if (canFilePre && forbid_download_preview) {
                                    ActivityUtil.DisplayShortToast(ConversationSetFileActivity.this, LanguageUtil.getText(ConversationSetFileActivity.this, "forbid_download_document"));
                                } else {
                                    setMessageItemOnClick(jsonstr, extension, filename, messageContent.getFilepath());
                                }
                            } else {
                                ActivityUtil.DisplayShortToast(ConversationSetFileActivity.this, LanguageUtil.getText(ConversationSetFileActivity.this, "forbid_download_document"));
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }

            } else if (type == TYPE_HEADER) {
                return;

            }

        }

        @Override
        public int getItemCount() {
            // One extra row is counted for each attached header or footer view. For example, 20
            // beans with only a footer give 21.
            if (mHeaderView == null && mFooterView == null) {
                return msgDatas.size();
            } else if (mHeaderView == null && mFooterView != null) {
                return msgDatas.size() + 1;
            } else if (mHeaderView != null && mFooterView == null) {
                return msgDatas.size() + 1;
            } else {
                return msgDatas.size() + 2;
            }
        }
    }

    /**
     * Holds the row views of one file item. For the header and footer views the lookups are
     * skipped and the fields stay null, which is fine because only TYPE_NORMAL rows read them.
     */
    class contentViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_file_tip;
        private ImageView iv_file_icon;
        private TextView tv_file_name;
        private TextView file_size;
        private TextView file_create;
        private LinearLayout ll_item;

        public contentViewHolder(View view) {
            super(view);
            if (view == mHeaderView) {
                return;
            }
            if (view == mFooterView) {
                return;
            }
            tv_file_tip = (TextView) view.findViewById(R.id.tv_file_tip);
            iv_file_icon = (ImageView) view.findViewById(R.id.iv_file_icon);
            tv_file_name = (TextView) view.findViewById(R.id.tv_file_name);
            file_size = (TextView) view.findViewById(R.id.file_size);
            file_create = (TextView) view.findViewById(R.id.file_create);
            ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
        }
    }

    /**
     * Formats a send time to minute precision for the creator line, using the device's default
     * time zone.
     */
    private String getDateFromStamp(long stamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date(stamp);
        String format = sdf.format(date);
        return format;
    }


    /**
     * Opens a tapped file. The file id and message id come from the extra JSON; if parsing fails
     * both stay null and the download URL is still built from them and the conversation id.
     */
    private void setMessageItemOnClick(String json, String extension, String name, String path) {
        String fileid = null;
        String msg_id = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            fileid = ActivityUtil.getDataFromJson(jsonObject, "fileid");
            msg_id = ActivityUtil.getDataFromJson(jsonObject, "msg_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String file_url = ActivityUtil.initDownloadFileUrl(fileid, targetId);
        Intent intent = new Intent(ConversationSetFileActivity.this, FileDownLoadActivity.class);
        // CLEAR_TOP finishes any activities above an existing instance of the target in the back
        // stack, if there is one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The name is URL-encoded with the platform default charset before it is handed to the
        // download screen.
        intent.putExtra("filename", URLEncoder.encode(name));
        intent.putExtra("url", file_url);
        // The pdf match is case-sensitive while the video matches ignore case, so an upper-case
        // "PDF" falls through to the plain download intent.
        if (extension.equals("pdf")) {
            intent.putExtra("pdfname", name);
            intent.putExtra("isOnlyReadMode", false);
            startActivity(intent);
        } else if (extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("avi") || extension.equalsIgnoreCase("3gp")) {
            Intent videoIntent = new Intent(ConversationSetFileActivity.this, VideoPlayerActivity.class);
            videoIntent.putExtra("url", file_url);
            videoIntent.putExtra("videoType", extension);
            videoIntent.putExtra("msg_id", msg_id);
            videoIntent.putExtra("video_name", name);
            // The local file path is passed only when it is non-empty, so the player can use a
            // local copy when one is recorded.
            if (StringUtils.isNotEmpty(path)) {
                videoIntent.putExtra("video_path", path);
            }

            startActivity(videoIntent);
        } else {
            startActivity(intent);
        }
    }


    /**
     * Key handling is passed straight to the base activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The lifecycle overrides below only wrap the base calls with tracing instrumentation.
     */
    @Override protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
