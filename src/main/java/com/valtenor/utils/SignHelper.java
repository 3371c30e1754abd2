/*
 * Performs attendance check-in and check-out against the server's CheckIn.jsp through two
 * AsyncTasks, reporting outcomes to SignFinishListener. requestSignState fetches whether signing
 * is enabled and done, and signals when several accounts exist. doSign shows a loading dialog and
 * posts the sign URL to an auth link endpoint. It then fetches the returned tourl and reports
 * success or the server's error. destory cancels both tasks and the dialog, and the tasks call it
 * themselves on a null response after setting hasException.
 */
package com.valtenor.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.KeyEvent;

import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.exception.ServerMessageException;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.EMobileHttpClientData;
import com.zalmevel.platform.util.LogUtils;
import com.valtenor.bean.Account;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

public class SignHelper implements  DialogInterface.OnKeyListener {
	private Dialog loadingDialog;
	private Activity activity;
	private SignInTask signTask;
	private SignStateTask stateTask;
	private SignFinishListener signFinishListener;
	private boolean isCheckIn;
	public  boolean hasException;
	/**
	 * When false, SignStateTask skips the account lookup, so showAccountChange is never triggered.
	 */
	public boolean shouldRequestAccount = true;

	public SignHelper(Activity activity, SignFinishListener signFinishListener) {
		this.activity = activity;
		this.signFinishListener = signFinishListener;
	}

	/**
	 * With isCheckIn true, the dialog shows signing_out and SignInTask sends type=checkout; with
	 * false it sends checkin. The coordinates are passed as decimal strings, for example 31.2
	 * becomes "31.2".
	 */
	public void doSign(boolean isCheckIn, double latitude, double longitude,
			String address) {
		LogUtils.d("ValteNor","进入doSign()方法！！！");
		setCheckIn(isCheckIn);
		String loadTip = activity.getString(R.string.signing_in);
		if (isCheckIn) {
			loadTip =activity.getString(R.string.signing_out);
		}
		loadingDialog = ActivityUtil.createLoadingDialog(activity, loadTip);
		loadingDialog.show();
		signTask=new SignInTask();
		signTask.execute(latitude+"", longitude+"", address);
		LogUtils.d("ValteNor","doSign latitude ==> "+latitude);
		LogUtils.d("ValteNor","doSign longitude ==> "+longitude);
		LogUtils.d("ValteNor","doSign address ==> "+address);
	}

	public void requestSignState() {
		stateTask = new SignStateTask();
		stateTask.execute();
	}

	/**
	 * Each reference is nulled after cancelling, so repeated calls are harmless.
	 */
	public void destory() {
		if(signTask!=null) {
			signTask.cancel(true);
			signTask = null;
		}
		if(stateTask!=null) {
			stateTask.cancel(true);
			stateTask = null;
		}
		if(loadingDialog!=null) {
			loadingDialog.cancel();
			loadingDialog = null;
		}
	}

	public void setOnSignFinishListener(SignFinishListener signFinishListener) {
		this.signFinishListener = signFinishListener;
	}

	class SignStateTask extends AsyncTask<Void, Object, JSONObject> {
		Exception exception;

		/** 有多个账号时显示“切换账号”按钮 */
		@Override
		protected void onProgressUpdate(Object... values) {
			// Runs on the UI thread after publishProgress in doInBackground, that is, only when
			// more than one account was found.
			if (signFinishListener != null) {
				signFinishListener.showAccountChange();
			}
		}

