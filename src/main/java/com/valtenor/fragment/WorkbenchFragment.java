/*
 * Builds a workbench screen. At the top is a collapsible four-column grid of common functions;
 * below it is a vertical list of function groups whose tab strip follows the scroll position.
 * Common functions load in an AsyncTask from a custom endpoint. A null or empty answer falls back
 * to a second endpoint. Group data is read first from a file cache under "GONGZUOTAI", then
 * fetched from a page endpoint. Both paths parse into three map lists that initAPPData joins into
 * Items. A handler registered with MainActivity reloads the common functions on message 2030, and
 * grid taps route by title or url marker to web views or native activities.
 */
package com.valtenor.fragment;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.calvivik.view.task.Callback;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.networkbench.agent.impl.NBSAppAgent;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.welreria.tongxing.track.TrackDelegate;
import com.zalmevel.platform.BaseActivity;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.fragment.BaseViewPagerFragment;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.common.ObjectToFile;
import com.valtenor.activity.BindDeviceActivity;
import com.valtenor.activity.DaKaActivity;
import com.valtenor.activity.DaKaFieldActivity;
import com.valtenor.activity.ErweimaChengCheActivity;
import com.valtenor.activity.WebViewActivityNew;
import com.valtenor.bean.Item;
import com.valtenor.bean.workcenter.CommonFunctionsDto;
import com.valtenor.global.AppGlobals;
import com.valtenor.saic.activity.CustomMyCommonFeaturesActivity;
import com.valtenor.saic.adapter.RecyclerGridViewListAdapter;
import com.valtenor.saic.dialog.ConfirmCancelDialog;
import com.valtenor.saic.utils.JsonUtils;
import com.valtenor.saic.view.ImgTabLayout;
import com.valtenor.saic.view.interfaces_abstract.dialog.ConfirmCancelDialogCallback;
import com.valtenor.scanning.ScanningActivityNew;
import com.valtenor.view.FixAppBarLayoutBehavior;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.MainActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.Menu;
import weaver.fw.com.util.JSonUtil;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

public class WorkbenchFragment extends BaseViewPagerFragment implements View.OnClickListener {
    public NBSTraceUnit _nbs_trace;
    private View view;
    private TextView tvShrinkopen;
    private RecyclerView rvCommonFunctionsList;
    private TextView tv_refresh;
    private ImgTabLayout imgTabLayout;
    private RelativeLayout headLayoutApp;
    private ImageView ivShrinkopen;
    /**
     * False means the common-functions grid is collapsed. The flag is passed to the adapter at
     * construction and through setList(boolean) on every toggle, and the arrow rotation must be
     * kept in step with it.
     */
    private boolean isCommon_functionsOpen = false;
    private RecyclerGridViewListAdapter recyclerGridViewListAdapter;
    private String server;
    private LinearLayout llCustomCommonFunctions;
    /**
     * Read from the "menu" argument and may stay null. It supplies the header and status-bar
     * colour and is forwarded as an extra to most activities started from here.
     */
    private Menu menu;

    /**
     * Parsed copy of the cached workbench JSON, set only in initCachData. downloadData and
     * loadData compare string forms against it to decide whether to rewrite the cache and redraw
     * the groups.
     */
    private JSONObject cachJsonObject;
    /**
     * Image-activity rows from "uf_imageactivities", each map keyed link, icon, title, billid and
     * orderid. Their presence decides whether cached groups are drawn.
     */
    private ArrayList<Map<String, String>> forYouData;
    /**
     * Group header rows from "uf_gzt", keyed billid, name, icon, url and orderid. Each row becomes
     * one Item in initAPPData.
     */
    private ArrayList<Map<String, String>> appTitleData;
    /**
     * Second-level rows from "uf_gzt_level2". They attach to a group when their mainid equals the
     * group's billid.
     */
    private ArrayList<Map<String, String>> appData;
    private AppBarLayout appBar;

    /**
     * Created once by loadNewCommonFunctionsList and reshown on later loads. It is dismissed on
     * stop, on view destruction and when a load finishes.
     */
    public Dialog progressDialog;

    /**
     * The instance carries no arguments. onCreateView calls getArguments() without a null check,
     * so the caller must attach a Bundle, normally with "server" and optionally "menu", before the
     * view is created.
     */
    public static final BaseViewPagerFragment newInstance() {
        return new WorkbenchFragment();
    }

    /**
     * Pending custom common-functions load. Each new start cancels the previous one, so an older
     * result cannot overwrite a newer one.
     */
    private AsyncTask<Void, Void, List<CommonFunctionsDto>> task;
    /**
     * Pending fallback load, cancelled and replaced the same way as task.
     */
    private AsyncTask<Void, Void, List<CommonFunctionsDto>> task2;


    /**
     * Scrolls mRecyclerView to a chosen group and snaps its top to the top of the list. It is used
     * when a tab is selected.
     */
    private RecyclerView.SmoothScroller mSmoothScroller;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Set by MyAdapter's constructor to the group list it renders, which is the same list object
     * as mItems.
     */
    protected List<Item> mData;
    /**
     * Height of the group list, recorded after each inner grid layout. Together with itemHeight it
     * sizes the footer spacer.
     */
    private int mRecyclerViewHeight;
    /**
     * Groups that have at least one sub-item. It stays null until initAPPData runs, and a null
     * value both blocks the customise screen and forces a redraw in loadData.
     */
    private ArrayList<Item> mItems;
    /**
     * True while the group list is dragging or settling. Tab selections are ignored while it is
     * set.
     */
    private boolean isScroll;
    /**
     * Backing list shared with recyclerGridViewListAdapter. Loads refill it in place with clear
     * and addAll, so the adapter keeps the same reference. The cast to ArrayList in onClick holds
     * because the list is created here as an ArrayList.
     */
    public List<CommonFunctionsDto> commonFunctionsList = new ArrayList<>();
    public List<CommonFunctionsDto> dataList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // NBS tracing starts before super.onCreate and ends after it, so the whole creation step
        // is timed.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppAgent.leaveBreadcrumb("WorkbenchFragment onCreate");
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,

