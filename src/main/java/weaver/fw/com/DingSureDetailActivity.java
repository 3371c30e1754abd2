/*
 * Shows who has and has not confirmed one ding message, named by the intent extra
 * Service_ding_msg_id. onCreate sends a getDingConfirmDetail query through XmppClient. On success,
 * a Callable run by EMobileTask.doAsync parses the unconfirmed and confirmed id lists from the
 * reply, resolves each id to a name and avatar, pads each group to a multiple of five and cuts the
 * combined list into rows of five. The Callback stores the rows in listDatas, sets the status text
 * and attaches DingSureAdapter, which draws a header above the first row of each group.
 * not_confirm_num and confirm_num are set in the Callable and read later by the Callback and the
 * adapter.
 */
package weaver.fw.com;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.google.gson.Gson;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.adapter.SwipeBaseAdapter;
import com.zalmevel.platform.bean.BiDaInfo;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.widget.PullRefreshAndBottomLoadListView;
import com.zalmevel.platform.xmpp.OnMessageSendStatueCallBack;
import com.zalmevel.platform.xmpp.XmppClient;
import com.talrilia.imageloader.core.ImageLoader;
import com.talrilia.imkit.RongContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.jivesoftware.smack.packet.IQ;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.bean.ReciverItem;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

public class DingSureDetailActivity extends BaseActivity {
    public NBSTraceUnit _nbs_trace;
    private DingSureAdapter adapter;
    /**
     * Count of confirmed ids parsed from the reply, taken before name lookup, so it can be larger
     * than the number of confirmed users actually shown.
     */
    private int confirm_num = 0;
    /**
     * Count of unconfirmed ids parsed from the reply; like confirm_num it counts raw ids, not
     * resolved users, and it drives the first header and the status text.
     */
    private int not_confirm_num = 0;
    private View loading_layout;
    private PullRefreshAndBottomLoadListView list_view;
    private TextView tv_status;
    private ImageLoader loader;
    /**
     * Resolved unconfirmed users followed by blank padding items with no userid; the Callable
     * fills it once.
     */
    private List<ReciverItem> notConfirData = new ArrayList<>();
    /**
     * Resolved confirmed users and their padding, every item carrying confirm "true" so the
     * adapter can find where this group starts.
     */
    private List<ReciverItem> confirData = new ArrayList<>();
    /**
     * Rows of exactly five users that back DingSureAdapter; they are added only in the success
     * Callback, so the list stays empty if the request fails.
     */
    private List<ListReciverItem> listDatas = new ArrayList<>();
    /**
     * Parameters sent with the query; the map is created on first use and cleared before the
     * method and dingId entries are written.
     */
    private Map<String, String> ids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing hooks wrap each lifecycle method, with a begin call before the super call and an
        // end call after it.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ding_sure_detail);
        String dingId = getIntent().getStringExtra("Service_ding_msg_id");
        loader = ImageLoader.getInstance();
        loading_layout = findViewById(R.id.loading_layout);
        tv_status = (TextView) findViewById(R.id.tv_status);

