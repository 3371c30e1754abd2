/*
 * Shows a paged list of information items for one category, chosen from the intent's title or
 * groupId, using JSON arrays held in static fields of WeaverApplication. onCreate copies those
 * arrays, then initView builds the header container and the refresh layout and binds a load-more
 * listener to the chosen array, and initData adds up to the first ten items. Each later pull-up
 * appends the next ten, with initData and the listener sharing pagesNumber and times to track
 * progress. Every item is an inflated row with a title and image that opens WebViewActivityNew
 * when tapped.
 */
package com.valtenor.saic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.welreria.tongxing.track.TrackDelegate;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtils;
import com.valtenor.activity.WebViewActivityNew;
import com.valtenor.saic.adapter.RecyclerViewBaseAdapter;
import com.valtenor.saic.view.wraprecyclerview.WrapRecyclerView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

/**
 * @Description :更多activity(包含榜样力量，同行资讯，全乘ON LINE里面的全部资讯)
 */
public class AllInformationActivity extends BaseActivity implements View.OnClickListener {

    public NBSTraceUnit _nbs_trace;
    private View view;
    private LinearLayout layout_all;
    private LinearLayout layout_main;
    private TextView titleView;
    private ImageView topBackIv;
    private View view_main;
    private String title;
    private String groupId;
    /**
     * Local references to the category arrays from WeaverApplication; each stays null when the
     * matching static field is null, and the branches below then add no items.
     */
    private JSONArray bangYangJsonArray;
    private JSONArray zixunJsonArray;
    private JSONArray quanChengJsonArray;
    private JSONArray otherJsonArray;
    private SmartRefreshLayout mRefreshLayout;

