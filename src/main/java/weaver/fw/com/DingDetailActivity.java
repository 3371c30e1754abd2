/*
 * Shows one ding message and its replies. The message arrives in the "Replay_item" extra and
 * becomes row 0 of allData, and ReplyAdapter lists the replies below it. Each load makes two
 * chained IQ GET calls through XmppClient: getDingConfirmDetail fills confirmInfo, then
 * getDingReplyDetail returns a page of replies. That page either replaces the rows after the
 * header (top refresh) or is appended to them (load more), and isLoading keeps a second load from
 * starting until the reply call answers. A "Ding_Reply_Update_Tag" broadcast restarts the list's
 * refresh, and result code 1001 from the reply editor re-checks whether the ding still exists.
 * Only the ding's sender gets a delete icon, which removes the ding on the server and closes the
 * screen.
 */
package weaver.fw.com;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.google.gson.Gson;
import com.zalmevel.platform.adapter.SwipeBaseAdapter;
import com.zalmevel.platform.bean.BiDaInfo;
import com.zalmevel.platform.bean.BiDaVo;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.util.TopMenuManager;
import com.zalmevel.platform.widget.PullRefreshAndBottomLoadListView;
import com.zalmevel.platform.widget.RefreshableListView;
import com.zalmevel.platform.xmpp.OnMessageSendStatueCallBack;
import com.zalmevel.platform.xmpp.XmppClient;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.widget.AlertDialog;
import com.talrilia.imkit.widget.AsyncImageView;
import com.talrilia.imkit.widget.RoundText;

import io.reactivex.functions.Consumer;
import io.rong.imlib.model.UserInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.packet.IQ;
import org.json.JSONObject;

import weaver.fw.com.Rx2Utils.RxBindingUtils;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Acts as the refresh listener, load-more listener and load-exception listener of its own list
 * view, so pull-to-refresh and bottom loading both come back to loadData on this activity.
 */
