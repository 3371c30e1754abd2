/*
 * Shows a paged list of posts in a two-column staggered grid under a collapsing app bar, loading
 * each page from the server. onCreate looks up the views, starts the first load, then sets up the
 * grid, the refresh layout and the listeners. Both the first load and load-more go through
 * loadCommetnPeerCrcleList, which runs downloadData on a background thread and merges the result
 * into dataList on the UI thread. Paging uses a cursor: the m_id of the last loaded item is sent
 * along with a fixed count. An app-bar offset listener fades the toolbar from transparent to white
 * as the header collapses.
 */
package com.valtenor.saic.activity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.zalmevel.platform.OkHttp.NameValuePair;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.LogUtils;
import com.valtenor.saic.adapter.PeerCircleListAdapter;
import com.valtenor.saic.bean.PeerCrcleDto;
import com.valtenor.saic.utils.JsonUtils;
import com.valtenor.saic.utils.StatusBarUtils;
import com.valtenor.saic.view.recycleViewItemDecoration.CategoryDividerItemDecoration;
import com.valtenor.saic.view.wraprecyclerview.WrapRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.util.JSonUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 我发布的信息
 */
public class MyPublishInformationActivity extends BaseActivity implements View.OnClickListener {

    public NBSTraceUnit _nbs_trace;

    private TextView topBack;
    private ImageView topBackIv;
    private TextView title;
    private LinearLayout llTitle;
    private TextView rightText;
    private TextView sure;
    private ImageView menu;
    private RelativeLayout menuLayout;
    private RelativeLayout layHeader;

    private View viewDividingline;
    // 头图
    private SimpleDraweeView sdvCategoryHeadPicture;

    /**
     * Cursor sent as the m_id parameter: 0 for the first page, otherwise the m_id of the last
     * loaded item. It is written in onPreExecute on the UI thread and read in downloadData on the
     * background thread.
     */
    private int pageIndexMid = 0;

    /**
     * Sent as the count parameter, and also the threshold that decides whether load-more stays
     * enabled.
     */
    private final Integer REQUEST_PAGE_SIZE = 10;
    private RelativeLayout headLayout;

    /**
     * The adapter is built on this same list instance, so every change to it must be followed by a
     * notify call on the adapter.
     */
    public List<PeerCrcleDto> dataList = new ArrayList<>(); //当前显示的数据集合 (从服务器获取到的数据)
    private AppBarLayout appbarCategory;
    private WrapRecyclerView recyclerview;
    /**
     * 同行圈列表adapter
     */
    private PeerCircleListAdapter peerCrcleListAdapter;
    private Toolbar toolbarTop;
    private SmartRefreshLayout refreshlayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and is closed by the end call after all setup.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // initData runs before initChildView creates the adapter. This works because the
        // AsyncTask's onPostExecute is posted to the main thread and cannot run until onCreate has
        // returned.
        setContentView(R.layout.activity_my_publish_information);

        // 初始化UI
        initView();
        // 初始化数据
        initData();
        // 初始化UI数据
        initChildView();
        // 初始化监听事件
        initChildListener();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Only the back icon gets a click listener here.
     */
    private void initView() {
        sdvCategoryHeadPicture = (SimpleDraweeView) findViewById(R.id.sdv_category_headPicture);
        layHeader = (RelativeLayout) findViewById(R.id.lay_header);
        topBack = (TextView) findViewById(R.id.top_back);
        topBackIv = (ImageView) findViewById(R.id.top_back_iv);
        topBackIv.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        llTitle = (LinearLayout) findViewById(R.id.ll_title);
        rightText = (TextView) findViewById(R.id.right_text);
        sure = (TextView) findViewById(R.id.sure);
        menu = (ImageView) findViewById(R.id.menu);
        menuLayout = (RelativeLayout) findViewById(R.id.menu_layout);
        viewDividingline = findViewById(R.id.view_Dividingline);
        headLayout = (RelativeLayout) findViewById(R.id.head_layout);
        appbarCategory = (AppBarLayout) findViewById(R.id.appbar_category);
        recyclerview = (WrapRecyclerView) findViewById(R.id.recyclerview);
        toolbarTop = (Toolbar) findViewById(R.id.toolbar_top);
        refreshlayout = (SmartRefreshLayout) findViewById(R.id.refreshlayout);
    }