            ViewGroup viewGroup,

            Bundle savedInstanceState)
    {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.valtenor.fragment.WorkbenchFragment", viewGroup);
        // The base implementation is called for its side effects only; its returned view is
        // discarded in favour of the inflated workbench layout.
        super.onCreateView(inflater, viewGroup, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_workbench, null);
        initIds();
        Bundle bundle = getArguments();
        // A missing "server" entry becomes an empty string, but the Bundle itself must be present.
        server = bundle.getString("server", "");
        try {
            // A failed cast or read is caught and leaves menu null, and every later use of menu
            // tolerates that.
            menu = (Menu) bundle.getSerializable("menu");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (menu != null) {
                headLayoutApp.setBackgroundColor(menu.top_bgcolor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The status bar takes the menu's top colour, or the color_ededed resource when there is
        // no menu. This only happens when the host is a BaseActivity.
        if (activity != null) {
            if (activity instanceof BaseActivity) {
                if (menu != null) {
                    ((BaseActivity) activity).setStatusBarColorBg(menu.top_bgcolor);
                } else {
                    ((BaseActivity) activity).setStatusBarColorBg(getResources().getColor(R.color.color_ededed));
                }
            }
        }

        ((CoordinatorLayout.LayoutParams) appBar.getLayoutParams()).setBehavior(new FixAppBarLayoutBehavior());

        // A zero-duration rotation to 180 degrees sets the arrow to the collapsed pose, which
        // matches isCommon_functionsOpen starting false.
        ObjectAnimator.ofFloat(ivShrinkopen, "rotation", 0, 180).setDuration(0).start();
        // The order matters. initCachData may call initAPPData, which needs the list's layout
        // manager and the tab layout ready. loadData must run after initCachData so it can compare
        // against the cached JSON. The handler is registered last.
        initRecyclerView();
        initTabLayout();
        initView();
        initCachData();
        loadData();
        initFrgActHandler();
        View currView = view;
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.valtenor.fragment.WorkbenchFragment");
        return currView;
    }

    private void initIds() {
        tvShrinkopen = ((TextView) view.findViewById(R.id.tv_shrinkopen));
        tvShrinkopen.setOnClickListener(this);
        rvCommonFunctionsList = ((RecyclerView) view.findViewById(R.id.rv_commonFunctionsList));
        imgTabLayout = ((ImgTabLayout) view.findViewById(R.id.imgTab_layout));
        headLayoutApp = view.findViewById(R.id.head_layout_app);
        ivShrinkopen = ((ImageView) view.findViewById(R.id.iv_shrinkopen));
        ivShrinkopen.setOnClickListener(this);
        llCustomCommonFunctions = ((LinearLayout) view.findViewById(R.id.ll_custom_common_functions));
        llCustomCommonFunctions.setOnClickListener(this);

        appBar = view.findViewById(R.id.app_bar);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        tv_refresh = view.findViewById(R.id.tv_refresh);
        tv_refresh.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading the common functions here shows the progress dialog, which needs the fragment
        // attached to its activity.
        loadNewCommonFunctionsList();
        NBSAppAgent.setPageLoadingEndTime(WorkbenchFragment.class);
    }

    @Override
    public void onResume() {

        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.valtenor.fragment.WorkbenchFragment");
        super.onResume();
        LogUtils.d("WangYong", "onResume: WorkbenchFragment");
        NBSAppAgent.leaveBreadcrumb("WorkbenchFragment onResume");
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.valtenor.fragment.WorkbenchFragment");
    }

    @Override
    public void onStop() {
        super.onStop();
        NBSAppAgent.leaveBreadcrumb("WorkbenchFragment onStop");
        // The progress dialog is dismissed once the fragment stops so it does not stay on screen
        // over other content.
        if(progressDialog != null){
            progressDialog.dismiss();
        }
    }

    private void initView() {
        // The adapter receives the shared commonFunctionsList and the current open flag. Later
        // loads update it through setList rather than by creating a new adapter.
        recyclerGridViewListAdapter = new RecyclerGridViewListAdapter(commonFunctionsList, activity, isCommon_functionsOpen, server, menu);
        rvCommonFunctionsList.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        rvCommonFunctionsList.setAdapter(recyclerGridViewListAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        int i = view.getId();
        // The text label and the arrow icon share one toggle. Collapsed shows "展开" with the arrow
        // at 180 degrees; expanded shows "收起" with the arrow at 0.
        if (i == R.id.tv_shrinkopen || i == R.id.iv_shrinkopen) {
            if (isCommon_functionsOpen) {
                isCommon_functionsOpen = false;
                ObjectAnimator.ofFloat(ivShrinkopen, "rotation", 0, 180).setDuration(0).start();
                tvShrinkopen.setText("展开");
                recyclerGridViewListAdapter.setList(isCommon_functionsOpen);
            } else {
                isCommon_functionsOpen = true;
                ObjectAnimator.ofFloat(ivShrinkopen, "rotation", 0, 0).setDuration(0).start();
                tvShrinkopen.setText("收起");
                recyclerGridViewListAdapter.setList(isCommon_functionsOpen);
            }
        } else if (i == R.id.ll_custom_common_functions) {
            // The customise screen opens only after at least one group has been built. It receives
            // the groups and the current common functions under the two transmit keys, plus the
            // server.
            if (this.mItems != null && this.mItems.size() > 0) {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("transmit_bundle_key_01", mItems);
                intent.putParcelableArrayListExtra("transmit_bundle_key_02", (ArrayList<CommonFunctionsDto>) commonFunctionsList);
                intent.putExtra("server", server);
                intent.setClass(activity, CustomMyCommonFeaturesActivity.class);
                activity.startActivity(intent);
            }
        } else if (i == R.id.tv_refresh) {
            // Refresh refetches only the group data; the common-functions grid is not reloaded.
            loadData();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void loadKuqiJieData() {

        // Any earlier fallback load is cancelled before a new one starts.
        if (task2 != null) {
            task2.cancel(true);
        }
        task2 = null;
        task2 = new AsyncTask<Void, Void, List<CommonFunctionsDto>>() {
            @Override
            protected List<CommonFunctionsDto> doInBackground(Void... params) {

                return downloadDataForApp();
            }

            @Override
            protected void onPostExecute(List<CommonFunctionsDto> list) {
                super.onPostExecute(list);
                // A null result means the request or parse failed, and the grid keeps its
                // contents. An empty list, by contrast, clears the grid.
                if (list != null) {
                    commonFunctionsList.clear();
                    commonFunctionsList.addAll(list);
                    recyclerGridViewListAdapter.setList(commonFunctionsList);
                }
            }
        };

        task2.execute();
        // The dialog is closed as soon as the fallback task is started, not when its result
        // arrives. The grid fills in later without a spinner.
        if(progressDialog != null){
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }

    }

    /**
     * Runs on the AsyncTask background thread. It issues a GET to the shortcuts2 page through an
     * auth URL and parses the body as a JSON array. Any exception leaves the array null, and the
     * method then returns null.
     */
    private List<CommonFunctionsDto> downloadDataForApp() {
        JSONArray commonFunctions = null;
        try {
            String url = WeaverUtil.getAuthUrl(getActivity(), "/mobilemode/apps/shangqi/shortcuts2.jsp");

            String result = OkHttpHelper.getInstance(getActivity()).getAndGetString(url);
            commonFunctions = StringUtils.string2JsonArray(result);

        } catch (final Exception e1) {
            e1.printStackTrace();
            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (commonFunctions != null) {
            List<CommonFunctionsDto> data = new ArrayList<>();
            // Each array element maps, in order, to a DTO with link, icon and title. For example,
            // a two-element array yields two DTOs. An element read that throws JSONException
            // leaves jsonobject null for that step.
            for (int i = 0; i < commonFunctions.length(); i++) {
                JSONObject jsonobject = null;
                try {
                    jsonobject = (JSONObject) commonFunctions.get(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String link = JSonUtil.getString(jsonobject, "link");
                String icon = JSonUtil.getString(jsonobject, "icon");
                String title = JSonUtil.getString(jsonobject, "title");
                CommonFunctionsDto commonFunctionListDto = new CommonFunctionsDto();
                commonFunctionListDto.setLink(link);
                commonFunctionListDto.setIcon(icon);
                commonFunctionListDto.setTitle(title);
                data.add(commonFunctionListDto);

            }
            return data;

        } else {
            return null;
        }
    }

    private void loadNewCommonFunctionsList() {

        // The dialog is non-cancelable and is built on first use only; later calls reshow the same
        // instance.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(getActivity(), null, "正在加载中", false, false);
        } else {
            progressDialog.show();
        }

        LogUtils.i("常用功能 ：", "222222222");
        // A still-running earlier load is cancelled so its result cannot land after this one.
        if (task != null) {
            task.cancel(true);
        }
        task = null;
        task = new AsyncTask<Void, Void, List<CommonFunctionsDto>>() {
            @Override
            protected List<CommonFunctionsDto> doInBackground(Void... params) {

                return getNewCommonFunctions();
            }

            @Override
            protected void onPostExecute(List<CommonFunctionsDto> list) {
                super.onPostExecute(list);

                // Only a non-empty result replaces the grid and closes the dialog. A null or empty
                // result goes to the fallback endpoint, which closes the dialog itself.
                if (null != list && list.size() > 0) {
                    commonFunctionsList.clear();
                    commonFunctionsList.addAll(list);
                    recyclerGridViewListAdapter.setList(commonFunctionsList);

                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.cancel();
                            progressDialog.dismiss();
                        }
                    }

                } else {
                    loadKuqiJieData();
                }
            }
        };
        task.execute();
    }

    /**
     * POSTs to the custom shortcuts page and reads the response's "data" field as a JSON array
     * string, deserialising it into DTOs. It returns null when the request fails or no data field
     * is found.
     */
    protected List<CommonFunctionsDto> getNewCommonFunctions() {
        List data = null;
        JSONObject commonFunctions = null;
        try {

            String url = WeaverUtil.getAuthUrl(getActivity(), "/mobilemode/apps/shangqi/txq/shortcuts_custom.jsp");
            LogUtils.i("常用功能 ：", "222222222");
            LogUtils.i("常用功能 ：", "url:" + url);
            commonFunctions = OkHttpHelper.getInstance(getActivity()).postAndGetJson(url);

        } catch (final Exception e1) {
            e1.printStackTrace();
        }

        LogUtils.i("常用功能 ：", "dataObject:" + commonFunctions);
        if (commonFunctions != null) {
            String jsonArray = JSonUtil.getString(commonFunctions, "data");
            if (jsonArray != null) {
                data = JsonUtils.fromJsonArray(jsonArray, CommonFunctionsDto.class);
            }
        }
        return data;
    }


    protected Handler handler;

    protected void initFrgActHandler() {
        // The handler is created only once and reused if the view is recreated. Its no-argument
        // constructor binds it to the looper of the calling thread, which here is the main thread
        // running onCreateView.
        if (handler == null) {
            handler = new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 2030:
                            loadNewCommonFunctionsList();
                            break;
                    }
                }
            };
        }
        // Only a MainActivity host receives the handler. With any other host, message 2030 is
        // never delivered to this fragment.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setHandlerCommonFunctions(handler);
        }
    }

    private void initCachData() {
        // Reads the string cached by a previous downloadData under "GONGZUOTAI" and parses it. A
        // null result skips all cached rendering.
        cachJsonObject = StringUtils.String2Json((String) ObjectToFile.readObject("GONGZUOTAI"));
        if (cachJsonObject != null && StringUtils.isNotEmpty(cachJsonObject.toString())) {
            // Cached rows are renamed into map keys. "url" becomes link and "sctp" becomes icon;
            // other fields keep their names.
            JSONArray forYou = ActivityUtil.getJSONArrDataFromJson(cachJsonObject, "uf_imageactivities");
            if (forYou != null) {
                forYouData = new ArrayList<>();
                for (int i = 0; i < forYou.length(); i++) {
                    Map<String, String> map = new HashMap<>();
                    JSONObject jsonobject = null;
                    try {
                        jsonobject = (JSONObject) forYou.get(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String link = JSonUtil.getString(jsonobject, "url");
                    String icon = JSonUtil.getString(jsonobject, "sctp");
                    String title = JSonUtil.getString(jsonobject, "title");
                    String billId = JSonUtil.getString(jsonobject, "billid");
                    String orderID = JSonUtil.getString(jsonobject, "orderid");
                    map.put("link", link);
                    map.put("icon", icon);
                    map.put("title", title);
                    map.put("billid", billId);
                    map.put("orderid", orderID);
                    forYouData.add(map);
                }
            }

            // Group rows are stored with "title" as name and "sctp" as icon. initAPPData reads
            // these keys, so the two must change together.
            JSONArray appTitle = ActivityUtil.getJSONArrDataFromJson(cachJsonObject, "uf_gzt");
            if (appTitle != null) {
                appTitleData = new ArrayList<>();
                for (int i = 0; i < appTitle.length(); i++) {
                    Map<String, String> map = new HashMap<>();
                    JSONObject jsonobject = null;
                    try {
                        jsonobject = (JSONObject) appTitle.get(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String billId = JSonUtil.getString(jsonobject, "billid");
                    String title = JSonUtil.getString(jsonobject, "title");
                    String icon = JSonUtil.getString(jsonobject, "sctp");
                    String url = JSonUtil.getString(jsonobject, "url");
                    String order_id = JSonUtil.getString(jsonobject, "orderid");
                    map.put("billid", billId);
                    map.put("name", title);
                    map.put("icon", icon);
                    map.put("url", url);
                    map.put("orderid", order_id);
                    appTitleData.add(map);
                }
            }

            // Second-level rows keep mainid, which links each one to its group's billid. Their
            // "title" is stored as name.
            JSONArray app = ActivityUtil.getJSONArrDataFromJson(cachJsonObject, "uf_gzt_level2");
            if (app != null) {
                appData = new ArrayList<>();
                for (int i = 0; i < app.length(); i++) {
                    Map<String, String> map = new HashMap<>();
                    JSONObject jsonobject = null;
                    try {
                        jsonobject = (JSONObject) app.get(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String order_id = JSonUtil.getString(jsonobject, "orderid");
                    String icon = JSonUtil.getString(jsonobject, "sctp");
                    String url = JSonUtil.getString(jsonobject, "url");
                    String name = JSonUtil.getString(jsonobject, "title");
                    String mainid = JSonUtil.getString(jsonobject, "mainid");
                    String detailid = JSonUtil.getString(jsonobject, "detailid");
                    String billid = JSonUtil.getString(jsonobject, "billid");
                    map.put("name", name);
                    map.put("url", url);
                    map.put("icon", icon);
                    map.put("orderid", order_id);
                    map.put("mainid", mainid);
                    map.put("detailid", detailid);
                    map.put("billid", billid);
                    appData.add(map);
                }
            }
            // Cached groups are drawn only when the cache holds image-activity rows. Otherwise the
            // refresh control is shown and the list stays empty until the network answers.
            if (forYouData != null && !forYouData.isEmpty()) {
                tv_refresh.setVisibility(View.GONE);
                initForYou(forYouData);
                initAPPData(appData);
            } else {
                tv_refresh.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * The download runs through the host activity's doAsync. The first callback receives the
     * response, and the second receives any exception. The host must be a weaver BaseActivity for
     * the cast to hold.
     */
    private void loadData(){
        ((weaver.fw.com.BaseActivity)activity).doAsync(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                return downloadData();
            }
        }, new Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject content) {
                // A null response leaves the groups untouched. The visibility check below then
                // shows the refresh control.
                if (content != null) {
                    // Equal string forms mean the cached rendering is already on screen, so the
                    // groups are left alone, unless no groups were drawn yet.
                    if (cachJsonObject == null || !cachJsonObject.toString().equals(content.toString()) || mItems == null) {
                        tv_refresh.setVisibility(View.GONE);
                        initForYou(forYouData);
                        initAPPData(appData);
                    }
                }
                // The refresh control stays visible after a null or empty response, so the user
                // can retry.
                if(content == null || StringUtils.isEmpty(content.toString())){
                    tv_refresh.setVisibility(View.VISIBLE);
                }else{
                    tv_refresh.setVisibility(View.GONE);
                }
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                // On a failed download, only the refresh control changes; any groups already drawn
                // stay on screen.
                tv_refresh.setVisibility(View.VISIBLE);
            }
        }, false, "");
    }
    private JSONObject downloadData() {
        JSONObject response = null;
        try{
            // Fetches the workbench page as JSON. On failure, a toast is posted to the UI thread
            // and the response stays null.
            String url = WeaverUtil.getAuthUrl(getActivity(), "/mobilemode/apps/shangqi/cdh/page6_gztym.jsp");
            response = OkHttpHelper.getInstance(getActivity()).getAndGetJson(url);
        }catch(final Exception e){
            e.printStackTrace();
            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AppGlobals.getApplication(),
                                AppGlobals.getApplication().getString(R.string.failed_to_get_data_form_server), Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        if(response!= null) {
            // Only a response whose string form differs from the cached JSON is written back to
            // the cache file and reparsed into the three row lists. An identical response keeps
            // the lists parsed from the cache.
            if (cachJsonObject == null || !cachJsonObject.toString().equals(response.toString())) {
                ObjectToFile.writeObject(response.toString(), "GONGZUOTAI");
                JSONArray forYou = ActivityUtil.getJSONArrDataFromJson(response, "uf_imageactivities");
                if (forYou != null) {
                    forYouData = new ArrayList<>();
                    for (int i = 0; i < forYou.length(); i++) {
                        Map<String, String> map = new HashMap<>();
                        JSONObject jsonobject = null;
                        try {
                            jsonobject = (JSONObject) forYou.get(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String link = JSonUtil.getString(jsonobject, "url");
                        String icon = JSonUtil.getString(jsonobject, "sctp");
                        String title = JSonUtil.getString(jsonobject, "title");
                        String billId = JSonUtil.getString(jsonobject, "billid");
                        String orderID = JSonUtil.getString(jsonobject, "orderid");
                        map.put("link", link);
                        map.put("icon", icon);
                        map.put("title", title);
                        map.put("billid", billId);
                        map.put("orderid", orderID);
                        forYouData.add(map);
                    }
                }

                JSONArray appTitle = ActivityUtil.getJSONArrDataFromJson(response, "uf_gzt");
                if (appTitle != null) {
                    appTitleData = new ArrayList<>();
                    for (int i = 0; i < appTitle.length(); i++) {
                        Map<String, String> map = new HashMap<>();
                        JSONObject jsonobject = null;
                        try {
                            jsonobject = (JSONObject) appTitle.get(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String billId = JSonUtil.getString(jsonobject, "billid");
                        String title = JSonUtil.getString(jsonobject, "title");
                        String icon = JSonUtil.getString(jsonobject, "sctp");
                        String url = JSonUtil.getString(jsonobject, "url");
                        String order_id = JSonUtil.getString(jsonobject, "orderid");
                        map.put("billid", billId);
                        map.put("name", title);
                        map.put("icon", icon);
                        map.put("url", url);
                        map.put("orderid", order_id);
                        appTitleData.add(map);
                    }
                }

                JSONArray app = ActivityUtil.getJSONArrDataFromJson(response, "uf_gzt_level2");
                if (app != null) {
                    appData = new ArrayList<>();
                    for (int i = 0; i < app.length(); i++) {
                        Map<String, String> map = new HashMap<>();
                        JSONObject jsonobject = null;
                        try {
                            jsonobject = (JSONObject) app.get(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String order_id = JSonUtil.getString(jsonobject, "orderid");
                        String icon = JSonUtil.getString(jsonobject, "sctp");
                        String url = JSonUtil.getString(jsonobject, "url");
                        String name = JSonUtil.getString(jsonobject, "title");
                        String mainid = JSonUtil.getString(jsonobject, "mainid");
                        String detailid = JSonUtil.getString(jsonobject, "detailid");
                        String billid = JSonUtil.getString(jsonobject, "billid");
                        map.put("name", name);
                        map.put("url", url);
                        map.put("icon", icon);
                        map.put("orderid", order_id);
                        map.put("mainid", mainid);
                        map.put("detailid", detailid);
                        map.put("billid", billid);
                        appData.add(map);
                    }
                }
            }
       }
        return response;
    }

    /**
     * A null appTitleData or app counts as empty. Each "uf_gzt" row becomes an Item, and its
     * sub-items are the "uf_gzt_level2" rows whose mainid equals its billid. Example: 3 groups and
     * 10 rows with 4, 6 and 0 matches give 2 items.
     */
    private void initAPPData(ArrayList<Map<String, String>> app){
        // A fresh list replaces mItems on every call, so the customise screen always receives the
        // latest groups.
        mItems = new ArrayList<>();
        for (int i = 0; appTitleData != null && i < appTitleData.size(); i++) {
            Map<String, String> map = appTitleData.get(i);
            String billId = map.get("billid");
            String name = map.get("name");
            String icon = map.get("icon");
            String url = map.get("url");
            String orderId = map.get("orderid");
            Item item = new Item();
            item.id = billId;
            item.name = name;
            item.icon = icon;
            item.url = url;
            item.orderid = orderId;
            List<Item.SubItem> subItems = new ArrayList<>();
            for (int j = 0; app != null && j < app.size(); j++) {
                Map<String, String> subMap = app.get(j);
                String subName = subMap.get("name");
                String subUrl = subMap.get("url");
                String subIcon = subMap.get("icon");
                String mainid = subMap.get("mainid");
                String suborder_id = subMap.get("orderid");
                String detailid = subMap.get("detailid");
                String subbillId = subMap.get("billid");
                // item.id comes from the group's "billid" and equals is called on it, so every
                // group row must carry a non-null billid. A sub-item's own billid is read but not
                // used.
                if (item.id.equals(mainid)) {
                    // Each sub-item also receives its parent group's name.
                    Item.SubItem subItem = new Item.SubItem(subName, subUrl, subIcon, mainid, name, suborder_id, detailid);
                    subItems.add(subItem);
                }
            }
            item.mSubItems = subItems;
            // Groups with no sub-items are dropped here. As a result, tab index i and list
            // position i always refer to the same group.
            if (subItems.size() != 0) {
                mItems.add(item);
            }
        }
        // Tabs are labelled in the same order as mItems, which keeps tab positions aligned with
        // adapter positions.
        List<CharSequence> tabs = new ArrayList<>();
        for (Item item : mItems) {
            tabs.add(item.name);
        }
        imgTabLayout.setData(tabs);
        // A new adapter is built on every call rather than updating the old one.
        MyAdapter myAdapter = new MyAdapter(mItems);
        mRecyclerView.setAdapter(myAdapter);

    }

    private void initRecyclerView() {
        mSmoothScroller = new LinearSmoothScroller(activity) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // The scroll direction is delegated to the list's own layout manager. The smooth
                // scroller targets that manager.
                return mLinearLayoutManager.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected int getVerticalSnapPreference() {
                // SNAP_TO_START aligns the top of the target group with the top of the list,
                // instead of scrolling only until the group is just visible.
                return SNAP_TO_START;
            }
        };

        mLinearLayoutManager = new LinearLayoutManager(activity);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any state other than idle, dragging or settling, sets isScroll, which blocks
                // tab-driven scrolling until the list comes to rest.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isScroll = false;
                } else {
                    isScroll = true;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The first visible adapter position picks the highlighted tab. For example, when
                // the second group's header has scrolled past but part of its grid is still
                // showing, position 1 stays selected.
                int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

                imgTabLayout.clickTabSelItem(firstItemPosition);

            }
        });
    }

    private void initTabLayout() {
        imgTabLayout.setOnTabLayoutItemSelectListener(new ImgTabLayout.OnTabLayoutItemSelectListener() {
            @Override
            public void onTabLayoutItemSelect(int position) {
                // Selections are ignored while the list is moving and for negative positions.
                // Otherwise the list smooth-scrolls so the chosen group snaps to the top.
                if (!isScroll && position > -1) {
                    mSmoothScroller.setTargetPosition(position);
                    mLinearLayoutManager.startSmoothScroll(mSmoothScroller);
                }
            }
        });
    }

    private ConfirmCancelDialog confirmCancelDialog;

    private void showConfirmCancelDialog(String text, String btnText) {
        // The dialog and its callback are built once. Later calls reuse them and only pass new
        // text to showDialog.
        if (confirmCancelDialog == null) {
            confirmCancelDialog = new ConfirmCancelDialog(getActivity());
            confirmCancelDialog.setConfirmCancelDialogCallback(new ConfirmCancelDialogCallback() {
                @Override
                public void confirm() {
                    String ClientUdId = WeaverUtil.getDeviceId(getActivity());
                    // Binding state is kept in preferences under the server address plus the user
                    // name, with the suffixes "isBind" and "anotherBind". A bound device opens the
                    // unlock page with this device's id as clientUdId.
                    if (WeaverApplication.mPref.getBoolean(WeaverApplication.application.getServerAddress() + WeaverApplication.config.contacts.userName + "isBind", false)) {
                        if (WeaverApplication.mPref.getBoolean(WeaverApplication.application.getServerAddress() + WeaverApplication.config.contacts.userName + "anotherBind", false)) {
                            String url = Constants.application_server_address + "/mobilemode/apps/document/MoblieUnlock/index.html?clientUdId=" + ClientUdId;
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), WebViewActivityNew.class);
                            intent.putExtra("title", "设备绑定管理");
                            intent.putExtra("url", url);
                            intent.putExtra("menu", menu);
                            startActivity(intent);
                        } else {
                            String url = Constants.application_server_address + "/mobilemode/apps/document/MoblieUnlock/index.html?clientUdId=" + ClientUdId;
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), WebViewActivityNew.class);
                            intent.putExtra("title", "设备绑定管理");
                            intent.putExtra("url", url);
                            intent.putExtra("menu", menu);
                            startActivity(intent);
                        }
                    } else {
                        // Without a binding, confirming opens the device-binding screen, passing
                        // the menu.
                        Intent intent = new Intent(getActivity(), BindDeviceActivity.class);
                        intent.putExtra("menu", menu);
                        startActivity(intent);
                    }
                }

                @Override
                public void cancel() {

                }
            });
        }
        // The text and button label come from the caller; the second button is fixed as "暂不".
        confirmCancelDialog.showDialog(btnText, "暂不", text, true);
    }

    private void initForYou(ArrayList<Map<String, String>> forYouData) {
    }

    /**
     * Renders one row per group, each holding a non-scrolling four-column grid of its sub-items,
     * followed by one footer spacer row.
     */
    class MyAdapter extends RecyclerView.Adapter {
        public static final int VIEW_TYPE_ITEM = 1;
        public static final int VIEW_TYPE_FOOTER = 2;

        /**
         * A single pool is shared by every inner grid, so cell views can be reused between groups.
         */
        private RecyclerView.RecycledViewPool mRecycledViewPool;
        private int itemHeight;
        public MyAdapter(List<Item> itemList) {
            mData = itemList;
            mRecycledViewPool = new RecyclerView.RecycledViewPool();
        }


        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == VIEW_TYPE_ITEM) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_function_module, parent, false);
                return new ItemViewHolder(view);
            } else {
                // The footer is a blank view whose height is the list height minus the last
                // measured group height. It lets the final group scroll up to the top. For
                // example, a 1200 px list and a 400 px group give an 800 px footer. Before any
                // inner layout both values are 0, so the footer has no height.
                View view = new View(parent.getContext());
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (mRecyclerViewHeight - itemHeight)));
                return new FooterViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder.getItemViewType() == VIEW_TYPE_ITEM) {
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                itemViewHolder.mTitle.setText(mData.get(position).name);

                RecyclerView recyclerView = itemViewHolder.mRecyclerView;
                recyclerView.setRecycledViewPool(mRecycledViewPool);
                recyclerView.setHasFixedSize(false);
                // Nested scrolling is disabled and the layout manager refuses vertical scrolling,
                // so the inner grid lays out at full height. Only the outer list scrolls.
                recyclerView.setNestedScrollingEnabled(false);

                RecyclerGridViewAdapter adapter = new RecyclerGridViewAdapter(mData.get(position).mSubItems);

                recyclerView.setLayoutManager(new GridLayoutManager(activity, 4) {
                    @Override
                    public void onLayoutCompleted(RecyclerView.State state) {
                        super.onLayoutCompleted(state);
                        // After every inner layout, the outer list's height and this group row's
                        // height are recorded. The last group laid out wins and sets the footer
                        // size.
                        mRecyclerViewHeight = WorkbenchFragment.this.mRecyclerView.getHeight();
                        itemHeight = itemViewHolder.itemView.getHeight();
                    }

                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                });
                recyclerView.setAdapter(adapter);
            }

        }

        @Override
        public int getItemViewType(int position) {
            // The position one past the last group is the footer, which matches the extra count in
            // getItemCount.
            if (position == mData.size())
                return VIEW_TYPE_FOOTER;
            else return VIEW_TYPE_ITEM;
        }

        @Override
        public int getItemCount() {
            // One extra row is always counted, so an empty group list still shows the footer.
            return mData.size() + 1;
        }

        class FooterViewHolder extends RecyclerView.ViewHolder {
            public FooterViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            private TextView mTitle;
            private RecyclerView mRecyclerView;

            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                mTitle = itemView.findViewById(R.id.tv_item_module_text);
                mRecyclerView = itemView.findViewById(R.id.rv_recycler_module_view);
            }
        }

    }


    /**
     * Binds one group's sub-items into cells with an icon and a title, and routes each tap to the
     * matching screen.
     */
    public class RecyclerGridViewAdapter extends RecyclerView.Adapter<RecyclerGridViewAdapter.ViewHolder> {

        private List<Item.SubItem> data;
        private LayoutInflater inf;

        public RecyclerGridViewAdapter(List<Item.SubItem> data) {
            this.data = data;
            inf = LayoutInflater.from(activity);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = inf.inflate(R.layout.item_whole_function_list, parent, false);
            return new ViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (holder == null) {
                return;
            }
            // A non-empty icon path is relative and gets the server address prefix. An empty or
            // "null" icon shows the default icon and reports a tracking event naming the workbench
            // page.
            if (StringUtils.isNotEmptyOrStringNull(data.get(position).icon)) {
                GlideUtil.getInstance().load(getActivity(), holder.sdv_function_icon, Constants.application_server_address + data.get(position).icon, R.mipmap.icon_whole_function);


            } else {
                GlideUtil.getInstance().load(getActivity(), holder.sdv_function_icon, R.mipmap.icon_whole_function);
                String function_url = Constants.application_server_address + data.get(position).icon;
                String appName = Constants.application_server_address + "/mobilemode/apps/shangqi/cdh/page6_gztym.jsp";
                TrackDelegate.gioTrackHttpNullErr("apm_name_resource_http_null_err", function_url, appName, "icon", "工作台->全部功能->网格项->图标", new HashMap<String, Object>() {
                    {
                        put("feature_variable_business_technologyStack", "Native");
                    }
                });
            }
            final String title = data.get(position).name;
            holder.textView.setText(title);
            // Tap routing checks titles first, by exact match or substring, then url markers, and
            // finally opens the url in a web view. A title containing "待办" therefore wins over any
            // url marker.
            holder.layout_function.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);

                    if (title.equals("我的申请")) {
                        Intent intent = new Intent(getActivity(), WebViewActivityNew.class);
                        intent.putExtra("url", Constants.application_server_address + "/spa/workflow/static4mobile/index.html#/center/mine?moduleid=3");
                        intent.putExtra("title", "我的申请");
                        getActivity().startActivity(intent);

                    } else if (title.equals("发起申请")) {
                        Intent intentfq = new Intent(getActivity(), WebViewActivityNew.class);
                        intentfq.putExtra("url", Constants.application_server_address + "/spa/workflow/static4mobile/index.html#/add?moduleid=1086441300");
                        intentfq.putExtra("title", "发起申请");
                        getActivity().startActivity(intentfq);
                    } else if (title.contains("待办")) {
                        Intent intentfq = new Intent(getActivity(), WebViewActivity.class);
                        intentfq.putExtra("url", Constants.application_server_address + "/spa/workflow/static4mobile/index.html#/center/doing?moduleid=1");
                        intentfq.putExtra("title", "我的待办");
                        getActivity().startActivity(intentfq);
                    } else if (title.contains("已办")) {
                        Intent intentfq = new Intent(getActivity(), WebViewActivityNew.class);
                        intentfq.putExtra("url", Constants.application_server_address + "/spa/workflow/static4mobile/index.html#/center/done?moduleid=2");
                        intentfq.putExtra("title", "已办任务");
                        getActivity().startActivity(intentfq);
                    } else if (title.equals("办结") || title.equals("已结申请")) {
                        Intent intentYjsq = new Intent(getActivity(), WebViewActivityNew.class);
                        intentYjsq.putExtra("url", Constants.application_server_address + "/spa/workflow/static4mobile/index.html#/center/doneFinish?moduleid=4");
                        intentYjsq.putExtra("title", "已结申请");
                        getActivity().startActivity(intentYjsq);
                    } else if (data.get(position).url.contains("emobile:daka")) {
                        // Attendance needs this device to be bound to the current user. A binding
                        // held by another device, or no binding, opens the confirm dialog instead.
                        if (WeaverApplication.mPref.getBoolean(WeaverApplication.application.getServerAddress() + WeaverApplication.config.contacts.userName + "isBind", false)) {
                            if (WeaverApplication.mPref.getBoolean(WeaverApplication.application.getServerAddress() + WeaverApplication.config.contacts.userName + "anotherBind", false)) {
                                showConfirmCancelDialog("当前用户和已绑定设备不符，请先解绑后，绑定当前设备~", "立即去解绑");
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("server", server);
                                intent.putExtra("menu", menu);
                                intent.setClass(getActivity(), DaKaActivity.class);
                                startActivity(intent);
                            }
                        } else {
                            showConfirmCancelDialog("使用该功能需绑定当前设备哦~", "立即去绑定");
                        }
                    } else if (data.get(position).url.contains("emobile:qiandao")) {
                        Intent intent = new Intent(getActivity(), DaKaFieldActivity.class);
                        // The server and menu extras are added only when present.
                        if (!TextUtils.isEmpty(server)) {
                            intent.putExtra("server", server);
                        }
                        if (menu != null) {
                            intent.putExtra("menu", menu);
                        }
                        startActivity(intent);
                    } else if (data.get(position).url.contains("emobile:PayQRCode")) {
                        // The QR-code screen has the same binding requirement as attendance.
                        if (WeaverApplication.mPref.getBoolean(WeaverApplication.application.getServerAddress() + WeaverApplication.config.contacts.userName + "isBind", false)) {
                            if (WeaverApplication.mPref.getBoolean(WeaverApplication.application.getServerAddress() + WeaverApplication.config.contacts.userName + "anotherBind", false)) {
                                showConfirmCancelDialog("当前用户和已绑定设备不符，请先解绑后，绑定当前设备~", "立即去解绑");
                            } else {
                                Intent intentErweima = new Intent();
                                intentErweima.setClass(getActivity(), ErweimaChengCheActivity.class);
                                startActivity(intentErweima);
                            }
                        } else {
                            showConfirmCancelDialog("使用该功能需绑定当前设备哦~", "立即去绑定");
                        }
                    } else if (data.get(position).url.contains("emobile:ScanQRCode")) {
                        Intent intentErweima = new Intent(activity, ScanningActivityNew.class);
                        // The scanner is started for a result with request code 2222.
                        startActivityForResult(intentErweima, 2222);
                    } else {
                        // Relative urls are prefixed with the server address. The title is "园区导览"
                        // when the sub-item's ownName equals it; otherwise the sub-item's name is
                        // used.
                        if (StringUtils.isNotEmptyOrStringNull(data.get(position).url)) {
                            Intent intentfq = new Intent();
                            intentfq.setClass(activity, WebViewActivityNew.class);
                            intentfq.putExtra("menu",menu);
                            intentfq.putExtra("url", Constants.application_server_address + data.get(position).url);
                            LogUtils.i("ValteNor", "工作台item url ==> " + data.get(position).url);
                            if (data.get(position).ownName.equals("园区导览")) {
                                intentfq.putExtra("title", "园区导览");
                            } else {
                                intentfq.putExtra("title", data.get(position).name);
                            }
                            startActivity(intentfq);
                        } else {
                            // An empty url opens nothing. It only reports a tracking event and
                            // logs the value.
                            String function_url = Constants.application_server_address + data.get(position).url;
                            String appName = Constants.application_server_address + "/mobilemode/apps/shangqi/cdh/page6_gztym.jsp";
                            TrackDelegate.gioTrackHttpNullErr("apm_name_h5_http_null_err", function_url, appName, "url", "工作台->全部功能->网格项->链接", new HashMap<String, Object>() {
                                {
                                    put("feature_variable_business_technologyStack", "Native");
                                }
                            });

                            LogUtils.d("ValteNor", "data.get(i).url 为：" + data.get(position).url);
                        }
                    }

                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            TextView textView;
            SimpleDraweeView sdv_function_icon;
            LinearLayout layout_function;

            public ViewHolder(View view) {
                super(view);
                textView = (TextView) view.findViewById(R.id.tv_function_name);
                sdv_function_icon = (SimpleDraweeView) view.findViewById(R.id.sdv_function_icon);
                layout_function = (LinearLayout) view.findViewById(R.id.layout_function);
            }
        }
    }

    @Override
    public void onPause() {
        // The NBS session hooks wrap the lifecycle calls and record page visibility for pause,
        // start and user-visible changes.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.valtenor.fragment.WorkbenchFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.valtenor.fragment.WorkbenchFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

}
