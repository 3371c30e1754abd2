/*
 * Shows a two-column browser of discussion topics grouped under headings, with a search box that
 * filters topics by name. onCreate reads the user's name and code for a watermark and wires both
 * RecyclerViews and their adapters. It then starts an AsyncTask that posts to the server, writes
 * the result to a file and appends it to momentTopicListDtoList. showViewData derives the left
 * list of groups and the right list of topics for the selected group from that master list, either
 * whole or filtered by the search text. selectIndex links the two columns, and tapping a topic
 * opens its category screen.
 */
package com.valtenor.saic.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.common.ObjectToFile;
import com.valtenor.saic.adapter.BaseRecycleViewAdapter;
import com.valtenor.saic.bean.MomentTopicListDto;
import com.valtenor.saic.utils.ButtonUtils;
import com.valtenor.saic.utils.CheckUtils;
import com.valtenor.saic.utils.JsonUtils;
import com.valtenor.saic.utils.StatusBarUtils;
import com.valtenor.saic.view.recycleViewItemDecoration.MoreTopicDividingLineDecoration;
import com.valtenor.saic.view.viewHolder.RViewHolder;
import com.valtenor.view.AsynImage.cache.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.JSonUtil;
import weaver.fw.com.weaverlibrary.R;

public class MoreTopicActivity extends BaseActivity implements View.OnClickListener {

