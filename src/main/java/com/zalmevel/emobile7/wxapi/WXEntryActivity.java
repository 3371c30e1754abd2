/*
 * Receives callbacks from the WeChat Open SDK. onCreate builds an IWXAPI with the configured app
 * id and passes the launching intent to handleIntent, which calls back onResp on this activity.
 * Two kinds of response are handled: a card-package selection, whose card list JSON is rebroadcast
 * inside this app before the activity finishes, and a mini-program launch result, shown as a
 * toast. The lifecycle overrides wrap their super calls in NetworkBench tracing hooks.
 */
package com.zalmevel.emobile7.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalmevel.platform.BaseActivity;
import com.zalmevel.platform.util.StringUtils;

import weaver.fw.com.util.WeaverUtil;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	public NBSTraceUnit _nbs_trace;
	private IWXAPI api;
	private boolean isFromWeb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		// When WeaverUtil.WXAppid is empty, the fixed literal id is used instead; the false
		// argument turns off signature checking.
		if (StringUtils.isNotEmpty(WeaverUtil.WXAppid)) {
			api = WXAPIFactory.createWXAPI(this, WeaverUtil.WXAppid, false);
		} else {
			api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		}
		// This must come after api is built; handleIntent is what delivers the WeChat result to
		// onReq or onResp.
		api.handleIntent(getIntent(), this);
		NBSAppInstrumentation.activityCreateEndIns();
	}
	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		//从微信发票卡包获取成功
		 if (resp.getType() == 16) {
		     ChooseCardFromWXCardPackage.Resp chooseCard = (ChooseCardFromWXCardPackage.Resp) resp;
			 String wxJson = chooseCard.cardItemList;
			 //创建Intent
			 Intent intent = new Intent();
			 //设置消息内容
			 intent.putExtra("wxJson",wxJson);
			 //设置Action
			 intent.setAction("wx.fapiao.action");
			 // setPackage keeps the broadcast inside this app; a receiver must listen for the
			 // wx.fapiao.action action and read the wxJson extra.
			 intent.setPackage(getPackageName());
			 //发送广播
			 sendBroadcast(intent);
			 // The activity finishes after forwarding the card data, while the mini-program branch
			 // below leaves it open.
			 finish();
		 }
		 //小程序拉取
		 if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
			 WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
			 // Shows openId, extMsg and errStr on separate lines in one long toast.
			 Toast.makeText(this, String.format("openid=%s\nextMsg=%s\nerrStr=%s", launchMiniProResp.openId, launchMiniProResp.extMsg, launchMiniProResp.errStr), Toast.LENGTH_LONG).show();
		 }
		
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
		// Start and stop are reported to NBSApplicationStateMonitor by class name before the super
		// calls.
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
