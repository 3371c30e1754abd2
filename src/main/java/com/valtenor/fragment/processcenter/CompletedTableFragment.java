/*
 * Shows the user's completed workflow items in a paged list with pull-to-refresh and load-more,
 * filtered by document type and by a recent-months window. onViewCreated sets up the views, builds
 * the adapter over normalDatas, wires the listeners and then starts two requests: the type
 * catalogue for the first filter popup and page one of the list. Every list query goes through
 * getListData, whose result handlers onDataSuccess and onEmptyDataSuccess rewrite normalDatas and
 * pageNum and decide whether load-more is allowed. Filter popups, pull gestures and parent
 * notifications all re-enter getListData with different flags. Tapping a row marks it read and
 * opens a detail web page with a fetched token, while the quick delete action goes through a
 * confirm dialog and a background request that reloads the list on success. Each background task
 * is kept in a field so a newer call can cancel the older one, and onDestroyView cancels them all.
 */
package com.valtenor.fragment.processcenter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.google.gson.Gson;
import com.growingio.android.sdk.collection.GrowingIO;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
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
import com.valtenor.view.custom.Custom2PartShadowPopupView;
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
 * Acts as its own listener for header and batch-button clicks, parent-level data-change events,
 * refresh and load-more gestures, and the adapter's row-click, quick-action and multi-select
 * callbacks, so each of these entry points is a method on this class rather than an anonymous
 * object.
 */
