/*
 * Shows a paged list of pending approval items that switches between a normal list and a
 * batch-operation list, chosen by whether batchOprSet is empty. getListData posts the current
 * filters to one of two endpoints: the category code from the first popup and the sort direction
 * from the second. onDataSuccess or onEmptyDataSuccess then merges the reply into normalDatas or
 * batchOprDatas, which the adapter renders. Item taps open a token-signed detail page, and quick
 * actions and the batch bar go through confirmation dialogs into doSilentApprovalSingle or
 * doBatchApproval. Each request task is kept in a field so onDestroyView can cancel it, and
 * results reach the parent through the child-level listener.
 */
package com.valtenor.fragment.processcenter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.valtenor.activity.processcenter.ProcessCenterTransferorSelectActivity;
import com.valtenor.adapter.processcenter.ProcessCenterListAdapter;
import com.valtenor.api.processcenter.RemoteApi;
import com.valtenor.bean.ToDoCenterAllTypesBean;
import com.valtenor.bean.processcenter.ToDoCenterBean;
import com.valtenor.event.processcenter.EventTodoCountBottomTabRefresh;
import com.valtenor.event.processcenter.EventTodoCountTagRefresh;
import com.valtenor.featureinterface.processcenter.On_ProcessCenter_ChildLevel_Event_Listener;
import com.valtenor.featureinterface.processcenter.On_ProcessCenter_ParentLevel_Event_Listener;
import com.valtenor.saic.utils.JsonUtils;
import com.valtenor.view.XLinearLayoutManager;
import com.valtenor.view.custom.Custom4PartShadowPopupView;
import com.valtenor.view.custom.CustomPartShadowPopupView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.Menu;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Acts as its own click, refresh, load-more and adapter listener. The parent drives it through
 * onBatchOprTypeSelectedForChildPage and onDataChangedForBeanId, and it reports back through
 * On_ProcessCenter_ChildLevel_Event_Listener on the parent fragment or, failing that, the
 * activity.
 */
