/*
 * Builds a recommend page as sections inside the header of a WrapRecyclerView, using a server JSON
 * response. On view creation it reads the last response saved to a file for this module_id, then
 * loadData requests a fresh one. The callback rebuilds every section from whichever data applies
 * and saves any new response. uf_mkmc sets the section order, the other uf_ arrays hold each
 * section's entries, and the mkgx section is paged ten items at a time through the shared times
 * and pagesNumber. Saved preferences compared with a second request and with the orderid at the
 * head of the mkgx list decide the flags posted in EventDiscoverModuleTabBadge.
 */
package com.valtenor.fragment.discover;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.welreria.tongxing.track.TrackDelegate;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.fragment.BaseViewPagerFragment;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.common.ObjectToFile;
import com.valtenor.activity.WebViewActivityNew;
import com.valtenor.event.discover.EventDiscoverModuleTabBadge;
import com.valtenor.featureinterface.discover.On_Discover_ParentLevel_Event_Listener;
import com.valtenor.saic.activity.AllInformationActivity;
import com.valtenor.saic.adapter.RecyclerViewBaseAdapter;
import com.valtenor.saic.view.wraprecyclerview.WrapRecyclerView;
import com.valtenor.view.widget.RoundImageViewSQ;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.CalUtil;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * The whole page is rebuilt in place: layout_all inside the list header is cleared down to its
 * first child and refilled each time data arrives. So times, pagesNumber and the reused mkgx
 * container must stay consistent with the latest render.
 */
public class RecommendFrament extends BaseViewPagerFragment implements On_Discover_ParentLevel_Event_Listener{

    public NBSTraceUnit _nbs_trace;
    /**
     * Set only through newInstance. It is both the zxflbq query value of the recommend request and
     * the suffix of the SALC_INFORMATION_CONTENT file key, so each module keeps its own cached
     * response.
     */
    private int module_id;
    //接口数据缓存
    private JSONObject dataCache;
    /**
     * The sections built here are never adapter rows; they all go into the header view added to
     * this list, so scrolling and layout requests go through it.
     */
    private WrapRecyclerView rv_discover_recommend;

    /**
     * 本矩阵各界面专用字段
     */
    //模块名称列表
    private JSONArray uf_mkmc;
    /**
     * Section arrays, filled from dataCache in initDataCach or from a fresh response in loadData's
     * callback. They stay null until one of those assigns them, and initAllView skips any section
     * whose array is null or empty.
     */
    private JSONArray uf_xgn;
    private JSONArray uf_yyw;
    private JSONArray uf_yzrd;
    /**
     * Items of the paged mkgx section. Its length sets pagesNumber and bounds the load-more range,
     * and its entries are also read by index for the next-item divider check.
     */
    private JSONArray uf_mkgx;
    /**
     * imageWidth is the screen width in pixels minus 32dp, set in onViewCreated before any section
     * is built, and used to size banners.
     */
    private int titleHeight, imageWidth;
    /**
     * layout_all is the section container in the list header and keeps its first child through
     * rebuilds. gv_app is the header's ll_hor row, hidden by initKuaijieCach.
     */
    private LinearLayout layout_all, gv_app;
    /**
     * Inflated once by checkMkgxView and reused by every rebuild. initAllView detaches it from
     * layout_all before addViewMkgx adds it back, so it never has two parents.
     */
    View view_mkgx;
    /**
     * Inner list of view_mkgx holding the mkgx rows. Because the container is reused, initMkgxView
     * empties it before each first page, while load-more pages append to it.
     */
    LinearLayout layout_mkgx;
    /**
     * One map per uf_mkmc entry holding title, bs, billid and orderid, cleared and refilled at the
     * start of initAllView.
     */
    private ArrayList<Map<String, String>> allListStr = new ArrayList<>();
    /**
     * uf_mkgx length divided by 10 with integer division, so 25 items give 2. The load-more
     * listener treats the page after this count as the last one.
     */
    private int pagesNumber;
    /**
     * Only load-more is used, to page the mkgx section. initAllView and the load-more listener
     * toggle whether it is enabled.
     */
    private SmartRefreshLayout refresh_discover_recommend;
    /**
     * Set true when a fresh response differs from the cache, then overwritten in addViewMkgxItem
     * by the orderid comparison. It is posted in EventDiscoverModuleTabBadge together with
     * isTXNewData.
     */
    public Boolean isNewData = false;
    /**
     * Set by getPeerCircleRedPoint from the peer-circle time comparison. It is read only when
     * addViewMkgxItem posts the badge event, so the event carries whatever the last completed
     * request left here.
     */
    public Boolean isTXNewData = false;

    /**
     * Stores module_id directly on the new fragment; nothing else is configured before it is
     * attached.
     */
    public static BaseViewPagerFragment newInstance(int module_id) {
        RecommendFrament tableListFragment = new RecommendFrament();
        tableListFragment.module_id = module_id;
        return tableListFragment;
    }

    /**
     * Inflates the list, adds tuijian_page_header as its header and configures the refresh layout.
     * No data is loaded here, so the views exist before onViewCreated reads the cache and starts
     * the request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The begin and end markers bracket the whole view creation; the end call comes just
        // before the return.
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),"com.valtenor.fragment.discover.RecommendFrament",container);
        View contextView = inflater.inflate(R.layout.fragment_discover_recommend, null);
        rv_discover_recommend = (WrapRecyclerView) contextView.findViewById(R.id.rv_discover_recommend);
        // The header goes into the inherited view field. layout_all and ll_hor are looked up
        // inside it, which is why every section later appears in the list header.
        view = View.inflate(getActivity(), R.layout.tuijian_page_header, null);
        layout_all = (LinearLayout) view.findViewById(R.id.layout_all);
        gv_app = (LinearLayout) view.findViewById(R.id.ll_hor);
        rv_discover_recommend.addHeaderView(view);
        rv_discover_recommend.setLayoutManager(new LinearLayoutManager(getActivity()));

        final RecyclerViewBaseAdapter adapter = new RecyclerViewBaseAdapter(){
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = new View(getActivity());
                view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
                view.setBackgroundColor(getResources().getColor(R.color.transparents));
                return super.onCreateViewHolder(parent, viewType);
            }
        };
        rv_discover_recommend.setAdapter(adapter);
        refresh_discover_recommend = contextView.findViewById(R.id.refresh_discover_recommend);
        refresh_discover_recommend.setRefreshFooter(new ClassicsFooter(getActivity()));//添加正在加载图标
        refresh_discover_recommend.setRefreshHeader(new ClassicsHeader(getActivity()));
        // Load-more is the pager for the mkgx section: each pull appends up to ten items, and the
        // listener turns it off after the last page. initAllView turns it back on whenever mkgx is
        // rebuilt.
        refresh_discover_recommend.setEnableLoadMore(true);//开启加载更多
        // Refresh instead comes from the parent screen through onParentPullToRefresh.
        refresh_discover_recommend.setEnableRefresh(false);//关闭刷新
        refresh_discover_recommend.setEnableAutoLoadMore(true);//开启自动加载

        refresh_discover_recommend.setEnableNestedScroll(true);//开启嵌套滚动
        refresh_discover_recommend.setEnableOverScrollDrag(false);//关闭越界拖动

        // The listener reads uf_mkgx and times, which only describe a real page once initAllView
        // has built the mkgx section.
        initChildListener();//刷新栏监听
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),"com.valtenor.fragment.discover.RecommendFrament");
        return contextView;
    }

    /**
     * 重新请求列表数据
     */
    public void refreshListInfo() {
        // Re-runs the full request-and-rebuild path. The cache file is not reread here, so the
        // comparison in loadData still uses dataCache as it was read at view creation.
        loadData(true);
    }

