/*
 * Shows a paged, pull-to-refresh list of ding items for one tab (all, sent or received, chosen by
 * the position argument) and lets the user confirm items. loadData builds a request map, sends it
 * through the XMPP client, parses the JSON reply with Gson, and then, on the UI thread, merges the
 * page into allData, the list the adapter draws. A refresh starts again from page one, while
 * load-more pages backwards from the operate date of the last item fetched. A broadcast or a bus
 * event clears the list and restarts the refresh, except once right after this fragment's own
 * confirm, when isSureTag swallows that one trigger. Each row's layout depends on whether the
 * current user sent the item, on its confirm value and on its count fields.
 */
package weaver.fw.com.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.adapter.SwipeBaseAdapter;
import com.zalmevel.platform.bean.BiDaInfo;
import com.zalmevel.platform.bean.BiDaVo;
import com.zalmevel.platform.fragment.BaseFragment;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.widget.PullRefreshAndBottomLoadListView;
import com.zalmevel.platform.widget.RefreshableListView;
import com.zalmevel.platform.xmpp.OnMessageSendStatueCallBack;
import com.zalmevel.platform.xmpp.XmppClient;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.Event;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.IQ;
import org.json.JSONObject;

import weaver.fw.com.DingDetailActivity;
import weaver.fw.com.DingSureDetailActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * The list view calls back into onRefresh and loadMore, and both lead to loadData. The load-more
 * exception callback is left empty.
 */
