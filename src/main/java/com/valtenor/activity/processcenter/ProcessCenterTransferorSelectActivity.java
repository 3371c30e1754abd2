/*
 * Lets a user search for a person by name and hand one or several to-do items over to that person,
 * then reports the outcome to the caller as an activity result. Callers build the input with the
 * nested contract, which packs the item or item list, an optional menu and a mode flag (0 single,
 * 1 batch) into the intent extras, and onCreate reads them back. A keyboard search fills the list
 * with matching people, and tapping a row opens a confirmation dialog. Its confirm button runs
 * either a GET for the single item or one JSON POST for the whole batch. On success the activity
 * finishes with RESULT_OK and returns its own intent extras, with the mode flag rewritten.
 */
package com.valtenor.activity.processcenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.growingio.android.sdk.collection.GrowingIO;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.BaseActivity;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.valtenor.adapter.processcenter.ProcessCenterTransferorListAdapter;
import com.valtenor.api.processcenter.RemoteApi;
import com.valtenor.bean.processcenter.ToDoCenterBean;
import com.valtenor.bean.processcenter.TransferorQueryBean;
import com.valtenor.saic.utils.JsonUtils;
import com.valtenor.view.XLinearLayoutManager;

import cwj.androidfilemanage.view.DividerItemDecoration;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.bean.Menu;
import weaver.fw.com.util.ChineseCharacterUtils;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Acts as its own click, text, editor-action and list-item listener; initEvent attaches these only
 * after initView and initData have created the views and the adapter they hook into.
 */
public class ProcessCenterTransferorSelectActivity extends BaseActivity implements View.OnClickListener, TextWatcher, TextView.OnEditorActionListener, ProcessCenterTransferorListAdapter.OnItemClickListener {
    /**
     * Launch contract whose input and output are both Bundles, so a caller gets back the same
     * extras it sent, plus the mode flag, once a transfer succeeds.
     */
    public static class ProcessCenterTransferorSelectActivity_ResultContract extends ActivityResultContract<Bundle, Bundle> {

        /**
         * 单条数据传入
         */
        public static final String KEY_PROCESSCENTERTRANSFERORSELECTACTIVITY_EXTRA_SINGLE_TRANSFER_DATA = "singleTransferData";
        /**
         * 集合数据传入
         */
        public static final String KEY_PROCESSCENTERTRANSFERORSELECTACTIVITY_EXTRA_MULTI_TRANSFER_DATA_LIST = "multiTransferDataList";
        /**
         * menu传入
         */
        public static final String KEY_PROCESSCENTERTRANSFERORSELECTACTIVITY_EXTRA_MENU = "menu";
        /**
         * Activity数据模式：0 单条处理，1 集合处理
         */
        public static final String KEY_PROCESSCENTERTRANSFERORSELECTACTIVITY_EXTRA_DATA_MODE = "transferDataMode";

        /**
         * Returns null instead of a Bundle when the item is null, so a caller must check the
         * result before launching.
         */
        public static Bundle createSingleTransferContractInput(@NonNull ToDoCenterBean.DataBean singleTransferData, @Nullable Menu menu) {
            if (null != singleTransferData) {
                Bundle data = new Bundle();
                data.putSerializable(
                        KEY_PROCESSCENTERTRANSFERORSELECTACTIVITY_EXTRA_SINGLE_TRANSFER_DATA,
                        singleTransferData);
                if (null != menu) {
                    data.putSerializable(KEY_PROCESSCENTERTRANSFERORSELECTACTIVITY_EXTRA_MENU, menu);
                }
                // The mode is written here and again by wrapperFlag with the same value 0.
                data.putInt(KEY_PROCESSCENTERTRANSFERORSELECTACTIVITY_EXTRA_DATA_MODE, 0);
                return wrapperFlag(data, 0);
            } else {
                return null;
            }
        }

