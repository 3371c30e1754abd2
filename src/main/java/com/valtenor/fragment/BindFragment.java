/*
 * A screen for binding an account: the user requests an SMS verification code, then submits a
 * 6-digit code that is bound to this device. initView connects the resend label to operate() and
 * the bind button to bind(). operate() sends the code request asynchronously and starts
 * handlerTextRight()'s 60-second countdown, which re-enables the label when it ends. bind() checks
 * the code, sends it with the device ID, and on success stores a per-server, per-user flag and
 * tells the host activity to move on. The fields second and countdownTimer hold the countdown
 * state, and onDestroyView resets both.
 */
package com.valtenor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.bean.ContactItem;
import com.zalmevel.platform.fragment.BaseViewPagerFragment;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.common.ObjectToFile;
import com.valtenor.activity.ErweimaChengCheActivity;
import com.valtenor.activity.MyTransActivity;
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
 * 绑定账号Fragment
 * 
 * */
public class BindFragment extends BaseViewPagerFragment {

	public NBSTraceUnit _nbs_trace;

	private TextView bind;
	private TextView et_phone;
	private EditText et_vercode;
	private TextView tv_right;

	private View view;

	/**
	 * Seconds left before the label can be tapped again; set back to 60 when the countdown ends
	 * and when the view is destroyed.
	 */
	private int second = 60;
	/**
	 * Keeps the latest countdown timer so onDestroyView can cancel it.
	 */
	private Timer countdownTimer;
	public static BaseViewPagerFragment newInstance() {
		return new BindFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.valtenor.fragment.BindFragment", container);
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated with a null parent, so the root's XML layout params are not resolved against
		// container.
		view = inflater.inflate(R.layout.fragment_bind, null);
		View createdView = view;
		NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.valtenor.fragment.BindFragment");
		return createdView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}