public class DingListFragment extends BaseFragment implements RefreshableListView.OnRefreshListener,
        PullRefreshAndBottomLoadListView.OnLoadMoreListener, PullRefreshAndBottomLoadListView.OnLoadMoreDataListenerException {
    public NBSTraceUnit _nbs_trace;
    /**
     * Key under which newInstance stores the tab index, which onCreate reads back.
     */
    private static final String ARG_POSITION = "position";
    private PullRefreshAndBottomLoadListView list_view;
    private RelativeLayout rl_no_data;
    /**
     * Tab index that loadData maps to a filter: 0 is "all", 1 is "send" and 2 is "receive".
     */
    private int position;
    private DingAdapter adapter;
    private int pageNum = 1;
    /**
     * Sent to the server as pageSize. The has-next check in loadData compares against a literal
     * 10, so the two only agree while this value stays 10.
     */
    private int pageSize = 10;
    /**
     * A value of 1 makes the next request fetch the newest page. It is reset to 1 on refresh and
     * only goes up after a non-empty reply.
     */
    private int pageIndex = 1;
    private int loadCount = 10;
    /**
     * Request parameter map. It is reused and cleared on every load, so no key carries over from
     * the previous request.
     */
    private Map<String, String> ids;
    /**
     * 是否正在加载
     */
    private boolean isLoading;
    private ReplyTagBroadcast updateReplyTagreceiver;
    private DingUpdateBroadCast dingUpdateReciver;
    private String sendOrReceive;
    /**
     * Ding id whose row shows the reply tag. It is set by ReplyTagBroadcast and compared in
     * getView.
     */
    private String service_ding_id;
    /**
     * Set to true after this fragment confirms an item. The next reload trigger (bus event or
     * update broadcast) only resets it instead of reloading.
     */
    private boolean isSureTag = false;
    private boolean hasNext = true;
    /**
     * Builds the fragment with its tab index in the arguments, so the index is restored when the
     * system recreates the fragment.
     */
    public static DingListFragment newInstance(int position) {
        DingListFragment fragment = new DingListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The tracing calls wrap the real work, so the trace covers super.onCreate and the
        // registrations.
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            position = getArguments().getInt(ARG_POSITION);
        }
        // This receiver is registered with the package's broadcast permission, so only senders
        // holding that permission can deliver the reply-tag broadcast.
        IntentFilter intentFilter = new IntentFilter("Ding_Reply_Update_Tag");
        updateReplyTagreceiver = new ReplyTagBroadcast();
        getActivity().registerReceiver(updateReplyTagreceiver, intentFilter, WeaverApplication.application.getPackageName() + ".permission.broadcast", null);
        IntentFilter dingUpdateFilter = new IntentFilter("Ding_Updata_tag");
        dingUpdateReciver = new DingUpdateBroadCast();
        // The update broadcast goes through the local broadcast manager, so only senders in this
        // process can reach it.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(dingUpdateReciver, dingUpdateFilter);
        // A failed bus registration is only printed, so the list still works but will not react to
        // delete events.
        try {
            RongContext.getInstance().getEventBus().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    /**
     * Load-more keeps pageIndex, so the request uses the last fetched item's date as its cutoff.
     */
    @Override
    public void loadMore() {
        loadData(false);
    }

    @Override
    public void onRefresh() {
        loadData(true);
    }
 //监听通知类型的删除数据
    public void onEventMainThread(Event.NotifyBidaDeleteEvent event) {
        // Clears the rows and redraws at once, then starts the list view's refresh. When isSureTag
        // is set, this trigger is consumed instead of reloading.
        if (!isSureTag) {
            allData.clear();
            adapter.notifyDataSetChanged();
            hasNext = true;
            list_view.onRefreshStart();
            list_view.onRefresh();
        } else {
            isSureTag = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(),"weaver.fw.com.fragment.DingListFragment",container);
        // The view is inflated and wired only once. A later call reuses it and starts no new load.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_ding_list, container, false);
            view.setBackgroundColor(getResources().getColor(R.color.grey8));
            view.findViewById(R.id.search_layout).setVisibility(View.GONE);
            list_view = (PullRefreshAndBottomLoadListView) view.findViewById(R.id.list_view);
            rl_no_data = (RelativeLayout) view.findViewById(R.id.rl_no_data);
            // Load-more stays off until the first reply shows whether a full page came back.
            list_view.setHasNext(false);
            list_view.setonRefreshListener(this);
            list_view.setOnLoadMoreListener(this);
            list_view.setLoadMoreDataListenerException(this);
            // The adapter holds allData itself, so changing allData and then calling
            // notifyDataSetChanged redraws the rows.
            adapter = new DingAdapter(allData);
            list_view.setAdapter(adapter);
            // The load is started directly and the refresh animation is shown too. The isLoading
            // guard makes any overlapping loadData call return early.
            loadData(true);
            list_view.onRefreshStart();
            list_view.onRefresh();
        }
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(),"weaver.fw.com.fragment.DingListFragment");
        return view;
    }

    private void initData() {
        if (mData == null) {
            mData = new ArrayList<BiDaInfo>();
        }
        mData.clear();
    }


    List<BiDaInfo> mData;
    private List<BiDaInfo> listDatas = new ArrayList<>();
    private List<BiDaInfo> allData = new ArrayList<>();

    /**
     * Sends one page request. With isTopRefresh the rows are replaced; otherwise the page is
     * appended. Only one request runs at a time.
     */
    private void loadData(final boolean isTopRefresh) {

        // Drops the call while a request is in flight. Every path in the callbacks sets the flag
        // back to false.
        if (isLoading) {
            return;
        }
        isLoading = true;
        if (ids == null) {
            ids = new HashMap<String, String>();
        }
        ids.clear();
        ids.put("method", "getDingList");
        if (isTopRefresh) {
            pageIndex = 1;
        }
        if (pageIndex == 1) {
            // The first page uses twice the current epoch milliseconds as lastTime, a cutoff later
            // than any operate time up to now.
            ids.put("lastTime", new Date().getTime() * 2 + "");
        } else {
            try {
                // Later pages use the last fetched item's operate date in epoch milliseconds as
                // the cutoff. If that date cannot be parsed, lastTime is left out of the request.
                ids.put("lastTime", dateToStamp(listDatas.get(listDatas.size() - 1).getOperateDate()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        ids.put("content", "");
        // Positions other than 0, 1 and 2 leave sendOrReceive unchanged, which is null before any
        // match.
        if (position == 0) {
            sendOrReceive = "all";
        } else if (position == 1) {
            sendOrReceive = "send";
        } else if (position == 2) {
            sendOrReceive = "receive";
        }
        ids.put("sendOrReceive", sendOrReceive);
        ids.put("pageSize", pageSize + "");
        // The reply comes back through the callback, possibly off the UI thread, so every view
        // change is posted with runOnUiThread.
        XmppClient.getInstance().getMessageNewReadCountFromOpenFire(new OnMessageSendStatueCallBack() {
            @Override
            public void onScuccess(String fromUserId, Object object) {
                // The reply object is cast to JSONObject, turned back into text and read by Gson
                // into BiDaVo.
                JSONObject json = (JSONObject) object;
                Gson gson = new Gson();
                BiDaVo bidaVo = NBSGsonInstrumentation.fromJson(gson, object instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(json) : json.toString(), BiDaVo.class);
                final List<BiDaInfo> dingList = bidaVo.getDingList();
                // Clears the previous page's list before replacing it. allData is not affected,
                // because addAll copied the elements into allData.
                if (listDatas != null) {
                    listDatas.clear();
                }
                listDatas = dingList;
                // When the fragment is detached, the reply is dropped and the guard released, so a
                // later load can still run.
                if (getActivity() == null) {
                    isLoading = false;
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty or null page ends the refresh and turns load-more off, and
                        // pageIndex does not move.
                        if (dingList == null || dingList.size() == 0) {
                            list_view.setHasNext(false);
                            isLoading = false;
                            list_view.isLoading = false;
                            list_view.onRefreshComplete();
                            return;
                        }
                        // A page shorter than 10 means no older items remain. For example, 7 items
                        // turns load-more off, and 10 items leaves it on.
                        if (dingList.size() < 10) {
                            list_view.setHasNext(false);
                        } else {
                            list_view.setHasNext(true);
                        }
                        if (!allData.contains(listDatas)) {
                            // A refresh replaces every row with the new page, while load-more
                            // appends the page after the rows already shown.
                            if (isTopRefresh) {
                                allData.clear();
                                allData.addAll(listDatas);
                            } else {
                                allData.addAll(listDatas);
                            }
                        }
                        // Any non-empty page shows the list and hides the empty-state layout.
                        list_view.setVisibility(View.VISIBLE);
                        rl_no_data.setVisibility(View.GONE);
                        list_view.onRefreshComplete();
                        adapter.notifyDataSetChanged();
                        isLoading = false;
                        list_view.isLoading = false;
                        // Advanced only here, after a non-empty page was merged, so the next load
                        // is treated as a follow-up page.
                        pageIndex++;

                    }
                });

            }

            @Override
            public void onFailed(String fromUserId, Object object) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The empty-state layout is shown only when the last page fetched was
                            // empty or null. Otherwise the rows already shown stay visible.
                            if (listDatas == null || listDatas.isEmpty()) {
                                list_view.setVisibility(View.GONE);
                                rl_no_data.setVisibility(View.VISIBLE);
                            }
                            list_view.onRefreshComplete();
                        }
                    });
                }
                // Reset outside the activity check, so a failure while detached still releases the
                // loading guard.
                isLoading = false;
                list_view.isLoading = false;
            }

        }, ids, IQ.Type.GET);
    }

    /**
     * Reacts to the local update broadcast in the same way as the bus delete event: clear, redraw,
     * refresh, unless isSureTag consumes it.
     */
    public class DingUpdateBroadCast extends BroadcastReceiver {

        public DingUpdateBroadCast() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isSureTag) {
                allData.clear();
                adapter.notifyDataSetChanged();
                hasNext = true;
                list_view.onRefreshStart();
                list_view.onRefresh();
            } else {
                isSureTag = false;
            }
        }
    }

    public class ReplyTagBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            service_ding_id = intent.getStringExtra("service_ding_id");

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Two separate try blocks, so a failure while unregistering the receivers does not skip
        // the event bus unregister.
        try {
            if (updateReplyTagreceiver != null) {
                getActivity().unregisterReceiver(updateReplyTagreceiver);
            }
            if (dingUpdateReciver != null) {
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(dingUpdateReciver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            RongContext.getInstance().getEventBus().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*
 * 将时间转换为时间戳
 */
    public String dateToStamp(String s) throws ParseException {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = simpleDateFormat.parse(s);
        long ts = date.getTime();
        res = String.valueOf(ts);
        return res;
    }


    @Override
    public void moreDataException(Exception e) {

    }

    /**
     * Draws rows from the same list passed in, which is allData, so it sees every merge done in
     * loadData.
     */
    class DingAdapter extends SwipeBaseAdapter {


        public DingAdapter(List datas) {
            this.datas = datas;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder = null;

            View view;
            // New rows are inflated once and their child views are cached in a Holder on the
            // view's tag. Recycled rows read the Holder back.
            if (convertView == null) {
                holder = new Holder();
                view = View.inflate(getActivity(), R.layout.ding_detail_item, null);
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.isnew = (ImageView) view.findViewById(R.id.isnew);
                holder.iv_reply_tag = (ImageView) view.findViewById(R.id.iv_reply_tag);
                holder.user_time = (TextView) view.findViewById(R.id.user_time);
                holder.reply_image = view.findViewById(R.id.reply_image);
                holder.reply_text_num = (TextView) view.findViewById(R.id.reply_text_num);
                holder.all_sure = (TextView) view.findViewById(R.id.all_sure);
                holder.reply_layout = (LinearLayout) view.findViewById(R.id.reply_layout);
                holder.sure_receive = (TextView) view.findViewById(R.id.sure_receive);
                holder.all_sure_image = (ImageView) view.findViewById(R.id.all_sure_image);
                holder.progress = (ProgressBar) view.findViewById(R.id.progress);
                holder.reply_state_layout = (RelativeLayout) view.findViewById(R.id.reply_state_layout);
                holder.line = view.findViewById(R.id.line);
                holder.work_msg_time = (TextView) view.findViewById(R.id.work_msg_time);
                holder.sure_all_line = view.findViewById(R.id.sure_all_line);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (Holder) view.getTag();
            }
            holder.sure_receive.setText(LanguageUtil.getText(getActivity(), "is_confirmed1"));
            final BiDaInfo item = (BiDaInfo) datas.get(position);
            // Resets the drawable, progress bar, separators and reply tag, because a recycled view
            // keeps whatever the previous item set.
            holder.all_sure.setCompoundDrawables(null, null, null, null);
            holder.progress.setVisibility(View.GONE);
            holder.sure_all_line.setVisibility(View.GONE);
            holder.line.setVisibility(View.GONE);
            holder.iv_reply_tag.setVisibility(View.INVISIBLE);
            // The cached user is looked up with the key sendId + "|" + ryudid. A null result
            // leaves the name blank in the user-time text.
            String ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(item.getSendId() + "|" + ryudid);
            if (item.getDingId().equals(service_ding_id)) {
                holder.iv_reply_tag.setVisibility(View.VISIBLE);
            }
            holder.title.setText(item.getContent());
            String userName = "";
            if (userInfo != null) {
                userName = userInfo.getName();
            }
            holder.user_time.setText(userName + "  " + item.getOperateDate());
            holder.work_msg_time.setText(item.getOperateDate());
            int sureNum = 0;
            // A null count counts as 0. Text that is not a number makes Integer.parseInt throw
            // NumberFormatException.
            if (item != null && item.getConfirmCount() != null) {
                sureNum = Integer.parseInt(item.getConfirmCount());
            }
            int noSureNum = 0;
            if (item != null && item.getUnConfirmCount() != null) {
                noSureNum = Integer.parseInt(item.getUnConfirmCount());
            }
            int replaynum = 0;
            if (item != null && item.getDingReplyCount() != null) {
                replaynum = Integer.parseInt(item.getDingReplyCount());
            }
            // The current user id is the part before the first "|" in current_msg_userId. For
            // example, "u1|x" gives "u1", and an empty value gives an empty id.
            String id = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");
            String sendUserId = "";
            if (id != null) {
                String[] userInformation = id.split("\\|");
                if (userInformation != null && userInformation.length > 0) {
                    sendUserId = userInformation[0];
                }
            }
            // 这里的显示为当前创建的信息
            if (item.getSendId().equals(sendUserId)) {
                // Own items have three states: "false" shows the confirm button and the new mark,
                // "true" shows the reply summary with confirm counts, and any other value shows a
                // similar summary with different count rules.
                String confirm = item.getConfirm();
                if ("false".equals(confirm)) {
                    holder.reply_state_layout.setVisibility(View.GONE);
                    holder.sure_receive.setVisibility(View.VISIBLE);
                    holder.all_sure.setVisibility(View.GONE);
                    holder.all_sure_image.setVisibility(View.GONE);
                    holder.line.setVisibility(View.VISIBLE);
                    holder.isnew.setVisibility(View.VISIBLE);
                    holder.sure_all_line.setVisibility(View.GONE);
                } else if ("true".equals(confirm)) {
                    holder.reply_state_layout.setVisibility(View.VISIBLE);
                    holder.sure_receive.setVisibility(View.GONE);
                    holder.all_sure.setVisibility(View.VISIBLE);
                    holder.all_sure_image.setVisibility(View.GONE);
                    holder.isnew.setVisibility(View.INVISIBLE);
                    holder.line.setVisibility(View.GONE);
                    holder.sure_all_line.setVisibility(View.VISIBLE);
                    // With no replies the text offers the detail page; otherwise it reads, for
                    // example, "3 reply".
                    if ("0".equals(replaynum) || replaynum == 0) {
                        holder.reply_text_num.setText(LanguageUtil.getText(getActivity(), "page_to_deatil"));
                    } else {
                        holder.reply_text_num.setText(item.getDingReplyCount() + " " + LanguageUtil.getText(getActivity(), "reply"));
                    }
                    // No unconfirmed users shows the all-confirmed icon and text. For example,
                    // confirmed 5 and unconfirmed 0 gives "confirmed_all".
                    if (noSureNum == 0 || item.getUnConfirmCount() == null) {
                        Drawable drawable = getResources().getDrawable(R.drawable.all_sure);
                        holder.all_sure.setText(LanguageUtil.getText(getActivity(), "confirmed_all"));
                        holder.progress.setVisibility(View.GONE);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        holder.all_sure.setCompoundDrawables(drawable, null, null, null);
                    } else {
                        holder.all_sure.setCompoundDrawables(null, null, null, null);
                        // total is confirmed plus unconfirmed, so noSureNum == total only when
                        // nobody has confirmed. Then only the unconfirmed count shows, without a
                        // progress bar.
                        int total = noSureNum + sureNum;
                        if (noSureNum == total) {
                            holder.progress.setVisibility(View.GONE);
                            holder.all_sure.setText(noSureNum + " " + LanguageUtil.getText(getActivity(), "unconfirmed"));
                        } else {
                            // A partial confirm shows a progress bar. For example, confirmed 3 and
                            // unconfirmed 2 gives max 5, progress 3 and the text "2 unconfirmed".
                            holder.progress.setVisibility(View.VISIBLE);
                            holder.progress.setMax(total);
                            holder.progress.setProgress(sureNum);
                            holder.all_sure.setText(noSureNum + " " + LanguageUtil.getText(getActivity(), "unconfirmed"));
                        }
                    }
                } else {
                    // Any confirm value other than "false" or "true" lands here. It shows the same
                    // summary, with the reply text based on the raw reply count string.
                    holder.isnew.setVisibility(View.INVISIBLE);
                    holder.reply_state_layout.setVisibility(View.VISIBLE);
                    holder.sure_receive.setVisibility(View.GONE);
                    holder.all_sure.setVisibility(View.VISIBLE);
                    holder.all_sure_image.setVisibility(View.GONE);
                    holder.sure_all_line.setVisibility(View.VISIBLE);
                    holder.progress.setVisibility(View.GONE);
                    if ("0".equals(item.getDingReplyCount()) || item.getDingReplyCount() == null) {
                        holder.reply_text_num.setText(LanguageUtil.getText(getActivity(), "page_to_deatil"));
                    } else {
                        holder.reply_text_num.setText(item.getDingReplyCount() + " " + LanguageUtil.getText(getActivity(), "reply"));
                    }
                    int total = sureNum + noSureNum;
                    // sureNum == total holds only when noSureNum is 0. This includes 0 of 0, which
                    // therefore shows the all-confirmed icon.
                    if (sureNum == total) {
                        Drawable drawable = getResources().getDrawable(R.drawable.all_sure);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        holder.all_sure.setCompoundDrawables(drawable, null, null, null);
                        holder.all_sure.setText(LanguageUtil.getText(getActivity(), "confirmed_all"));
                        holder.progress.setVisibility(View.GONE);
                    } else {
                        // Nobody confirmed yet: only the unconfirmed count shows, for example "4
                        // unconfirmed", with no bar and no icon.
                        if (sureNum == 0) {
                            holder.progress.setVisibility(View.GONE);
                            holder.all_sure.setText(noSureNum + " " + LanguageUtil.getText(getActivity(), "unconfirmed"));
                            holder.all_sure.setCompoundDrawables(null, null, null, null);

                        } else {
                            // Partial confirm: for example, confirmed 1 and unconfirmed 3 gives a
                            // bar with max 4, progress 1 and the text "3 unconfirmed".
                            holder.progress.setVisibility(View.VISIBLE);
                            holder.progress.setMax(total);
                            holder.progress.setProgress(sureNum);
                            holder.all_sure.setText(noSureNum + " " + LanguageUtil.getText(getActivity(), "unconfirmed"));
                            holder.all_sure.setCompoundDrawables(null, null, null, null);
                        }
                    }
                }
            } else {
                String confirm = item.getConfirm();
                // "false" shows the confirm button. Any other value shows the reply summary, with
                // the confirmed mark only when the value is set.
                if ("false".equals(confirm)) {
                    holder.isnew.setVisibility(View.VISIBLE);
                    holder.reply_state_layout.setVisibility(View.GONE);
                    holder.sure_receive.setVisibility(View.VISIBLE);
                    holder.all_sure.setVisibility(View.GONE);
                    holder.all_sure_image.setVisibility(View.GONE);
                    holder.line.setVisibility(View.VISIBLE);
                    holder.sure_all_line.setVisibility(View.GONE);

                } else {
                    holder.isnew.setVisibility(View.INVISIBLE);
                    holder.reply_state_layout.setVisibility(View.VISIBLE);
                    holder.sure_receive.setVisibility(View.GONE);
                    holder.all_sure.setVisibility(View.GONE);
                    holder.line.setVisibility(View.GONE);
                    holder.sure_all_line.setVisibility(View.VISIBLE);
                    // The confirmed mark shows whenever the value is non-empty, for example
                    // "true".
                    holder.all_sure_image.setVisibility(StringUtils.isNotEmpty(confirm) ? View.VISIBLE : View.GONE);
                    if (replaynum == 0) {
                        holder.reply_text_num.setText(LanguageUtil.getText(getActivity(), "page_to_deatil"));
                    } else {
                        holder.reply_text_num.setText(replaynum + " " + LanguageUtil.getText(getActivity(), "reply"));
                    }
                }
            }
            // Listeners are set again on every bind because each one captures this row's item, and
            // a recycled view would otherwise open the previous item.
            holder.reply_state_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // v is the clicked layout, so this hides the reply tag only if that tag view
                    // lies inside the layout.
                    v.findViewById(R.id.iv_reply_tag).setVisibility(View.INVISIBLE);
                    Intent dingDetail = new Intent(getActivity(), DingDetailActivity.class);
                    // Passes the whole item to the detail screen under the key "Replay_item".
                    dingDetail.putExtra("Replay_item", item);
                    startActivity(dingDetail);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            holder.all_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Only the ding id goes to the confirm-detail screen, under the key
                    // "Service_ding_msg_id".
                    Intent dingSuredetailActivity = new Intent(getActivity(), DingSureDetailActivity.class);
                    dingSuredetailActivity.putExtra("Service_ding_msg_id", item.getDingId());
                    startActivity(dingSuredetailActivity);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            holder.sure_receive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Sends the confirm for this item's ding id. The callback decides from the
                    // reply whether the row switches to confirmed.
                    MessageUtils.setDingSureMethod(item.getDingId(), new RongIMClient.ResultCallback<Object>() {
                        @Override
                        public void onSuccess(Object object) {
                            // When the item has a message id, its read status is also checked
                            // against a private conversation with the sender.
                            if (StringUtils.isNotEmpty(item.getMessageId())) {
                                try {
                                    // The message targets sendId|ryudid, and the sender is set to
                                    // that same target, so the check treats it as a message
                                    // received from the sender.
                                    UIMessage uiMessage = UIMessage.obtain(Message.obtain(item.getSendId() + "|" + ryudid, Conversation.ConversationType.PRIVATE, null));
                                    uiMessage.setSenderUserId(uiMessage.getTargetId());
                                    MessageUtils.checkReciveMsgReadStatus(item.getMessageId(), uiMessage, null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The confirm reply is cast to JSONObject and read by Gson into
                            // BiDaInfo to get its success field.
                            JSONObject object1 = (JSONObject) object;
                            Gson gson = new Gson();
                            BiDaInfo biDaInfo = NBSGsonInstrumentation.fromJson(gson, object1 instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(object1) : object1.toString(), BiDaInfo.class);
                            // "1" in the success field marks a successful confirm. The item
                            // captured when the row was bound is then set to confirmed,
                            // and the visible rows are redrawn.
                            if (biDaInfo != null && "1".equals(biDaInfo.getSuccess())) {
                                item.setConfirm("true");
                                list_view.invalidateViews();
                                isSureTag = true;
                            } else {
                                // Any other reply leaves the item unconfirmed and shows a retry
                                // toast.
                                Toast.makeText(getActivity(), getString(R.string.load_fail_try_again), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            // The error toast is shown only while attached, since it needs the
                            // activity as its context.
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), getString(R.string.load_fail_try_again), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            return view;
        }

        /**
         * Caches a row's child views, so binding a recycled row needs no findViewById lookups.
         */
        class Holder {
            TextView title;
            TextView user_time;
            TextView reply_text_num;
            TextView all_sure;
            TextView sure_receive;
            View reply_image;
            RelativeLayout reply_state_layout;
            ImageView all_sure_image;
            LinearLayout reply_layout;
            ProgressBar progress;
            View line;
            ImageView isnew;
            ImageView iv_reply_tag;
            TextView work_msg_time;
            View sure_all_line;
        }
    }

    @Override
    public void onPause() {
        // The performance session calls are made around each lifecycle super call, in the same
        // pattern as onCreate and onCreateView.
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(),"weaver.fw.com.fragment.DingListFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(),"weaver.fw.com.fragment.DingListFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(),"weaver.fw.com.fragment.DingListFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(),"weaver.fw.com.fragment.DingListFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Reports the visibility change to the session tracking before the base class handles it.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
