/*
 * Lets the user change their nickname and save it on the server. The field starts with the saved
 * preference, or the contacts config value if that preference is empty. Confirming sends the
 * trimmed text as a GET query. When the reply's status is "1", the new name is written to the
 * preference, the config and the current contact item, and it goes back to the caller with result
 * code 122 and a "nickName" extra before the screen closes. Any other reply shows the server's
 * errMsg, and an exception shows a generic toast. Cancel and back both return 221 with no data.
 */
package com.valtenor.activity.mine;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.StringUtils;
import com.valtenor.view.SQToast;

import java.net.URLEncoder;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

public class MyNickNameModifyActivity extends BaseActivity {
    public NBSTraceUnit _nbs_trace;
    private EditText et_nicheng;
    /**
     * Holds the in-flight request so that a later confirm or onDestroy can cancel it. It stays
     * null until the first confirm.
     */
    private AsyncTask<Void, Void, JSONObject> setNickNameTask;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        setContentView(R.layout.activity_nick_name);

        findViewById(R.id.cancel_ncik_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Cancel reports 221 with no intent, the same result the back key gives in
                // onKeyDown.
                setResult(221);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        et_nicheng = (EditText) findViewById(R.id.et_nicheng);

        findViewById(R.id.del_nicheng).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                et_nicheng.setText("");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // A non-empty saved preference wins and the config value is only the fallback. For
        // example, an empty preference with config nickName "abc" prefills "abc".
        if (StringUtils.isNotEmpty(WeaverApplication.mPref.getString("userNickName", ""))) {
            et_nicheng.setText(WeaverApplication.mPref.getString("userNickName", ""));
        } else {
            et_nicheng.setText(WeaverApplication.config.contacts.nickName);
        }


        findViewById(R.id.sure_ncik_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The text is trimmed before the check, so an entry of only spaces counts as empty
                // and shows the prompt toast. The trimmed value is also what gets sent.
                if (StringUtils.isNotEmpty(et_nicheng.getText().toString().trim())) {
                    setNickName(et_nicheng.getText().toString().trim());

                } else {
                    DisplayToast("请输入昵称");
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    protected void onDestroy() {
        cancelSetNickNameTask();
        super.onDestroy();
    }

    /**
     * Cancels only when a task exists and isn't already cancelled. cancel(true) also lets the
     * running background call be interrupted.
     */
    private void cancelSetNickNameTask(){
        if (setNickNameTask != null && !setNickNameTask.isCancelled()) {
            setNickNameTask.cancel(true);
        }
    }

    private void setNickName(final String nickName) {
        // Cancelling first means a second tap drops the earlier request, so only the latest
        // nickname is applied.
        cancelSetNickNameTask();

        setNickNameTask = EMobileTask.doAsync(this, "", "", new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                // Encoding as UTF-8 stops spaces, '&' or non-ASCII characters in the nickname from
                // breaking the query, so "a&b" is sent as "a%26b".
                String fullUrl = Constants.application_server_address+"/mobile/plugin/changeNickname.jsp?type=nickname&nickname="+URLEncoder.encode(nickName, "UTF-8");

                JSONObject object = OkHttpHelper.getInstance(MyNickNameModifyActivity.this).getAndGetJson(fullUrl);

                return object;
            }
        }, new Callback<JSONObject>() {
            @Override
            public void onCallback(final JSONObject obj) {
                // Any status other than "1" counts as a rejection, and the reply's errMsg is shown
                // as the toast text.
                if (ActivityUtil.getDataFromJson(obj, "status").equals("1")) {
                    // UI updates and the result are posted to the main thread, because the
                    // callback's own thread is not relied on.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SQToast.show(MyNickNameModifyActivity.this, "设置昵称成功", 1);
                            Intent intent = new Intent();
                            intent.putExtra("nickName", nickName);
                            setResult(122, intent);
                            // Updating all three copies keeps later prefills and contact data in
                            // step with the saved name. commit() writes the preference
                            // synchronously before finish runs.
                            if (Constants.contactItem != null) {
                                Constants.contactItem.nickname = nickName;
                            }
                            WeaverApplication.mPref.edit().putString("userNickName", nickName).commit();
                            WeaverApplication.config.contacts.nickName = nickName;
                            finish();
                        }
                    });
                } else {
                    final String errMsg = ActivityUtil.getDataFromJson(obj, "errMsg");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DisplayToast(errMsg);
                        }
                    });
                }
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception param) {
                // Any exception from the request ends here and shows a fixed failure toast instead
                // of the server message.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DisplayToast("设置昵称异常");
                    }
                });
            }
        },false,true);
    }


	@Override
	public void finish() {
		super.finish();
        // Setting the exit slide here gives every close path the same animation: cancel, back key
        // and successful save.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acting only when the repeat count is 0 ignores the repeats sent while back is held down.
		// Returning true stops the default handling from closing the screen a second time.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(221);
			finish();
			return true;
		}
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