public class CompletedTableFragment extends BaseViewPagerFragment implements View.OnClickListener, On_ProcessCenter_ParentLevel_Event_Listener,
        OnRefreshListener, OnLoadMoreListener, ProcessCenterListAdapter.OnItemClickListener, ProcessCenterListAdapter.OnItemQuickActionClickListener , ProcessCenterListAdapter.OnItemMultiSelectChangeListener{
    /**
     * Single layout that hosts both the pull-down refresh and the pull-up load-more. getListData
     * and resetRefreshLayoutStatus read and end its animations, and onDataSuccess switches
     * load-more on or off from the total count.
     */
    private SmartRefreshLayout refresh_processcenter_todo;
    private RecyclerView rv_processcenter_todo;
    private LinearLayout ll_processcenter_todo_emptylist_hint;
    private TextView tv_processcenter_todo_emptylist_hint;

    private ProcessCenterListAdapter mAdapter;
    /**
     * normalDatas holds the rows on screen and is handed to the adapter in initData. The field is
     * never reassigned after that; it is only cleared and refilled in place, followed by an
     * adapter notification.
     */
    private List<ToDoCenterBean.DataBean> normalDatas, batchOprDatas;
    /**
     * Whether this set is empty decides the isOutSide argument of every user-triggered requery,
     * and getListData only sends a request when isOutSide is true.
     */
    private Set<String> batchOprSet;

    private LinearLayout ll_processcenter_todo_type_menu_sub1, ll_processcenter_todo_type_menu_sub2;
    private TextView tv_processcenter_todo_type_menu_sub1, tv_processcenter_todo_type_menu_sub2;
    private ImageView iv_processcenter_todo_type_menu_sub1, iv_processcenter_todo_type_menu_sub2;
    /**
     * Built by the getAllType success callback and null until that arrives. showPartShadow4 passes
     * it to the type popup and compares it by reference to decide when to rebuild that popup.
     */
    private ToDoCenterAllTypesBean allTypesBean;
    /**
     * Five entries for the date popup, each a map with a name key and a selected key where "1"
     * marks the chosen entry. The names must match the labels tested in showPartShadow's dismiss
     * callback.
     */
    private List<HashMap<String, String>> dateDatas;

    private RelativeLayout rl_batch_opr;
    private TextView tv_multi_select_size, tv_processcenter_batchopr_reject, tv_processcenter_batchopr_agree, tv_processcenter_batchopr_transfer, tv_processcenter_batchopr_delete;
    private LinearLayout ll_processcenter_batchopr_reject_and_agree, ll_processcenter_batchopr_transfer, ll_processcenter_batchopr_delete;

    private Custom4PartShadowPopupView subMenuPop1;
    /**
     * The allTypesBean that the current subMenuPop1 was built from, kept only for the identity
     * comparison in showPartShadow4.
     */
    private ToDoCenterAllTypesBean subMenuPop1Bean;
    private Custom2PartShadowPopupView subMenuPop2;
    private DeleteApprovalConfirmDialog deleteApprovalConfirmDialog;

    /**
     * Handles of the running background calls. Each start method cancels its own previous handle
     * first, and onDestroyView cancels all of them.
     */
    private AsyncTask<Void, Void, JSONObject> getAllTypeTask;
    private AsyncTask<Void, Void, JSONObject> getOutsideListDataTask, getInsideListDataTask;
    private AsyncTask<Void, Void, JSONObject> updateReadedTask;
    private AsyncTask<Void, Void, JSONObject> silentApprovalTask;
    private AsyncTask<Void, Void, String> h5TokenTask;

    /**
     * pageNum is the last page loaded successfully and starts at 1. A load-more request asks for
     * pageNum + 1, but the counter itself only advances in onDataSuccess, so a failed or empty
     * load-more leaves it unchanged.
     */
    private long pageNum = 1, endNum = -1;
    /**
     * Sent as the limit parameter of every list query.
     */
    private final int REQUEST_PAGE_SIZE = 20;

    private Menu menu;
    /**
     * mRule goes out as the sort direction. mDocTypeCode and mDateMonth are the two filters: an
     * empty string means no filter, and otherwise mDateMonth holds a month count such as "3".
     */
    private String mRule = "DESC", mDocTypeCode = "", mDateMonth = "";

    public CompletedTableFragment() {
    }

    /**
     * Stores the tab index and, when it is not null, the menu in the arguments bundle. initStyle
     * reads both back, and menu stays null when the key was never written.
     */
    public static CompletedTableFragment newInstance(int index, Menu menu) {
        Bundle args = new Bundle();
        args.putInt("indexForChild", index);
        if(menu != null) {
            args.putSerializable("menu", menu);
        }

        CompletedTableFragment fragment = new CompletedTableFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.valtenor.fragment.processcenter.CompletedTableFragment", container);

        View findView = findView(inflater, container, savedInstanceState);

        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.valtenor.fragment.processcenter.CompletedTableFragment");
        return findView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());

        super.onCreate(savedInstanceState);

        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    /**
     * Inflates with a null parent, so the root's layout parameters from the XML are not resolved
     * against the container. It then caches every view used later; no listeners or data are
     * attached here.
     */
    private View findView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_processcenter_completed, null);
        refresh_processcenter_todo = rootView.findViewById(R.id.refresh_processcenter_todo);
        rv_processcenter_todo = rootView.findViewById(R.id.rv_processcenter_todo);
        ll_processcenter_todo_emptylist_hint = rootView.findViewById(R.id.ll_processcenter_todo_emptylist_hint);
        tv_processcenter_todo_emptylist_hint = rootView.findViewById(R.id.tv_processcenter_todo_emptylist_hint);
        ll_processcenter_todo_type_menu_sub1 = rootView.findViewById(R.id.ll_processcenter_todo_type_menu_sub1);
        ll_processcenter_todo_type_menu_sub2 = rootView.findViewById(R.id.ll_processcenter_todo_type_menu_sub2);
        tv_processcenter_todo_type_menu_sub1 = rootView.findViewById(R.id.tv_processcenter_todo_type_menu_sub1);
        iv_processcenter_todo_type_menu_sub1 = rootView.findViewById(R.id.iv_processcenter_todo_type_menu_sub1);
        tv_processcenter_todo_type_menu_sub2 = rootView.findViewById(R.id.tv_processcenter_todo_type_menu_sub2);
        iv_processcenter_todo_type_menu_sub2 = rootView.findViewById(R.id.iv_processcenter_todo_type_menu_sub2);

        rl_batch_opr = rootView.findViewById(R.id.rl_batch_opr);
        tv_multi_select_size = rootView.findViewById(R.id.tv_multi_select_size);
        ll_processcenter_batchopr_reject_and_agree = rootView.findViewById(R.id.ll_processcenter_batchopr_reject_and_agree);
        ll_processcenter_batchopr_transfer = rootView.findViewById(R.id.ll_processcenter_batchopr_transfer);
        ll_processcenter_batchopr_delete = rootView.findViewById(R.id.ll_processcenter_batchopr_delete);
        tv_processcenter_batchopr_reject = rootView.findViewById(R.id.tv_processcenter_batchopr_reject);
        tv_processcenter_batchopr_agree = rootView.findViewById(R.id.tv_processcenter_batchopr_agree);
        tv_processcenter_batchopr_transfer = rootView.findViewById(R.id.tv_processcenter_batchopr_transfer);
        tv_processcenter_batchopr_delete = rootView.findViewById(R.id.tv_processcenter_batchopr_delete);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initStyle();
        initData();
        initEvent();
        lazyLoadData();
    }

    @Override
    public void onDestroyView() {
        cancelGetAllTypeHttpExec();
        cancelGetOutsideListDataHttpExec();
        cancelGetInsideListDataHttpExec();
        cancelUpdateReadedHttpExec();
        cancelSilentApprovalHttpExec();
        cancelH5TokenHttpExec();
        dismissDeleteApprovalConfirmDialog();
        dismissSub1Menu();
        dismissSub2Menu();
        super.onDestroyView();
    }

    /**
     * Reads the fragment arguments first, then configures the refresh layout and the RecyclerView.
     * indexForChild is a field inherited from the base class.
     */
    private void initStyle() {
        if (null != getArguments()) {
            if (getArguments().containsKey("indexForChild")) {// 可能传过来的没有这个参数
                indexForChild = getArguments().getInt("indexForChild");
            }
            if(getArguments().containsKey("menu")) {
                menu = (Menu)getArguments().getSerializable("menu");
            }
        }

        refresh_processcenter_todo.setRefreshHeader(new ClassicsHeader(getActivity()));
        refresh_processcenter_todo.setRefreshFooter(new ClassicsFooter(getActivity()));
        //下拉刷新，上拉加载更多
        refresh_processcenter_todo.setEnableRefresh(true);
        refresh_processcenter_todo.setEnableLoadMore(true);
        refresh_processcenter_todo.setEnableAutoLoadMore(true);//惯性拖动自动加载更多
        refresh_processcenter_todo.setEnableNestedScroll(true);//嵌套滚动

        ((SimpleItemAnimator) rv_processcenter_todo.getItemAnimator()).setSupportsChangeAnimations(false);// 防止RecyclerView刷新时闪屏
        // Scroll state 2 is RecyclerView.SCROLL_STATE_SETTLING. Dispatching a synthetic
        // ACTION_CANCEL while a fling is settling stops it before the layout manager is replaced.
        if (rv_processcenter_todo.getScrollState() == 2) {
            rv_processcenter_todo.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
        }
        rv_processcenter_todo.setLayoutManager(new XLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        rv_processcenter_todo.setHasFixedSize(false);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);// 防止RecyclerView刷新时闪屏
        rv_processcenter_todo.setItemAnimator(itemAnimator);//添加默认的ItemAnimator
        // Keeps up to 200 off-screen item views cached, so rows scrolled back into view within
        // that range are reused without being rebound.
        rv_processcenter_todo.setItemViewCacheSize(200);
        //RecyclerView 中添加 setDrawingCacheEnabled(true) 设置绘制缓存可用
        rv_processcenter_todo.setDrawingCacheEnabled(true);
        rv_processcenter_todo.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void initData() {
        initCalender();

        normalDatas = new ArrayList<>();
        batchOprDatas = new ArrayList<>();
        batchOprSet = new HashSet<>();
        mAdapter = new ProcessCenterListAdapter(getContext(), normalDatas, batchOprDatas, batchOprSet);
        // setHasStableIds has to come before setAdapter, because RecyclerView rejects the change
        // once the adapter has registered observers.
        mAdapter.setHasStableIds(true);
        rv_processcenter_todo.setAdapter(mAdapter);
    }

    /**
     * Both filter headers and the four batch buttons route to onClick, while the refresh and
     * load-more gestures route to onRefresh and onLoadMore.
     */
    private void initEvent() {
        ll_processcenter_todo_type_menu_sub1.setOnClickListener(this);
        ll_processcenter_todo_type_menu_sub2.setOnClickListener(this);

        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemQuickActionClickListener(this);
        mAdapter.setOnItemMultiSelectChangeListener(this);

        tv_processcenter_batchopr_reject.setOnClickListener(this);
        tv_processcenter_batchopr_agree.setOnClickListener(this);
        tv_processcenter_batchopr_transfer.setOnClickListener(this);
        tv_processcenter_batchopr_delete.setOnClickListener(this);

        refresh_processcenter_todo.setOnRefreshListener(this);
        refresh_processcenter_todo.setOnLoadMoreListener(this);
    }

    /**
     * The first list load passes isCreateInit true, which resets paging and also makes the final
     * doAsync flag in getListData false. The type request runs alongside it, so either response
     * may arrive first.
     */
    private void lazyLoadData() {
        getAllType();
        getListData(false, false, true, true);
    }

    /**
     * 初始化日历
     */
    private void initCalender() {
        // Entries are added at fixed positions 0 to 4, with the all-dates entry pre-selected.
        // showPartShadow maps each name to the mDateMonth value sent to the server.
        dateDatas = new ArrayList<>();

        HashMap<String, String> allHashMap = new HashMap<>();
        allHashMap.put("name", "全部");
        allHashMap.put("selected", "1");//默认选中

        HashMap<String, String> thisdayHashMap = new HashMap<>();
        thisdayHashMap.put("name", "近一个月");
        thisdayHashMap.put("selected", "");

        HashMap<String, String> thismonthHashMap = new HashMap<>();
        thismonthHashMap.put("name", "近三个月");
        thismonthHashMap.put("selected", "");

        HashMap<String, String> thisweekHashMap = new HashMap<>();
        thisweekHashMap.put("name", "近半年");
        thisweekHashMap.put("selected", "");

        HashMap<String, String> thisyearHashMap = new HashMap<>();
        thisyearHashMap.put("name", "近一年");
        thisyearHashMap.put("selected", "");

        dateDatas.add(0, allHashMap);
        dateDatas.add(1, thisdayHashMap);
        dateDatas.add(2, thismonthHashMap);
        dateDatas.add(3, thisweekHashMap);
        dateDatas.add(4, thisyearHashMap);
    }

    /**
     * 获取流程二级类型select的数据
     */
    @SuppressWarnings("ConstantConditions")
    private void getAllType() {
        // Any catalogue request still pending is cancelled before the new one starts.
        cancelGetAllTypeHttpExec();
        getAllTypeTask = EMobileTask.doAsync(getContext(), "", "", new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                String url = WeaverUtil.getAuthUrl(getActivity(), "/api/workflow/workflowBatchOperation/queryDocModule");

                OkHttpHelper okh = OkHttpHelper.getInstance(getActivity());
                return okh.getAndGetJson(url);
            }
        }, new Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject pCallbackValue) {
                if (pCallbackValue != null) {
                    String pCode = ActivityUtil.getDataFromJson(pCallbackValue, "code");
                    String pErrorCode = ActivityUtil.getDataFromJson(pCallbackValue, "errorCode");
                    // Success needs code equal to SUCCESS and an empty errorCode. Any other
                    // response leaves allTypesBean as it was.
                    if ("SUCCESS".equals(pCode) && StringUtils.isEmpty(pErrorCode) && StringUtils.isNotEmpty(pCode)) {
                        List<ToDoCenterAllTypesBean.DataBean> dataBeanList = new ArrayList<>();
                        // allTypesBean is replaced before parsing. If the try block fails part
                        // way, the popup receives a bean lacking whatever had not yet been set
                        // when the exception hit.
                        allTypesBean = new ToDoCenterAllTypesBean();
                        JSONObject errMsg = ActivityUtil.getJSONFromJson(pCallbackValue, "errMsg");
                        JSONArray data = ActivityUtil.getJSONArrDataFromJson(pCallbackValue, "data");
                        //专门为 全部分类>>>全部 准备的
                        List<ToDoCenterAllTypesBean.DataBean.DocTypesBean> allDocTypesBeanList = new ArrayList<>();
                        try {
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject object = data.getJSONObject(i);
                                ToDoCenterAllTypesBean.DataBean dataBean = new ToDoCenterAllTypesBean.DataBean();
                                String name = ActivityUtil.getDataFromJson(object, "name");
                                String icon = ActivityUtil.getDataFromJson(object, "icon");
                                JSONArray docTypes = ActivityUtil.getJSONArrDataFromJson(object, "docTypes");
                                List<ToDoCenterAllTypesBean.DataBean.DocTypesBean> docTypesBeanList = new ArrayList<>();
                                // A module counts as having no sub-types when its docTypes array
                                // is empty or serializes to an empty string.
                                if ((docTypes.length() == 0) || ("".equals(!(docTypes instanceof JSONArray) ? docTypes.toString() : NBSJSONArrayInstrumentation.toString(docTypes)))) {
                                    if ("全部".equals(name)) {
                                        ToDoCenterAllTypesBean.DataBean.DocTypesBean docTypesBean = new ToDoCenterAllTypesBean.DataBean.DocTypesBean();
                                        // For the all module, a placeholder entry with code 99999
                                        // and the all-categories label goes into the pooled list.
                                        // showPartShadow4 later maps that label back to an empty
                                        // type filter.
                                        docTypesBean.outId = i;
                                        docTypesBean.code = "99999";
                                        docTypesBean.name = "全部分类";
                                        docTypesBeanList.add(docTypesBean);
                                        allDocTypesBeanList.add(docTypesBean);
                                    } else {
                                        // Any other module without sub-types is listed with
                                        // docTypes null.
                                        dataBean.id = i;
                                        dataBean.name = name;
                                        dataBean.icon = icon;
                                        dataBean.docTypes = null;
                                        dataBeanList.add(dataBean);
                                    }
                                } else {
                                    for (int j = 0; j < docTypes.length(); j++) {
                                        ToDoCenterAllTypesBean.DataBean.DocTypesBean docTypesBean = new ToDoCenterAllTypesBean.DataBean.DocTypesBean();
                                        JSONObject jo = docTypes.getJSONObject(j);
                                        String code = ActivityUtil.getDataFromJson(jo, "code");
                                        String name1 = ActivityUtil.getDataFromJson(jo, "name");

                                        docTypesBean.outId = i;
                                        docTypesBean.code = code;
                                        docTypesBean.name = name1;
                                        docTypesBeanList.add(docTypesBean);
                                        allDocTypesBeanList.add(docTypesBean);
                                    }
                                    dataBean.id = i;
                                    dataBean.name = name;
                                    dataBean.icon = icon;
                                    dataBean.docTypes = docTypesBeanList;
                                    dataBeanList.add(dataBean);
                                }
                                // The all module is added to dataBeanList here, after its
                                // placeholder went into the pooled list above.
                                if ("全部".equals(name)) {
                                    dataBean.id = i;
                                    dataBean.name = name;
                                    dataBean.icon = icon;
                                    dataBean.docTypes = allDocTypesBeanList;
                                    dataBeanList.add(dataBean);
                                }
                            }
                            allTypesBean.setData(dataBeanList);//为/workflowBatchOperation/queryDocModule的data数据
                            allTypesBean.setCode(pCode);

                            Gson gson = new Gson();
                            // errMsg is serialized back to text and parsed with Gson into
                            // ErrMsgBean. The instrumentation helpers wrap the same toString and
                            // fromJson calls.
                            String errMsgJson = !(errMsg instanceof JSONObject) ? errMsg.toString() : NBSJSONObjectInstrumentation.toString(errMsg);
                            ToDoCenterAllTypesBean.ErrMsgBean errMsgBean = !(gson instanceof Gson)
                                    ? gson.fromJson(errMsgJson, ToDoCenterAllTypesBean.ErrMsgBean.class)
                                    : NBSGsonInstrumentation.fromJson(gson, errMsgJson, ToDoCenterAllTypesBean.ErrMsgBean.class);
                            allTypesBean.setErrMsg(errMsgBean);//为/workflowBatchOperation/queryDocModule的errMsg数据
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception pCallbackValue) {
                // A failed catalogue request is only logged. allTypesBean keeps its earlier value,
                // which is null if no call has succeeded yet.
                LogUtils.e("ValteNor", "流程类型接口 pCallbackValue.toString() ==> " + pCallbackValue.toString());
            }
        }, false, false);
    }

    /**
     * The isCancelled check avoids cancelling twice, and cancel(true) also allows the worker
     * thread to be interrupted mid-request.
     */
    private void cancelGetAllTypeHttpExec() {
        if (null != getAllTypeTask && !getAllTypeTask.isCancelled()) {
            getAllTypeTask.cancel(true);
        }
    }

    /**
     * @param isRefresh 是否下拉刷新
     * @param isLoadMore 是否上拉加载
     * @param isOutSide 用户是否在列表外部操作（取消批量操作）
     * @param isCreateInit 是否是第一次创建
     */
    private void getListData(final boolean isRefresh, final boolean isLoadMore, final boolean isOutSide, final boolean isCreateInit) {
        cancelGetOutsideListDataHttpExec();
        cancelGetInsideListDataHttpExec();

        // Any other refresh or load-more animation still running is stopped before a new query
        // starts, so a filter change never leaves a spinner hanging.
        if(!isRefresh && refresh_processcenter_todo.isRefreshing()) {
            refresh_processcenter_todo.finishRefresh();
        }

        if(!isLoadMore && !refresh_processcenter_todo.isLoadmoreFinished()) {
            refresh_processcenter_todo.finishLoadMore();
        }

        if(isOutSide) {
            // The handle is stored so that the next getListData call, or onDestroyView, can cancel
            // this query.
            getOutsideListDataTask = EMobileTask.doAsync(getActivity(), "", "", new Callable<JSONObject>() {
                @Override
                public JSONObject call() throws Exception {
                    if (isRefresh && isLoadMore) {
                        throw new Exception("参数错误，业务上禁止同时进行下拉刷新和上拉加载");
                    }

                    String pUrl = WeaverUtil.getAuthUrl(getActivity(), "/api/workflow/workflowBatchOperation/query");

                    Map<String, Object> paramsMap = new HashMap<>();
                    if (isRefresh && !isLoadMore) {
                        paramsMap.put("page", 1);       // 第一页
                    } else if (!isRefresh && isLoadMore) {
                        paramsMap.put("page", pageNum +1);
                    } else if (!isRefresh && !isLoadMore) {
                        paramsMap.put("page", 1);
                    }

                    paramsMap.put("limit", REQUEST_PAGE_SIZE);          // 每页返回的流程列表返回长度,默认为20
                    paramsMap.put("keyWord", "");          // 工作流reauest id或者名称
                    paramsMap.put("docModule", "");
                    paramsMap.put("dateMonth", mDateMonth);     // 时间
                    paramsMap.put("docTypeCode", mDocTypeCode);
                    paramsMap.put("docStatus", 2); // 已办流程查询时固定传2
                    paramsMap.put("type", 0);
                    paramsMap.put("direction", mRule); // 排序方向，默认DESC

                    OkHttpHelper okh = OkHttpHelper.getInstance(getActivity());
                    return okh.postJsonAndGetJson(pUrl, paramsMap);
                }
            }, new Callback<JSONObject>() {
                @Override
                public void onCallback(JSONObject pCallbackValue) {
                    // The refresh layout is reset first, so its animation stops whatever the
                    // response holds.
                    resetRefreshLayoutStatus(isRefresh, isLoadMore);
                    if (pCallbackValue != null && "SUCCESS".equals(ActivityUtil.getDataFromJson(pCallbackValue, "code"))) {

                        // totalSize is the server's count across all pages, and it later decides
                        // whether load-more stays enabled.
                        int totalSize = ActivityUtil.getIntegerDataFromJson(pCallbackValue, "totalSize");
                        String dataFromJson = ActivityUtil.getDataFromJson(pCallbackValue, "data");
                        // A missing or empty data field, or the literal "[]", is handled as an
                        // empty page.
                        if(StringUtils.isNotEmptyOrStringNull(dataFromJson) && !dataFromJson.equals("[]")) {
                            JSONArray dataArray = ActivityUtil.getJSONArrDataFromJson(pCallbackValue, "data");
                            if (dataArray.length() > 0) {
                                List<ToDoCenterBean.DataBean> dataBeanList = JsonUtils.fromJsonArray2(dataArray, ToDoCenterBean.DataBean.class);
                                onDataSuccess(totalSize, dataBeanList, isRefresh, isLoadMore, isOutSide, isCreateInit);
                            } else {
                                onEmptyDataSuccess(isRefresh, isLoadMore, isOutSide, isCreateInit);
                            }
                        } else {
                            onEmptyDataSuccess(isRefresh, isLoadMore, isOutSide, isCreateInit);
                        }
                    } else {
                        // A response whose code is not SUCCESS, including a null response, goes to
                        // onGetDataError.
                        onGetDataError(isRefresh, isLoadMore, isOutSide, isCreateInit);
                    }
                }
            }, new Callback<Exception>() {
                @Override
                public void onCallback(Exception pCallbackValue) {
                    resetRefreshLayoutStatus(isRefresh, isLoadMore);
                    onNetworkError(isRefresh, isLoadMore, isOutSide, isCreateInit, pCallbackValue);
                }
            }, false, !isRefresh && !isLoadMore && !isCreateInit);
        }
    }

    private void cancelGetOutsideListDataHttpExec() {
        if(null != getOutsideListDataTask && !getOutsideListDataTask.isCancelled()) {
            getOutsideListDataTask.cancel(true);
        }
    }

    private void cancelGetInsideListDataHttpExec() {
        if(null != getInsideListDataTask && !getInsideListDataTask.isCancelled()) {
            getInsideListDataTask.cancel(true);
        }
    }

    /**
     * Re-enables both gestures, then ends only the animation belonging to this call. onDataSuccess
     * and onEmptyDataSuccess run afterwards and may switch load-more off again.
     */
    private void resetRefreshLayoutStatus(boolean isRefresh, boolean isLoadMore) {
        refresh_processcenter_todo.setEnableRefresh(true);
        refresh_processcenter_todo.setEnableLoadMore(true);
        if(isRefresh) {
            refresh_processcenter_todo.finishRefresh();
        } else if(isLoadMore) {
            refresh_processcenter_todo.finishLoadMore();
        }
    }

    /**
     * Applies a non-empty page. Any call that is not a load-more clears the list and resets
     * pageNum to 1, while a load-more appends and advances pageNum. Load-more stays enabled only
     * while fewer rows are held than totalSize. Example with totalSize 45: the first page gives 20
     * rows with load-more on, page 2 brings 40, and page 3 brings 45, where 45 < 45 turns
     * load-more off.
     */
    private void onDataSuccess(long totalSize, List<ToDoCenterBean.DataBean> data, boolean isRefresh, boolean isLoadMore, boolean isOutSide, boolean isCreateInit) {
        if(isRefresh && isLoadMore) {
            return;//只允许下拉刷新和上拉加载中的其中一项执行
        }

        hideEmptyLayout();
        if(isOutSide) {
            // Covers every case except load-more, since the case with both flags true already
            // returned above.
            if (isRefresh || isCreateInit || (!isRefresh && !isLoadMore)) {
                // 首次创建、下拉刷新或重新查询时,就执行清空操作
                normalDatas.clear();
                pageNum = 1;
            } else if (isLoadMore) {
                // 上拉加载更多时,页码加一
                pageNum++;
            }

            normalDatas.addAll(data);
            mAdapter.notifyDataSetChanged();

            // Only a load-more keeps the scroll position; every reset jumps to the first row so
            // the new result starts at the top.
            if (!isLoadMore) { // 就滚动到顶部
                rv_processcenter_todo.scrollToPosition(0);
            }

            refresh_processcenter_todo.setEnableLoadMore(normalDatas.size() < totalSize);
        }
    }

    /**
     * Handles an empty page. A first load, refresh or requery clears the list, resets pageNum and
     * shows the empty hint, while an empty load-more keeps the rows already shown and only
     * disables further load-more.
     */
    private void onEmptyDataSuccess(boolean isRefresh, boolean isLoadMore, boolean isOutSide, boolean isCreateInit) {
        if (isRefresh && isLoadMore) {
            return;//只允许下拉刷新和上拉加载中的其中一项执行
        }

        if(isOutSide) {
            if (isCreateInit || (isRefresh && !isLoadMore) || (!isRefresh && !isLoadMore)) {
                pageNum = 1;
                showEmptyLayout(true);
                normalDatas.clear();
                mAdapter.notifyDataSetChanged();
            } else if (!isRefresh && isLoadMore) {
                // pageNum is left alone here; the next refresh or requery resets it to 1 anyway.
                refresh_processcenter_todo.setEnableLoadMore(false);
            }
        }
    }

    private void onGetDataError(boolean isRefresh, boolean isLoadMore, boolean isOutSide, boolean isCreateInit) {

    }

    private void onNetworkError(boolean isRefresh, boolean isLoadMore, boolean isOutSide, boolean isCreateInit, Exception pCallbackValue) {

    }

    /**
     * Shows the empty-list hint. hideEmptyLayout hides it again and is called at the start of
     * every non-empty result.
     */
    private void showEmptyLayout(boolean isHintNoResult) {
        ll_processcenter_todo_emptylist_hint.setVisibility(View.VISIBLE);
    }

    private void hideEmptyLayout() {
        ll_processcenter_todo_emptylist_hint.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        if (view.getId() == R.id.ll_processcenter_todo_type_menu_sub1) {
            iv_processcenter_todo_type_menu_sub1.animate().setDuration(500).rotation(180).start();
            showPartShadow4(view);
        } else if (view.getId() == R.id.ll_processcenter_todo_type_menu_sub2) {
            iv_processcenter_todo_type_menu_sub2.animate().setDuration(500).rotation(180).start();
            showPartShadow(view);
        } else if (view.getId() == R.id.tv_processcenter_batchopr_reject || view.getId() == R.id.tv_processcenter_batchopr_agree || view.getId() == R.id.tv_processcenter_batchopr_transfer) {

        } else if (view.getId() == R.id.tv_processcenter_batchopr_delete) {

        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void dismissSub1Menu() {
        if(null != subMenuPop1 && subMenuPop1.isShow()) {
            subMenuPop1.dismiss();
        }
    }

    private void showPartShadow4(View view) {
        // subMenuPop1 is built on first open with the allTypesBean current at that moment. Later
        // opens reuse it unless a getAllType response has replaced allTypesBean since then.
        dismissSub1Menu();

        if (null == subMenuPop1 || subMenuPop1Bean != allTypesBean) {
            subMenuPop1Bean = allTypesBean;
            subMenuPop1 = (Custom4PartShadowPopupView) new XPopup.Builder(getContext()).atView(view)
                    .setPopupCallback(new SimpleCallback() {
                        @Override
                        public void onShow(BasePopupView popupView) {
                            super.onShow(popupView);
                        }

                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onDismiss(BasePopupView popupView) {
                            super.onDismiss(popupView);

                            // The popup is read after it closes. An empty value means nothing was
                            // picked, so the header styling and the filter stay as they were and
                            // no query is sent.
                            String tempValue = subMenuPop1.getValue();
                            String tempCode = subMenuPop1.getCode();
                            if(!tempValue.isEmpty()) {
                                ll_processcenter_todo_type_menu_sub1.setBackgroundResource(R.drawable.shape_for_custom_dialog_green);
                                tv_processcenter_todo_type_menu_sub1.setText(tempValue);
                                tv_processcenter_todo_type_menu_sub1.setTextColor(Color.parseColor("#0BE0D7"));
                                iv_processcenter_todo_type_menu_sub1.setImageResource(R.drawable.ic_arrow_drop_down_green);
                                iv_processcenter_todo_type_menu_sub1.animate().setDuration(500).rotation(0).start();

                                // The placeholder all-categories entry maps to an empty type code,
                                // so its code 99999 never reaches the list query.
                                if("全部分类".equals(tempValue)) {
                                    mDocTypeCode = "";
                                } else {
                                    mDocTypeCode = tempCode;
                                }
                                // Requeries from page 1 with the new type filter, but only sends a
                                // request when no rows are selected for batch work.
                                getListData(false, false, batchOprSet.isEmpty(), false);
                            }
                        }
                    })
                    .asCustom(new Custom4PartShadowPopupView(getContext(), allTypesBean));
        }

        subMenuPop1.show();
    }

    /**
     * Creates the date popup only if none exists yet. showPartShadow then assigns a newly built
     * popup to this field on each open.
     */
    private void initSub2Menu() {
        if (null == subMenuPop2) {
            subMenuPop2 = new Custom2PartShadowPopupView(requireActivity());
        }
    }

    @SuppressLint("SetTextI18n")
    private void showPartShadow(View view) {
        initSub2Menu();

        // A fresh popup is built from dateDatas on every open, unlike the type popup, which is
        // reused.
        subMenuPop2 = (Custom2PartShadowPopupView) new XPopup.Builder(getContext()).atView(view)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onShow(BasePopupView popupView) {
                        super.onShow(popupView);
                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        // As with the type popup, an empty value leaves the filter and the header
                        // untouched.
                        String tempValue = subMenuPop2.getValue();
                        if(!tempValue.isEmpty()) {
                            ll_processcenter_todo_type_menu_sub2.setBackgroundResource(R.drawable.shape_for_custom_dialog_green);
                            tv_processcenter_todo_type_menu_sub2.setText(tempValue);
                            tv_processcenter_todo_type_menu_sub2.setTextColor(Color.parseColor("#0BE0D7"));
                            iv_processcenter_todo_type_menu_sub2.setImageResource(R.drawable.ic_arrow_drop_down_green);
                            iv_processcenter_todo_type_menu_sub2.animate().setDuration(500).rotation(0).start();

                            // Each label maps to a month count: choosing the three-month entry
                            // sets mDateMonth to "3" and reloads page 1, and the all entry clears
                            // the filter. A label outside these five restyles the header but sends
                            // no query.
                            if ("全部".equals(tempValue)) {
                                mDateMonth = "";
                                getListData(false, false, batchOprSet.isEmpty(), false);
                            } else if("近一个月".equals(tempValue)) {
                                mDateMonth = "1";
                                getListData(false, false, batchOprSet.isEmpty(), false);
                            } else if("近三个月".equals(tempValue)) {
                                mDateMonth = "3";
                                getListData(false, false, batchOprSet.isEmpty(), false);
                            }else if("近半年".equals(tempValue)) {
                                mDateMonth = "6";
                                getListData(false, false, batchOprSet.isEmpty(), false);
                            } else if("近一年".equals(tempValue)) {
                                mDateMonth = "12";
                                getListData(false, false, batchOprSet.isEmpty(), false);
                            }
                        }
                    }
                })
                .asCustom(new Custom2PartShadowPopupView(getActivity(), dateDatas));
        subMenuPop2.show();
    }

    private void dismissSub2Menu() {
        if (null != subMenuPop2 && subMenuPop2.isShow()) {
            subMenuPop2.dismiss();
        }
    }

    @Override
    public void onDataChangedForBeanId(BaseViewPagerFragment whichFragment, String beanId) {
        getListData(false, false, batchOprSet.isEmpty(), false);
    }

    @Override
    public void onDataChangedForBeanId(BaseActivity activity, String beanId) {

    }

    @Override
    public void onBatchOprTypeSelectedForChildPage(BaseViewPagerFragment whichFragment, Set<String> selectedBatchOprSet) {

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        getListData(false, true, batchOprSet.isEmpty(), false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getListData(true, false, batchOprSet.isEmpty(), false);
    }

    @Override
    public void OnItemClick(int position, ToDoCenterBean.DataBean dataBean) {
        if (0 == dataBean.readStatus) { // 未读时标记为已读
            updateTaskReadStatus(dataBean);
            normalDatas.get(position).setReadStatus(1);
            // A range of one item starting at position, so only this row is rebound.
            mAdapter.notifyItemRangeChanged(position, 1);
        }

        List<ToDoCenterBean.DataBean.CallbackBean> callback = dataBean.getCallback();
        for(int j = 0; callback != null && j < callback.size(); j++) {
            ToDoCenterBean.DataBean.CallbackBean callbackBean = callback.get(j);
            String type = callbackBean.getType();
            final String url = callbackBean.getUrl();
            if("forward".equals(type)) {
                // Records a tracking event with the stored work code and the row's system code,
                // document type and number before the detail page is opened.
                TrackDelegate.gioTrackBacklogH5Detail(WeaverApplication.mPref.getString("workcode",""), dataBean.getSystemCode(), dataBean.getDocTypeCode(), dataBean.getDocNo());

                cancelH5TokenHttpExec();
                h5TokenTask = EMobileTask.doAsync(getContext(), "", "", new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        String token = RemoteApi.getProcessCenterSilentApprovalToken(getContext());
                        if(url.contains("?")) {
                            return url + "&tx_token=" + token;
                        } else {
                            return url + "?tx_token=" + token;
                        }
                    }
                }, new Callback<String>() {
                    @Override
                    public void onCallback(String pCallbackValue) {
                        // An empty result means no URL was built, so no page is launched.
                        if (!TextUtils.isEmpty(pCallbackValue)) {
                            h5DetailLauncher.launch(ProcessCenterDetailWebViewActivity.ProcessCenterDetailWebViewActivity_ResultContract.createProcessCenterDetailInitData(menu,
                                    pCallbackValue, "详情", "已办", dataBean.getDocNo(), dataBean.getInstanceCode(), dataBean.getDocAuth(), dataBean.getDocAuthName(), dataBean.getDocTime(), dataBean.getDocTypeName()));
                        }
                    }
                }, new Callback<Exception>() {
                    @Override
                    public void onCallback(Exception pCallbackValue) {
                        LogUtils.e("ValteNor", "打开失败" + url + "->失败 pCallbackValue.toString() ==> " + pCallbackValue.toString());
                    }
                }, false, true);
                // Stops after the first forward callback, so at most one detail page opens per
                // tap.
                break;
            }
        }
    }

    //详情页结果回调
    private final ActivityResultLauncher<Map<String, Object>> h5DetailLauncher = registerForActivityResult(new ProcessCenterDetailWebViewActivity.ProcessCenterDetailWebViewActivity_ResultContract(),
            new ActivityResultCallback<String>() {
                @Override
                public void onActivityResult(String changeItemId) {
                    if (!TextUtils.isEmpty(changeItemId)) {
                    }
                }
            });

    private void cancelH5TokenHttpExec() {
        if (null != h5TokenTask && !h5TokenTask.isCancelled()) {
            h5TokenTask.cancel(true);
        }
    }

    private void updateTaskReadStatus(ToDoCenterBean.DataBean dataBean) {
        // Only the latest mark-read request is kept in the field. Earlier ones still run to the end.
        updateReadedTask = EMobileTask.doAsync(getContext(), "", "", new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                String pUrl = WeaverUtil.getAuthUrl(getContext(), "/api/workflow/workflowBatchOperation/updateTaskReadStatus");

                // The server identifies the row by instance code, document number and sub-number.
                // The response is ignored and a failure is only logged, so the row stays marked
                // read on screen either way.
                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("instanceCode", dataBean.getInstanceCode());
                paramsMap.put("docNo", dataBean.getDocNo());
                paramsMap.put("docSubNo", dataBean.getDocSubNo());

                OkHttpHelper okh = OkHttpHelper.getInstance(getActivity());
                return okh.postJsonAndGetJson(pUrl, paramsMap);
            }
        }, new Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject pCallbackValue) {

            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception pCallbackValue) {
                LogUtils.e("ValteNor", "待办已读接口 pCallbackValue.toString() ==> " + pCallbackValue.toString());
            }
        });
    }

    private void cancelUpdateReadedHttpExec() {
        if(null != updateReadedTask && !updateReadedTask.isCancelled()) {
            updateReadedTask.cancel(true);
        }
    }

    /**
     * @param oprFlag 拒绝、同意、删除
     */
    @Override
    public void onItemQuickActionClick(int positionOfList, ToDoCenterBean.DataBean dataBean, String oprFlag) {
        switch(oprFlag) {
            case "delete":
                outsideQuickRejectOrAgreeOrDelete(positionOfList, dataBean, oprFlag);
                break;
        }
    }

    /**
     * For delete, any dialog already open is dismissed, and a new one bound to this row replaces
     * it in the field.
     */
    private void outsideQuickRejectOrAgreeOrDelete(int positionOfList, ToDoCenterBean.DataBean dataBean, String oprFlag) {
        switch (oprFlag) {
            case "reject":
                break;
            case "agree":
                break;
            case "delete":
                dismissDeleteApprovalConfirmDialog();
                deleteApprovalConfirmDialog = new DeleteApprovalConfirmDialog(getContext(), positionOfList, dataBean, oprFlag);
                deleteApprovalConfirmDialog.show();
                break;
        }

    }

    private void dismissDeleteApprovalConfirmDialog() {
        if(deleteApprovalConfirmDialog != null && deleteApprovalConfirmDialog.isShowing()) {
            deleteApprovalConfirmDialog.dismiss();
        }
    }

    /**
     * Deletes one completed item through the first callback of type handle. The URL gets status=2
     * and a freshly fetched token, so handle?id=9 becomes handle?id=9&status=2&tx_token=T. A
     * SUCCESS code reloads page 1 and shows a success toast, any other code shows a failure toast,
     * and a null response shows nothing. A row whose callback list has no handle entry gets the
     * failure toast without a request, and a null or empty list does nothing.
     */
    private void doSilentApprovalSingle(final int position, final ToDoCenterBean.DataBean dataBean, final String oprFlag, final String confrimMessage) {
        List<ToDoCenterBean.DataBean.CallbackBean> callbackBeanList = dataBean.getCallback();
        if(callbackBeanList != null && !callbackBeanList.isEmpty()) {
            switch(oprFlag) {
                case "delete":
                    for(int j = 0; j < callbackBeanList.size(); j++) {
                        ToDoCenterBean.DataBean.CallbackBean callbackBean = callbackBeanList.get(j);
                        String type = callbackBean.getType();
                        final String url = callbackBean.getUrl();
                        if("handle".equals(type)) {
                            // Cancels an earlier delete that is still in flight before starting
                            // this one.
                            cancelSilentApprovalHttpExec();
                            silentApprovalTask = EMobileTask.doAsync(getContext(), "", "已办删除中", new Callable<JSONObject>() {
                                @Override
                                public JSONObject call() throws Exception {
                                    String token = RemoteApi.getProcessCenterSilentApprovalToken(getContext());
                                    String url1;
                                    if(url.contains("?")) {
                                        url1 = url + "&status=" + 2 + "&tx_token=" + token;
                                    } else {
                                        url1 = url + "?status=" + 2 + "&tx_token=" + token;
                                    }

                                    // 仅同意或拒绝时附带审批意见
                                    boolean isAgreeOrReject = false;
                                    if(isAgreeOrReject) {
                                        url1 = url1 + "&remark=" + confrimMessage;
                                    }

                                    OkHttpHelper okh = OkHttpHelper.getInstance(getContext());
                                    return okh.getAndGetJson(url1);
                                }
                            }, new Callback<JSONObject>() {
                                @Override
                                public void onCallback(JSONObject pCallbackValue) {
                                    if (pCallbackValue != null) {
                                        String pCode = ActivityUtil.getDataFromJson(pCallbackValue, "code");
                                        if (pCode.equals("SUCCESS")) {
                                            try {
                                                // The reload forces isOutSide true, so it runs even
                                                // when rows are selected for batch work.
                                                getListData(false, false, true, false);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            Toast.makeText(getContext(), (true ? "已办删除" : "已办审批") + "成功", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(getContext(), (true ? "已办删除" : "已办审批") + "失败\n" + (true ? "请稍后单独删除～" : "请进入详情页进行审批～"), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }, new Callback<Exception>() {
                                @Override
                                public void onCallback(Exception pCallbackValue) {
                                    Toast.makeText(getContext(), (true ? "已办删除" : "已办审批") + "失败，请稍后再试！", Toast.LENGTH_SHORT).show();

                                    LogUtils.e("ValteNor", "doSilentApproval " + (2 == 0 ? "拒绝" : 2 == 1 ? "同意" : "删除") + "->失败 pCallbackValue.toString() ==> " + pCallbackValue.toString());
                                }
                            }, false, true);
                            // Returns after starting the request, so the fallback failure toast
                            // below fires only when no handle callback exists.
                            return;
                        }
                    }

                    Toast.makeText(getContext(), "已办删除失败\n请稍后单独删除～", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    }

    private void cancelSilentApprovalHttpExec() {
        if(null != silentApprovalTask && !silentApprovalTask.isCancelled()) {
            silentApprovalTask.cancel(true);
        }
    }

    @Override
    public void onItemSelectedCountChange(int count) {

    }

    @Override
    public void onItemWantToSelectExceedingMax() {

    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.valtenor.fragment.processcenter.CompletedTableFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.valtenor.fragment.processcenter.CompletedTableFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.valtenor.fragment.processcenter.CompletedTableFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.valtenor.fragment.processcenter.CompletedTableFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * singleOrMultiFlag 为 0 时按单条删除处理
     */
    @SuppressLint("SetTextI18n")
    public class DeleteApprovalConfirmDialog extends Dialog {
        private Context context;
        private int position, singleOrMultiFlag = 0;
        private ToDoCenterBean.DataBean dataBean;
        private String oprFlag;

        public DeleteApprovalConfirmDialog(@NonNull Context context, int position, ToDoCenterBean.DataBean dataBean,
            String oprFlag) {
            super(context, R.style.LibraryDemo_ProcessCenter_Approval_Confirm_Dialog);
            this.context = context;
            this.position = position;
            this.dataBean = dataBean;
            this.oprFlag = oprFlag;
            initViewAndEvent();
        }

        private void initViewAndEvent() {
            View rootView = LayoutInflater.from(context).inflate(R.layout.layout_processcenter_delete_approval_dialog, null);

            // Width comes from the dp_295 dimension resource, and the height wraps the content.
            setContentView(rootView, new ViewGroup.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.dp_295), ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView tv_delete_approval_hint = rootView.findViewById(R.id.tv_delete_approval_hint);
            tv_delete_approval_hint.setText("删除后已办将不在列表里显示，确认删除吗？");
            TextView tv_delete_approval_cancel = rootView.findViewById(R.id.tv_delete_approval_cancel);
            TextView tv_delete_approval_confirm = rootView.findViewById(R.id.tv_delete_approval_confirm);

            tv_delete_approval_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            tv_delete_approval_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // The dialog closes before the request starts, and the outcome is then
                    // reported through doSilentApprovalSingle's toasts.
                    dismiss();
                    //单条删除
                    if(0 == singleOrMultiFlag) {
                        // An analytics event is recorded for every confirmed single delete.
                        GrowingIO.getInstance().track("feature_name_backlog_delete");

                        // The message argument is null; the delete URL built in
                        // doSilentApprovalSingle does not include it.
                        doSilentApprovalSingle(position, dataBean, oprFlag, null);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            // Touching outside does not close the dialog. The cancel button does, and the back key
            // still can because setCancelable is left at its default.
            setCanceledOnTouchOutside(false);
        }
    }
}
