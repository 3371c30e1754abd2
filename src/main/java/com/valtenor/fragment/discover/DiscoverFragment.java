/*
 * Builds the discover tab screen: a collapsing header with two toolbars, a paged grid of shortcut
 * functions, a horizontal ad strip, pop-up ads and a tab pager of child pages. Cached shortcut and
 * module lists are read from files when the view is created, so the screen draws at once. Three
 * AsyncTasks then fetch fresh data and redraw only when the result differs, writing it back under
 * the same cache keys. functionsData, modulesData and bottomPages are shared by the view builders,
 * click handlers and the child-page listener, so they are refilled in place rather than replaced.
 * Pull-to-refresh reruns the loads, and clicks route each shortcut link to a native screen, a
 * device-binding prompt or a web view.
 */
package com.valtenor.fragment.discover;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.growingio.android.sdk.collection.GrowingIO;
import com.networkbench.agent.impl.NBSAppAgent;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.welreria.tongxing.track.TrackDelegate;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zalmevel.platform.BaseActivity;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.fragment.BaseViewPagerFragment;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.common.ObjectToFile;
import com.valtenor.activity.BindDeviceActivity;
import com.valtenor.activity.DaKaActivity;
import com.valtenor.activity.DaKaFieldActivity;
import com.valtenor.activity.ErweimaChengCheActivity;
import com.valtenor.activity.MyTransActivity;
import com.valtenor.activity.WebViewActivityNew;
import com.valtenor.activity.WorkCenterQRScanActivity;
import com.valtenor.adapter.discover.AdvertisementAdapter;
import com.valtenor.bean.discover.DiscoverAdvertisementsDto;
import com.valtenor.bean.discover.DiscoverModulesDto;
import com.valtenor.bean.workcenter.CommonFunctionsDto;
import com.valtenor.event.discover.EventDiscoverModuleTabBadge;
import com.valtenor.featureinterface.discover.On_Discover_ParentLevel_Event_Listener;
import com.valtenor.saic.activity.ClassifySearchActivity;
import com.valtenor.saic.activity.SendDynamicActivity;
import com.valtenor.saic.adapter.CommonFunctionsViewAdapter;
import com.valtenor.saic.adapter.NewCustomFragmentStateAdapter;
import com.valtenor.saic.adapter.ViewPagerAdapter;
import com.valtenor.saic.dialog.ConfirmCancelDialog;
import com.valtenor.saic.dialog.FloatingScreenOperateDialog;
import com.valtenor.saic.utils.ButtonUtils;
import com.valtenor.saic.utils.JsonUtils;
import com.valtenor.saic.view.CustomImgTabLayout;
import com.valtenor.saic.view.SpeedRecyclerView;
import com.valtenor.saic.view.interfaces_abstract.dialog.ConfirmCancelDialogCallback;
import com.valtenor.saic.view.recycleViewItemDecoration.SpacesItemDecoration;
import com.valtenor.scanning.ScanningActivityNew;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.MainActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.Menu;
import weaver.fw.com.util.JSonUtil;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 发现
 */
public class DiscoverFragment extends BaseViewPagerFragment implements View.OnClickListener {

    /**
     * Creates the fragment with no arguments bundle, so menu and server stay null unless the
     * caller sets arguments before it is attached; the status bar then falls back to the
     * color_ededed resource.
     */
    public static BaseViewPagerFragment newInstance() {
        DiscoverFragment fragment = new DiscoverFragment();
        return fragment;
    }
    /**
     * Request codes for startActivityForResult: 2222 opens the scanner and 3333 forwards a scan
     * result to the QR handling screen; onActivityResult acts only on 2222.
     */
    private static final int REQUEST_RESOLVE_QRCODE_SCAN_RESULT_DATA = 3333;
    private static final int REQUEST_QRCODE_SCAN_RESULT_DATA = 2222;
    /**
     * When the scanner returns this code, onActivityResult reopens the scanner under the same 2222
     * request code.
     */
    private static final int RESULT_TOGGLE_SCAN_MODE = 123;// 切换扫码模式

    /*
     * 数据部分
     * */
    private final List<CommonFunctionsDto> functionsData = new ArrayList<>();
    /**
     * Rebuilt together by fillGridMenuView, one GridView and one adapter per page of ten items, so
     * index i in both lists is the same page; the page listener walks the adapters to repaint the
     * highlight.
     */
    private final List<GridView> functionGrids = new ArrayList<>();// 快捷功能GridList
    private final List<CommonFunctionsViewAdapter> functionGridAdapters = new ArrayList<>();// 快捷功能GridList的adapter
    /**
     * Last non-empty ad config list from the server; a null or empty response leaves it untouched.
     */
    private final List<DiscoverAdvertisementsDto> advertisementConfigs = new ArrayList<>();
    /**
     * Module configs that drive the lower tabs: seeded from the file cache, replaced only when a
     * fetched list differs, and handed to the tab layout; fillModulesPage builds one child page
     * per supported module.
     */
    private final List<DiscoverModulesDto> modulesData = new ArrayList<>();
    /**
     * Child pages of the lower pager. The list instance is final and only cleared and refilled,
     * because GeneralModulesFragPageChangeListener keeps a reference to it from initEvent onward;
     * a new list object would leave that listener reading stale pages.
     */
    private final List<BaseViewPagerFragment> bottomPages = new ArrayList<>();

    /**
     * Each dialog is kept so a newer pop-up of the same kind hides the previous one first, and so
     * onDestroyView can hide whichever is still showing.
     */
    private FloatingScreenOperateDialog floatingCommonADDialog;// 悬浮运营广告弹窗
    private FloatingScreenOperateDialog floatingBirthdayADDialog;// 悬浮运营生日广告弹窗

    /*
     * 各种监听器
     * */
    private final AppBarLayout.OnOffsetChangedListener GeneralAppBarLayoutOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
        // Cross-fades between the two toolbars by scroll distance. At 0 both backgrounds are clear
        // and the collapsed layout shows. At 200 both alphas are (200/400)*255 = 127, but any
        // distance up to 300 then clears the collapsed background and shows the collapsed layout.
        // From 301 to 400 only the alphas change (350 gives 223 and 31) and visibility stays as it
        // was. Past 400 the scroll layout shows and the badge event may fire.
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