public class TodoTableFragment extends BaseViewPagerFragment implements View.OnClickListener,
        On_ProcessCenter_ParentLevel_Event_Listener, OnRefreshListener, OnLoadMoreListener,
        ProcessCenterListAdapter.OnItemClickListener, ProcessCenterListAdapter.OnItemQuickActionClickListener,
        ProcessCenterListAdapter.OnItemMultiSelectChangeListener {

    public NBSTraceUnit _nbs_trace;

    private SmartRefreshLayout refresh_processcenter_todo;
    private RecyclerView rv_processcenter_todo;
    private LinearLayout ll_processcenter_todo_emptylist_hint, ll_processcenter_todo_type_menu_sub1, ll_processcenter_todo_type_menu_sub2;
    private ImageView iv_processcenter_todo_type_menu_sub1, iv_processcenter_todo_type_menu_sub2;
    private TextView tv_processcenter_todo_emptylist_hint, tv_processcenter_todo_type_menu_sub1, tv_processcenter_todo_type_menu_sub2;
    /**
     * Bottom bar holding the selection counter and three button groups. showBatchOprBtns decides
     * which group is visible for the current batch mode, and hideBatchOprBtns hides the whole bar.
     */
    private RelativeLayout rl_batch_opr;
    private TextView tv_multi_select_size, tv_processcenter_batchopr_reject, tv_processcenter_batchopr_agree,
            tv_processcenter_batchopr_transfer, tv_processcenter_batchopr_delete;
    private LinearLayout ll_processcenter_batchopr_reject_and_agree, ll_processcenter_batchopr_transfer, ll_processcenter_batchopr_delete;

    /**
     * Category popup. subMenuPop1Types records which allTypesBean instance the popup was built
     * from, so showPartShadow4 can tell by reference whether a newer category list has arrived
     * since.
     */
    private Custom4PartShadowPopupView subMenuPop1;
    private ToDoCenterAllTypesBean subMenuPop1Types;
    /**
     * Sort-order popup, created once by initSub2Menu and reused each time showPartShadow opens it.
     */
    private CustomPartShadowPopupView subMenuPop2;

    /**
     * normalDatas backs the normal mode and batchOprDatas the batch mode. The same list objects
     * are handed to the adapter in initData, so this class only clears and appends them in place
     * and then calls notifyDataSetChanged.
     */
    private List<ToDoCenterBean.DataBean> normalDatas, batchOprDatas;
    /**
     * Operation types chosen by the parent for batch mode, such as reject, agree, transfer or
     * delete. Empty means normal mode, so every reload passes batchOprSet.isEmpty() as isOutSide.
     * It is also joined into the batch query and handed to the parent when batch mode ends.
     */
    private Set<String> batchOprSet;
    private Menu menu;
    private ProcessCenterListAdapter mAdapter;
    /**
     * One field per request kind, so starting a request of that kind can cancel the previous one
     * and onDestroyView can cancel whatever is still pending.
     */
    private AsyncTask<Void, Void, JSONObject> getOutsideListDataTask, getInsideListDataTask, getAllTypeTask, silentApprovalTask, updateReadedTask, batchApprovalTask;
    private AsyncTask<Void, Void, String> h5TokenTask;
    /**
     * At most one dialog of each kind is tracked; opening a new one first dismisses the tracked
     * one if it is showing.
     */
    private RefuseOrAgreeApprovalOpinionsDialog refuseOrAgreeApprovalOpinionsDialog;
    private DeleteApprovalConfirmDialog deleteApprovalConfirmDialog;

    /**
     * Parsed category tree, null until a getAllType reply with code SUCCESS and an empty errorCode
     * arrives. Each such reply creates a new instance, which is what makes showPartShadow4 rebuild
     * its popup.
     */
    private ToDoCenterAllTypesBean allTypesBean;

    public TodoTableFragment() {
    }

    /**
     * Page number of the normal list most recently loaded. A load-more request asks for pageNum +
     * 1 and a successful load-more reply increments it, so after pages 1 to 3 the next request
     * asks for page 4.
     */
    private long pageNum = 1; // 页码
    /**
     * Cursor for the batch list, taken from the reply's extra field. A load-more request sends
     * endNum + 1, so extra = 40 leads to endNum 41 in the next request. It is reset to -1 when a
     * non-load-more reply is empty.
     */
    private long endNum = -1; // 截止编号
    /**
     * Also the cap on batch selection shown by setMultiSize.
     */
    private final int REQUEST_PAGE_SIZE = 20; // 每页20个

    private String mRule = "DESC";//最新到达优先DESC/最久等待优先ASC，默认DESC
    private String mDocTypeCode = "";//流程类型编码，默认“全部分类”（传空字符串）

    /**
     * Handles the result of the transferee selection screen. A null bundle changes nothing.
     * Otherwise the normal list is emptied and the parent is asked to refresh, and
     * transferDataMode 1 additionally ends batch mode first.
     */
    private final ActivityResultLauncher<Bundle> transferlauncher = registerForActivityResult(new ProcessCenterTransferorSelectActivity.ProcessCenterTransferorSelectActivity_ResultContract(),
            new ActivityResultCallback<Bundle>() {
                @Override
                public void onActivityResult(Bundle bundle) {
                    if (bundle != null) {
                        int transferDataMode = bundle.getInt("transferDataMode", 0);
                        if (transferDataMode == 1) {
                            // The parent receives the very set object before it is cleared, so any
                            // copy the parent needs must be taken inside
                            // onChildListExitBatchOprEdit.
                            if (!batchOprSet.isEmpty()) {
                                // Same lookup order as notifyParentForSingleDataChanged: the
                                // parent fragment if it implements the listener, otherwise the
                                // activity, otherwise nobody is told.
                                if (getParentFragment() != null && (getParentFragment() instanceof On_ProcessCenter_ChildLevel_Event_Listener)) {
                                    ((On_ProcessCenter_ChildLevel_Event_Listener) getParentFragment()).onChildListExitBatchOprEdit(indexForChild, TodoTableFragment.this, batchOprSet);
                                } else if (getActivity() != null && (getActivity() instanceof On_ProcessCenter_ChildLevel_Event_Listener)) {
                                    ((On_ProcessCenter_ChildLevel_Event_Listener) getActivity()).onChildListExitBatchOprEdit(indexForChild, TodoTableFragment.this, batchOprSet);
                                }
                                batchOprSet.clear();
                            }
                            hideBatchOprBtns();
                        }
                        // The list is only emptied here; reloading it is left to the parent's
                        // reaction to the null bean id passed below.
                        normalDatas.clear();
                        mAdapter.notifyDataSetChanged();
                        TodoTableFragment.this.notifyParentForSingleDataChanged(null);
                    }
                }
            });

    /**
     * The detail page reports a document number when it changed something; an empty or null result
     * means nothing changed, and the parent is not notified.
     */
    private final ActivityResultLauncher<Map<String, Object>> h5DetailLauncher = registerForActivityResult(new ProcessCenterDetailWebViewActivity.ProcessCenterDetailWebViewActivity_ResultContract(),
            new ActivityResultCallback<String>() {
                @Override
                public void onActivityResult(String doNo) {
                    if (!TextUtils.isEmpty(doNo)) {
                        TodoTableFragment.this.notifyParentForSingleDataChanged(doNo);
                    }
                }
            });

    /**
     * Packs the arguments that initStyle reads back. With a null menu the key is not written, so
     * menu stays null in the fragment.
     */
    public static TodoTableFragment newInstance(int indexForChild, Menu menu) {
        Bundle args = new Bundle();
        args.putInt("indexForChild", indexForChild);
        if (menu != null) {
            args.putSerializable("menu", menu);
        }
        TodoTableFragment fragment = new TodoTableFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The tracing begin and end calls bracket the inflation so its time is measured; findView
        // does the real work.
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.valtenor.fragment.processcenter.TodoTableFragment", container);
        View view = findView(inflater, container, savedInstanceState);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.valtenor.fragment.processcenter.TodoTableFragment");
        return view;
    }

    private View findView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's XML layout attributes are not applied until the
        // fragment manager attaches the view.
        View view = inflater.inflate(R.layout.fragment_processcenter_todo, null);
        //待办工作列表
        refresh_processcenter_todo = (SmartRefreshLayout) view.findViewById(R.id.refresh_processcenter_todo);
        rv_processcenter_todo = (RecyclerView) view.findViewById(R.id.rv_processcenter_todo);
        //空列表
        ll_processcenter_todo_emptylist_hint = (LinearLayout) view.findViewById(R.id.ll_processcenter_todo_emptylist_hint);
        tv_processcenter_todo_emptylist_hint = (TextView) view.findViewById(R.id.tv_processcenter_todo_emptylist_hint);
        //顶部子菜单
        ll_processcenter_todo_type_menu_sub1 = (LinearLayout) view.findViewById(R.id.ll_processcenter_todo_type_menu_sub1);
        ll_processcenter_todo_type_menu_sub2 = (LinearLayout) view.findViewById(R.id.ll_processcenter_todo_type_menu_sub2);
        tv_processcenter_todo_type_menu_sub1 = (TextView) view.findViewById(R.id.tv_processcenter_todo_type_menu_sub1);
        iv_processcenter_todo_type_menu_sub1 = (ImageView) view.findViewById(R.id.iv_processcenter_todo_type_menu_sub1);
        tv_processcenter_todo_type_menu_sub2 = (TextView) view.findViewById(R.id.tv_processcenter_todo_type_menu_sub2);
        iv_processcenter_todo_type_menu_sub2 = (ImageView) view.findViewById(R.id.iv_processcenter_todo_type_menu_sub2);
        //底部批量操作按钮
        rl_batch_opr = (RelativeLayout) view.findViewById(R.id.rl_batch_opr);
        tv_multi_select_size = (TextView) view.findViewById(R.id.tv_multi_select_size);
        ll_processcenter_batchopr_reject_and_agree = (LinearLayout) view.findViewById(R.id.ll_processcenter_batchopr_reject_and_agree);
        ll_processcenter_batchopr_transfer = (LinearLayout) view.findViewById(R.id.ll_processcenter_batchopr_transfer);
        ll_processcenter_batchopr_delete = (LinearLayout) view.findViewById(R.id.ll_processcenter_batchopr_delete);
        tv_processcenter_batchopr_reject = (TextView) view.findViewById(R.id.tv_processcenter_batchopr_reject);
        tv_processcenter_batchopr_agree = (TextView) view.findViewById(R.id.tv_processcenter_batchopr_agree);
        tv_processcenter_batchopr_transfer = (TextView) view.findViewById(R.id.tv_processcenter_batchopr_transfer);
        tv_processcenter_batchopr_delete = (TextView) view.findViewById(R.id.tv_processcenter_batchopr_delete);
        return view;
    }

    /**
     * Order matters. initStyle reads the arguments and sets up the views, initData creates the
     * lists and the adapter, initEvent registers listeners on that adapter, and lazyLoadData
     * starts requests whose callbacks write into those lists.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initStyle();
        initData();
        initEvent();
        lazyLoadData();
    }

    /**
     * Cancels every stored request task and closes both dialogs and both popups before the view
     * hierarchy is torn down. Callbacks of these tasks touch views and lists that belong to this
     * view.
     */
    @Override
    public void onDestroyView() {
        cancelGetAllTypeHttpExec();
        cancelGetOutsideListDataHttpExec();
        cancelGetInsideListDataHttpExec();
        cancelUpdateReadedHttpExec();
        cancelSilentApprovalHttpExec();
        cancelBatchApprovalHttpExec();
        cancelH5TokenHttpExec();
        dismissDeleteApprovalConfirmDialog();
        dismissRefuseOrAgreeApprovalOpinionsDialog();
        dismissSub1Menu();
        dismissSub2Menu();
        super.onDestroyView();
    }

    /**
     * indexForChild read here is what every parent notification carries to identify this page.
     */
    private void initStyle() {
        if (getArguments() != null) {
            if (getArguments().containsKey("indexForChild")) {
                indexForChild = getArguments().getInt("indexForChild");
            }
            if (getArguments().containsKey("menu")) {
                menu = (Menu) getArguments().getSerializable("menu");
            }
        }
        // Refresh and load-more are both enabled here. Load-more is later switched off by
        // onDataSuccess or onEmptyDataSuccess when no further page is expected, and back on by
        // resetRefreshLayoutStatus.
        refresh_processcenter_todo.setRefreshHeader(new ClassicsHeader(getActivity()));
        refresh_processcenter_todo.setRefreshFooter(new ClassicsFooter(getActivity()));
        refresh_processcenter_todo.setEnableRefresh(true);
        refresh_processcenter_todo.setEnableLoadMore(true);
        refresh_processcenter_todo.setEnableAutoLoadMore(true);
        refresh_processcenter_todo.setEnableNestedScroll(true);
        ((SimpleItemAnimator) rv_processcenter_todo.getItemAnimator()).setSupportsChangeAnimations(false);
        // A synthetic ACTION_CANCEL touch stops a fling that is still settling before the layout
        // manager is set.
        if (rv_processcenter_todo.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
            rv_processcenter_todo.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
        }
        rv_processcenter_todo.setLayoutManager(new XLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        rv_processcenter_todo.setHasFixedSize(false);
        rv_processcenter_todo.setItemAnimator(new DefaultItemAnimator());
        // Keeps up to 200 off-screen item views instead of rebinding them when the user scrolls
        // back.
        rv_processcenter_todo.setItemViewCacheSize(200);
        rv_processcenter_todo.setDrawingCacheEnabled(true);
        rv_processcenter_todo.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
    }

    /**
     * The adapter receives both data lists and batchOprSet. Stable ids are requested, so the
     * adapter must supply a stable id per item.
     */
    private void initData() {
        normalDatas = new ArrayList<>();
        batchOprDatas = new ArrayList<>();
        batchOprSet = new HashSet<>();
        mAdapter = new ProcessCenterListAdapter(getContext(), normalDatas, batchOprDatas, batchOprSet);
        mAdapter.setHasStableIds(true);
        rv_processcenter_todo.setAdapter(mAdapter);
    }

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
     * The category request and the first normal-list request run at the same time. isCreateInit =
     * true makes an empty first reply show the empty layout and reset paging.
     */
    private void lazyLoadData() {
        //获取所有流程类型集合
        getAllType();
        getListData(false, false, true, true);
    }

    /**
     * Fetches the category tree used by the first popup. A failed request is only logged and
     * allTypesBean stays null, so showPartShadow4 requests it again on the next tap.
     */
    private void getAllType() {
        cancelGetAllTypeHttpExec();
        getAllTypeTask = EMobileTask.doAsync(getContext(), "", "", new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                String url = WeaverUtil.getAuthUrl(getActivity(), "/api/workflow/workflowBatchOperation/queryDocModule");
                OkHttpHelper okHttpHelper = OkHttpHelper.getInstance(getActivity());
                return okHttpHelper.getAndGetJson(url);
            }
        }, new Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject pCallbackValue) {
                if (pCallbackValue != null) {
                    String code = ActivityUtil.getDataFromJson(pCallbackValue, "code");
                    String errorCode = ActivityUtil.getDataFromJson(pCallbackValue, "errorCode");
                    // A reply counts only when code is exactly SUCCESS and errorCode is empty; any
                    // other reply leaves the previous allTypesBean in place.
                    if ("SUCCESS".equals(code) && StringUtils.isEmpty(errorCode) && StringUtils.isNotEmpty(code)) {
                        List<ToDoCenterAllTypesBean.DataBean> listDataBeanTemp = new ArrayList<>();
                        allTypesBean = new ToDoCenterAllTypesBean();
                        JSONObject errMsg = ActivityUtil.getJSONFromJson(pCallbackValue, "errMsg");
                        JSONArray data = ActivityUtil.getJSONArrDataFromJson(pCallbackValue, "data");
                        List<ToDoCenterAllTypesBean.DataBean.DocTypesBean> docTypesBeanAllList = new ArrayList<>();
                        try {
                            // Example: groups [全部 with no types, A with a1 and a2, B with no
                            // types]. Index 0 adds a synthetic 99999 type to the shared all-types
                            // list, and the 全部 group is appended holding that list. Index 1 adds
                            // a1 and a2 to A and to the shared list. Index 2 appends B with null
                            // types. Result: 全部 {99999, a1, a2}, A {a1, a2}, B (null).
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject itemData = data.getJSONObject(i);
                                ToDoCenterAllTypesBean.DataBean dataBean = new ToDoCenterAllTypesBean.DataBean();
                                String name = ActivityUtil.getDataFromJson(itemData, "name");
                                String icon = ActivityUtil.getDataFromJson(itemData, "icon");
                                JSONArray docTypes = ActivityUtil.getJSONArrDataFromJson(itemData, "docTypes");
                                List<ToDoCenterAllTypesBean.DataBean.DocTypesBean> docTypesBeanList = new ArrayList<>();
                                // A group with its own types keeps them, and each type's outId
                                // records the index of the group it came from.
                                if (docTypes.length() != 0 && !"".equals(NBSJSONArrayInstrumentation.toString(docTypes))) {
                                    for (int j = 0; j < docTypes.length(); j++) {
                                        ToDoCenterAllTypesBean.DataBean.DocTypesBean docTypesBean = new ToDoCenterAllTypesBean.DataBean.DocTypesBean();
                                        JSONObject docTypesItemData = docTypes.getJSONObject(j);
                                        String docTypesItemCode = ActivityUtil.getDataFromJson(docTypesItemData, "code");
                                        String docTypesItemName = ActivityUtil.getDataFromJson(docTypesItemData, "name");
                                        docTypesBean.outId = i;
                                        docTypesBean.code = docTypesItemCode;
                                        docTypesBean.name = docTypesItemName;
                                        docTypesBeanList.add(docTypesBean);
                                        docTypesBeanAllList.add(docTypesBean);
                                    }
                                    dataBean.id = i;
                                    dataBean.name = name;
                                    dataBean.icon = icon;
                                    dataBean.docTypes = docTypesBeanList;
                                    listDataBeanTemp.add(dataBean);
                                } else if ("全部".equals(name)) {
                                    ToDoCenterAllTypesBean.DataBean.DocTypesBean docTypesBean = new ToDoCenterAllTypesBean.DataBean.DocTypesBean();
                                    docTypesBean.outId = i;
                                    docTypesBean.code = "99999";
                                    docTypesBean.name = "全部分类";
                                    docTypesBeanList.add(docTypesBean);
                                    docTypesBeanAllList.add(docTypesBean);
                                } else {
                                    dataBean.id = i;
                                    dataBean.name = name;
                                    dataBean.icon = icon;
                                    dataBean.docTypes = null;
                                    listDataBeanTemp.add(dataBean);
                                }
                                // The 全部 group is given the shared list of every type, the same
                                // object that later groups keep appending to. Because of that,
                                // types of groups after it also appear under it.
                                if ("全部".equals(name)) {
                                    dataBean.id = i;
                                    dataBean.name = name;
                                    dataBean.icon = icon;
                                    dataBean.docTypes = docTypesBeanAllList;
                                    // When 全部 has its own types, the first branch already appended
                                    // it, and this reference check prevents a second copy.
                                    if (listDataBeanTemp.isEmpty() || listDataBeanTemp.get(listDataBeanTemp.size() - 1) != dataBean) {
                                        listDataBeanTemp.add(dataBean);
                                    }
                                }
                            }
                            allTypesBean.setData(listDataBeanTemp);
                            allTypesBean.setCode(code);

                            Gson gson = new Gson();
                            // The errMsg object is mapped to its bean with Gson. Any exception in
                            // this block is printed, and the data and code set before it remain on
                            // allTypesBean.
                            ToDoCenterAllTypesBean.ErrMsgBean errMsgBean = NBSGsonInstrumentation.fromJson(gson, NBSJSONObjectInstrumentation.toString(errMsg), ToDoCenterAllTypesBean.ErrMsgBean.class);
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
                LogUtils.e("TodoTable", "流程类型接口 pCallbackValue.toString() ==> " + pCallbackValue.toString());
            }
        }, false, false);
    }

    /**
     * cancel(true) asks AsyncTask to interrupt the running call; the field keeps the cancelled
     * task until the next request replaces it.
     */
    private void cancelGetAllTypeHttpExec() {
        if (getAllTypeTask != null && !getAllTypeTask.isCancelled()) {
            getAllTypeTask.cancel(true);
        }
    }

    /**
     * Loads the list for one mode. isOutSide chooses normal paging or the batch cursor; isRefresh
     * and isLoadMore name the gesture that started the load; isCreateInit marks the first load. A
     * new call cancels both list tasks, so only the latest list request delivers a result.
     */
    private void getListData(final boolean isRefresh, final boolean isLoadMore, final boolean isOutSide, final boolean isCreateInit) {
        cancelGetOutsideListDataHttpExec();
        cancelGetInsideListDataHttpExec();
        // Any pull-to-refresh or load-more animation still running is ended, because the request
        // that started it has just been cancelled.
        if (refresh_processcenter_todo.isRefreshing()) {
            refresh_processcenter_todo.finishRefresh();
        }
        if (!refresh_processcenter_todo.isLoadmoreFinished()) {
            refresh_processcenter_todo.finishLoadMore();
        }
        if (isOutSide) {
            // The last argument passed to doAsync here is true only for a plain reload, meaning
            // neither a gesture nor the first load.
            getOutsideListDataTask = EMobileTask.doAsync(getActivity(), "", "", new Callable<JSONObject>() {
                @Override
                public JSONObject call() throws Exception {
                    // Refresh and load-more together are rejected inside the background call, so
                    // the error reaches the exception callback and onNetworkError.
                    if (isRefresh && isLoadMore) {
                        throw new Exception("参数错误，业务上禁止同时进行下拉刷新和上拉加载");
                    }
                    String url = WeaverUtil.getAuthUrl(getActivity(), "/api/workflow/workflowBatchOperation/query");
                    //设置接口所需参数
                    Map<String, Object> params = new HashMap<>();
                    // A refresh and a plain reload both start from page 1; only load-more asks for
                    // the page after pageNum.
                    if (isRefresh && !isLoadMore) {
                        params.put("page", 1);
                    } else if (!isRefresh && isLoadMore) {
                        params.put("page", pageNum + 1);
                    } else if (!isRefresh && !isLoadMore) {
                        params.put("page", 1);
                    }
                    params.put("limit", REQUEST_PAGE_SIZE);
                    params.put("keyWord", "");
                    params.put("docModule", "");
                    params.put("docTypeCode", mDocTypeCode);
                    params.put("docStatus", 1);
                    params.put("type", 0);
                    params.put("direction", mRule);
                    OkHttpHelper okHttpHelper = OkHttpHelper.getInstance(getActivity());
                    return okHttpHelper.postJsonAndGetJson(url, params);
                }
            }, new Callback<JSONObject>() {
                @Override
                public void onCallback(JSONObject pCallbackValue) {
                    resetRefreshLayoutStatus(isRefresh, isLoadMore);
                    // Only code SUCCESS counts as a reply with data. The total count is posted as
                    // sticky events even when the page itself is empty, so the tab badges follow
                    // the server total.
                    if (pCallbackValue != null && "SUCCESS".equals(ActivityUtil.getDataFromJson(pCallbackValue, "code"))) {
                        int totalSize = ActivityUtil.getIntegerDataFromJson(pCallbackValue, "totalSize");
                        EventBus.getDefault().postSticky(new EventTodoCountTagRefresh(totalSize));
                        EventBus.getDefault().postSticky(new EventTodoCountBottomTabRefresh());
                        String data = ActivityUtil.getDataFromJson(pCallbackValue, "data");
                        // The data field is first checked as text, rejecting empty, null-text and
                        // "[]", and then parsed as an array whose length is checked again before
                        // conversion.
                        if (StringUtils.isNotEmptyOrStringNull(data) && !data.equals("[]")) {
                            JSONArray jsonArrDataFromJson = ActivityUtil.getJSONArrDataFromJson(pCallbackValue, "data");
                            if (jsonArrDataFromJson.length() > 0) {
                                List<ToDoCenterBean.DataBean> listData = JsonUtils.fromJsonArray2(jsonArrDataFromJson, ToDoCenterBean.DataBean.class);
                                onDataSuccess(totalSize, listData, isRefresh, isLoadMore, isOutSide, isCreateInit);
                            } else {
                                onEmptyDataSuccess(isRefresh, isLoadMore, isOutSide, isCreateInit);
                            }
                        } else {
                            onEmptyDataSuccess(isRefresh, isLoadMore, isOutSide, isCreateInit);
                        }
                    } else {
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
        } else {
            // The batch list is paged by cursor, not page number: load-more sends endNum + 1, and
            // refresh or plain reload send no cursor, so the server starts from the beginning.
            getInsideListDataTask = EMobileTask.doAsync(getActivity(), "", "", new Callable<JSONObject>() {
                @Override
                public JSONObject call() throws Exception {
                    if (isRefresh && isLoadMore) {
                        throw new Exception("参数错误，业务上禁止同时进行下拉刷新和上拉加载");
                    }
                    String url = WeaverUtil.getAuthUrl(getActivity(), "/api/workflow/workflowBatchOperation/query/batch/operation");
                    //设置接口所需参数
                    Map<String, Object> params = new HashMap<>();
                    if (!isRefresh && isLoadMore) {
                        params.put("endNum", endNum + 1);
                    } else if (isRefresh && !isLoadMore) {
                        //不传

                    } else if (!isRefresh && !isLoadMore) {
                        //不传

                    }
                    // The operation parameter added below joins batchOprSet in the set's iteration
                    // order, which a HashSet does not fix.
                    params.put("limit", REQUEST_PAGE_SIZE);
                    params.put("keyWord", "");
                    params.put("docModule", "");
                    params.put("docTypeCode", mDocTypeCode);
                    params.put("docStatus", 1);
                    params.put("type", 0);
                    params.put("direction", mRule);
                    //以逗号为间隔符将批量操作类型拼接成一串字符串，如：reject,agree
                    params.put("operation", String.join(",", batchOprSet));
                    OkHttpHelper okHttpHelper = OkHttpHelper.getInstance(getActivity());
                    return okHttpHelper.postJsonAndGetJson(url, params);
                }
            }, new Callback<JSONObject>() {
                @Override
                public void onCallback(JSONObject pCallbackValue) {
                    resetRefreshLayoutStatus(isRefresh, isLoadMore);
                    if (pCallbackValue != null && "SUCCESS".equals(ActivityUtil.getDataFromJson(pCallbackValue, "code"))) {
                        // extra is the cursor for the next batch page; onDataSuccess stores it in
                        // endNum.
                        int extra = ActivityUtil.getIntegerDataFromJson(pCallbackValue, "extra");//截止编号
                        String data = ActivityUtil.getDataFromJson(pCallbackValue, "data");
                        if (StringUtils.isNotEmptyOrStringNull(data) && !data.equals("[]")) {
                            JSONArray jsonArrDataFromJson = ActivityUtil.getJSONArrDataFromJson(pCallbackValue, "data");
                            if (jsonArrDataFromJson.length() > 0) {
                                List<ToDoCenterBean.DataBean> listData = JsonUtils.fromJsonArray2(jsonArrDataFromJson, ToDoCenterBean.DataBean.class);
                                onDataSuccess(extra, listData, isRefresh, isLoadMore, isOutSide, isCreateInit);
                            } else {
                                onEmptyDataSuccess(isRefresh, isLoadMore, isOutSide, isCreateInit);
                            }
                        } else {
                            onEmptyDataSuccess(isRefresh, isLoadMore, isOutSide, isCreateInit);
                        }
                    } else {
                        onGetDataError(isRefresh, isLoadMore, isOutSide, isCreateInit);
                    }
                }
            }, new Callback<Exception>() {
                @Override
                public void onCallback(Exception pCallbackValue) {
                    resetRefreshLayoutStatus(isRefresh, isLoadMore);
                    onNetworkError(isRefresh, isLoadMore, isOutSide, isCreateInit, pCallbackValue);
                }
            }, false, !isRefresh && !isLoadMore);
        }
    }

    private void cancelGetOutsideListDataHttpExec() {
        if (getOutsideListDataTask != null && !getOutsideListDataTask.isCancelled()) {
            getOutsideListDataTask.cancel(true);
        }
    }

    private void cancelGetInsideListDataHttpExec() {
        if (getInsideListDataTask != null && !getInsideListDataTask.isCancelled()) {
            getInsideListDataTask.cancel(true);
        }
    }

    /**
     * Re-enables both gestures and ends the animation of the gesture that started this load. It
     * runs before the data handlers, which may then switch load-more off again.
     */
    private void resetRefreshLayoutStatus(boolean isRefresh, boolean isLoadMore) {
        refresh_processcenter_todo.setEnableRefresh(true);
        refresh_processcenter_todo.setEnableLoadMore(true);
        if (isRefresh) {
            refresh_processcenter_todo.finishRefresh();
        } else if (isLoadMore) {
            refresh_processcenter_todo.finishLoadMore();
        }
    }

    private void onGetDataError(boolean isRefresh, boolean isLoadMore, boolean isOutSide, boolean isCreateInit) {
    }

    private void onNetworkError(boolean isRefresh, boolean isLoadMore, boolean isOutSide, boolean isCreateInit, Exception pCallbackValue) {
    }

    /**
     * Merges a non-empty page into the list of the current mode. For the normal list dataNumber is
     * the server total; for the batch list it is the cursor.
     */
    private void onDataSuccess(long dataNumber, List<ToDoCenterBean.DataBean> listData, boolean isRefresh, boolean isLoadMore, boolean isOutSide, boolean isCreateInit) {
        if (isRefresh && isLoadMore) {
            return;
        }
        hideEmptyLayout();
        if (isOutSide) {
            // With refresh and load-more never both true here, this condition is true for every
            // call except a load-more, which is the only case that appends.
            if (isRefresh || isCreateInit || (!isRefresh && !isLoadMore)) {
                normalDatas.clear();
                pageNum = 1;
            } else {
                if (isLoadMore) {
                    // Worked example with a total of 45 and 20 per page: page 1 leaves 20 items,
                    // page 2 40 and page 3 45. Because 45 >= 45, load-more is switched off after
                    // the third page.
                    pageNum += 1;
                }
            }
            normalDatas.addAll(listData);
            mAdapter.notifyDataSetChanged();
            if (!isLoadMore) {
                // A replaced list scrolls back to the top; an appended page keeps the scroll
                // position.
                rv_processcenter_todo.scrollToPosition(0);
            }
            refresh_processcenter_todo.setEnableLoadMore(normalDatas.size() >= dataNumber ? false : true);
        } else {
            // refreshSizeCount is called on the adapter whenever the batch list is replaced, so
            // its own selection count is reset together with the data.
            if (isRefresh || isCreateInit || (!isRefresh && !isLoadMore)) {
                batchOprDatas.clear();
                mAdapter.refreshSizeCount();
            }
            batchOprDatas.addAll(listData);
            mAdapter.notifyDataSetChanged();
            if (!isLoadMore) {
                rv_processcenter_todo.scrollToPosition(0);
            }
            // This method is reached only with a non-empty page, so load-more stays on here; it is
            // switched off when onEmptyDataSuccess sees an empty load-more page.
            refresh_processcenter_todo.setEnableLoadMore(listData.isEmpty() ? false : true);
            endNum = dataNumber;
        }
    }

    /**
     * Handles a reply with no items. A first load, refresh or plain reload empties the list and
     * shows the empty hint; an empty load-more keeps the list and only turns load-more off.
     */
    private void onEmptyDataSuccess(boolean isRefresh, boolean isLoadMore, boolean isOutSide, boolean isCreateInit) {
        if (isRefresh && isLoadMore) {
            return;
        }
        if (isOutSide) {
            // Paging restarts from page 1 so the next load-more after new data asks for page 2.
            if (isCreateInit || (isRefresh && !isLoadMore) || (!isRefresh && !isLoadMore)) {
                pageNum = 1;
                showEmptyLayout(true);
                normalDatas.clear();
                mAdapter.notifyDataSetChanged();
            } else {
                if (!isRefresh && isLoadMore) {
                    refresh_processcenter_todo.setEnableLoadMore(false);
                }
            }
        } else {
            if (isCreateInit) {
                return;
            }
            // Clearing the cursor to -1 means the next load-more after new data starts from the
            // cursor that reply returns.
            if ((isRefresh && !isLoadMore) || (!isRefresh && !isLoadMore)) {
                endNum = -1;
                showEmptyLayout(false);
                batchOprDatas.clear();
                mAdapter.notifyDataSetChanged();
                mAdapter.refreshSizeCount();
            } else {
                if (!isRefresh && isLoadMore) {
                    refresh_processcenter_todo.setEnableLoadMore(false);
                }
            }
        }
    }

    private void showEmptyLayout(boolean isOutSide) {
        ll_processcenter_todo_emptylist_hint.setVisibility(View.VISIBLE);
    }

    private void hideEmptyLayout() {
        ll_processcenter_todo_emptylist_hint.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Each menu arrow turns to 180 degrees on opening; it turns back only in the popup's
        // dismiss callback, and only when a value was chosen.
        if (v.getId() == R.id.ll_processcenter_todo_type_menu_sub1) {
            iv_processcenter_todo_type_menu_sub1.animate().setDuration(500).rotation(180).start();
            showPartShadow4(v);
        } else if (v.getId() == R.id.ll_processcenter_todo_type_menu_sub2) {
            iv_processcenter_todo_type_menu_sub2.animate().setDuration(500).rotation(180).start();
            showPartShadow(v);
        } else if (v.getId() == R.id.tv_processcenter_batchopr_reject) {
            insideBatchOprRejectOrAgreeOrDelete("reject");
        } else if (v.getId() == R.id.tv_processcenter_batchopr_agree) {
            insideBatchOprRejectOrAgreeOrDelete("agree");
        } else if (v.getId() == R.id.tv_processcenter_batchopr_transfer) {
            // Transfer does not open a dialog; the selected beans and the menu go straight to the
            // transferee screen, and transferlauncher handles the result.
            transferlauncher.launch(ProcessCenterTransferorSelectActivity.ProcessCenterTransferorSelectActivity_ResultContract.createMultiTransferContractInput(mAdapter.getSelectedBeanList(), menu));
        } else if (v.getId() == R.id.tv_processcenter_batchopr_delete) {
            insideBatchOprRejectOrAgreeOrDelete("delete");
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void dismissSub1Menu() {
        if (subMenuPop1 != null && subMenuPop1.isShow()) {
            subMenuPop1.dismiss();
        }
    }

    private void showPartShadow4(View v) {
        dismissSub1Menu();
        // A missing category list is requested again. subMenuPop1 is built with whatever
        // allTypesBean holds, and is rebuilt only when allTypesBean has changed since.
        if (allTypesBean == null && (getAllTypeTask == null || getAllTypeTask.getStatus() == AsyncTask.Status.FINISHED)) {
            getAllType();
        }
        // Example: a tap before the categories arrive builds the popup around a null bean. Once
        // getAllType stores a new instance, the reference comparison differs and the next tap
        // builds a fresh popup around it.
        if (subMenuPop1 == null || subMenuPop1Types != allTypesBean) {
            subMenuPop1Types = allTypesBean;
            subMenuPop1 = (Custom4PartShadowPopupView) new XPopup.Builder(getContext()).atView(v).setPopupCallback(new SimpleCallback() {
                @Override
                public void onShow(BasePopupView popupView) {
                    super.onShow(popupView);
                }

                @Override
                public void onDismiss(BasePopupView popupView) {
                    super.onDismiss(popupView);
                    // The popup's value is its chosen label and code the matching type code. An
                    // empty value means nothing was chosen, so the button keeps its look and no
                    // reload runs.
                    String value = subMenuPop1.getValue();
                    String code = subMenuPop1.getCode();
                    if (!value.isEmpty()) {
                        ll_processcenter_todo_type_menu_sub1.setBackgroundResource(R.drawable.shape_for_custom_dialog_green);
                        tv_processcenter_todo_type_menu_sub1.setText(value);
                        tv_processcenter_todo_type_menu_sub1.setTextColor(Color.parseColor("#0BE0D7"));
                        iv_processcenter_todo_type_menu_sub1.setImageResource(R.drawable.ic_arrow_drop_down_green);
                        iv_processcenter_todo_type_menu_sub1.animate().setDuration(500).rotation(0).start();
                        //业务逻辑判断，重新获取编号，重新拉取数据
                        if ("全部分类".equals(value)) {
                            mDocTypeCode = "";
                        } else {
                            mDocTypeCode = code;
                        }
                        // Reloads in whichever mode is active, as a plain reload starting from the
                        // first page or cursor.
                        getListData(false, false, batchOprSet.isEmpty(), false);
                    }
                }
            }).asCustom(new Custom4PartShadowPopupView(getContext(), allTypesBean));
        }
        subMenuPop1.show();
    }

    /**
     * requireActivity throws when the fragment is not attached, so this runs only from a click on
     * an attached view.
     */
    private void initSub2Menu() {
        if (subMenuPop2 == null) {
            subMenuPop2 = new CustomPartShadowPopupView(requireActivity());
        }
    }

    /**
     * A new XPopup builder wraps the same subMenuPop2 on every tap, so the last chosen value lives
     * in that popup instance.
     */
    private void showPartShadow(View v) {
        initSub2Menu();
        new XPopup.Builder(getContext()).atView(v).setPopupCallback(new SimpleCallback() {
            @Override
            public void onShow(BasePopupView popupView) {
                super.onShow(popupView);
            }

            @Override
            public void onDismiss(BasePopupView popupView) {
                String value = subMenuPop2.getValue();
                // Only the two known labels change mRule and reload: 最新到达优先 maps to DESC and
                // 最久等待优先 to ASC. Any other non-empty value restyles the button without reloading.
                if (!value.isEmpty()) {
                    ll_processcenter_todo_type_menu_sub2.setBackgroundResource(R.drawable.shape_for_custom_dialog_green);
                    tv_processcenter_todo_type_menu_sub2.setText(value);
                    tv_processcenter_todo_type_menu_sub2.setTextColor(Color.parseColor("#0BE0D7"));
                    iv_processcenter_todo_type_menu_sub2.setImageResource(R.drawable.ic_arrow_drop_down_green);
                    iv_processcenter_todo_type_menu_sub2.animate().setDuration(500).rotation(0).start();
                    //业务逻辑判断，重新获取编号，重新拉取数据
                    if ("最新到达优先".equals(value)) {
                        mRule = "DESC";
                        getListData(false, false, batchOprSet.isEmpty(), false);
                    } else if ("最久等待优先".equals(value)) {
                        mRule = "ASC";
                        getListData(false, false, batchOprSet.isEmpty(), false);
                    }
                }
            }
        }).asCustom(subMenuPop2).show();
    }

    private void dismissSub2Menu() {
        if (subMenuPop2 != null && subMenuPop2.isShow()) {
            subMenuPop2.dismiss();
        }
    }

    /**
     * 批量审批（拒绝/同意）或批量删除已选待办
     */
    private void doBatchApproval(String batchOprTypeFlag, @Nullable String remark) {
        // Maps the batch action to the server's request type: 1 for approval (reject or agree), 2
        // for deletion. Any other flag returns without a request.
        int type = -1;
        switch (batchOprTypeFlag) {
            case "reject":
            case "agree":
                type = 1;//批量审批
                break;
            case "delete":
                type = 2;//批量删除
                break;
        }
        if (type == -1) {
            return;
        }
        // Approval sends the adapter's selected ids, while deletion sends the selected document
        // numbers; an empty selection returns before any request.
        List tempIds = type == 1 ? mAdapter.getSelectedIdList() : mAdapter.getSelectedDocNoList();
        if (tempIds == null || tempIds.isEmpty()) {
            return;
        }
        // The progress text differs between approval and deletion; a batch request still pending
        // is cancelled before the new one starts.
        cancelBatchApprovalHttpExec();
        final int finalType = type;
        batchApprovalTask = EMobileTask.doAsync(getContext(), "", type == 1 ? "开始批量审批" : "开始批量删除", new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                //开启异步
                String url = WeaverUtil.getAuthUrl(getActivity(), "/api/workflow/workflowBatchOperation/appBatchSubmit");
                Map<String, Object> params = new HashMap<>();
                params.put("type", finalType);
                if (!tempIds.isEmpty()) {
                    if (finalType == 1) {
                        params.put("batchApproveList", tempIds);
                        if (batchOprTypeFlag.equals("reject")) {
                            // The batch endpoint uses approvalStatus 2 for reject and 1 for agree,
                            // unlike doSilentApprovalSingle's status values of 0 for reject and 1
                            // for agree.
                            params.put("approvalStatus", 2);//拒绝
                        } else {
                            params.put("approvalStatus", 1);//同意
                        }
                        if (!TextUtils.isEmpty(remark)) {
                            params.put("approvalDescription", remark);//审批意见
                        }
                    } else {
                        params.put("batchCancelList", tempIds);
                    }
                }
                OkHttpHelper okHttpHelper = OkHttpHelper.getInstance(getContext());
                return okHttpHelper.postJsonAndGetJson(url, params);
            }
        }, new Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject pCallbackValue) {
                // Example with 5 selected: SUCCESS, or FAIL with 2 entries in data, goes the done
                // path below. FAIL with 5 entries, or any other code, shows the failure toast and
                // keeps batch mode.
                if (pCallbackValue != null) {
                    String code = ActivityUtil.getDataFromJson(pCallbackValue, "code");
                    List listData = ActivityUtil.getListDataFromJson(pCallbackValue, "data");
                    // Since && binds tighter than ||, this accepts SUCCESS, or FAIL with fewer
                    // entries in data than were selected. Both are treated as done, and only
                    // the toast text differs.
                    if (code.equals("SUCCESS") || code.equals("FAIL") && listData.size() < tempIds.size()) {
                        //自身移除当前点击的批量操作类型
                        try {
                            // Batch mode ends first: the parent receives the set before it is
                            // cleared, then the bar is hidden and the normal list emptied.
                            if (!batchOprSet.isEmpty()) {
                                if (getParentFragment() != null && (getParentFragment() instanceof On_ProcessCenter_ChildLevel_Event_Listener)) {
                                    ((On_ProcessCenter_ChildLevel_Event_Listener) getParentFragment()).onChildListExitBatchOprEdit(indexForChild, TodoTableFragment.this, batchOprSet);
                                } else if (getActivity() != null && (getActivity() instanceof On_ProcessCenter_ChildLevel_Event_Listener)) {
                                    ((On_ProcessCenter_ChildLevel_Event_Listener) getActivity()).onChildListExitBatchOprEdit(indexForChild, TodoTableFragment.this, batchOprSet);
                                }
                                batchOprSet.clear();
                            }
                            hideBatchOprBtns();
                            normalDatas.clear();
                            mAdapter.notifyDataSetChanged();
                            // After approval the reload is left to the parent. After deletion the
                            // normal list is reloaded.
                            if (finalType == 1) {
                                //审批接口调用成功
                                notifyParentForSingleDataChanged(null);
                            } else if (finalType == 2) {
                                //删除接口调用成功
                                getListData(false, false, true, false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only the toast separates complete success from a partial FAIL; the list
                        // handling above is the same for both.
                        String msg = "";
                        if (code.equals("SUCCESS")) {
                            msg = finalType == 1 ? "所有待办审批成功" : "所有待办删除成功";
                        } else {
                            msg = finalType == 1 ? "部分待办审批失败\n请进入详情页进行审批～" : "部分待办删除失败\n请稍后单独删除～";
                        }
                        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                    } else {
                        //接口返回失败
                        Toast.makeText(getContext(), (finalType == 1 ? "待办审批" : "待办删除") + "失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception pCallbackValue) {
                Toast.makeText(getContext(), (finalType == 1 ? "待办审批" : "待办删除") + "失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                LogUtils.e("TodoTable", "doBatchApproval 删除失败 pCallbackValue.toString() ==> " + pCallbackValue.toString());
            }
        }, false, true);
    }

    private void cancelBatchApprovalHttpExec() {
        if (batchApprovalTask != null && !batchApprovalTask.isCancelled()) {
            batchApprovalTask.cancel(true);
        }
    }

    /**
     * Called by the parent when batch mode is entered, changed or left. The set's contents are
     * replaced rather than the object, because the adapter was given this same set in initData.
     */
    @Override
    public void onBatchOprTypeSelectedForChildPage(BaseViewPagerFragment child, Set<String> prevSet) {
        batchOprSet.clear();
        batchOprSet.addAll(prevSet);
        // An empty set leaves batch mode: the bar is hidden, the normal list is emptied and then
        // reloaded from page 1.
        if (batchOprSet.isEmpty()) {
            //处于退出编辑状态
            hideBatchOprBtns();
            normalDatas.clear();
            mAdapter.notifyDataSetChanged();
            //退出编辑状态，重新加载列表数据
            getListData(false, false, true, false);
        } else {
            //处于进入编辑状态
            showBatchOprBtns(prevSet);
            // Entering batch mode starts with zero selected, so the counter reads 0 of 20 and
            // every batch button is disabled until the adapter reports a selection.
            setMultiSize(0);
            batchOprDatas.clear();
            mAdapter.refreshSizeCount();
            mAdapter.notifyDataSetChanged();
            // isOutSide is false, so the batch endpoint is queried with the operation types now in
            // batchOprSet.
            getListData(false, false, false, false);
        }
    }

    /**
     * The changed bean id is not used; the whole list of the current mode is reloaded.
     */
    @Override
    public void onDataChangedForBeanId(BaseViewPagerFragment child, String beanId) {
        getListData(false, false, batchOprSet.isEmpty(), false);
    }

    private void showBatchOprBtns(Set<String> prevSet) {
        // Checks run in order, so reject or agree wins over transfer, and transfer wins over
        // delete. For example, {transfer, delete} shows only the transfer group. A set matching
        // none of them shows the bar with the groups as they were.
        rl_batch_opr.setVisibility(View.VISIBLE);
        //reject agree transfer delete
        if (prevSet.contains("reject") || prevSet.contains("agree")) {
            ll_processcenter_batchopr_reject_and_agree.setVisibility(View.VISIBLE);
            ll_processcenter_batchopr_transfer.setVisibility(View.GONE);
            ll_processcenter_batchopr_delete.setVisibility(View.GONE);
        } else if (prevSet.contains("transfer")) {
            ll_processcenter_batchopr_reject_and_agree.setVisibility(View.GONE);
            ll_processcenter_batchopr_transfer.setVisibility(View.VISIBLE);
            ll_processcenter_batchopr_delete.setVisibility(View.GONE);
        } else if (prevSet.contains("delete")) {
            ll_processcenter_batchopr_reject_and_agree.setVisibility(View.GONE);
            ll_processcenter_batchopr_transfer.setVisibility(View.GONE);
            ll_processcenter_batchopr_delete.setVisibility(View.VISIBLE);
        }
    }

    private void hideBatchOprBtns() {
        rl_batch_opr.setVisibility(View.GONE);
    }

    /**
     * Called from onItemSelectedCountChange and when batch mode starts. A size above 20 returns
     * early and leaves the previous text and button states unchanged.
     */
    private void setMultiSize(int size) {
        if (size > REQUEST_PAGE_SIZE) {
            return;
        }
        tv_multi_select_size.setText("已选（" + size + "/" + REQUEST_PAGE_SIZE + "）");
        // All four batch buttons are enabled together once at least one item is selected,
        // whichever group is visible.
        tv_processcenter_batchopr_reject.setEnabled(size > 0);
        tv_processcenter_batchopr_agree.setEnabled(size > 0);
        tv_processcenter_batchopr_transfer.setEnabled(size > 0);
        tv_processcenter_batchopr_delete.setEnabled(size > 0);
    }

    /**
     * Load-more and refresh both follow the active mode, chosen by whether batchOprSet is empty.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        getListData(false, true, batchOprSet.isEmpty(), false);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        getListData(true, false, batchOprSet.isEmpty(), false);
    }

    /**
     * position indexes normalDatas. An unread item (readStatus 0) is reported to the server,
     * marked read locally and redrawn before the detail page is opened.
     */
    @Override
    public void OnItemClick(int position, ToDoCenterBean.DataBean dataBean) {
        //构造h5页面详情数据
        //标记已读
        if (dataBean.readStatus == 0) {
            updateTaskReadStatus(dataBean);
            normalDatas.get(position).setReadStatus(1);
            mAdapter.notifyItemRangeChanged(position, 1);
        }
        List<ToDoCenterBean.DataBean.CallbackBean> callbacks = dataBean.getCallback();
        // Only the first callback of type forward is used; the break after starting the token task
        // ends the loop, and an item without one opens nothing.
        for (int i = 0; i < callbacks.size(); i++) {
            ToDoCenterBean.DataBean.CallbackBean callbackBean = callbacks.get(i);
            String type = callbackBean.getType();
            final String url = callbackBean.getUrl();
            if ("forward".equals(type)) {
                //gio埋点
                String workcode = WeaverApplication.mPref.getString("workcode", "");
                String systemCode = dataBean.getSystemCode();
                String docTypeCode = dataBean.getDocTypeCode();
                String docNo = dataBean.getDocNo();
                TrackDelegate.gioTrackBacklogH5Detail(workcode, systemCode, docTypeCode, docNo);
                // A detail token request still pending is cancelled, so fast repeated taps open
                // only the last item.
                cancelH5TokenHttpExec();
                h5TokenTask = EMobileTask.doAsync(getContext(), "", "", new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        String token = RemoteApi.getProcessCenterSilentApprovalToken(getContext());
                        String finalUrl = url;
                        // The token is appended as a query parameter: a URL like /detail becomes
                        // /detail?tx_token=T, while /detail?id=1 becomes /detail?id=1&tx_token=T.
                        if (finalUrl.contains("?")) {
                            finalUrl += "&tx_token=" + token;
                        } else {
                            finalUrl += "?tx_token=" + token;
                        }
                        return finalUrl;
                    }
                }, new Callback<String>() {
                    @Override
                    public void onCallback(String pCallbackValue) {
                        // An empty URL result opens nothing; the launcher's result later goes to
                        // h5DetailLauncher's callback.
                        if (!TextUtils.isEmpty(pCallbackValue)) {
                            h5DetailLauncher.launch(ProcessCenterDetailWebViewActivity.ProcessCenterDetailWebViewActivity_ResultContract.createProcessCenterDetailInitData(menu, pCallbackValue, "详情", "待办", dataBean.getDocNo(), dataBean.getInstanceCode(), dataBean.getDocAuth(), dataBean.getDocAuthName(), dataBean.getDocTime(), dataBean.getDocTypeName()));
                        }
                    }
                }, new Callback<Exception>() {
                    @Override
                    public void onCallback(Exception pCallbackValue) {
                        LogUtils.e("TodoTable", "打开失败" + url + "->失败 pCallbackValue.toString() ==> " + pCallbackValue.toString());
                    }
                }, false, true);
                break;
            }
        }
    }

    private void cancelH5TokenHttpExec() {
        if (h5TokenTask != null && !h5TokenTask.isCancelled()) {
            h5TokenTask.cancel(true);
        }
    }

    /**
     * Sends instanceCode, docNo and docSubNo of the tapped item. The reply is ignored and only
     * failures are logged, since the row was already marked read locally.
     */
    private void updateTaskReadStatus(ToDoCenterBean.DataBean dataBean) {
        // A new read update runs alongside one that is still pending.
        updateReadedTask = EMobileTask.doAsync(getContext(), "", "", new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                String url = WeaverUtil.getAuthUrl(getContext(), "/api/workflow/workflowBatchOperation/updateTaskReadStatus");
                //设置接口所需参数
                Map<String, Object> params = new HashMap<>();
                params.put("instanceCode", dataBean.getInstanceCode());
                params.put("docNo", dataBean.getDocNo());
                params.put("docSubNo", dataBean.getDocSubNo());
                OkHttpHelper okHttpHelper = OkHttpHelper.getInstance(getActivity());
                return okHttpHelper.postJsonAndGetJson(url, params);
            }
        }, new Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject pCallbackValue) {
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception pCallbackValue) {
                LogUtils.e("TodoTable", "待办已读接口 pCallbackValue.toString() ==> " + pCallbackValue.toString());
            }
        });
    }

    /**
     * Only the most recent read update is stored, so this cancels just that one.
     */
    private void cancelUpdateReadedHttpExec() {
        if (updateReadedTask != null && !updateReadedTask.isCancelled()) {
            updateReadedTask.cancel(true);
        }
    }

    /**
     * The string type is first mapped to a number only to route it. Reject, delete and agree open
     * a confirmation dialog, transfer opens the transferee screen for this one item, and any other
     * type does nothing.
     */
    @Override
    public void onItemQuickActionClick(int position, ToDoCenterBean.DataBean dataBean, String type) {
        int flag = -1;
        switch (type) {
            case "reject":
                flag = 0;
                break;
            case "delete":
                flag = 1;
                break;
            case "agree":
                flag = 2;
                break;
            case "transfer":
                flag = 3;
                break;
        }
        switch (flag) {
            case 0:
            case 1:
            case 2:
                //拒绝、同意、删除前先弹窗确认
                outsideQuickRejectOrAgreeOrDelete(position, dataBean, type);
                break;
            case 3:
                transferlauncher.launch(ProcessCenterTransferorSelectActivity.ProcessCenterTransferorSelectActivity_ResultContract.createSingleTransferContractInput(dataBean, menu));
                break;
        }
    }

    /**
     * 拒绝 同意 删除 外部快捷操作入口
     */
    private void outsideQuickRejectOrAgreeOrDelete(int position, ToDoCenterBean.DataBean dataBean, String flag) {
        // Single-item entry point. The dialogs are built with position and dataBean, which selects
        // their single mode; deletion uses the plain confirm dialog and reject or agree the
        // opinion dialog.
        switch (flag) {
            case "delete":
                //真实删除单条待办
                dismissDeleteApprovalConfirmDialog();
                deleteApprovalConfirmDialog = new DeleteApprovalConfirmDialog(getContext(), position, dataBean, flag);
                deleteApprovalConfirmDialog.show();
                break;
            case "reject":
            case "agree":
                //审批拒绝或同意意见进行填写,不填写将传默认值
                dismissRefuseOrAgreeApprovalOpinionsDialog();
                refuseOrAgreeApprovalOpinionsDialog = new RefuseOrAgreeApprovalOpinionsDialog(getContext(), position, dataBean, flag);
                refuseOrAgreeApprovalOpinionsDialog.show();
                break;
        }
    }

    /**
     * Batch entry point. The two-argument dialog constructors select batch mode, so confirmation
     * later acts on the adapter's current selection rather than on one bean.
     */
    private void insideBatchOprRejectOrAgreeOrDelete(String flag) {
        switch (flag) {
            case "delete":
                //批量删除已选待办
                dismissDeleteApprovalConfirmDialog();
                deleteApprovalConfirmDialog = new DeleteApprovalConfirmDialog(getContext(), flag);
                deleteApprovalConfirmDialog.show();
                break;
            case "reject":
            case "agree":
                //审批拒绝或同意意见进行填写,不填写将传默认值
                dismissRefuseOrAgreeApprovalOpinionsDialog();
                refuseOrAgreeApprovalOpinionsDialog = new RefuseOrAgreeApprovalOpinionsDialog(getContext(), flag);
                refuseOrAgreeApprovalOpinionsDialog.show();
                break;
        }
    }

    private void dismissRefuseOrAgreeApprovalOpinionsDialog() {
        if (refuseOrAgreeApprovalOpinionsDialog != null && refuseOrAgreeApprovalOpinionsDialog.isShowing()) {
            refuseOrAgreeApprovalOpinionsDialog.dismiss();
        }
    }

    private void dismissDeleteApprovalConfirmDialog() {
        if (deleteApprovalConfirmDialog != null && deleteApprovalConfirmDialog.isShowing()) {
            deleteApprovalConfirmDialog.dismiss();
        }
    }

    /**
     * Collects the approval opinion before a reject or agree. singleOrMultiFlag, set by the
     * constructor used, decides whether confirm calls doSilentApprovalSingle with the stored bean
     * or doBatchApproval with the adapter's selection.
     */
    public class RefuseOrAgreeApprovalOpinionsDialog extends Dialog {

        private Context context;
        private int position;
        private ToDoCenterBean.DataBean dataBean;
        private String flag;
        private int singleOrMultiFlag = 0;//0 单条，1多条

        public RefuseOrAgreeApprovalOpinionsDialog(Context context, int position, ToDoCenterBean.DataBean dataBean, String flag) {
            super(context, R.style.LibraryDemo_ProcessCenter_Approval_Confirm_Dialog);
            this.singleOrMultiFlag = 0;
            this.context = context;
            this.position = position;
            this.dataBean = dataBean;
            this.flag = flag;
            initViewAndEvent();
        }

        /**
         * Batch mode leaves position and dataBean unset; the confirm path for this mode does not
         * read them.
         */
        public RefuseOrAgreeApprovalOpinionsDialog(Context context, String flag) {
            super(context, R.style.LibraryDemo_ProcessCenter_Approval_Confirm_Dialog);
            this.singleOrMultiFlag = 1;
            this.context = context;
            this.flag = flag;
            initViewAndEvent();
        }

        private void initViewAndEvent() {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_processcenter_reject_agree_approvalopinions_dialog, null);
            // Width is fixed to the dp_295 dimension, and height wraps the content.
            setContentView(view, new ViewGroup.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.dp_295), ViewGroup.LayoutParams.WRAP_CONTENT));
            final EditText et_reject_agree_approval_opinions = (EditText) view.findViewById(R.id.et_reject_agree_approval_opinions);
            // The opinion is prefilled with 拒绝 or 同意 to match the action, so confirming unchanged
            // text sends that word as the remark.
            if ("reject".equals(flag)) {
                et_reject_agree_approval_opinions.setText("拒绝");
            } else if ("agree".equals(flag)) {
                et_reject_agree_approval_opinions.setText("同意");
            }
            TextView tv_reject_agree_approval_opinions_cancel = (TextView) view.findViewById(R.id.tv_reject_agree_approval_opinions_cancel);
            final TextView tv_reject_agree_approval_opinions_confirm = (TextView) view.findViewById(R.id.tv_reject_agree_approval_opinions_confirm);
            et_reject_agree_approval_opinions.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Confirm is disabled above 50 characters: 50 keeps it enabled and 51 disables
                    // it. Empty text re-enables it, so an empty opinion can be sent.
                    if (!TextUtils.isEmpty(s.toString())) {
                        tv_reject_agree_approval_opinions_confirm.setEnabled(s.length() > 50 ? false : true);
                    } else {
                        tv_reject_agree_approval_opinions_confirm.setEnabled(true);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            tv_reject_agree_approval_opinions_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    RefuseOrAgreeApprovalOpinionsDialog.this.dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            tv_reject_agree_approval_opinions_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // The dialog is dismissed before the request starts; the request's own
                    // progress text and toasts follow.
                    RefuseOrAgreeApprovalOpinionsDialog.this.dismiss();
                    if (singleOrMultiFlag == 0) {
                        switch (flag) {
                            case "reject":
                                //gio埋点
                                String workcode = WeaverApplication.mPref.getString("workcode", "");
                                String systemCode = dataBean.getSystemCode();
                                String docTypeCode = dataBean.getDocTypeCode();
                                String docNo = dataBean.getDocNo();
                                TrackDelegate.gioTrackBacklogRefuse(workcode, systemCode, docTypeCode, docNo);
                                break;
                            case "agree":
                                workcode = WeaverApplication.mPref.getString("workcode", "");
                                systemCode = dataBean.getSystemCode();
                                docTypeCode = dataBean.getDocTypeCode();
                                docNo = dataBean.getDocNo();
                                TrackDelegate.gioTrackBacklogAgree(workcode, systemCode, docTypeCode, docNo);
                                break;
                        }
                        // The text field's content is passed as the remark, or an empty string
                        // when getText returns null.
                        doSilentApprovalSingle(position, dataBean, flag, et_reject_agree_approval_opinions.getText() != null ? et_reject_agree_approval_opinions.getText().toString() : "");
                    } else {
                        //业务审批代码
                        //gio埋点
                        String workcode = WeaverApplication.mPref.getString("workcode", "");
                        switch (flag) {
                            case "reject":
                                TrackDelegate.gioTrackBacklogBatchRefuse(workcode, mAdapter.getSelectedIdList().size());
                                break;
                            case "agree":
                                TrackDelegate.gioTrackBacklogBatchAgree(workcode, mAdapter.getSelectedIdList().size());
                                break;
                        }
                        // Batch reject or agree goes through doBatchApproval, with the tracking
                        // event above counting the adapter's current selection.
                        doBatchApproval(flag, et_reject_agree_approval_opinions.getText() != null ? et_reject_agree_approval_opinions.getText().toString() : "");
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            // Touching outside does not close the dialog; only cancel or confirm does.
            setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Confirms a deletion before it is sent. As with the opinion dialog, the constructor used
     * decides whether one stored bean or the adapter's selection is deleted, and no remark is
     * passed.
     */
    public class DeleteApprovalConfirmDialog extends Dialog {

        private Context context;
        private int position;
        private ToDoCenterBean.DataBean dataBean;
        private String flag;
        private int singleOrMultiFlag = 0;//0 单条，1多条

        public DeleteApprovalConfirmDialog(Context context, int position, ToDoCenterBean.DataBean dataBean, String flag) {
            super(context, R.style.LibraryDemo_ProcessCenter_Approval_Confirm_Dialog);
            this.singleOrMultiFlag = 0;
            this.context = context;
            this.position = position;
            this.dataBean = dataBean;
            this.flag = flag;
            initViewAndEvent();
        }

        public DeleteApprovalConfirmDialog(Context context, String flag) {
            super(context, R.style.LibraryDemo_ProcessCenter_Approval_Confirm_Dialog);
            this.singleOrMultiFlag = 1;
            this.context = context;
            this.flag = flag;
            initViewAndEvent();
        }

        private void initViewAndEvent() {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_processcenter_delete_approval_dialog, null);
            setContentView(view, new ViewGroup.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.dp_295), ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView tv_delete_approval_hint = (TextView) view.findViewById(R.id.tv_delete_approval_hint);
            tv_delete_approval_hint.setText("删除后待办将不在列表里显示，确认删除吗？");
            TextView tv_delete_approval_cancel = (TextView) view.findViewById(R.id.tv_delete_approval_cancel);
            TextView tv_delete_approval_confirm = (TextView) view.findViewById(R.id.tv_delete_approval_confirm);
            tv_delete_approval_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    DeleteApprovalConfirmDialog.this.dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            tv_delete_approval_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    DeleteApprovalConfirmDialog.this.dismiss();
                    // Single delete calls doSilentApprovalSingle with flag delete and a null
                    // remark, which that method does not append for deletions.
                    if (singleOrMultiFlag == 0) {
                        //gio埋点
                        GrowingIO.getInstance().track("feature_name_backlog_delete");
                        //业务删除代码
                        doSilentApprovalSingle(position, dataBean, flag, null);
                    } else {
                        //gio埋点
                        GrowingIO.getInstance().track("feature_name_backlog_batchDelete");
                        //业务审批代码
                        doBatchApproval(flag, null);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Acts on one item through its own server-supplied handle URL instead of a shared endpoint.
     * position is carried in but not read here.
     */
    private void doSilentApprovalSingle(int position, final ToDoCenterBean.DataBean dataBean, final String flag, String cause) {
        List<ToDoCenterBean.DataBean.CallbackBean> callbacks = dataBean.getCallback();
        // An item without callbacks gets no request and no toast.
        if (callbacks == null || callbacks.isEmpty()) {
            return;
        }
        // status is the value the handle URL expects: 0 reject, 1 agree, 2 delete. Any other flag
        // leaves it at -1 and returns without a request.
        int status = -1;
        switch (flag) {
            case "reject":
                status = 0;
                break;
            case "agree":
                status = 1;
                break;
            case "delete":
                status = 2;
                break;
        }
        if (status == -1 || !(status == 0 || status == 1 || status == 2)) {
            return;
        }
        final int finalStatus = status;
        // Only the first callback of type handle is used; after its task starts the method
        // returns, so the failure toast at the end shows only when no handle callback exists.
        for (int i = 0; i < callbacks.size(); i++) {
            ToDoCenterBean.DataBean.CallbackBean callbackBean = callbacks.get(i);
            String type = callbackBean.getType();
            final String url = callbackBean.getUrl();
            if ("handle".equals(type)) {
                // Starting a new single action cancels one still pending, so only the latest
                // action's reply is shown.
                cancelSilentApprovalHttpExec();
                silentApprovalTask = EMobileTask.doAsync(getContext(), "", finalStatus == 0 || finalStatus == 1 ? "待办审批中" : "待办删除中", new Callable<JSONObject>() {
                    @Override
                    public JSONObject call() throws Exception {
                        String token = RemoteApi.getProcessCenterSilentApprovalToken(getContext());
                        String finalUrl;
                        // Example: handle URL /h?id=7 with agree and token T gives
                        // /h?id=7&status=1&tx_token=T. Without a ? the status becomes the first
                        // query parameter.
                        if (url.contains("?")) {
                            finalUrl = url + "&status=" + finalStatus + "&tx_token=" + token;
                        } else {
                            finalUrl = url + "?status=" + finalStatus + "&tx_token=" + token;
                        }
                        if (finalStatus == 0 || finalStatus == 1) {
                            // The remark is URL-encoded as UTF-8 and is appended only for reject
                            // or agree; for example "ok fine" becomes remark=ok+fine.
                            finalUrl += "&remark=" + (cause != null ? URLEncoder.encode(cause, "UTF-8") : cause);
                        }
                        return OkHttpHelper.getInstance(getContext()).getAndGetJson(finalUrl);
                    }
                }, new Callback<JSONObject>() {
                    @Override
                    public void onCallback(JSONObject pCallbackValue) {
                        if (pCallbackValue != null) {
                            String code = ActivityUtil.getDataFromJson(pCallbackValue, "code");
                            // Only code SUCCESS counts. After an approval the parent is asked to
                            // refresh; after a deletion the normal list is reloaded from page 1.
                            if (code.equals("SUCCESS")) {
                                try {
                                    if (finalStatus == 0 || finalStatus == 1) {//审批接口调用成功
                                        notifyParentForSingleDataChanged(null);
                                    } else if (finalStatus == 2) {//删除接口调用成功
                                        getListData(false, false, true, false);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Toast.makeText(getContext(), finalStatus == 0 || finalStatus == 1 ? "待办审批成功" : "待办删除成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getContext(), finalStatus == 0 || finalStatus == 1 ? "待办审批失败\n请进入详情页进行审批～" : "待办删除失败\n请稍后单独删除～", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, new Callback<Exception>() {
                    @Override
                    public void onCallback(Exception pCallbackValue) {
                        Toast.makeText(getContext(), (finalStatus == 0 || finalStatus == 1 ? "待办审批" : "待办删除") + "失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                        LogUtils.e("TodoTable", "doSilentApproval " + (finalStatus == 0 ? "拒绝" : (finalStatus == 1 ? "同意" : "删除")) + "->失败 pCallbackValue.toString() ==> " + pCallbackValue.toString());
                    }
                }, false, true);
                return;
            }
        }
        Toast.makeText(getContext(), finalStatus == 0 || finalStatus == 1 ? "待办审批失败\n请进入详情页进行审批～" : "待办删除失败\n请稍后单独删除～", Toast.LENGTH_SHORT).show();
    }

    /**
     * cancel(true) on the stored task; a reply for an action that was replaced is therefore not
     * shown.
     */
    private void cancelSilentApprovalHttpExec() {
        if (silentApprovalTask != null && !silentApprovalTask.isCancelled()) {
            silentApprovalTask.cancel(true);
        }
    }

    /**
     * The adapter reports every change of the selected count; setMultiSize updates the counter and
     * button states.
     */
    @Override
    public void onItemSelectedCountChange(int size) {
        setMultiSize(size);
    }

    /**
     * Called by the adapter when a selection beyond the limit is attempted; the toast text states
     * the limit of 20 that REQUEST_PAGE_SIZE also holds.
     */
    @Override
    public void onItemWantToSelectExceedingMax() {
        Toast.makeText(getContext(), "最多只能选择20个待办审批", Toast.LENGTH_SHORT).show();
    }

    /**
     * Passes doNo, which is null after approvals, transfers and batch operations, to the parent
     * fragment if it implements the child listener, otherwise to the activity. If neither
     * implements it, nobody is notified.
     */
    private void notifyParentForSingleDataChanged(String doNo) {
        if (getParentFragment() != null && (getParentFragment() instanceof On_ProcessCenter_ChildLevel_Event_Listener)) {
            ((On_ProcessCenter_ChildLevel_Event_Listener) getParentFragment()).onDataChangedForBeanId(indexForChild, TodoTableFragment.this, doNo);
        } else if (getActivity() != null && (getActivity() instanceof On_ProcessCenter_ChildLevel_Event_Listener)) {
            ((On_ProcessCenter_ChildLevel_Event_Listener) getActivity()).onDataChangedForBeanId(indexForChild, TodoTableFragment.this, doNo);
        }
    }

    /**
     * Tracing starts before the base onCreate runs and ends right after it, so the measured span
     * covers it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    /**
     * Data-change notices that come from an activity child are accepted but change nothing in this
     * list.
     */
    @Override
    public void onDataChangedForBeanId(BaseActivity child, String beanId) {

    }

    /**
     * Pause, resume, start and the visibility hint each report to the tracing session and
     * otherwise only defer to the base class.
     */
    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();

    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.valtenor.fragment.processcenter.TodoTableFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.valtenor.fragment.processcenter.TodoTableFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.valtenor.fragment.processcenter.TodoTableFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.valtenor.fragment.processcenter.TodoTableFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);

    }
}