    private void initChildView() {
        // 标题数据
        title.setText("我发布的信息");
        topBackIv.setImageResource(R.drawable.sq_white_sq_back);
        headLayout.setBackgroundColor(Color.TRANSPARENT);
        // 改变标题区域的布局参数
        CollapsingToolbarLayout.LayoutParams paramsTitle = new CollapsingToolbarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.margin_height_52dp) + statusBarHeight);
        // The toolbar height is the 52dp dimension plus the inherited statusBarHeight, so the
        // title sits below a translucent status bar. For example, 156px plus a 72px status bar
        // gives 228px. Pin mode keeps the toolbar fixed while the header collapses.
        paramsTitle.setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PIN);
        toolbarTop.setLayoutParams(paramsTitle);

        LogUtils.i("AppLog", "我发布的信息 dataList.size() ==> " + dataList.size());
        recyclerview.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // The adapter shares dataList rather than holding a copy.
        peerCrcleListAdapter = new PeerCircleListAdapter(dataList, this, true);
        recyclerview.setAdapter(peerCrcleListAdapter);

        // Spacing between grid items is the 12dp dimension converted to whole pixels.
        CategoryDividerItemDecoration spaceDivider = new CategoryDividerItemDecoration(getResources().getDimensionPixelOffset(R.dimen.margin_width_12dp));
        recyclerview.addItemDecoration(spaceDivider);

        refreshlayout.setRefreshFooter(new ClassicsFooter(this));
        refreshlayout.setRefreshHeader(new ClassicsHeader(this));
        // Only load-more is used: pull-to-refresh is off, and auto load-more fires when the list
        // is scrolled to the bottom.
        refreshlayout.setEnableLoadMore(true);
        refreshlayout.setEnableRefresh(false);
        refreshlayout.setEnableNestedScroll(true);
        refreshlayout.setEnableAutoLoadMore(true);
        refreshlayout.setEnableOverScrollDrag(false);
    }


    private void initData() {

        loadCommetnPeerCrcleList(true);
    }

    protected void initChildListener() {

        appbarCategory.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // verticalOffset is 0 when the bar is fully expanded and grows negative as it
                // collapses, so its absolute value is the collapsed distance in pixels.
                int absCurrentOffeset = Math.abs(verticalOffset);

                int totalScrollRange = appBarLayout.getTotalScrollRange();


                // Since the value is absolute, this branch is only taken at exactly 0, the fully
                // expanded state: transparent bar, white title and white back icon.
                if (absCurrentOffeset <= 0) {

                    StatusBarUtils.getInstance().transparencyBar(MyPublishInformationActivity.this);
                    toolbarTop.setBackgroundColor(Color.TRANSPARENT);
                    title.setTextColor(Color.WHITE);
                    viewDividingline.setVisibility(View.GONE);
                    topBackIv.setImageResource(R.drawable.sq_white_sq_back);
                } else {

                    // Between 1 and 120 px the background alpha rises linearly. For example, an
                    // offset of 60 gives 60/120*255 = 127.5, truncated to 127. Title colour and
                    // icon are not touched in this band, so they keep whatever was last set.
                    if (absCurrentOffeset <= 120) {

                        viewDividingline.setVisibility(View.GONE);
                        toolbarTop.setBackgroundColor(Color.argb((int) (absCurrentOffeset / 120f * 255), 255, 255, 255));
                    } else {

                        // Past 120 px the bar is opaque white with dark status-bar icons, a black
                        // title, the divider shown and the dark back icon.
                        StatusBarUtils.getInstance().setStatusBarLightMode(MyPublishInformationActivity.this,true);

                        toolbarTop.setBackgroundColor(getResources().getColor(R.color.white));
                        title.setTextColor(Color.BLACK);
                        viewDividingline.setVisibility(View.VISIBLE);
                        topBackIv.setImageResource(R.drawable.sq_back);
                    }
                }
            }
        });

        refreshlayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {

                // Load-more passes false, so the next page is appended after the last item's m_id.
                loadCommetnPeerCrcleList(false);
            }
        });
    }

    /**
     * Keeps at most one load in flight. A new load cancels the previous one, and onDestroy cancels
     * it as well.
     */
    private AsyncTask<Void, Void, List<PeerCrcleDto>> task;

    private void loadCommetnPeerCrcleList(final boolean reFreash) {

        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so a superseded result
        // is never merged into the list.
        if (task != null) {
            task.cancel(true);
        }
        task = null;
        task = new AsyncTask<Void, Void, List<PeerCrcleDto>>() {

            @Override
            protected void onPreExecute() {

                // The cursor is fixed here on the UI thread before doInBackground starts, so the
                // background request reads a settled value.
                if (reFreash) {
                    pageIndexMid = 0;
                } else {

                    if (dataList.size() > 0) {
                        // For example, if the last item has m_id 57, the request sends m_id=57 and
                        // count=10.
                        pageIndexMid = dataList.get(dataList.size() - 1).getM_id();
                    } else {
                        pageIndexMid = 0;
                    }
                }

                LogUtils.i("上拉", "上拉加载：" + pageIndexMid);
            }

            @Override
            protected List<PeerCrcleDto> doInBackground(Void... voids) {

                return downloadData();

            }

            @Override
            protected void onPostExecute(List<PeerCrcleDto> list) {
                super.onPostExecute(list);

                // A null list means the request or parsing failed, and the current items are left
                // untouched.
                if (list != null) {


                    // A refresh replaces everything. An append notifies only the new range: with
                    // 10 items already shown and 4 new ones, the insert starts at position 10 with
                    // a count of 4.
                    if (reFreash) {
                        dataList.clear();

                        dataList.addAll(list);
                        peerCrcleListAdapter.notifyDataSetChanged();
                    } else {

                        dataList.addAll(list);
                        peerCrcleListAdapter.notifyItemRangeInserted(dataList.size() - list.size(), list.size());
                    }

                }

                // A full page of 10 or more suggests there is more to fetch. A short or empty
                // page turns load-more off. A null page from a failed request keeps it on so the
                // page can be requested again.
                if (list == null || list.size() >= REQUEST_PAGE_SIZE) {
                    refreshlayout.setEnableLoadMore(true);
                } else {
                    refreshlayout.setEnableLoadMore(false);
                }

                // Called in every case to end the footer's loading animation, including on
                // failure.
                refreshlayout.finishLoadmore();
            }

        }.execute();
    }

    /**
     * Runs on the background thread. It posts the cursor and page size, then parses the array
     * under data.list into PeerCrcleDto objects. It returns null when the request throws or yields
     * no object.
     */
    protected List<PeerCrcleDto> downloadData() {


        List<PeerCrcleDto> list = null;
        JSONObject object = null;
        try {
            String url = Constants.application_server_address + "/mobilemode/apps/example/txq/moment_mine_list.jsp";

            // Both parameters are sent as strings.
            NameValuePair param1 = new NameValuePair("m_id", "" + pageIndexMid);
            NameValuePair param2 = new NameValuePair("count", "" + REQUEST_PAGE_SIZE);
            object = OkHttpHelper.getInstance(this).postAndGetJson(url, param1, param2);

            LogUtils.i("AppLog", "我发布的信息 dataObject.toString() ==> "
                    + (!(object instanceof JSONObject) ? object.toString()
                    : NBSJSONObjectInstrumentation.toString(object)));

        } catch (Exception e) {

            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });

            } catch (Exception e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }

        // Parsing is attempted only when a response object was received.
        if (object != null) {

            JSONObject dataObject = null;
            try {
                dataObject = object.getJSONObject("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            list = JsonUtils.fromJsonArray(JSonUtil.getString(dataObject, "list"), PeerCrcleDto.class);
        }
        return list;
    }


    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);

        // The back icon is the only view handled, and it simply closes the screen.
        if (v.getId() == R.id.top_back_iv) {
            finish();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Removes each entry whose getId, not getM_id, equals the given id, then refreshes the whole
     * grid.
     */
    public void onDynamicChange(int id) {

        for (int i = 0; i < dataList.size(); i++) {

            if (dataList.get(i).getId() == id) {

                dataList.remove(i);

                peerCrcleListAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // The lifecycle overrides add only instrumentation begin and end calls around the super
        // calls.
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

    @Override
    protected void onDestroy() {
        // Cancelling the pending load stops its onPostExecute from touching the adapter and views
        // after the screen is destroyed.
        if (task != null) {
            task.cancel(true);
        }
        super.onDestroy();
    }
}
