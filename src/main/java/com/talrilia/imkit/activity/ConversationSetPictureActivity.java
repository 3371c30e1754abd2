/*
 * Shows a conversation's image messages as a grid grouped under sticky month headers, loading them
 * from the server page by page. onCreate reads the target id and conversation type from the
 * intent, derives chatId and xmppTargetType, and requests the first page. requestData runs the
 * server call as a background task. On the UI thread, initMessageBean appends beans to msgDatas
 * and showPictures sets or refreshes the adapter. Scrolling to the end posts message 1 to handler,
 * which requests the next page keyed to the last bean's sendTime; isfootloading and
 * footHasMoreMessage decide whether that request may start. Tapping a cell hands a copy of
 * msgDatas to the detail activity through DataHolder.
 */
package com.talrilia.imkit.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calvivik.view.task.EMobileTask;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.BaseActivity;
import com.zalmevel.platform.util.ActivityUtil;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.MessageBean;
import com.talrilia.imkit.widget.StickyGridHeadersGridView;
import com.talrilia.imkit.widget.StickyGridHeadersSimpleAdapter;
import com.talrilia.message.ImageMessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.ConversationDetailPictureActivity;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.DataHolder;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class ConversationSetPictureActivity extends BaseActivity{
    public NBSTraceUnit _nbs_trace;
    private StickyGridHeadersGridView gridview;
    private GridAdapter gridAdapter;
    /**
     * Every loaded image bean in arrival order, shared by the adapter, the header lookups, the
     * scroll handler (its last element gives the next stamp) and the click handler.
     */
    private List<MessageBean> msgDatas = new ArrayList<>();
    private DisplayMetrics dm;
    /**
     * A third of the screen width in pixels, used as the height of each grid cell.
     */
    private int gridHeight;
    private String targetId;
    private Conversation.ConversationType type;
    /**
     * Passed to the server as the page size, but onSuccess compares the response against a literal
     * 20, not this field.
     */
    private int pageSize = 20;
    private int pageNumber =1;
    private String xmppTargetType;//用来区分是聊天还是讨论组
    private String ryudid;//存放在用户本地储存中
    String chatId = null;
    private RelativeLayout rl_loading,grid_layout;
    private View tv_empty;
    /**
     * Set by requestData and cleared once a response is handled; while it is true the scroll
     * listener will not start another load.
     */
    private boolean isfootloading = false;
    /**
     * Becomes false after a page shorter than 20 or after a failure, which stops further paging.
     */
    private boolean footHasMoreMessage = true;
    /**
     * Next header id to hand out; it starts at 1 and grows by one for each new month title.
     */
    private int section = 1;
    /**
     * Only the first request shows the loading overlay; later page loads happen without it.
     */
    private boolean isFirst = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.con_set_pic_layout);
        Intent intent = getIntent();
        targetId = intent.getStringExtra("targetId");
        int typeValue = intent.getIntExtra("type", 0);
        // A missing "type" extra falls back to 0 before conversion.
        type = Conversation.ConversationType.setValue(typeValue);
        xmppTargetType = MessageUtils.getXmppTargetType(type, targetId, MessageUtils.GET_ALL_MESSAGE);
        ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
        // For private chats chatId is derived from targetId through MessageUtils; for other types
        // the target id is used as is.
        if (type == Conversation.ConversationType.PRIVATE) {
            chatId = MessageUtils.getUseridFormTarget(targetId);
        } else {
            chatId = targetId;
        }
        dm = MessageUtils.getDisplayMetrics(this);
        // For example, a 1080-pixel-wide screen gives 360-pixel cell heights.
        gridHeight = dm.widthPixels / 3;
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(LanguageUtil.getText(this,"picture"));
        grid_layout = (RelativeLayout) findViewById(R.id.grid_layout);
        gridview = (StickyGridHeadersGridView) findViewById( R.id.gridview);
        tv_empty = findViewById(R.id.tv_empty);
        TextView tv_no = (TextView) findViewById(R.id.tv_no);
        tv_no.setText(LanguageUtil.getText(this,"no_picture"));
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        TextView tv_load_tip = (TextView) findViewById(R.id.tv_load_tip);
        tv_load_tip.setText(LanguageUtil.getText(this,"data_loading"));
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // The list is copied so the detail screen holds a snapshot that later appended
                // pages do not change.
                List<MessageBean> picDatas = new ArrayList<>();
                picDatas.addAll(msgDatas);
                DataHolder.getInstance().setData("detail_picture_id", picDatas);
                Intent intent = new Intent(ConversationSetPictureActivity.this, ConversationDetailPictureActivity.class);
                // This message only carries the tapped content, target and conversation type to
                // the detail screen; its id is set to 0.
                io.rong.imlib.model.Message messageTag = new io.rong.imlib.model.Message();
                messageTag.setContent(picDatas.get(position).messageContent);
                messageTag.setTargetId(targetId);
                messageTag.setConversationType(type);
                messageTag.setMessageId(0);
                intent.putExtra("message", messageTag);
                intent.putExtra("currentIndex", position);
                startActivity(intent);
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        gridview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (!isfootloading) {
                    // True once the last visible position reaches the last item index, e.g.
                    // position 19 when 20 beans are loaded.
                    if (gridview.getLastVisiblePosition() >= gridAdapter.getCount() - 1) {
                        // load the next page once the end is reached and the finger is no longer scrolling
                        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                            if (footHasMoreMessage) {
                                isfootloading = true;
                                // The load goes through handler, which reads the last bean's send
                                // time before calling requestData.
                                handler.sendEmptyMessage(1);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // The first request is keyed to the current time; later ones use the last loaded bean's
        // sendTime.
        requestData(System.currentTimeMillis());
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void requestData(final long stamp) {
        // Set before the task starts so that a scroll during this load cannot queue a second one.
        isfootloading = true;
        if (isFirst) {
            rl_loading.setVisibility(View.VISIBLE);
            isFirst = false;
        } else {
            rl_loading.setVisibility(View.GONE);
        }
        EMobileTask.doAsyncWithMessage(ConversationSetPictureActivity.this, null, null, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The latch makes the callable wait until onSuccess or onFailure counts down, so
                // the task does not return before the server answers.
                final CountDownLatch countDownLatch = new CountDownLatch(1);
                // The message type comes from ImageMessage's MessageTag annotation, so only image
                // messages are requested.
                String msgType = ImageMessage.class.getAnnotation(MessageTag.class).value();
                MessageUtils.getMessageDataFromServer(ryudid, targetId, xmppTargetType, chatId, stamp, msgType, pageSize, pageNumber, new MessageUtils.SyncResult<List<io.rong.imlib.model.Message>>() {
                    @Override
                    public void onSuccess(final List<io.rong.imlib.model.Message> response, String response2) {
                        countDownLatch.countDown();
                        // A page of exactly 20 counts as "more may follow"; if the next page then
                        // comes back empty, the else branch below ends paging.
                        if (response.size() < 20) {
                            footHasMoreMessage = false;
                        } else {
                            footHasMoreMessage = true;
                        }

                        // isfootloading is cleared only after the beans are appended on the UI
                        // thread, so the scroll listener sees the new count.
                        if (!response.isEmpty()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    initMessageBean(response);
                                    isfootloading = false;
                                    showPictures();
                                    rl_loading.setVisibility(View.GONE);
                                    grid_layout.setVisibility(View.VISIBLE);
                                }
                            });
                        } else {
                            // An empty page clears the flag at once and shows the grid with its
                            // empty view, without creating an adapter.
                            isfootloading = false;
                            runOnUiThread(new Runnable() {
                                          @Override
                                          public void run() {
                                              grid_layout.setVisibility(View.VISIBLE);
                                              rl_loading.setVisibility(View.GONE);
                                              gridview.setEmptyView(tv_empty);
                                          }
                                      }

                            );
                        }
                    }

                    @Override
                    public void onFailure(int response) {
                        // After a failure no further pages are requested, and the grid shows
                        // whatever is already loaded.
                        footHasMoreMessage = false;
                        isfootloading = false;
                        countDownLatch.countDown();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showLoadedGrid();
                            }
                        });
                    }
                });
                try {
                    // An interruption is only printed; the callable still returns true.
                    countDownLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return true;
            }

        }, new com.calvivik.view.task.Callback<Boolean>() {
            @Override
            public void onCallback(Boolean result) {

            }
        }, new com.calvivik.view.task.Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                // An exception in the task ends in the same grid state as a failed request.
                showLoadedGrid();
            }
        }, false, true);

    }

    /** The end state of a failed load: the grid (an adapter set, or the one there refreshed) with its empty view, no loading overlay. */
    private void showLoadedGrid() {
        showPictures();
        gridview.setEmptyView(tv_empty);
        grid_layout.setVisibility(View.VISIBLE);
        rl_loading.setVisibility(View.GONE);
    }

    /** Sets the grid's adapter, scrolled to the top, or refreshes the one there. */
    private void showPictures() {
        // The first call creates the adapter and selects position 0; later calls only notify, so
        // the current scroll position is kept.
        if (gridAdapter == null) {
            gridAdapter = new GridAdapter();
            gridview.setAdapter(gridAdapter);
            gridview.setSelection(0);
        } else {
            gridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Message 1 is the only one handled, and it comes from the scroll listener once the end of the
     * list is reached.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                MessageBean lastMsgData = msgDatas.get(msgDatas.size() - 1);
                // The next page is keyed to the sendTime of the most recently appended bean.
                final long stamp = lastMsgData.sendTime;
                requestData(stamp);
            }
        }
    };

    private void initMessageBean(List<io.rong.imlib.model.Message> responses) {
        boolean isAdd = true;

        // Year and month are read once per batch; Calendar months are zero-based, so one is added
        // to compare with the parsed month.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        for (int i = 0; i < responses.size(); i++) {
            isAdd = true;
            io.rong.imlib.model.Message message = responses.get(i);
            long time = message.getSentTime();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dateStr = dateFormat.format(time);
            // The send time is formatted in the local time zone and parsed back by getDateArr;
            // data[0] is compared with the year and data[1] with the month.
            int[] data = MessageUtils.getDateArr(dateStr);
            String title = null;
            // Images from the current month get the localized "this month" title. Any other month
            // gets the year number, the localized year word, the month number and the localized
            // month word.
            if (year == data[0]) {
                if (month == data[1]) {
                    title = LanguageUtil.getText(this,"this_month");
                } else {
                    title = data[0] + LanguageUtil.getText(this,"year") + data[1] + LanguageUtil.getText(this,"month");
                }
            } else {
                title = data[0] + LanguageUtil.getText(this,"year") + data[1] + LanguageUtil.getText(this,"month");
            }
            // A trailing "-" is dropped in case the localized month word ends with one.
            if (title.endsWith("-")) {
                title = title.substring(0, title.length() - 1);
            }
            MessageBean msgData = new MessageBean();
            msgData.messageContent = message.getContent();
            msgData.sendTime = message.getSentTime();
            msgData.sendUserId = message.getSenderUserId();
            msgData.titleTag = title;
            String extra = null;
            // imgUrl comes from the "imgUrl" field of the ImageMessage extra JSON. A missing extra
            // or a JSON parse error is only logged, and imgUrl stays unset for that bean.
            try {
                if(message.getContent() instanceof ImageMessage) {
                    ImageMessage imageMessage  = (ImageMessage) message.getContent();
                    extra = imageMessage.getExtra();
                }
                JSONObject jsonObject = new JSONObject(extra);
                msgData.imgUrl = ActivityUtil.getDataFromJson(jsonObject, "imgUrl");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The loaded beans are scanned in order, and the first bean with an equal title lends
            // its section, so images from the same month share a header even across pages.
            for (MessageBean messageBean : msgDatas) {
                if (messageBean.titleTag.equals(title)) {
                    msgData.section = messageBean.section;
                    isAdd = false;
                    break;
                }
            }
            // A new title starts a section. For example, three images from this month followed by
            // two from an earlier month get sections 1, 1, 1, 2, 2, with isTitle true on the first
            // bean of each.
            if (isAdd) {
                msgData.section = section++;
            }
            msgData.isTitle = isAdd;
            msgDatas.add(msgData);
        }
    }


    /**
     * Holder for a header's text view; getView fills imageView but does not keep the holder.
     */
    class Hold{
        ImageView imageView;
        TextView tipText;
    }

    /**
     * Items and header ids both come from msgDatas. getHeaderId returns each bean's section and
     * getHeaderView shows its titleTag.
     */
    class GridAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

        @Override
        public int getCount() {
            return  msgDatas.size();
        }

        @Override
        public Object getItem(int i) {
            return msgDatas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Each call inflates a fresh cell and ignores the passed-in view, so cells are not
            // recycled.
            Hold holds = new Hold();
            view = View.inflate(ConversationSetPictureActivity.this, R.layout.grid_image_item, null);
            holds.imageView = (ImageView) view.findViewById(R.id.image);
            // The cell fills its column's width and is given gridHeight as its height.
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, gridHeight));
            MessageBean msg = msgDatas.get(i);
            if (msg.messageContent != null) {
                ImageMessage content = (ImageMessage) msg.messageContent;
                Uri uri = content.getThumUri();
                // A thumbnail file that exists on the device is loaded from disk; otherwise the
                // image is fetched from the current service URL with the bean's imgUrl as
                // media_id.
                if (uri != null && new File(uri.getPath()).exists()) {
                    RequestOptions requestOptions = new RequestOptions();
                    // The image is decoded at 180 by 180, center-cropped, and replaced by
                    // broken_image if loading fails.
                    requestOptions.override(180,180).error(R.drawable.broken_image ).centerCrop();
                    Glide.with(ConversationSetPictureActivity.this).load(uri).apply(requestOptions).into(holds.imageView);
                } else {
                    String imgUrl = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + msg.imgUrl;
                    RequestOptions requestOptions = new RequestOptions();
                    requestOptions.override(180,180).error(R.drawable.broken_image ).centerCrop();
                    Glide.with(ConversationSetPictureActivity.this).load(imgUrl).apply(requestOptions).into(holds.imageView);
                }
            } else {
                String imgUrl = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + msg.imgUrl;
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.override(180,180).error(R.drawable.broken_image ).centerCrop();
                Glide.with(ConversationSetPictureActivity.this).load(imgUrl).apply(requestOptions).into(holds.imageView);
            }
            return view;
        }

        @Override
        public long getHeaderId(int position) {
            // The header id is the bean's section, so beans with the same month title share one
            // header.
            return msgDatas.get(position).section;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            Hold hold = null;
            // A header view is inflated once, and its holder is stored as the tag and reused on
            // later calls.
            if (convertView == null) {
                convertView = View.inflate(ConversationSetPictureActivity.this, R.layout.grid_stick_head, null);
                hold = new Hold();
                hold.tipText = (TextView) convertView.findViewById(R.id.header);
                convertView.setTag(hold);
            }
            else {
                hold = (Hold) convertView.getTag();
            }
            MessageBean msgTitle = msgDatas.get(position);
            hold.tipText.setText(msgTitle.titleTag);
            return convertView;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through finish so that the slide-out animation also runs there.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    @Override
    public void finish() {
        super.finish();
        // The transition is overridden right after super.finish so the screen slides out to the
        // right.
        overridePendingTransition(R.anim.push_right_in,
                R.anim.push_right_out);
    }

    /**
     * These lifecycle overrides only wrap the superclass calls with NBS instrumentation begin and
     * end hooks.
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