public class DingDetailActivity extends BaseActivity implements RefreshableListView.OnRefreshListener, PullRefreshAndBottomLoadListView.OnLoadMoreListener,
        PullRefreshAndBottomLoadListView.OnLoadMoreDataListenerException {
    private PullRefreshAndBottomLoadListView list_view;
    private View headView;
    private ReplyAdapter adapter;
    private boolean isEditReplyBack = false;
    /**
     * Sent as the "pageSize" request value. The page-full check in requestConfirmTxt compares
     * against the literal 10, which matches this value.
     */
    private int pageSize = 10;
    /**
     * Reused parameter map for the getDingConfirmDetail request. It is cleared and refilled on
     * every loadData call.
     */
    private Map<String, String> requestIds;
    /**
     * Reused parameter map for the getDingReplyDetail request. It is cleared and refilled on every
     * requestConfirmTxt call.
     */
    private Map<String, String> ids;
    /**
     * Total reply count as the server reports it, shown in the header row. It is null until the
     * first reply page has been parsed.
     */
    private String totalCount;
    /**
     * Set when loadData starts a request chain and cleared only in the reply request's callbacks.
     * Any refresh or load-more that comes in meanwhile is ignored.
     */
    private boolean isLoading;
    /**
     * The ding shown by this screen. Its dingId drives every request, and it is always re-inserted
     * at index 0 of allData on a top refresh.
     */
    private BiDaInfo replay_item;
    /**
     * Confirmation data parsed from getDingConfirmDetail. initTitle reads its confirmed and
     * unconfirmed user id lists to draw the progress bar and the check mark.
     */
    private BiDaInfo confirmInfo;
    /**
     * Holds only the most recently fetched page, since each response replaces it. Its last entry's
     * operateDate gives the lastTime for the next page.
     */
    private List<BiDaInfo> listDatas = new ArrayList<>();
    /**
     * Backing list of the adapter: index 0 is the ding itself (type "1") and every later entry is
     * a reply. Every adapter method indexes into this list.
     */
    private List<BiDaInfo> allData = new ArrayList();
    private View bottom_layout;
    private ImageView iv_delete;
    private View tv_dele_tip;

    /**
     * 是否有下一页
     */
    private boolean hasNext = true;

    /**
     * 当前页数
     */
    private int pageIndex = 1;

    /**
     * 每页数据量
     */
    private int loadCount = 10;


    /**
     * 当前索引
     */
    private int currentIndex = 1;

    /**
     * Request code for the reply editor. onActivityResult checks only the result code (1001), not
     * this value.
     */
    private static final int DING_EDIT_REPLE = 2424;
    /**
     * Kept so onDestroy can unregister the same receiver instance.
     */
    private ReplyTagBroadcast updateReplyTagreceiver = null;
    private String replay_time;
    private String replay_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before any findViewById call below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ding_detail);

        ((TextView) findViewById(R.id.feed_back_btn)).setText(LanguageUtil.getText(DingDetailActivity.this, "doc_feedback_writting1"));
        IntentFilter intentFilter = new IntentFilter("Ding_Reply_Update_Tag");
        updateReplyTagreceiver = new DingDetailActivity.ReplyTagBroadcast();
        // Registered with a permission named after the app package, so only senders holding that
        // permission can deliver the refresh broadcast.
        registerReceiver(updateReplyTagreceiver, intentFilter, WeaverApplication.application.getPackageName() + ".permission.broadcast", null);
        ((TextView) findViewById(R.id.tv_title)).setText(LanguageUtil.getText(this, "detail1"));
        // Required extra: the rest of onCreate dereferences replay_item without a null check.
        replay_item = (BiDaInfo) getIntent().getSerializableExtra("Replay_item");
        tv_dele_tip = findViewById(R.id.tv_dele_tip);
        bottom_layout = findViewById(R.id.bottom_layout);
        // An empty dingId is treated as a removed ding: the deletion tip replaces the reply bar.
        // loadData also returns early for this case, so no request is made.
        if (StringUtils.isEmpty(replay_item.getDingId())) {
            tv_dele_tip.setVisibility(View.VISIBLE);
            bottom_layout.setVisibility(View.GONE);
        } else {
            tv_dele_tip.setVisibility(View.GONE);
            bottom_layout.setVisibility(View.VISIBLE);
        }
        // Type "1" makes the adapter draw this entry with the title layout instead of the reply
        // layout.
        replay_item.setType("1");
        allData.add(replay_item);
        Log.e("ding_detail_oncreate", replay_item.getSendId() + "==");
        list_view = (PullRefreshAndBottomLoadListView) findViewById(R.id.list_view);
        // Load-more stays off until the first reply page shows whether more pages exist.
        list_view.setHasNext(false);
        headView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.top_more_list_head, null);

        headView.setBackgroundColor(DingDetailActivity.this.getResources().getColor(R.color.grey8));

        list_view.setonRefreshListener(this);
        list_view.setOnLoadMoreListener(this);
        list_view.setLoadMoreDataListenerException(this);
        // The first load counts as a top refresh, so pageIndex starts at 1 and allData is rebuilt
        // around replay_item.
        loadData(replay_item.getDingId(), true);
        iv_delete = (ImageView) findViewById(R.id.iv_right);
        // Runs after iv_delete is looked up, because showDeleteView configures that view.
        showDeleteView();
        // Clicks on the reply bar open the editor, and a one-second window is passed to
        // RxBindingUtils. The editor gets the ding id, the sender id and the content, and its
        // result comes back to onActivityResult.
        RxBindingUtils.setViewClicks(bottom_layout, 1, TimeUnit.SECONDS, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                Intent intent = new Intent(DingDetailActivity.this, DingReplyEditActivity.class);
                intent.putExtra("dingID", replay_item.getDingId());
                intent.putExtra("sendID", replay_item.getSendId());
                intent.putExtra("content", replay_item.getContent());
                startActivityForResult(intent, DING_EDIT_REPLE);
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Picks a black tint for bright colours and a white tint for dark ones, using isLowRGB as the
     * test.
     */
    private void setImageViewBackground(int color  ){
        try{
            if(isLowRGB(color)){
                iv_delete.setColorFilter(Color.BLACK);
            }else{
                iv_delete.setColorFilter(Color.WHITE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Computes weighted brightness as 0.299 R + 0.587 G + 0.114 B, truncated to int, and returns
     * true when it is 125 or more. Pure green gives 149 (true) and pure red gives 76 (false).
     */
    public static boolean isLowRGB(int pColor) {
        int r = Color.red(pColor);
        int g = Color.green(pColor);
        int b = Color.blue(pColor);

        int brightness = (int) (r * 0.299 + g * 0.587 + b * 0.114);
        return brightness >= 125;
    }
    /**
     * Shows the delete icon only when the ding's sender id equals the logged-in user's id. For any
     * other user the icon keeps its layout state and gets no click handler.
     */
    private void showDeleteView() {

        if (replay_item != null && replay_item.getSendId().equals(WeaverApplication.config.contacts.userId)) {
            iv_delete.setVisibility(View.VISIBLE);
            iv_delete.setImageResource(R.drawable.delete_muti);

            try {
                // Tints the icon with the navigation button colour. If that string cannot be
                // parsed, Color.parseColor throws and the catch falls back to white.
                int res = Color.parseColor(TopMenuManager.getManager().getNav_btn_color());
                iv_delete.setColorFilter(res);
            } catch (Exception e) {
                e.printStackTrace();
                iv_delete.setColorFilter(Color.WHITE);
            }

            // Padding is in pixels and shrinks the drawable inside the icon's bounds.
            iv_delete.setPadding(45, 45, 45, 45);
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog dialog = new AlertDialog(DingDetailActivity.this).builder();
                    dialog.setTitle(LanguageUtil.getText(DingDetailActivity.this, "sure_delete_ding"));
                    dialog.setMsg(LanguageUtil.getText(DingDetailActivity.this, "bing_show_text"));
                    dialog.setCancelable(true);
                    dialog.setNegativeButton(LanguageUtil.getText(DingDetailActivity.this, "cancel"), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                        }
                    });
                    dialog.setPositiveButton(LanguageUtil.getText(DingDetailActivity.this, "delete"), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // The callable only starts the XMPP delete and returns null at once.
                            // The outcome is handled in the XMPP callback, which finishes the
                            // screen on success or shows "delete_failed". The task's own result
                            // and error callbacks do nothing.
                            EMobileTask.doAsync(DingDetailActivity.this, null, DingDetailActivity.this.getString(R.string.processing), new Callable<Boolean>() {

                                @Override
                                public Boolean call() throws Exception {
                                    XmppClient nClient = XmppClient.getInstance();
                                    nClient.deleteDing(replay_item.getDingId(), new OnMessageSendStatueCallBack() {
                                        @Override
                                        public void onScuccess(String msg, Object obj) {
                                            DingDetailActivity.this.finish();
                                        }

                                        @Override
                                        public void onFailed(String msg, Object obj) {
                                            DisplayToast(LanguageUtil.getText(DingDetailActivity.this, "delete_failed"));
                                        }
                                    });
                                    return null;
                                }
                            }, new Callback<Boolean>() {
                                @Override
                                public void onCallback(Boolean result) {


                                }
                            }, new Callback<Exception>() {
                                @Override
                                public void onCallback(Exception exception) {

                                }
                            }, true, true);

                        }
                    });
                    // 显示
                    dialog.show();

                }
            });

        }
    }

    @Override
    public void loadMore() {

        // Not a top refresh, so requestConfirmTxt keeps pageIndex and appends the next page to
        // allData.
        loadData(replay_item.getDingId(), false);
    }

    @Override
    public void onRefresh() {
        // A top refresh resets pageIndex to 1 and rebuilds allData from the ding plus the first
        // page.
        loadData(replay_item.getDingId(), true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1001 re-fetches the ding to check it still exists. An answer whose content,
        // id and messageid are all empty is treated as deleted: the tip is shown and the reply bar
        // and list are hidden.
        if (resultCode == 1001) {
            //请求数据
            XmppClient client = XmppClient.getInstance();
            client.getDingDetailById(replay_item.getDingId(), new OnMessageSendStatueCallBack() {
                @Override
                public void onScuccess(String msg, Object obj) {
                    JSONObject jsonObject = (JSONObject) obj;
                    String content = ActivityUtil.getDataFromJson(jsonObject, "content");
                    String id = ActivityUtil.getDataFromJson(jsonObject, "id");
                    String messageid = ActivityUtil.getDataFromJson(jsonObject, "messageid");
                    if (StringUtils.isEmpty(content)
                            && StringUtils.isEmpty(id)
                            && StringUtils.isEmpty(messageid)) {
                        tv_dele_tip.setVisibility(View.VISIBLE);
                        bottom_layout.setVisibility(View.GONE);
                        list_view.setVisibility(View.GONE);
                    } else {
                        tv_dele_tip.setVisibility(View.GONE);
                        bottom_layout.setVisibility(View.VISIBLE);
                        list_view.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailed(String msg, Object obj) {

                }
            });
        }
    }

    private void loadData(String dingId, boolean isTopRefresh) {

        // An empty or null argument falls back to the ding's own id. If that is empty too, the
        // next check stops the load.
        if (TextUtils.isEmpty(dingId) || null == dingId) {
            dingId = replay_item.getDingId();
        }

        if (StringUtils.isEmpty(dingId)) {
            return;
        }

        // Drops the call while a previous chain is still waiting for its reply page.
        if (isLoading) {

            return;
        }
        isLoading = true;
        if (requestIds == null) {
            requestIds = new HashMap<>();
        }
        requestIds.clear();
        requestIds.put("method", "getDingConfirmDetail");
        requestIds.put("dingId", dingId);

        // A final copy is needed because the anonymous callback below captures it.
        final String id = dingId;
        XmppClient.getInstance().getMessageNewReadCountFromOpenFire(new OnMessageSendStatueCallBack() {
            @Override
            public void onScuccess(String msg, Object obj) {
                JSONObject jsonObject = (JSONObject) obj;
                Gson gson = new Gson();
                // The whole JSON answer is mapped onto BiDaInfo by Gson, so the confirmation lists
                // are read from matching field names.
                confirmInfo = gson.fromJson(jsonObject.toString(), BiDaInfo.class);
                // The reply page is requested only after confirmation data has arrived, so
                // confirmInfo is set before the adapter first renders the header.
                requestConfirmTxt(id, isTopRefresh);
            }

            @Override
            public void onFailed(String msg, Object obj) {
                // Failure of the first request closes the screen after the toast. The reply
                // request is never sent in this case.
                Toast.makeText(DingDetailActivity.this, LanguageUtil.getText(DingDetailActivity.this, "request_failed"), Toast.LENGTH_SHORT).show();
                finish();
            }
        }, requestIds, IQ.Type.GET);
    }

    private void requestConfirmTxt(String dingId, boolean isTopRefresh) {
        if (ids == null) {
            ids = new HashMap<>();
        }
        ids.clear();
        ids.put("method", "getDingReplyDetail");
        // A top refresh always restarts paging from the first page.
        if (isTopRefresh) {
            pageIndex = 1;
        }
        if (pageIndex == 1) {
            Date date = new Date();
            // On the first page lastTime is the current epoch milliseconds doubled, so it lies
            // later than any real reply time. At now = 1,000,000 ms it sends "2000000".
            long time = date.getTime() * 2L;
            ids.put("lastTime", time + "");
        } else {
            int size = listDatas.size();
            // Later pages continue from the operateDate of the last reply in the previous page.
            // That value must be non-empty, because otherwise listDatas.get(size - 1) has no entry
            // to read.
            String operateDate = listDatas.get(size - 1).getOperateDate();
            try {
                // dateToStamp parses the date with the device's default time zone. If parsing
                // fails, lastTime is left out of the request.
                ids.put("lastTime", dateToStamp(operateDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        ids.put("dingId", dingId);
        ids.put("pageSize", pageSize + "");


        XmppClient nClient = XmppClient.getInstance();
        nClient.getMessageNewReadCountFromOpenFire(new OnMessageSendStatueCallBack() {
            @Override
            public void onScuccess(String msg, Object obj) {
                // The adapter is set on the first successful response. It reads allData directly, so
                // it shows everything loaded so far.
                if (adapter == null) {
                    adapter = new ReplyAdapter();
                    list_view.setAdapter(adapter);
                }
                JSONObject jsonObject = (JSONObject) obj;
                Gson gson = new Gson();
                BiDaVo biDaVo = gson.fromJson(jsonObject.toString(), BiDaVo.class);

                if (biDaVo != null) {
                    // Keeps the server's total for the header text, independent of how many
                    // replies have been loaded.
                    totalCount = biDaVo.getDingReplyCount();
                }
                List<BiDaInfo> dingReplyList = biDaVo.getDingReplyList();
                listDatas.clear();
                // listDatas now holds only this page, or an empty list when the page is missing.
                listDatas = dingReplyList != null ? dingReplyList : new ArrayList<BiDaInfo>();
                // An empty page ends paging. pageIndex is not advanced, and the existing rows and
                // adapter are left as they were.
                if (dingReplyList == null || dingReplyList.size() == 0) {
                    list_view.setHasNext(false);
                    isLoading = false;

                } else {
                    // A page with fewer than 10 replies is taken as the last one. For example, 7
                    // replies turns load-more off, while exactly 10 keeps it on.
                    if (dingReplyList.size() < 10) {
                        list_view.setHasNext(false);
                    } else {
                        list_view.setHasNext(true);

                    }
                    if (!allData.contains(listDatas)) {
                        // A top refresh rebuilds the list as the header plus this page. Load more
                        // only appends, so row 0 stays the ding.
                        if (isTopRefresh) {
                            allData.clear();
                            allData.add(replay_item);
                            allData.addAll(listDatas);
                        } else {
                            allData.addAll(listDatas);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    headView.setVisibility(View.GONE);
                    isLoading = false;
                    // Advanced only after a non-empty page, so the next load-more sends the
                    // lastTime of this page's last reply.
                    pageIndex++;
                }
                // The list view's own loading flag and refresh indicator are reset on both empty
                // and non-empty pages.
                list_view.isLoading = false;
                list_view.onRefreshComplete();
            }

            @Override
            public void onFailed(String msg, Object obj) {
                // Both loading flags are cleared on failure, so a later refresh or load-more can
                // try again.
                isLoading = false;
                list_view.isLoading = false;
                list_view.onRefreshComplete();
                Toast.makeText(DingDetailActivity.this, LanguageUtil.getText(DingDetailActivity.this, "request_failed"), Toast.LENGTH_SHORT).show();
            }
        }, ids, IQ.Type.GET);
    }

    // 用原始消息填充头部视图
    private void initHeadView(View view) {
        RelativeLayout reply_state_layout = (RelativeLayout) view.findViewById(R.id.reply_state_layout);
        TextView all_sure = (TextView) view.findViewById(R.id.all_sure);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView reply_text_num = (TextView) view.findViewById(R.id.reply_text_num);
        ImageView all_sure_image = (ImageView) view.findViewById(R.id.all_sure_image);
        ProgressBar progress = (ProgressBar) view.findViewById(R.id.progress);
        TextView user_time = (TextView) view.findViewById(R.id.user_time);
        title.setText(replay_item.getContent());
        String ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
        // User info is looked up by the ding's user id joined with the stored "ryudid" preference
        // value by "|". No name or time is set when the cache has no entry.
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(replay_item.getUserId() + "|" + ryudid);
        if (userInfo != null) {
            user_time.setText(userInfo.getName() + "  " + replay_item.getOperateDate());
        }
        reply_state_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DingDetailActivity.this, DingSureDetailActivity.class);
                intent.putExtra("Service_ding_msg_id", replay_item.getDingId());
                startActivity(intent);
            }
        });
        // Only the sender sees confirmation progress. Everyone else gets the check image and no
        // progress row.
        if (StringUtils.isNotEmpty(replay_item.getSendId()) && replay_item.getSendId().equals(MessageUtils.getCurrentUserIdNotContainsUid())) {
            // getUnConfirmCount must hold decimal integer text for Integer.parseInt. Zero means
            // everyone has confirmed.
            if (Integer.parseInt(replay_item.getUnConfirmCount()) == 0) {
                reply_state_layout.setVisibility(View.GONE);
                all_sure.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
            } else {
                progress.setVisibility(View.VISIBLE);
                if (confirmInfo != null) {
                    // Both id lists are bracketed strings. Stripping the first and last characters
                    // and splitting on commas counts entries, so "[a,b,c]" gives 3.
                    String[] str = confirmInfo.getUnConfirmUserIds().substring(1, confirmInfo.getUnConfirmUserIds().length() - 1).split(",");
                    String[] shr = confirmInfo.getConfirmUserIds().substring(1, confirmInfo.getConfirmUserIds().length() - 1).split(",");
                    int small = 0;
                    int big = 0;
                    if (confirmInfo.getConfirmUserIds() != null) {
                        small = shr.length;
                    }
                    if (confirmInfo.getUnConfirmUserIds() != null) {
                        big = str.length;
                    }
                    int sum = small + big;
                    progress.setMax(sum);
                    progress.setProgress(small);
                    reply_text_num.setText(big + " " + LanguageUtil.getText(this, "person") + " " + LanguageUtil.getText(this, "unconfirmed") + "(" + LanguageUtil.getText(this, "total") + sum + " " + LanguageUtil.getText(this, "person") + ")");
                }
            }
        } else {
            reply_state_layout.setVisibility(View.GONE);
            all_sure_image.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Two row types: type 1 draws the ding itself with ding_detail_list_head, and type 0 draws
     * each reply with reply_content. A recycled convertView therefore always carries a Holder
     * filled for its own layout.
     */
    class ReplyAdapter extends SwipeBaseAdapter {

        @Override
        public int getViewTypeCount() {

            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Only the entry whose type is "1" gets the title layout. Replies from the server keep
            // whatever type they carry, and anything other than "1" is drawn as a reply.
            if ("1".equals(allData.get(position).getType())) {
                return 1;
            } else {
                return 0;
            }


        }

        @Override
        public int getCount() {
            return allData.size();
        }

        @Override
        public Object getItem(int position) {
            return allData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so an id refers to a different entry after allData is
            // rebuilt.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            int type = getItemViewType(position);
            Holder holder = null;
            // A new Holder is filled only with the views of the layout for this type. The other
            // type's fields stay null.
            if (convertView == null) {
                holder = new Holder();

                switch (type) {
                    case 0: {
                        convertView = View.inflate(DingDetailActivity.this, R.layout.reply_content, null);
                        holder.user_head = (AsyncImageView) convertView.findViewById(R.id.user_head);
                        holder.head_text = (RoundText) convertView.findViewById(R.id.head_text);
                        holder.reply_name = (TextView) convertView.findViewById(R.id.reply_name);
                        holder.reply_content = (TextView) convertView.findViewById(R.id.reply_content);
                        holder.reply_time = (TextView) convertView.findViewById(R.id.reply_time);
                        holder.line = convertView.findViewById(R.id.line);
                    }
                    break;
                    case 1: {

                        convertView = View.inflate(DingDetailActivity.this, R.layout.ding_detail_list_head, null);
                        holder.reply_state_layout = (RelativeLayout) convertView.findViewById(R.id.reply_state_layout);
                        holder.all_sure = (TextView) convertView.findViewById(R.id.all_sure);
                        holder.title = (TextView) convertView.findViewById(R.id.title);
                        holder.reply_text_num = (TextView) convertView.findViewById(R.id.reply_text_num);
                        holder.all_sure_image = (ImageView) convertView.findViewById(R.id.all_sure_image);
                        holder.all_reply_count = (TextView) convertView.findViewById(R.id.all_reply_count);
                        holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
                        holder.user_time = (TextView) convertView.findViewById(R.id.user_time);

                    }
                    break;

                }
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();

            }
            switch (type) {
                case 0: {  //回复
                    initReply(position, holder);

                }
                break;
                case 1: {  //标题
                    initTitle(position, holder);
                }
                break;

            }

            return convertView;
        }

        private void initTitle(final int position, Holder holder) {
            holder.reply_text_num.setVisibility(View.GONE);

            // The content is captured in a final local so the long-press copy uses the text bound
            // at this position.
            final String content = allData.get(position).getContent();
            holder.title.setText(content);
            holder.title.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(content);
                    Toast.makeText(DingDetailActivity.this, LanguageUtil.getText(DingDetailActivity.this, "copy_success"), Toast.LENGTH_SHORT).show();
                    // Returning false leaves the long press unconsumed after copying to the
                    // clipboard.
                    return false;
                }
            });
            String ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(allData.get(position).getSendId() + "|" + ryudid);

            if (userInfo != null) {

                holder.user_time.setText(userInfo.getName() + "  " + allData.get(position).getOperateDate());
            }

            holder.reply_state_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DingDetailActivity.this, DingSureDetailActivity.class);
                    intent.putExtra("Service_ding_msg_id", allData.get(position).getDingId());
                    startActivity(intent);
                }
            });
            // Progress is shown only when the ding was sent by the current user, as given by
            // ActivityUtil.getUserId.
            if (StringUtils.isNotEmpty(allData.get(position).getSendId()) && allData.get(position).getSendId().equals(ActivityUtil.getUserId())) {

                if (Integer.parseInt(allData.get(position).getUnConfirmCount()) == 0) {
                    holder.reply_state_layout.setVisibility(View.GONE);
                    holder.all_sure.setVisibility(View.VISIBLE);
                    holder.progress.setVisibility(View.GONE);

                } else {
                    //未全部确认
                    holder.reply_text_num.setVisibility(View.VISIBLE);
                    holder.progress.setVisibility(View.VISIBLE);
                    // Stays hidden until confirmInfo has been loaded by loadData.
                    if (confirmInfo != null) {
                        String[] str = null, shr = null;
                        if (confirmInfo != null && confirmInfo.getUnConfirmUserIds() != null) {
                            // Drops the surrounding brackets, then removes spaces before
                            // splitting. "[]" becomes "" and leaves str null, so the count is 0
                            // and not 1.
                            String str1 = confirmInfo.getUnConfirmUserIds().substring(1, confirmInfo.getUnConfirmUserIds().length() - 1);
                            if (str1.length() > 0) {
                                str = str1.replace(" ", "").split(",");
                            }
                        }
                        if (confirmInfo != null && confirmInfo.getConfirmUserIds() != null) {
                            String shr1 = confirmInfo.getConfirmUserIds().substring(1, confirmInfo.getConfirmUserIds().length() - 1);
                            if (shr1.length() > 0) {
                                shr = shr1.replace(" ", "").split(",");
                            }
                        }
                        int small = 0;
                        int big = 0;
                        if (shr != null) {
                            small = shr.length;
                        }
                        if (str != null) {
                            big = str.length;
                        }
                        // For example, 2 confirmed and 3 unconfirmed set the bar's max to 5 and
                        // its progress to 2, and the text reads "3 unconfirmed(total5 person)"
                        // with the localized words.
                        int sum = small + big;
                        holder.progress.setMax(sum);
                        holder.progress.setProgress(small);
                        holder.reply_text_num.setText((big + " " + LanguageUtil.getText(DingDetailActivity.this, "unconfirmed")) + "(" + LanguageUtil.getText(DingDetailActivity.this, "total") + sum + " " + LanguageUtil.getText(DingDetailActivity.this, "person") + ")");
                    }
                }

            } else {
                holder.reply_state_layout.setVisibility(View.GONE);
                // For non-senders the check image appears only when someone has confirmed and the
                // current user's id is among the confirmed ids.
                if (Integer.parseInt(allData.get(position).getConfirmCount()) == 0) {
                    holder.all_sure_image.setVisibility(View.GONE);
                } else {
                    boolean isSure = false;
                    if (confirmInfo != null && confirmInfo.getConfirmUserIds() != null) {
                        String UserIds = confirmInfo.getConfirmUserIds();
                        // Removes brackets and spaces before splitting, so "[7|ab, 8]" yields
                        // "7|ab" and "8".
                        String[] userids = UserIds.replace("[", "").replace("]", "").replace(" ", "").split(",");
                        for (String userid : userids) {
                            // An entry counts as the current user either when it matches the id
                            // exactly, ignoring case, or when it starts with the id followed by
                            // "|". With user id 7, "7|ab" matches but "70" does not.
                            if (userid.startsWith(WeaverApplication.config.contacts.userId + "|") || userid.equalsIgnoreCase(WeaverApplication.config.contacts.userId)) {
                                isSure = true;
                                break;
                            }
                        }
                        if (isSure) {
                            holder.all_sure_image.setVisibility(View.VISIBLE);
                        } else {
                            holder.all_sure_image.setVisibility(View.GONE);
                        }
                    } else
                    {
                        holder.all_sure_image.setVisibility(View.GONE);
                    }

                }
            }
            // With no replies loaded, "no_reply" is shown, otherwise the total count reported by
            // the server.
            if (allData.size() <= 1) {
                holder.all_reply_count.setText(LanguageUtil.getText(DingDetailActivity.this, "no_reply"));
            } else {
                holder.all_reply_count.setText((LanguageUtil.getText(DingDetailActivity.this, "total") + totalCount + " " + LanguageUtil.getText(DingDetailActivity.this, "reply")));

            }

        }

        private void initReply(int position, Holder holder) {
            if (position == allData.size()) {
                holder.line.setVisibility(View.VISIBLE);
            } else {
                holder.line.setVisibility(View.GONE);

            }
            // With at most one reply in the latest page, the divider is always shown.
            if (listDatas.size() <= 1) {
                holder.line.setVisibility(View.VISIBLE);

            }
            BiDaInfo allBiDaInfo = allData.get(position);

            String ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
            // The avatar and name come from the cached user info keyed by the reply's user id plus
            // "|" plus the stored "ryudid" value.
            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(allBiDaInfo.getUserId() + "|" + ryudid);
            // Both avatar views are hidden first so a recycled row does not keep the previous
            // reply's avatar.
            holder.user_head.setVisibility(View.GONE);
            holder.head_text.setVisibility(View.GONE);
            // A non-empty portrait URI shows the image. head_text is made INVISIBLE rather than
            // GONE, so it still takes up layout space.
            if (userInfo != null && userInfo.getPortraitUri() != null && !TextUtils.isEmpty(userInfo.getPortraitUri().toString())) {
                holder.user_head.setVisibility(View.VISIBLE);
                holder.head_text.setVisibility(View.INVISIBLE);
                holder.user_head.setAvatar(userInfo.getPortraitUri().toString(), R.drawable.rc_default_portrait);
            } else if (userInfo != null) {
                holder.user_head.setVisibility(View.GONE);
                holder.head_text.setVisibility(View.VISIBLE);
                // A preset short name with its colour wins. Otherwise a name longer than two
                // characters is cut to its last two, so "Li Ming" gives "ng", and shorter names
                // are shown whole.
                if (StringUtils.isNotEmpty(userInfo.default_show_name)) {
                    holder.head_text.setText(userInfo.default_show_name);
                    holder.head_text.setBackgroundColor(userInfo.default_show_color);

                } else if (StringUtils.isNotEmpty(userInfo.getName()) && userInfo.getName().length() > 2) {
                    String subname = userInfo.getName().substring(userInfo.getName().length() - 2, userInfo.getName().length());
                    holder.head_text.setText(subname);
                } else {
                    holder.head_text.setText(userInfo.getName());
                }
            } else {
                // With no cached user info, the default portrait is shown and the name field keeps
                // whatever the recycled row last held.
                holder.user_head.setVisibility(View.VISIBLE);
                holder.head_text.setVisibility(View.GONE);
                holder.user_head.setAvatar(null, R.drawable.rc_default_portrait);
            }
            if (userInfo != null) {
                holder.reply_name.setText(userInfo.getName());
            }
            holder.reply_time.setText(allBiDaInfo.getOperateDate());
            holder.reply_content.setText(allBiDaInfo.getContent());

        }

        /**
         * Caches one row's views so getView can rebind a recycled convertView without further
         * lookups. Only the fields of that row's layout are non-null.
         */
        class Holder {
            //头像
            AsyncImageView user_head;
            //回复名字
            TextView reply_name;
            TextView reply_time;
            TextView reply_content;

            TextView all_sure;
            ImageView all_sure_image;
            ProgressBar progress;
            TextView reply_text_num;
            RelativeLayout reply_state_layout;
            TextView title;
            TextView all_reply_count;
            TextView user_time;
            RoundText head_text;
            View line;


        }


    }

    /**
     * Listens for "Ding_Reply_Update_Tag" and restarts the list's refresh. The "service_ding_id"
     * extra is only logged, so every broadcast refreshes this screen whatever ding it names.
     */
    private class ReplyTagBroadcast extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {

                String msgId = null;
                try {
                    msgId = intent.getStringExtra("service_ding_id");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e("ding_detail_broadcast", msgId + "==");

                // Marks that the refresh came from a reply update before driving the list view
                // into its refreshing state.
                isEditReplyBack = true;
                list_view.onRefreshStart();
                list_view.onRefresh();
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. The try keeps onDestroy from crashing in that case.
        try {
            if (updateReplyTagreceiver != null) {
                unregisterReceiver(updateReplyTagreceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    //将时间转换为时间戳
    public String dateToStamp(String s) throws ParseException {
        String res;
        // Expects "yyyy-MM-dd HH:mm:ss" in the default time zone and throws ParseException
        // otherwise. "2020-01-01 00:00:00" yields that instant's epoch milliseconds as text.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = simpleDateFormat.parse(s);
        long ts = date.getTime();
        res = String.valueOf(ts);
        return res;
    }


    @Override
    public void moreDataException(Exception e) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key handling, including back, is left to BaseActivity.
        return super.onKeyDown(keyCode, event);

    }

}