        /**
         * Returns null for a null or empty list; the list object must really be Serializable at
         * runtime, or the cast below throws ClassCastException.
         */
        public static Bundle createMultiTransferContractInput(
                @NonNull List<ToDoCenterBean.DataBean> multiTransferDataList, @Nullable Menu menu) {
            if (null != multiTransferDataList && !multiTransferDataList.isEmpty()) {
                Bundle data = new Bundle();
                data.putSerializable(
                        KEY_PROCESSCENTERTRANSFERORSELECTACTIVITY_EXTRA_MULTI_TRANSFER_DATA_LIST,
                        (Serializable) multiTransferDataList);
                if (null != menu) {
                    data.putSerializable(KEY_PROCESSCENTERTRANSFERORSELECTACTIVITY_EXTRA_MENU, menu);
                }
                return wrapperFlag(data, 1);
            } else {
                return null;
            }
        }

        /**
         * Writes the mode only for flags 0 or 1; any other flag leaves the Bundle's existing mode
         * entry as it was.
         */
        private static Bundle wrapperFlag(Bundle data, int flag) {
            if (flag == 0 || flag == 1) {
                data.putInt(KEY_PROCESSCENTERTRANSFERORSELECTACTIVITY_EXTRA_DATA_MODE, flag);
            }
            return data;
        }

        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, @NonNull Bundle input) {
            // Every input extra is copied onto the launch intent, which is where initStyle and
            // initData read them back.
            return new Intent(context, ProcessCenterTransferorSelectActivity.class).putExtras(input);
        }