    private WrapRecyclerView recyclerView;
    /**
     * Count of full ten-item pages in the chosen array (length / 10); for 25 items it is 2, for 5
     * items it is 0.
     */
    private int pagesNumber;
    /**
     * Pages shown so far; starts at 1 because initData already shows the first page, and each
     * load-more call raises it before picking the next slice.
     */
    private int times = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the whole creation, up to activityCreateEndIns
        // at the end, is measured.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_information);
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("title");
            groupId = intent.getStringExtra("groupId");
        }
        //更新各资讯数据
        if (WeaverApplication.zixunJsonArray != null) {
            zixunJsonArray = WeaverApplication.zixunJsonArray;
        }
        if (WeaverApplication.bangYangJsonArray != null) {
            bangYangJsonArray = WeaverApplication.bangYangJsonArray;
        }
        if (WeaverApplication.quanChengJsonArray != null) {
            quanChengJsonArray = WeaverApplication.quanChengJsonArray;
        }
        if (WeaverApplication.otherJsonArray != null) {
            otherJsonArray = WeaverApplication.otherJsonArray;
        }
        // initView must run before initData: it sets layout_all, which initData adds its container
        // to, and mRefreshLayout, which the listener setup needs.
        initView();
        initData();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initView() {
        topBackIv = findViewById(R.id.top_back_iv);
        topBackIv.setOnClickListener(this);
        titleView = findViewById(R.id.title);
        titleView.setText(title);
        recyclerView = findViewById(R.id.rv_all_information);
        // 将布局文件转化成View对象
        view = View.inflate(this, R.layout.all_information_pager_header, null);
        layout_all = view.findViewById(R.id.layout_all);
        recyclerView.addHeaderView(view);
        //设置布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.setAdapter(new RecyclerViewBaseAdapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = new View(AllInformationActivity.this);
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1);
                view.setLayoutParams(layoutParams);
                view.setBackgroundColor(getResources().getColor(R.color.transparents));
                return super.onCreateViewHolder(parent, viewType);
            }
        });


        // Pull-down refresh is disabled and load-more is enabled, so the only paging path is the
        // listener set in initChildListener.
        mRefreshLayout = findViewById(R.id.refreshLayout);
        ClassicsFooter mClassicsFooter = new ClassicsFooter(this);
        mRefreshLayout.setRefreshFooter(mClassicsFooter);
        ClassicsHeader mClassicsHeader = new ClassicsHeader(this);
        mRefreshLayout.setRefreshHeader(mClassicsHeader);

        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableAutoLoadMore(true);
        mRefreshLayout.setEnableNestedScroll(true);
        mRefreshLayout.setEnableOverScrollDrag(false);

        // The first branch that matches wins, with the title tested before the groupId in each; a
        // title or groupId matching none of the three named categories falls through to
        // otherJsonArray. The same order is repeated in initData so both pick the same array.
        if (title.equals("榜样力量") || groupId.equals("17")) {
            initChildListener(bangYangJsonArray);
        } else if (title.equals("同行资讯") || groupId.equals("15")) {
            initChildListener(zixunJsonArray);
        } else if (title.equals("全乘ON LINE") || groupId.equals("12")) {
            initChildListener(quanChengJsonArray);
        } else {
            initChildListener(otherJsonArray);
        }
    }

    private void initData() {
        // 将布局文件转化成View对象
        view_main = View.inflate(this, R.layout.mkgx, null);
        layout_main = view_main.findViewById(R.id.layout_mkgx);
        layout_all.addView(view_main);
        if (title.equals("榜样力量") || groupId.equals("17")) {
            if (bangYangJsonArray != null) {
                int length = bangYangJsonArray.length();
                // Integer division drops a partial last page: 25 items give 2, 9 items give 0.
                pagesNumber = length / 10;
                // Fewer than ten items are all shown at once; otherwise only indices 0 to 9 are
                // shown and the rest wait for load-more.
                if (length < 10) {
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = null;
                        try {
                            // A failed read leaves jsonObject null, and the row is still added
                            // using whatever ActivityUtil.getDataFromJson returns for a null
                            // object.
                            jsonObject = bangYangJsonArray.getJSONObject(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        addViewItem(i, jsonObject);
                    }
                } else {
                    for (int i = 0; i < 10; i++) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = bangYangJsonArray.getJSONObject(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        addViewItem(i, jsonObject);
                    }
                }
            }
        } else if (title.equals("同行资讯") || groupId.equals("15")) {
            if (zixunJsonArray != null) {
                int length = zixunJsonArray.length();
                pagesNumber = length / 10;
                if (length < 10) {
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = zixunJsonArray.getJSONObject(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        addViewItem(i, jsonObject);
                    }
                } else {
                    for (int i = 0; i < 10; i++) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = zixunJsonArray.getJSONObject(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        addViewItem(i, jsonObject);
                    }
                }
            }
        } else if (title.equals("全乘ON LINE") || groupId.equals("12")) {
            if (quanChengJsonArray != null) {
                int length = quanChengJsonArray.length();
                pagesNumber = length / 10;
                if (length < 10) {
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = quanChengJsonArray.getJSONObject(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        addViewItem(i, jsonObject);
                    }
                } else {
                    for (int i = 0; i < 10; i++) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = quanChengJsonArray.getJSONObject(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        addViewItem(i, jsonObject);
                    }
                }
            }
        } else {
            if (otherJsonArray != null) {
                int length = otherJsonArray.length();
                pagesNumber = length / 10;
                if (length < 10) {
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = otherJsonArray.getJSONObject(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        addViewItem(i, jsonObject);
                    }
                } else {

                    for (int i = 0; i < 10; i++) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = otherJsonArray.getJSONObject(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        addViewItem(i, jsonObject);
                    }
                }
            }
        }
    }

    /**
     * Installs the pull-up handler for the chosen category; the array reference is captured here,
     * so arrays replaced later are not seen.
     */
    private void initChildListener(JSONArray jsonArray) {
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Worked example with 25 items (pagesNumber 2): the first call sets times to 2,
                // takes the else branch and adds indices 10 to 19; the second sets times to 3,
                // which is above 2, adds 20 to 24 and turns load-more off.
                times++;
                LogUtils.showDebugLog("ValteNor", "上拉加载：times:" + times + "-- pagesNumber:" + pagesNumber);
                // When the array length is an exact multiple of ten, for example 20, the last call
                // starts its loop at 20, adds nothing and only disables load-more; with fewer than
                // ten items the first call does the same.
                if (times > pagesNumber) {
                    if (jsonArray != null) {
                        // Adds only the remainder, from (times - 1) * 10 up to the array length,
                        // so it never reads past the end.
                        for (int i = (times - 1) * 10; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = jsonArray.getJSONObject(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            addViewItem(i, jsonObject);
                        }
                    }
                    // No further pages exist, so load-more is switched off to stop the listener
                    // from firing again.
                    mRefreshLayout.setEnableLoadMore(false);
                } else {
                    // A full page is known to exist here because times is at most pagesNumber, so
                    // all ten indices fall within the array.
                    for (int i = (times - 1) * 10; i < times * 10; i++) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = jsonArray.getJSONObject(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        addViewItem(i, jsonObject);
                    }
                    mRefreshLayout.setEnableLoadMore(true);
                }
                // Ends the footer's loading state in both branches; without it the footer stays in
                // its loading animation.
                mRefreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The NBS enter and exit calls wrap the click handling so it is recorded as one action.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.top_back_iv) {
            finish();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Builds one row from a JSON item and appends it to layout_main, so rows appear in the order
     * this method is called.
     */
    private void addViewItem(int i, JSONObject childObject) {
        final String billid = ActivityUtil.getDataFromJson(childObject, "billid");
        final String title = ActivityUtil.getDataFromJson(childObject, "title");
        String sctp = ActivityUtil.getDataFromJson(childObject, "sctp");
        final String url = ActivityUtil.getDataFromJson(childObject, "url");
        ActivityUtil.getDataFromJson(childObject, "orderid");
        final String tableName = ActivityUtil.getDataFromJson(childObject, "tablename");
        final String sfpl = ActivityUtil.getDataFromJson(childObject, "sfpl");
        View itemView = View.inflate(this, R.layout.big_single_information_item, null);
        ImageView information_img = itemView.findViewById(R.id.big_information_img);
        TextView information_descrip = itemView.findViewById(R.id.big_information_descrip);
        itemView.findViewById(R.id.buttom_divder);
        information_descrip.setText(title);
        // The image path in sctp is appended to the server address; an empty value loads the
        // default drawable instead and reports a tracking event with the page path and the Native
        // technology-stack tag.
        if (StringUtils.isNotEmptyOrStringNull(sctp)) {
            GlideUtil.getInstance().load(this, information_img, Constants.application_server_address + sctp, R.drawable.sq_big_default);
        } else {
            GlideUtil.getInstance().load(this, information_img, R.drawable.sq_big_default);
            TrackDelegate.gioTrackHttpNullErr("apm_name_resource_http_null_err"
                    , Constants.application_server_address + sctp
                    , Constants.application_server_address + "/mobilemode/apps/shangqi/cdh/page1_tjy_new.jsp?zxflbq=XXX_module_id"
                    , "sctp","发现->一周热点->更多->全部资讯(榜样力量/同行资讯/全乘ON LINE/其它)",
                    new HashMap<String, Object>() {{
                        put("feature_variable_business_technologyStack", "Native");
                    }});
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // A tap with an empty url only logs and opens nothing.
                if (StringUtils.isNotEmpty(url)) {
                    Intent intent = new Intent(AllInformationActivity.this, WebViewActivityNew.class);
                    // URLs containing "mobilemode" are treated as server-relative and get the
                    // server address prefixed; any other url is passed as given.
                    if (url.contains("mobilemode")) {
                        intent.putExtra("url", Constants.application_server_address + url);
                    } else {
                        intent.putExtra("url", url);
                    }
                    intent.putExtra("tableName", tableName);
                    intent.putExtra("billid", billid);
                    intent.putExtra("title", title);
                    // Passed as a boolean that is true only when sfpl is exactly "1".
                    intent.putExtra("sfpl", sfpl.equals("1"));
                    // Opened for a result with request code 789.
                    startActivityForResult(intent, 789);
                } else {
                    LogUtils.showDebugLog("ValteNor", "AllInformationActivity url 为：" + url);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        layout_main.addView(itemView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override brackets the super call with NBS begin and end hooks so the time
        // spent in that phase is measured.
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
        // Reports start and stop to NBSApplicationStateMonitor before calling super, so it can
        // track which activity is in the foreground.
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