		@Override
		protected JSONObject doInBackground(Void... p) {
			try {
				if(shouldRequestAccount){
					List<Account> accounts = EMobileHttpClientData.getAccounts(activity);
					// 如果没异常，且多个账号
					if(accounts!=null && accounts.size()>1){
						publishProgress();
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			JSONObject object = null;
			try {
				String url = Constants.application_server_address
						+ "/mobile/plugin/CheckIn.jsp?sessionkey="
						+ Constants.sessionKey;
				object = OkHttpHelper.getInstance(activity).getAndGetJson(url);
			} catch (Exception e) {
				e.printStackTrace();
				// Only a ServerMessageException is kept for the toast. Any other failure yields a
				// null result, which onPostExecute treats as a generic failure.
				if (e instanceof ServerMessageException) {
					exception = e;
				}
				return object;
			}

			if (object != null) {
				return object;
			} else {
				return object;
			}
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			if (exception != null) {
				ExceptionWorkAndToast
						.ExceptionToast(activity, exception);
			} else {
				if (signFinishListener != null&&json!=null) {
					String strLock = ActivityUtil.getDataFromJson(json,
							"isEnableCheckin");
					String strJiesuan = ActivityUtil.getDataFromJson(json, "isCheckin");					
					signFinishListener.onSignStateChanged(
							"1".equals(strLock), "1".equals(strJiesuan));
				}
				if(json==null){
					hasException=true;
					destory();
				}
			}
		}
	}

	class SignInTask extends AsyncTask<String, Object, JSONObject> {

		Exception exception;

		@Override
		protected JSONObject doInBackground(String... params) {
			LogUtils.d("ValteNor","进入 SignInTask 的 doInBackground 方法！！！ ");
			JSONObject responseJson=null;
			try {
				
				String type="checkin";
				if(isCheckIn){
					type="checkout";
				}
				// params holds latitude, longitude and address, in the order doSign passes them.
				String latLng=params[0]+","+params[1];
				// With isUseChecking "1", latitude, longitude and the current millisecond time are
				// encrypted as one string, newlines are stripped, and the server is told through
				// an appended isUseChecking=1.
				if(Constants.isUseChecking!=null && Constants.isUseChecking.equals("1")){
					latLng=ActivityUtil.getEncString(params[0] + "" + "," + params[1] + "" + "," + String.valueOf(System.currentTimeMillis())).replace("\n","");
					latLng+="&isUseChecking=1";
				}
				String inCompany = "1";
				LogUtils.d("ValteNor","doInBackground type ==> "+type);
				LogUtils.d("ValteNor","doInBackground latLng ==> "+latLng);
				LogUtils.d("ValteNor","doInBackground inCompany ==> "+inCompany);
				// The address has spaces removed and is UTF-8 URL-encoded before it goes into the
				// URL.
				LogUtils.d("ValteNor","doInBackground addr ==> "+params[2].replace(" ", ""));
				LogUtils.d("ValteNor","doInBackground addr ==> "+URLEncoder.encode(params[2].replace(" ", ""), "utf-8"));
				LogUtils.d("ValteNor","doInBackground macaddress ==> "+WeaverUtil.getDeviceId(activity));
				LogUtils.d("ValteNor","doInBackground location ==> "+Constants.pointAddr);
				LogUtils.d("ValteNor","doInBackground WeaverApplication.config.contacts.loginId ==> "+WeaverApplication.config.contacts.loginId);
				LogUtils.d("ValteNor","doInBackground WeaverApplication.config.contacts.userId ==> "+WeaverApplication.config.contacts.userId);
				String url = Constants.application_server_address
						+ "/mobile/plugin/CheckIn.jsp?type="+type+"&latlng="+latLng+"&inCompany="+inCompany+"&addr="+URLEncoder.encode(params[2].replace(" ", ""), "utf-8")+"&macaddress="+WeaverUtil.getDeviceId(activity)+"&loginid="+WeaverApplication.config.contacts.userId+"&location="+Constants.pointAddr+"&sessionkey="
						+ Constants.sessionKey;
				// 日志中隐藏 sessionkey
				LogUtils.i("ValteNor", "签到签退 url ==> " + url.replace("&sessionkey=" + Constants.sessionKey, "&sessionkey=***"));

				//先调用认证接口
				String weaverURL = WeaverApplication.application
						.getServerAddressNoEmp()
						+ "/emp/api/integrate/client/auth/link";
				String weaverSysid = WeaverApplication.mPref.getString(
						ActivityUtil.getServerAndUserString() + "_sysid", "");
				Map<String, Object> weaverParam = new HashMap<String, Object>();
				weaverParam.put("sysid", weaverSysid);
				weaverParam.put("linkurl", url);

				// The sign URL is not called directly: the auth endpoint receives it with the
				// stored sysid, and its tourl reply is what gets requested.
				JSONObject authJson = OkHttpHelper.getInstance(activity)
						.postJsonAndGetJson(weaverURL, weaverParam);
				LogUtils.d("ValteNor","签到签退成功的认证接口 authJson.toString() ==> "+authJson.toString());
				String tourl = ActivityUtil.getDataFromJson(authJson, "tourl");
				LogUtils.i("ValteNor", "签到签退 认证后的 url ==> " + tourl);
				
				responseJson = OkHttpHelper
						.getInstance(activity).getAndGetJson(tourl);
				LogUtils.i("ValteNor", "签到签退成功 json.toString() ==> " +responseJson);
				// A null response becomes an empty object, so onPostExecute reports a failure with
				// an empty error instead of the generic toast.
				if (null != responseJson) {
					return responseJson;
				} else {
					return new JSONObject();
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (e instanceof ServerMessageException) {
					exception = e;
				}
				LogUtils.e("ValteNor", "SignInTask doInBackground 的 e.toString() ==>"+e.toString());
			}
			return null;
		}
		@Override
		protected void onPostExecute(JSONObject json) {
			// The dialog is closed before any result handling, including on failure.
			if (loadingDialog != null) {
				loadingDialog.cancel();
			}
			loadingDialog = null;
			if (exception != null) {
				ExceptionWorkAndToast.ExceptionToast(activity, exception);
			} else {
				if (signFinishListener != null&&json!=null) {
					String result = ActivityUtil.getDataFromJson(json, "result");
					boolean success="success".equals(result);
					String info="";
					// On success, info is currentTime and addr joined by "&&&". Example: "09:00"
					// and "Gate A" give "09:00&&&Gate A". On failure, info is the error field.
					if(success){
						String currentTime = ActivityUtil.getDataFromJson(json, "currentTime");
						String address = ActivityUtil.getDataFromJson(json, "addr");
						info=currentTime+"&&&"+address;
					}else{
						info=ActivityUtil.getDataFromJson(json, "error");
					}
					signFinishListener.onSignedFinish(success,info);
				}
				// A null result comes from an exception other than ServerMessageException; it
				// shows cal_failed and tears down the helper.
				if(json==null){
					hasException=true;
					ActivityUtil.DisplayToast(activity, activity.getString(R.string.cal_failed));
					destory();
				}
			}
		}
	}

	public interface SignFinishListener {

		void onSignedFinish(boolean success,String desc);

		/**
		 * 是否封锁和打卡
		 * 
		 * @param isLocked
		 */
		void onSignStateChanged(boolean isLocked, boolean isJiesuan);

		/**
		 * 当前有多个账号，显示“切换账号”按钮
		 */
		void showAccountChange();
	}

	public boolean isCheckIn() {
		return isCheckIn;
	}

	public void setCheckIn(boolean isCheckIn) {
		this.isCheckIn = isCheckIn;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Cancels everything and reports the sign as failed with a null description. Returning
		// false lets the dialog handle the key itself.
		destory();
		if(signFinishListener!=null){
			signFinishListener.onSignedFinish(false, null);
		}
		return false;
	}

}
