/*
 * Shows a paged list of workflow items from a batch-operation query endpoint. It supports
 * pull-to-refresh, load-more, a document-type filter, a date-range filter, and opening an item's
 * detail page in a web activity. onCreateView binds views through findView, then onViewCreated
 * runs initStyle, initData, initEvent and lazyLoadData in that order. Popups and gestures store
 * their choices in fields that getListData reads to build each request, and responses are merged
 * into normalDatas and pageNum. Each request task is kept in a field so that a newer call, or
 * onDestroyView, can cancel it.
 */
package com.valtenor.fragment.processcenter;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.welreria.tongxing.track.TrackDelegate;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.fragment.BaseViewPagerFragment;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtils;
import com.valtenor.activity.processcenter.ProcessCenterDetailWebViewActivity;
import com.valtenor.adapter.processcenter.ProcessCenterListAdapter;
import com.valtenor.api.processcenter.RemoteApi;
import com.valtenor.bean.ToDoCenterAllTypesBean;
import com.valtenor.bean.processcenter.ToDoCenterBean;
import com.valtenor.featureinterface.processcenter.On_ProcessCenter_ParentLevel_Event_Listener;
import com.valtenor.saic.utils.JsonUtils;
import com.valtenor.view.XLinearLayoutManager;
import com.valtenor.view.custom.Custom3PartShadowPopupView;
import com.valtenor.view.custom.Custom4PartShadowPopupView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.Menu;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * The fragment is its own listener: initEvent registers it for clicks on the two filter bars and
 * the four batch buttons, for refresh and load-more on the refresh layout, and for item clicks on
 * the adapter.
 */
public class InitiatedTableFragment extends BaseViewPagerFragment implements View.OnClickListener, On_ProcessCenter_ParentLevel_Event_Listener, OnRefreshListener, OnLoadMoreListener, ProcessCenterListAdapter.OnItemClickListener, ProcessCenterListAdapter.OnItemQuickActionClickListener, ProcessCenterListAdapter.OnItemMultiSelectChangeListener

{

    public NBSTraceUnit _nbs_trace;


    private SmartRefreshLayout refresh_processcenter_todo;
    private RecyclerView rv_processcenter_todo;
    private LinearLayout ll_processcenter_todo_emptylist_hint;
    private TextView tv_processcenter_todo_emptylist_hint;


    /**
     * Rows shown by the adapter: page one after a replace, with each successful load-more appended
     * at the end in server order.
     */
    private List<ToDoCenterBean.DataBean> normalDatas;


    /**
     * Read from the arguments in initStyle and null when newInstance got no menu; it is passed
     * unchanged into the detail launch input in OnItemClick.
     */
    private Menu menu;


    private ImageView iv_processcenter_todo_type_menu_sub1;

    private ImageView iv_processcenter_todo_type_menu_sub2;
    private Custom4PartShadowPopupView subMenuPop1;


    /**
     * Date-range popup; showPartShadow builds a new instance on every open, so a choice survives
     * between opens only as the bar label and mDateMonth.
     */
    private Custom3PartShadowPopupView subMenuPop2;


    /**
     * Number of the last page merged into normalDatas. A load-more asks for pageNum + 1, and
     * onDataSuccess increments it only once that page arrives, so a failed load-more asks for the
     * same page again; every replace resets it to 1. Example: after page 1 and two load-mores it
     * is 3, and the next load-more sends page 4.
     */
    private long pageNum = 1;
    private long endNum = -1L;
    /**
     * Sent as limit. Load-more stays enabled while normalDatas.size() is below totalSize: with
     * totalSize 45, two pages give 40 rows and keep it on, and the third page brings 45 and turns
     * it off.
     */
    private final int REQUEST_PAGE_SIZE = 20; //默认分页请求每页20条数据


    private LinearLayout ll_processcenter_todo_type_menu_sub1, ll_processcenter_todo_type_menu_sub2;


    private TextView tv_processcenter_todo_type_menu_sub1, tv_processcenter_todo_type_menu_sub2;


    /**
     * Sent as the direction parameter of every list request; nothing in this class reassigns it.
     */
    private String mRule = "DESC";

    /**
     * Null until the first getAllType response with code SUCCESS; each such response replaces it
     * with a new object, and showPartShadow4 relies on that new identity to rebuild its popup.
     */
    private ToDoCenterAllTypesBean allTypesBean;

    /**
     * Sent as docTypeCode; empty means no type filter. It is set in the type popup's onDismiss,
     * where the choice 全部分类 maps back to empty.
     */
    private String mDocTypeCode = "";
    /**
     * Sent as dateMonth; either empty or a month count as a string ("1", "3", "6" or "12") chosen
     * in the date popup.
     */
    private String mDateMonth = "";


    private RelativeLayout rl_batch_opr;


    private TextView tv_multi_select_size;


    private LinearLayout ll_processcenter_batchopr_reject_and_agree, ll_processcenter_batchopr_transfer, ll_processcenter_batchopr_delete;


    private TextView tv_processcenter_batchopr_reject, tv_processcenter_batchopr_agree, tv_processcenter_batchopr_transfer, tv_processcenter_batchopr_delete;


