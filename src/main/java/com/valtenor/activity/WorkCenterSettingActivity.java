/*
 * Builds the work-center settings screen, where each row opens another screen, starts a QR scan,
 * clears local caches, or logs the user out. onCreate wires every row to its action, and close()
 * finishes the screen, reporting RESULT_OK only if request 112 earlier came back OK. Logout runs
 * in three steps: workCenterLogOut shows a confirm sheet, then logoutAndGoToNativeOrSsoLogin tears
 * down sessions, services and local data on a background task. Its success callback resets shared
 * state and calls logoutVPN, which opens the SSO login and closes all activities. Cache clearing
 * deletes files and web view storage, and onResume re-measures the size shown in huancun.
 */
package com.valtenor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.growingio.android.sdk.collection.GrowingIO;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.bean.Watermark;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.service.EService;
import com.zalmevel.platform.sqlite.EM_DBHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.TopMenuManager;
import com.zalmevel.platform.widget.IOSDialog;
import com.zalmevel.platform.xmpp.MessageService;
import com.talrilia.common.FileUtils;
import com.talrilia.imageloader.core.ImageLoader;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.model.SheetItem;
import com.talrilia.push.PushActionManager;
import com.valtenor.scanning.ScanningActivityNew;
import com.valtenor.utils.FileSizeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.LoginActivity;
import weaver.fw.com.PatternLockActivity;
import weaver.fw.com.ServerActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.Menu;
import weaver.fw.com.common.MobileVersion;
import weaver.fw.com.listener.OnSheetMyItemClickListner;
import weaver.fw.com.util.CalUtil;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.util.ServiceUtil;
import weaver.fw.com.util.SsoLoginUtil;
import weaver.fw.com.util.WebViewUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Listeners are anonymous inner classes, so they reach this instance through settingActivity and
 * context, both of which onCreate assigns to this.
 */
public class WorkCenterSettingActivity extends BaseActivity {
   
