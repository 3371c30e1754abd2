/*
 * Lets the user log in with a phone number and an SMS code, with an optional image captcha.
 * onCreateView inflates the layout once and keeps it in a field; later calls hand back the same
 * view. The send-code button and the login button each run a network call on a background Callable
 * via EMobileTask, then a UI callback reads the fields that call left behind (errmsg, status,
 * userName). A successful login stores the token, the user entity and the saved config, then opens
 * MainActivity or PerfectInfomationActivity. The lifecycle overrides only wrap their super calls
 * in tracing hooks.
 */
package weaver.fw.com.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.util.ActivityUtil;

import java.util.concurrent.Callable;

import org.json.JSONObject;

import weaver.fw.com.MainActivity;
import weaver.fw.com.PerfectInfomationActivity;
import weaver.fw.com.RegisterActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.Contacts;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

public class PhoneCodeFragment extends Fragment {
	public NBSTraceUnit _nbs_trace;
	private TextView et_usertel;
	private TextView et_code;
	private TextView btn_code;
	private TextView btn_login;
	private View view;
	private String server;
	private TextView verty_code;
	private ImageView verty_image;
	/**
	 * Captcha key sent with the send-code request. Each captcha image load first replaces it with
	 * a new ActivityUtil.getUid() value, so the key sent always matches the image on screen.
	 */
	private String udid = "";//验证码图片key
	/**
	 * errmsg, status and userName are written by the background Callables and read by the UI
	 * callbacks that follow them.
	 */
	private String errmsg;
	private String status;
	private String userName;