	private void initView(View v) {
		et_phone = (TextView) v.findViewById(R.id.et_phone);
		// Restores the cached contact item from file only when none is held in memory yet.
		if (Constants.contactItem == null) {
			Constants.contactItem = (ContactItem) ObjectToFile
					.readObject("contactItem");
		}
		// Prefills the phone field when a contact is configured; if the field stays empty, taps on
		// the label do nothing.
		if(WeaverApplication.config.contacts != null){
			et_phone.setText(WeaverApplication.config.contacts.mobile);
		}
		et_vercode = (EditText) v.findViewById(R.id.et_vercode);
		tv_right = (TextView) v.findViewById(R.id.tv_right);

		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// A code is only requested when the phone field has text.
				if (StringUtils.isNotEmpty(et_phone.getText().toString())) {
					operate();
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		bind = (TextView) v.findViewById(R.id.bind);
		bind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				bind();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	private void bind() {
		((BaseActivity)getActivity()).hideOrShowSoftInput(false, et_vercode);
		final String vercode = et_vercode.getText().toString();
		if(StringUtils.isEmpty(vercode)){
			SQToast.show(getActivity(), "请输入验证码", Toast.LENGTH_SHORT);
			return;
		}
		// Only the length is checked, so a value such as "12ab56" passes here and is left for the
		// server to reject.
		if(vercode.length()!=6){
			SQToast.show(getActivity(), "请输入6位数字验证码", Toast.LENGTH_SHORT);
			return;
		}
		// The Callable builds the request and returns its parsed JSON; that result goes to the
		// first callback and any thrown exception to the second.
		EMobileTask.doAsync(getActivity(), null, null, new Callable<JSONObject>() {
			@Override
			public JSONObject call() throws Exception {
				String url;
				String clientUdId = WeaverUtil.getDeviceId(getActivity());
				// The device ID and code are appended to the query string without URL encoding.
				url = com.zalmevel.platform.util.Constants.application_server_address
						 + "/mobilemode/UserCodeController.jsp?action=bind&clientUdId="
						+ clientUdId + "&code=" + vercode + "&client_type_name=Android";
				LogUtils.i("ValteNor","绑定操作 clientUdId ==> "+clientUdId);
				// the verification code is masked in the log
				LogUtils.i("ValteNor","绑定操作 url ==> "+url.replace("&code=" + vercode, "&code=******"));
				org.json.JSONObject	pCallbackValue =OkHttpHelper.getInstance(getActivity()).getAndGetJson(url);
				// A null response is logged as "null" through String.valueOf instead of being
				// serialized.
				LogUtils.i("ValteNor","绑定操作结果 andGetJson.toString() ==> "
						+ (!(pCallbackValue instanceof JSONObject) ? String.valueOf(pCallbackValue)
								: NBSJSONObjectInstrumentation.toString(pCallbackValue)));
				return pCallbackValue;
			}
		}, new Callback<JSONObject>() {

			@Override
			public void onCallback(JSONObject jo) {
				if(jo!=null){
					String code = ActivityUtil.getDataFromJson(jo, "code");
					// Only the code "00000" counts as success; any other code shows the "check
					// your code" failure message.
					if(code.equals("00000")){
						SQToast.show(getActivity(), "绑定成功", Toast.LENGTH_SHORT);
						// The key joins the server address, the user name and "isBind", so the
						// bound state is kept per server and per user; commit() writes it
						// synchronously.
						WeaverApplication.mPref
						.edit()
						.putBoolean(WeaverApplication.application.getServerAddress()+WeaverApplication.config.contacts.userName+"isBind", true).commit();
						FragmentActivity  fa = getActivity();
						// MyTransActivity switches to tab 1 and ErweimaChengCheActivity rebuilds
						// its QR code; any other host gets no follow-up.
						if(fa instanceof MyTransActivity){
							((MyTransActivity)fa).tabChange(1);
						}else if(fa instanceof ErweimaChengCheActivity){
							((ErweimaChengCheActivity)fa).initErWeiMa();
						}
					}else{
						SQToast.show(getActivity(), "绑定失败,请检查验证码是否正确", Toast.LENGTH_SHORT);
					}
				}else{
					SQToast.show(getActivity(), "绑定失败", Toast.LENGTH_SHORT);
				}
			}
		}, new Callback<Exception>() {

			@Override
			public void onCallback(Exception e) {
				SQToast.show(getActivity(), "绑定异常", Toast.LENGTH_SHORT);
			}
		});
	}

	private void operate() {
		// Removing the listener blocks repeat taps until the countdown puts a new one back.
		tv_right.setOnClickListener(null);
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				((BaseActivity) (getActivity())).doAsync(
						new Callable<JSONObject>() {

							@Override
							public JSONObject call() throws Exception {
								// The countdown starts when the request starts, not when it
								// answers, so a failed send still locks the label for 60 seconds.
								getActivity().runOnUiThread(new Runnable() {

									@Override
									public void run() {
										handlerTextRight();
									}
								});
								String url;
								url = com.zalmevel.platform.util.Constants.application_server_address
										+ "/mobilemode/UserCodeController.jsp?action=getMsgCode";
								org.json.JSONObject	jo = OkHttpHelper.getInstance(getActivity()).getAndGetJson(url);
								LogUtils.i("ValteNor", "发送验证码 andGetJson.toString() ==> "
										+ (!(jo instanceof JSONObject) ? String.valueOf(jo)
												: NBSJSONObjectInstrumentation.toString(jo)));
								return jo;
							}
						}, new Callback<JSONObject>() {

							@Override
							public void onCallback(JSONObject result) {
								if (result != null) {
									String code = ActivityUtil.getDataFromJson(result, "code");
									if(code.equals("00000")){
										SQToast.show(activity.getApplicationContext(), "发送短信成功", Toast.LENGTH_SHORT);
									}else{
										SQToast.show(activity.getApplicationContext(), "发送短信失败", Toast.LENGTH_SHORT);
									}
								} else {
									SQToast.show(activity.getApplicationContext(), "短信发送失败", Toast.LENGTH_SHORT);
								}
							}
						}, new Callback<Exception>() {

							@Override
							public void onCallback(Exception pCallbackValue) {
								LogUtils.e("ValteNor","发送短信 Exception pCallbackValue.toString() ==> "+pCallbackValue.toString());
								SQToast.show(activity.getApplicationContext(), "发送短信异常", Toast.LENGTH_SHORT);
							}
						}, false, "");
			}
		});
	}

	private void handlerTextRight() {
		tv_right.setOnClickListener(null);
		// Shows the starting value, e.g. "60s".
		tv_right.setText(second+"s");
		final Timer timer = countdownTimer = new Timer();
		// The first tick comes after 1000 ms and then every 1000 ms. Each tick runs on the Timer's
		// own thread, so it posts its UI work to the main thread.
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				try {
					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// From 60, ticks 1 to 60 count down to "0s". Tick 61 finds 0, resets
							// the counter to 60, shows the resend text, cancels the timer and
							// restores the tap handler.
							if(second>0){
								second--;
								tv_right.setText(second+"s");
							}else{
								second = 60;
								tv_right.setText("重新发送");
								timer.cancel();
								// This handler calls operate() directly, without the empty-phone
								// check used in initView.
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
				} catch (Exception e) {
					// An exception that escapes a TimerTask would cancel the whole Timer, so it is
					// caught and printed here instead.
					e.printStackTrace();
				}
			}
		}, 1000, 1000);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Tracing calls wrap each lifecycle callback around the super call; they do not change the
		// fragment's own behaviour.
		NBSTraceEngine.startTracingInFragment(getClass().getName());
		super.onCreate(savedInstanceState);
		NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
	}

	@Override
	public void onDestroyView() {
		// Stopping the timer here keeps ticks from touching a view that is gone, and resetting
		// second lets a recreated view count from 60 again.
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		second = 60;
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
		super.onPause();
	}

	@Override
	public void onResume() {
		NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.valtenor.fragment.BindFragment");
		super.onResume();
		NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.valtenor.fragment.BindFragment");
	}

	@Override
	public void onStart() {
		NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.valtenor.fragment.BindFragment");
		super.onStart();
		NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.valtenor.fragment.BindFragment");
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
		super.setUserVisibleHint(isVisibleToUser);
	}
}
