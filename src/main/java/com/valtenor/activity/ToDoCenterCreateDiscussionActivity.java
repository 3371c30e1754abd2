/*
 * Shows the approvers of one to-do workflow item and lets the user pick some of them to start a
 * group discussion. onCreate reads the item's identifiers from the launching Intent, then
 * getWorkflowDetail posts them to the workflow detail API. Its success callback fills
 * approverBeanList, the creator bean and the current-user id before calling initData, which trims
 * and extends the list and passes it to initEvent to build the adapter. Tapping rows toggles
 * entries in selectApproverList, and the bottom button calls createDiscussion, which turns that
 * selection plus the current user into member strings and asks RongIM to create the discussion,
 * closing the screen on success.
 */
package com.valtenor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.NumberUtils;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.valtenor.adapter.ToDoCenterCreateDiscussionAdapter;
import com.valtenor.bean.ToDoCenterApproverBean;
import com.valtenor.saic.utils.JsonUtils;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.bean.Menu;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 待办新建群聊
 */
public class ToDoCenterCreateDiscussionActivity extends BaseActivity implements View.OnClickListener {

    public NBSTraceUnit _nbs_trace;
    /**
     * Filled from the "approver" array of the detail response and then edited in place by
     * initData; the adapter receives this same list object, so later edits show up in it.
     */
    private List<ToDoCenterApproverBean.ApproverBean> approverBeanList = new ArrayList<>(); // 审批人信息集合
    private RelativeLayout topLayout;
    private Menu menu;
    private RecyclerView mRecyclerView;
    private String docNo = "";
    private String instanceCode = "";
    private String docAuth = "";
    private String docAuthName = "";
    private String docTime = "";
    private String docTypeName = "";
    /**
     * Holds the workflow creator's fields copied from the "creater" object, so initData can append
     * the creator as a row shaped like any other approver.
     */
    ToDoCenterApproverBean.ApproverBean approverBean = new ToDoCenterApproverBean.ApproverBean();
    private ToDoCenterCreateDiscussionAdapter mAdapter;
    private TextView tvCreateDiscussion;
    private String creatorId = ""; // 发起人 id;
    private String creatorName = ""; // 发起人姓名;
    /**
     * Stays empty when the response carries no currentUser object; initData then only drops
     * approvers whose id is also empty.
     */
    private String currentUserId = ""; // 当前登录人的 id
    private String currentUserName = ""; // 当前登录人的姓名
    /**
     * Holds the very bean objects shown by the adapter, so each bean's isSelect flag and
     * membership here change together; createDiscussion reads only their ids.
     */
    private List<ToDoCenterApproverBean.ApproverBean> selectApproverList = new ArrayList<>(); // 选择的审批人集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todo_center_create_discussion);

        // Must run before the menu colour block below, which paints topLayout.
        initView();

        // 获取传递过来的 menu 信息和待办的文号信息
        Intent intent = getIntent();
        if (null != intent){
            Bundle bundle = intent.getExtras();
            // All values come from the extras Bundle under fixed keys; getString yields null for a
            // missing key.
            menu = (Menu) bundle.getSerializable("menu");
            docNo = bundle.getString("docNo");
            instanceCode = bundle.getString("instanceCode");
            docAuth = bundle.getString("docAuth");
            docAuthName = bundle.getString("docAuthName");
            docTime = bundle.getString("docTime"); // 日期
            docTypeName = bundle.getString("docTypeName"); // 流程类型
            LogUtils.d("ValteNor", "\u521b\u5efa\u7fa4\u804a\u9875\u9762 docAuthName ==> " + docAuthName);
            LogUtils.d("ValteNor", "\u521b\u5efa\u7fa4\u804a\u9875\u9762 docTime ==> " + docTime);
            LogUtils.d("ValteNor", "\u521b\u5efa\u7fa4\u804a\u9875\u9762 docTypeName ==> " + docTypeName);
        }