	/**
	 * No arguments are set here. onCreateView reads getArguments(), so the caller must attach a
	 * Bundle (normally holding "server") before the fragment is shown.
	 */
	public static final Fragment newInstance() {
		return new PhoneCodeFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "weaver.fw.com.fragment.PhoneCodeFragment", container);
		super.onCreateView(inflater, container, savedInstanceState);
		// The cached view may still be attached to the container from a previous pass. A View can
		// have only one parent, so it is detached before being returned again.
		if(view != null){
			ViewGroup p = (ViewGroup) view.getParent();
			if (p != null) {
				p.removeView(view);
			}
			NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "weaver.fw.com.fragment.PhoneCodeFragment");
			return view;
		}
		view = inflater.inflate(R.layout.fragment_login_from_phone_code, null);
		// The same flag also decides whether the send-code URL carries the captcha key and text.
		if(WeaverApplication.config.enable_register_captcha){
			view.findViewById(R.id.verty_layout).setVisibility(View.VISIBLE);
		}
		// Base URL for every endpoint used here: sendcode, phonelogin and captcha. It defaults to
		// "" when the key is absent.
		server = this.getArguments().getString("server","");
        et_usertel = (TextView) view.findViewById(R.id.et_usertel);
        et_code = (TextView) view.findViewById(R.id.et_code);
        verty_code = (TextView) view.findViewById(R.id.verty_code);
        btn_code = (Button) view.findViewById(R.id.btn_code);
		btn_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSActionInstrumentation.onClickEventEnter(view, this);
				try {
					final Activity activity = getActivity();
					final String phoneNum = et_usertel.getText().toString();
					final String captchaText = verty_code.getText().toString();
					// The label goes to "再次发送" once a result arrives, or back to "发送验证码" if the
					// task throws.
					btn_code.setText("发送中");
					EMobileTask.doAsync(activity, null,
							null,
							new Callable<Boolean>() {
								@Override
								public Boolean call() throws Exception {
									// For example, with server "S", phone "123", key "K" and
									// captcha "ab", this gives
									// "S/passport/sendcode?phone=123&key=K&captchaText=ab" when
									// captcha is enabled. Otherwise it stops after the phone
									// number.
									String url = server+"/passport/sendcode?phone="+phoneNum;
									if(WeaverApplication.config.enable_register_captcha){
										url = url +"&key=" + udid+"&captchaText="+captchaText;
									}
									JSONObject json = OkHttpHelper.getInstance(activity).getAndGetJson(url);
									// errcode "0" counts as success. The returned access_token is
									// stored in the shared OkHttpHelper for later requests.
									if("0".equals(ActivityUtil.getDataFromJson(json, "errcode"))){
										OkHttpHelper.getInstance(activity).setAccess_token(ActivityUtil.getDataFromJson(json, "access_token"));
										return true;
									}else{
										errmsg = ActivityUtil.getDataFromJson(json, "errmsg");
									}
									return false;
								}
							}, new Callback<Boolean>() {
								@Override
								public void onCallback(Boolean result) {
									if(result){
										ActivityUtil.DisplayToast(activity, "发送成功");
									}else{
										// On failure a new key and captcha image are loaded, so
										// the next attempt pairs fresh captcha text with a fresh
										// key.
										ActivityUtil.DisplayToast(activity, errmsg);
										udid = ActivityUtil.getUid();
										String url = server+"/captcha?key=" + udid;
										Glide.with(PhoneCodeFragment.this).load(url).into(verty_image);
									}
									btn_code.setText("再次发送");
								}
							}, new Callback<Exception>() {
								@Override
								public void onCallback(Exception result) {
									btn_code.setText("发送验证码");
									udid = ActivityUtil.getUid();
									String url = server+"/captcha?key=" + udid;
									Glide.with(PhoneCodeFragment.this).load(url).into(verty_image);
								}
							});
				} catch (Exception e) {
					// Failures while starting the task are only logged, and the button keeps its
					// "发送中" label.
					e.printStackTrace();
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
        btn_login = (TextView) view.findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSActionInstrumentation.onClickEventEnter(view, this);
				final String url = server + "/passport/phonelogin";
				final String phone = et_usertel.getText().toString();
				final String code = et_code.getText().toString();
				final Activity activity = getActivity();
				EMobileTask.doAsync(activity, null,
						"登录中",
						new Callable<Boolean>() {
							@Override
							public Boolean call() throws Exception {
								// status and userName are captured before errcode is checked. The
								// success callback reads status to choose the next screen.
								JSONObject json = WeaverUtil.LoginFromPhone(activity,url,phone,code);
								String errcode = ActivityUtil.getDataFromJson(json, "errcode");
								status = ActivityUtil.getDataFromJson(json, "status");
								userName = ActivityUtil.getDataFromJson(json, "userName");
								if ("0".equals(errcode)) {
									String access_token = ActivityUtil.getDataFromJson(json, "access_token");
									OkHttpHelper.getInstance(activity).setAccess_token(access_token);
									//构造用户信息实体
									Contacts c = new Contacts();
									c.operationLogId = ActivityUtil.getDataFromJson(json,"operationLogId");
									c.gender = ActivityUtil.getDataFromJson(json,"gender");
									c.nickName = ActivityUtil.getDataFromJson(json,"base_nick_name");
									c.mobile = ActivityUtil.getDataFromJson(json,"mobile");
									c.avatar = ActivityUtil.getDataFromJson(json,"avatar");
									c.userName = ActivityUtil.getDataFromJson(json,"base_user_name");
									c.userId = ActivityUtil.getDataFromJson(json,"base_user_id");
									c.server = server;
									c.work_status_icon = ActivityUtil.getDataFromJson(json,"work_cond_icon");
									c.work_status_text = ActivityUtil.getDataFromJson(json,"work_cond_txt");
									c.work_status_edit = ActivityUtil.getDataFromJson(json,"work_status_edit");
									// The shared config is updated in memory first. It is then
									// written out through ObjectToFile under the name "config", so
									// the file holds the new contacts and msg_token.
									WeaverApplication.config.contacts = c;
									WeaverApplication.config.msg_token = access_token;
									WeaverApplication.application.setBaseUserId(c.userId);
									WeaverApplication.application.setCurrentUserName(c.userName);
									ObjectToFile.writeObject(activity,WeaverApplication.config,"config",null);
									return true;
								} else {
									errmsg = ActivityUtil.getDataFromJson(json, "errmsg");
								}
								return false;
							}
						}, new Callback<Boolean>() {
							@Override
							public void onCallback(Boolean result) {
								if (result) {
									// Only status "1" opens MainActivity. Any other value,
									// including a missing one (equals on null is false), opens
									// PerfectInfomationActivity with the userName.
									if("1".equals(status)){
										Intent intent = new Intent(activity, MainActivity.class);
										intent.putExtra("server", server);
										startActivity(intent);
									} else {
										Intent intent = new Intent(activity, PerfectInfomationActivity.class);
										intent.putExtra("server", server);
										intent.putExtra("userName",userName);
										startActivity(intent);
									}
								} else {
									// A rejected login also refreshes the captcha, matching the
									// send-code failure path.
									ActivityUtil.DisplayToast(activity, errmsg);
									udid = ActivityUtil.getUid();
									String url = server+"/captcha?key=" + udid;
									Glide.with(PhoneCodeFragment.this).load(url).into(verty_image);
								}
							}
						}, new Callback<Exception>() {
							@Override
							public void onCallback(Exception ex) {
								// An exception from the login call is shown as a toast, and the
								// captcha is refreshed the same way.
								ExceptionWorkAndToast.ExceptionToast(activity,ex);
								udid = ActivityUtil.getUid();
								String url = server+"/captcha?key=" + udid;
								Glide.with(PhoneCodeFragment.this).load(url).into(verty_image);
							}
						},
						false, true);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		
        verty_image = (ImageView) view.findViewById(R.id.verty_image);
        //点击刷新验证码
        verty_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSActionInstrumentation.onClickEventEnter(view, this);
				udid = ActivityUtil.getUid();
				String url = server+"/captcha?key=" + udid;
				Glide.with(PhoneCodeFragment.this).load(url).into(verty_image);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
        //加载验证码图片
        udid = ActivityUtil.getUid();
		String url = server+"/captcha?key=" + udid;
		Glide.with(this).load(url).into(verty_image);

		view.findViewById(R.id.btn_qtlogin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSActionInstrumentation.onClickEventEnter(view, this);
				try {
					RegisterActivity.enter(getActivity(),0,server);
				} catch (Exception e) {
					e.printStackTrace();
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "weaver.fw.com.fragment.PhoneCodeFragment");
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Each lifecycle override opens its trace before super and closes it after, so the trace
		// spans the framework's own work.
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
		NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "weaver.fw.com.fragment.PhoneCodeFragment");
		super.onResume();
		NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "weaver.fw.com.fragment.PhoneCodeFragment");
	}

	@Override
	public void onStart() {
		NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "weaver.fw.com.fragment.PhoneCodeFragment");
		super.onStart();
		NBSFragmentSession.fragmentStartEnd(getClass().getName(), "weaver.fw.com.fragment.PhoneCodeFragment");
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
		super.setUserVisibleHint(isVisibleToUser);
	}
}
