/*
 * Shows a form for completing a user's account details, with the user name prefilled from the
 * launching Intent, and posts the fields to the server's passport update endpoint. onCreate sets
 * up everything. The header takes its colours from an optional serialized "menu" extra. The
 * birthday field opens a date picker that stores the chosen year, month and day in fields. The
 * save button runs the request off the UI thread through EMobileTask. The background Callable
 * leaves any server error text in errmsg, the result callback shows it, and on success
 * MainActivity is started with the same server value.
 */
package weaver.fw.com;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import weaver.fw.com.bean.Menu;
import weaver.fw.com.weaverlibrary.R;

public class PerfectInfomationActivity extends BaseActivity {

    public NBSTraceUnit _nbs_trace;
    private TextView loginId;
    private TextView userName;
    private TextView nickName;
    private TextView password;
    private TextView gender;
    private TextView email;
    private TextView birthday;
    private TextView save;
    /**
     * Written by the background request when errcode is not "0" and read afterwards by the result
     * callback to show the failure message in a toast.
     */
    private String errmsg;
    /**
     * Chosen birthday: birthYear 0 means no date has been picked yet, which both the picker and
     * the save request test, and birthMonth is stored 1-based.
     */
    private int birthYear;
    private int birthMonth;
    private int birthDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.perfect_ayout);


        View head_layout = findViewById(R.id.head_layout);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);

        // A missing extra or a failed cast leaves menu null, and the header then falls back to a
        // null text colour and a 0 background.
        Menu menu = null;
        try {
            menu = (Menu) getIntent().getSerializableExtra("menu");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (menu != null) {
            initHeadLayoutbg(head_layout, tv_title, menu.top_txtcolor, menu.top_bgcolor);
        } else {
            initHeadLayoutbg(head_layout, tv_title, null, 0);
        }


        tv_title.setText("完善信息");

        loginId = (TextView) findViewById(R.id.loginId);

        userName = (TextView) findViewById(R.id.userName);
        userName.setText(getIntent().getStringExtra("userName"));

        nickName = (TextView) findViewById(R.id.nickName);

        password = (TextView) findViewById(R.id.password);

        gender = (TextView) findViewById(R.id.gender);

        email = (TextView) findViewById(R.id.email);

        birthday = (TextView) findViewById(R.id.birthday);
        birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                Calendar calendar = Calendar.getInstance();
                // Reopening the picker starts at the last chosen date. The stored 1-based month is
                // shifted back to Calendar's 0-based month, so March stored as 3 is set as 2.
                if (birthYear != 0)
                    calendar.set(birthYear, birthMonth - 1, birthDay);
                DatePickerDialog dialog = new DatePickerDialog(PerfectInfomationActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        birthYear = year;
                        // DatePicker reports a 0-based month, so May arrives as 4 and is stored
                        // and shown as 5, giving text like 1990-5-7 with no zero padding.
                        birthMonth = month + 1;
                        birthDay = day;
                        birthday.setText(birthYear + "-" + birthMonth + "-" + birthDay);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                dialog.show();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        save = (TextView) findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Only the user name and password are required; if either is empty, a toast is
                // shown and nothing is sent.
                if (!StringUtils.isEmpty(userName.getText().toString())
                        && !StringUtils.isEmpty(password.getText().toString())) {
                    // The Callable runs off the UI thread while the progress message is shown; its
                    // Boolean goes to the first callback and any exception it throws goes to the
                    // second.
                    EMobileTask.doAsync(PerfectInfomationActivity.this, null, "处理中,请稍候", new Callable<Boolean>() {
                                @Override
                                public Boolean call() throws Exception {
                                    String url = server + "/api/passport/update";
                                    HashMap<String, Object> parmas = new HashMap<String, Object>();
                                    parmas.put("loginid", loginId.getText().toString());
                                    parmas.put("base_user_name", userName.getText().toString());
                                    parmas.put("base_nick_name", nickName.getText().toString());
                                    parmas.put("password", password.getText().toString());
                                    // Gender text that matches neither fixed label leaves the
                                    // gender key out of the request.
                                    if ("男".equals(gender.getText().toString()))
                                        parmas.put("gender", "1");
                                    else if ("女".equals(gender.getText().toString()))
                                        parmas.put("gender", "2");
                                    parmas.put("email", email.getText().toString());
                                    // The birthday is sent only after a date was picked, in the
                                    // same unpadded year-month-day form that is shown on screen.
                                    if (birthYear != 0)
                                        parmas.put("birthday", birthYear + "-" + birthMonth + "-" + birthDay);
                                    JSONObject result = OkHttpHelper.getInstance(PerfectInfomationActivity.this).postJsonAndGetJson(url, parmas);
                                    // Success means an errcode string of "0"; any other value,
                                    // including a missing one, stores errmsg and returns false.
                                    if ("0".equals(ActivityUtil.getDataFromJson(result, "errcode")))
                                        return true;
                                    else {
                                        errmsg = ActivityUtil.getDataFromJson(result, "errmsg");
                                    }
                                    return false;
                                }
                            },
                            new Callback<Boolean>() {
                                @Override
                                public void onCallback(Boolean result) {
                                    // Boolean.TRUE.equals treats a null result as a failure, so
                                    // the toast path also covers it.
                                    if (Boolean.TRUE.equals(result)) {
                                        Intent intent = new Intent(PerfectInfomationActivity.this, MainActivity.class);
                                        // Forwards the same server base URL that built the update
                                        // request, so the next screen talks to the same host.
                                        intent.putExtra("server", server);
                                        startActivity(intent);
                                    } else {
                                        ActivityUtil.DisplayToast(PerfectInfomationActivity.this, errmsg);
                                    }
                                }
                            },
                            new Callback<Exception>() {
                                @Override
                                public void onCallback(Exception result) {
                                    ExceptionWorkAndToast.ExceptionToast(PerfectInfomationActivity.this, result);
                                }
                            }, false, true);
                } else {
                    ActivityUtil.DisplayToast(PerfectInfomationActivity.this, "用户名和密码不能为空");
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Only delegates to the superclass, so key handling is unchanged.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override brackets the superclass call with tracing begin and end hooks,
        // so the measured time includes the superclass work.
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