            int abs = Math.abs(verticalOffset);
            if (abs <= 0) {
                bg_toolbar_collapsed.setBackgroundColor(Color.TRANSPARENT);
                bg_toolbar_scroll.setBackgroundColor(Color.TRANSPARENT);
                layout_toolbar_collapsed.setVisibility(View.VISIBLE);
                layout_toolbar_scroll.setVisibility(View.GONE);
            } else if (abs <= 400) {
                bg_toolbar_collapsed.setBackgroundColor(Color.argb((int) ((abs / 400f) * 255),
                        255, 255, 255));
                bg_toolbar_scroll.setBackgroundColor(Color.argb((int) (((400 - abs) / 400f) * 255),
                        255, 255, 255));
                if (abs <= 300) {
                    layout_toolbar_collapsed.setVisibility(View.VISIBLE);
                    layout_toolbar_scroll.setVisibility(View.GONE);
                    bg_toolbar_collapsed.setBackgroundColor(Color.TRANSPARENT);
                }
            } else {
                bg_toolbar_scroll.setBackgroundColor(Color.TRANSPARENT);
                bg_toolbar_collapsed.setBackgroundColor(Color.TRANSPARENT);
                layout_toolbar_collapsed.setVisibility(View.GONE);
                layout_toolbar_scroll.setVisibility(View.VISIBLE);
                onceMethod();

            }
        }

        // Posts the tab badge event at most once per arming of valid, so repeated offset callbacks
        // past 400 pixels do not flood EventBus; initData and a pull-to-refresh re-arm it. The
        // second flag passes isTongXingNewData through unchanged.
        private void onceMethod() {
            if (valid) {
                EventBus.getDefault()
                        .post(new EventDiscoverModuleTabBadge(false,
                                WeaverApplication.application.isTongXingNewData));
                valid = false;
            }
        }
    };
    /**
     * Arming flag for onceMethod: true after initData or a refresh, false once the badge event has
     * been posted.
     */
    private boolean valid = true;
    private final ViewPager.OnPageChangeListener GeneralFunctionGridsPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // Repaints every page adapter. Dot i gets the selected icon only when i equals the chosen
        // page, so exactly one dot is highlighted. Each dot view comes from fillIndicatorOval and
        // holds v_reward_fift_dot.
        @Override
        public void onPageSelected(int position) {
            NBSActionInstrumentation.onPageSelectedEnter(position, this);
            for (int i = 0; i < functionGridAdapters.size(); i++) {
                functionGridAdapters.get(i).notifyDataSetChanged();
            }// 与ViewPagerAdater共同完成选中item的高亮显示

            // 显示下方圆点
            for (int i = 0; i < ll_function_grid_dot.getChildCount(); i++) {
                ll_function_grid_dot.getChildAt(i)
                        .findViewById(R.id.v_reward_fift_dot)
                        .setBackgroundResource(i != position ? R.mipmap.icon_dot_normal : R.mipmap.icon_dot_selected);
            }
            NBSActionInstrumentation.onPageSelectedExit();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    /**
     * Re-arms the badge flag and restarts all three loads. Ads pass true, so floating and birthday
     * pop-ups stay hidden. The spinner closes right away, before the AsyncTasks finish, so its end
     * does not mean the data has arrived.
     */
    private final OnRefreshListener GeneralGlobalRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            valid = true;
            loadFunctionsDataAsync();
            loadAdvertisementsDataAsync(true);// 刷新状态下，悬浮广告会跳过显示
            if (modulesData.isEmpty()) {
                loadModulesDataAsync();// 尚无模块数据时重新请求模块配置
            } else {
                // With modules already present the tabs are kept, and each child page that
                // implements the parent listener reloads its own data instead.
                bothPageRefreshData();
            }
            refresh_discover.finishRefresh();
        }
    };
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs the fragment. MainActivity receives it through setHandlerDiscover and can post
     * code 2030 to reload the shortcuts; other codes are ignored. onDestroyView drops pending
     * messages.
     */
    private final Handler RemoteMessageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2030) {// 刷新快捷功能
                loadFunctionsDataAsync();

            }
        }
    };

    /*
    * 横向广告列表数据
    * */
    private final List<DiscoverAdvertisementsDto.AdListBean> operationAdverts = new ArrayList<>();
    /*
     * 各种异步task
     * */
    private AsyncTask<Void, Void, List<CommonFunctionsDto>> functionsDataTask;
    /**
     * Both function tasks are kept so that a new load cancels the running one; the backup task
     * starts only when the primary result is null or empty.
     */
    private AsyncTask<Void, Void, List<CommonFunctionsDto>> functionsDataBackupTask;
    /*
     * 从外部传过来的参数
     * */
    private String server;
    /**
     * Read from the Serializable "menu" argument and passed on to several launched activities;
     * null when no arguments were given.
     */
    private Menu menu;
    /**
     * Created on first use and reused; its callback reads hasBound when the user confirms, not
     * when the dialog was built.
     */
    private ConfirmCancelDialog goDeviceBindingDialog;

    /**
     * 顶部通栏控件
     */
    private AppBarLayout ab_head;
    private View layout_toolbar_collapsed;
    private View layout_toolbar_scroll;
    private View bg_toolbar_collapsed;
    private View bg_toolbar_scroll;
    private ImageView iv_scan_collapsed;
    private LinearLayout ll_search_collapsed;
    private LinearLayout ll_search_scroll;
    private ImageView iv_qrcode_collapsed;
    private ImageView iv_scan_scroll;
    private ImageView iv_qrcode_scroll;
    private ImageView iv_return_top;
    private ImageView iv_mobile_punch;
    private ImageView iv_iservic;
    private ImageView iv_did_you_eat;
    private ViewPager vp_function_grid;
    private LinearLayout ll_function_grid_dot;
    private SpeedRecyclerView rv_advert_list;
    private NewCustomFragmentStateAdapter vpAdapter;
    private ViewPager2 vp_discover_module;
    private CustomImgTabLayout tab_discover_module;
    private SmartRefreshLayout refresh_discover;
    private ImageView iv_send_dynamic_confirm;
    private AsyncTask<Void, Void, List<DiscoverAdvertisementsDto>> advertisementsDataTask;
    private AdvertisementAdapter advertisementAdapter;
    /*
    * 二级页面tab配置请求
    * */

    private AsyncTask<Void, Void, List<DiscoverModulesDto>> modulesDataTask;

    /**
     * Starts the monitoring agent's fragment trace before super.onCreate and marks its end after,
     * so the measured span covers the base class work.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppAgent.leaveBreadcrumb("DiscoverFragment onCreate");
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.valtenor.fragment.discover.DiscoverFragment");
        super.onResume();
        NBSAppAgent.leaveBreadcrumb("DiscoverFragment onResume");
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.valtenor.fragment.discover.DiscoverFragment");
    }

    @Override
    public void onStop() {
        super.onStop();
        NBSAppAgent.leaveBreadcrumb("DiscoverFragment onStop");
    }

    /**
     * super is called for its side effects but its return value is discarded; the view returned is
     * the one inflated in findView, with the monitoring begin and end calls bracketing the
     * inflation.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(),
			"com.valtenor.fragment.discover.DiscoverFragment", viewGroup);
		super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
		View view = findView(layoutInflater, viewGroup, savedInstanceState);
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.valtenor.fragment.discover.DiscoverFragment");
		return view;
    }
    
    /*
    * 窗口控件获取入口
    * */
    private View findView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout params are not applied here; the
        // fragment container attaches the view later.
        View newdiscover = layoutInflater.inflate(R.layout.fragment_new_discover, null);
        // Every view field must be assigned in these finders before onViewCreated, because
        // initStyle, initView and initEvent dereference them without null checks.
        findAppBarLayout(newdiscover);
        findChildrenPager(newdiscover);
        findRefreshAndLoadMoreContainer(newdiscover);
        return newdiscover;
    }

    /*
    * 顶部AppBarLayout及其内部控件
    * */
    private void findAppBarLayout(View newdiscovery) {
        ab_head = newdiscovery.findViewById(R.id.ab_head);
        findCollapsedToolbar(newdiscovery);// 折叠状态(默认状态)的toolbar布局
        findScrollToolbar(newdiscovery);// 展开状态的toolbar布局
        findServiceAndReturnTopInScrollToolbar(newdiscovery);// 展开状态的toolbar 可配置功能按钮及返回顶部
        findFunctions(newdiscovery);// 功能菜单部分
        findADBanners(newdiscovery);// 广告栏部分
        findChildrenPageTab(newdiscovery);// 二级页面的标题布局
    }

    private void findChildrenPager(View newdiscovery) {
        vp_discover_module = newdiscovery.findViewById(R.id.vp_discover_module);
        findPageBindBtn(newdiscovery);
    }

    private void findRefreshAndLoadMoreContainer(View newdiscovery) {
        refresh_discover = newdiscovery.findViewById(R.id.refresh_discover);
    }

    /**
     * Order matters: initStyle reads menu and styles views found in onCreateView; initData loads
     * the caches; initView needs that data to build grids and pages; initEvent attaches grid
     * listeners only if initView produced grids; lazyLoadData then starts the network loads that
     * may rebuild all of it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initStyle();
        initData();
        initView();
        initEvent();

        lazyLoadData();
        NBSAppAgent.setPageLoadingEndTime(DiscoverFragment.class);
    }

    /*
    * 加载各部分数据
    * */
    private void lazyLoadData() {
        lazyLoadFunctionsData();
        lazyLoadAdvertisementsData();
        lazyLoadModulesData();
    }

    // 加载快捷功能
    private void lazyLoadFunctionsData() {
        loadFunctionsDataAsync();
    }

    // 加载广告栏信息
    private void lazyLoadAdvertisementsData() {
        loadAdvertisementsDataAsync(false);
    }

    // 加载二级页面tab菜单
    private void lazyLoadModulesData() {
        loadModulesDataAsync();
    }


    private void initStyle() {
        // menu is read here, not in initData, because the status bar and title colours set just
        // below need it first.
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("menu"))
            menu = (Menu) arguments.getSerializable("menu");

        initStatusBarStyle();
        initTitleBarStyle();
        initAdListSetting();
        initGlobalRefreshSetting();
    }

    /*
    * 顶部状态栏样式
    * */
    private void initStatusBarStyle() {
        // Only a BaseActivity host can take the status bar colour; without a menu the color_ededed
        // resource is used.
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) getActivity();
            if (menu != null) {
                activity.setStatusBarColorBg(menu.top_bgcolor);
            } else {
                activity.setStatusBarColorBg(getResources().getColor(R.color.color_ededed));
            }
        }
    }

    /*
    * 顶部标题栏样式
    * */

    private void initTitleBarStyle() {
        // Without a menu both toolbars keep the background from the layout.
        if (menu != null) {
            layout_toolbar_collapsed.setBackgroundColor(menu.top_bgcolor);
            layout_toolbar_scroll.setBackgroundColor(menu.top_bgcolor);
        }
    }


    /*
    * 初始化 中间广告列表栏
    * */
    private void initAdListSetting() {
        // Horizontal, non-reversed list with a fixed spacing decoration between items.
        rv_advert_list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rv_advert_list.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelOffset(R.dimen.margin_width_8dp)));
    }

    /*
    * 设置全局刷新
    * */
    private void initGlobalRefreshSetting() {
        // Only pull-down refresh is enabled; load-more is switched off.
        refresh_discover.setRefreshFooter(new ClassicsFooter(getActivity()));
        refresh_discover.setRefreshHeader(new ClassicsHeader(getActivity()));
        refresh_discover.setEnableLoadMore(false);
        refresh_discover.setEnableRefresh(true);
        refresh_discover.setEnableAutoLoadMore(true);
        refresh_discover.setEnableNestedScroll(true);
    }

    /*
    * 初始化数据
    * */
    private void initData() {

        // server is set only when the key is present; otherwise it keeps its previous value, null
        // on a fresh instance.
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("server")) {
            server = arguments.getString("server", "");
        }

        // Re-arms the one-shot badge post each time the view is built.
        valid = true;

        initFunctionsData();
        initModulesData();

    }

    /*
    * 从缓存初始化快捷功能数据
    * */
    private void initFunctionsData() {
        // A null cache result leaves functionsData as it was, so on a first launch the grid starts
        // with only the all-functions entry.
        List<CommonFunctionsDto> commonFunctionsDtos = functionsFromCache();
        if (commonFunctionsDtos != null) {
            functionsData.clear();
            functionsData.addAll(commonFunctionsDtos);
        }
    }

    /**
     * Same pattern for modules: with no cache the pager starts empty until loadModulesDataAsync
     * delivers a list.
     */
    private void initModulesData() {
        List<DiscoverModulesDto> modules = modulesFromCache();
        if (modules != null) {
            modulesData.clear();
            modulesData.addAll(modules);
        }
    }

    /**
     * Draws the screen from whatever initData loaded; the network callbacks later call the same
     * builders again.
     */
    private void initView() {
        fillFunctionsView();// 注意：需要在功能数据填充好之后进行
        settingAdAdapter();
        fillModulesTabAndPage();
    }

    /**
     * The top three buttons take the first three raw entries, while the grid uses the cropped
     * list; both read functionsData.
     */
    private void fillFunctionsView() {
        /*
         * 上部分快捷功能
         * */
        fillTopMenuViewByOriFunctionsData();

        /*
         * 下部分快捷功能(首先裁剪数据源)
         * */
        List<CommonFunctionsDto> functions = cropFunctionDataForGrid();
        fillGridMenuView(functions);
    }

    /*
     *广告条数据
     */
    private void settingAdAdapter() {
        // The adapter is given operationAdverts itself; currentADHorizontalListRefresh refills
        // that same list and notifies, so the field must keep pointing at the same list.
        advertisementAdapter = new AdvertisementAdapter(getActivity(), operationAdverts);
        rv_advert_list.setAdapter(advertisementAdapter);
    }

    /*
     *一级，二级tab
     */
    private void fillModulesTabAndPage() {
        // false marks the first build; loadModulesDataAsync passes true when a changed list
        // rebuilds the pages and tabs.
        modulesViewWithRefreshStatus(false);
    }


    private void initEvent() {

        // Guarded so a rebuilt view does not register the same instance twice; onDestroyView
        // unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }


        iv_scan_collapsed.setOnClickListener(this);
        iv_scan_scroll.setOnClickListener(this);
        iv_qrcode_collapsed.setOnClickListener(this);
        iv_qrcode_scroll.setOnClickListener(this);
        ll_search_collapsed.setOnClickListener(this);
        ll_search_scroll.setOnClickListener(this);
        iv_mobile_punch.setOnClickListener(this);
        iv_iservic.setOnClickListener(this);
        iv_did_you_eat.setOnClickListener(this);
        iv_return_top.setOnClickListener(this);
        iv_send_dynamic_confirm.setOnClickListener(this);

        /*
         * 此部分的滚动会影响外部的消息处理
         * */
        ab_head.addOnOffsetChangedListener(GeneralAppBarLayoutOffsetChangedListener);

        /*
         * 快捷功能网格的点击及翻页监听
         * */
        subscribeFunctionsEvent();

        /*
         * 二级页面切换监听
         * */
        subscribeFrgPageChangeListener();

        subscribeGlobalRefreshListener();
        subscribeRemoteFunctionsResetMessage();
    }

    /**
     * Builds a fresh cropped list and hands it to each grid's click listener, so clicks resolve
     * against the same list the grids were built from. With no grids, nothing is attached, not
     * even the page listener.
     */
    private void subscribeFunctionsEvent() {
        List<CommonFunctionsDto> functions = cropFunctionDataForGrid();
        if (!functionGrids.isEmpty()) {
            for (GridView gridView : functionGrids) {
                gridView.setOnItemClickListener(GeneralFunctionGridsMenuItemClickListener(functions));
            }
            vp_function_grid.addOnPageChangeListener(GeneralFunctionGridsPageChangeListener);
        }
    }

    /*
    * 一级二级tab切换时控件的变换
    * */
    private void subscribeFrgPageChangeListener() {
        /*tab 页面滑动事件*/
        vp_discover_module.registerOnPageChangeCallback(
                new GeneralModulesFragPageChangeListener(bottomPages, iv_send_dynamic_confirm));
    }


    /*
    * 下拉刷新
    * */
    private void subscribeGlobalRefreshListener() {
        refresh_discover.setOnRefreshListener(GeneralGlobalRefreshListener);
    }

    /*
     * 接收MainActivity转发的快捷功能刷新消息
     * */
    private void subscribeRemoteFunctionsResetMessage() {
        // Only a MainActivity host can forward the remote reload message; with any other host the
        // handler is never handed out.
        if (getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).setHandlerDiscover(RemoteMessageHandler);
    }

    /**
     * Taps that ButtonUtils reports as a fast double click are dropped, still closing the
     * instrumentation scope. Each toolbar action exists once per toolbar, and both ids go to the
     * same handler; the three top service buttons pass their slot index 0, 1 or 2.
     */
    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        if (ButtonUtils.isFastDoubleClick()) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        int id = view.getId();
        if (id == R.id.iv_scan_collapsed || id == R.id.iv_scan_scroll) {
            serviceBtnScan();
        } else if (id == R.id.iv_qrcode_collapsed || id == R.id.iv_qrcode_scroll) {
            serviceBtnQRCode();
        } else if (id == R.id.ll_search_collapsed || id == R.id.ll_search_scroll) {
            serviceBtnSearch();
        } else if (id == R.id.iv_mobile_punch) {
            tryResolveTopCustomServiceClick(0);
        } else if (id == R.id.iv_iservic) {
            tryResolveTopCustomServiceClick(1);
        } else if (id == R.id.iv_did_you_eat) {
            tryResolveTopCustomServiceClick(2);
        } else if (id == R.id.iv_return_top) {
            // Return to top reads the header's offset from its behaviour; a non-zero offset means
            // it is scrolled, so the badge event is posted and the offset is set back to 0 to
            // expand it fully.
            CoordinatorLayout.LayoutParams alp = (CoordinatorLayout.LayoutParams) ab_head.getLayoutParams();
            CoordinatorLayout.Behavior behavior = alp.getBehavior();
            if (behavior instanceof AppBarLayout.Behavior) {
                AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
                int topAndBottomOffset = appBarLayoutBehavior.getTopAndBottomOffset();
                if (topAndBottomOffset != 0) {
                    EventBus.getDefault()
                            .post(new EventDiscoverModuleTabBadge(false,
                                    WeaverApplication.application.isTongXingNewData));
                    appBarLayoutBehavior.setTopAndBottomOffset(0);
                }
            }
            // Toolbar visibility is set here directly rather than left to the offset listener, and
            // child pages that implement the parent listener then scroll themselves to the top.
            layout_toolbar_collapsed.setVisibility(View.VISIBLE);
            layout_toolbar_scroll.setVisibility(View.GONE);
            bothPageScrollToTop();
        } else if (id == R.id.iv_send_dynamic_confirm) {
            Intent intent = new Intent(getContext(), SendDynamicActivity.class);
            startActivity(intent);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /*
    * 页面初始化需要调用的，有关控件获取的
    * */
    private void findCollapsedToolbar(View view) {
        // 1 收缩时顶部toolbar布局
        layout_toolbar_collapsed = view.findViewById(R.id.layout_toolbar_collapsed);
        // 2 收缩时toolbar背景区域
        bg_toolbar_collapsed = view.findViewById(R.id.bg_toolbar_collapsed);
        iv_scan_collapsed = view.findViewById(R.id.iv_scan_collapsed);
        ll_search_collapsed = view.findViewById(R.id.ll_search_collapsed);
        iv_qrcode_collapsed = view.findViewById(R.id.iv_qrcode_collapsed);
    }

    private void findScrollToolbar(View view) {
        // 1 展开时顶部toolbar布局
        layout_toolbar_scroll = view.findViewById(R.id.layout_toolbar_scroll);
        // 2 展开时toolbar背景区域
        bg_toolbar_scroll = view.findViewById(R.id.bg_toolbar_scroll);
        ll_search_scroll = view.findViewById(R.id.ll_search_scroll);
        iv_scan_scroll = view.findViewById(R.id.iv_scan_scroll);
        iv_qrcode_scroll = view.findViewById(R.id.iv_qrcode_scroll);
    }

    private void findServiceAndReturnTopInScrollToolbar(View view) {
        // The return-top button and the three configurable service buttons, whose icons come from
        // the first three shortcut entries.
        iv_return_top = view.findViewById(R.id.iv_return_top);
        iv_mobile_punch = view.findViewById(R.id.iv_mobile_punch);
        iv_iservic = view.findViewById(R.id.iv_iservic);
        iv_did_you_eat = view.findViewById(R.id.iv_did_you_eat);

    }


    private void findFunctions(View view) {
        vp_function_grid = view.findViewById(R.id.vp_function_grid);
        ll_function_grid_dot = view.findViewById(R.id.ll_function_grid_dot);
    }

    private void findADBanners(View view) {
        rv_advert_list = view.findViewById(R.id.rv_advert_list);
    }


    private void findChildrenPageTab(View view) {
        tab_discover_module = view.findViewById(R.id.tab_discover_module);
    }

    private void findPageBindBtn(View view) {
        iv_send_dynamic_confirm = view.findViewById(R.id.iv_send_dynamic_confirm);
    }

    /**
     * Reads the JSON string that resolveNetFunctionsData stores under FINDPAGE_KUAIJIE_NEW;
     * returns null when StringUtils rejects the stored string, otherwise the parsed list.
     */
    private List<CommonFunctionsDto> functionsFromCache() {
        String keyFindPageKuaijie = (String) ObjectToFile.readObject("FINDPAGE_KUAIJIE_NEW");
        if (StringUtils.isNotEmptyOrStringNull(keyFindPageKuaijie))
            return JsonUtils.fromJsonArray(keyFindPageKuaijie, CommonFunctionsDto.class);

        return null;
    }

    /**
     * Counterpart for modules under SALC_MENU_MODULELIST, the key written by loadModulesDataAsync.
     */
    private List<DiscoverModulesDto> modulesFromCache() {
        String accessoryFlowList = (String) ObjectToFile.readObject("SALC_MENU_MODULELIST");
        if (StringUtils.isNotEmptyOrStringNull(accessoryFlowList))
            return JsonUtils.fromJsonArray(accessoryFlowList, DiscoverModulesDto.class);

        return null;
    }

    // 裁剪快捷功能数据，以便适应特定的显示条件(去掉末尾功能，添加一个查看全部功能)
    private List<CommonFunctionsDto> cropFunctionDataForGrid() {
        // Worked example: with 25 functions the first 19 are kept and the all-functions entry
        // makes 20, two full pages of ten; with 4 functions the result is 5 items on one page.
        final int GRID_MAX_COUNT = 20;
        List<CommonFunctionsDto> functions = new ArrayList<>();

        // 最多保留 GRID_MAX_COUNT - 1 个功能，末尾追加“全部功能”入口
        if (functionsData.size() > (GRID_MAX_COUNT - 1)) {
            functions.addAll(functionsData.subList(0, (GRID_MAX_COUNT - 1)));
        } else {
            functions.addAll(functionsData);
        }

        // The grid click listener tests for the link "-1" to open all functions, so a server entry
        // carrying that link would be treated the same way.
        CommonFunctionsDto newFunction = new CommonFunctionsDto();
        newFunction.setLink("-1");
        newFunction.setTitle("全部功能");

        functions.add(newFunction);

        return functions;
    }


    // 负责顶部功能菜单部分的填充
    private void fillTopMenuViewByOriFunctionsData() {
        // Walks at most the first three entries, mapping index 0, 1 and 2 to the three buttons and
        // returning after index 2; with fewer than three entries the remaining buttons keep their
        // current images.
        for (int i = 0; i < functionsData.size(); i++) {
            CommonFunctionsDto functionsDto = functionsData.get(i);

            /*
             * 前三项依次对应顶部三个按钮
             * */
            ImageView imageView = null;
            if (i == 0) {
                imageView = iv_mobile_punch;
            } else if (i == 1) {
                imageView = iv_iservic;
            } else if (i == 2) {
                imageView = iv_did_you_eat;
            }
            fillSingleTopMenuView(i, functionsDto, imageView);

            if (i == 2)
                return;
        }


    }


    /**
     * @param position       角标
     * @param functionsDto   功能
     * @param mImg_switch_OA--view显示图片
     */
    private void fillSingleTopMenuView(final int position, CommonFunctionsDto functionsDto, final ImageView mImg_switch_OA) {
        // An empty icon shows the local whole-function image and reports a missing-resource event
        // naming the field, both shortcut endpoints and the slot number (position + 1). Otherwise
        // the icon path is appended to the server address and passed along with the same local
        // image.
        if (!StringUtils.isNotEmptyOrStringNull(functionsDto.getIcon())) {
            GlideUtil.getInstance().load(WeaverApplication.application.getApplicationContext(), mImg_switch_OA, R.mipmap.icon_whole_function);
            TrackDelegate.gioTrackHttpNullErr("apm_name_resource_http_null_err",
                    (Constants.application_server_address + functionsDto.getIcon()),
                    Arrays.toString(new String[]{(Constants.application_server_address + "/mobilemode/apps/shangqi/txq/shortcuts_custom.jsp"), (Constants.application_server_address + "/mobilemode/apps/shangqi/shortcuts2.jsp")}),
                    "icon",
                    "首页->发现->顶部标题栏->可配置功能按钮->第" + (position + 1) + "个可配置项->图标（shortcuts_custom、shortcuts2都可以刷）",
                    new HashMap<String, Object>() {{
                        put("feature_variable_business_technologyStack", "Native");
                    }});
        } else {
            GlideUtil.getInstance().load(WeaverApplication.application.getApplicationContext(), mImg_switch_OA,
                    Constants.application_server_address + functionsDto.getIcon(), R.mipmap.icon_whole_function);
        }
    }


    /**
     * 装配功能菜单
     */
    private void fillGridMenuView(List<CommonFunctionsDto> functions) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Ten items per page, rounded up: 20 items give 2 pages, 11 give 2, 6 give 1. The cropped
        // list always holds at least the sentinel entry, so there is at least one page.
        int pageCount = (int) Math.ceil(functions.size() * 1.0 / 10);

        // Cleared before refilling because fillSingleGridMenuView appends; the old grids are
        // discarded along with their click listeners.
        functionGrids.clear();
        functionGridAdapters.clear();

        for (int i = 0; i < pageCount; i++) {
            fillSingleGridMenuView(i, functions, inflater);
        }

        vp_function_grid.setAdapter(new ViewPagerAdapter(functionGrids, getActivity()));

        settingGridIndicatorLayout(pageCount, inflater);

    }

    private void fillSingleGridMenuView(int i, final List<CommonFunctionsDto> functions, LayoutInflater inflater) {
        // Inflated against the pager for its layout params but not attached. Each page's adapter
        // gets the whole list plus its page index, so picking the page's slice of ten is left to
        // the adapter.
        GridView grid = (GridView) inflater.inflate(R.layout.bottom_vp_gridview, vp_function_grid, false);

        CommonFunctionsViewAdapter gridAdapter = new CommonFunctionsViewAdapter(getActivity(), functions, i);
        grid.setAdapter(gridAdapter);

        functionGrids.add(grid);
        functionGridAdapters.add(gridAdapter);
    }


    private void settingGridIndicatorLayout(int pageCount, LayoutInflater inflater) {
        // Dots appear only for two or more pages; a single page hides them with INVISIBLE, which
        // keeps their space in the layout.
        if (pageCount > 1) {
            ll_function_grid_dot.setVisibility(View.VISIBLE);
            fillIndicatorOval(pageCount, inflater);
        } else {
            ll_function_grid_dot.setVisibility(View.INVISIBLE);
        }


    }

    private void fillIndicatorOval(int pageCount, LayoutInflater inflater) {

        // Old dots are removed first so a rebuild after new data does not stack them. This runs
        // only when pageCount is above 1, so child 0 exists when the first dot is marked selected.
        ll_function_grid_dot.removeAllViews();
        for (int i = 0; i < pageCount; i++) {
            //创建导航小圆点
            View view = inflater.inflate(R.layout.reward_gift_dot, null);
            ll_function_grid_dot.addView(view);

        }

        ll_function_grid_dot.getChildAt(0)
                .findViewById(R.id.v_reward_fift_dot).setBackgroundResource(R.drawable.dot_selected);
    }


    /*
    * 根据模块数据填充二级页面并联动tab
    * */
    private void modulesViewWithRefreshStatus(boolean refresh) {
        fillModulesPage();// 按模块数据重新填充二级页面
        unionModulesTabAndPage(refresh);// 基于Page的填充，tab联动刷新显示
    }

    private void fillModulesPage() {
        // Refills the same list instance. Type 1 creates a RecommendFrament with the module id and
        // type 2 a PeerCircleFragment; any other type adds no page, so a page index matches a
        // module index only when every module has type 1 or 2.
        bottomPages.clear();

        for (int i = 0; i < modulesData.size(); i++) {
            if (modulesData.get(i).getModule_type() == 1) {
                BaseViewPagerFragment fragment = RecommendFrament.newInstance(modulesData.get(i).getModule_id());
                bottomPages.add(fragment);
            } else if (modulesData.get(i).getModule_type() == 2) {
                PeerCircleFragment fragment = new PeerCircleFragment();
                bottomPages.add(fragment);
            }
        }
    }

    private void unionModulesTabAndPage(boolean refresh) {
        // A new adapter is built on every rebuild so the pager shows the freshly made pages; the
        // tab layout is then bound to the pager with the module list and the refresh flag.
        vpAdapter = new NewCustomFragmentStateAdapter(this, bottomPages);
        vp_discover_module.setAdapter(vpAdapter);
        tab_discover_module.setViewPager(getContext(), vp_discover_module, modulesData, refresh);
        // 预加载相邻两页
        vp_discover_module.setOffscreenPageLimit(2);
    }


    /*
     * 异步请求加载数据
     * */
    private void loadFunctionsDataAsync() {
        // Cancels any running load first; a cancelled AsyncTask does not reach onPostExecute, so
        // only the newest request can change functionsData.
        cancelFunctionsDataTask();

        functionsDataTask = new AsyncTask<Void, Void, List<CommonFunctionsDto>>() {
            @Override
            protected List<CommonFunctionsDto> doInBackground(Void... params) {
                return getUserDefinedFunctions();
            }

            @Override
            protected void onPostExecute(List<CommonFunctionsDto> commonFunctionsDtoList) {
                // onPostExecute runs on the main thread, so the view rebuild inside
                // resolveNetFunctionsData can happen here. A null or empty user list falls through
                // to the system list.
                if (!resolveNetFunctionsData(commonFunctionsDtoList)) {
                    loadFunctionsDataBackupAsync();// 用户自定义功能为空时，加载备用(系统分发)功能
                }
                super.onPostExecute(commonFunctionsDtoList);

            }
        };
        functionsDataTask.execute();
    }

    private void cancelFunctionsDataTask() {
        if (functionsDataTask != null && !functionsDataTask.isCancelled())
            functionsDataTask.cancel(true);
    }

    /**
     * Runs on the background thread. Any network or URL error is printed and yields null;
     * otherwise the response's data field is parsed as a JSON array of function objects. A null
     * return makes the caller try the backup source.
     */
    private List<CommonFunctionsDto> getUserDefinedFunctions() {
        List<CommonFunctionsDto> commonFunctionsDtoList = null;
        JSONObject functionCustomJsonObject = null;
        try {
            String auth_functionCustomUrl = WeaverUtil.getAuthUrl(getActivity(), "/mobilemode/apps/shangqi/txq/shortcuts_custom.jsp");
            functionCustomJsonObject = OkHttpHelper.getInstance(getActivity()).postAndGetJson(auth_functionCustomUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (functionCustomJsonObject != null) {
            String data_functionCustom = JSonUtil.getString(functionCustomJsonObject, "data");
            commonFunctionsDtoList = JsonUtils.fromJsonArray(data_functionCustom, CommonFunctionsDto.class);
        }
        return commonFunctionsDtoList;
    }

    private void loadFunctionsDataBackupAsync() {
        // The backup result goes through the same comparison and caching, and its return value is
        // ignored, so an empty backup leaves the current functions in place.
        cancelFunctionsDataBackupTask();

        functionsDataBackupTask = new AsyncTask<Void, Void, List<CommonFunctionsDto>>() {
            @Override
            protected List<CommonFunctionsDto> doInBackground(Void... params) {
                return getWorkCenterCommonFunctions();
            }

            @Override
            protected void onPostExecute(List<CommonFunctionsDto> commonFunctionsDtos) {
                resolveNetFunctionsData(commonFunctionsDtos);
                super.onPostExecute(commonFunctionsDtos);

            }
        };
        functionsDataBackupTask.execute();
    }

    private void cancelFunctionsDataBackupTask() {
        if (functionsDataBackupTask != null && !functionsDataBackupTask.isCancelled())
            functionsDataBackupTask.cancel(true);
    }

    /**
     * Unlike the primary source, this one is fetched with GET and returns a bare JSON array; each
     * element's link, icon and title are copied into a new DTO. A failed request yields null, and
     * an empty array yields an empty list, which resolveNetFunctionsData treats as no data.
     */
    private List<CommonFunctionsDto> getWorkCenterCommonFunctions() {
        List<CommonFunctionsDto> list = null;
        JSONArray jsonArray = null;
        try {
            String auth_functionsUrl = WeaverUtil.getAuthUrl(getActivity(), "/mobilemode/apps/shangqi/shortcuts2.jsp");
            OkHttpHelper httpHelper = OkHttpHelper.getInstance(getActivity());
            String responseString = httpHelper.getAndGetString(auth_functionsUrl);
            jsonArray = StringUtils.string2JsonArray(responseString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (jsonArray != null) {
            list = new ArrayList<>();

            for (int i = 0, n = jsonArray.length(); i < n; i++) {
                JSONObject temp = null;
                try {
                    // A JSONException while reading an element is printed, temp stays null for
                    // that element, and the loop goes on.
                    temp = (JSONObject) jsonArray.get(i);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                String link = JSonUtil.getString(temp, "link");
                String icon = JSonUtil.getString(temp, "icon");
                String title = JSonUtil.getString(temp, "title");

                CommonFunctionsDto dto = new CommonFunctionsDto();
                dto.setLink(link);
                dto.setIcon(icon);
                dto.setTitle(title);

                list.add(dto);
            }
        }

        return list;
    }

    /**
     * Returns true for any non-empty list, even one matching what is shown, so an unchanged user
     * list never triggers the backup. Only a list that differs under List.equals is cached, copied
     * in and redrawn; both sources share one cache key, so the next launch reads whichever list
     * was applied last.
     */
    private boolean resolveNetFunctionsData(List<CommonFunctionsDto> commonFunctionsDtos) {
        if (commonFunctionsDtos != null && !commonFunctionsDtos.isEmpty()) {
            if (!commonFunctionsDtos.equals(functionsData)) {// 确保无论是否走过备份，都只用一个标记进行缓存
                ObjectToFile.writeObject(JsonUtils.toJson(commonFunctionsDtos), "FINDPAGE_KUAIJIE_NEW");

                functionsData.clear();
                functionsData.addAll(commonFunctionsDtos);
                fillFunctionsView();
                // The grids were rebuilt, so click listeners are attached again against the new
                // list.
                subscribeFunctionsEvent();
            }
            return true;
        }
        return false;
    }


    /*
     * 请求home page广告信息
     * */
    private void loadAdvertisementsDataAsync(boolean isRefresh) {
        // isRefresh is captured by the task and decides in judgeAdvertisementShowWithConfigData
        // whether floating and birthday pop-ups may show.
        cancelAdvertisementsDataTask();

        advertisementsDataTask = new AsyncTask<Void, Void, List<DiscoverAdvertisementsDto>>() {
            @Override
            protected List<DiscoverAdvertisementsDto> doInBackground(Void... params) {
                return getHomePageAdvertisements();
            }

            @Override
            protected void onPostExecute(List<DiscoverAdvertisementsDto> discoverAdvertisementsDtos) {
                // A null or empty response keeps the previous configs and shows nothing new.
                if (discoverAdvertisementsDtos != null && !discoverAdvertisementsDtos.isEmpty()) {
                    advertisementConfigs.clear();
                    advertisementConfigs.addAll(discoverAdvertisementsDtos);
                    judgeAdvertisementShowWithConfigData(isRefresh, advertisementConfigs);
                }
                super.onPostExecute(discoverAdvertisementsDtos);


            }
        };
        advertisementsDataTask.execute();
    }

    private void cancelAdvertisementsDataTask() {
        if (advertisementsDataTask != null && !advertisementsDataTask.isCancelled())
            advertisementsDataTask.cancel(true);
    }

    /**
     * Same request shape as the shortcut fetch: POST to the ads endpoint, errors printed and
     * returned as null, otherwise the data array parsed into config objects.
     */
    private List<DiscoverAdvertisementsDto> getHomePageAdvertisements() {
        List<DiscoverAdvertisementsDto> advertisementsConfig = null;
        JSONObject advertisementJsonObject = null;
        try {
            String auth_advertisementsUrl = WeaverUtil.getAuthUrl(getActivity(), "/mobilemode/apps/shangqi/txq/ads_list.jsp");
            advertisementJsonObject = OkHttpHelper.getInstance(getActivity()).postAndGetJson(auth_advertisementsUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (advertisementJsonObject != null) {
            String data_advertisement = JSonUtil.getString(advertisementJsonObject, "data");
            advertisementsConfig = JsonUtils.fromJsonArray(data_advertisement, DiscoverAdvertisementsDto.class);
        }
        return advertisementsConfig;
    }

    /*
     * 广告类型：1-悬浮运营广告，2-全屏广告，4-横版列表广告，5-生日广告。
     * 已显示过的广告id存储到文件中，下次按记录判断显示哪一条；下拉刷新时不弹出1、5类广告
     * */
    private void judgeAdvertisementShowWithConfigData(boolean isRefresh,
                                                      List<DiscoverAdvertisementsDto> adConfigs) {
        // Each config is handled by its type, so several can act in one pass; a type 2 and a type
        // 4 config both run. Types 1 and 5 are skipped only when isRefresh is true, and unknown
        // types are ignored.
        for (DiscoverAdvertisementsDto config : adConfigs) {
            if (config.getAd_type() == 2) {
                // 全屏广告
                globalHomePageADPop(config);
            } else if (config.getAd_type() == 4) {
                // 横版列表广告
                currentADHorizontalListRefresh(config);
            } else if (config.getAd_type()==1&& !isRefresh) {
                // 悬浮广告，刷新时候不显示
                currentPageFloatingADPop(config);
            } else if (config.getAd_type()==5&& !isRefresh) {
                // 生日广告，刷新时候不显示
                currentPageBirthdayADPop(config);
            }
        }
    }

    // 当前页面 悬浮运营广告弹出
    private void currentPageFloatingADPop(DiscoverAdvertisementsDto config) {
        // Rotates through the ad list one ad per call, using a comma-separated id record under
        // SALC_SUSPENSION_ADVERTISEMENT. Example with ids 7, 8, 9: no record shows 7 and stores
        // "7"; one entry for three ads shows the first unrecorded id, 8, and stores "7,8"; then 9
        // and "7,8,9"; three entries for three ads means the record is full, so 7 shows again and
        // the record restarts as "7".
        if (!config.getAd_list().isEmpty()) {
            String ops = (String) ObjectToFile.readObject("SALC_SUSPENSION_ADVERTISEMENT");
            if (!TextUtils.isEmpty(ops)) {
                String[] split = ops.split(",");
                if (split.length < config.getAd_list().size()) {
                    for (DiscoverAdvertisementsDto.AdListBean adBeans : config.getAd_list()) {
                        // Ids are compared as strings against the entries of the split record.
                        if (!Arrays.asList(split).contains(adBeans.getId() + "")) {
                            showFloatingCommonDialog(false, adBeans);
                            ObjectToFile.writeObject(ops + "," + adBeans.getId(),
                                    "SALC_SUSPENSION_ADVERTISEMENT");
                            break;
                        }
                    }
                } else {
                    showFloatingCommonDialog(false, config.getAd_list().get(0));
                    ObjectToFile.writeObject(config.getAd_list().get(0).getId() + "",
                            "SALC_SUSPENSION_ADVERTISEMENT");
                }

            } else {
                showFloatingCommonDialog(false, config.getAd_list().get(0));
                ObjectToFile.writeObject(config.getAd_list().get(0).getId() + "",
                        "SALC_SUSPENSION_ADVERTISEMENT");
            }
        }
    }
    //生日广告 和 悬浮运营广告弹出逻辑相同

    /**
     * @param config 生日广告配置，type=5
     */
    private void currentPageBirthdayADPop(DiscoverAdvertisementsDto config) {
        // Same rotation as the floating ad but under its own record key; the type is passed to the
        // dialog as a string, "5" for the configs routed here.
        String ad_type = String.valueOf(config.getAd_type());
        if (!config.getAd_list().isEmpty()) {
            String ops = (String) ObjectToFile.readObject("SALC_SUSPENSION_ADVERTISEMENT_BIRTHDAY");
            if (!TextUtils.isEmpty(ops)) {
                String[] split = ops.split(",");
                if (split.length < config.getAd_list().size()) {
                    for (DiscoverAdvertisementsDto.AdListBean adBeans : config.getAd_list()) {
                        if (!Arrays.asList(split).contains(adBeans.getId() + "")) {
                            showFloatingBirthdayDialog(false, adBeans, ad_type);
                            ObjectToFile.writeObject(ops + "," + adBeans.getId(),
                                    "SALC_SUSPENSION_ADVERTISEMENT_BIRTHDAY");
                            break;
                        }
                    }
                } else {
                    showFloatingBirthdayDialog(false, config.getAd_list().get(0), ad_type);
                    ObjectToFile.writeObject(config.getAd_list().get(0).getId() + "",
                            "SALC_SUSPENSION_ADVERTISEMENT_BIRTHDAY");
                }

            } else {
                showFloatingBirthdayDialog(false, config.getAd_list().get(0), ad_type);
                ObjectToFile.writeObject(config.getAd_list().get(0).getId() + "",
                        "SALC_SUSPENSION_ADVERTISEMENT_BIRTHDAY");
            }
        }
    }

    /*
     * 全屏广告，由MainActivity显示
     * */
    private void globalHomePageADPop(DiscoverAdvertisementsDto config) {
        // Same rotation under SALC_FULLSCEEN_ADVERTISEMENT. The ad is shown through
        // MainActivity.showFullScreen; with any other host nothing appears, but the id is still
        // recorded, so that ad counts as seen.
        if (!config.getAd_list().isEmpty()) {
            String ops = (String) ObjectToFile
                    .readObject("SALC_FULLSCEEN_ADVERTISEMENT");
            if (!TextUtils.isEmpty(ops)) {
                String[] split = ops.split(",");
                if (split.length < config.getAd_list().size()) {
                    for (DiscoverAdvertisementsDto.AdListBean adBeans : config
                            .getAd_list()) {
                        if (!Arrays.asList(split).contains(adBeans.getId() + "")) {
                            if (getActivity() instanceof MainActivity) {

                                ((MainActivity) getActivity())
                                        .showFullScreen(adBeans);

                            }
                            ObjectToFile.writeObject(ops + ","
                                            + adBeans.getId(),
                                    "SALC_FULLSCEEN_ADVERTISEMENT");
                            break;
                        }
                    }
                } else {
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity())
                                .showFullScreen(config.getAd_list().get(0));
                    }
                    ObjectToFile.writeObject(config.getAd_list().get(0)
                                    .getId()
                                    + "", "SALC_FULLSCEEN_ADVERTISEMENT");
                }

            } else {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity())
                            .showFullScreen(config.getAd_list().get(0));
                }
                ObjectToFile.writeObject(config.getAd_list().get(0).getId()
                                + "", "SALC_FULLSCEEN_ADVERTISEMENT");
            }
        }
    }

    // 当前页面 横版列表形式刷新广告
    private void currentADHorizontalListRefresh(DiscoverAdvertisementsDto config) {
        // Replaces the strip contents in place; an empty ad_list clears the strip.
        operationAdverts.clear();
        operationAdverts.addAll(config.getAd_list());
        advertisementAdapter.notifyDataSetChanged();
    }

    // 当前页面 悬浮运营广告弹窗
    private void showFloatingCommonDialog(boolean showTips, DiscoverAdvertisementsDto.AdListBean adBeans) {
        // Hides any earlier floating dialog before creating a new one, so at most one of this kind
        // is visible.
        hideFloatingCommonDialog();
        floatingCommonADDialog = new FloatingScreenOperateDialog(getActivity());
        floatingCommonADDialog.showDialog(showTips, adBeans);
    }

    private void hideFloatingCommonDialog() {
        if (floatingCommonADDialog != null && floatingCommonADDialog.isShowing()) {
            floatingCommonADDialog.hide();
        }
    }

    /**
     * @param adBeans 广告项
     * @param ad_type 广告类型，生日广告type=5
     */
    private void showFloatingBirthdayDialog(boolean showTips, DiscoverAdvertisementsDto.AdListBean adBeans, String ad_type) {
        hideFloatingBirthdayDialog();
        // The constructor taking a type string is used only for birthday ads.
        floatingBirthdayADDialog = new FloatingScreenOperateDialog(getActivity(), ad_type);
        floatingBirthdayADDialog.showDialog(showTips, adBeans);
    }

    private void hideFloatingBirthdayDialog() {
        if (floatingBirthdayADDialog != null && floatingBirthdayADDialog.isShowing()) {
            floatingBirthdayADDialog.hide();
        }
    }


    /*
     * 请求 二级页面tabConfig信息
     * */
    private void loadModulesDataAsync() {
        // Same cancel-then-start pattern as the other loads.
        cancelModulesDataTask();

        modulesDataTask = new AsyncTask<Void, Void, List<DiscoverModulesDto>>() {
            @Override
            protected List<DiscoverModulesDto> doInBackground(Void... params) {
                return getModulesConfig();
            }

            @Override
            protected void onPostExecute(List<DiscoverModulesDto> discoverModulesDtos) {
                // An empty or failed response keeps the cached tabs; a changed list is cached and
                // the pages and tabs are rebuilt with refresh set to true.
                if (discoverModulesDtos != null && !discoverModulesDtos.isEmpty()) {
                    if (!discoverModulesDtos.equals(modulesData)) {// 确保数据改变后才更新缓存与刷新页面
                        ObjectToFile.writeObject(JsonUtils.toJson(discoverModulesDtos),
                                "SALC_MENU_MODULELIST");

                        modulesData.clear();
                        modulesData.addAll(discoverModulesDtos);
                        modulesViewWithRefreshStatus(true);
                    }
                }
                super.onPostExecute(discoverModulesDtos);


            }
        };
        modulesDataTask.execute();
    }

    private void cancelModulesDataTask() {
        if (modulesDataTask != null && !modulesDataTask.isCancelled())
            modulesDataTask.cancel(true);
    }

    /**
     * POST to the module list endpoint; errors give null, and otherwise the data array is parsed
     * into module configs.
     */
    private List<DiscoverModulesDto> getModulesConfig() {
        List<DiscoverModulesDto> module_list = null;
        JSONObject moduleJsonObject = null;
        try {
            String auth_moduleUrl = WeaverUtil.getAuthUrl(getActivity(), "/mobilemode/apps/shangqi/txq/module_list.jsp");
            moduleJsonObject = OkHttpHelper.getInstance(getActivity()).postAndGetJson(auth_moduleUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (moduleJsonObject != null) {
            String data_module = JSonUtil.getString(moduleJsonObject, "data");
            module_list = JsonUtils.fromJsonArray(data_module, DiscoverModulesDto.class);
        }
        return module_list;
    }


    /*
    * 不同路径，相同逻辑的gio监听事件抽离
    * */
    private void gioFunctionItemClickWithTitle(String title) {
        // Sends one tracking event with the title as its single property; a JSONException while
        // building the properties is printed and the event is still sent.
        GrowingIO growingIO = GrowingIO.getInstance();
        JSONObject extObject = new JSONObject();
        try {
            extObject.put("feature_variable_page_title", title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        growingIO.track("feature_name_homePage_item", extObject);
    }

    /**
     * Returns a listener bound to the list the grids were built from. The first link check that
     * matches wins: the sentinel, then the attendance, QR code, scan and hub-page markers found by
     * contains. If none matches, the title is checked against the workflow names, and anything
     * left opens the link in a web view.
     */
    private AdapterView.OnItemClickListener GeneralFunctionGridsMenuItemClickListener(final List<CommonFunctionsDto> tempFunctionsData) {
        return new AdapterView.OnItemClickListener() {

            // parent即为GridView对象，v为GridView中某一item中对应的view对象，position为其item的位置，id为该item的行号
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(v, position, this);
                if (ButtonUtils.isFastDoubleClick()) {
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }
                // The adapter's item id is used as the index into the whole cropped list, not the
                // position on this page, so the adapter's ids must be global indices; with ten per
                // page, the first item of page 2 needs id 10.
                CommonFunctionsDto functionsDto = tempFunctionsData.get((int) id);

                if (StringUtils.isNotEmptyOrStringNull(functionsDto.getLink())) {
                    if ("-1".equals(functionsDto.getLink())) {// "-1"标识，直接打开全部功能
                        gotoAllFunctions();
                        NBSActionInstrumentation.onItemClickExit();
                        return;
                    } else {
                        // 考勤：emobile:daka 为移动打卡，emobile:qiandao 为现场打卡
                        if ((functionsDto.getLink() != null) && (functionsDto.getLink().contains("emobile:daka"))) {//移动打卡
                            gotoSigningOrBindingManager();
                            NBSActionInstrumentation.onItemClickExit();
                            return;
                        } else if ((functionsDto.getLink() != null) && (functionsDto.getLink().contains("emobile:qiandao"))) {//现场打卡
                            gotoExternalSigning();
                            NBSActionInstrumentation.onItemClickExit();
                            return;
                        } else if ((functionsDto.getLink() != null) && (functionsDto.getLink().contains("emobile:PayQRCode"))) {//二维码
                            gotoPayQRCodeOrBindingManager();
                            NBSActionInstrumentation.onItemClickExit();
                            return;
                        }else if ((functionsDto.getLink() != null) && (functionsDto.getLink().contains("emobile:ScanQRCode"))) {//扫一扫
                            gotoScan();
                            NBSActionInstrumentation.onItemClickExit();
                            return;
                        } else if ((functionsDto.getLink() != null) && (functionsDto.getLink().contains("/mobilemode/apps/document/thridSite/openMaxhubPage.jsp"))) {//唤起maxhub
                            gotoMaxHub();
                            NBSActionInstrumentation.onItemClickExit();
                            return;
                        }
                    }
                }

                /*
                    申请模块：我的申请、发起申请、待办、已办、办结申请，其他走通用链接处理
                */
                if (StringUtils.isNotEmptyOrStringNull(functionsDto.getTitle())) {
                    // Titles are compared in order: exact matches for the first two, a contains
                    // test on the literal for the next two, then either of two exact names for
                    // completed requests.
                    if ("我的申请".equals(functionsDto.getTitle())) {//我的申请
                        gotoMyFlowRequest();
                        NBSActionInstrumentation.onItemClickExit();
                        return;
                    } else if ("发起申请".equals(functionsDto.getTitle())) {//发起申请
                        gotoCreateFlowRequest();
                        NBSActionInstrumentation.onItemClickExit();
                        return;
                    } else if ("待办".contains(functionsDto.getTitle())) {//待办
                        gotoFlowTodo();
                        NBSActionInstrumentation.onItemClickExit();
                        return;
                    } else if ("已办".contains(functionsDto.getTitle())) {//已办
                        gotoFlowCompleted();
                        NBSActionInstrumentation.onItemClickExit();
                        return;
                    } else if ("办结".equals(functionsDto.getTitle()) || "已结申请".equals(functionsDto.getTitle())) {//办结
                        gotoFlowDid();
                        NBSActionInstrumentation.onItemClickExit();
                        return;
                    }
                }

                // Reached when no special link or title matched, including entries with an empty
                // link, which otherLinkResolve reports instead of opening.
                otherLinkResolve(functionsDto);

                NBSActionInstrumentation.onItemClickExit();
            }
        };
    }

    /*
    * 查看全部功能
    * */
    private void gotoAllFunctions() {
        // Switches to the work center through the MainActivity host; with any other host, or none,
        // the tap is only tracked.
        gioFunctionItemClickWithTitle("全部功能");
        if (getActivity() != null) {
            if (getActivity() instanceof MainActivity)
                ((MainActivity) getActivity()).getPerformWorkCenterClick();
        }
    }

    /*
     * 移动打卡，未绑定设备时提示绑定
     */
    private void gotoSigningOrBindingManager() { //移动打卡
        gioFunctionItemClickWithTitle("移动打卡");
        // Blocked unless the device is bound and no other binding is flagged, and the dialog
        // offers a way to bind; otherwise the attendance screen gets server and menu, either of
        // which may be null.
        if (hasNotBound_Or_IsAnotherBinding()) {
            showDeviceBindingDialog("使用该功能需绑定当前设备哦~", "立即去绑定");
            return;
        } else {
            Intent intent_attendance = new Intent(getContext(), DaKaActivity.class);
            intent_attendance.putExtra("server", server);
            intent_attendance.putExtra("menu", menu);
            startActivity(intent_attendance);
        }
    }

    /**
     * Same binding gate as attendance, then opens the QR code screen with no extras.
     */
    private void gotoPayQRCodeOrBindingManager() { //二维码
        gioFunctionItemClickWithTitle("二维码");
        if (hasNotBound_Or_IsAnotherBinding()) {
            showDeviceBindingDialog("使用该功能需绑定当前设备哦~", "立即去绑定");
        } else {
            Intent intent_attendance = new Intent(getContext(), ErweimaChengCheActivity.class);
            startActivity(intent_attendance);
        }
    }

    /**
     * Toolbar QR button: tracks its own event, applies the binding gate, then opens
     * MyTransActivity with menu.
     */
    private void serviceBtnQRCode() {
        GrowingIO.getInstance().track("feature_name_homePage_qrcode");
        if (hasNotBound_Or_IsAnotherBinding()) {
            showDeviceBindingDialog("使用该功能需绑定当前设备哦~", "立即去绑定");
            return;
        } else {
            Intent intent = new Intent(getContext(), MyTransActivity.class);
            intent.putExtra("menu", menu);
            startActivity(intent);
        }
    }


    private void gotoScan() {
        gioFunctionItemClickWithTitle("扫一扫");
        launchScan();
    }

    private void serviceBtnScan() {
        GrowingIO.getInstance().track("feature_name_homePage_scan");
        launchScan();
    }

    /**
     * The grid scan entry and the toolbar scan buttons both end here, so their results come back
     * under the 2222 request code.
     */
    private void launchScan(){
        startActivityForResult(new Intent(getContext(),
                ScanningActivityNew.class), REQUEST_QRCODE_SCAN_RESULT_DATA);
    }

    private void serviceBtnSearch() {
        Intent intent = new Intent(getContext(),
                ClassifySearchActivity.class);
        startActivity(intent);
    }

    /**
     * Maps slot 0, 1 or 2 to the same index in functionsData, matching the icons set by
     * fillTopMenuViewByOriFunctionsData; a slot with no entry does nothing. Only the attendance,
     * hub-page and field-attendance markers are handled specially here; other links, including the
     * QR and scan markers, go to otherLinkResolve.
     */
    private void tryResolveTopCustomServiceClick(int switchIndex) {
        CommonFunctionsDto functionsDto = null;

        if ((switchIndex == 0) && (functionsData.size() > 0)) {
            functionsDto = functionsData.get(0);
        } else if ((switchIndex == 1) && (functionsData.size() > 1)) {
            functionsDto = functionsData.get(1);
        } else if ((switchIndex == 2) && (functionsData.size() > 2)) {
            functionsDto = functionsData.get(2);
        }

        if (functionsDto != null) {
            if ((functionsDto.getLink() != null) && (functionsDto.getLink().contains("emobile:daka"))) {
                gotoSigningOrBindingManager();
            } else if ((functionsDto.getLink() != null) && (functionsDto.getLink().contains("/mobilemode/apps/document/thridSite/openMaxhubPage.jsp"))) {
                gotoMaxHub();
            } else if ((functionsDto.getLink() != null) && (functionsDto.getLink().contains("emobile:qiandao"))) {
                gotoExternalSigning();
            } else {
                otherLinkResolve(functionsDto);
            }
        }

        return;
    }

    /**
     * Opens the external app's launch intent when its package is installed; otherwise, or with no
     * context, opens the fixed share page through ACTION_VIEW. A failure to start the installed
     * app is printed.
     */
    private void gotoMaxHub() {
        gioFunctionItemClickWithTitle("openMaxhubPage");
        String pag = "com.cvte.maxhub.maxhubmobile";
        if (!ActivityUtil.checkPackage(pag, getContext()) || getContext() == null) {
            Uri uri = Uri.parse("https://www.maxhub.vip/share/");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else {
            try {
                startActivity(getContext().getPackageManager().getLaunchIntentForPackage(pag));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds server and menu only when present, so the field attendance screen sees missing extras
     * rather than empty or null values.
     */
    private void gotoExternalSigning() {
        Intent intent = new Intent(getContext(), DaKaFieldActivity.class);
        if (!TextUtils.isEmpty(server)) {
            intent.putExtra("server", server);
        }
        if (menu != null) {
            // 必须是可序列化实例
            intent.putExtra("menu", menu);
        }
        startActivity(intent);
    }


    /*
    * 我的申请
    * */
    private void gotoMyFlowRequest() {
        // Each workflow page is the server address plus a fixed path, opened in a web view with
        // the title given here.
        Intent intent = new Intent(getContext(), WebViewActivityNew.class);
        intent.putExtra("url", Constants.application_server_address + "/spa/workflow/static4mobile/index.html#/center/mine?moduleid=3");
        intent.putExtra("title", "我的申请");
        startActivity(intent);
    }
    /*
    * 发起申请
    * */
    private void gotoCreateFlowRequest() {

        Intent intent = new Intent(getContext(), WebViewActivityNew.class);
        intent.putExtra("url", Constants.application_server_address + "/spa/workflow/static4mobile/index.html#/add?moduleid=1086441300");
        intent.putExtra("title", "发起申请");
        startActivity(intent);
    }


    /*
    * 待办
    * */
    private void gotoFlowTodo() {
        // The to-do page opens in WebViewActivity, while the other workflow pages use
        // WebViewActivityNew.
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtra("url", Constants.application_server_address + "/spa/workflow/static4mobile/index.html#/center/doing?moduleid=1");
        intent.putExtra("title", "我的待办");
        startActivity(intent);
    }

    /*
    * 已办
    * */
    private void gotoFlowCompleted() {
        Intent intent = new Intent(getContext(), WebViewActivityNew.class);
        intent.putExtra("url", Constants.application_server_address + "/spa/workflow/static4mobile/index.html#/center/done?moduleid=2");
        intent.putExtra("title", "已办任务");
        startActivity(intent);
    }

    /*
    * 办结
    * */
    private void gotoFlowDid() {
        Intent intent = new Intent(getContext(), WebViewActivityNew.class);
        intent.putExtra("url", Constants.application_server_address + "/spa/workflow/static4mobile/index.html#/center/doneFinish?moduleid=4");
        intent.putExtra("title", "已结申请");
        startActivity(intent);
    }

    /**
     * A non-empty link is treated as a path on the application server and opened with its title
     * after a tracking event; an empty one opens nothing and reports a missing-link event naming
     * both shortcut sources.
     */
    private void otherLinkResolve(CommonFunctionsDto functionsDto) {
        if (StringUtils.isNotEmptyOrStringNull(functionsDto.getLink())) {

            gioFunctionItemClickWithTitle(functionsDto.getTitle());

            Intent intent = new Intent(getContext(), WebViewActivityNew.class);

            intent.putExtra("url", Constants.application_server_address + functionsDto.getLink());
            intent.putExtra("title", functionsDto.getTitle());

            startActivity(intent);
        } else {
            TrackDelegate.gioTrackHttpNullErr("apm_name_h5_http_null_err",
                    (Constants.application_server_address + functionsDto.getLink()),
                    Arrays.toString(new String[]{(Constants.application_server_address + "/mobilemode/apps/shangqi/txq/shortcuts_custom.jsp"), (Constants.application_server_address + "/mobilemode/apps/shangqi/shortcuts2.jsp")}),
                    "link",
                    "首页->快捷功能->网格->链接（若用户已设置过则加载shortcuts_custom，否则加载系统默认shortcuts2）",
                    new HashMap<String, Object>() {{
                        put("feature_variable_business_technologyStack", "Native");
                    }});
        }
    }

    /**
     * Only child pages that implement the parent listener are told; other page types get no
     * scroll-to-top or refresh request.
     */
    private void bothPageScrollToTop() {
        for (int i = 0; i < bottomPages.size(); i++) {
            if (bottomPages.get(i) instanceof On_Discover_ParentLevel_Event_Listener)
                ((On_Discover_ParentLevel_Event_Listener) bottomPages.get(i)).onParentScrollToTop(DiscoverFragment.this);
        }
    }

    private void bothPageRefreshData() {
        for (int i = 0; i < bottomPages.size(); i++) {
            if (bottomPages.get(i) instanceof On_Discover_ParentLevel_Event_Listener)
                ((On_Discover_ParentLevel_Event_Listener) bottomPages.get(i)).onParentPullToRefresh(DiscoverFragment.this);
        }
    }

    /**
     * 判断是否未绑定或有其他绑定
     */
    private boolean hasNotBound_Or_IsAnotherBinding() {
        // Example: with no stored flags hasBound is false, so the gate blocks; with isBind true
        // but anotherBind unset, isAnotherBinding defaults to true and the gate still blocks; only
        // isBind true with anotherBind false lets the feature open.
        return !hasBound() || isAnotherBinding();
    }

    /**
     * The preference key joins the server address, the current user name and a suffix, so each
     * user on each server has separate binding flags.
     */
    private boolean hasBound() {
        String bindState = WeaverApplication.application.getServerAddress()
                + WeaverApplication.config.contacts.userName + "isBind";
        return WeaverApplication.mPref.getBoolean(bindState, false);
    }

    private boolean isAnotherBinding() {
        String deviceBinding = WeaverApplication.application.getServerAddress()
                + WeaverApplication.config.contacts.userName + "anotherBind";
        return WeaverApplication.mPref.getBoolean(deviceBinding, true);
    }

    /**
     * Any showing instance is dismissed and then reused; the dialog and its callback are built
     * only once per fragment instance.
     */
    private void showDeviceBindingDialog(String msg, String confirmTxt) {
        hideDeviceBindingDialog();
        if (goDeviceBindingDialog == null) {
            goDeviceBindingDialog = new ConfirmCancelDialog(getActivity());
            goDeviceBindingDialog.setConfirmCancelDialogCallback(new ConfirmCancelDialogCallback() {
                @Override
                public void confirm() {
                    // A device that is bound but flagged as bound elsewhere goes to the web
                    // management page; one that is not bound at all goes to the native binding
                    // screen.
                    if (hasBound()) {
                        gotoH5Binding();
                    } else {
                        gotoNativeBinding();
                    }
                }

                @Override
                public void cancel() {
                }

                private void gotoH5Binding() {
                    // The device id is appended to the management page URL as the clientUdId query
                    // value.
                    String deviceId = WeaverUtil.getDeviceId(getContext());
                    String urlStr = Constants.application_server_address
                            + "/mobilemode/apps/document/MoblieUnlock/index.html?clientUdId=" + deviceId;

                    Intent intent = new Intent();
                    intent.setClass(getContext(), WebViewActivityNew.class);
                    intent.putExtra("title", "设备绑定管理");
                    intent.putExtra("url", urlStr);
                    intent.putExtra("menu", menu);
                    startActivity(intent);
                }

                private void gotoNativeBinding() {
                    Intent intent_bindDevice = new Intent(getContext(), BindDeviceActivity.class);
                    intent_bindDevice.putExtra("server", server);
                    intent_bindDevice.putExtra("menu", menu);
                    startActivity(intent_bindDevice);
                }
            });
        }
        goDeviceBindingDialog.showDialog(confirmTxt, "暂不", msg, true);
    }


    private void hideDeviceBindingDialog() {
        if (goDeviceBindingDialog != null && goDeviceBindingDialog.isShowing()) {
            goDeviceBindingDialog.dismiss();
        }
    }

    /**
     * Tears down everything that could touch the destroyed views before super runs: EventBus
     * delivery, queued remote messages, all four AsyncTasks and the three dialogs; hideLoading
     * comes from the base fragment.
     */
    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        RemoteMessageHandler.removeCallbacksAndMessages(null);

        cancelFunctionsDataTask();
        cancelFunctionsDataBackupTask();
        cancelAdvertisementsDataTask();
        cancelModulesDataTask();

        hideDeviceBindingDialog();
        hideFloatingCommonDialog();
        hideFloatingBirthdayDialog();
        hideLoading();
        super.onDestroyView();
    }

    /**
     * Delivered on the main thread because it updates the tab layout; the event is posted by the
     * header scroll, the return-top button and the child-page listener.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateImgTabEvent(EventDiscoverModuleTabBadge event) {
        setImgTabLayout(event.isDiscoverRecommendRefresh, event.isDisCoverPeerCircleRefresh);
    }

    /**
     * Public so the badges can be set without an event; the tab layout gets the current module
     * list along with both flags.
     */
    public void setImgTabLayout(Boolean isDiscoverRecommendRefresh, Boolean isDisCoverPeerCircleRefresh) {
        tab_discover_module.setData(modulesData, isDiscoverRecommendRefresh, isDisCoverPeerCircleRefresh);
    }

    /**
     * 静态内部类，二级页面切换时切换发布按钮显示并更新tab角标
     */
    public static class GeneralModulesFragPageChangeListener extends ViewPager2.OnPageChangeCallback {
        /**
         * Holds the fragment's own bottomPages list, so in-place rebuilds are seen without
         * registering again; being static, it keeps no reference to the fragment itself.
         */
        private List<BaseViewPagerFragment> bottomPages;
        private ImageView iv_send_dynamic_confirm ;
        public GeneralModulesFragPageChangeListener(List<BaseViewPagerFragment> bottomPages,ImageView iv_send_dynamic_confirm) {
            this.bottomPages = bottomPages;
            this.iv_send_dynamic_confirm = iv_send_dynamic_confirm;
        }

        @Override
        public void onPageSelected(int position) {
            NBSActionInstrumentation.onPageSelectedEnter(position, this);
            // Guards against a position past the end of the page list, which can be shorter than
            // the module list.
            if (position < bottomPages.size()) {
                BaseViewPagerFragment fragment = bottomPages.get(position);
                // Selecting the circle page shows the publish button, clears both badges and
                // resets isTongXingNewData; selecting a recommend page hides the button and keeps
                // that flag for the second badge.
                if (fragment instanceof PeerCircleFragment) {
                    iv_send_dynamic_confirm.setVisibility(View.VISIBLE);
                    EventBus.getDefault().post(new EventDiscoverModuleTabBadge(false, false));
                    WeaverApplication.application.isTongXingNewData = false;
                } else if (fragment instanceof RecommendFrament) {
                    iv_send_dynamic_confirm.setVisibility(View.INVISIBLE);
                    EventBus.getDefault().post(new EventDiscoverModuleTabBadge(false, WeaverApplication.application.isTongXingNewData));
                }
            }
            NBSActionInstrumentation.onPageSelectedExit();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

    }

    /**
     * Only the scanner request is handled. On success the scanned text is carried in the result
     * intent's action string and forwarded to WorkCenterQRScanActivity, and a result without an
     * action is dropped. Result code 123 reopens the scanner. Every result, including those for
     * 3333, then goes to super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_QRCODE_SCAN_RESULT_DATA) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getAction() != null) {
				//将扫描结果交给WorkCenterQRScanActivity处理
				Intent intent = new Intent(getActivity(),
						WorkCenterQRScanActivity.class);
				intent.putExtra("qr", data.getAction());
				// CLEAR_TOP clears any activities above an existing instance of that screen in the
				// task, so the scan result lands on it.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, REQUEST_RESOLVE_QRCODE_SCAN_RESULT_DATA);
                }
            } else if (resultCode == RESULT_TOGGLE_SCAN_MODE) { //切换扫码模式，重新打开扫码页
                Intent intent = new Intent(getActivity(),
                        ScanningActivityNew.class);
                startActivityForResult(intent, REQUEST_QRCODE_SCAN_RESULT_DATA);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Pauses the monitoring session with the current visibility before super runs.
     */
    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.valtenor.fragment.discover.DiscoverFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.valtenor.fragment.discover.DiscoverFragment");
    }

    /**
     * Reports visibility changes to the monitoring agent before the base class handles them.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
