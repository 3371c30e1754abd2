/*
 * Shows one topic's posts in a two-column staggered grid under a collapsing header that holds the
 * topic's banner, heat counts and introduction. onCreate binds views, sets up the list and refresh
 * widgets, attaches the listeners, then reads the topic from the intent and loads the first page.
 * Each load runs in an AsyncTask. It computes a cursor on the UI thread, posts it with the topic
 * id in the background, and merges the returned posts into the list shared with the adapter on the
 * UI thread. Scrolling the app bar fades the toolbar from transparent to solid white.
 */
package com.valtenor.saic.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.zalmevel.platform.OkHttp.NameValuePair;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.StringUtils;
import com.valtenor.saic.adapter.PeerCircleListAdapter;
import com.valtenor.saic.bean.PeerCrcleDto;
import com.valtenor.saic.bean.PeersCrcleCategoryInfo;
import com.valtenor.saic.utils.JsonUtils;
import com.valtenor.saic.utils.StatusBarUtils;
import com.valtenor.saic.view.recycleViewItemDecoration.CategoryDividerItemDecoration;
import com.valtenor.saic.view.wraprecyclerview.WrapRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.JSonUtil;
import weaver.fw.com.weaverlibrary.R;

public class PeersCrcleCategoryActivity extends BaseActivity implements View.OnClickListener{
    private SimpleDraweeView sdvCategoryHeadPicture;
    private RelativeLayout layHeader;
    private TextView topBack;
    private ImageView topBackIv;
    private TextView title;
    private LinearLayout llTitle;
    private TextView rightText;
    private TextView sure;
    private ImageView menu;
    private RelativeLayout menuLayout;
    private View viewDividingline;
    private RelativeLayout headLayout;
    private AppBarLayout appbarCategory;
    private WrapRecyclerView recyclerview;
    private Toolbar toolbarTop;
    private TextView tvWatermarkName;
    private SmartRefreshLayout refreshlayout;
    private TextView tvHotDegress;
    private TextView tvHotPost;
    private TextView tvIntroduction;

    /**
     * Filled from the launching intent in initData. topic_id defaults to 0 when the extra is
     * absent, and that value is still sent to the server.
     */
    private String topic_name;
    private int  topic_id;
    private PeerCircleListAdapter peerCrcleListAdapter;
    /**
     * Holds only the most recent load, so a new load or onDestroy can cancel it.
     */
    private AsyncTask<Void, Void, List<PeerCrcleDto>> task;
    private String workcode, lastname;
    /**
     * Paging cursor sent as m_id. It is 0 for the first page, otherwise the m_id of the last
     * loaded post. If the last post has m_id 4521, the next request asks for up to 10 posts after
     * that cursor.
     */
    private int pageIndexMid = 0;
    private final Integer REQUEST_PAGE_SIZE = 10;
    /**
     * This same list instance is handed to the adapter, so it must be changed in place
     * (clear/addAll/remove) and then notified, never reassigned.
     */
    public List<PeerCrcleDto> dataList = new ArrayList<PeerCrcleDto>();
    /**
     * Written by downloadData on the worker thread and read by setTopView in onPostExecute. It
     * keeps its last value when a response has no topic.
     */
    PeersCrcleCategoryInfo peersCrcleCategoryInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.getInstance().transparencyBar(this);
        setContentView(R.layout.activity_peers_circle_category);

        // Cached user identity used as a fallback for the watermark when Constants.contactItem has
        // no work code.
        workcode = WeaverApplication.mPref.getString("workcode", "");
        lastname = WeaverApplication.mPref.getString("lastname", "");

