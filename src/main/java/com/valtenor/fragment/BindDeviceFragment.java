/*
 * Lets the user bind this device to their account with an SMS code. Once the view exists it
 * fetches the user's phone number and shows it. A tap on tv_right asks the server to send a code,
 * and a tap on bind submits that code together with the device id. deviceId, read in onCreateView,
 * is reused by bind and by its success redirect; second is a countdown shared by the timer task
 * and the resend logic. Sending a code disables tv_right for a 60-second countdown and then turns
 * it into a resend button. A successful bind is saved in shared preferences and, inside
 * BindDeviceActivity, leads on to the unlock management web page.
 */
package com.valtenor.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.fragment.BaseViewPagerFragment;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtils;
import com.valtenor.activity.BindDeviceActivity;
import com.valtenor.activity.WebViewActivityNew;
import com.valtenor.view.SQToast;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 设备绑定页面
 */
public class BindDeviceFragment extends BaseViewPagerFragment {

    public NBSTraceUnit _nbs_trace;
    private View view;
    private EditText et_vercode;
    private TextView et_phone;
    private TextView tv_right;
    /**
     * Device identifier from WeaverUtil.getDeviceId, set in onCreateView before any click can
     * reach bind; sent as clientUdId and in the unlock URL.
     */
    private String deviceId;
    private TextView bind;
    /**
     * Phone number filled in by getSFPhoneNumber; it is only displayed in et_phone and is not part
     * of the code request URL.
     */
    private String sfPhoneNo;
    /**
     * Created on the first phone lookup and shown again on later ones; the callbacks dismiss it
     * only after a null check.
     */
    public Dialog progressDialog;