        // The background of the anim view must be an AnimationDrawable or this cast throws; it
        // animates until loading_layout is hidden.
        AnimationDrawable anim = (AnimationDrawable) findViewById(R.id.anim).getBackground();
        anim.start();
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.confirmed_deatil1);
        list_view = (PullRefreshAndBottomLoadListView) findViewById(R.id.list_view);
        // getStringExtra returns null when the extra is missing, and a HashMap accepts that null
        // as the dingId value.
        if (ids == null)
            ids = new HashMap<>();
        ids.clear();
        ids.put("method", "getDingConfirmDetail");
        ids.put("dingId", dingId);
        // The parameters go out as an IQ of type GET. The reply reaches onScuccess as a JSONObject
        // in extra, and a failure reaches onFailed.
        XmppClient.getInstance().getMessageNewReadCountFromOpenFire(new OnMessageSendStatueCallBack() {
            @Override
            public void onScuccess(String id, final Object extra) {
                // The Callable builds the rows and returns them. EMobileTask.doAsync then passes
                // that return value to the Callback, which is the only place where views are
                // changed.
                EMobileTask.doAsync(DingSureDetailActivity.this, null, null, new Callable<List<ListReciverItem>>() {
                    @Override
                    public List<ListReciverItem> call() throws Exception {
                        JSONObject obj = (JSONObject) extra;
                        Gson gson = new Gson();
                        // Any non-null obj passes the instanceof test, so the instrumented
                        // toString is the one used; the same holds for gson on the next line.
                        String finalResult = !(obj instanceof JSONObject) ? obj.toString() : NBSJSONObjectInstrumentation.toString(obj);
                        BiDaInfo info = !(gson instanceof Gson) ? gson.fromJson(finalResult, BiDaInfo.class) : NBSGsonInstrumentation.fromJson(gson, finalResult, BiDaInfo.class);
                        String[] not_confirm_data = null;
                        String not_confirm_tmp = "";
                        if (info != null && info.getUnConfirmUserIds() != null) {
                            // The first and last characters are dropped and the remaining text is
                            // split on commas after spaces are removed. For example, "[u1, u2]"
                            // becomes "u1,u2" and then {"u1", "u2"}. A two-character value such as
                            // "[]" leaves an empty string, so not_confirm_data stays null.
                            not_confirm_tmp = info.getUnConfirmUserIds().substring(1, info.getUnConfirmUserIds().length() - 1);
                            if (not_confirm_tmp.length() > 0) {
                                not_confirm_tmp = not_confirm_tmp.replace(" ", "");
                                not_confirm_data = not_confirm_tmp.split(",");
                            }
                        }
                        String[] confirm_data = null;
                        if (info != null && info.getConfirmUserIds() != null) {
                            String confirm_tmp = info.getConfirmUserIds().substring(1, info.getConfirmUserIds().length() - 1);
                            if (confirm_tmp.length() > 0) {
                                confirm_tmp = confirm_tmp.replace(" ", "");
                                confirm_data = confirm_tmp.split(",");
                            }
                        }
                        // Unconfirmed ids go first and confirmed ids after them, so one lookup
                        // call covers both groups.
                        List<String> reciver_ids = new ArrayList<>();
                        // ryudid is read from shared preferences with an empty default, and the
                        // matches below also accept it as a suffix after "|".
                        String ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
                        if (not_confirm_data != null) {
                            not_confirm_num = not_confirm_data.length;
                            for (int i = 0; i < not_confirm_num; i++) {
                                reciver_ids.add(not_confirm_data[i]);
                            }
                        }
                        if (info != null && info.getConfirmUserIds() != null && confirm_data != null) {
                            confirm_num = confirm_data.length;
                            for (int i = 0; i < confirm_num; i++) {
                                reciver_ids.add(confirm_data[i]);
                            }
                        }

                        // Resolves the combined ids to user JSON objects carrying userId,
                        // user_name and user_avatar. Each group then searches this array
                        // separately.
                        JSONArray array = ActivityUtil.getUserDataIfNoLocalByServer(DingSureDetailActivity.this, reciver_ids);
                        // This is a nested scan: for each unconfirmed id the first array entry
                        // whose userId matches wins, and the break stops the search. Ids with no
                        // matching entry are dropped, so notConfirData can hold fewer users than
                        // not_confirm_num.
                        if (not_confirm_data != null) {
                            not_confirm_num = not_confirm_data.length;
                            for (int i = 0; i < not_confirm_num; i++) {
                                for (int j = 0; j < array.length(); j++) {
                                    JSONObject jsonObject = array.getJSONObject(j);
                                    String match_id1 = ActivityUtil.getDataFromJson(jsonObject, "userId");
                                    String match_id = not_confirm_data[i];
                                    // There are two ways to match. For example, an entry with
                                    // userId "42" matches the id "42", and also matches "42|"
                                    // followed by ryudid. The stored userid is the id from the
                                    // reply, not the array value.
                                    if (match_id1.equals(match_id) || (match_id1+"|"+ryudid).equals(match_id)) {
                                        String name = ActivityUtil.getDataFromJson(jsonObject, "user_name");
                                        String headUrl = ActivityUtil.getDataFromJson(jsonObject, "user_avatar");
                                        ReciverItem bean = new ReciverItem();
                                        bean.setUserName(name);
                                        bean.setHeadUrl(headUrl);
                                        bean.setUserid(match_id);
                                        notConfirData.add(bean);
                                        break;
                                    }
                                }
                            }
                        }


                        // This mirrors the unconfirmed pass, but each bean is flagged confirm
                        // "true" before it is added to confirData.
                        if (info != null && info.getConfirmUserIds() != null && confirm_data != null) {
                            confirm_num = confirm_data.length;
                            for (int i = 0; i < confirm_num; i++) {
                                for (int j = 0; j < array.length(); j++) {
                                    JSONObject jsonObject = array.getJSONObject(j);
                                    String match_id1 = ActivityUtil.getDataFromJson(jsonObject, "userId");
                                    String match_id = confirm_data[i];
                                    if (match_id1.equals(match_id) || (match_id1+"|"+ryudid).equals(match_id)) {
                                        String name = ActivityUtil.getDataFromJson(jsonObject, "user_name");
                                        String headUrl = ActivityUtil.getDataFromJson(jsonObject, "user_avatar");
                                        ReciverItem bean = new ReciverItem();
                                        bean.confirm = "true";
                                        bean.setUserid(match_id);
                                        bean.setUserName(name);
                                        bean.setHeadUrl(headUrl);
                                        confirData.add(bean);
                                        break;
                                    }
                                }
                            }
                        }

                        // Pad both groups with empty items so every row holds exactly five entries
                        List<ListReciverItem> result = new ArrayList<>();
                        // The not-confirmed group is padded from its list size. For example, 7
                        // entries give 7 % 5 = 2, so 5 - 2 = 3 blank items are added, making ten
                        // entries and two full rows. Zero entries give 0 % 5 = 0 and take the
                        // second test, adding five blanks so the group still yields one row.
                        int tmp_num = notConfirData.size() % 5;
                        if (tmp_num != 0 || notConfirData.isEmpty())
                            for (int i = 0; i < 5 - tmp_num; i++) {
                                ReciverItem bean = new ReciverItem();
                                notConfirData.add(bean);
                            }
                        // This uses the same padding rule as the unconfirmed group. The blanks are
                        // also flagged "true", so an empty confirmed group still yields a row that
                        // the adapter sees as confirmed.
                        int confirm_tmp_num = confirData.size() % 5;
                        if (confirm_tmp_num != 0 || confirData.isEmpty())
                            for (int i = 0; i < 5 - confirm_tmp_num; i++) {
                                ReciverItem bean = new ReciverItem();
                                bean.confirm = "true";
                                confirData.add(bean);
                            }

                        // Both groups are already padded to a multiple of five, so no row of five
                        // mixes unconfirmed and confirmed users.
                        List<ReciverItem> recivers = new ArrayList<>();
                        recivers.addAll(notConfirData);
                        recivers.addAll(confirData);
                        // Each row takes five consecutive users and copies the confirm flag of its
                        // first user. For example, 3 unconfirmed and 6 confirmed users become 5
                        // and 10 after padding, giving three rows flagged null, "true" and "true".
                        for (int i = 0; i < recivers.size(); i = i + 5) {
                            ListReciverItem item = new ListReciverItem();
                            for (int j = i; j < i + 5; j++) {
                                ReciverItem tmp = recivers.get(j);
                                if (j == i)
                                    item.confirm = tmp.confirm;
                                item.datas.add(tmp);
                            }
                            result.add(item);
                        }
                        return result;
                    }
                }, new Callback<List<ListReciverItem>>() {
                    @Override
                    public void onCallback(List<ListReciverItem> result) {
                        // These run after the Callable has set both counts.
                        findViewById(R.id.all_confirm_layout).setVisibility(View.VISIBLE);
                        findViewById(R.id.confirm_line).setVisibility(View.VISIBLE);
                        if (not_confirm_num == 0) {
                            ReciverItem bean = new ReciverItem();
                            notConfirData.add(bean);
                        }

                        // With no confirmed ids, the tip icon is hidden and the status shows the
                        // localized "all" text followed by "not_confirm".
                        if (confirm_num == 0) {
                            findViewById(R.id.iv_suretip).setVisibility(View.GONE);
                            tv_status.setText(LanguageUtil.getText(DingSureDetailActivity.this, "all")
                                    + LanguageUtil.getText(DingSureDetailActivity.this, "not_confirm"));
                        }
                        // When both groups have ids, the status shows the unconfirmed count. With
                        // unconfirmed at zero and confirmed above zero, neither branch runs, so
                        // the layout's own status text and tip icon stay as they are.
                        if (not_confirm_num != 0 && confirm_num != 0) {
                            findViewById(R.id.iv_suretip).setVisibility(View.GONE);
                            tv_status.setText(not_confirm_num + " " + LanguageUtil.getText(DingSureDetailActivity.this, "unconfirmed"));
                        }
                        // The rows are appended before the adapter is created and attached, so its
                        // first getCount already sees them. setHasNext(false) marks the list as
                        // having nothing more to load.
                        listDatas.addAll(result);
                        adapter = new DingSureAdapter();
                        list_view.setAdapter(adapter);
                        list_view.setHasNext(false);
                        loading_layout.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onFailed(String error, Object extra) {
                // Only the loading view is hidden; no adapter is set, so the list shows nothing.
                loading_layout.setVisibility(View.GONE);
            }
        }, ids, IQ.Type.GET);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Returns true for null or the empty string; the adapter uses it to spot padding items, whose
     * userid is never set.
     */
    public boolean isNull(String str) {
        return str == null || "".equals(str) ? true : false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Delegates every key to the base class without handling any key here.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * One list row. confirm comes from the row's first user ("true" for the confirmed group,
     * otherwise unchanged from the bean's default), and datas always holds five users once rows
     * are built.
     */
    class ListReciverItem {
        public String confirm;

        private List<ReciverItem> datas;

        public ListReciverItem() {
            datas = new ArrayList<ReciverItem>();
        }
    }

    class DingSureAdapter extends SwipeBaseAdapter {

        /**
         * getCount and getItem both read listDatas, and getItemId is simply the row position.
         */
        @Override
        public int getCount() {
            return listDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return listDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            // The Holder caches the five slots of each kind (head image, initials text, container
            // and name) in arrays indexed 0 to 4, plus the header views. The views are looked up
            // once and stored as the view's tag.
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(DingSureDetailActivity.this, R.layout.ding_sure_item, null);
                holder.line0 = convertView.findViewById(R.id.line0);
                holder.line1 = convertView.findViewById(R.id.line1);
                holder.line2 = convertView.findViewById(R.id.line2);
                holder.line3 = convertView.findViewById(R.id.line3);
                holder.confirm_num = (TextView) convertView.findViewById(R.id.confirm_num);
                holder.imageViewArr[0] = (ImageView) convertView.findViewById(R.id.head1);
                holder.imageViewArr[1] = (ImageView) convertView.findViewById(R.id.head2);
                holder.imageViewArr[2] = (ImageView) convertView.findViewById(R.id.head3);
                holder.imageViewArr[3] = (ImageView) convertView.findViewById(R.id.head4);
                holder.imageViewArr[4] = (ImageView) convertView.findViewById(R.id.head5);

                holder.headNameTxt[0] = (TextView) convertView.findViewById(R.id.round_text1);
                holder.headNameTxt[1] = (TextView) convertView.findViewById(R.id.round_text2);
                holder.headNameTxt[2] = (TextView) convertView.findViewById(R.id.round_text3);
                holder.headNameTxt[3] = (TextView) convertView.findViewById(R.id.round_text4);
                holder.headNameTxt[4] = (TextView) convertView.findViewById(R.id.round_text5);

                holder.rl_content[0] = (RelativeLayout) convertView.findViewById(R.id.rl_content1);
                holder.rl_content[1] = (RelativeLayout) convertView.findViewById(R.id.rl_content2);
                holder.rl_content[2] = (RelativeLayout) convertView.findViewById(R.id.rl_content3);
                holder.rl_content[3] = (RelativeLayout) convertView.findViewById(R.id.rl_content4);
                holder.rl_content[4] = (RelativeLayout) convertView.findViewById(R.id.rl_content5);

                holder.nameArr[0] = (TextView) convertView.findViewById(R.id.name1);
                holder.nameArr[1] = (TextView) convertView.findViewById(R.id.name2);
                holder.nameArr[2] = (TextView) convertView.findViewById(R.id.name3);
                holder.nameArr[3] = (TextView) convertView.findViewById(R.id.name4);
                holder.nameArr[4] = (TextView) convertView.findViewById(R.id.name5);

                holder.rl_more = (RelativeLayout) convertView.findViewById(R.id.rl_more);
                holder.tv_more = (TextView) convertView.findViewById(R.id.tv_more);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.confirm_num.setTextColor(getResources().getColor(R.color.grey2));
            final ListReciverItem item = listDatas.get(position);
            // Row 0 is always the first unconfirmed row. Its header shows the not_confirmed string
            // formatted with not_confirm_num, and it is hidden when that count is zero; in that
            // case row 0 holds only five blanks.
            if (position == 0) {
                holder.rl_more.setVisibility(View.VISIBLE);
                if (not_confirm_num == 0) {
                    holder.rl_more.setVisibility(View.GONE);
                    holder.confirm_num.setVisibility(View.GONE);
                    holder.line0.setVisibility(View.GONE);
                    holder.line1.setVisibility(View.GONE);
                    holder.line2.setVisibility(View.GONE);
                    holder.line3.setVisibility(View.GONE);
                } else {
                    holder.rl_more.setVisibility(View.VISIBLE);
                    holder.tv_more.setVisibility(View.GONE);
                    holder.confirm_num.setVisibility(View.VISIBLE);
                    holder.confirm_num.setText(String.format(getString(R.string.not_confirmed), not_confirm_num));
                    holder.line0.setVisibility(View.GONE);
                    holder.line1.setVisibility(View.GONE);
                    holder.line2.setVisibility(View.GONE);
                    holder.line3.setVisibility(View.GONE);
                }
            } else {
                holder.rl_more.setVisibility(View.GONE);
                holder.confirm_num.setVisibility(View.GONE);
                holder.line0.setVisibility(View.GONE);
                holder.line1.setVisibility(View.GONE);
                holder.line2.setVisibility(View.GONE);
                holder.line3.setVisibility(View.GONE);
            }
            // A confirmed row whose previous row is unconfirmed is the first confirmed row. For
            // example, with rows flagged null, "true" and "true", only row 1 gets this header.
            if (position > 0) {
                String confirm1 = item.confirm;
                ListReciverItem item2 = listDatas.get(position - 1);
                String confirm2 = item2.confirm;
                // First row of the confirmed group gets the header
                if ("true".equals(confirm1) && !"true".equals(confirm2)) {
                    if (confirm_num == 0) {
                        holder.rl_more.setVisibility(View.GONE);
                        holder.confirm_num.setVisibility(View.GONE);
                        holder.line0.setVisibility(View.GONE);
                        holder.line1.setVisibility(View.GONE);
                        holder.line2.setVisibility(View.GONE);
                        holder.line3.setVisibility(View.GONE);
                    } else {
                        holder.rl_more.setVisibility(View.VISIBLE);
                        holder.tv_more.setVisibility(View.GONE);
                        holder.confirm_num.setVisibility(View.VISIBLE);
                        holder.confirm_num.setText(String.format(getString(R.string.confirmed), confirm_num));
                        // The divider lines appear only when both groups are present, separating
                        // the confirmed header from the unconfirmed rows above it.
                        if (not_confirm_num == 0) {
                            holder.line0.setVisibility(View.GONE);
                            holder.line1.setVisibility(View.GONE);
                            holder.line2.setVisibility(View.GONE);
                            holder.line3.setVisibility(View.GONE);
                        } else {
                            holder.line0.setVisibility(View.VISIBLE);
                            holder.line1.setVisibility(View.VISIBLE);
                            holder.line2.setVisibility(View.VISIBLE);
                            holder.line3.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    holder.rl_more.setVisibility(View.GONE);
                    holder.confirm_num.setVisibility(View.GONE);
                    holder.line0.setVisibility(View.GONE);
                    holder.line1.setVisibility(View.GONE);
                    holder.line2.setVisibility(View.GONE);
                    holder.line3.setVisibility(View.GONE);
                }

            }
            // Reading five items is safe because padding guarantees that every row holds exactly
            // five.
            for (int i = 0; i < 5; i++) {
                final ReciverItem data = item.datas.get(i);
                // Blank padding slots hide their views and drop the click listener, so a recycled
                // row does not keep a previous user's action.
                if (isNull(data.userid)) {
                    holder.imageViewArr[i].setVisibility(View.GONE);
                    holder.nameArr[i].setVisibility(View.GONE);
                    holder.headNameTxt[i].setVisibility(View.GONE);
                    holder.rl_content[i].setOnClickListener(null);
                } else {
                    holder.imageViewArr[i].setVisibility(View.VISIBLE);
                    if (!StringUtils.isEmpty(data.userid)) {
                        String name = (data.getUserName());
                        String headUrl = data.getHeadUrl();
                        // headUrl is expected to be JSON text. A parse failure is only printed,
                        // and obj stays null when it reaches getDataFromJson.
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(headUrl);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        String head = ActivityUtil.getDataFromJson(obj, "media_id");
                        // The media URL is built from the current service URL and media_id before
                        // the check, but it is used only when media_id is present.
                        String h_url = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + head;
                        if (head == null || TextUtils.isEmpty(head)) {
                            // No avatar: show the last two characters of the name instead
                            holder.imageViewArr[i].setVisibility(View.INVISIBLE);
                            holder.headNameTxt[i].setVisibility(View.VISIBLE);
                            if (name != null && !TextUtils.isEmpty(name)) {
                                // Names longer than two characters show their last two. For
                                // example, "Alexander" shows "er", and a two-character name shows
                                // whole.
                                if (name.length() <= 2)
                                    holder.headNameTxt[i].setText(name);
                                else
                                    holder.headNameTxt[i].setText(name.substring(name.length() - 2, name.length()));
                            }
                        } else {
                            holder.imageViewArr[i].setVisibility(View.VISIBLE);
                            holder.headNameTxt[i].setVisibility(View.INVISIBLE);
                            GlideUtil.getInstance().loadCicle(DingSureDetailActivity.this, holder.imageViewArr[i], h_url, R.drawable.widget_dface_loading);
                        }

                        holder.nameArr[i].setVisibility(View.VISIBLE);
                        if (name != null && !TextUtils.isEmpty(name)) {
                            holder.nameArr[i].setText(name);
                        }
                        // The listener captures this slot's data, so a tap opens the person card
                        // for that user's id from the reply, against the current service URL.
                        holder.rl_content[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                WeaverUtil.openPersonCard(DingSureDetailActivity.this, RongContext.getInstance().getCurrentServiceUrl(), data.getUserid(), null);
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        });
                    }

                }

            }
            return convertView;
        }

        /**
         * Each array has five entries, matching the five user slots of ding_sure_item.
         */
        class Holder {
            ImageView[] imageViewArr;
            TextView[] nameArr;
            TextView[] headNameTxt;
            RelativeLayout[] rl_content;
            View line0, line1, line2, line3;
            TextView confirm_num;
            RelativeLayout rl_more;
            TextView tv_more;

            Holder() {
                imageViewArr = new ImageView[5];
                nameArr = new TextView[5];
                headNameTxt = new TextView[5];
                rl_content = new RelativeLayout[5];
            }

        }

    }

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
        // The start is reported to the app state monitor before the super call, and the stop is
        // reported before super.onStop().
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
