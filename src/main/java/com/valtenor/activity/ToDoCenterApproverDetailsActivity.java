/*
 * Shows the approvers of one workflow document. onCreate reads the menu and three query values
 * from the intent extras, colors the header from the menu, and then calls getWorkflowDetail, which
 * posts those values to the workflow-detail endpoint through EMobileTask. On a "SUCCESS" response
 * the callback parses the "approver" array into approverBeanList and keeps the creator's and
 * current user's id and name. initData then binds the list to the RecyclerView only if it holds at
 * least one approver. initView runs before the request, so the recycler and header views exist by
 * the time the callback uses them.
 */
package com.valtenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtils;
import com.valtenor.adapter.ToDoCenterApproverDetailsAdapter;
import com.valtenor.bean.ToDoCenterApproverBean;
import com.valtenor.saic.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.bean.Menu;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 描述：待办中心审批人详情界面
 */
public class ToDoCenterApproverDetailsActivity extends BaseActivity {

    /**
     * Holds top_bgcolor for the header and status bar; it stays null when the extras carry no
     * "menu", and the layout's default colors remain.
     */
    private Menu menu;
    private RelativeLayout topLayout;

    private String docNo; // 查询审批人信息接口的参数
    private String instanceCode; // 查询审批人信息接口的参数
    private String docAuth;// 查询审批人信息接口的参数
    /**
     * These four values are set only from the "creater" and "currentUser" objects of a successful
     * response; until then, and when those objects are empty, they stay null.
     */
    private String creatorId;
    private String creatorName;
    private String currentUserId;
    private String currentUserName;

    private RecyclerView mRecyclerView;
    private ToDoCenterApproverDetailsAdapter mAdapter;
    /**
     * Starts empty and is replaced by a new list when parsing succeeds, so the adapter receives
     * whichever list is current when initEvent runs.
     */
    private List<ToDoCenterApproverBean.ApproverBean> approverBeanList = new ArrayList<ToDoCenterApproverBean.ApproverBean>();