        /**设置标题颜色*/
        try {
            if (null != menu) {
                // The bar and status bar take the menu's top colour; any exception here is caught
                // so the detail request still starts.
                topLayout.setBackgroundColor(menu.top_bgcolor);
                setStatusBarColorBg(menu.top_bgcolor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Called after the extras are read because the request body is built from docNo,
        // instanceCode and docAuth.
        getWorkflowDetail();

        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initView() {
        topLayout = (RelativeLayout) findViewById(R.id.create_discussion_top_layout); // 顶部布局
        View ivBack = findViewById(R.id.create_discussion_top_back_iv);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        mRecyclerView = findViewById(R.id.rv_create_discussion);
        tvCreateDiscussion = findViewById(R.id.tv_create_discussion_bottom);
        tvCreateDiscussion.setOnClickListener(this);
    }

    private void getWorkflowDetail() {
        // 请求审批人信息接口
        EMobileTask.doAsync(this, "", "",
                new Callable<JSONObject>() {
                    @Override
                    public JSONObject call() throws Exception {
                        // Body of the async task: builds the authenticated URL and posts the three
                        // identifiers as JSON.
                        String url = WeaverUtil.getAuthUrl(ToDoCenterCreateDiscussionActivity.this, "/api/workflow/workflowBatchOperation/getWorkflowDetail");
                        Map<String, Object> map = new HashMap<>();
                        map.put("docNo", docNo);
                        map.put("instanceCode", instanceCode);
                        map.put("docAuth", docAuth);
                        JSONObject jsonObject = OkHttpHelper.getInstance(ToDoCenterCreateDiscussionActivity.this).postJsonAndGetJson(url, map);
                        LogUtils.d("ValteNor", "\u65b0\u5efa\u7fa4\u804a\u67e5\u8be2\u5ba1\u6279\u4eba\u4fe1\u606f\u63a5\u53e3 jsonObject ==> "
                                + (jsonObject instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(jsonObject) : jsonObject.toString()));
                        // The returned object is handed to the first Callback below; a thrown
                        // exception goes to the Exception callback instead.
                        return jsonObject;
                    }
                },
                new Callback<JSONObject>() {
                    @Override
                    public void onCallback(JSONObject jsonObject) {
                        // A null response is only logged, so the list stays empty and no adapter
                        // is ever set.
                        if (null != jsonObject) {
                            String code = ActivityUtil.getDataFromJson(jsonObject, "code");
                            // Only the code "SUCCESS" continues; any other code shows a long toast
                            // and leaves the list empty.
                            if (code.equals("SUCCESS")) {
                                JSONObject jsonFromJson = ActivityUtil.getJSONFromJson(jsonObject, "data");
                                JSONArray jsonArrApprover = ActivityUtil.getJSONArrDataFromJson(jsonFromJson, "approver");
                                ActivityUtil.getJSONArrDataFromJson(jsonFromJson, "datas");
                                JSONObject creatorJson = ActivityUtil.getJSONFromJson(jsonFromJson, "creater");
                                JSONObject currentUserJson = ActivityUtil.getJSONFromJson(jsonFromJson, "currentUser");

                                String approverStr = ActivityUtil.getDataFromJson(jsonFromJson, "approver");
                                // 1.首先需要判断 approver{}——审批人信息的节点是否存在
                                // 2.审批人信息可查询到，显示审批人信息(“创建群聊”控件，点击可显示所有审批人。可多选发起人可重选)
                                if (StringUtils.isNotEmpty(approverStr)&&!approverStr.equals("[]")&&jsonArrApprover.length()>0&&jsonArrApprover!= null&&!"".equals(jsonArrApprover instanceof JSONArray ? NBSJSONArrayInstrumentation.toString(jsonArrApprover) : jsonArrApprover.toString())){
                                    approverBeanList = JsonUtils.fromJsonArray2(jsonArrApprover, ToDoCenterApproverBean.ApproverBean.class);
                                    LogUtils.d("ValteNor", "\u65b0\u5efa\u7fa4\u804a\u67e5\u8be2\u5ba1\u6279\u4eba\u4fe1\u606f\u63a5\u53e3 approverBeanList.size() ==> " + approverBeanList.size());
                                    LogUtils.d("ValteNor", "\u65b0\u5efa\u7fa4\u804a\u67e5\u8be2\u5ba1\u6279\u4eba\u4fe1\u606f\u63a5\u53e3 approverBeanList.toString() ==> " + approverBeanList.toString());
                                }

                                // Creator data is copied only when the object exists and has at
                                // least one key, so approverBean keeps its default id otherwise.
                                if (creatorJson != null && creatorJson.length() > 0) {
                                    String loginid = ActivityUtil.getDataFromJson(creatorJson, "loginid");
                                    String workcode = ActivityUtil.getDataFromJson(creatorJson, "workcode");
                                    String departmentname = ActivityUtil.getDataFromJson(creatorJson, "departmentname");
                                    String departmentid = ActivityUtil.getDataFromJson(creatorJson, "departmentid");
                                    String messagerurl = ActivityUtil.getDataFromJson(creatorJson, "messagerurl");
                                    creatorId = ActivityUtil.getDataFromJson(creatorJson, "id"); // 发起人 id
                                    creatorName = ActivityUtil.getDataFromJson(creatorJson, "lastname"); // 发起人 name
                                    approverBean.setLoginid(loginid);
                                    approverBean.setWorkcode(workcode);
                                    approverBean.setDepartmentname(departmentname);
                                    approverBean.setDepartmentid(departmentid);
                                    approverBean.setMessagerurl(messagerurl);
                                    approverBean.setId(creatorId);
                                    approverBean.setLastname(creatorName);

                                    LogUtils.d("ValteNor", "\u65b0\u5efa\u7fa4\u804a\u67e5\u8be2\u5ba1\u6279\u4eba\u4fe1\u606f\u63a5\u53e3 creatorId ==> " + creatorId);
                                    LogUtils.d("ValteNor", "\u65b0\u5efa\u7fa4\u804a\u67e5\u8be2\u5ba1\u6279\u4eba\u4fe1\u606f\u63a5\u53e3 creatorName ==> " + creatorName);
                                }

                                if (currentUserJson != null && currentUserJson.length() > 0) {
                                    ActivityUtil.getDataFromJson(currentUserJson, "loginid");
                                    ActivityUtil.getDataFromJson(currentUserJson, "workcode");
                                    ActivityUtil.getDataFromJson(currentUserJson, "departmentname");
                                    ActivityUtil.getDataFromJson(currentUserJson, "departmentid");
                                    ActivityUtil.getDataFromJson(currentUserJson, "messagerurl");
                                    // Only id and lastname from the current user are kept; they
                                    // drive the filtering in initData and the member list in
                                    // createDiscussion.
                                    currentUserId = ActivityUtil.getDataFromJson(currentUserJson, "id");
                                    currentUserName = ActivityUtil.getDataFromJson(currentUserJson, "lastname");

                                    LogUtils.d("ValteNor", "\u65b0\u5efa\u7fa4\u804a\u67e5\u8be2\u5ba1\u6279\u4eba\u4fe1\u606f\u63a5\u53e3 currentUserId ==> " + currentUserId);
                                    LogUtils.d("ValteNor", "\u65b0\u5efa\u7fa4\u804a\u67e5\u8be2\u5ba1\u6279\u4eba\u4fe1\u606f\u63a5\u53e3 currentUserName ==> " + currentUserName);
                                }

                                // Runs after approverBeanList, creatorId and currentUserId are all
                                // set, because initData compares against all three.
                                initData();

                            } else {
                                ToastUtils.showLong("\u5ba1\u6279\u4eba\u4fe1\u606f\u4e3a\u7a7a");
                            }
                        } else {
                            LogUtils.d("ValteNor", "\u65b0\u5efa\u7fa4\u804a\u67e5\u8be2\u5ba1\u6279\u4eba\u4fe1\u606f\u63a5\u53e3 \u8fd4\u56de\u6570\u636e\u4e3a null ");
                        }
                    }
                }, new Callback<Exception>() {
                    @Override
                    public void onCallback(Exception pCallbackValue) {
                        LogUtils.e("ValteNor", "\u65b0\u5efa\u7fa4\u804a\u67e5\u8be2\u5ba1\u6279\u4eba\u4fe1\u606f\u63a5\u53e3\u5f02\u5e38 pCallbackValue.toString() ==> " + pCallbackValue.toString());
                    }
                }, false, true);

    }

    private void initData() {
        /**
         * 数据处理:
         * 1.当前登录人不显示在审批人列表中。
         * 2.发起人不是当前登录人且不在列表中时，将发起人加入列表。
         */

        if (approverBeanList != null && approverBeanList.size() > 0) {
            // Walks from the end so a removal does not shift the indexes still to visit; for ids
            // [A, me, B] it keeps B, removes me, then keeps A, giving [A, B].
            for (int i= approverBeanList.size()-1;i>=0;i--) {
                String id = approverBeanList.get(i).getId();
                if (currentUserId.equals(id)) {
                    approverBeanList.remove(i);
                }
            }

            // When the creator is the current user, the creator was just filtered out and is not
            // added back.
            if (!creatorId.equals(currentUserId)) {
                List<String> list = new ArrayList<>();
                for (int i = 0; i < approverBeanList.size(); i++) {
                    list.add(approverBeanList.get(i).getId());
                }
                // Appends the creator at the end only when no remaining row has the creator's id
                // and the creator branch set an id on approverBean.
                if (!list.contains(creatorId) && null != approverBean.getId()) {
                    approverBeanList.add(approverBean);
                }
            }
            // Runs whenever the response gave at least one approver, even if filtering left the
            // list empty.
            initEvent();
        }
    }

    private void initEvent() {
        // The adapter shares approverBeanList rather than a copy, so the beans it reports in
        // clicks are the same objects stored in selectApproverList.
        mAdapter = new ToDoCenterCreateDiscussionAdapter(this, approverBeanList);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        mAdapter.setOnItemClickListener(new ToDoCenterCreateDiscussionAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position, List<ToDoCenterApproverBean.ApproverBean> mDataList) {
                // A tap flips the bean's isSelect flag and keeps selectApproverList in step, so
                // tapping the same row twice adds and then removes it instead of adding a
                // duplicate.
                ToDoCenterApproverBean.ApproverBean bean = mDataList.get(position);
                if (bean.isSelect){
                    bean.setSelect(false);
                    if (selectApproverList!=null){
                        // Removal relies on the bean being the same instance that was added on the
                        // earlier tap.
                        selectApproverList.remove(bean);
                    }
                }else {
                    bean.setSelect(true);
                    selectApproverList.add(bean);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Only the bottom button is registered with this listener, so other ids fall through.
        if (v.getId() == R.id.tv_create_discussion_bottom) { // 底部创建讨论
            createDiscussion();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 创建一个待办的群聊
     */
    private void createDiscussion() {
        // An empty selection skips the whole block and shows a toast asking the user to pick
        // someone.
        if (selectApproverList != null && selectApproverList.size() > 0) {
            // 等待提示
            final Dialog loadDialog = ActivityUtil.createLoadingDialog(ToDoCenterCreateDiscussionActivity.this, LanguageUtil.getText(ToDoCenterCreateDiscussionActivity.this, "being_processed_please_wait"));
            loadDialog.show();

            try {

                List<String> list = new ArrayList<>();

                // The ryudid value is read from the Rong shared preferences, with "" as the
                // default, and appended after "|" to every member id.
                SharedPreferences sharedPreferences = RongContext.getInstance().sharedPreferences;
                String ryudid = sharedPreferences.getString("ryudid", "");
                for (int i = 0; i < selectApproverList.size(); i++) {
                    list.add(selectApproverList.get(i).getId() + "|" + ryudid);
                }
                // The current user is always added last; selecting A and B gives ["A|r", "B|r",
                // "me|r"] when ryudid is "r".
                list.add(currentUserId + "|" + ryudid);

                // 群聊标题：发起人姓名（职务）-流程类型-申请日期(MM/dd)
                // docTime 格式为 yyyy-MM-dd HH:mm:ss
                String startStr = docTime.split(" ")[0]; // yyyy-MM-dd
                // docTime is expected as "yyyy-MM-dd HH:mm:ss", so characters 5 to 9 are "MM-dd"
                // and become "MM/dd"; a shorter or null docTime throws, and the catch below shows
                // the failure toast.
                String substring = startStr.substring(5, 10);
                String replace = substring.replace("-", "/");
                LogUtils.d("ValteNor", "\u521b\u5efa\u7fa4\u804a\u9875\u9762 startStr ==> " + startStr);
                LogUtils.d("ValteNor", "\u521b\u5efa\u7fa4\u804a\u9875\u9762 substring ==> " + substring);
                LogUtils.d("ValteNor", "\u521b\u5efa\u7fa4\u804a\u9875\u9762 replace ==> " + replace);
                LogUtils.d("ValteNor", "\u521b\u5efa\u7fa4\u804a\u9875\u9762 creatorName ==> " + creatorName);

                // The title joins docAuthName, docTypeName and the month/day with "-".
                String discussionName = docAuthName + "-" + docTypeName + "-" + replace;
                if (list.size() < 2) {
                    Toast.makeText(this, "\u7fa4\u6210\u5458\u5c11\u4e8e\u4e24\u4eba", Toast.LENGTH_SHORT).show(); // 少于两人的情况
                    loadDialog.dismiss();
                    return;
                }
                // The member count, including the current user, is checked against
                // Constants.group_limit, with 500 passed as the fallback value for
                // NumberUtils.toInt.
                if (list.size() > NumberUtils.toInt(Constants.group_limit, 500)) {
                    Toast.makeText(this, LanguageUtil.getText(ToDoCenterCreateDiscussionActivity.this, "out_of_members"), Toast.LENGTH_SHORT).show();
                    loadDialog.dismiss();
                    return;
                }
                // Creation is asynchronous; the loading dialog stays up until onSuccess or onError
                // dismisses it.
                RongIM.getInstance().createDiscussionChat(this, list, "0",
                        discussionName, "", "fales",
                        "false", new RongIMClient.CreateDiscussionCallback() {
                            @Override
                            public void onSuccess(String s) {
                                try {
                                    // The dismiss is guarded because the result can arrive after
                                    // the user has left the screen.
                                    if (loadDialog != null && loadDialog.isShowing() && !isFinishing() && !isDestroyed()) {
                                        loadDialog.dismiss();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                Toast.makeText(ToDoCenterCreateDiscussionActivity.this, LanguageUtil.getText(ToDoCenterCreateDiscussionActivity.this, "create_success"), Toast.LENGTH_SHORT).show();
                                // The screen closes only after a successful creation.
                                finish();
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode e) {
                                // On error the screen stays open, keeping the selection for
                                // another try.
                                loadDialog.dismiss();
                                Toast.makeText(ToDoCenterCreateDiscussionActivity.this, LanguageUtil.getText(ToDoCenterCreateDiscussionActivity.this, "create_failure"), Toast.LENGTH_SHORT).show();

                            }
                        });

            } catch (Exception e) {
                // Catches exceptions thrown synchronously while building the members and title,
                // closing the dialog so it never stays stuck on screen.
                e.printStackTrace();
                loadDialog.dismiss();
                Toast.makeText(this, LanguageUtil.getText(ToDoCenterCreateDiscussionActivity.this, "create_failure"), Toast.LENGTH_SHORT).show();
            }

        } else {
            ToastUtils.showLong("\u8bf7\u81f3\u5c11\u9009\u62e9\u4e00\u4eba\u624d\u80fd\u53d1\u8d77\u8ba8\u8bba\uff01");
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Defers every key, including Back, to BaseActivity's handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // The lifecycle overrides below only wrap the super call with monitoring hooks and add no
        // behaviour of their own.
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