	public NBSTraceUnit _nbs_trace;
	public WorkCenterSettingActivity settingActivity = null;
	private View cal_syn_layout;
	private View syn_human_resourse;
	private View checkUpdateLayout;
	private View about_layout;
	private ImageView bar;
	private LinearLayout clear_layout;
	private TextView huancun;
	/**
	 * Read from the "server" intent extra, so it is null when the caller did not supply one.
	 */
	private String server;
	@SuppressWarnings("unused")
	private Menu menu;
	private Activity context;
	/**
	 * Starts false and is set only by onActivityResult for request 112 with RESULT_OK; close()
	 * reads it to choose the result sent back to the caller.
	 */
	private boolean hasSavedMainContent; 
	private View setMainContent;
	private View flow_push_set;
	private TextView setAccount;
	private View scanLayout;
	private View lock_layout;
	private TextView tv_clear;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
       // Tracing starts before super.onCreate so the whole creation is measured; the matching end
       // call is the last line of this method.
       NBSTraceEngine.startTracing(this.getClass().getName());
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		settingActivity = this;
		context = this;
		setContentView(R.layout.activity_work_center_setting);
		setStatusBarColorBg(getResources().getColor(R.color.white));
		Intent intent = getIntent();
		// getStringExtra and getSerializableExtra return null for missing extras, so server and
		// menu may both be null after these lines.
		this.server = intent.getStringExtra("server");
		this.menu = (Menu) intent.getSerializableExtra("menu");
		// Both the close button and set_back go through close() rather than finish(), so the
		// hasSavedMainContent result rule holds on every exit path.
		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				close();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				workCenterLogOut();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		setMainContent = findViewById(R.id.setMainContent);
		flow_push_set = findViewById(R.id.flow_push_set);
		flow_push_set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				Intent intent = new Intent(WorkCenterSettingActivity.this, PushSetActivity.class);
				startActivity(intent);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		lock_layout = findViewById(R.id.lock_layout);
		lock_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				PatternLockActivity.startActivity(WorkCenterSettingActivity.this);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		cal_syn_layout = findViewById(R.id.cal_syn_layout);
		// The calendar sync row is wired only when a local calendar exists and the schedule scope
		// id from the nav items is non-empty; otherwise the row and both divider lines around it
		// are hidden, which avoids leaving stray separators.
		String sceduleScopeId = CalUtil.getSceduleScopeId(WeaverApplication.navItems);
		if(CalUtil.hasLocalCal(this) && !ActivityUtil.isNull(sceduleScopeId)){
			cal_syn_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					Intent intent = new Intent(WorkCenterSettingActivity.this, WorkCenterCalSynActivity.class);
					startActivity(intent);
					NBSActionInstrumentation.onClickEventExit();
				}
			});
		}else{
			findViewById(R.id.cal_syn_above_line).setVisibility(View.GONE);
			cal_syn_layout.setVisibility(View.GONE);
			findViewById(R.id.cal_line).setVisibility(View.GONE);
		}
		syn_human_resourse = findViewById(R.id.syn_human_resourse);
		syn_human_resourse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// Reloads human-resource data behind a progress dialog owned by this activity; the
				// null and false flags are passed through unchanged.
				ActivityUtil.loadHResourceWithDialog(settingActivity,null,false,false);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		about_layout = findViewById(R.id.about_layout);
		about_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				Intent intent = new Intent(WorkCenterSettingActivity.this, WorkCenterAboutActivity.class);
				startActivity(intent);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		checkUpdateLayout = findViewById(R.id.checkUpdateLayout);
		checkUpdateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// Manual update check through the base class; the two true flags are passed as-is
				// to updateDataFromServer.
				updateDataFromServer(null, true, true);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		setAccount = (TextView) findViewById(R.id.setAccount);
		setAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				Intent intent = new Intent(WorkCenterSettingActivity.this, WorkCenterChangeAccountActivity.class);
				startActivity(intent);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		scanLayout = findViewById(R.id.scan_layout);
		scanLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				Intent intent = new Intent(WorkCenterSettingActivity.this, ScanningActivityNew.class);
				// Request code 2222 is the one onActivityResult matches to receive the scan result
				// or relaunch the scanner.
				startActivityForResult(intent, 2222);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		findViewById(R.id.anquan_lingpai).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				Intent intent = new Intent(WorkCenterSettingActivity.this, WebViewActivity.class);
				// The page URL is the configured server address plus a fixed path, so it follows
				// whatever server the app is currently pointed at.
				intent.putExtra("url", Constants.application_server_address+ "/mobilemode/appHomepageView.jsp?appid=145");
				intent.putExtra("title", "安全令牌");
				startActivity(intent);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		findViewById(R.id.modify_yu_pass).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				Intent intent = new Intent(WorkCenterSettingActivity.this,ModifyDomainAccountActivity.class);
				startActivity(intent);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		findViewById(R.id.unlock_yu_pass).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				Intent intent = new Intent(WorkCenterSettingActivity.this,UnlockDomainAccountActivity.class);
				startActivity(intent);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		findViewById(R.id.user_protocol).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				Intent intent = new Intent();
				intent.setClass(context, WebViewActivity.class);
				intent.putExtra("title", "用户协议");
				// The protocol and privacy pages are opened through context, which is this
				// activity, with fixed titles and server-relative paths.
				intent.putExtra("url", Constants.application_server_address + "/mobilemode/apps/document/public/privacy/protocol.html");
				context.startActivity(intent);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		findViewById(R.id.privacy_policy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				Intent intent = new Intent();
				intent.setClass(context, WebViewActivity.class);
				intent.putExtra("title", "隐私政策");
				intent.putExtra("url", Constants.application_server_address + "/mobilemode/apps/document/public/privacy/privacy.html");
				context.startActivity(intent);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		findViewById(R.id.set_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				close();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		findViewById(R.id.head_layout).setBackgroundColor(getResources().getColor(R.color.white));
		tv_clear = (TextView) findViewById(R.id.tv_clear);
		huancun = (TextView) findViewById(R.id.huancun);
		clear_layout = (LinearLayout) findViewById(R.id.clear_layout);
		// Tapping the cache row only opens the confirmation sheet; nothing is deleted until the
		// user picks its item.
		clear_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				ShowClearDialog();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		// Closes the creation timing that startTracing opened at the top of onCreate.
		NBSAppInstrumentation.activityCreateEndIns();
	}

   
    /**
     * Ends the session locally and on the server, then returns to LoginActivity. The IM disconnect
     * sits in its own try block so a failure there still lets the preference reset and navigation
     * run. The password is cleared only when the server version is known and above 4.5; for
     * example, a version of "4.5" compares as 0 and the password is kept.
     */
    private void logoutEM6() {
		try {
			RongIM.getInstance().disconnect(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String ryudid = WeaverApplication.mPref.getString("ryudid", "");
		// Removes the preference whose key is the stored ryudid value, not the "ryudid" entry
		// itself; that entry is emptied separately below.
		WeaverApplication.mPref.edit().remove(ryudid).commit();
		OkHttpHelper okHttpHelper = OkHttpHelper.getInstance(this);
		okHttpHelper.sendLogOut();
		SharedPreferences.Editor edit = mPref.edit();
		edit.putBoolean("autoLogin", false);
		edit.putBoolean("hasLogined", false);
		edit.putBoolean("isLoginOut", true);
		edit.putString("ryudid", "");
		// A null serverVersion short-circuits to false before MobileVersion is built, so no
		// comparison runs.
		boolean is45orHigher = Constants.serverVersion != null && new MobileVersion(Constants.serverVersion).compareTo("4.5") > 0;
		if(is45orHigher){
			edit.putString("password", "");
		}
		edit.putBoolean("isAsyncDatas", false);
		edit.putString("save_app_key", "");
		edit.commit();

		// Other activities are closed both before and after LoginActivity starts, so the closing
		// pass also runs once the login screen is on the stack.
		AppClose.getInstance().CloseOther();
		NotificationManager manager =(NotificationManager) WorkCenterSettingActivity.this
				.getSystemService(NOTIFICATION_SERVICE);
		manager.cancelAll();
		startActivity(new Intent(WorkCenterSettingActivity.this, LoginActivity.class));
		AppClose.getInstance().CloseOther();
		finish();
	}


	/**
	 * Confirms and then deletes the app's directory on external storage. flag is cleared only when
	 * the delete throws, and it decides whether the success or the failure toast appears.
	 */
	private void ClearCacheEM6(){
		AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
		builder1.setMessage(R.string.clear_tip);
		builder1.setTitle(R.string.prompt);
		builder1.setPositiveButton(R.string.lockpattern_confirm_button_text, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				NotificationManager manager =(NotificationManager) WorkCenterSettingActivity.this
						.getSystemService(NOTIFICATION_SERVICE);
				manager.cancelAll();
				File dir = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.calvivik.view/");
				// The directory is created first when absent, so the delete always receives an
				// existing directory.
				if (!dir.exists()) {
					dir.mkdirs();
				}
				boolean flag=true;
				try {
					FileUtils.deleteDirWihtFile(dir);
				} catch (Exception e) {
					e.printStackTrace();
					flag=false;
				}
				if(flag){
					DisplayToast("清空缓存成功");
					String fileSize = FileSizeUtil.getAutoFileOrFilesSize(Environment.getExternalStorageDirectory() + "/Android/data/com.calvivik.view/");
					// The label is set to the fixed "0.00M" after a successful delete rather than
					// to a freshly measured size.
					huancun.setText("0.00M");
				}else{
					DisplayToast("清空缓存失败");
				}

			}
		});
		builder1.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder1.create().show();
	}


	
	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
		super.onResume();
		try {
			// Re-measured on every resume, so the size refreshes when the user returns from any
			// sub-screen; if measuring throws, the previous text stays.
			String fileSize = FileSizeUtil.getAutoFileOrFilesSize(Environment.getExternalStorageDirectory() + "/Android/data/com.example.mobileapp/");
			huancun.setText(fileSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		NBSAppInstrumentation.activityResumeEndIns();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only this request code with RESULT_OK marks content as saved; any other outcome leaves
		// the flag as it was.
		if(requestCode== 112 && resultCode == RESULT_OK){
			this.hasSavedMainContent = true;
		}
		// The scanner returns its decoded text in the result intent's action, which is forwarded
		// as the "qr" extra to the scan-handling screen under request 3333.
		if(requestCode== 2222 && resultCode == RESULT_OK){
			Intent intent = new Intent(settingActivity, WorkCenterQRScanActivity.class);
			intent.putExtra("qr", data.getAction());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 3333);
		}
		// Result code 123 from the scanner relaunches it with the same request code, so scanning
		// repeats until it returns some other result.
		if(requestCode== 2222 && resultCode == 123){
			Intent intent = new Intent(WorkCenterSettingActivity.this, ScanningActivityNew.class);
			startActivityForResult(intent, 2222);
		}
		// super runs after the local branches, so base-class handling still sees every result.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event is handled here, checked through repeat count 0;
		// auto-repeats from a held key fall through to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			close();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * RESULT_OK is set only when hasSavedMainContent is true; otherwise the caller gets the
	 * default result.
	 */
	private void close(){
		if(this.hasSavedMainContent){
			setResult(Activity.RESULT_OK);
		}
		finish();
	}
	
	
	/**
	 * The sheet holds a single item built with 1 as its third argument, and the listener acts only
	 * on position 1. All clearing steps share one try block, so an exception stops the remaining
	 * preference resets.
	 */
	public void workCenterLogOut(){
		IOSDialog builder = new IOSDialog(this).builder();
		builder.setCancelable(true);
		builder.setCanceledOnTouchOutside(true);
		List<SheetItem> item = new ArrayList<>();
		builder.setTitle(LanguageUtil.getText(this, "exit_hint"));
		item.add(new SheetItem(LanguageUtil.getText(this, "exit_account"), null, 1));
		builder.setSheetItems(item, new OnSheetMyItemClickListner() {
			@Override
			public void onClickItem(int position) {
				if (position == 1) {
					try {
						// The SSO login flag is cleared before the logout task is started.
						SsoLoginUtil.setSSoLogin(false);
						logoutAndGoToNativeOrSsoLogin(WorkCenterSettingActivity.this,true);


						// The fingerprint flags are keyed by the server-and-user prefix, so only
						// the current account's settings are reset.
						WeaverApplication.mPref.edit().putBoolean(ActivityUtil.getServerAndUserString()+"isOpenFinger",false).commit();
						// 清除新版指纹数据
						WeaverApplication.mPref.edit().putBoolean(ActivityUtil.getServerAndUserString()+"isOpenNewFinger",false).commit();
						WeaverApplication.mPref.edit().putString("userHeadpic","").commit();
						WeaverApplication.mPref.edit().putString("userNickName","").commit();
						WeaverApplication.mPref.edit().putString("workcode","").commit();
						WeaverApplication.mPref.edit().putString("cardNo","").commit();
						GrowingIO.getInstance().clearUserId();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		builder.show();
	}
	
	private void logoutAndGoToNativeOrSsoLogin(final Activity activity, final boolean todoLogout) throws Exception {
		// A one-element array lets the anonymous Callable write a value that code outside it can
		// read, since captured locals must be effectively final.
		final String[] errmsg = new String[]{null};
		EMobileTask.doAsync(activity, null, LanguageUtil.getText(activity, "loggouting"),
				new Callable<Boolean>(){@Override public Boolean call() throws Exception {
					// 删除缓存的主题
					ObjectToFile.writeObject(activity, "", "theme_version", "");
					WeaverApplication.mPref.edit().putBoolean("isLogOut",true).apply();
					RongIM.getInstance().disconnectionXmpp();
					MessageService.getInstance().destoryLoginThread();

					// 清空同步列表
					try {
						RongContext.getInstance().getCacheSyncDiscussionMember().clear();
					} catch (Exception e) {
						e.printStackTrace();
					}
					JSONObject json = null;
					String logoutUrl = WeaverApplication.application.getServerAddress() + "/api/passport/logout";
					try {
						// The logout request uses 8 and 8 as its timeout arguments; if it throws,
						// json stays null and teardown continues.
						json = OkHttpHelper.getInstance(activity).getAndGetJson(
                                logoutUrl, 8, 8);
					} catch (Exception e) {
						e.printStackTrace();
					}
					String errcode = ActivityUtil.getDataFromJson(json, "errcode");
					// 停止后台查询消息服务并清除推送
					try {
						if (ServiceUtil.isServiceRunning(WorkCenterSettingActivity.this.context, "com.zalmevel.platform.service.EService")) {
							EService.stopEService();
						}
						PushActionManager.getInstance().clearAction();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The message database is closed before its files are deleted a few lines
					// below.
					EM_DBHelper.getEMDBHelper().closeDB();// 关闭数据库
					// errmsg is recorded only when errcode is anything other than the string "0".
					if(!"0".equals(errcode)){
						errmsg[0] = ActivityUtil.getDataFromJson(json, "errmsg");
					}
					try {
						FileUtils.cleanCurrentEnvironmentMessgaeDBFiles();//删除本地消息数据库
						ObjectToFile.writeObject(WorkCenterSettingActivity.this.context, "", "pull_conversations_stamp", null);

					} catch (Exception e) {
						e.printStackTrace();
					}
					// Always returns true, and the steps that may fail are wrapped in catches, so
					// the error callback runs only when an unwrapped step throws, such as the
					// theme write, the XMPP disconnect, the login-thread stop, or closeDB.
					return true;
				}}, new Callback<Boolean>() {
					@Override public void onCallback(Boolean data) {
						// config may be null, so the watermark is reset only when it exists.
						if(WeaverApplication.config != null){
							WeaverApplication.config.watermarkData =  new Watermark();
						}
						WeaverApplication.mPref.edit().putBoolean(ActivityUtil.getServerAndUserString()+"isOpenFace",false).commit();
						WeaverApplication.mPref.edit().putBoolean("isLogOut", true).commit();
						try {
							RongIM.getInstance().logoutRtmClient();
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							RongContext.getInstance().mNotificationCache.map.clear();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Clearing the access token keeps later HTTP calls from carrying the old
						// session; the error path clears it as well.
						OkHttpHelper.getInstance(activity).setAccess_token(null);
						// The top menu colours are reset to the same values on both the success
						// and the error paths.
						TopMenuManager.getManager().setColor("0x000000", -1, "0xFFFFFF");
						logoutVPN(false);
					}
				}, new Callback<Exception>() {
					// On failure the user sees the exception as a toast and is sent to
					// ServerActivity, and every other activity is closed.
					@Override public void onCallback(Exception result) {
						TopMenuManager.getManager().setColor("0x000000", -1, "0xFFFFFF");
						ExceptionWorkAndToast.ExceptionToast(activity, result);
						OkHttpHelper.getInstance(activity).setAccess_token(null);
                        Intent intent2 = new Intent(activity, ServerActivity.class);
                        activity.startActivity(intent2);
						AppClose.getInstance().closeAll();
					}
				},  false, todoLogout);
	}
	
	/**
	 * Starts the SSO login from this activity's context, then closes all tracked activities, so
	 * the login screen is left as the entry point.
	 */
	private void logoutVPN(boolean withTestLogin){
		if(SsoLoginUtil.isHasCustomLoginPage()){
			SsoLoginUtil.goToSsoLogin(context);
		}else{
			SsoLoginUtil.goToSsoLogin(context);
		}
		AppClose.getInstance().closeAll();
	}
	/**
	 * Cleanup is split into three independent try blocks for files, the system WebView and the X5
	 * WebView, so a failure in one does not skip the others. The success toast and the "0.00M"
	 * label are always shown afterwards, even if a step threw.
	 */
	private void ShowClearDialog() {
		IOSDialog dialog = new IOSDialog(this).builder();
		dialog.setTitle(LanguageUtil.getText(this, "ensure_clear_file_cache"));
		dialog.setCancelable(true);
		SheetItem item = new SheetItem(LanguageUtil.getText(this, "sure"), "#f06985", 1);
		List<SheetItem> itemList = new ArrayList<>();
		itemList.add(item);
		dialog.setSheetItems(itemList, new OnSheetMyItemClickListner() {
			@Override
			public void onClickItem(int position) {
				if (position == 1) {
					try {
						FileUtils.cleanFiles(WorkCenterSettingActivity.this);
						FileUtils.cleanInternalCache(WorkCenterSettingActivity.this);
						FileUtils.cleanExternalCache(WorkCenterSettingActivity.this);
						ImageLoader.getInstance().getDiskCache().clear();
						FileUtils.clearGlideCache(WorkCenterSettingActivity.this);
						FileUtils.deleteDirWihtFile(new File(Environment.getExternalStorageDirectory() + "/Android/data/com.example.mobileapp/"));

						// The download folder sits under the device root path plus "app/download",
						// and is removed as a whole.
						String fileDirPath = ActivityUtil.getDeviceRootPath() + "app/download";
						FileUtils.removeDir(new File(fileDirPath));
					} catch (Exception e) {
						e.printStackTrace();
					}
					// 清除系统 WebView 的缓存、历史和本地存储
					try {
						// A throwaway WebView is created only to reach the process-wide cache;
						// clearCache(true) also removes disk files, and destroy releases the view
						// once clearing is done.
						WebView webView = new WebView(WorkCenterSettingActivity.this);
						webView.getSettings().setSavePassword(false);
						// A blank page is loaded first, so the clear calls act on an empty view.
						webView.loadDataWithBaseURL(null,"","text/html" , "utf-8",null);
						webView.clearCache(true);
						webView.clearHistory();
						webView.removeJavascriptInterface("searchBoxJavaBridge_");
						webView.removeJavascriptInterface("accessibility");
						webView.removeJavascriptInterface("accessibilityTraversal");
						webView.destroy();
						// WebStorage.deleteAllData removes web storage for every origin, not only
						// the pages this screen opened.
						WebStorage.getInstance().deleteAllData();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// 清除 X5 WebView 的缓存、历史和本地存储
					try {
						// The same sequence is repeated for the com.tencent.smtt.sdk WebView,
						// which keeps its own cache and storage apart from the system WebView.
						com.tencent.smtt.sdk.WebView smtWebView = new com.tencent.smtt.sdk.WebView(WorkCenterSettingActivity.this);
						// Local storage is enabled on this view before clearing, through
						// WebViewUtil.
						WebViewUtil.enabledX5WebViewLocalStorage(smtWebView);
						smtWebView.getSettings().setSavePassword(false);
						smtWebView.loadDataWithBaseURL(null,"","text/html" , "utf-8",null);
						smtWebView.clearCache(true);
						smtWebView.clearHistory();
						smtWebView.removeJavascriptInterface("searchBoxJavaBridge_");
						smtWebView.removeJavascriptInterface("accessibility");
						smtWebView.removeJavascriptInterface("accessibilityTraversal");
						smtWebView.destroy();
						com.tencent.smtt.sdk.WebStorage.getInstance().deleteAllData();
					} catch (Exception e) {
						e.printStackTrace();
					}
					DisplayToast(LanguageUtil.getText(WorkCenterSettingActivity.this, "file_cache_cleared_successfully"));
					huancun.setText("0.00M");
				}

			}
		});
		dialog.show();
	}

	private void doSdpLogout(){
	}

	private void doMBSExit(){
	}

	@Override
	protected void onRestart() {
		// Restart is wrapped in begin and end instrumentation calls around super.
		NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onStart() {
		// Start is reported to the state monitor before super runs, and the end marker after it.
		NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		// Stop is reported to the state monitor before the activity stops.
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
		super.onStop();
	}
}