    @Override
    public boolean canUseStatueBar() {
        return super.canUseStatueBar();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById only finds views in the
        // inflated content.
        setContentView(R.layout.activity_todo_center_approver_details);
        initView();
        Intent intent = getIntent();
        if(intent != null){
            Bundle bundle = intent.getExtras();
            menu = (Menu) bundle.getSerializable("menu");
            docNo = bundle.getString("docNo"); // 查询审批人信息接口的参数
            instanceCode = bundle.getString("instanceCode"); // 查询审批人信息接口的参数
            docAuth = bundle.getString("docAuth"); // 查询审批人信息接口的参数
        }
        // Coloring runs inside its own try, so an exception while applying the menu color is
        // printed and the approver request is still sent.
        try {
            if (menu != null) {
                topLayout.setBackgroundColor(menu.top_bgcolor);
                setStatusBarColorBg(menu.top_bgcolor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        getWorkflowDetail(); // 查询审批人信息
    }
    
    private void initView(){
        topLayout = (RelativeLayout) findViewById(R.id.approver_details_top_layout);
        findViewById(R.id.approver_details_top_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRecyclerView = (RecyclerView)findViewById(R.id.rv_approver_details);
    }

    /**
     * Note ：获取审批人信息
     */
    private void getWorkflowDetail() {
        // The Callable builds and sends the request. Its JSONObject result goes to the first
        // Callback, and a thrown exception goes to the Exception Callback.
        EMobileTask.doAsync(this, "", "", new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                String url = WeaverUtil.getAuthUrl(ToDoCenterApproverDetailsActivity.this, "/api/workflow/workflowBatchOperation/getWorkflowDetail");
                Map<String, Object> params = new HashMap<>();
                params.put("docNo", docNo);
                params.put("instanceCode", instanceCode);
                params.put("docAuth", docAuth);
                // The three intent values are posted as the request parameters. A value missing
                // from the extras is put into the map as null.
                JSONObject jsonObject = OkHttpHelper.getInstance(ToDoCenterApproverDetailsActivity.this).postJsonAndGetJson(url, params);
                LogUtils.d("ValteNor", "新建群聊查询审批人信息接口22 jsonObject ==> " + jsonObject.toString());
                return jsonObject;
            }
        }, new Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject pCallbackValue) {
                if (pCallbackValue != null) {
                    String code = ActivityUtil.getDataFromJson(pCallbackValue, "code");
                    // Only the exact code "SUCCESS" leads to parsing. Any other code shows the
                    // empty-approver toast and leaves the list unchanged.
                    if (code.equals("SUCCESS")) {
                        JSONObject json = ActivityUtil.getJSONFromJson(pCallbackValue, "data");
                        JSONArray approverJSONArr = ActivityUtil.getJSONArrDataFromJson(json, "approver");
                        ActivityUtil.getJSONArrDataFromJson(json, "datas"); // 流程标题信息
                        JSONObject createrJSON = ActivityUtil.getJSONFromJson(json, "creater"); // 发起人信息
                        JSONObject currentUserJSON = ActivityUtil.getJSONFromJson(json, "currentUser"); // 本人信息
                        // The approver field is also read as text, so an empty array written as
                        // "[]" is skipped before any parsing.
                        String createrJSONStr = ActivityUtil.getDataFromJson(json, "approver");
                        if (StringUtils.isNotEmpty(createrJSONStr) && !createrJSONStr.equals("[]") && approverJSONArr.length() > 0 && approverJSONArr != null && !"".equals(approverJSONArr.toString())) {

                            // Each object in the array becomes one ApproverBean in order. For
                            // example, an approver array of three objects gives a list of size 3.
                            approverBeanList = JsonUtils.fromJsonArray2(approverJSONArr, ToDoCenterApproverBean.ApproverBean.class);
                            LogUtils.d("ValteNor", "新建群聊查询审批人信息接口22 approverBeanList.size() ==> " + approverBeanList.size());
                            LogUtils.d("ValteNor", "新建群聊查询审批人信息接口22 approverBeanList.toString() ==> " + approverBeanList.toString());

                        }
                        // Only id and lastname are stored. The other lookups read fields whose
                        // values are not kept.
                        if(createrJSON != null && createrJSON.length() > 0){ // 发起人信息
                            ActivityUtil.getDataFromJson(createrJSON, "loginid");
                            ActivityUtil.getDataFromJson(createrJSON, "workcode");
                            ActivityUtil.getDataFromJson(createrJSON, "departmentname");
                            ActivityUtil.getDataFromJson(createrJSON, "departmentid");
                            ActivityUtil.getDataFromJson(createrJSON, "messagerurl");
                            creatorId = ActivityUtil.getDataFromJson(createrJSON, "id");
                            creatorName = ActivityUtil.getDataFromJson(createrJSON, "lastname");
                        }
                        if(currentUserJSON != null && currentUserJSON.length() > 0){ // 本人信息
                            ActivityUtil.getDataFromJson(currentUserJSON, "loginid");
                            ActivityUtil.getDataFromJson(currentUserJSON, "workcode");
                            ActivityUtil.getDataFromJson(currentUserJSON, "departmentname");
                            ActivityUtil.getDataFromJson(currentUserJSON, "departmentid");
                            ActivityUtil.getDataFromJson(currentUserJSON, "messagerurl");
                            currentUserId = ActivityUtil.getDataFromJson(currentUserJSON, "id");
                            currentUserName = ActivityUtil.getDataFromJson(currentUserJSON, "lastname");
                        }
                        // Runs after every "SUCCESS" response, even when no approvers were parsed,
                        // and leaves the decision to bind to initData.
                        initData();
                    } else {
                        ToastUtils.showLong("审批人信息为空");
                    }
                } else {
                    LogUtils.d("ValteNor", "新建群聊查询审批人信息接口22 返回数据为 null ");
                }
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception pCallbackValue) {
                // Request errors are logged and shown to the user as a toast; the list stays
                // empty.
                LogUtils.e("ValteNor", "新建群聊查询审批人信息接口异常22 pCallbackValue.toString() ==> " + pCallbackValue.toString());
                ToastUtils.showLong("获取审批人信息失败");
            }
        }, false, true);
    }

    private void initData() {
        // With an empty list nothing is bound, and the recycler stays blank without a message.
        // With two approvers, initEvent shows two rows.
        if(this.approverBeanList != null && this.approverBeanList.size() > 0){
            initEvent();
        }
    }

    private void initEvent(){
        // The adapter is given the current approverBeanList reference, so the rows reflect that
        // list as parsed from the response.
        mAdapter = new ToDoCenterApproverDetailsAdapter(ToDoCenterApproverDetailsActivity.this,approverBeanList);
        mRecyclerView.setAdapter(mAdapter);
        // The vertical, non-reversed LinearLayoutManager lays out the approvers top to bottom in
        // the order the response lists them.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(ToDoCenterApproverDetailsActivity.this, LinearLayoutManager.VERTICAL, false));

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
    
    
}