    public static BaseViewPagerFragment newInstance(){
        return new BindDeviceFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.valtenor.fragment.BindDeviceFragment",
                container);
        // The view returned by the parent is discarded; only the inflated fragment_bind_device
        // layout is handed back.
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_bind_device,null);
        deviceId = WeaverUtil.getDeviceId(getActivity());
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.valtenor.fragment.BindDeviceFragment");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView looks views up by id inside the created view, so it has to run after inflation,
        // here in onViewCreated.
        initView(view);
    }

    private void initView(View view) {
        et_phone = (TextView)view.findViewById(R.id.et_phone_bind_device);
        et_vercode = (EditText)view.findViewById(R.id.et_vercode_bind_device);
        tv_right = (TextView)view.findViewById(R.id.tv_right_bind_device);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // A code is requested only once a phone number is displayed, that is after
                // getSFPhoneNumber has filled et_phone; with an empty field the tap does nothing.
                if(StringUtils.isNotEmpty(BindDeviceFragment.this.et_phone.getText().toString())){
                    operate();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        bind = (TextView)view.findViewById(R.id.bind_device);
        bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                bind();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // 读取SF手机号
        getSFPhoneNumber();
    }

    //绑定设备
    private void bind() {

        ((BaseActivity)getActivity()).hideOrShowSoftInput(false,et_vercode);

        // Input is checked before any network call: empty first, then any length other than six,
        // so "12345" gets the six-digit prompt; only the length is tested here.
        final String vercode = et_vercode.getText().toString();
        if(StringUtils.isEmpty(vercode)){
            SQToast.show(getActivity(),"请输入验证码",Toast.LENGTH_SHORT);
            return;
        }
        if(vercode.length()!=6){
            SQToast.show(getActivity(),"请输入6位数字验证码",Toast.LENGTH_SHORT);
            return;
        }

        // The Callable builds and sends the bind request and returns its JSON, the first Callback
        // handles that result, and the second handles an exception thrown by the request.
        EMobileTask.doAsync(getActivity(), null, null, new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                String url = Constants.application_server_address+
                        "/mobilemode/UserCodeController.jsp?action=bind"+ // action=bind为绑定操作
                        "&clientUdId="+deviceId+
                        "&code="+vercode+
                        "&client_type_name=Android";
                LogUtils.i("ValteNor","绑定页面绑定操作 clientUdId ==> "+deviceId);
                // 日志中隐藏验证码
                LogUtils.i("ValteNor","绑定页面绑定操作 url ==> "+url.replace("&code="+vercode, "&code=******"));
                JSONObject andGetJson = OkHttpHelper.getInstance(getActivity()).getAndGetJson(url);
                LogUtils.i("ValteNor","绑定页面绑定操作结果 andGetJson.toString() ==> "
                        +(!(andGetJson instanceof JSONObject) ? String.valueOf(andGetJson)
                        : NBSJSONObjectInstrumentation.toString(andGetJson)));
                return andGetJson;
            }
        }, new Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject jsonObject) {
                if(jsonObject != null){
                    String code = ActivityUtil.getDataFromJson(jsonObject, "code");
                    // The server signals success with code "00000"; any other code is reported as
                    // a probably wrong verification code.
                    if(code.equals("00000")){
                        SQToast.show(getActivity(), "绑定成功", Toast.LENGTH_SHORT);

                        // 记录当前服务器和用户已绑定
                        WeaverApplication.mPref.edit().putBoolean(WeaverApplication.application.getServerAddress()+ WeaverApplication.config.contacts.userName+"isBind",true).commit();

                        // The preference key just written joins server address, user name and
                        // "isBind", so a binding is remembered per server and user; commit writes
                        // it synchronously.
                        Activity bindActivity = getActivity();
                        // The redirect happens only when the host is BindDeviceActivity, whose
                        // menu value is passed on; in any other host only the toast and preference
                        // write take place.
                        if(bindActivity instanceof BindDeviceActivity){
                            String unlockUrl = Constants.application_server_address + "/mobilemode/apps/document/MoblieUnlock/index.html?clientUdId="+deviceId;
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), WebViewActivityNew.class);
                            intent.putExtra("title", "设备绑定管理");
                            intent.putExtra("url",unlockUrl);
                            intent.putExtra("menu", ((BindDeviceActivity) bindActivity).menu);
                            startActivity(intent);
                            // Finishing the host removes the binding screen, so the web page
                            // replaces it rather than stacking on top of it.
                            bindActivity.finish();
                        }
                    }else{
                        SQToast.show(getActivity(), "绑定失败,请检查验证码是否正确", Toast.LENGTH_SHORT);
                    }
                } else{
                    // A null result means no usable JSON came back, which is reported as a plain
                    // failure.
                    SQToast.show(getActivity(), "绑定失败", Toast.LENGTH_SHORT);
                }
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception pCallbackValue) {
                SQToast.show(getActivity(),"绑定异常",Toast.LENGTH_SHORT);
                LogUtils.e("ValteNor","绑定页面绑定设备 异常 pCallbackValue ==> "+pCallbackValue.toString());
            }
        });
    }

    //向后台发送验证码
    private void operate() {
        // Detached at once so further taps cannot queue a second request; handlerTextRight clears
        // it again, and only the end of the countdown attaches a new listener.
        tv_right.setOnClickListener(null);

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((BaseActivity) getActivity()).doAsync(new Callable<JSONObject>() {
                    @Override
                    public JSONObject call() throws Exception {
                        // handlerTextRight changes tv_right and starts the timer, so it is posted
                        // to the UI thread. It is posted before the request is sent, so the
                        // countdown starts whether sending succeeds or not.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                handlerTextRight();
                            }
                        });

                        String url = Constants.application_server_address +
                                "/mobilemode/UserCodeController.jsp?action=getMsgCode";
                        JSONObject andGetJson = OkHttpHelper.getInstance(getActivity()).getAndGetJson(url);
                        LogUtils.i("ValteNor","发送验证码 andGetJson.toString() ==> "
                                +(!(andGetJson instanceof JSONObject) ? String.valueOf(andGetJson)
                                : NBSJSONObjectInstrumentation.toString(andGetJson)));
                        return andGetJson;
                    }
                }, new Callback<JSONObject>() {
                    @Override
                    public void onCallback(JSONObject jsonObject) {
                        if(jsonObject!=null){
                            String code = ActivityUtil.getDataFromJson(jsonObject, "code");
                            if(code.equals("00000")){
                                // Toasts here use the application context of the inherited
                                // activity field rather than getActivity().
                                SQToast.show(BindDeviceFragment.this.activity.getApplicationContext(),"发送短信成功",Toast.LENGTH_SHORT);
                            }else{
                                SQToast.show(BindDeviceFragment.this.activity.getApplicationContext(),"发送短信失败",Toast.LENGTH_SHORT);
                            }
                        }else{
                            SQToast.show(BindDeviceFragment.this.activity.getApplicationContext(),"短信发送失败",Toast.LENGTH_SHORT);
                        }
                    }
                }, new Callback<Exception>() {
                    @Override
                    public void onCallback(Exception pCallbackValue) {
                        LogUtils.e("ValteNor","发送短信 Exception pCallbackValue.toString() ==> "+pCallbackValue.toString());
                        SQToast.show(BindDeviceFragment.this.activity.getApplicationContext(),"发送短信异常",Toast.LENGTH_SHORT);
                    }
                },false,"");
            }
        });
    }

    /**
     * Seconds left in the countdown, shared by handlerTextRight and the timer task; it goes back
     * to 60 only when a countdown finishes.
     */
    private int second =60;//倒计时60秒
    private void handlerTextRight(){
        tv_right.setOnClickListener(null);
        tv_right.setText(second+"s");
        final Timer timer = new Timer();
        // The first tick comes after one second and then one per second. 60s shows at once, ticks
        // show 59s down to 0s, and the tick after 0s resets to 60, shows "重新发送", cancels the timer
        // and re-enables sending, about 61 seconds after the start.
        timer.schedule(new java.util.TimerTask() {
            @Override
            public void run() {
                 try {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (second > 0) {
                                second--;
                                tv_right.setText(second+"s");
                            } else {
                                second = 60;
                                tv_right.setText("重新发送");
                                timer.cancel(); //停止计时
                                // Resending goes straight to operate, which detaches this listener
                                // again and starts a new countdown.
                                tv_right.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        NBSActionInstrumentation.onClickEventEnter(v, this);
                                        operate();
                                        NBSActionInstrumentation.onClickEventExit();
                                    }
                                });
                            }
                        }
                    });
                }catch (Exception e){
                    // If posting fails, for example because getActivity() returns null once the
                    // fragment is detached, the timer is cancelled so its thread stops ticking.
                    e.printStackTrace();
                    timer.cancel();
                }
            }
        },1000,1000);
    }

    /***获取手机号 OData 接口：/api/hrm/oData/getOdataUserMobile***/
    private void getSFPhoneNumber(){
        // The dialog is indeterminate and cancelable, so the user can dismiss it with back while
        // the lookup is still running.
        if(progressDialog == null){
            progressDialog = ProgressDialog.show(getActivity(), null, "获取手机号中", false, true);
        }else{
            progressDialog.show();
        }


        EMobileTask.doAsync(getActivity(), null, null, new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {

                String url = WeaverUtil.getAuthUrl(getActivity(), "/api/hrm/oData/getOdataUserMobile");
                JSONObject jsonObject;

                jsonObject = OkHttpHelper.getInstance(getActivity()).getAndGetJson(url);
                LogUtils.d("ValteNor", "获取SF手机号 jsonObject.toString() ==> "
                        + (!(jsonObject instanceof JSONObject) ? String.valueOf(jsonObject)
                        : NBSJSONObjectInstrumentation.toString(jsonObject)));
                return jsonObject;
            }
        }, new Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject jsonObject) {
                if (jsonObject != null) {

                    String code = ActivityUtil.getDataFromJson(jsonObject, "code");

                    // On "00000" the data field holds the phone number; the dialog is dismissed
                    // once a non-empty number has been put into et_phone.
                    if (code.equals("00000")) {
                        sfPhoneNo = ActivityUtil.getDataFromJson(jsonObject, "data");
                        LogUtils.d("ValteNor", "获取SF手机号 sfPhoneNo ==> " + sfPhoneNo);
                        if(StringUtils.isNotEmpty(sfPhoneNo)){

                            BindDeviceFragment.this.et_phone.setText(sfPhoneNo);
                            if(BindDeviceFragment.this.progressDialog != null)
                            BindDeviceFragment.this.progressDialog.dismiss();

                        }

                    } else {

                        // For any other code the dialog is closed and the user sees a failure
                        // toast; et_phone keeps whatever it showed before.
                        if(BindDeviceFragment.this.progressDialog != null)
                        BindDeviceFragment.this.progressDialog.dismiss();
                        SQToast.show(getActivity(), "获取手机号失败", Toast.LENGTH_SHORT);
                        return;
                    }
                }
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception pCallbackValue) {
                // An exception during the lookup only shows a toast and logs it.
                SQToast.show(getActivity(), "获取SF手机号异常", Toast.LENGTH_SHORT);
                LogUtils.e("ValteNor","获取SF手机号 异常 pCallbackValue ==> "+pCallbackValue.toString());
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Same bracketing as the other lifecycle overrides: the NBS begin or start call comes
        // before super and the matching end call comes after it.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.valtenor.fragment.BindDeviceFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.valtenor.fragment.BindDeviceFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "com.valtenor.fragment.BindDeviceFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.valtenor.fragment.BindDeviceFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