    /**
     * Selection state shared with the adapter. While batchOprSet holds any entry, refresh,
     * load-more and filter changes pass false for pIsGetListDataOutSide, so getListData stops the
     * indicators but sends no request and leaves the list as it is.
     */
    private List<ToDoCenterBean.DataBean> batchOprDatas;
    private Set<String> batchOprSet;


    private ProcessCenterListAdapter mAdapter;


    public InitiatedTableFragment() {
        // Required empty public constructor
    }


    /**
     * Packs the child index and, only when it is non-null, the menu into the arguments; initStyle
     * reads them back behind containsKey checks.
     */
    public static InitiatedTableFragment newInstance(int indexForChild, Menu menu) {
        InitiatedTableFragment fragment = new InitiatedTableFragment();
        Bundle args = new Bundle();
        args.putInt("indexForChild", indexForChild);
        if (menu != null) {
            args.putSerializable("menu", menu);
        }
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Inflates the layout and binds every view field. It must run before onViewCreated, because
     * initStyle, initData and initEvent dereference these fields without null checks.
     */
    private View findView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_processcenter_initiated, null);
        refresh_processcenter_todo = view.findViewById(R.id.refresh_processcenter_todo);
        rv_processcenter_todo = view.findViewById(R.id.rv_processcenter_todo);
        ll_processcenter_todo_emptylist_hint = view.findViewById(R.id.ll_processcenter_todo_emptylist_hint);

        tv_processcenter_todo_emptylist_hint = view.findViewById(R.id.tv_processcenter_todo_emptylist_hint);

        ll_processcenter_todo_type_menu_sub1 = view.findViewById(R.id.ll_processcenter_todo_type_menu_sub1);
        ll_processcenter_todo_type_menu_sub2 = view.findViewById(R.id.ll_processcenter_todo_type_menu_sub2);


        tv_processcenter_todo_type_menu_sub1 = view.findViewById(R.id.tv_processcenter_todo_type_menu_sub1);


        iv_processcenter_todo_type_menu_sub1 = view.findViewById(R.id.iv_processcenter_todo_type_menu_sub1);

        tv_processcenter_todo_type_menu_sub2 = view.findViewById(R.id.tv_processcenter_todo_type_menu_sub2);

        iv_processcenter_todo_type_menu_sub2 = view.findViewById(R.id.iv_processcenter_todo_type_menu_sub2);

        // 底部批量操作按钮相关
        rl_batch_opr = view.findViewById(R.id.rl_batch_opr);

        tv_multi_select_size = view.findViewById(R.id.tv_multi_select_size);

        ll_processcenter_batchopr_reject_and_agree = view.findViewById(R.id.ll_processcenter_batchopr_reject_and_agree);

        ll_processcenter_batchopr_transfer = view.findViewById(R.id.ll_processcenter_batchopr_transfer);

        ll_processcenter_batchopr_delete = view.findViewById(R.id.ll_processcenter_batchopr_delete);


        tv_processcenter_batchopr_reject = view.findViewById(R.id.tv_processcenter_batchopr_reject);

        tv_processcenter_batchopr_agree = view.findViewById(R.id.tv_processcenter_batchopr_agree);

        tv_processcenter_batchopr_transfer = view.findViewById(R.id.tv_processcenter_batchopr_transfer);