    public NBSTraceUnit _nbs_trace;
    private TextView topBack;
    private View stateView;
    private RelativeLayout headLayout;
    private ImageView topBackIv;
    private TextView title;
    private RelativeLayout iv_back;
    private TextView sure;
    private LinearLayout llTitle;
    private ImageView menu;
    private RelativeLayout menuLayout;
    private TextView rightText;
    private View viewDividingline;
    private RecyclerView rvTopicBroadHeadingList;
    private RecyclerView rvTopicCategoryList;
    private BaseRecycleViewAdapter<MomentTopicListDto> topicBroadHeadingAdapter;
    private BaseRecycleViewAdapter<MomentTopicListDto.GroupList> topicCategoryAdapter;
    private ImageLoader imageLoader;
    /**
     * Position of the highlighted group in showListDtoList, shared by both columns and kept across
     * searches. It stays in range because search results keep one entry per group, even when that
     * entry is empty.
     */
    private int selectIndex = 0;
    private EditText etSearchTopic;//编辑框
    private ImageView ivInputClose;//搜索内容  清空按钮
    private TextView tvWatermarkName;//水印名称
    private String workcode;//员工工号
    private String lastname;//用户名称
    /**
     * Full server result. onPostExecute only ever appends to it, and showViewData reads it to
     * rebuild the displayed lists.
     */
    private List<MomentTopicListDto> momentTopicListDtoList = new ArrayList<>();
    /**
     * Groups shown on the left. The left adapter's bindView reads this field directly, so it is
     * cleared and refilled in place.
     */
    private List<MomentTopicListDto> showListDtoList = new ArrayList<>();
    /**
     * Topics shown on the right for the group at selectIndex, refilled in place in the same way.
     */
    private List<MomentTopicListDto.GroupList> groupListList = new ArrayList<>();
    /**
     * Trimmed, lower-cased search text set by the text watcher and matched against topic names in
     * showViewData.
     */
    private String searchContent;
    /**
     * The pending download, kept so that starting a new request can cancel the previous one.
     */
    private AsyncTask<Void, Void, List<MomentTopicListDto>> task2;
    /**
     * 是否是正在搜索
     */
    private boolean isSearchList = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        StatusBarUtils.getInstance().transparencyBar(this);
        StatusBarUtils.getInstance().setStatusBarLightMode(this, true);
        setContentView(R.layout.activity_more_topic);
        // Stored name and code, used for the watermark only when the in-memory contact has no
        // code.
        workcode = WeaverApplication.mPref.getString("workcode", "");
        lastname = WeaverApplication.mPref.getString("lastname", "");
        // Views are looked up before initChildView configures them. initData runs last: it builds
        // the adapters and starts the download.
        initView();
        imageLoader = ImageLoader.getInstance(this);
        initChildView();
        initData();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        title = findViewById(R.id.tv_title);
        headLayout = findViewById(R.id.head_layout);
        rvTopicBroadHeadingList = findViewById(R.id.rv_topic_broadHeadingList);
        rvTopicCategoryList = findViewById(R.id.rv_topic_categoryList);
        ivInputClose = findViewById(R.id.iv_input_close);
        ivInputClose.setOnClickListener(this);
        etSearchTopic = findViewById(R.id.et_search_topic);
        tvWatermarkName = findViewById(R.id.tv_watermark_name);
    }

    /**
     * 初始化子视图
     */
    private void initChildView() {
        title.setText("更多话题");
        // The in-memory contact takes precedence. The stored preference values are used only when
        // both are non-empty; otherwise the watermark keeps its layout text.
        if (!StringUtils.isEmpty(Constants.contactItem.workcode)) {
            tvWatermarkName.setText(Constants.contactItem.lastname + "\n" + Constants.contactItem.workcode);
        } else {
            if (StringUtils.isNotEmpty(lastname) && StringUtils.isNotEmpty(workcode)) {
                tvWatermarkName.setText(lastname + "\n" + workcode);
            }
        }

        // Rewraps the header's current parameters as LinearLayout parameters with the same width
        // and height.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(headLayout.getLayoutParams()); //取控件当前的布局参数

        headLayout.setLayoutParams(linearParams); //使布局参数应用到控件上

        rvTopicBroadHeadingList.setLayoutManager(new LinearLayoutManager(this));
        rvTopicCategoryList.setLayoutManager(new LinearLayoutManager(this));

        etSearchTopic.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Normalising the text makes matching case-insensitive and ignores surrounding
                // spaces, so " Car " becomes "car". Text that is empty after trimming hides the
                // clear button and shows the full list again.
                searchContent = s.toString().trim().toLowerCase();
                if (CheckUtils.isNotEmptyOrNull(searchContent)) {
                    ivInputClose.setVisibility(View.VISIBLE);
                    showViewData(true);
                } else {
                    ivInputClose.setVisibility(View.GONE);
                    showViewData(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void initData() {
        initTopicBroadHeadingList();
        initTopicCategoryList();
        getTopicData();
    }

    /**
     * 初始化左边一列广度标题列表
     */
    private void initTopicBroadHeadingList() {
        topicBroadHeadingAdapter = new BaseRecycleViewAdapter<MomentTopicListDto>(this, showListDtoList) {
            @Override
            public int setItemLayoutId(int position) {
                return R.layout.item_topic_broadheading;
            }

            @Override
            public void bindView(RViewHolder viewHolder, final int position) {
                MomentTopicListDto momentTopicListDto = showListDtoList.get(position);
                if (momentTopicListDto != null) {
                    viewHolder.setText(R.id.tv_broadheading_name, !TextUtils.isEmpty(momentTopicListDto.getGroup_name()) ? momentTopicListDto.getGroup_name() : "");
                    // In search mode each group shows how many of its topics matched, taken from
                    // the size of its filtered list.
                    if (isSearchList) {
                        viewHolder.getLinearLayout(R.id.ll_search_number_layout).setVisibility(View.VISIBLE);
                        viewHolder.setText(R.id.tv_search_number, momentTopicListDto.getGroup_list().size() + "个");
                    } else {
                        viewHolder.getLinearLayout(R.id.ll_search_number_layout).setVisibility(View.GONE);
                    }
                    // The selected group gets a white background and dark bold text; the others
                    // get no background and grey regular text. Both branches set every style
                    // because view holders are reused across positions.
                    if (selectIndex == position) {
                        viewHolder.getLinearLayout(R.id.ll_topic_broadheading_layout).setBackgroundResource(R.color.white);
                        viewHolder.getTextView(R.id.tv_broadheading_name).setTextColor(getResources().getColor(R.color.text_color_ff333333));
                        //设置TextView粗体
                        viewHolder.getTextView(R.id.tv_broadheading_name).getPaint().setFakeBoldText(true);
                    } else {
                        viewHolder.getLinearLayout(R.id.ll_topic_broadheading_layout).setBackgroundResource(0);
                        viewHolder.getTextView(R.id.tv_broadheading_name).setTextColor(getResources().getColor(R.color.text_color_ff666666));
                        viewHolder.getTextView(R.id.tv_broadheading_name).getPaint().setFakeBoldText(false);
                    }
                    //设置点击事件
                    viewHolder.setOnClickListener(R.id.ll_topic_broadheading_layout, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            // Fast repeated taps are ignored. The exit hook is still called, so
                            // each enter hook stays paired with an exit.
                            if (ButtonUtils.isFastDoubleClick()) {
                                NBSActionInstrumentation.onClickEventExit();
                                return;
                            }

                            // Only a change of group refreshes anything. The left list is redrawn
                            // to move the highlight, and the right list is refilled from the newly
                            // selected group, which during a search is the filtered copy.
                            if (selectIndex != position) {
                                selectIndex = position;
                                notifyDataSetChanged();
                                groupListList.clear();
                                groupListList.addAll(showListDtoList.get(selectIndex).getGroup_list());
                                topicCategoryAdapter.notifyDataSetChanged();
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }
            }
        };
        rvTopicBroadHeadingList.setAdapter(topicBroadHeadingAdapter);
    }

    /**
     * 初始化右边一列分类列表
     */
    private void initTopicCategoryList() {
        // The divider decoration is added once, before the adapter is set, spaced by a margin
        // dimension resource.
        rvTopicCategoryList.addItemDecoration(new MoreTopicDividingLineDecoration(getResources().getDimensionPixelOffset(R.dimen.margin_width_12dp)));
        topicCategoryAdapter = new BaseRecycleViewAdapter<MomentTopicListDto.GroupList>(this, groupListList) {
            @Override
            public int setItemLayoutId(int position) {
                return R.layout.item_topic_category;
            }

            @Override
            public void bindView(RViewHolder viewHolder, int position) {
                final MomentTopicListDto.GroupList info = groupListList.get(position);
                if (info != null) {
                    // Loads the topic icon with a default avatar as placeholder, then shows the
                    // topic name and its heat value followed by a suffix.
                    GlideUtil.getInstance().load(MoreTopicActivity.this, viewHolder.getRoundImageView(R.id.sdv_topic_img), info.getIcon_url(), R.drawable.touxiang_default);
                    viewHolder.setText(R.id.tv_topic_name, !TextUtils.isEmpty(info.getTopic_name()) ? info.getTopic_name() : "");
                    viewHolder.setText(R.id.tv_calorific_value, info.getHot_degress() + "热度");
                    //设置点击事件
                    viewHolder.getLinearLayout(R.id.ll_item_topic).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            if (ButtonUtils.isFastDoubleClick()) {
                                NBSActionInstrumentation.onClickEventExit();
                                return;
                            }
                            // Opens the topic's category screen, passing the topic name and id as
                            // the first and second transmit extras.
                            Intent intent = new Intent();
                            intent.putExtra("transmit_bundle_key_01", info.getTopic_name());
                            intent.putExtra("transmit_bundle_key_02", info.getId());
                            Log.i("跳转打印：", "Topic_name: " + info.getTopic_name() + "----Topic_id:" + info.getId());
                            intent.setClass(MoreTopicActivity.this, PeersCrcleCategoryActivity.class);
                            startActivity(intent);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }
            }
        };

        rvTopicCategoryList.setAdapter(topicCategoryAdapter);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Repeated taps are dropped, and the exit hook still runs to pair with the enter hook.
        if (ButtonUtils.isFastDoubleClick()) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_input_close) {
            // Clearing the box fires onTextChanged with empty text, which hides the clear button
            // and restores the full list.
            etSearchTopic.setText("");
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 获取话题数据
     */
    private void getTopicData() {
        // Cancels any download still running so only the latest request reaches onPostExecute.
        if (task2 != null) {
            task2.cancel(true);
        }
        task2 = null;
        task2 = new AsyncTask<Void, Void, List<MomentTopicListDto>>() {

            @Override
            protected List<MomentTopicListDto> doInBackground(Void... params) {
                return downloadDataForApp();
            }

            @Override
            protected void onPostExecute(List<MomentTopicListDto> momentTopicListDtos) {
                super.onPostExecute(momentTopicListDtos);
                // A null or empty result is ignored, leaving both columns as they were.
                if (momentTopicListDtos == null || momentTopicListDtos.size() <= 0) {
                    return;
                } else {
                    // The list is written to a file under a fixed key before being shown. The
                    // master list is appended to here, not replaced.
                    ObjectToFile.writeObject(momentTopicListDtos, "SALC_MOMENTTOPICLIST");
                    momentTopicListDtoList.addAll(momentTopicListDtos);
                    //显示界面数据
                    showViewData(false);
                }
            }
        };
        task2.execute();
    }

    private List<MomentTopicListDto> downloadDataForApp() {
        // Runs on the background thread and posts to the topic list page on the configured server
        // address.
        String url = Constants.application_server_address + "/mobilemode/apps/shangqi/txq/moment_topic_list.jsp";
        List<MomentTopicListDto> contacts = null;
        JSONObject jsonObject = null;
        JSONObject data = null;
        try {
            // A failed request is logged and leaves jsonObject null, so the method returns null
            // and onPostExecute ignores the result.
            jsonObject = OkHttpHelper.getInstance(this).postAndGetJson(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != jsonObject) {
            try {
                data = jsonObject.getJSONObject("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The groups are read from data.list as a JSON array string and mapped to
            // MomentTopicListDto objects.
            String contactStr = JSonUtil.getString(data, "list");
            contacts = JsonUtils.fromJsonArray(contactStr,
                    MomentTopicListDto.class);
        }
        return contacts;
    }

    /**
     * 显示界面数据
     *
     * @param isSearch
     */
    private void showViewData(boolean isSearch) {
        // Search mode builds new group objects that hold only the matching topics, so the master
        // list is never changed. Normal mode puts the master group objects themselves back into
        // the left list.
        if (isSearch) {
            isSearchList = true;
            int i = 0;
            int j = 0;
            showListDtoList.clear();
            groupListList.clear();
            // Every group is kept, even one with no matches. For example, groups A (Cars, Cats)
            // and B (Dogs) searched with "ca" give A with both topics and B with an empty list, so
            // selectIndex still points to a valid group.
            for (i = 0; i < momentTopicListDtoList.size(); i++) {
                MomentTopicListDto info = new MomentTopicListDto();
                info.setGroup_name(momentTopicListDtoList.get(i).getGroup_name());
                info.setId(momentTopicListDtoList.get(i).getId());
                List<MomentTopicListDto.GroupList> groupLists = new ArrayList<>();
                for (j = 0; j < momentTopicListDtoList.get(i).getGroup_list().size(); j++) {
                    if (momentTopicListDtoList.get(i).getGroup_list().get(j).getTopic_name().toLowerCase().contains(searchContent)) {
                        groupLists.add(momentTopicListDtoList.get(i).getGroup_list().get(j));
                    }
                }
                info.setGroup_list(groupLists);
                showListDtoList.add(info);
            }
            // 数据尚未加载时列表为空
            if (selectIndex < showListDtoList.size()) {
                // Only the selected group's matching topics fill the right column.
                groupListList.addAll(showListDtoList.get(selectIndex).getGroup_list());
            }
            // Both adapters are told to rebind only after both lists have been rebuilt.
            topicBroadHeadingAdapter.notifyDataSetChanged();
            topicCategoryAdapter.notifyDataSetChanged();
        } else {
            isSearchList = false;
            showListDtoList.clear();
            groupListList.clear();
            showListDtoList.addAll(momentTopicListDtoList);
            // Before any data has arrived the left list is empty, so this check skips filling the
            // right column.
            if (selectIndex < showListDtoList.size()) {
                groupListList.addAll(showListDtoList.get(selectIndex).getGroup_list());
            }
            topicBroadHeadingAdapter.notifyDataSetChanged();
            topicCategoryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Tracing hooks bracket this and the other lifecycle callbacks below, which otherwise only
        // delegate to the superclass.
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
