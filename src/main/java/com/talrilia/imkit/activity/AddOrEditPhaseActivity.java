/*
 * Lets the user write a phrase of up to 300 characters and save it to the server, either as a new
 * phrase or as an edit of one whose id and text come in through the launching intent. onCreate
 * fills the editor, toggles the soft keyboard after half a second, and attaches a watcher that
 * keeps a live character count and cuts longer input back to 300 characters. Tapping the right
 * header button sends the text through EMobileTask to the add or update endpoint. A zero errcode
 * finishes the screen with RESULT_OK.
 */
package com.talrilia.imkit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.BaseActivity;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.RongContext;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class AddOrEditPhaseActivity extends BaseActivity implements android.view.View.OnClickListener {
    public NBSTraceUnit _nbs_trace;
    private EditText input_edittext;
    /**
     * Read once from the "isEidtMode" extra, which defaults to false. It picks both the title and
     * whether onClick posts an update with phaseId or an add with a phrase type.
     */
    private boolean isEidtMode;
    /**
     * Shows the current text length, capped at 300.
     */
    private TextView text_num;
    /**
     * Only set in edit mode, where it is sent as phrase_id. In add mode it stays null and is never
     * put in the request.
     */
    private String phaseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_or_edit_phase_layout);
        Intent intent = getIntent();
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        isEidtMode = intent.getBooleanExtra("isEidtMode", false);
        if(isEidtMode){//如果是编辑模式
            phaseId = intent.getStringExtra("phaseId");
            tv_title.setText(LanguageUtil.getText(this,"eidt_phase"));
        }else{
            tv_title.setText(LanguageUtil.getText(this,"add_phase"));
        }
        String content = intent.getStringExtra("content");
        View tv_right = findViewById(R.id.tv_right);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_content_tip)).setText(LanguageUtil.getText(this,"most_phase_text"));
        input_edittext = (EditText) findViewById(R.id.input_edittext);
        input_edittext.setHint(LanguageUtil.getText(this,"phase_tip"));
        input_edittext.setText(content);
        text_num = (TextView) findViewById(R.id.text_num);
        // The watcher is attached further down, so prefilled text longer than 300 is not cut here.
        // For a 320-character text the counter reads 300 and the cursor lands at offset 300.
        if(!StringUtils.isEmpty(content)){
            int length = content.length();
            if (length > 300) {
                length = 300;
            }
            text_num.setText(length+"");
            input_edittext.setSelection(length);
        }
        // The task runs once, 500 ms after creation, on the Timer's own thread. It cancels its
        // timer so that thread ends after this single run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) input_edittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                timer.cancel();
            }
        }, 500);
        input_edittext.addTextChangedListener(new TextWatcher() {
            // Refreshes the counter on every edit. The cap keeps it at 300 even while an overlong
            // text is still waiting to be trimmed in afterTextChanged.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    int length = input_edittext.getText().length();
                    if(length>300){
                        length = 300;
                    }
                    text_num.setText(length + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // When the text grows past 300, this keeps the first 300 characters and restores the
            // cursor. The setText call fires this watcher again, but the length is then 300, so
            // that inner pass does nothing. Example: pasting at the end to reach 310 characters,
            // with the cursor at 310, clamps the cursor to 300 and shows the limit toast. If the
            // cursor was at 50 after pasting in the middle, it stays at 50 and no toast appears.
            public void afterTextChanged(Editable s) {
                Editable editable = input_edittext.getText();
                int len = editable.length();

                if(len > 300)
                {
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    String newStr = str.substring(0,300);
                    input_edittext.setText(newStr);
                    // The Editable is fetched again because setText replaced the buffer read
                    // above.
                    editable = input_edittext.getText();

                    int newLen = editable.length();
                    if(selEndIndex > newLen)
                    {
                        selEndIndex = editable.length();
                        ActivityUtil.DisplayToast(AddOrEditPhaseActivity.this,LanguageUtil.getText(AddOrEditPhaseActivity.this,"phase_max_text_num"));
                    }
                    Selection.setSelection(editable, selEndIndex);
                }
            }
        });
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        int id = view.getId();
        if(id == R.id.tv_right){
            // Final so the Callable below can capture it.
            final String content = input_edittext.getText().toString();
            if(StringUtils.isEmpty(content)){
                ActivityUtil.DisplayToast(this,LanguageUtil.getText(this,"content_is_empty"));
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            // The Callable performs the HTTP request. Its Boolean goes to the first Callback, and
            // an exception goes to the second; both show the same failure toast.
            EMobileTask.doAsync(this, null, LanguageUtil.getText(this, "being_processed_please_wait"), new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    // The name is the first 10 characters of the text, while the full text goes in
                    // phrase_content. A 25-character text gives a 10-character name.
                    String phrase_name = content;
                    if(phrase_name.length()>10){
                        phrase_name = phrase_name.substring(0,10);
                    }
                    Map<String,Object> params = new HashMap<>();
                    params.put("phrase_name",phrase_name);
                    params.put("phrase_content",content);
                    // showorder is always 1, and phrase_type 1 is added only when creating a
                    // phrase.
                    params.put("showorder",1);
                    String url = "";
                    if(isEidtMode){
                        params.put("phrase_id",phaseId);
                        url = RongContext.getInstance().getCurrentServiceUrl()+"/api/phrase/update";
                    }else{
                        params.put("phrase_type",1);
                        url =RongContext.getInstance().getCurrentServiceUrl()+"/api/phrase/add";
                    }
                    org.json.JSONObject s = OkHttpHelper.getInstance(AddOrEditPhaseActivity.this).postJsonAndGetJson(url,params);
                    // Success requires errcode to be the string "0". Any other code returns false.
                    String errcode = ActivityUtil.getDataFromJson(s,"errcode");
                    if(errcode.equals("0")){
                        return true;
                    }else{
                        return false;
                    }
                }
            }, new Callback<Boolean>() {
                @Override
                public void onCallback(Boolean aBoolean) {
                    // Using Boolean.TRUE.equals makes a null result count as failure too.
                    if(!Boolean.TRUE.equals(aBoolean)){
                        ActivityUtil.DisplayToast(AddOrEditPhaseActivity.this,LanguageUtil.getText(AddOrEditPhaseActivity.this,"cal_failed"));
                        return;
                    }
                    // RESULT_OK is set only after a successful save. The back button finishes
                    // without setting a result, so the caller can tell the two apart.
                    setResult(RESULT_OK);
                    finish();
                }
            }, new Callback<Exception>() {
                @Override
                public void onCallback(Exception e) {
                    ActivityUtil.DisplayToast(AddOrEditPhaseActivity.this,LanguageUtil.getText(AddOrEditPhaseActivity.this,"cal_failed"));
                }
            },false,true);
        }else if(id==R.id.iv_back){
            finish();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Defers to the default key handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override wraps its superclass call in the tracing agent's begin and end
        // hooks, in that order.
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
        // The stop is reported to the state monitor before the superclass runs.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
