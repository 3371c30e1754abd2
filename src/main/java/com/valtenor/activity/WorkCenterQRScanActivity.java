/*
 * Acts on the text of a scanned QR code passed in the "qr" extra. A value starting with
 * "ecologylogin:" is treated as a desktop login key: the login panel is shown and, on tap, scanQR
 * sends the key to the server in the background and reports success or failure. Web links and
 * "/mobilemode" paths open at once in WebViewActivity, and this screen closes. Anything else is
 * shown as text with options to copy it or, if it looks like a URL, open it in an external viewer.
 * Every click handler works on the qrResult field, with the login prefix already removed where
 * present.
 */
package com.valtenor.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.util.Constants;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.weaverlibrary.R;

public class WorkCenterQRScanActivity extends BaseActivity{


	public NBSTraceUnit _nbs_trace;
	private String qrResult;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		setContentView(R.layout.activity_work_center_qr_scan);
		((TextView) findViewById(R.id.title)).setText(R.string.scan);
		findViewById(R.id.top_back).setOnClickListener(onClickListener);

		qrResult = getIntent().getStringExtra("qr");
		Log.d("ValteNor", "WorkCenterQRScanActivity  qrResult ==> "+qrResult);
		// 扫描结果
		if (qrResult != null && qrResult.startsWith("ecologylogin:")) {

			// 去掉 "ecologylogin:" 前缀，剩下的是登录 key
			qrResult = qrResult.substring(qrResult.indexOf("ecologylogin:") + 13);
			// Since startsWith matched, indexOf returns 0 and the 13-character prefix is cut, e.g.
			// "ecologylogin:abc123" leaves "abc123", which scanQR later sends as the loginkey.
			findViewById(R.id.login_layout).setVisibility(View.VISIBLE);

			findViewById(R.id.pc_login).setOnClickListener(onClickListener);
		}
		else if(qrResult != null &&
				(qrResult.startsWith("http://")
						|| qrResult.startsWith("https://")
						|| qrResult.startsWith("/mobilemode")))
		{

			Intent i = new Intent();
			i.setClass(this, WebViewActivity.class);
			i.putExtra("url", qrResult);
			if(qrResult.startsWith("/mobilemode"))
			{
				// Relative mobile-mode paths are made absolute by overwriting the url extra, e.g.
				// "/mobilemode/x" becomes application_server_address followed by "/mobilemode/x".
				i.putExtra("url", Constants.application_server_address+qrResult);
			}
			startActivity(i);
			// This screen closes right after launching, so going back from the web page does not
			// return here.
			finish();
			
		}
		else {
			((TextView) findViewById(R.id.link_addr)).setText(qrResult);
			// A null qr extra also lands in this branch, which is why the handlers below guard
			// against a null qrResult.
			findViewById(R.id.edit_layout).setVisibility(View.VISIBLE);
			
			findViewById(R.id.copy_text).setOnClickListener(onClickListener);
			findViewById(R.id.open_in_explorer).setOnClickListener(onClickListener);
		}
		NBSAppInstrumentation.activityCreateEndIns();
	}
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			NBSActionInstrumentation.onClickEventEnter(v, this);
			final int id = v.getId();
			if (id == R.id.top_back) {
				// RESULT_OK is returned both here and from onBackPressed, so the caller gets the
				// same result either way.
				setResult(RESULT_OK);
				finish();

			} else if (id == R.id.pc_login) {
				scanQR(qrResult);
			}

			else if (id == R.id.copy_text) {
				// Null is replaced with an empty string so trim() below cannot throw; the
				// clipboard then receives empty text.
				if (qrResult == null) {
					qrResult = "";
				}

				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(qrResult.trim());
				Toast.makeText(WorkCenterQRScanActivity.this, getString(R.string.has_copy), Toast.LENGTH_SHORT).show();
				finish();

			}

			else if (id == R.id.open_in_explorer) {
				
				String urlReg = "^(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";
				Pattern pattern = Pattern.compile(urlReg);
				Matcher matcher = pattern.matcher(qrResult == null ? "" : qrResult);
				if (matcher.matches()) {
					Intent action = new Intent();
					action.setAction(Intent.ACTION_VIEW);
					action.setData(Uri.parse(qrResult));
					startActivity(action);
				} else {
					Toast.makeText(WorkCenterQRScanActivity.this, getString(R.string.not_valid_url), Toast.LENGTH_SHORT).show();
				}
			}
			NBSActionInstrumentation.onClickEventExit();
		}
	};

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		finish();
	}


	private void scanQR(final String qr) {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				// String.replace removes every "client.do" occurrence from serverAdd, and the
				// login key is appended as is as the loginkey query value.
				String loadUrl = Constants.serverAdd.replace("client.do", "")
						+ "/mobile/plugin/login/QCLoginManagerOperation.jsp?loginkey=" + qr;
				try {
					return OkHttpHelper.getInstance(WorkCenterQRScanActivity.this).getAndGetString(loadUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				// Only a body that is exactly "1" after trimming counts as success; the screen
				// finishes in both branches before the toast is raised.
				if (result != null && "1".equals(result.trim())) {
					// 登录成功

					finish();
					Toast.makeText(WorkCenterQRScanActivity.this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();

				} else {
					// 登录失败

					finish();

					Toast.makeText(WorkCenterQRScanActivity.this, getString(R.string.login_failure), Toast.LENGTH_SHORT).show();
				}
				super.onPostExecute(result);
			}
		}.execute();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

	    // Only delegates; the back key is handled through onBackPressed.
	    return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		// These lifecycle overrides only wrap the superclass calls with NBS monitoring begin and
		// end reports.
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
