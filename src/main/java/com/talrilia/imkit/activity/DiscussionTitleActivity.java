/*
 * Lets the user rename a discussion group. onCreate reads the current title and group id from the
 * launching Intent, initView wires the input field, clear icon, back and save controls, and
 * initData pre-fills the field. A TextWatcher on the field calls setDeleteViewVisiable after every
 * edit, so the clear icon tracks whether the field holds text. On save, onClick trims the input
 * and rejects an empty or unchanged title with a toast; otherwise it shows a loading dialog and
 * asks the IM client to rename the group. Success hands the new title back to the caller and
 * finishes; failure dismisses the dialog and shows a toast.
 */
package com.talrilia.imkit.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.RongIM;

import io.rong.imlib.RongIMClient;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * [讨论组名称]
 */
public class DiscussionTitleActivity extends BaseActivity implements View.OnClickListener {
    public NBSTraceUnit _nbs_trace;
    private String discussion_title;// 原标题
    private EditText et_title;// 标题输入框
    private ImageView iv_delete;// 清除标题文字按钮
    private String targetId;// 讨论组Id
    private Context activity;// [上下文对象]

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discussion_title);
        activity = this;
        Intent intent = getIntent();
        // Both extras are read before initView and initData run. discussion_title must be
        // non-null, because initData calls length() on it and the save path calls trim() on it.
        discussion_title = intent.getStringExtra("discussion_title");// 获取讨论组名称
        targetId = intent.getStringExtra("targetId");// 获取讨论组id
        // initView must come first: initData writes into et_title, which initView binds, and that
        // write fires the watcher, which needs iv_delete bound.
        initView();
        initData();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * [初始化视图]
     */
    private void initView() {
        TextView tv_tip = findViewById(R.id.tv_tip);// [提示文本]
        tv_tip.setText(LanguageUtil.getText(activity, "discussion_name"));
        et_title = findViewById(R.id.et_title);// [标题输入框]
        iv_delete = findViewById(R.id.iv_delete);// [标题清除按钮]
        // The icon starts hidden. initData's setText then fires afterTextChanged, which shows the
        // icon if the original title is non-empty.
        iv_delete.setVisibility(View.GONE);// [默认隐藏]
        iv_delete.setOnClickListener(this);
        RelativeLayout iv_back = findViewById(R.id.iv_back);// [返回按钮]
        TextView tv_right = findViewById(R.id.tv_right);// [保存按钮]
        tv_right.setVisibility(View.VISIBLE);
        TextView tv_title = findViewById(R.id.tv_title);// [标题]
        tv_title.setText(LanguageUtil.getText(activity, "edit_name"));
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        et_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();// [输入的内容]
                setDeleteViewVisiable(input);
            }
        });

    }

    /**
     * [设置清除文本按钮的显示隐藏]
     *
     * @param input [输入的文本内容]
     */
    private void setDeleteViewVisiable(String input) {
        // The current state is checked so setVisibility is called only on a real change. Only
        // VISIBLE and GONE are toggled between.
        int isVisiable = iv_delete.getVisibility();// [可显示状态]
        if (StringUtils.isEmpty(input)) {
            if (isVisiable == View.VISIBLE) {
                iv_delete.setVisibility(View.GONE);
            }
        } else {
            if (isVisiable == View.GONE) {
                iv_delete.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * [初始化数据]
     */
    private void initData() {
        et_title.setText(discussion_title);
        // This places the cursor after the last character; for the title "Team" the selection
        // index is 4.
        et_title.setSelection(discussion_title.length());
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.tv_right) {//  保存按钮
            // The input is trimmed, so "   " counts as empty and " Team " matches an original
            // "Team".
            final String newTitle = et_title.getText().toString().trim();
            if (StringUtils.isEmpty(newTitle)) {
                DisplayToast(LanguageUtil.getText(activity, "discussion_is_not_null"));// 讨论组名称不能为空
            } else {
                // The original is trimmed too, so whitespace-only differences on either side are
                // treated as the same title.
                if (newTitle.equals(discussion_title.trim())) {// 标题一样
                    Toast.makeText(activity, LanguageUtil.getText(activity, "discussion_title_samle"), Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog is created before the asynchronous call and dismissed in both
                    // callbacks, so it never outlives the request.
                    final Dialog loadview = ActivityUtil.createLoadingDialog(activity, LanguageUtil.getText(activity, "please_waiting"), true);
                    loadview.show();
                    // The rename completes later through the callback. The activity stays open
                    // until onSuccess, so a failed rename leaves the edited text in place for a
                    // retry.
                    RongIM.getInstance().setDiscussionName(targetId, newTitle, new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                            loadview.dismiss();
                            Intent retIntent = new Intent();
                            retIntent.putExtra("newTitle", newTitle);
                            // The caller receives result code 8080, with the trimmed title under
                            // the "newTitle" extra.
                            setResult(8080, retIntent);
                            finish();
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode e) {
                            loadview.dismiss();
                            ActivityUtil.DisplayToast(activity, LanguageUtil.getText(activity, "modify_failure"));
                        }
                    });
                }
            }
        } else if (v.getId() == R.id.iv_back) {// 返回按钮
            finish();
        } else if (v.getId() == R.id.iv_delete) {// 删除按钮
            // Clearing the field fires afterTextChanged with empty input, which hides the clear
            // icon again.
            et_title.setText("");
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