    /**
     * Order matters. imageWidth must exist before any section is built. The cache must be read
     * before loadData so its callback can compare against it or fall back to it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleHeight = ActivityUtil.dip2px(WeaverApplication.application, 48);
        DisplayMetrics metric = new DisplayMetrics();
        // With a 1080 px wide screen at density 3, 32dp is 96 px, so imageWidth is 984 px. That is
        // the banner width used by addViewxgn, addViewyyw and getRelImageParams.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        //屏幕宽度减去左右边距
        imageWidth = metric.widthPixels - WeaverUtil.dip2px(getActivity(), 32);

        initKuaijieCach();
        initDataCach();
        loadData(false);

    }

    /**
     * Loads mkgx items after the first ten. times counts pages already shown, so after the
     * increment a pull covers (times-1)*10 up to times*10. For 25 items with pagesNumber 2: the
     * first pull sets times 2, adds 10 to 19 and keeps load-more on. The second pull sets times 3,
     * which exceeds 2, so it adds 20 to 24 and turns load-more off. With exactly 20 items the
     * third pull adds nothing and only turns it off.
     */
    private void initChildListener() {
        //上拉加载监听，每次追加10条
        refresh_discover_recommend.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                times = times + 1;
                LogUtils.i("上拉加载：", "times:" + times + "-- pagesNumber:" + pagesNumber);

                // The page past pagesNumber holds the remainder. It is bounded by uf_mkgx.length()
                // instead of a fixed ten, and it closes load-more.
                if (times > pagesNumber) {
                    //最后一页：加载剩余的全部数据并关闭加载更多

                    if (uf_mkgx != null) {
                        for (int i = (times - 1) * 10; i < uf_mkgx.length(); i++) {
                            // If getJSONObject throws, jsObj stays null and that index is still
                            // passed on to addViewMkgxItem.
                            JSONObject jsObj = null;
                            try {
                                jsObj = uf_mkgx.getJSONObject(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            //确保模块更新的容器布局已创建
                            checkMkgxView();
                            //加上各个item
                            addViewMkgxItem(i, jsObj);
                        }
                    }
                    // No further pulls are taken until initAllView re-enables load-more on the
                    // next rebuild.
                    refresh_discover_recommend.setEnableLoadMore(false);
                } else {

                    // A full middle page of exactly ten items. Since times is at most pagesNumber
                    // here, times*10 never exceeds the length; for 25 items with times 2 the range
                    // is 10 to 19.
                    for (int i = (times - 1) * 10; i < times * 10; i++) {
                        JSONObject jsObj = null;
                        try {
                            jsObj = uf_mkgx.getJSONObject(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Makes sure layout_mkgx exists before rows are appended to it; it only
                        // inflates on first use.
                        checkMkgxView();
                        addViewMkgxItem(i, jsObj);
                    }

                    refresh_discover_recommend.setEnableLoadMore(true);
                }
                // Called on both paths, so the footer leaves its loading state even when the last
                // page added nothing.
                refresh_discover_recommend.finishLoadMore();
            }
        });
    }

    //加载数据缓存
    private void initDataCach() {
        // Reads the file that loadData's callback writes for this module_id. If it parses to a
        // non-empty object, its five arrays become the section data that initAllView uses when the
        // network brings nothing new.
        dataCache = StringUtils.String2Json((String) ObjectToFile.readObject("SALC_INFORMATION_CONTENT" + module_id));
        if (dataCache != null && StringUtils.isNotEmpty(NBSJSONObjectInstrumentation.toString(dataCache))) {
            uf_mkmc = ActivityUtil.getJSONArrDataFromJson(dataCache, "uf_mkmc");
            uf_xgn = ActivityUtil.getJSONArrDataFromJson(dataCache, "uf_xgn");
            uf_yyw = ActivityUtil.getJSONArrDataFromJson(dataCache, "uf_yyw");
            uf_yzrd = ActivityUtil.getJSONArrDataFromJson(dataCache, "uf_yzrd");
            uf_mkgx = ActivityUtil.getJSONArrDataFromJson(dataCache, "uf_mkgx");
        }
    }

    //隐藏快捷应用栏
    private void initKuaijieCach() {
        // The header's shortcut row is hidden here, and nothing in this class shows it again.
        gv_app.setVisibility(View.GONE);
    }

    /**
     * 获取首页信息列表
     */
    public void loadData(boolean isAdmin) {
        // The peer-circle request starts first and runs on its own. Its result only reaches the
        // tab badge when addViewMkgxItem next posts an event.
        getPeerCircleRedPoint();//获取同行圈tab栏上的小红点

        // When the host is not a BaseActivity, no request is made and nothing is rendered, not
        // even the cached data.
        if (getActivity() instanceof BaseActivity){
            ((BaseActivity)getActivity()).doAsync(new Callable<JSONObject>() {
                @Override
                public JSONObject call() throws Exception {
                    // A relative path with module_id as zxflbq; WeaverUtil.getAuthUrl builds the
                    // address that is actually requested.
                    String url = "/mobilemode/apps/shangqi/cdh/page1_tjy_new.jsp?zxflbq="+module_id;

                    String orignURL = WeaverUtil.getAuthUrl(getActivity(),url);
                    JSONObject json = OkHttpHelper.getInstance(getActivity()).getAndGetJson(orignURL);

                    // Only a non-empty response with status "1" is returned. Anything else reaches
                    // the callback as null, which the callback handles the same as having no new
                    // data.
                    if (StringUtils.isNotEmpty(NBSJSONObjectInstrumentation.toString(json)) && ActivityUtil.getDataFromJson(json, "status").equals("1")) {
                        return json;
                    }
                    return null;
                }
            }, new Callback<JSONObject>() {
                @Override
                public void onCallback(JSONObject json) {
                    // A non-null response is saved and rendered when there is no cache or its text
                    // differs from the cache. A null response, or one equal to the cache, falls
                    // through to rendering the cached arrays. On a first launch with no file and a
                    // good response, the first path runs. A failed request with a cache takes the
                    // second path, and a failed request with no cache only requests layout.
                    if (json == null || dataCache == null || !NBSJSONObjectInstrumentation.toString(json).equals(NBSJSONObjectInstrumentation.toString(dataCache))) {

                        if (json != null){
                            isNewData=true;
                            // The response is written under the same key initDataCach reads.
                            // dataCache itself is not reassigned, so a later refresh in this
                            // fragment still compares against the text read at view creation.
                            ObjectToFile.writeObject(NBSJSONObjectInstrumentation.toString(json), "SALC_INFORMATION_CONTENT" + module_id);
                            uf_mkmc = ActivityUtil.getJSONArrDataFromJson(json, "uf_mkmc");
                            uf_xgn = ActivityUtil.getJSONArrDataFromJson(json, "uf_xgn");
                            uf_yyw = ActivityUtil.getJSONArrDataFromJson(json, "uf_yyw");
                            uf_yzrd = ActivityUtil.getJSONArrDataFromJson(json, "uf_yzrd");
                            uf_mkgx = ActivityUtil.getJSONArrDataFromJson(json, "uf_mkgx");
                            // Runs only after all five arrays are reassigned, because initAllView
                            // reads them directly.
                            initAllView();
                            rv_discover_recommend.requestLayout();
                            // Returning skips the fallback below, so the sections are not rebuilt
                            // twice.
                            return;
                        }
                    }
                    // Here the arrays still hold what initDataCach loaded, so the rebuild shows
                    // the cached sections.
                    if (dataCache != null && StringUtils.isNotEmpty(NBSJSONObjectInstrumentation.toString(dataCache))) {
                        initAllView();
                    }
                    rv_discover_recommend.requestLayout();
                }
            }, new Callback<Exception>() {
                @Override
                public void onCallback(Exception e) {

                }
            },false,"");
        }
    }

    /**
     * Rebuilds every section in layout_all from the current arrays. Sections appear in uf_mkmc
     * order and are picked by bs; any other bs value is skipped. All the work sits in one try
     * block. An exception, such as requireNonNull throwing on a missing bs or a null uf_mkmc,
     * stops the remaining sections but keeps those already added.
     */
    private void initAllView() {
        allListStr.clear();
        //保留第一个子布局，移除其余布局后重新添加
        View header = layout_all.getChildAt(0);
        // Removing everything also detaches the reused view_mkgx, which addViewMkgx attaches
        // again. The saved first child is re-added so it stays on top.
        layout_all.removeAllViews();
        layout_all.addView(header);

        try {
            for (int i = 0; i < uf_mkmc.length(); i++) {
                Map<String, String> resultMap = new HashMap<>();
                JSONObject jsonObject = uf_mkmc.getJSONObject(i);
                String title = ActivityUtil.getDataFromJson(jsonObject, "title");//标题
                String bs = ActivityUtil.getDataFromJson(jsonObject, "bs");//模块标识
                String billid = ActivityUtil.getDataFromJson(jsonObject, "billid");
                String orderid = ActivityUtil.getDataFromJson(jsonObject, "orderid");//排序
                // Only these four keys are kept per section; each section's entries are looked up
                // separately through bs.
                resultMap.put("title", title);
                resultMap.put("bs", bs);
                resultMap.put("billid", billid);
                resultMap.put("orderid", orderid);
                allListStr.add(resultMap);
            }


            for (int i = 0; i < allListStr.size(); i++) {
                Map<String, String> map = allListStr.get(i);
                String bs = map.get("bs");
                String title = map.get("title");
                switch (Objects.requireNonNull(bs)) {
                    case "xgn":
                        if (uf_xgn == null || uf_xgn.length() == 0) {
                            break;
                        }
                        addViewxgn(title);
                        break;
                    case "yyw":
                        if (uf_yyw == null || uf_yyw.length() == 0) {
                            break;
                        }
                        addViewyyw(title);
                        break;
                    case "yzrd":
                        if (uf_yzrd == null || uf_yzrd.length() == 0) {
                            break;
                        }
                        addViewYzrd(title);
                        break;
                    case "mkgx":
                        if (uf_mkgx == null || uf_mkgx.length() == 0) {
                            break;
                        }
                        // Building mkgx resets paging to the first page and reopens load-more,
                        // since a previous render may have closed it after its last page.
                        times = 1;
                        refresh_discover_recommend.setEnableLoadMore(true);
                        addViewMkgx(title);
                        break;
                    default:
                        break;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 新功能
     *
     * @param title 模块标题
     */
    private void addViewxgn(final String title) {
        // Builds a single card for the xgn section with its heading from uf_mkmc. Every uf_xgn
        // entry writes into the same banner, read count and click listener, so the card ends up
        // showing the last entry.
        View view = View.inflate(getActivity(), R.layout.cell_xgn, null);
        layout_all.addView(view);
        TextView tv_xgn_title = (TextView) view.findViewById(R.id.tv_xgn_title);
        TextView tv_xgn_readcount = (TextView) view.findViewById(R.id.tv_xgn_readcount);
        RoundImageViewSQ iv_xgn_banner = (RoundImageViewSQ) view.findViewById(R.id.iv_xgn_banner);
        // The banner spans imageWidth at a 1029 by 264 ratio; getRelImageParams does the
        // arithmetic.
        iv_xgn_banner.setLayoutParams(getRelImageParams(1029, 264));
        //更多按钮跳转
        view.findViewById(R.id.tv_xgn_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                Intent intent = new Intent(getActivity(), WebViewActivityNew.class);
                intent.putExtra("url", Constants.application_server_address + "/mobilemode/TXZT/xgngd.html");
                intent.putExtra("title", title);
                startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        //隐藏更多按钮
        view.findViewById(R.id.tv_xgn_more).setVisibility(View.GONE);
        tv_xgn_title.setText(title);
        String yds = null;

        for (int i = 0; i < uf_xgn.length(); i++) {
            JSONObject jsonObject = null;
            try {
                jsonObject = uf_xgn.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String billid = ActivityUtil.getDataFromJson(jsonObject, "billid");
            final String title_item = ActivityUtil.getDataFromJson(jsonObject, "title");
            String sctp = ActivityUtil.getDataFromJson(jsonObject, "sctp");
            final String url = ActivityUtil.getDataFromJson(jsonObject, "url");
            yds = ActivityUtil.getDataFromJson(jsonObject, "yds");
            String orderid = ActivityUtil.getDataFromJson(jsonObject, "orderid");
            final String sfpl = ActivityUtil.getDataFromJson(jsonObject, "sfpl");
            // sctp is a path on the application server. When StringUtils.isNotEmptyOrStringNull
            // rejects it, the default image is shown and TrackDelegate records the missing
            // resource together with the page's request address.
            if (StringUtils.isNotEmptyOrStringNull(sctp)) {
                GlideUtil.getInstance().load(getActivity(), iv_xgn_banner, Constants.application_server_address + sctp, R.drawable.sq_big_default);
            } else {
                GlideUtil.getInstance().load(getActivity(), iv_xgn_banner, R.drawable.sq_big_default);

                //Gio埋点
                TrackDelegate.gioTrackHttpNullErr("apm_name_resource_http_null_err",Constants.application_server_address + sctp,Constants.application_server_address + "/mobilemode/apps/shangqi/cdh/page1_tjy_new.jsp?zxflbq="+module_id,"sctp","首页->发现->推荐->新功能->列表项",new HashMap<String, Object>(){{
                    put("feature_variable_business_technologyStack","Native");
                }});//添加属性条件
            }
            // Counts above 10000 are shown in whole units of 10000 with a w suffix, using integer
            // division: 25300 gives 2w and 19999 gives 1w. Exactly 10000 gives 1.0w, and smaller
            // numbers stay as sent. A missing or non-numeric value makes parseInt throw and shows
            // 0.
            try {
                if (Integer.parseInt(yds) > 10000) {
                    yds = Integer.parseInt(yds) / 10000 + "w";
                } else if (Integer.parseInt(yds) == 10000) {
                    yds = "1.0w";
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                yds = "0";
            }

            tv_xgn_readcount.setText("浏览量 " + yds);

            // The listener is replaced on each pass, so the url, billid, title_item and sfpl it
            // captures come from the last entry.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    // A link containing mobilemode is taken as a server path and gets the
                    // application address prefixed; other links are used as given. sfpl travels as
                    // a boolean that is true only for "1". An empty url only logs.
                    if (StringUtils.isNotEmpty(url)) {
                        Intent intent = new Intent(getActivity(), WebViewActivityNew.class);
                        if (url.contains("mobilemode")) {
                            intent.putExtra("url", Constants.application_server_address + url);
                        } else {
                            intent.putExtra("url", url);
                        }
                        intent.putExtra("tableName", "uf_xgn");
                        intent.putExtra("billid", billid);
                        intent.putExtra("title", title_item);
                        intent.putExtra("sfpl", sfpl.equals("1"));
                        startActivity(intent);
                    } else {
                        LogUtils.d("RecommendLog", "addViewxgn url 为：" + url);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

        }
    }

    /**
     * Unlike xgn, each uf_yyw entry gets its own hor_item_yyw row in ll_yyw, with its own banner,
     * count and click target. Each banner is imageWidth wide with wrapped height.
     */
    private void addViewyyw(final String title) {

        View view = View.inflate(getActivity(), R.layout.cell_yyw, null);

        layout_all.addView(view);

        final LinearLayout ll_yyw = (LinearLayout) view.findViewById(R.id.ll_yyw);
        String yds = null;
        for (int i = 0; i < uf_yyw.length(); i++) {

            View view2 = View.inflate(getActivity(), R.layout.hor_item_yyw, null);
            final RoundImageViewSQ iv_yyw_banner = (RoundImageViewSQ) view2.findViewById(R.id.iv_yyw_banner);
            iv_yyw_banner.setLayoutParams(new RelativeLayout.LayoutParams(imageWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));
            final TextView tv_yyw_readcount = (TextView) view2.findViewById(R.id.tv_yyw_readcount);
            JSONObject jsonObject = null;
            try {
                jsonObject = uf_yyw.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String billid = ActivityUtil.getDataFromJson(jsonObject, "billid");
            String sctp = ActivityUtil.getDataFromJson(jsonObject, "sctp");
            final String url = ActivityUtil.getDataFromJson(jsonObject, "url");
            yds = ActivityUtil.getDataFromJson(jsonObject, "yds");
            final String sfpl = ActivityUtil.getDataFromJson(jsonObject, "sfpl");
            final String title_yyw = ActivityUtil.getDataFromJson(jsonObject, "title");
            try {
                // Same read-count rule as the xgn card: above 10000 becomes whole tens of
                // thousands with w, 10000 becomes 1.0w, and an unparseable value becomes 0.
                if (Integer.parseInt(yds) > 10000) {
                    yds = Integer.parseInt(yds) / 10000 + "w";
                } else if (Integer.parseInt(yds) == 10000) {
                    yds = "1.0w";
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                yds = "0";
            }

            tv_yyw_readcount.setText("浏览量 " + yds);
            if (StringUtils.isNotEmptyOrStringNull(sctp)) {
                GlideUtil.getInstance().load(getActivity(), iv_yyw_banner, Constants.application_server_address + sctp, R.drawable.sq_big_default);
            } else {
                GlideUtil.getInstance().load(getActivity(), iv_yyw_banner, R.drawable.sq_big_default);

                //Gio埋点
                TrackDelegate.gioTrackHttpNullErr("apm_name_resource_http_null_err",Constants.application_server_address + sctp,Constants.application_server_address + "/mobilemode/apps/shangqi/cdh/page1_tjy_new.jsp?zxflbq="+module_id,"sctp","首页->发现->推荐->运营位->列表项",new HashMap<String, Object>(){{
                    put("feature_variable_business_technologyStack","Native");
                }});//添加属性条件
            }
            // Each row's listener captures that row's own values, so every row opens its own entry
            // with tableName uf_yyw.
            view2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    if (StringUtils.isNotEmpty(url)) {
                        Intent intent = new Intent(getActivity(), WebViewActivityNew.class);
                        if (url.contains("mobilemode")) { // 如果里面有mobilemode根路径 否则根路径是不完整的
                            intent.putExtra("url", Constants.application_server_address + url);
                        } else {
                            intent.putExtra("url", url);
                        }
                        intent.putExtra("tableName", "uf_yyw");
                        intent.putExtra("billid", billid);
                        intent.putExtra("title", title_yyw);
                        intent.putExtra("sfpl", sfpl.equals("1"));
                        startActivity(intent);
                    } else {
                        LogUtils.d("RecommendLog", "addViewyyw url 为：" + url);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            // Rows are appended in array order.
            ll_yyw.addView(view2);
        }
    }

    /**
     * A titled section with one hor_item_yzrd row per uf_yzrd entry. Each row shows its image and
     * title and opens its entry with tableName uf_yzrd.
     */
    private void addViewYzrd(final String title) {

        View view = View.inflate(getActivity(), R.layout.cell_yzrd, null);

        layout_all.addView(view);


        final TextView tv_yzrd_title = (TextView) view.findViewById(R.id.tv_yzrd_title);

        tv_yzrd_title.setText(title);

        final LinearLayout ll_yzrd = (LinearLayout) view.findViewById(R.id.ll_yzrd);

        for (int i = 0; i < uf_yzrd.length(); i++) {
            JSONObject jsonObject = null;
            try {
                jsonObject = uf_yzrd.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String billid = ActivityUtil.getDataFromJson(jsonObject, "billid");
            final String title_item = ActivityUtil.getDataFromJson(jsonObject, "title");
            String sctp = ActivityUtil.getDataFromJson(jsonObject, "sctp");
            final String url = ActivityUtil.getDataFromJson(jsonObject, "url");
            String orderid = ActivityUtil.getDataFromJson(jsonObject, "orderid");
            final String sfpl = ActivityUtil.getDataFromJson(jsonObject, "sfpl");

            View view2 = View.inflate(getActivity(), R.layout.hor_item_yzrd, null);

            ImageView iv_yzrd_hor_banner = (ImageView) view2.findViewById(R.id.iv_yzrd_hor_banner);
            if (StringUtils.isNotEmptyOrStringNull(sctp)) {
                GlideUtil.getInstance().load(getActivity(), iv_yzrd_hor_banner, Constants.application_server_address + sctp, R.drawable.sq_big_default);
            } else {
                GlideUtil.getInstance().load(getActivity(), iv_yzrd_hor_banner, R.drawable.sq_big_default);

                //Gio埋点
                TrackDelegate.gioTrackHttpNullErr("apm_name_resource_http_null_err",Constants.application_server_address + sctp,Constants.application_server_address + "/mobilemode/apps/shangqi/cdh/page1_tjy_new.jsp?zxflbq="+module_id,"sctp","首页->发现->推荐->一周热点->列表项",new HashMap<String, Object>(){{
                    put("feature_variable_business_technologyStack","Native");
                }});//添加属性条件
            }

            TextView tv_yzrd_hor_title = (TextView) view2.findViewById(R.id.tv_yzrd_hor_title);
            tv_yzrd_hor_title.setText(title_item);

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    if (StringUtils.isNotEmpty(url)) {
                        Intent intent = new Intent(getActivity(), WebViewActivityNew.class);
                        if (url.contains("mobilemode")) { // 如果里面有mobilemode根路径 否则根路径是不完整的
                            intent.putExtra("url", Constants.application_server_address + url);
                        } else {
                            intent.putExtra("url", url);
                        }
                        intent.putExtra("tableName", "uf_yzrd");
                        intent.putExtra("billid", billid);
                        intent.putExtra("title", title_item);
                        intent.putExtra("sfpl", sfpl.equals("1"));

                        startActivity(intent);
                    } else {
                        LogUtils.d("RecommendLog", "addViewYzrd url 为：" + url);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            };
            // The click goes on the whole row view, not only on the image.
            view2.setOnClickListener(onClickListener);
            ll_yzrd.addView(view2);
        }
    }

    /**
     * Creates the shared mkgx container and its inner list on first use. Later calls change
     * nothing, which lets the load-more listener call it for every item.
     */
    private void checkMkgxView() {
        if (view_mkgx == null) {
            view_mkgx = View.inflate(getActivity(), R.layout.mkgx, null);
        }
        if (layout_mkgx == null) {
            layout_mkgx = (LinearLayout) view_mkgx.findViewById(R.id.layout_mkgx);
        }
    }

    /**
     * Prepares for a fresh first page. The reused layout_mkgx still holds rows from the previous
     * render, and removing them here keeps a rebuild from duplicating items.
     */
    private void initMkgxView() {
        checkMkgxView();
        if (layout_mkgx.getChildCount() > 0) {
            layout_mkgx.removeAllViews();
        }
    }


    //当前已加载的页数
    int times = 1;

    /**
     * 模块更新 这里就是解析数据了
     *
     * @param title 模块标题
     */
    private void addViewMkgx(String title) {

        // Clear first, then attach the container to layout_all, then add the first page. Later
        // pages append to the same layout_mkgx.
        initMkgxView();



        layout_all.addView(view_mkgx);


        // pagesNumber is the integer quotient of the item count by 10: 7 items give 0, 10 give 1
        // and 25 give 2. With 10 or fewer items everything shows now, and the first pull finds
        // nothing in range and closes load-more.
        if (uf_mkgx.length() > 10) {

            //数据总数除以每页的显示数量，得到页数
            pagesNumber = uf_mkgx.length() / 10;

        } else {

            pagesNumber = uf_mkgx.length() / 10;

        }


        // Up to ten items show at once. Beyond that only indices 0 to 9 are built here, and the
        // load-more listener continues at index 10 once times becomes 2.
        if (uf_mkgx.length() <= 10) {
            for (int i = 0; i < uf_mkgx.length(); i++) {
                JSONObject jsObj = null;
                try {
                    jsObj = uf_mkgx.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //加上各个item
                addViewMkgxItem(i, jsObj);
            }
        } else {//大于10条时首次只加载前10条

            for (int i = 0; i < 10; i++) {
                JSONObject jsObj = null;
                try {
                    jsObj = uf_mkgx.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                addViewMkgxItem(i, jsObj);
            }
        }

    }


    /**
     * 模块更新 这里就是添加控件了
     *
     * @param index      在 uf_mkgx 中的位置
     * @param jsonObject 该项数据
     */
    private void addViewMkgxItem(int index, JSONObject jsonObject) {
        // Renders one mkgx item at its position in uf_mkgx. It also updates the new-data badge for
        // the first item that carries an orderid, which is index 0, or index 1 when item 0 has
        // none. typeid 1 builds a horizontal group from its infos array, and typeid 0 builds a big
        // or small image row depending on imgtype. Other combinations add no row.
        LogUtils.d("RedPoint", "进入 addViewMkgxItem 方法");

        String typeid = ActivityUtil.getDataFromJson(jsonObject, "typeid");//标记
        String groupid = ActivityUtil.getDataFromJson(jsonObject, "groupid");
        final String billid = ActivityUtil.getDataFromJson(jsonObject, "billid");
        final String title = ActivityUtil.getDataFromJson(jsonObject, "title");
        final String url = ActivityUtil.getDataFromJson(jsonObject, "url");
        final String orderid = ActivityUtil.getDataFromJson(jsonObject, "orderid");
        final String sctp = ActivityUtil.getDataFromJson(jsonObject, "sctp");
        String imgtype = ActivityUtil.getDataFromJson(jsonObject, "imgtype");
        final String sfpl = ActivityUtil.getDataFromJson(jsonObject, "sfpl");
        String yds = ActivityUtil.getDataFromJson(jsonObject, "yds");

        String doccreatedate = ActivityUtil.getDataFromJson(jsonObject, "doccreatedate");

        String showname = ActivityUtil.getDataFromJson(jsonObject, "showname");//横向模块的显示名称
        String tablename = ActivityUtil.getDataFromJson(jsonObject, "tablename");
        String label_icon = ActivityUtil.getDataFromJson(jsonObject, "label_icon");

        //判断推荐数据是否更新，用于小红点标记
        if (index == 0) {//首项判断是否是同一组数据
            // orderid is compared with the value saved under RecommendListId and then saved, so
            // the same data seen twice reports new only the first time. If A is saved and the
            // first item has B, isNewData becomes true and B is saved; the next render with B
            // gives false. Load-more pages start at index 10, so only first-page renders touch
            // this.
            if (StringUtils.isNotEmpty(orderid)) {
                String oldOrderId = WeaverApplication.mPref.getString("RecommendListId", "");
                LogUtils.d("RedPoint", "orderid ==> " + orderid);
                LogUtils.d("RedPoint", "oldOrderId ==> " + oldOrderId);
                if (orderid.equals(oldOrderId)) {//说明推荐数据没有变化
                    isNewData = false;
                    LogUtils.d("RedPoint", "说明推荐数据没有变化");
                    // isTXNewData here is whatever getPeerCircleRedPoint last set. That request
                    // runs separately and is not waited for.
                    EventBus.getDefault().post(new EventDiscoverModuleTabBadge(isNewData, isTXNewData));
                } else {//说明推荐是新数据
                    isNewData = true;
                    LogUtils.d("RedPoint", "说明推荐是新数据");
                    EventBus.getDefault().post(new EventDiscoverModuleTabBadge(isNewData, isTXNewData));
                }
                WeaverApplication.mPref.edit().putString("RecommendListId", orderid).apply();
            }
        }else if(index==1 && StringUtils.isEmpty(ActivityUtil.getDataFromJson(uf_mkgx.optJSONObject(0), "orderid"))){
            // This runs only when item 0 has no orderid, so item 1's orderid is compared and
            // stored in its place.
            if (StringUtils.isNotEmpty(orderid)) {
                String oldOrderId = WeaverApplication.mPref.getString("RecommendListId", "");
                LogUtils.d("RedPoint", "orderid ==> " + orderid);
                LogUtils.d("RedPoint", "oldOrderId ==> " + oldOrderId);
                if (orderid.equals(oldOrderId)) {//说明推荐数据没有变化
                    isNewData = false;
                    LogUtils.d("RedPoint", "说明推荐数据没有变化");
                    EventBus.getDefault().post(new EventDiscoverModuleTabBadge(isNewData, isTXNewData));
                } else {//说明推荐是新数据
                    isNewData = true;
                    LogUtils.d("RedPoint", "说明推荐是新数据");
                    EventBus.getDefault().post(new EventDiscoverModuleTabBadge(isNewData, isTXNewData));
                }
                WeaverApplication.mPref.edit().putString("RecommendListId", orderid).apply();
            }
        }

        //首项和末项为非横向数据时，在其前面加上分隔条
        if ((index == 0 && !typeid.equals("1")) || (index == (uf_mkgx.length() - 1) && !typeid.equals("1"))) {//"typeid" 标记为0为个体数据，标记为1为横向数据
            // A 12dp spacer in the work_center_setting_bg colour is added before the item's own
            // row. For the last item it therefore sits between that item and the one above. A
            // single non-horizontal item gets only one spacer.
            View view = new View(getContext());
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ActivityUtil.dip2px(getActivity(), 12)));//设置高度
            view.setBackgroundColor(getResources().getColor(R.color.work_center_setting_bg));//这一条目的背景
            layout_mkgx.addView(view);
        }

        //横向数据使用该项内的 infos 子数组
        if (typeid.equals("1")) {

            // A horizontal item has no row of its own; a missing or empty infos array adds nothing
            // for it.
            JSONArray otherJsonArray = ActivityUtil.getJSONArrDataFromJson(jsonObject, "infos");
            if (otherJsonArray != null && otherJsonArray.length() > 0) {
                addViewHor(showname, groupid, otherJsonArray);
            }

        } else if (typeid.equals("0")) {

            // imgtype 1 uses the big banner layout and 0 the small one; any other imgtype adds no
            // row.
            if (imgtype.equals("1")) { // 大图

                View view = View.inflate(getActivity(), R.layout.cell_recommend_vertical_mkgx_big_banner, null);

                ImageView iv_recommend_mkgx_banner = (ImageView) view.findViewById(R.id.iv_recommend_mkgx_big_banner_img);
                TextView tv_recommend_mkgx_banner_descrip = (TextView) view.findViewById(R.id.tv_recommend_mkgx_big_banner_descrip);
                TextView tv_recommend_mkgx_banner_time = (TextView) view.findViewById(R.id.tv_recommend_mkgx_big_banner_time);
                TextView tv_recommend_mkgx_banner_readcount = (TextView) view.findViewById(R.id.tv_recommend_mkgx_big_banner_readcount);
                ImageView iv_recommend_mkgx_banner_flag = (ImageView) view.findViewById(R.id.iv_recommend_mkgx_big_banner_flag);
                View bottom_divder = view.findViewById(R.id.bottom_divder);
                //最后一项或下一项为横向数据时，隐藏分割线
                try {
                    // The divider under a row is hidden at the end of the list or when a
                    // horizontal group follows. The index test comes first, so getJSONObject(index
                    // + 1) is only read when a next item exists.
                    if (index == (uf_mkgx.length() - 1) || ActivityUtil.getDataFromJson(uf_mkgx.getJSONObject(index + 1), "typeid").equals("1")) {
                        bottom_divder.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                tv_recommend_mkgx_banner_descrip.setText(title);
                // The creation date is formatted by CalUtil.transTimeStr3. The read count follows
                // the same thousands rule as the other sections but has no text prefix.
                tv_recommend_mkgx_banner_time.setText(CalUtil.transTimeStr3(doccreatedate));
                try {
                    if (Integer.parseInt(yds) > 10000) {
                        yds = Integer.parseInt(yds) / 10000 + "w";
                    } else if (Integer.parseInt(yds) == 10000) {
                        yds = "1.0w";
                    } else {
                        if (StringUtils.isEmpty(yds)) {
                            yds = "0";
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    yds = "0";
                }
                tv_recommend_mkgx_banner_readcount.setText(yds);

                if (StringUtils.isNotEmptyOrStringNull(sctp)) {
                    GlideUtil.getInstance().load(getActivity(), iv_recommend_mkgx_banner, Constants.application_server_address + sctp, R.drawable.sq_big_default);
                } else {
                    GlideUtil.getInstance().load(getActivity(), iv_recommend_mkgx_banner, R.drawable.sq_big_default);

                    //Gio埋点
                    TrackDelegate.gioTrackHttpNullErr("apm_name_resource_http_null_err",Constants.application_server_address + sctp,Constants.application_server_address + "/mobilemode/apps/shangqi/cdh/page1_tjy_new.jsp?zxflbq="+module_id,"sctp","首页->发现->推荐->资讯->列表项大图Item",new HashMap<String, Object>(){{
                        put("feature_variable_business_technologyStack","Native");
                    }});//添加属性条件
                }

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        if (StringUtils.isNotEmpty(url)) {
                            Intent intent = new Intent(getActivity(), WebViewActivityNew.class);
                            if (url.contains("mobilemode")) {
                                intent.putExtra("url", Constants.application_server_address + url);
                            } else {
                                intent.putExtra("url", url);
                            }
                            intent.putExtra("tableName", tablename);
                            intent.putExtra("billid", billid);
                            intent.putExtra("title", title);
                            intent.putExtra("sfpl", sfpl.equals("1"));
                            // These rows open the web page with request code 789, while the other
                            // sections use startActivity; tableName comes from the item itself.
                            startActivityForResult(intent, 789);
                        } else {
                            LogUtils.d("RecommendLog", "addViewMkgxItem url 为：" + url);
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                // 角标图标

                if (!TextUtils.isEmpty(label_icon)) {
                    // label_icon is loaded as given, without the server prefix used for sctp, with
                    // icon_tongxing as the placeholder. An empty value hides the corner flag.
                    iv_recommend_mkgx_banner_flag.setVisibility(View.VISIBLE);
                    GlideUtil.getInstance().load(getActivity(), iv_recommend_mkgx_banner_flag, label_icon, R.drawable.icon_tongxing);
                } else {
                    iv_recommend_mkgx_banner_flag.setVisibility(View.GONE);
                }


                // Rows are appended to layout_mkgx, so load-more pages continue the same list.
                layout_mkgx.addView(view);


            } else if (imgtype.equals("0")) {//小图

                // The small-image row uses the same fields, divider rule, click target and corner
                // flag as the big row, in its own layout.
                View view = View.inflate(getActivity(), R.layout.cell_recommend_vertical_mkgx_small_banner, null);

                ImageView iv_recommend_mkgx_small_banner_img = (ImageView) view.findViewById(R.id.iv_recommend_mkgx_small_banner_img);
                TextView tv_recommend_mkgx_small_banner_title = (TextView) view.findViewById(R.id.tv_recommend_mkgx_small_banner_title);
                TextView tv_recommend_mkgx_small_banner_time = (TextView) view.findViewById(R.id.tv_recommend_mkgx_small_banner_time);
                TextView tv_recommend_mkgx_small_banner_readcount = (TextView) view.findViewById(R.id.tv_recommend_mkgx_small_banner_readcount);
                ImageView iv_recommend_mkgx_small_banner_flag = (ImageView) view.findViewById(R.id.iv_recommend_mkgx_small_banner_flag);
                View bottom_divder = view.findViewById(R.id.bottom_divder);
                //最后一项或下一项为横向数据时，隐藏分割线
                try {
                    if (index == (uf_mkgx.length() - 1) || ActivityUtil.getDataFromJson(uf_mkgx.getJSONObject(index + 1), "typeid").equals("1")) {
                        bottom_divder.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                tv_recommend_mkgx_small_banner_title.setText(title);
                tv_recommend_mkgx_small_banner_time.setText(CalUtil.transTimeStr3(doccreatedate));
                try {
                    if (Integer.parseInt(yds) > 10000) {
                        yds = Integer.parseInt(yds) / 10000 + "w";
                    } else if (Integer.parseInt(yds) == 10000) {
                        yds = "1.0w";
                    } else {
                        if (StringUtils.isEmpty(yds)) {
                            yds = "0";
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    yds = "0";
                }

                tv_recommend_mkgx_small_banner_readcount.setText(yds);

                if (StringUtils.isNotEmptyOrStringNull(sctp)) {
                    GlideUtil.getInstance().load(getActivity(), iv_recommend_mkgx_small_banner_img, Constants.application_server_address + sctp, R.drawable.sq_big_default);
                } else {
                    GlideUtil.getInstance().load(getActivity(), iv_recommend_mkgx_small_banner_img, R.drawable.sq_big_default);

                    //Gio埋点
                    TrackDelegate.gioTrackHttpNullErr("apm_name_resource_http_null_err",Constants.application_server_address + sctp,Constants.application_server_address + "/mobilemode/apps/shangqi/cdh/page1_tjy_new.jsp?zxflbq="+module_id,"sctp","首页->发现->推荐->资讯->列表项小图Item",new HashMap<String, Object>(){{
                        put("feature_variable_business_technologyStack","Native");
                    }});//添加属性条件
                }


                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);

                        if (StringUtils.isNotEmpty(url)) {
                            Intent intent = new Intent(getActivity(), WebViewActivityNew.class);
                            if (url.contains("mobilemode")) {
                                intent.putExtra("url", Constants.application_server_address + url);
                            } else {
                                intent.putExtra("url", url);
                            }
                            intent.putExtra("tableName", tablename);
                            intent.putExtra("billid", billid);
                            intent.putExtra("title", title);
                            intent.putExtra("sfpl", sfpl.equals("1"));
                            startActivityForResult(intent, 789);
                        } else {
                            LogUtils.d("RecommendLog", "addViewMkgxItem url 为：" + url);
                        }

                        NBSActionInstrumentation.onClickEventExit();
                    }
                });

                // 角标图标
                if (!TextUtils.isEmpty(label_icon)) {
                    iv_recommend_mkgx_small_banner_flag.setVisibility(View.VISIBLE);
                    GlideUtil.getInstance().load(getActivity(), iv_recommend_mkgx_small_banner_flag, label_icon, R.drawable.icon_tongxing);
                } else {
                    iv_recommend_mkgx_small_banner_flag.setVisibility(View.GONE);
                }


                layout_mkgx.addView(view);

            }

        }

    }

    /**
     * Adds a titled group for a horizontal mkgx item and publishes its full array to one of four
     * WeaverApplication static fields. It shows at most six entries, plus a more link that opens
     * AllInformationActivity with the title and groupId.
     */
    private void addViewHor(final String title, final String groupId, final JSONArray otherJsonArray) {
        View view = View.inflate(getActivity(), R.layout.mkgx_hor, null);
        layout_mkgx.addView(view);

        TextView title_yzrd = (TextView) view.findViewById(R.id.title_yzrd);
        TextView more_yzrd = (TextView) view.findViewById(R.id.more_yzrd);
        title_yzrd.setText(title);
        LinearLayout ll_yzrd = (LinearLayout) view.findViewById(R.id.ll_yzrd);

        // The slot is chosen by title or by groupId, tested in this order; anything unmatched goes
        // to otherJsonArray.
        if (title.equals("榜样力量") || groupId.equals("17")) {
            // Before the slot takes the new array, a different previous array is emptied in place,
            // so any code still holding that old reference sees it empty. The remove(i) then i--
            // pair removes index 0 repeatedly: for three items it removes three times and stops at
            // length 0. Storing the same array again skips the emptying.
            if (WeaverApplication.bangYangJsonArray != null && WeaverApplication.bangYangJsonArray != otherJsonArray) {
                for (int i = 0; i < WeaverApplication.bangYangJsonArray.length(); i++) {
                    if (WeaverApplication.bangYangJsonArray.length() > 0) {
                        WeaverApplication.bangYangJsonArray.remove(i);
                        i--;
                    }
                }
                WeaverApplication.bangYangJsonArray = new JSONArray();
            }
            WeaverApplication.bangYangJsonArray = otherJsonArray;
        } else if (title.equals("同行资讯") || groupId.equals("15")) {
            if (WeaverApplication.zixunJsonArray != null && WeaverApplication.zixunJsonArray != otherJsonArray) {
                for (int i = 0; i < WeaverApplication.zixunJsonArray.length(); i++) {
                    if (WeaverApplication.zixunJsonArray.length() > 0) {
                        WeaverApplication.zixunJsonArray.remove(i);
                        i--;
                    }
                }
                WeaverApplication.zixunJsonArray = new JSONArray();
            }
            WeaverApplication.zixunJsonArray = otherJsonArray;
        }else if (title.equals("全乘ON LINE") || groupId.equals("12")) {
            if (WeaverApplication.quanChengJsonArray != null && WeaverApplication.quanChengJsonArray != otherJsonArray) {
                for (int i = 0; i < WeaverApplication.quanChengJsonArray.length(); i++) {
                    if (WeaverApplication.quanChengJsonArray.length() > 0) {
                        WeaverApplication.quanChengJsonArray.remove(i);
                        i--;
                    }
                }
                WeaverApplication.quanChengJsonArray = new JSONArray();
            }
            WeaverApplication.quanChengJsonArray = otherJsonArray;
        } else {
            if (WeaverApplication.otherJsonArray != null && WeaverApplication.otherJsonArray != otherJsonArray) {
                for (int i = 0; i < WeaverApplication.otherJsonArray.length(); i++) {
                    if (WeaverApplication.otherJsonArray.length() > 0) {
                        WeaverApplication.otherJsonArray.remove(i);
                        i--;
                    }
                }
                WeaverApplication.otherJsonArray = new JSONArray();
            }
            WeaverApplication.otherJsonArray = otherJsonArray;
        }

        // The more link is always shown, and it passes the group's title and groupId, not the
        // array, to the list screen.
        more_yzrd.setVisibility(View.VISIBLE);
        more_yzrd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent(getActivity(), AllInformationActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("groupId", groupId);
                startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Only the first six entries get rows, although the full array was stored in the static
        // field above; nine entries give rows 0 to 5.
        if (otherJsonArray.length() > 6) {
            for (int i = 0; i < 6; i++) {
                JSONObject json = null;
                try {
                    json = otherJsonArray.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final String billid = ActivityUtil.getDataFromJson(json, "billid");
                final String title_item = ActivityUtil.getDataFromJson(json, "title");
                String sctp = ActivityUtil.getDataFromJson(json, "sctp");
                final String url = ActivityUtil.getDataFromJson(json, "url");
                String orderid = ActivityUtil.getDataFromJson(json, "orderid");
                String tablename = ActivityUtil.getDataFromJson(json, "tablename");
                final String sfpl = ActivityUtil.getDataFromJson(json, "sfpl");
                View view2 = View.inflate(getActivity(), R.layout.hor_item_mkgx, null);

                ImageView iv_mkgx_hor_banner = (ImageView) view2.findViewById(R.id.iv_mkgx_hor_banner);
                if (StringUtils.isNotEmptyOrStringNull(sctp)) {
                    GlideUtil.getInstance().load(getActivity(), iv_mkgx_hor_banner, Constants.application_server_address + sctp, R.drawable.sq_small_default);
                } else {
                    GlideUtil.getInstance().load(getActivity(), iv_mkgx_hor_banner, R.drawable.sq_small_default);

                    //Gio埋点
                    TrackDelegate.gioTrackHttpNullErr("apm_name_resource_http_null_err",Constants.application_server_address + sctp,Constants.application_server_address + "/mobilemode/apps/shangqi/cdh/page1_tjy_new.jsp?zxflbq="+module_id,"sctp","首页->发现->推荐->热点资讯->列表项",new HashMap<String, Object>(){{
                        put("feature_variable_business_technologyStack","Native");
                    }});//添加属性条件
                }

                TextView tv_mkgx_hor_title = (TextView) view2.findViewById(R.id.tv_mkgx_hor_title);
                tv_mkgx_hor_title.setText(title_item);
                ll_yzrd.addView(view2);

                view2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // This handler requires isNotEmptyOrStringNull on url, a stricter test
                        // than the isNotEmpty used in the other sections. Each entry passes its
                        // own tablename.
                        if (StringUtils.isNotEmptyOrStringNull(url)) {
                            Intent intent = new Intent(getActivity(), WebViewActivityNew.class);
                            if (url.contains("mobilemode")) {
                                intent.putExtra("url", Constants.application_server_address + url);
                            } else {
                                intent.putExtra("url", url);
                            }
                            intent.putExtra("tableName", tablename);
                            intent.putExtra("billid", billid);
                            intent.putExtra("title", title_item);
                            intent.putExtra("sfpl", sfpl.equals("1"));
                            startActivity(intent);
                        } else {
                            LogUtils.d("RecommendLog", "addViewHor url 为：" + url);
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
        } else {
            // With six or fewer entries, every entry gets a row, built the same way as in the
            // branch above.
            for (int i = 0; i < otherJsonArray.length(); i++) {
                JSONObject json = null;
                try {
                    json = otherJsonArray.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final String billid = ActivityUtil.getDataFromJson(json, "billid");
                final String title_item = ActivityUtil.getDataFromJson(json, "title");
                String sctp = ActivityUtil.getDataFromJson(json, "sctp");
                final String url = ActivityUtil.getDataFromJson(json, "url");
                String orderid = ActivityUtil.getDataFromJson(json, "orderid");
                String tablename = ActivityUtil.getDataFromJson(json, "tablename");
                final String sfpl = ActivityUtil.getDataFromJson(json, "sfpl");
                View view2 = View.inflate(getActivity(), R.layout.hor_item_mkgx, null);

                ImageView iv_mkgx_hor_banner = (ImageView) view2.findViewById(R.id.iv_mkgx_hor_banner);
                if (StringUtils.isNotEmptyOrStringNull(sctp)) {
                    GlideUtil.getInstance().load(getActivity(), iv_mkgx_hor_banner, Constants.application_server_address + sctp, R.drawable.sq_small_default);
                } else {
                    GlideUtil.getInstance().load(getActivity(), iv_mkgx_hor_banner, R.drawable.sq_small_default);

                    //Gio埋点
                    TrackDelegate.gioTrackHttpNullErr("apm_name_resource_http_null_err",Constants.application_server_address + sctp,Constants.application_server_address + "/mobilemode/apps/shangqi/cdh/page1_tjy_new.jsp?zxflbq="+module_id,"sctp","首页->发现->推荐->热点资讯->列表项",new HashMap<String, Object>(){{
                        put("feature_variable_business_technologyStack","Native");
                    }});//添加属性条件
                }

                TextView tv_mkgx_hor_title = (TextView) view2.findViewById(R.id.tv_mkgx_hor_title);


                tv_mkgx_hor_title.setText(title_item);

                ll_yzrd.addView(view2);

                view2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        if (StringUtils.isNotEmptyOrStringNull(url)) {

                            Intent intent = new Intent(getActivity(), WebViewActivityNew.class);
                            if (url.contains("mobilemode")) { // 如果里面有mobilemode根路径 否则根路径是不完整的
                                intent.putExtra("url", Constants.application_server_address + url);
                            } else {
                                intent.putExtra("url", url);
                            }
                            intent.putExtra("tableName", tablename);
                            intent.putExtra("billid", billid);
                            intent.putExtra("title", title_item);
                            intent.putExtra("sfpl", sfpl.equals("1"));
                            startActivity(intent);
                        } else {
                            LogUtils.d("RecommendLog", "addViewHor url 为：" + url);
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
        }

    }

    /**
     * Width is always imageWidth; height keeps the given aspect ratio by multiplying before
     * dividing, since 264 / 1029 alone is 0 in integer math. An imageWidth of 984 with 1029 by 264
     * gives 264 * 984 / 1029 = 252 px.
     */
    private RelativeLayout.LayoutParams getRelImageParams(int width, int height) {
        return new RelativeLayout.LayoutParams(imageWidth, height * imageWidth / width);
    }


    /**
     * Fetches the latest peer-circle post time and compares it with the value saved under
     * LatestPeerCircleTime. A different value marks new data in isTXNewData and in the
     * application's isTongXingNewData. No badge event is posted here; the flag rides on the next
     * one from addViewMkgxItem.
     */
    private void getPeerCircleRedPoint() {
        EMobileTask.doAsync(getActivity(), null, "", new Callable<org.json.JSONObject>() {
            @Override
            public org.json.JSONObject call() throws Exception {
                String url = "/mobilemode/apps/shangqi/txq/moment_first.jsp";
                String origUrl = WeaverUtil.getAuthUrl(getActivity(), url);
                // The response is logged and returned unchanged, even when null; the callback
                // checks it.
                org.json.JSONObject jsonObject = OkHttpHelper.getInstance(getActivity()).getAndGetJson(origUrl);
                LogUtils.e("RedPoint", "同行圈tab小红点-jsonObject ==> " + jsonObject);
                return jsonObject;
            }
        }, new Callback<org.json.JSONObject>() {
            @Override
            public void onCallback(org.json.JSONObject pCallbackValue) {
                if (pCallbackValue != null) {
                    String code = ActivityUtil.getDataFromJson(pCallbackValue, "code");
                    // Only code "0" is acted on; any other code, or a null response, leaves both
                    // flags unchanged.
                    if ("0".equals(code)) {
                        String timeStr = WeaverApplication.mPref.getString("LatestPeerCircleTime", "");
                        String lastModeDataCeateDate = ActivityUtil.getDataFromJson(pCallbackValue, "lastModeDataCeateDate");
                        String lastModeDataCeateTime = ActivityUtil.getDataFromJson(pCallbackValue, "lastModeDataCeateTime");
                        LogUtils.d("RedPoint", "同行圈tab小红点 lastModeDataCeateDate ==> " + lastModeDataCeateDate);
                        LogUtils.d("RedPoint", "同行圈tab小红点 lastModeDataCeateTime ==> " + lastModeDataCeateTime);
                        // Date and time are joined with one space, so date D and time T give "D
                        // T". The concat form is the one compared and saved.
                        String newTime1 = lastModeDataCeateDate + " " + lastModeDataCeateTime;
                        String newTimer2 = lastModeDataCeateDate.concat(" ").concat(lastModeDataCeateTime);
                        LogUtils.d("RedPoint", "同行圈tab小红点 拼接字符串newTime1 ==> " + newTime1);
                        LogUtils.d("RedPoint", "同行圈tab小红点 拼接字符串newTime2 ==> " + newTimer2);
                        if (timeStr.equals(newTimer2)) {
                            isTXNewData = false;
                            WeaverApplication.application.isTongXingNewData = false;
                        } else {
                            isTXNewData = true;
                            WeaverApplication.application.isTongXingNewData = true;
                        }
                        // Saved on every code-0 response, so only the first check after a change
                        // reports new data.
                        WeaverApplication.mPref.edit().putString("LatestPeerCircleTime", newTimer2).apply();
                    }
                }
            }
        },new Callback<Exception>() {
            @Override
            public void onCallback(Exception pCallbackValue) {
                // Failures are only logged, and both flags keep their previous values.
                LogUtils.e("RecommendLog", "同行圈tab小红点 数据获取失败 pCallbackValue.toString() ==> " + pCallbackValue.toString());
            }
        });
    }

    /**
     * Position 0 is the top of the list, where the header holding all sections sits.
     */
    public void scrollMainListToItemPosition(int position) {
        rv_discover_recommend.scrollToPosition(position);
    }

    //from On_Discover_ParentLevel_Event_Listener
    @Override
    public void onParentScrollToTop(BaseViewPagerFragment currentFragment) {
        scrollMainListToItemPosition(0);
    }

    //from On_Discover_ParentLevel_Event_Listener
    @Override
    public void onParentPullToRefresh(BaseViewPagerFragment currentFragment) {
        // The only refresh path, since this fragment's own pull-to-refresh is disabled.
        refreshListInfo();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and the create-end mark follows it, so the span
        // covers the base class work.
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        // The session pause is reported with the current visibility before the base class pauses.
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(),isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        // Resume, like start, is bracketed by begin and end calls around the super call.
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),"com.valtenor.fragment.discover.RecommendFrament");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),"com.valtenor.fragment.discover.RecommendFrament");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),"com.valtenor.fragment.discover.RecommendFrament");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),"com.valtenor.fragment.discover.RecommendFrament");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The visibility hint is reported to the NBS session before the base class handles it.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser ,this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