        tv_processcenter_batchopr_delete = view.findViewById(R.id.tv_processcenter_batchopr_delete);
        return view;
    }


    /**
     * Order matters: initStyle configures the recycler before initData attaches the adapter,
     * initData creates mAdapter before initEvent registers item clicks on it, and lazyLoadData
     * comes last so that responses find normalDatas and the adapter ready.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initStyle();
        initData();
        initEvent();
        lazyLoadData();
    }

    /**
     * Cancels every task still held in a field and dismisses any popup that is showing, all before
     * super.onDestroyView releases the views their callbacks update.
     */
    @Override
    public void onDestroyView() {
        cancelGetAllTypeHttpExec();
        cancelGetOutsideListDataHttpExec();
        cancelGetInsideListDataHttpExec();
        cancelUpdateReadedHttpExec();
        cancelH5TokenHttpExec();
        dismissSub1Menu();
        dismissSub2Menu();
        super.onDestroyView();
    }


    /**
     * Restores indexForChild (a field of the base class) and menu from the arguments. It then
     * enables refresh, load-more, auto load-more and nested scrolling on the refresh layout, and
     * configures the recycler.
     */
    private void initStyle() {
        if (getArguments() != null) {
            if (getArguments().containsKey("indexForChild")) {
                this.indexForChild = getArguments().getInt("indexForChild");
            }
            if (getArguments().containsKey("menu")) {
                menu = (Menu) getArguments().getSerializable("menu");
            }
        }

        refresh_processcenter_todo.setRefreshHeader(new ClassicsHeader(getActivity()));
        refresh_processcenter_todo.setRefreshFooter(new ClassicsFooter(getActivity()));
        refresh_processcenter_todo.setEnableRefresh(true);
        refresh_processcenter_todo.setEnableLoadMore(true);
        refresh_processcenter_todo.setEnableAutoLoadMore(true);
        refresh_processcenter_todo.setEnableNestedScroll(true);

        // 关闭 item 变更动画
        SimpleItemAnimator simpleItemAnimator = (SimpleItemAnimator) rv_processcenter_todo.getItemAnimator();
        simpleItemAnimator.setSupportsChangeAnimations(false);

        // 列表仍在惯性滚动时，发送取消事件使其停止
        if (rv_processcenter_todo.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
            // Both event times are the current uptime; the cancel reaches the recycler before its
            // layout manager and animator are replaced below.
            rv_processcenter_todo.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
        }


        rv_processcenter_todo.setLayoutManager(new XLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        rv_processcenter_todo.setHasFixedSize(false);
        rv_processcenter_todo.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) rv_processcenter_todo.getItemAnimator()).setSupportsChangeAnimations(false);

        // Keeps up to 200 off-screen rows bound, so scrolling back to them does not rebind them.
        rv_processcenter_todo.setItemViewCacheSize(200);
        rv_processcenter_todo.setDrawingCacheEnabled(true);
        rv_processcenter_todo.setDrawingCacheQuality(ViewGroup.DRAWING_CACHE_QUALITY_HIGH);
    }

    private void initData() {
        // These collections are handed to the adapter here. After that they are only cleared and
        // refilled in place and never reassigned, and changes are announced to the adapter at once.
        normalDatas = new ArrayList<>();
        batchOprDatas = new ArrayList<>();
        batchOprSet = new HashSet<>();
        mAdapter = new ProcessCenterListAdapter(getContext(), normalDatas, batchOprDatas, batchOprSet);
        // Must run before setAdapter, because an adapter rejects setHasStableIds once it has
        // observers, and setAdapter registers one.
        mAdapter.setHasStableIds(true); // 是否为每个 Item 的 id 设置为固定的 id
        rv_processcenter_todo.setAdapter(mAdapter);
    }

    private void initEvent() {
        ll_processcenter_todo_type_menu_sub1.setOnClickListener(this);
        ll_processcenter_todo_type_menu_sub2.setOnClickListener(this);
        mAdapter.setOnItemClickListener(this);
        tv_processcenter_batchopr_reject.setOnClickListener(this);

        tv_processcenter_batchopr_agree.setOnClickListener(this);

        tv_processcenter_batchopr_transfer.setOnClickListener(this);

        tv_processcenter_batchopr_delete.setOnClickListener(this);
        refresh_processcenter_todo.setOnRefreshListener(this);
        refresh_processcenter_todo.setOnLoadMoreListener(this);
    }

    /**
     * Starts two independent requests with no order between them: the type tree for the filter
     * popup, and page one of the list flagged as the first load and sent regardless of selection.
     */
    private void lazyLoadData() {
        getAllType();
        getListData(false, false, true, true);
    }

    private AsyncTask<Void, Void, JSONObject> getAllTypeTask;

    /**
     * Cancels any earlier type request, then GETs the doc-module list. On a SUCCESS code with an
     * empty errorCode it rebuilds allTypesBean: each data entry becomes a DataBean whose id is its
     * position, and its doc types become DocTypesBeans whose outId is that same position. Any
     * other response, and a failed request, leave allTypesBean as it was.
     */
    private void getAllType() {
        cancelGetAllTypeHttpExec();

        getAllTypeTask = EMobileTask.doAsync(getContext(), "", "", new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                String url = WeaverUtil.getAuthUrl(getActivity(), "/api/workflow/workflowBatchOperation/queryDocModule");
                OkHttpHelper helper = OkHttpHelper.getInstance(getActivity());
                return helper.getAndGetJson(url);
            }
        }, new Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject pCallbackValue) {
                if (pCallbackValue != null) {
                    String code = ActivityUtil.getDataFromJson(pCallbackValue, "code");
                    String errorCode = ActivityUtil.getDataFromJson(pCallbackValue, "errorCode");
                    if ("SUCCESS".equals(code) && StringUtils.isEmpty(errorCode) && StringUtils.isNotEmpty(code)) {
                        List<ToDoCenterAllTypesBean.DataBean> dataBeans = new ArrayList<>();
                        // allTypesBean is replaced before parsing starts, so if a later step
                        // throws, the catch leaves a new, partly filled object in its place.
                        allTypesBean = new ToDoCenterAllTypesBean();
                        JSONObject errMsgJson = ActivityUtil.getJSONFromJson(pCallbackValue, "errMsg");
                        JSONArray dataJson = ActivityUtil.getJSONArrDataFromJson(pCallbackValue, "data");
                        // Collects the doc types of every entry. The entry named 全部 is given this
                        // list object itself, so types from entries parsed after it still end up
                        // in its list.
                        List<ToDoCenterAllTypesBean.DataBean.DocTypesBean> tempList2 = new ArrayList<>();
                        try {
                            for (int index = 0; index < dataJson.length(); index++) {
                                JSONObject jsonObject = dataJson.getJSONObject(index);
                                ToDoCenterAllTypesBean.DataBean dataBean = new ToDoCenterAllTypesBean.DataBean();
                                String name = ActivityUtil.getDataFromJson(jsonObject, "name");
                                String icon = ActivityUtil.getDataFromJson(jsonObject, "icon");
                                JSONArray docTypesJson = ActivityUtil.getJSONArrDataFromJson(jsonObject, "docTypes");
                                List<ToDoCenterAllTypesBean.DataBean.DocTypesBean> tempList = new ArrayList<>();
                                // An entry with its own types puts them in its own list and in
                                // tempList2. An entry named 全部 is not added in this branch,
                                // because it is added below with tempList2 instead.
                                if (docTypesJson.length() != 0 && !"".equals(docTypesJson.toString())) {
                                    for (int docTypesIndex = 0; docTypesIndex < docTypesJson.length(); docTypesIndex++) {
                                        ToDoCenterAllTypesBean.DataBean.DocTypesBean docTypesBean = new ToDoCenterAllTypesBean.DataBean.DocTypesBean();
                                        JSONObject tempJson = docTypesJson.getJSONObject(docTypesIndex);
                                        String code1 = ActivityUtil.getDataFromJson(tempJson, "code");
                                        String name1 = ActivityUtil.getDataFromJson(tempJson, "name");
                                        docTypesBean.outId = index;
                                        docTypesBean.code = code1;
                                        docTypesBean.name = name1;
                                        tempList.add(docTypesBean);
                                        tempList2.add(docTypesBean);
                                    }
                                    dataBean.id = index;
                                    dataBean.name = name;
                                    dataBean.icon = icon;
                                    dataBean.docTypes = tempList;
                                    if (!"全部".equals(name)) {
                                        dataBeans.add(dataBean);
                                    }
                                } else {

                                    // Entry without types. For 全部, a synthetic type with code
                                    // 99999 and name 全部分类 goes into tempList2 and the entry is
                                    // added below; any other such entry is kept with null
                                    // docTypes. Example: data [全部 without types, A with types x
                                    // and y] yields 全部 (id 0) with [全部分类, x, y], then A (id 1)
                                    // with [x, y].
                                    if ("全部".equals(name)) {
                                        ToDoCenterAllTypesBean.DataBean.DocTypesBean docTypesBean = new ToDoCenterAllTypesBean.DataBean.DocTypesBean();
                                        docTypesBean.outId = index;
                                        docTypesBean.code = "99999";
                                        docTypesBean.name = "全部分类";
                                        tempList.add(docTypesBean);
                                        tempList2.add(docTypesBean);
                                    } else {
                                        dataBean.id = index;
                                        dataBean.name = name;
                                        dataBean.icon = icon;
                                        dataBean.docTypes = null;
                                        dataBeans.add(dataBean);
                                    }
                                }

                                if ("全部".equals(name)) {
                                    dataBean.id = index;
                                    dataBean.name = name;
                                    dataBean.icon = icon;
                                    dataBean.docTypes = tempList2;
                                    dataBeans.add(dataBean);
                                }
                            }
                            allTypesBean.setData(dataBeans);
                            allTypesBean.setCode(code);
                            Gson gson = new Gson();
                            // errMsg is decoded with Gson from its JSON text; a failure here is
                            // caught like any other, after data and code have been set.
                            ToDoCenterAllTypesBean.ErrMsgBean errMsgBean = gson.fromJson(errMsgJson.toString(), ToDoCenterAllTypesBean.ErrMsgBean.class);
                            allTypesBean.setErrMsg(errMsgBean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception pCallbackValue) {
                // Errors from the type request are only logged, and allTypesBean keeps its
                // previous value.
                LogUtils.e("ValteNor", "流程类型接口 " + "pCallbackValue.toString() ==> " + pCallbackValue.toString());
            }
        }, false, false);

    }


    /**
     * cancel(true) also interrupts a running background call; the guard skips a task that was
     * never started and one that is already cancelled.
     */
    private void cancelGetAllTypeHttpExec() {
        if (getAllTypeTask != null && (!getAllTypeTask.isCancelled())) {
            getAllTypeTask.cancel(true);
        }
    }

    private AsyncTask<Void, Void, JSONObject> getInsideListDataTask, getOutsideListDataTask;


    /**
     * Loads one page. pIsAllEdit marks pull-to-refresh, pIsLoadMore marks the next page, and
     * neither marks a page-one reload for the first load or a filter change; both at once is
     * refused. With pIsGetListDataOutSide false nothing is sent, and pIsFragmentCreated marks the
     * first load. Earlier list requests are cancelled first.
     */
    private void getListData(final boolean pIsAllEdit, final boolean pIsLoadMore, boolean pIsGetListDataOutSide, boolean pIsFragmentCreated) {
        cancelGetOutsideListDataHttpExec();
        cancelGetInsideListDataHttpExec();
        // Closes indicators still open from an earlier gesture. When called from onRefresh the
        // header is already refreshing here, so it closes before the new request completes.
        if (refresh_processcenter_todo.isRefreshing()) {
            refresh_processcenter_todo.finishRefresh();
        }
        if (!refresh_processcenter_todo.isLoadmoreFinished()) {
            refresh_processcenter_todo.finishLoadMore();
        }


        if (pIsGetListDataOutSide) {
            getOutsideListDataTask = EMobileTask.doAsync(getActivity(), "", "", new Callable<JSONObject>() {
                @Override
                public JSONObject call() throws Exception {
                    // Thrown inside the background call, so this combination never reaches the
                    // network.
                    if (pIsAllEdit && pIsLoadMore) {
                        Exception e = new Exception("参数错误，业务上禁止同时进行下拉刷新和上拉加载");
                        throw e;
                    }
                    String url = WeaverUtil.getAuthUrl(getActivity(), "/api/workflow/workflowBatchOperation/query");

                    Map<String, Object> paramMaps = new HashMap<>();
                    // Refresh and plain reload ask for page 1, and load-more asks for pageNum + 1;
                    // with pageNum 2, a load-more sends page 3.
                    if (pIsAllEdit && (!pIsLoadMore)) {
                        paramMaps.put("page", 1);
                    } else if ((!pIsAllEdit) && pIsLoadMore) {
                        paramMaps.put("page", pageNum + 1);
                    } else if ((!pIsAllEdit) && (!pIsLoadMore)) {
                        paramMaps.put("page", 1);
                    }
                    paramMaps.put("limit", REQUEST_PAGE_SIZE);
                    paramMaps.put("keyWord", "");
                    paramMaps.put("docModule", "");
                    paramMaps.put("docTypeCode", mDocTypeCode);
                    paramMaps.put("dateMonth", mDateMonth);
                    paramMaps.put("docStatus", 3);
                    paramMaps.put("type", 1);
                    paramMaps.put("direction", mRule);
                    OkHttpHelper helper = OkHttpHelper.getInstance(getActivity());
                    return helper.postJsonAndGetJson(url, paramMaps);
                }
            }, new Callback<JSONObject>() {
                @Override
                public void onCallback(JSONObject pCallbackValue) {
                    //恢复控件状态
                    resetRefreshLayoutStatus(pIsAllEdit, pIsLoadMore);


                    if (pCallbackValue != null && "SUCCESS".equals(ActivityUtil.getDataFromJson(pCallbackValue, "code"))) {
                        int totalSize = ActivityUtil.getIntegerDataFromJson(pCallbackValue, "totalSize");
                        String dataStr = ActivityUtil.getDataFromJson(pCallbackValue, "data");
                        // An empty result comes in two forms: a data string that is empty, reads
                        // as null or equals [], or a parsed array of length zero. Both take the
                        // empty path.
                        if (!StringUtils.isNotEmptyOrStringNull(dataStr) || dataStr.equals("[]")) {
                            onEmptyDataSuccess(pIsAllEdit, pIsLoadMore, true, pIsFragmentCreated);
                            return;
                        }
                        JSONArray dataList = ActivityUtil.getJSONArrDataFromJson(pCallbackValue, "data");
                        if (dataList.length() <= 0) {
                            onEmptyDataSuccess(pIsAllEdit, pIsLoadMore, true, pIsFragmentCreated);
                            return;
                        }
                        // Each array element is mapped to a DataBean, and the list keeps server
                        // order.
                        List<ToDoCenterBean.DataBean> beans = JsonUtils.fromJsonArray2(dataList, ToDoCenterBean.DataBean.class);

                        //刷新列表
                        onDataSuccess(totalSize, beans, pIsAllEdit, pIsLoadMore, true, pIsFragmentCreated);
                    } else {
                        onGetDataError(pIsAllEdit, pIsLoadMore, true, pIsFragmentCreated);
                    }
                }
            }, new Callback<Exception>() {
                @Override
                public void onCallback(Exception pCallbackValue) {
                    //恢复控件状态
                    resetRefreshLayoutStatus(pIsAllEdit, pIsLoadMore);
                    onNetworkError(pIsAllEdit, pIsLoadMore, true, pIsFragmentCreated, pCallbackValue);
                }
            }, false, (!pIsAllEdit) && (!pIsLoadMore) && (!pIsFragmentCreated));
        }
    }


    private void cancelGetOutsideListDataHttpExec() {
        if (getOutsideListDataTask != null && (!getOutsideListDataTask.isCancelled())) {
            getOutsideListDataTask.cancel(true);
        }
    }

    private void cancelGetInsideListDataHttpExec() {
        if (getInsideListDataTask != null && (!getInsideListDataTask.isCancelled())) {
            getInsideListDataTask.cancel(true);
        }
    }


    /**
     * Re-enables refresh and load-more, then closes only the indicator of the gesture that started
     * the request; a plain reload closes neither.
     */
    private void resetRefreshLayoutStatus(boolean pIsAllEdit, boolean pIsLoadMore) {
        refresh_processcenter_todo.setEnableRefresh(true);
        refresh_processcenter_todo.setEnableLoadMore(true);

        if (pIsAllEdit) {
            refresh_processcenter_todo.finishRefresh();
        } else if (pIsLoadMore) {
            refresh_processcenter_todo.finishLoadMore();
        }
    }

    /**
     * Refresh, first load and plain reload replace the list and reset pageNum to 1, while
     * load-more appends and increments pageNum. Example: with pageNum 2 and 40 rows, a load-more
     * returning 20 beans gives pageNum 3 and 60 rows. Load-more then stays enabled only while rows
     * are fewer than totalSize.
     */
    private void onDataSuccess(long totalSize, List<ToDoCenterBean.DataBean> beans, boolean pIsAllEdit, boolean pIsLoadMore, boolean pGetListDataOutSide, boolean pIsFragmentCreated) {
        if (pIsAllEdit && pIsLoadMore) {// 防御性编程，防止参数错误
            return;
        }
        //不管下拉刷新还是请求更多，只要有数据则隐藏提示
        hideEmptyLayout();
        if (pGetListDataOutSide) {
            if (pIsAllEdit || pIsFragmentCreated || (!pIsAllEdit && !pIsLoadMore)) {
                normalDatas.clear();
                pageNum = 1;
            } else {
                if (pIsLoadMore) {//增量刷新
                    pageNum++;
                }
            }
            normalDatas.addAll(beans);
            mAdapter.notifyDataSetChanged();
            refresh_processcenter_todo.setEnableLoadMore(normalDatas.size() < totalSize);
        }
    }

    private void onGetDataError(boolean pIsAllEdit, boolean pIsLoadMore, boolean pGetListDataOutSide, boolean pIsFragmentCreated) {
    }


    private void onNetworkError(boolean pIsAllEdit, boolean pIsLoadMore, boolean pGetListDataOutSide, boolean pIsFragmentCreated, Exception pCallbackValue) {

    }


    /**
     * On the first load, a refresh or a plain reload, an empty page clears the list, shows the
     * empty hint and resets pageNum to 1. An empty load-more keeps the rows and only turns
     * load-more off, so further scrolling requests no more pages.
     */
    private void onEmptyDataSuccess(boolean pIsAllEdit, boolean pIsLoadMore, boolean pGetListDataOutSide, boolean pIsFragmentCreated) {
        if (pIsAllEdit && pIsLoadMore) {// 防御性编程，防止参数错误
            return;
        }
        if (pGetListDataOutSide) {
            if (pIsFragmentCreated || (pIsAllEdit && !pIsLoadMore) || (!pIsAllEdit && !pIsLoadMore)) {
                pageNum = 1;
                showEmptyLayout(true);
                normalDatas.clear();
                mAdapter.notifyDataSetChanged();
            } else {
                if (pIsAllEdit) {

                } else {
                    if (pIsLoadMore) {
                        refresh_processcenter_todo.setEnableLoadMore(false);
                    }
                }
            }
        }
    }

    private void showEmptyLayout(boolean pShowIcon) {
        ll_processcenter_todo_emptylist_hint.setVisibility(View.VISIBLE);
    }

    /**
     * Called on every non-empty success, so a hint shown by an earlier empty result goes away as
     * soon as rows arrive.
     */
    private void hideEmptyLayout() {
        ll_processcenter_todo_emptylist_hint.setVisibility(View.GONE);
    }

    /**
     * Runs between the instrumentation enter and exit hooks. A filter bar click turns its arrow
     * 180 degrees over 500 ms and opens its popup; the arrow turns back only when the popup closes
     * with a non-empty choice.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.ll_processcenter_todo_type_menu_sub1) {


            iv_processcenter_todo_type_menu_sub1.animate().setDuration(500).rotation(180).start();
            showPartShadow4(v);
        } else if (v.getId() == R.id.ll_processcenter_todo_type_menu_sub2) {


            iv_processcenter_todo_type_menu_sub2.animate().setDuration(500).rotation(180).start();
            showPartShadow(v);

        } else if (v.getId() == R.id.tv_processcenter_batchopr_reject) {//批量驳回
        } else if (v.getId() == R.id.tv_processcenter_batchopr_agree) {//批量同意
        } else if (v.getId() == R.id.tv_processcenter_batchopr_transfer) {//批量转发
        } else if (v.getId() == R.id.tv_processcenter_batchopr_delete) {//批量删除

        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void dismissSub1Menu() {
        if (subMenuPop1 != null && subMenuPop1.isShow()) {
            subMenuPop1.dismiss();
        }
    }

    /**
     * The allTypesBean instance that subMenuPop1 was built with, compared by identity rather than
     * by content.
     */
    private ToDoCenterAllTypesBean subMenuPop1Types;

    /**
     * This popup is built on the first open and reused after that. It is handed the allTypesBean
     * of that moment, and is built again on the next open once allTypesBean has been replaced.
     */
    private void showPartShadow4(View v) {
        dismissSub1Menu();

        if (subMenuPop1 == null || subMenuPop1Types != allTypesBean) {
            subMenuPop1Types = allTypesBean;
            subMenuPop1 = (Custom4PartShadowPopupView) new XPopup.Builder(getContext())
                    .atView(v)
                    .setPopupCallback(new SimpleCallback() {
                        @Override
                        public void onShow(BasePopupView popupView) {
                            super.onShow(popupView);

                        }

                        @Override
                        public void onDismiss(BasePopupView popupView) {
                            super.onDismiss(popupView);
                            // The popup exposes the label and code of the chosen type. An empty
                            // label means nothing was chosen, and then the bar, the filter and the
                            // list stay unchanged.
                            String value = subMenuPop1.getValue();
                            String code = subMenuPop1.getCode();
                            if (!value.isEmpty()) {
                                ll_processcenter_todo_type_menu_sub1.setBackgroundResource(R.drawable.shape_for_custom_dialog_green);

                                tv_processcenter_todo_type_menu_sub1.setText(value);
                                tv_processcenter_todo_type_menu_sub1.setTextColor(Color.parseColor("#0BE0D7"));

                                iv_processcenter_todo_type_menu_sub1.setImageResource(R.drawable.ic_arrow_drop_down_green);
                                iv_processcenter_todo_type_menu_sub1.animate().setDuration(500).rotation(0).start();

                                // The synthetic type built in getAllType is matched by its label,
                                // so its code is never sent and the type filter is cleared
                                // instead.
                                if ("全部分类".equals(value)) {
                                    mDocTypeCode = "";
                                } else {
                                    mDocTypeCode = code;
                                }
                                // Reloads page one with the new filter, but only when no rows are
                                // selected for batch operations.
                                getListData(false, false, batchOprSet.isEmpty(), false);
                            }
                        }
                    })
                    .asCustom(new Custom4PartShadowPopupView(getContext(), allTypesBean));
        }
        // Runs on every open, whether the popup was reused or just built.
        subMenuPop1.show();
    }

    private void initSub2Menu() {
        if (subMenuPop2 == null) {
            subMenuPop2 = new Custom3PartShadowPopupView(requireActivity());
        }
    }


    /**
     * Unlike the type popup, a new date popup is built on every open, replacing the instance that
     * initSub2Menu created.
     */
    private void showPartShadow(View v) {
        initSub2Menu();
        subMenuPop2 = (Custom3PartShadowPopupView) new XPopup.Builder(getContext())
                .atView(v)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onShow(BasePopupView popupView) {
                        super.onShow(popupView);

                    }

                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        String value = subMenuPop2.getValue();
                        if (!value.isEmpty()) {
                            ll_processcenter_todo_type_menu_sub2.setBackgroundResource(R.drawable.shape_for_custom_dialog_green);

                            tv_processcenter_todo_type_menu_sub2.setText(value);
                            tv_processcenter_todo_type_menu_sub2.setTextColor(Color.parseColor("#0BE0D7"));

                            iv_processcenter_todo_type_menu_sub2.setImageResource(R.drawable.ic_arrow_drop_down_green);
                            iv_processcenter_todo_type_menu_sub2.animate().setDuration(500).rotation(0).start();


                            // Each label maps to a month count: for example, choosing 近半年 sets
                            // mDateMonth to "6" and reloads page one. A label outside these five
                            // restyles the bar but changes neither the filter nor the list.
                            if ("全部".equals(value)) {
                                mDateMonth = "";
                                getListData(false, false, batchOprSet.isEmpty(), false);
                            } else if ("近一个月".equals(value)) {
                                mDateMonth = "1";
                                getListData(false, false, batchOprSet.isEmpty(), false);
                            } else if ("近三个月".equals(value)) {
                                mDateMonth = "3";
                                getListData(false, false, batchOprSet.isEmpty(), false);
                            } else if ("近半年".equals(value)) {
                                mDateMonth = "6";
                                getListData(false, false, batchOprSet.isEmpty(), false);
                            } else if ("近一年".equals(value)) {
                                mDateMonth = "12";
                                getListData(false, false, batchOprSet.isEmpty(), false);
                            }
                        }
                    }
                })
                .asCustom(new Custom3PartShadowPopupView(getActivity()));
        subMenuPop2.show();
    }


    /**
     * Dismisses only when the popup exists and is showing, so it is safe to call from
     * onDestroyView before any popup was opened.
     */
    private void dismissSub2Menu() {
        if (subMenuPop2 != null && subMenuPop2.isShow()) {
            subMenuPop2.dismiss();
        }
    }


    @Override
    public void onBatchOprTypeSelectedForChildPage(BaseViewPagerFragment fragment, Set<String> batchOprSet) {

    }

    @Override
    public void onDataChangedForBeanId(BaseViewPagerFragment fragment, String beanId) {

    }

    @Override
    public void onDataChangedForBeanId(BaseActivity activity, String beanId) {

    }


    /**
     * 下拉刷新
     *
     * @param refreshLayout
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Asks for page one again; with rows selected no request is sent and getListData only
        // closes the header.
        getListData(true, false, batchOprSet.isEmpty(), false);
    }


    /**
     * 上拉加载更多
     *
     * @param refreshLayout
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Asks for pageNum + 1; with rows selected no request is sent and the footer is closed.
        getListData(false, true, batchOprSet.isEmpty(), false);
    }


    /**
     * res is the adapter position and is used as the index into normalDatas, which the adapter
     * shows directly. An unread item is marked read locally at once, without waiting for the
     * server call. Then only the first callback of type forward opens the detail page; other types
     * are skipped and later forward entries are not reached.
     */
    @Override
    public void OnItemClick(int res, ToDoCenterBean.DataBean item) {
        if (item.readStatus == 0) {// 当前待办未读
            updateTaskReadStatus(item);
            normalDatas.get(res).setReadStatus(1);
            // Only the clicked row is rebound; with change animations off it updates in place.
            mAdapter.notifyItemRangeChanged(res, 1);
        }
        List<ToDoCenterBean.DataBean.CallbackBean> callback = item.getCallback();
        for (int index = 0; index < callback.size(); index++) {
            ToDoCenterBean.DataBean.CallbackBean callbackBean = callback.get(index);
            String type = callbackBean.getType();
            String url = callbackBean.getUrl();
            if ("forward".equals(type)) {
                // Records the open as a tracking event with the stored workcode preference (empty
                // when absent) and the item's system code, type code and document number.
                TrackDelegate.gioTrackBacklogH5Detail(WeaverApplication.mPref.getString("workcode", ""), item.getSystemCode(), item.getDocTypeCode(), item.getDocNo());
                // A new click cancels a token request still pending from an earlier click, so only
                // the latest item goes on to open.
                cancelH5TokenHttpExec();

                h5TokenTask = EMobileTask.doAsync(getContext(), "", "", new Callable<String>() {
                    @Override
                    public String call() throws Exception {

                        // The token is fetched in the background and appended as tx_token with ?
                        // or &, depending on whether the URL already has a query. Example:
                        // /detail?id=5 becomes /detail?id=5&tx_token=T, and /detail becomes
                        // /detail?tx_token=T.
                        String token = RemoteApi.getProcessCenterSilentApprovalToken(getContext());
                        String h5Url;
                        if (url.contains("?")) {
                            h5Url = url + "&tx_token=" + token;
                        } else {
                            h5Url = url + "?tx_token=" + token;
                        }
                        return h5Url;
                    }
                }, new Callback<String>() {
                    @Override
                    public void onCallback(String pCallbackValue) {
                        if (TextUtils.isEmpty(pCallbackValue)) { // 如果为空，则不启动H5详情
                            return;
                        }
                        // The launch input carries the menu, the tokened URL, two fixed title
                        // strings and the item's document fields; the result comes back to
                        // h5DetailLauncher.
                        h5DetailLauncher.launch(ProcessCenterDetailWebViewActivity.ProcessCenterDetailWebViewActivity_ResultContract.createProcessCenterDetailInitData(menu, pCallbackValue, "详情", "已发起", item.getDocNo(), item.getInstanceCode(), item.getDocAuth(), item.getDocAuthName(), item.getDocTime(), item.getDocTypeName()));
                    }
                }, new Callback<Exception>() {
                    @Override
                    public void onCallback(Exception pCallbackValue) {
                        LogUtils.e("ValteNor", "打开失败" + url + "->失败 " + "pCallbackValue.toString() ==> " + pCallbackValue.toString());
                    }
                }, false, true);
                break;
            }
        }
    }

    /**
     * Holds the latest token request, the one that onDestroyView and the next forward click
     * cancel.
     */
    private AsyncTask<Void, Void, String> h5TokenTask;

    private void cancelH5TokenHttpExec() {
        if (h5TokenTask != null && (!h5TokenTask.isCancelled())) {
            h5TokenTask.cancel(true);
        }
    }

    /**
     * Overwritten by each unread click without cancelling the previous task, so several updates
     * can run at once and only the latest can be cancelled in onDestroyView.
     */
    private AsyncTask<Void, Void, JSONObject> updateReadedTask;

    /**
     * 待办更新已读状态：
     *
     * @param item
     */
    private void updateTaskReadStatus(ToDoCenterBean.DataBean item) {
        // Posts instanceCode, docNo and docSubNo. The response is ignored and failures are only
        // logged, so the local read mark set by OnItemClick stays either way.
        updateReadedTask = EMobileTask.doAsync(getContext(), "", "", new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                String url = WeaverUtil.getAuthUrl(getContext(), "/api/workflow/workflowBatchOperation/updateTaskReadStatus");
                Map<String, Object> paramMaps = new HashMap<>();
                paramMaps.put("instanceCode", item.getInstanceCode());
                paramMaps.put("docNo", item.getDocNo());
                paramMaps.put("docSubNo", item.getDocSubNo());
                OkHttpHelper helper = OkHttpHelper.getInstance(getActivity());
                return helper.postJsonAndGetJson(url, paramMaps);
            }
        }, new Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject pCallbackValue) {

            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception pCallbackValue) {
                LogUtils.e("ValteNor", "待办已读接口 " + "pCallbackValue.toString() ==> " + pCallbackValue.toString());
            }
        });
    }

    private void cancelUpdateReadedHttpExec() {
        if (updateReadedTask != null && (!updateReadedTask.isCancelled())) {
            updateReadedTask.cancel(true);
        }
    }

    @Override
    public void onItemSelectedCountChange(int selectedCount) {

    }

    @Override
    public void onItemWantToSelectExceedingMax() {

    }


    @Override
    public void onItemQuickActionClick(int res, ToDoCenterBean.DataBean item, String type) {

    }

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment is created. An empty result returns at once.
     */
    private final ActivityResultLauncher<Map<String, Object>> h5DetailLauncher = registerForActivityResult(new ProcessCenterDetailWebViewActivity.ProcessCenterDetailWebViewActivity_ResultContract(), new ActivityResultCallback<String>() {
        @Override
        public void onActivityResult(String webOrNativeresult) {
            if (TextUtils.isEmpty(webOrNativeresult)) {
                return;
            }
        }
    });


    /**
     * Each lifecycle override wraps its super call in the instrumentation library's session hooks,
     * passing the class name and the fragment's fully qualified name.
     */
    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), this.isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.valtenor.fragment.processcenter.InitiatedTableFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.valtenor.fragment.processcenter.InitiatedTableFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),
                "com.valtenor.fragment.processcenter.InitiatedTableFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.valtenor.fragment.processcenter.InitiatedTableFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the hooks cover the whole creation step.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.valtenor.fragment.processcenter.InitiatedTableFragment", container);
        // findView inflates and binds between the begin and end hooks; the container is passed to
        // the begin hook only.
        View onCreateView=findView(inflater, container, savedInstanceState);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.valtenor.fragment.processcenter.InitiatedTableFragment");
        return onCreateView;
    }
}