        @Override
        public Bundle parseResult(int resultCode, @Nullable Intent output) {
            // Anything but RESULT_OK with an intent, such as the back button's RESULT_CANCELED,
            // maps to null; a finished transfer yields the input Bundle with its mode rewritten.
            return (null != output && resultCode == Activity.RESULT_OK) ? output.getExtras() : null;
        }
    }

    public NBSTraceUnit _nbs_trace;

    private ImageView iv_back;
    private EditText et_search_content;
    private ImageView iv_delete;
    private LinearLayout ll_result_list;
    private RecyclerView rv_result_list;
    //无待移交人的提示
    private LinearLayout ll_processcenter_transferor_emptylist_hint;
    //适配器
    private ProcessCenterTransferorListAdapter adapter;
    //数据集合
    private List<TransferorQueryBean> transferorQueryBeans;

    //数据模式
    private int transferDataMode;
    //单条数据
    private ToDoCenterBean.DataBean transferDataBean;
    //集合数据
    private List<ToDoCenterBean.DataBean> transferDataBeans;

    //菜单信息
    private Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Started here and closed by activityCreateEndIns at the end of onCreate, so the steps in
        // between are measured as creation time.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_processcenter_transferor_select);
        // Order matters: initStyle reads the menu for colours, initView finds the views initData
        // needs for the adapter, and initEvent attaches listeners to the adapter initData creates.
        initStyle();
        initView();
        initData();
        initEvent();
        lazyLoadData();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        // Stops any running transfer request and closes an open dialog, so no request or window is
        // left running once the activity is destroyed.
        cancelSingleTransferHttpExec();
        cancelMultiTransferHttpExec();
        dismissTransferApprovalConfirmDialog();
        super.onDestroy();
    }

    private void initStyle() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The menu is optional; without it the header and status bar keep their default
                // colours.
                menu = (Menu) bundle.getSerializable(ProcessCenterTransferorSelectActivity_ResultContract.KEY_PROCESSCENTERTRANSFERORSELECTACTIVITY_EXTRA_MENU);
            }
        }
        // Any failure while applying the colour is printed and ignored, so the screen still opens.
        try {
            if (menu != null) {
                findViewById(R.id.rl_head).setBackgroundColor(menu.top_bgcolor);
                setStatusBarColorBg(menu.top_bgcolor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        et_search_content = (EditText) findViewById(R.id.et_search_content);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        ll_result_list = (LinearLayout) findViewById(R.id.ll_result_list);
        rv_result_list = (RecyclerView) findViewById(R.id.rv_result_list);
        rv_result_list.setLayoutManager(new XLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Rows are separated by a drawable divider.
        rv_result_list.addItemDecoration(new DividerItemDecoration(this, RecyclerView.VERTICAL, R.drawable.divider_shape_processcenter_transferorselect_list));
        // With no item animator, replacing the rows after a search redraws them without change
        // animations.
        rv_result_list.setItemAnimator(null);

        ll_processcenter_transferor_emptylist_hint = (LinearLayout) findViewById(R.id.ll_processcenter_transferor_emptylist_hint);
    }

    private void initData() {
        // A missing mode defaults to 0, the single-item path.
        transferDataMode = getIntent().getIntExtra(ProcessCenterTransferorSelectActivity_ResultContract.KEY_PROCESSCENTERTRANSFERORSELECTACTIVITY_EXTRA_DATA_MODE,0);
        if (transferDataMode == 0) {
            // The single item is read only in mode 0, while the list extra is read in every mode
            // and is null when the caller used the single-item input.
            transferDataBean = (ToDoCenterBean.DataBean) getIntent().getSerializableExtra(ProcessCenterTransferorSelectActivity_ResultContract.KEY_PROCESSCENTERTRANSFERORSELECTACTIVITY_EXTRA_SINGLE_TRANSFER_DATA);
        }
        transferDataBeans = (List<ToDoCenterBean.DataBean>) getIntent().getSerializableExtra(ProcessCenterTransferorSelectActivity_ResultContract.KEY_PROCESSCENTERTRANSFERORSELECTACTIVITY_EXTRA_MULTI_TRANSFER_DATA_LIST);
        // The adapter holds this same list object, so the search callback changes it in place and
        // calls notifyDataSetChanged instead of building a new list.
        transferorQueryBeans = new ArrayList<>();
        adapter = new ProcessCenterTransferorListAdapter(this, transferorQueryBeans);
        // Stable ids let RecyclerView use the adapter's item ids to match rows across full
        // data-set changes.
        adapter.setHasStableIds(true);
        rv_result_list.setAdapter(adapter);
    }

    private void initEvent() {
        iv_back.setOnClickListener(this);
        et_search_content.addTextChangedListener(this);
        et_search_content.setOnEditorActionListener(this);
        iv_delete.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
    }

    /**
     * Nothing is loaded up front; the list fills only after the user runs a search.
     */
    private void lazyLoadData() {

    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v,this);
        int i = v.getId();
        // Back finishes with RESULT_CANCELED, which the contract's parseResult turns into null.
        if (i == R.id.iv_back) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (i == R.id.iv_delete) {
            // Clearing the text triggers onTextChanged, which hides this delete icon again.
            et_search_content.setText("");
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The delete icon is shown only while the field holds text.
        iv_delete.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action starts a query; other actions return false so default
        // handling continues.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            final String q = et_search_content.getText().toString();
            // An empty query does nothing but still consumes the search action.
            if (!TextUtils.isEmpty(q)) {
                // The query must pass the at-least-2 check; otherwise a centred toast asks for a
                // name of two or more Chinese characters, and no request is sent.
                if (ChineseCharacterUtils.isAllChineseCharacterAtLeast(q, 2)) {
                    queryTransferorList(q);
                } else {
                    Toast toast = Toast.makeText(this, "请输入2个字及以上的纯汉字姓名", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    //////////////////////////////////// 网络请求 Begin ////////////////////////////////////////////////////////////

    private AsyncTask<Void, Void, JSONObject> queryTransferorListTask;

    private void queryTransferorList(final String q) {
        // A search still in flight is cancelled first, so an earlier query's request does not keep
        // running alongside the new one.
        if (null != queryTransferorListTask && !queryTransferorListTask.isCancelled()) {
            queryTransferorListTask.cancel(true);
        }
        queryTransferorListTask = EMobileTask.doAsync(this, "", "", new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                String url = Constants.application_server_address + "/api/public/browser/complete/1";
                // The term is URL-encoded as UTF-8 and sent as the q parameter; for example "Li
                // Na" becomes q=Li+Na.
                String target_url = url + "?q=" + URLEncoder.encode(q, "UTF-8");
                OkHttpHelper helper = OkHttpHelper.getInstance(ProcessCenterTransferorSelectActivity.this);
                return helper.getAndGetJson(target_url);
            }
        }, new Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject jsonObject) {
                // A null response shows the query-failed toast, and an exception reaches the error
                // callback below, which shows the same toast.
                if (jsonObject != null) {
                    //resolve
                    JSONArray jsonArray = ActivityUtil.getJSONArrDataFromJson(jsonObject, "datas");
                    // Rows are parsed from the "datas" array of the response.
                    List<TransferorQueryBean> currentTransferorQueryBeans = JsonUtils.fromJsonArray2(jsonArray, TransferorQueryBean.class);
                    //check empty
                    boolean isListNonEmpty = currentTransferorQueryBeans != null && !currentTransferorQueryBeans.isEmpty();
                    //switch data view
                    switchDataView(isListNonEmpty, transferorQueryBeans.isEmpty());
                    //set data
                    if (isListNonEmpty || !transferorQueryBeans.isEmpty()) {
                        // If no rows are shown yet and the result is not empty, the rows are
                        // added; if both are non-empty, they are replaced; an empty result leaves
                        // any earlier rows in place. For example, a first search with 3 hits shows
                        // 3 rows, and a second with 0 hits keeps those 3 and shows the not-found
                        // toast.
                        if (isListNonEmpty && transferorQueryBeans.isEmpty()) {
                            transferorQueryBeans.addAll(currentTransferorQueryBeans);
                            adapter.notifyDataSetChanged();
                        } else if (isListNonEmpty && !transferorQueryBeans.isEmpty()) {
                            transferorQueryBeans.clear();
                            transferorQueryBeans.addAll(currentTransferorQueryBeans);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    Toast.makeText(ProcessCenterTransferorSelectActivity.this, "查询失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception exception) {
                Toast.makeText(ProcessCenterTransferorSelectActivity.this, "查询失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }, false, true);
    }

    /**
     * isListNonEmpty describes the new result and isDataEmpty the rows already shown. With no rows
     * yet, either the list or the empty hint is shown, depending on the result. Once rows exist,
     * the list stays visible, the hint stays hidden, and an empty result only raises a not-found
     * toast. INVISIBLE keeps each view's layout space.
     */
    private void switchDataView(boolean isListNonEmpty, boolean isDataEmpty) {
        if (isDataEmpty) {
            ll_result_list.setVisibility(isListNonEmpty ? View.VISIBLE : View.INVISIBLE);
            ll_processcenter_transferor_emptylist_hint.setVisibility(isListNonEmpty ? View.INVISIBLE : View.VISIBLE);
        } else {
            if (ll_processcenter_transferor_emptylist_hint.getVisibility() != View.INVISIBLE) {
                ll_processcenter_transferor_emptylist_hint.setVisibility(View.INVISIBLE);
            }
            if (ll_result_list.getVisibility() != View.VISIBLE) {
                ll_result_list.setVisibility(View.VISIBLE);
            }
            //toast
            if (!isListNonEmpty) {
                Toast.makeText(this, "未搜索到移交人", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //////////////////////////////////// 网络请求 End//////////////////////////////////////////////////////////////

    /// Adapter
    /////////////////////////////////// 其他 Begin //////////////////////////////////////////////////////////////

    @Override
    public void OnItemClick(final int position, final TransferorQueryBean transferToDataBean) {
        //弹出确认弹出框
        final String oprFlag = "transfer";
        // Any open dialog is closed first, so only one confirmation exists at a time.
        dismissTransferApprovalConfirmDialog();
        // The dialog captures the mode and the chosen person; its confirm button later decides
        // between single and batch transfer.
        transferApprovalConfirmDialog = new TransferApprovalConfirmDialog(this, transferDataMode, position, transferToDataBean, oprFlag);
        transferApprovalConfirmDialog.show();
    }

    /////////////////////////////////// 单条移交 Begin////////////////////////////////////////////////

    private AsyncTask<Void, Void, JSONObject> singleTransferTask;

    private void doSingleTransfer(final int transferToPosition, final TransferorQueryBean transferToDataBean, final String oprFlag) {
        // Only the first callback whose type is "handle" is used, and its URL receives the
        // transfer parameters. If the list has entries but none is "handle", a toast asks the user
        // to transfer from the details page; a null or empty list does nothing.
        List<ToDoCenterBean.DataBean.CallbackBean> callbackBeans = transferDataBean.getCallback();
        if (callbackBeans != null && !callbackBeans.isEmpty()) {
            for (int i = 0; i < callbackBeans.size(); i++) {
                ToDoCenterBean.DataBean.CallbackBean callbackBean = callbackBeans.get(i);
                String type = callbackBean.getType();
                final String url = callbackBean.getUrl();
                if ("handle".equals(type)) {
                    //执行移交操作
                    cancelSingleTransferHttpExec();
                    singleTransferTask = EMobileTask.doAsync(this, "", "待办移交中", new Callable<JSONObject>() {
                        @Override
                        public JSONObject call() throws Exception {
                            //Param
                            String token = RemoteApi.getProcessCenterSilentApprovalToken(ProcessCenterTransferorSelectActivity.this);
                            // Parameters are joined with "&", so the callback URL is expected to
                            // carry a query string already; a null or empty token, person id or
                            // extInfo is sent as an empty value.
                            String targetUrl = url + "&status=3&tx_token=" + URLEncoder.encode(token != null ? token : "", "UTF-8") + "&transferToId=" + URLEncoder.encode(!TextUtils.isEmpty(transferToDataBean.getId()) ? transferToDataBean.getId() : "", "UTF-8") + "&extInfo=" + URLEncoder.encode(!TextUtils.isEmpty(transferDataBean.getExtInfo()) ? transferDataBean.getExtInfo() : "", "UTF-8");
                            OkHttpHelper helper = OkHttpHelper.getInstance(ProcessCenterTransferorSelectActivity.this);
                            return helper.getAndGetJson(targetUrl);
                        }
                    }, new Callback<JSONObject>() {
                        @Override
                        public void onCallback(JSONObject jsonObject) {
                            if (jsonObject != null) {
                                //resolve
                                String code = ActivityUtil.getDataFromJson(jsonObject, "code");
                                // Only "SUCCESS" counts as success; any other code keeps the
                                // screen open and shows a toast pointing to the details page.
                                if (code.equals("SUCCESS")) {
                                    Toast.makeText(ProcessCenterTransferorSelectActivity.this, "待办移交成功", Toast.LENGTH_SHORT).show();
                                    try {
                                        // getExtras returns a copy, so the changed mode has to be
                                        // written back with putExtras before the intent goes to
                                        // setResult.
                                        Bundle oldBundle = ProcessCenterTransferorSelectActivity.this.getIntent().getExtras();
                                        if (oldBundle != null) {
                                            /**
                                             * 移交数据模式
                                             */
                                            oldBundle.putInt(ProcessCenterTransferorSelectActivity_ResultContract.KEY_PROCESSCENTERTRANSFERORSELECTACTIVITY_EXTRA_DATA_MODE, 0);
                                            ProcessCenterTransferorSelectActivity.this.getIntent().putExtras(oldBundle);
                                        }
                                        // The result carries the original input extras, so the
                                        // caller can tell which item was transferred.
                                        setResult(RESULT_OK, ProcessCenterTransferorSelectActivity.this.getIntent());
                                        finish();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(ProcessCenterTransferorSelectActivity.this, "待办移交失败\n请进入详情页进行移交～", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }, new Callback<Exception>() {
                        @Override
                        public void onCallback(Exception exception) {
                            Toast.makeText(ProcessCenterTransferorSelectActivity.this, "待办移交失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                        }
                    }, false, true);
                    // Returning here ends the loop at the first match, so the toast after the loop
                    // appears only when no "handle" entry exists.
                    return;
                }
            }
            Toast.makeText(this, "待办移交失败\n请进入详情页进行移交～", Toast.LENGTH_SHORT).show();
        }
    }

    private void cancelSingleTransferHttpExec() {
        // cancel(true) asks the task to stop and may interrupt its worker thread; a task that is
        // already cancelled is left alone.
        if (null != singleTransferTask && !singleTransferTask.isCancelled()) {
            singleTransferTask.cancel(true);
        }
    }

    /////////////////////////////////// 单条移交 End ////////////////////////////////////////////////

    /////////////////////////////////// 批量移交 Begin ////////////////////////////////////////////
    private AsyncTask<Void, Void, JSONObject> multiTransferTask;

    private void doMultiTransfer(final int transferToPosition, final TransferorQueryBean transferToDataBean, final String oprFlag) {
        // Nothing happens when there is no list to transfer.
        if (transferDataBeans != null && !transferDataBeans.isEmpty()) {
            //执行移交操作
            cancelMultiTransferHttpExec();
            // A single POST covers every item in the list.
            multiTransferTask = EMobileTask.doAsync(this, "", "开始批量移交", new Callable<JSONObject>() {
                @Override
                public JSONObject call() throws Exception {
                    //Param
                    String url = WeaverUtil.getAuthUrl(ProcessCenterTransferorSelectActivity.this, "/api/workflow/workflowBatchOperation/appBatchSubmit");
                    //requestBody
                    Map<String, Object> params = new HashMap<>();
                    // The body looks like
                    // {"type":3,"transferToId":id,"batchTransferList":[{"docNo":..,"docSubNo":..,"receiveAccount":..,"extInfo":..},...]},
                    // with one entry per item in list order and empty fields sent as "".
                    params.put("type", 3);
                    params.put("transferToId", transferToDataBean.getId());
                    List<Map<String, String>> batchTransferList = new ArrayList<>();
                    for (ToDoCenterBean.DataBean transferData : transferDataBeans) {
                        Map<String, String> p = new HashMap<>();
                        p.put("docNo", !TextUtils.isEmpty(transferData.getDocNo()) ? transferData.getDocNo() : "");
                        p.put("docSubNo", !TextUtils.isEmpty(transferData.getDocSubNo()) ? transferData.getDocSubNo() : "");
                        p.put("receiveAccount", !TextUtils.isEmpty(transferData.getReceiveAccount()) ? transferData.getReceiveAccount() : "");
                        p.put("extInfo", !TextUtils.isEmpty(transferData.getExtInfo()) ? transferData.getExtInfo() : "");
                        batchTransferList.add(p);
                    }
                    params.put("batchTransferList", batchTransferList);
                    OkHttpHelper helper = OkHttpHelper.getInstance(ProcessCenterTransferorSelectActivity.this);
                    // The map is serialised with GsonUtils and posted as a JSON body.
                    return helper.postJsonAndGetJson(url, GsonUtils.toJson(params));
                }
            }, new Callback<JSONObject>() {
                @Override
                public void onCallback(JSONObject jsonObject) {
                    if (jsonObject != null) {
                        //resolve
                        String code = ActivityUtil.getDataFromJson(jsonObject, "code");
                        // The "data" list is read so its size can be compared with the number of
                        // items sent.
                        List<?> data = ActivityUtil.getListDataFromJson(jsonObject, "data");
                        // "FAIL" with fewer entries in data than items sent still counts as a
                        // partial success: the screen closes with RESULT_OK and a partial-failure
                        // message. For example, FAIL with 2 of 5 items closes the screen, but FAIL
                        // with all 5 shows the general failure toast and keeps it open.
                        if (code.equals("SUCCESS") || (code.equals("FAIL") && data.size() < transferDataBeans.size())) {
                            try {
                                // SUCCESS gets the all-transferred message; the partial case gets
                                // a message pointing to the details page for the rest.
                                String msg = code.equals("SUCCESS") ? "所有待办移交成功" : "部分待办移交失败\n请进入详情页进行移交～";
                                Toast.makeText(ProcessCenterTransferorSelectActivity.this, msg, Toast.LENGTH_SHORT).show();
                                Bundle oldBundle = ProcessCenterTransferorSelectActivity.this.getIntent().getExtras();
                                if (oldBundle != null) {
                                    /**
                                     * 移交数据模式
                                     */
                                    oldBundle.putInt(ProcessCenterTransferorSelectActivity_ResultContract.KEY_PROCESSCENTERTRANSFERORSELECTACTIVITY_EXTRA_DATA_MODE, 1);
                                    // The mode is rewritten as 1 before the extras go back as the
                                    // result.
                                    ProcessCenterTransferorSelectActivity.this.getIntent().putExtras(oldBundle);
                                }
                                setResult(RESULT_OK, ProcessCenterTransferorSelectActivity.this.getIntent());
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Codes other than SUCCESS or FAIL also end up here, and the screen
                            // stays open.
                            Toast.makeText(ProcessCenterTransferorSelectActivity.this, "待办移交失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }, new Callback<Exception>() {
                @Override
                public void onCallback(Exception exception) {
                    Toast.makeText(ProcessCenterTransferorSelectActivity.this, "待办移交失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                }
            }, false, true);
        }
    }

    private void cancelMultiTransferHttpExec() {
        if (null != multiTransferTask && !multiTransferTask.isCancelled()) {
            multiTransferTask.cancel(true);
        }
    }

    /////////////////////////////////// 批量移交 End //////////////////////////////////////////////

    /////////////////////////////////// 通用 ApprovalConfirmDialog Begin //////////////////////////////////////////////

    private TransferApprovalConfirmDialog transferApprovalConfirmDialog;

    private void dismissTransferApprovalConfirmDialog() {
        // Only a dialog that is showing gets dismissed; the field keeps the old reference until
        // the next one replaces it.
        if (null != transferApprovalConfirmDialog && transferApprovalConfirmDialog.isShowing()) {
            transferApprovalConfirmDialog.dismiss();
        }
    }

    /**
     * Confirmation window for one chosen person; it is an inner class so its confirm button can
     * call the activity's transfer methods directly.
     */
    public class TransferApprovalConfirmDialog extends Dialog {
        private final Context context;
        /**
         * 0 selects the single transfer; any other value selects the batch.
         */
        private final int singleOrMultiFlag;
        private final int transferToPosition;
        private final TransferorQueryBean transferToDataBean;
        private final String oprFlag;

        private void initViewAndEvent() {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_processcenter_transfer_approval_dialog, null);
            // The width is fixed from a dimension resource, and the height wraps the content.
            setContentView(view, new ViewGroup.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.dp_295), ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView tv_transfer_approval_cancel = (TextView) view.findViewById(R.id.tv_transfer_approval_cancel);
            TextView tv_transfer_approval_confirm = (TextView) view.findViewById(R.id.tv_transfer_approval_confirm);
            TextView tv_name_icon = (TextView) view.findViewById(R.id.tv_name_icon);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            TextView tv_depart = (TextView) view.findViewById(R.id.tv_depart);
            TextView tv_email = (TextView) view.findViewById(R.id.tv_email);

            // An empty name, department or email leaves that view with its layout text.
            if (!TextUtils.isEmpty(transferToDataBean.getName())) {
                // The avatar text is the whole name when it has at most two characters and
                // otherwise the last two, upper-cased; for example "Alexander" gives "ER" and "Li"
                // gives "LI".
                if (transferToDataBean.getName().length() <= 2) {
                    tv_name_icon.setText(transferToDataBean.getName().toUpperCase());
                } else {
                    tv_name_icon.setText(transferToDataBean.getName().substring(transferToDataBean.getName().length() - 2).toUpperCase());
                }

                tv_name.setText(transferToDataBean.getName());
            }

            if (!TextUtils.isEmpty(transferToDataBean.getDepartmentname())) {
                tv_depart.setText(transferToDataBean.getDepartmentname());
            }

            if (!TextUtils.isEmpty(transferToDataBean.getEmail())) {
                tv_email.setText(transferToDataBean.getEmail());
            }

            tv_transfer_approval_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v,this);
                    TransferApprovalConfirmDialog.this.dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            tv_transfer_approval_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v,this);
                    // The dialog closes before the request starts, so it is not left over the
                    // screen while the transfer runs.
                    TransferApprovalConfirmDialog.this.dismiss();
                    if (singleOrMultiFlag == 0) {
                        //singleTransfer
                        GrowingIO.getInstance().track("feature_name_backlog_transfer");
                        doSingleTransfer(transferToPosition, transferToDataBean, oprFlag);
                    } else {
                        //multiTransfer
                        GrowingIO.getInstance().track("feature_name_backlog_batchTransfer");
                        doMultiTransfer(transferToPosition, transferToDataBean, oprFlag);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            // Taps outside do not close the dialog; only Cancel, Confirm or the back key close it.
            setCanceledOnTouchOutside(false);
        }

        public TransferApprovalConfirmDialog(Context context, int singleOrMultiFlag, int transferToPosition, TransferorQueryBean transferToDataBean, String oprFlag) {
            super(context, R.style.LibraryDemo_ProcessCenter_Approval_Confirm_Dialog);
            this.context = context;
            this.singleOrMultiFlag = singleOrMultiFlag;
            this.transferToPosition = transferToPosition;
            this.transferToDataBean = transferToDataBean;
            this.oprFlag = oprFlag;

            // Views are built in the constructor, so show() can be called right after
            // construction.
            initViewAndEvent();
        }
    }

    /////////////////////////////////// 通用 ApprovalConfirmDialog End //////////////////////////////////////////////

    @Override
    protected void onRestart() {
        // These lifecycle overrides only wrap the super calls with performance-instrumentation
        // markers and add no behaviour of their own.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

}