        // Views must be bound before initChildView and initChildListener use them. The adapter
        // must exist before initData starts a load whose result notifies it.
        initView();
        initChildView();
        initChildListener();
        initData();
    }

    private void initView() {
        sdvCategoryHeadPicture = findViewById(R.id.sdv_category_headPicture); //图片
        layHeader = findViewById(R.id.lay_header);
        topBack = findViewById(R.id.top_back);
        topBack.setOnClickListener(this);
        topBackIv = findViewById(R.id.top_back_iv);
        topBackIv.setOnClickListener(this);
        title = findViewById(R.id.title);
        llTitle = findViewById(R.id.ll_title);
        rightText = findViewById(R.id.right_text);
        sure = findViewById(R.id.sure);
        menu = findViewById(R.id.menu);
        menuLayout = findViewById(R.id.menu_layout);
        viewDividingline = findViewById(R.id.view_Dividingline);
        headLayout = findViewById(R.id.head_layout);
        appbarCategory = findViewById(R.id.appbar_category);
        recyclerview = findViewById(R.id.recyclerview);
        toolbarTop = findViewById(R.id.toolbar_top);
        tvWatermarkName = findViewById(R.id.tv_watermark_name);
        refreshlayout = findViewById(R.id.refreshlayout);
        tvHotDegress = findViewById(R.id.tv_hot_degress);
        tvHotPost = findViewById(R.id.tv_hot_post);
        tvIntroduction = findViewById(R.id.tv_introduction);
    }

    private void initChildView() {
        // Watermark priority: the contact item's name and code win. Otherwise the cached
        // preferences are used, but only when both are non-empty. If neither source qualifies, the
        // watermark text is left unchanged.
        if (!StringUtils.isEmpty(Constants.contactItem.workcode)){
            //设置个人工号水印
            tvWatermarkName.setText(Constants.contactItem.lastname + "\n" + Constants.contactItem.workcode);
        }else {
            if (StringUtils.isNotEmpty(lastname)&&StringUtils.isNotEmpty(workcode)){
                //设置个人工号水印
                tvWatermarkName.setText(lastname + "\n" + workcode);
            }
        }
        //主页面区域标题透明度为0
        headLayout.setBackgroundColor(0);
        topBackIv.setImageResource(R.drawable.sq_white_sq_back);
        //设置状态栏高度的头部
        CollapsingToolbarLayout.LayoutParams layoutParams = new CollapsingToolbarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.margin_height_52dp) + statusBarHeight);
        layoutParams.setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PIN);//设置折叠模式为固定
        toolbarTop.setLayoutParams(layoutParams);

        recyclerview.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        peerCrcleListAdapter = new PeerCircleListAdapter(dataList, this,false);
        recyclerview.setAdapter(peerCrcleListAdapter);

        // 分割线
        CategoryDividerItemDecoration itemDecoration = new CategoryDividerItemDecoration(getResources().getDimensionPixelOffset(R.dimen.margin_width_12dp));
        recyclerview.addItemDecoration(itemDecoration);

        //下拉刷新布局
        refreshlayout.setRefreshFooter(new ClassicsFooter(this));
        refreshlayout.setRefreshHeader(new ClassicsHeader(this));
        refreshlayout.setEnableLoadMore(true);
        // Pull-to-refresh is off, so the only refresh load is the initial one from initData. Every
        // later load comes from load-more.
        refreshlayout.setEnableRefresh(false);
        refreshlayout.setEnableNestedScroll(true);//是否启用嵌套滚动
        refreshlayout.setEnableAutoLoadMore(true);//是否启用自动加载更多
        refreshlayout.setEnableOverScrollDrag(false);//关闭越界拖动功能
    }

    private void initData() {
        Intent intent = getIntent();
        topic_name  = intent.getStringExtra("transmit_bundle_key_01");
        topic_id  = intent.getIntExtra("transmit_bundle_key_02",0);
        // The empty-string concatenation makes a missing extra show as the text "null" rather than
        // passing null to setText.
        title.setText(""+topic_name);
        Log.i("跳转打印：","Topic_name: "+topic_name+"----Topic_id:"+topic_id);

        loadCommetnPeerCrcleList(true);
    }

    private void loadCommetnPeerCrcleList(final boolean reFreash) {
        // Cancelling the previous task means only the latest load merges results. A cancelled
        // AsyncTask does not run onPostExecute.
        if (task != null) {
            task.cancel(true);
        }
        task = null;
        //多线程 开线程
        task = new AsyncTask<Void, Void, List<PeerCrcleDto>>() {

            @Override
            protected void onPreExecute() {
                // Runs on the UI thread before doInBackground, so pageIndexMid is fixed before
                // downloadData reads it. A refresh resets the cursor to 0. A load-more continues
                // from the last item's m_id, or falls back to 0 when the list is empty.
                if (reFreash) {
                    pageIndexMid = 0;
                } else {
                    if (dataList.size() > 0) {
                        pageIndexMid = dataList.get(dataList.size() - 1).getM_id();
                    } else {
                        pageIndexMid = 0;
                    }
                }

                Log.i("上拉", "上拉加载：" + pageIndexMid);
            }

            @Override
            protected List<PeerCrcleDto> doInBackground(Void... params) {
                return downloadData();
            }

            @Override
            protected void onPostExecute(List<PeerCrcleDto> a_mid) {
                super.onPostExecute(a_mid);
                // 设置顶部信息
                setTopView();
                // 刷新下载下来的数据到界面上
                if (a_mid != null) {
                    if (reFreash) {
                        // A refresh replaces the list and redraws everything. A load-more appends
                        // and notifies only the new range. With 10 existing and 10 new posts, the
                        // range starts at 20 − 10 = 10 and has 10 items.
                        dataList.clear();
                        dataList.addAll(a_mid);
                        peerCrcleListAdapter.notifyDataSetChanged();
                    } else {
                        dataList.addAll(a_mid);
                        peerCrcleListAdapter.notifyItemRangeInserted(dataList.size() - a_mid.size(), a_mid.size());
                    }
                }

                // A page shorter than REQUEST_PAGE_SIZE is taken as the last page, so 7 items
                // disables load-more. A null result from a failed request or bad response keeps
                // it enabled so the page can be requested again.
                if (a_mid == null || a_mid.size() >= REQUEST_PAGE_SIZE) {
                    refreshlayout.setEnableLoadMore(true);
                } else {
                    refreshlayout.setEnableLoadMore(false);
                }
                // Ends the footer's loading state in every case, including a failed request.
                refreshlayout.finishLoadmore();
            }
        };
        task.execute();
    }

    /**
     * 下载数据
     */
    protected List<PeerCrcleDto> downloadData() {
        // Returns null when the request throws, when the response is null, or when "data" cannot
        // be read. Otherwise it returns whatever JsonUtils parses from the "list" string.
        List<PeerCrcleDto> result = null;
        Object dataresult = null;
        JSONObject data = null;
        try {
            // 网络请求方式
            NameValuePair mid = new NameValuePair("m_id", "" + pageIndexMid);
            NameValuePair page_size = new NameValuePair("count", "" + REQUEST_PAGE_SIZE);
            NameValuePair topic_id_ = new NameValuePair("topic_id", "" + topic_id);

            // 构建 url
            String url = Constants.application_server_address+"/mobilemode/apps/shangqi/txq/moment_list.jsp";

            dataresult = OkHttpHelper.getInstance(this).postAndGetJson(url, mid, page_size, topic_id_);
        } catch (Exception e) {
            try {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                    }
                });
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            e.printStackTrace();
        }
        if (dataresult != null) {
            // The log passes null to the instrumentation helper when the response is not a
            // JSONObject, but the cast on the next step still assumes it is one.
            Log.i("标签分类数据：",NBSJSONObjectInstrumentation.toString(dataresult instanceof JSONObject?(JSONObject)dataresult:null)+"");
            try {
                // If "data" is missing, downloadData returns null.
                data = ((JSONObject) dataresult).getJSONObject("data");
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            result = JsonUtils.fromJsonArray(JSonUtil.getString(data, "list"), PeerCrcleDto.class);
            // Topic details ride along with every page. They are parsed only when the "topic"
            // string is non-empty, so an empty value leaves the previous header info in place.
            String topic = JSonUtil.getString(data, "topic");
            if(!TextUtils.isEmpty(topic)){
                peersCrcleCategoryInfo = JsonUtils.fromJson(topic, PeersCrcleCategoryInfo.class);
            }
        }

        return result;
    }

    /**
     * 话题信息设置
     */
    private void setTopView() {
        // Does nothing until a response has carried topic info. The banner falls back to a
        // placeholder drawable.
        if (peersCrcleCategoryInfo!=null){
            tvHotDegress.setText(peersCrcleCategoryInfo.getHot_degress()+"");
            tvHotPost.setText(peersCrcleCategoryInfo.getHot_post()+"");

            tvIntroduction.setText("简介："+peersCrcleCategoryInfo.getIntroduction());
            GlideUtil.getInstance().load(this, sdvCategoryHeadPicture, peersCrcleCategoryInfo.getTopic_banner(),R.drawable.img_category_mypublish_head_picture_bg);
        }
    }

    protected void initChildListener() {
        appbarCategory .addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The app bar reports a negative offset as it collapses, so the absolute value
                // gives the distance scrolled.
                verticalOffset = Math.abs(verticalOffset);
                int totalScrollRange = appBarLayout.getTotalScrollRange();
                // Fully expanded: transparent status bar and toolbar, with a white title and back
                // icon over the banner.
                if (verticalOffset<=0) {
                    StatusBarUtils.getInstance().transparencyBar(PeersCrcleCategoryActivity.this);
                    toolbarTop.setBackgroundColor(0);
                    title.setTextColor(Color.WHITE);
                    viewDividingline.setVisibility(View.GONE);
                    topBackIv.setImageResource(R.drawable.sq_white_sq_back);
                }else if (verticalOffset <= 150){
                    viewDividingline.setVisibility(View.GONE);
                    //透明渐变代码
                    toolbarTop.setBackgroundColor(Color.argb((int) (((float)verticalOffset / 150) * 255), 255, 255, 255));
                }else {
                    StatusBarUtils.getInstance().setStatusBarLightMode(PeersCrcleCategoryActivity.this, true);
                    toolbarTop.setBackgroundColor(getResources().getColor(R.color.white));
                    title.setTextColor(Color.BLACK);
                    viewDividingline.setVisibility(View.VISIBLE);
                    topBackIv.setImageResource(R.drawable.sq_back);
                }
            }
        });

        refreshlayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load-more keeps the current list and fetches the page after the last post's
                // m_id.
                loadCommetnPeerCrcleList(false);
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both the text and the image back controls close the screen.
        if (id == R.id.top_back || id == R.id.top_back_iv) {
            finish();
        }
    }

    /**
     * Removes every post whose id equals a_id from the shared list and redraws the grid, keeping
     * it in step with a post change reported elsewhere.
     */
    public void onDynamicChange(int a_id) {
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getId() == a_id) {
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
    protected void onDestroy() {
        // Cancels an in-flight load so its result is not delivered to this activity after it is
        // destroyed.
        if (task != null) {
            task.cancel(true);
        }
        super.onDestroy();
    }
}
