/*
 * Settings screen that wires each row to a handler: some rows open other screens, some show a
 * confirm sheet that clears file, browser or all local data, and one logs the user out. On
 * creation it colors the header from the passed Menu and shows or hides rows by flags in
 * WeaverApplication.config and Constants. It also fetches the server's passport settings to decide
 * whether the language row appears and to fill server_version and privacyInfo, which the About row
 * later forwards. Clearing all data and logging out both end in logoutVPN, which closes VPN
 * sessions as needed, opens the next login or server screen and closes every activity. The Top VPN
 * result listener is set in onCreate and onResume and removed in onPause.
 */
package weaver.fw.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.growingio.android.sdk.collection.GrowingIO;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.garsadex.sdk.SFMobileSecurityDelegate;
import com.topsec.sslvpn.TopSecVpnDelegate;
import com.topsec.sslvpn.TopVPNHelper;
import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.bean.Watermark;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.exception.ServerMessageException;
import com.zalmevel.platform.service.EService;
import com.zalmevel.platform.sqlite.EM_DBHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.util.TopMenuManager;
import com.zalmevel.platform.widget.IOSDialog;
import com.zalmevel.platform.xmpp.MessageService;
import com.talrilia.common.FileUtils;
import com.talrilia.imageloader.core.ImageLoader;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.activity.ResendListActivity;
import com.talrilia.imkit.model.SheetItem;
import com.talrilia.imkit.widget.MessageItemLongClickActionManager;
import com.talrilia.message.FileMessage;
import com.talrilia.push.PushActionManager;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.Rx2Utils.RxBindingUtils;
import weaver.fw.com.bean.Menu;
import weaver.fw.com.bean.PrivacyInfo;
import weaver.fw.com.fragment.UploadLogDialogFragment;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.listener.OnSheetMyItemClickListner;
import weaver.fw.com.request.CommonRequestCallback;
import weaver.fw.com.util.DealFilePath;
import weaver.fw.com.util.EmLogFileUtils;
import weaver.fw.com.util.HrmUtil;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.util.SPUtil;
import weaver.fw.com.util.ServiceUtil;
import weaver.fw.com.util.ShareUtils;
import weaver.fw.com.util.SsoLoginUtil;
import weaver.fw.com.util.WebViewUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Acts as the click listener for most settings rows and as the Top VPN result listener, whose
 * callbacks are forwarded to topVPNHelper.
 */
public class SettingActivity extends BaseActivity implements
		View.OnClickListener, TopSecVpnDelegate.TxOnAcceptResultListener {
	public NBSTraceUnit _nbs_trace;
	/**
	 * Set to this activity in onCreate; inner callbacks use it for text lookups and dialogs, and
	 * logoutAndGoToNativeOrSsoLogin reads it as SettingActivity.this.context because its parameter
	 * has the same name.
	 */
	private Activity context;
	/**
	 * Holds the server's error message joined with the error code as message:code, before it is
	 * thrown from the settings request.
	 */
	private String errmsg;
	/**
	 * Comes from the launching intent and may be null; then the header keeps its layout color and
	 * the title color comes from TopMenuManager. It is forwarded to several screens opened from
	 * here.
	 */
	private Menu menu;
	/**
	 * Created in initTopVPN; it stays null if that fails, so each use checks for null or sits in a
	 * try.
	 */
	private TopVPNHelper topVPNHelper;
	/**
	 * Tags passed to ShowClearDialog to pick its title and action; any other value leaves the
	 * title null and the confirm item does nothing.
	 */
	private int CLEAR_FILE = 2;
	private int CLEAR_WEBVIEW = 3;
	private TextView tv_title;
	/**
	 * Server base address from the intent, used to build the settings URL and passed on to screens
	 * opened from here.
	 */
	private String server;
	private LinearLayout mLlMultiLanguage;
	/**
	 * Written by the settings request: true when the server returns a non-empty langlist.
	 */
	private boolean isOpenMultiLanguage = false;
	/**
	 * Starts empty and is filled by the settings request; the About row sends whatever is here
	 * when tapped, so a tap before the request returns sends an empty string.
	 */
	private String server_version = "";
	/**
	 * Filled field by field from privacy_info in the settings response and sent to the About
	 * screen as an intent extra.
	 */
	private PrivacyInfo privacyInfo = new PrivacyInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Tracing starts before super.onCreate and activityCreateEndIns is the last step, so the
		// two calls bracket the whole setup.
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		Intent i = getIntent();
		server = i.getStringExtra("server");
		menu = (Menu) i.getSerializableExtra("menu");
		context = this;

		// Header and status bar take menu.top_bgcolor only when a Menu was passed; any failure
		// leaves the layout's own color.
		try {
			if (menu != null) {
				findViewById(R.id.head_layout)
						.setBackgroundColor(menu.top_bgcolor);
				setStatusBarColorBg( menu.top_bgcolor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		tv_title = (TextView) findViewById(R.id.tv_title);
		// Title color comes from TopMenuManager with no Menu, is black for an empty top_txtcolor,
		// and is otherwise the parsed string. A value Color.parseColor rejects, such as
		// "blue-ish", throws and lands in the catch, which also sets black.
		try {
			if (menu == null) {
				tv_title.setTextColor(TopMenuManager.getManager().getTitleColor());
			} else {
				if (StringUtils.isEmpty(menu.top_txtcolor)) {
					tv_title.setTextColor(getResources().getColor(R.color.black));
				} else {
					tv_title.setTextColor(Color.parseColor(menu.top_txtcolor));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			tv_title.setTextColor(Color.BLACK);
		}
		findViewById(R.id.send_style).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_send_style)).setText(LanguageUtil.getText(this,"set_message"));
		findViewById(R.id.ll_gesture_pass).setOnClickListener(this);
		findViewById(R.id.ll_change_textsize).setOnClickListener(this);
		findViewById(R.id.ll_file_clear).setOnClickListener(this);
		findViewById(R.id.ll_brower_clear).setOnClickListener(this);
		findViewById(R.id.ll_clear).setOnClickListener(this);
		findViewById(R.id.ll_schedule_sync).setOnClickListener(this);
		findViewById(R.id.ll_phone_call).setOnClickListener(this);
		findViewById(R.id.ll_laboratory).setOnClickListener(this);
		findViewById(R.id.ll_update).setOnClickListener(this);
		findViewById(R.id.ll_about).setOnClickListener(this);
		LinearLayout ll_switch_account = (LinearLayout) findViewById(R.id.ll_switch_account);
		ll_switch_account.setOnClickListener(this);
		findViewById(R.id.logout_layout).setOnClickListener(this);
		findViewById(R.id.ll_reset_password).setOnClickListener(this);
		findViewById(R.id.ll_change_theme).setOnClickListener(this);
		findViewById(R.id.ll_bida).setOnClickListener(this);
		findViewById(R.id.eteams).setOnClickListener(this);
		findViewById(R.id.browse_setting).setOnClickListener(this);
		LinearLayout ll_sync_hrm = (LinearLayout) findViewById(R.id.ll_sync_hrm);
		LinearLayout ll_clear_hrm = (LinearLayout) findViewById(R.id.ll_clear_hrm);
		// The contact sync and clear rows appear only when config exists and enable_sync is set,
		// and only then get a listener.
		if ((WeaverApplication.config != null)
				&& (WeaverApplication.config.enable_sync)) {
			ll_sync_hrm.setVisibility(View.VISIBLE);
			ll_clear_hrm.setVisibility(View.VISIBLE);
			ll_sync_hrm.setOnClickListener(this);
			ll_clear_hrm.setOnClickListener(this);
		} else {
			ll_sync_hrm.setVisibility(View.GONE);
			ll_clear_hrm.setVisibility(View.GONE);
		}
		LinearLayout shareLogs_layout = (LinearLayout) findViewById(R.id.ll_upload_log);
		// The upload and share rows are bound through RxBindingUtils with a one-second window
		// instead of onClick, and their ids are not among those onClick handles.
		RxBindingUtils.setViewClicks(shareLogs_layout, 1, TimeUnit.SECONDS, new Consumer<Object>() {
			@Override
			public void accept(Object aVoid) throws Exception {
				//上传日志
				uploadLog();
			}
		});
		// The upload row shows only when Constants.client_log_report_flag is set; the share row
		// has no such gate here.
		if (Constants.client_log_report_flag) {
			shareLogs_layout.setVisibility(View.VISIBLE);
		} else {
			shareLogs_layout.setVisibility(View.GONE);
		}
		View shareLog = findViewById(R.id.ll_share_log);
		RxBindingUtils.setViewClicks(shareLog, 1, TimeUnit.SECONDS, new Consumer<Object>() {
            @Override
            public void accept(Object aVoid) throws Exception {
                //分享日志
                shareLog();
            }
        });

		//地理位置设置
		findViewById(R.id.location_setting).setOnClickListener(this);

		//通知设置
		LinearLayout mNotificationSetting = (LinearLayout) findViewById(R.id.notification_setting);
		mNotificationSetting.setOnClickListener(this);
		// The notification row shows only when config exists and isShowNotificationSetting is set;
		// its listener is attached either way.
		if (WeaverApplication.config != null && WeaverApplication.config.isShowNotificationSetting) {
			mNotificationSetting.setVisibility(View.VISIBLE);
		} else {
			mNotificationSetting.setVisibility(View.GONE);
		}
		//浏览器设置
		TextView browseSettings = (TextView) findViewById(R.id.tv_browse_setting);
		browseSettings.setText(LanguageUtil.getText(this, "browse_set"));
		//sxfvpn
		TextView tvVpnSettings = (TextView) findViewById(R.id.text_vpn_setting);
		tvVpnSettings.setText(LanguageUtil.getText(this, "Vpn"));
		TextView locationSet = (TextView) findViewById(R.id.locationset);
		locationSet.setText(LanguageUtil.getText(this, "locationset"));
		TextView notificationset = (TextView) findViewById(R.id.notification_setting_text);
		notificationset.setText(LanguageUtil.getText(this, "notificationset"));
		mLlMultiLanguage = (LinearLayout) findViewById(R.id.ll_muti_language);
		mLlMultiLanguage.setOnClickListener(this);
		// The do-not-disturb row keeps its layout visibility and gets no listener unless
		// config.msg_dont_disturb is on.
		if ((WeaverApplication.config != null) && (WeaverApplication.config.msg_dont_disturb)) {
			View noPush=findViewById(R.id.no_push_layout);
			noPush.setVisibility(View.VISIBLE);
			noPush.setOnClickListener(this);
		}
		// Must run after mLlMultiLanguage is assigned, because its success callback sets that
		// row's visibility.
		decideLanguageViewShowOrHide();
		// Sets the title and row labels in the current language; the request started just above
		// does not change them.
		initMultiLanguage();
		findViewById(R.id.ll_vpn_setting).setOnClickListener(this);
		findViewById(R.id.shareLogs).setOnClickListener(this);
		// A VPN setup failure is only logged so the screen still opens, and topVPNHelper then
		// stays null.
		try {
			initTopVPN();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// With a custom login page the switch-account row is hidden.
		if (SsoLoginUtil.isHasCustomLoginPage()) {
			ll_switch_account.setVisibility(View.GONE);
		}
		NBSAppInstrumentation.activityCreateEndIns();
	}

	/**
	 * Creates the helper with its own dialogs turned off and registers this activity as the Top
	 * VPN result listener; onResume registers it again after each pause clears it.
	 */
	private void initTopVPN(){
		try {
			topVPNHelper = new TopVPNHelper();
			topVPNHelper.setShowDialog(false);
			com.topsec.sslvpn.TopSecVpnDelegate.getSingleton().setOnAcceptResultListener(SettingActivity.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Calls the passport settings endpoint through EMobileTask.doAsync with the vertify_server
	 * text. On errcode "0" it copies privacy_info into privacyInfo, stores server_version and
	 * security_version under keys prefixed by the server-and-user string, and returns whether
	 * langlist has entries; the first callback turns that into the language row's visibility. Any
	 * other errcode is thrown as ServerMessageException, and the empty error callback leaves the
	 * row as laid out.
	 */
	private void decideLanguageViewShowOrHide() {
		try {
			EMobileTask.doAsync(this, null, LanguageUtil.getText(this, "vertify_server"), new Callable<Boolean>() {
						@Override
						public Boolean call() throws Exception {
							// For a server value S the request goes to
							// S/passport/getsetting?em_client_type=3.
							String url = server + "/passport/getsetting"
									+ "?em_client_type=3";
							OkHttpHelper helper = OkHttpHelper
									.getInstance(SettingActivity.this);
							JSONObject json = helper.getAndGetJson(url);
							String errcode = ActivityUtil.getDataFromJson(json,
									"errcode");
							if ("0".equals(errcode)) {
								// privacy_info is optional; without it privacyInfo keeps its
								// default fields.
								if (json.has("privacy_info")) {
									JSONObject privacy_info = ActivityUtil
											.getJSONFromJson(json, "privacy_info");
									privacyInfo.login_txt = ActivityUtil
											.getDataFromJson(privacy_info, "login_txt");
									privacyInfo.login_link = ActivityUtil
											.getDataFromJson(privacy_info, "login_link");
									privacyInfo.enable_login = ActivityUtil
											.getDataFromJson(privacy_info, "enable_login");
									privacyInfo.login_color = ActivityUtil
											.getDataFromJson(privacy_info, "login_color");
									privacyInfo.about_txt = ActivityUtil
											.getDataFromJson(privacy_info, "about_txt");
									privacyInfo.enable_about = ActivityUtil
											.getDataFromJson(privacy_info, "enable_about");
									privacyInfo.login_check = ActivityUtil
											.getDataFromJson(privacy_info, "login_check");
									privacyInfo.login_default = ActivityUtil
											.getDataFromJson(privacy_info, "login_default");
									privacyInfo.login_tips = ActivityUtil
											.getDataFromJson(privacy_info, "login_tips");
									privacyInfo.about_link = ActivityUtil
											.getDataFromJson(privacy_info, "about_link");
								}
								// Both versions are saved with commit, which writes synchronously,
								// under keys such as the server-and-user prefix plus
								// "_server_version".
								server_version = ActivityUtil.getDataFromJson(
										json, "server_version");
								WeaverApplication.mPref
										.edit()
										.putString(
												ActivityUtil
														.getServerAndCurrentUserNameStringDefault()
														+ "_server_version",
												server_version).commit();
								String securit_version = ActivityUtil
										.getDataFromJson(json,
												"security_version");
								WeaverApplication.mPref
										.edit()
										.putString(
												ActivityUtil
														.getServerAndCurrentUserNameStringDefault()
														+ "_security_version",
												securit_version).commit();
								JSONArray jsonArr = ActivityUtil
										.getJSONArrDataFromJson(json, "langlist");
								// The saved flag, the field and the return value agree: true only
								// for a langlist with at least one entry, false for a missing or
								// empty one.
								if (jsonArr != null && jsonArr.length() > 0) {
									SPUtil.getInstance(SettingActivity.this)
											.saveHasOpenedMultiLanguage(true);
									isOpenMultiLanguage = true;
									return true;
								} else {
									SPUtil.getInstance(SettingActivity.this)
											.saveHasOpenedMultiLanguage(false);
									isOpenMultiLanguage = false;
									return false;
								}
							} else {
								// For errmsg "timeout" and errcode "5" the thrown message is
								// timeout:5.
								errmsg = ActivityUtil.getDataFromJson(json,
										"errmsg");
								errmsg += ":" + errcode;
								throw new ServerMessageException(errmsg);
							}
						}
					}, new Callback<Boolean>() {
						@Override
						public void onCallback(Boolean isNewVersion) {
							// isNewVersion here carries the langlist result, not a version check.
							if (isNewVersion) {
								mLlMultiLanguage.setVisibility(View.VISIBLE);
							} else {
								mLlMultiLanguage.setVisibility(View.GONE);
							}
						}
					}, new Callback<Exception>() {
						@Override
						public void onCallback(Exception e) {
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets labels only and reads no server data, so it can run before the settings request
	 * returns.
	 */
	private void initMultiLanguage() {
		tv_title.setText(LanguageUtil.getText(this, "settings_mobile"));

		((TextView) findViewById(R.id.muti_language_text))
				.setText(LanguageUtil.getText(this, "multi_language"));// 切换语言
		((TextView) findViewById(R.id.tev_security_settings))
				.setText(LanguageUtil.getText(this, "security_settings"));// 安全设置
		((TextView) findViewById(R.id.tev_change_text_size))
				.setText(LanguageUtil.getText(this, "change_text_size"));// 更改字体大小
		((TextView) findViewById(R.id.tev_clear_file_cache))
				.setText(LanguageUtil.getText(this, "clear_file_cache"));// 清除文件缓存
		((TextView) findViewById(R.id.tev_clear_browser_history))
				.setText(LanguageUtil.getText(this, "clear_browser_history"));// 清除浏览器缓存
		((TextView) findViewById(R.id.tev_clear_total_history))
				.setText(LanguageUtil.getText(this, "clear_total_history"));// 清除全部历史记录
		((TextView) findViewById(R.id.tev_update))
				.setText(LanguageUtil.getText(this, "update"));// 更新
		((TextView) findViewById(R.id.tev_about))
				.setText(LanguageUtil.getText(this, "about"));// 关于
		((TextView) findViewById(R.id.tev_switch_account))
				.setText(LanguageUtil.getText(this, "switch_account"));// 切换帐号
		((TextView) findViewById(R.id.tev_exit_account))
				.setText(LanguageUtil.getText(this, "exit_account"));// 退出帐号
		((TextView) findViewById(R.id.tev_upload_log))
				.setText(LanguageUtil.getText(this, "upload_log"));// 上传日志
		((TextView) findViewById(R.id.tev_share_log))
				.setText(LanguageUtil.getText(this, "share_log"));// 分享日志
	}

	/**
	 * Shows a one-item confirm sheet; item 1 runs the clear chosen by clearType, and each clear
	 * step sits in a try so a failure is only logged.
	 */
	private void ShowClearDialog(final int clearType) {
		IOSDialog mMenuDialog = new IOSDialog(this).builder();
		String title = null;
		if (clearType == CLEAR_FILE) {
			title = LanguageUtil.getText(this, "ensure_clear_file_cache");
		} else if (clearType == CLEAR_WEBVIEW) {
			title = LanguageUtil.getText(this, "ensure_clear_browser_history");
		}
		mMenuDialog.setTitle(title);
		mMenuDialog.setCancelable(true);
		List<SheetItem> sheetItemList = new ArrayList<SheetItem>();
        SheetItem sheetItem = new SheetItem(LanguageUtil.getText(this, "sure"),
                    "#f06985", 1);
        sheetItemList.add(sheetItem);

        OnSheetMyItemClickListner itemClick = new OnSheetMyItemClickListner() {
            @Override
            public void onClickItem(int clickNo) {
            	// Only item 1 is added, so any other number does nothing.
            	if(clickNo==1){
            		if (clearType == CLEAR_FILE) {//清除文件缓存
        				// File clear removes app files, internal and external cache directories,
        				// the image loader's disk cache and the Glide cache, then shows a toast;
        				// an exception anywhere skips the remaining steps and the toast.
        				try {
        					FileUtils.cleanFiles(SettingActivity.this);
							// 清除内部缓存（/data/data/com.xxx.xxx/cache）
        		            FileUtils.cleanInternalCache(SettingActivity.this);
							// 清除外部缓存（/mnt/sdcard/android/data/com.xxx.xxx/cache）
        		            FileUtils.cleanExternalCache(SettingActivity.this);
        		            
        					ImageLoader.getInstance()
        							.getDiskCache().clear();// 清除universil-image缓存
							//清除glide缓存
							FileUtils.clearGlideCache(SettingActivity.this);
        					DisplayToast(LanguageUtil.getText(
        							SettingActivity.this, "file_cache_cleared_successfully"));// 文件缓存删除成功
        				} catch (Exception e) {
        					e.printStackTrace();
        				}
        			} else if (clearType == CLEAR_WEBVIEW) {//清除浏览器缓存
        				//原生webview
        				try {
        					// A throwaway WebView is created only to reach shared data:
        					// clearCache(true) also deletes disk cache files, and
        					// WebStorage.deleteAllData removes web storage for all origins.
        					WebView webView = new WebView(
        							SettingActivity.this);
        					webView.getSettings().setSavePassword(false);
        					webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        					webView.clearCache(true);
        					webView.clearHistory();
        					
        					webView.removeJavascriptInterface("searchBoxJavaBridge_");
        					webView.removeJavascriptInterface("accessibility");
        					webView.removeJavascriptInterface("accessibilityTraversal");
        					WebStorage.getInstance().deleteAllData();
        				} catch (Exception e) {
        					e.printStackTrace();
        				}
						//x5webview
        				try {
        					com.tencent.smtt.sdk.WebView webView = new com.tencent.smtt.sdk.WebView(
        							SettingActivity.this);
							WebViewUtil.enabledX5WebViewLocalStorage(webView);
        					webView.getSettings().setSavePassword(false);
        					webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        					webView.clearCache(true);
        					webView.clearHistory();
        					webView.removeJavascriptInterface("searchBoxJavaBridge_");
        					webView.removeJavascriptInterface("accessibility");
        					webView.removeJavascriptInterface("accessibilityTraversal");
        					com.tencent.smtt.sdk.WebStorage.getInstance().deleteAllData();
        				} catch (Exception e) {
        					e.printStackTrace();
        				}
        				// The browser toast shows even if both tries failed.
        				DisplayToast(LanguageUtil.getText(
        						SettingActivity.this, "browser_cache_cleared_successfully"));// 浏览器缓存删除成功
        			}
            	}
            }
        };
        mMenuDialog.setSheetItems(sheetItemList, itemClick);
        mMenuDialog.show();
	}

	/**
	 * type 1 clears the local contact data; any other value syncs it. Clearing empties the sync
	 * stamp before deleting the table rows, so the next sync has no stamp to start from.
	 */
	private void showHrmDialog(final int type) {
		IOSDialog mMenuDialog = new IOSDialog(this).builder();
		if (type == 1) {
			mMenuDialog.setTitle(LanguageUtil.getText(context,"clear_local_hrm_data") + "?");
		} else {
			mMenuDialog.setTitle(LanguageUtil.getText(context,"sync_hrm_data") + "?");
		}
		
        SheetItem sheetItem = new SheetItem(LanguageUtil.getText(this, "sure"),
                    "#f06985", 1);
        List<SheetItem> sheetItemList = new ArrayList<SheetItem>();
        sheetItemList.add(sheetItem);
        
        OnSheetMyItemClickListner itemClick = new OnSheetMyItemClickListner() {
            @Override
            public void onClickItem(int clickNo) {
            	if(clickNo==1){
                	if (type == 1) {//清除本地通讯录缓存
						HrmUtil.saveSyncHrmStamp("");//清除时间戳
						HrmUtil.deleteTableDatas(context);
						ActivityUtil.DisplayToast(context,
								LanguageUtil.getText(context, "clear_succes"));
					} else { //同步通讯录
						HrmUtil.getInstance();
						HrmUtil.syncHrmResourceData(SettingActivity.this, true);
					}
            	}
            }
        };
        mMenuDialog.setSheetItems(sheetItemList, itemClick);
        mMenuDialog.show();
	}

	/**
	 * Dispatches on the view id; the instrumentation enter and exit calls bracket every branch, so
	 * a new branch must stay between them and must not return early.
	 */
	@Override
	public void onClick(View v) {
    	NBSActionInstrumentation.onClickEventEnter(v, this);
		if (v.getId() == R.id.ll_sync_hrm) {
			showHrmDialog(2);
		} else if (v.getId() == R.id.ll_clear_hrm) {
			showHrmDialog(1);
		} else if (v.getId() == R.id.send_style) {
			Intent intent = new Intent(this, MessageSetActivity.class);
			intent.putExtra("server", server);
			intent.putExtra("menu", menu);
			startActivity(intent);
		} else if (v.getId() == R.id.ll_gesture_pass) {
			PatternLockActivity.startActivity(this);
		} else if (v.getId() == R.id.ll_change_textsize) {
			SetTextSizeActivity.startActivity(this);
		} else if (v.getId() == R.id.ll_file_clear) {
			ShowClearDialog(CLEAR_FILE);
		} else if (v.getId() == R.id.ll_brower_clear) {
			ShowClearDialog(CLEAR_WEBVIEW);
		} else if (v.getId() == R.id.ll_clear) {
			ShowTipDialog();
		} else if (v.getId() == R.id.ll_schedule_sync) {
		} else if (v.getId() == R.id.ll_phone_call) {
		} else if (v.getId() == R.id.ll_laboratory) {
		}else if (v.getId()==R.id.location_setting){
			chooseLocationSDK();
		}else if(v.getId()==R.id.notification_setting){
			toNotificationSettingActivity();
		}else if (v.getId() == R.id.ll_update) {
			updateDataFromServer(null, true, true);
		} else if (v.getId() == R.id.ll_about) {
			// Sends server_version and privacyInfo as they stand; both are filled only after the
			// settings request succeeds.
			Intent intent = new Intent(this, SettingAboutActivity.class);
			intent.putExtra("server_version", server_version);
			intent.putExtra("privacyInfo", privacyInfo);
			startActivity(intent);
		} else if (v.getId() == R.id.ll_switch_account) {
			Intent intent = new Intent(this, SwitchAccountActivity.class);
			intent.putExtra("title", LanguageUtil.getText(this, "switch_account"));
			intent.putExtra("server", server);
			startActivity(intent);
		} else if (v.getId() == R.id.logout_layout) {
			logout();
		} else if (v.getId() == R.id.eteams) {
			Intent intent = new Intent(this,
					com.zalmevel.teams.im.ettalk.LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else if (v.getId() == R.id.ll_reset_password) {
			resetPassword();
		} else if (v.getId() == R.id.ll_change_theme) {
			changeTheme();
		} else if (v.getId() == R.id.ll_bida) {
			startActivity(new Intent(this, DingActivity.class));
		} else if (v.getId() == R.id.ll_muti_language) {
			if(Constants.can_unite_forward){
				MessageItemLongClickActionManager.getInstance().removeMessageLongClickUniteItem(SettingActivity.this);// 改变个人语言配置及本地都需要把合并转发的入口释放删除
			}
			ChangeLanguageFromInternetActivity.enter(this,false,server);
		}else if(v.getId() == R.id.ll_vpn_setting){
			VpnSettingActivity.startActivity(this);
		} else if (v.getId() == R.id.shareLogs) {
			// Builds the log zip and opens it with another app; on failure the callback receives a
			// path and deletes that file.
			EmLogFileUtils.getZipFilePath(context, new CommonRequestCallback<String, String>() {
				@Override
				public void onSuccess(String result) {
					if (!TextUtils.isEmpty(result)) {
						openWithThird(result);
					}
				}

				@Override
				public void onFail(String message) {
					FileUtils.deleteFile(message);
				}
			});
		}
		else if (v.getId()==R.id.browse_setting){
			Intent intent=new Intent(this, BrowserSelectActivity.class);
			intent.putExtra("server",server);
			startActivity(intent);
		}else if(v.getId()==R.id.no_push_layout){
			// Builds the do-not-disturb page from the contacts server: the first "/emp" is removed
			// and /client/disturb appended, so <base>/emp becomes <base>/client/disturb.
			WeaverApplication app = WeaverApplication.application;
			String mUrl = WeaverApplication.config.contacts.server;
			mUrl = mUrl.replaceFirst("/emp","");
			mUrl += "/client/disturb";
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url", mUrl);
			startActivity(intent);
		}
		NBSActionInstrumentation.onClickEventExit();
	}

	/**
	 * 点击日志分享
	 */
	private void shareLog() {
		// Item 1 (send in a chat) is added only when RongContext.hasMsg() is true; item 2 (share
		// with another app) always. After either tap the log zip is built and the item number
		// picks the route.
		IOSDialog dialog = new IOSDialog(this)
				.setCancelable(true)
				.setCancleColor(Color.BLACK);
		final List<SheetItem> sheetItemList = new ArrayList<>();
		if (RongContext.hasMsg()) {
			SheetItem shareMsg = new SheetItem(LanguageUtil.getText(context, "share_log_msg"), "#333333", 1);
			sheetItemList.add(shareMsg);
		}
		SheetItem shareOtherApp = new SheetItem(LanguageUtil.getText(context, "share_log_other_app"), "#333333", 2);
		sheetItemList.add(shareOtherApp);
		dialog.setSheetItems(sheetItemList, new OnSheetMyItemClickListner() {
			@Override
			public void onClickItem(final int which) {
				EmLogFileUtils.getZipFilePath(context, new CommonRequestCallback<String, String>() {
					@Override
					public void onSuccess(String result) {
						try {
							// Item 1 opens ResendListActivity with a share text and the zip path.
							if (which == 1) {
								FileMessage mFileMessage = new FileMessage();
								mFileMessage.setContent(FileUtils.getFileName(result));
								File file = new File(result);
								JSONObject mExtraJsonObject = new JSONObject();
								mExtraJsonObject.put("fileSize", file.length()+"");
								mFileMessage.setExtra(NBSJSONObjectInstrumentation.toString(mExtraJsonObject));
								ResendListActivity.startActivity(context,
										LanguageUtil.getText(context, "doc_share_text"), result);
							} else if (which == 2) {
								// Item 2 shares through a URI from DealFilePath rather than a raw
								// path.
								Uri mUri = DealFilePath.getUriForFile(context, new File(result));
								ShareUtils.shareFile(context, mUri);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(String message) {
						FileUtils.deleteFile(message);
					}
				});
			}
		});
		dialog.show();
	}

	/**
	 * 跳转到通知设置界面
	 */
	private void toNotificationSettingActivity() {
		// Opens this app's notification settings; if that start throws, it falls back to the
		// general app details screen for this package.
		try {
			Intent intent = new Intent();
			intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
			intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
			intent.putExtra("app_package", getPackageName());
			SettingActivity.this.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Intent intent = new Intent();
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.fromParts("package", getPackageName(), null));
			startActivity(intent);
		}
	}

	private void openWithThird(String mFilePath) {
		Intent intent = new Intent();
		try {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			// getUri runs before startActivity because on Android N and later it also adds the
			// read-permission flag to this same intent.
			intent.setDataAndType(getUri(intent, new File(mFilePath)), "*/*");
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			com.zalmevel.platform.util.ActivityUtil.DisplayToast(this, "调用系统应用打开失败");
		}
	}

	private Uri getUri(Intent intent, File file) {
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileUtils.getFileProvideUri(this, file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(file);
		}
		return uri;
	}

	/**
	 * 日志上传
	 */
	private void uploadLog() {
		// Asks for confirmation, then builds the log zip and hands its path to
		// UploadLogDialogFragment; an empty path opens nothing, and a failure deletes the file the
		// callback names.
		final IOSDialog dialog = new IOSDialog(this)
				.setTitle(LanguageUtil.getText(context, "sure_upload_log"))
				.setTitleColor(context.getResources().getColor(R.color.unitrust_listtab_off))
				.setCancleColor(Color.BLACK)
				.setCancelable(true);
		SheetItem sheetItem = new SheetItem(LanguageUtil.getText(this, "sure"), "#108ee9", 1);
		List<SheetItem> list = new ArrayList<>();
		list.add(sheetItem);
		dialog.setSheetItems(list, new OnSheetMyItemClickListner() {
			@Override
			public void onClickItem(int clickNo) {
				if (clickNo == 1) {

					EmLogFileUtils.getZipFilePath(context, new CommonRequestCallback<String, String>() {
						@Override
						public void onSuccess(String result) {
							if (!TextUtils.isEmpty(result)) {
								// context is typed Activity, so this shows the fragment with the
								// platform fragment manager.
								new UploadLogDialogFragment().setFilePath(result).show(context.getFragmentManager(), "upload_log");
							}
						}

						@Override
						public void onFail(String message) {
							FileUtils.deleteFile(message);
						}
					});
				}
			}
		});
		dialog.show();
	}

	private void ShowTipDialog() {
		// Clears all local data after confirmation. File, database and preference work runs in the
		// Callable; web view wiping, token and VPN logout, the toast and the move to the next
		// screen run in the success callback.
		IOSDialog mMenuDialog = new IOSDialog(this).builder();
		mMenuDialog.setCanceledOnTouchOutside(true);
		mMenuDialog.setCancelable(true);
		mMenuDialog.setTitle(LanguageUtil.getText(this,"ensure_clear_all_history"));
		List<SheetItem> list = new ArrayList<SheetItem>();
		list.add(new SheetItem(LanguageUtil.getText(this, "clear"), "#f06985", 1));

		// 此处定义了点击回调函数
		OnSheetMyItemClickListner mListener = new OnSheetMyItemClickListner() {
			@Override
			public void onClickItem(int position) {
				if (position == 1) {
					EMobileTask.doAsync(SettingActivity.this, null,
							LanguageUtil.getText(SettingActivity.this,
									"clearing_cache"),
							new Callable<Boolean>() {
								@Override
								public Boolean call() throws Exception {
									// first_SyncHrm is set back to true for this server and user.
									WeaverApplication.mPref
											.edit()
											.putBoolean(
													ActivityUtil
															.getKeyWithServerAndUser("first_SyncHrm"),
													true).commit();
									// syncUserStamp is set six hours back: 6*60*60*1000 is
									// 21,600,000 ms, so for a clock of T ms the stored value is T
									// - 21,600,000.
									WeaverApplication.mPref
											.edit()
											.putLong(
													ActivityUtil
															.getServerAndUserString()
															+ "syncUserStamp",
													System.currentTimeMillis()
															- 6 * 60 * 60 * 1000)
											.commit();
									// One try covers the whole file and database clear, so the
									// first exception skips every later step in it; only
									// MessageUtils.clearUserInfoData has its own try.
									try {
										FileUtils.cleanMessageData(SettingActivity.this);
										RongIM.getInstance().disconnectionXmpp();
										FileUtils.cleanFiles(SettingActivity.this);
										// 清除内部缓存（/data/data/com.xxx.xxx/cache）
										FileUtils.cleanInternalCache(SettingActivity.this);
										// 清除外部缓存（/mnt/sdcard/android/data/com.xxx.xxx/cache）
										FileUtils.cleanExternalCache(SettingActivity.this);

										FileUtils.cleanDatabases(SettingActivity.this);
										HrmUtil.saveSyncHrmStamp("");// 清除时间戳
										try {
											MessageUtils.clearUserInfoData();
										} catch (Exception e) {
											e.printStackTrace();
										}

										// Deletes the files under filesDir/config, then removes
										// the download folder; the concatenation adds no slash, so
										// the path is right only if getDeviceRootPath ends with a
										// separator.
										String configPath = WeaverApplication
												.application
												.getFilesDir()
												.getAbsoluteFile()
												+ "/config";
										FileUtils.deleteFilesByDirectory(new File(configPath));
										String downloadPath = ActivityUtil
												.getDeviceRootPath()
												+ "app/download";
										FileUtils.removeDir(new File(
												downloadPath));
										ImageLoader.getInstance()
												.getDiskCache().clear();// 清除universil-image缓存
										//清除glide缓存
										FileUtils.clearGlideCache(SettingActivity.this);
									} catch (Exception e) {
										e.printStackTrace();
									}
									// The database is closed outside that try, so it is closed
									// even if clearing failed.
									EM_DBHelper.getEMDBHelper().closeDB();
									// GrowingIO 清除用户ID
									GrowingIO.getInstance().clearUserId();
									// Returns null; the success callback does not read its
									// argument.
									return null;
								}
							}, new Callback<Boolean>() {
								@Override
								public void onCallback(Boolean isNewVersion) {
									try {
										// 销毁webview
										WebView webView = new WebView(
												SettingActivity.this);
										webView.getSettings().setSavePassword(
												false);
										webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
										webView.clearCache(true);
										webView.clearHistory();

										webView.removeJavascriptInterface("searchBoxJavaBridge_");
										webView.removeJavascriptInterface("accessibility");
										webView.removeJavascriptInterface("accessibilityTraversal");
										WebStorage.getInstance().deleteAllData();
									} catch (Exception e) {
										e.printStackTrace();
									}
									try {
										com.tencent.smtt.sdk.WebView webView = new com.tencent.smtt.sdk.WebView(
												SettingActivity.this);
										WebViewUtil.enabledX5WebViewLocalStorage(webView);
										webView.getSettings().setSavePassword(false);
										webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
										webView.clearCache(true);
										webView.clearHistory();
										webView.removeJavascriptInterface("searchBoxJavaBridge_");
										webView.removeJavascriptInterface("accessibility");
										webView.removeJavascriptInterface("accessibilityTraversal");
										com.tencent.smtt.sdk.WebStorage
												.getInstance().deleteAllData();
									} catch (Exception e) {
										e.printStackTrace();
									}
									// Token, isLogOut and the cleared unread counts come before
									// logoutVPN, which starts the next screen and closes every
									// activity.
									OkHttpHelper.getInstance(SettingActivity.this).setAccess_token(null);
									WeaverApplication.mPref.edit().putBoolean("isLogOut", true).commit();
									try {
										RongIM.getInstance().logoutRtmClient();
									} catch (Exception e) {
										e.printStackTrace();
									}
									try {
										RongContext.getInstance().mNotificationCache.map.clear();// 清掉最新未读数
									} catch (Exception e) {
										e.printStackTrace();
									}
									OkHttpHelper.getInstance(SettingActivity.this).setAccess_token(null);
									// The stored cookie domain for this server and user is reset
									// to an empty string.
									String tempKey = ActivityUtil
											.getServerAndUserString()
											+ "_server_coo_domain";
									WeaverApplication.mPref
											.edit()
											.putString(tempKey, "").commit();
									// Passing true forces both VPN sessions to close and picks the
									// next screen as if VPN exit on logout were on.
									logoutVPN(true);
									DisplayToast(LanguageUtil.getText(
											SettingActivity.this,
											"all_cache_success"));
								}
							}, new Callback<Exception>() {
								@Override
								public void onCallback(Exception isNewVersion) {
								}
							}, false, true);
				}
			}
		};

		mMenuDialog.setSheetItems(list, mListener);
		mMenuDialog.show();
	}

	private void changeTheme() {
		// Opens the theme list with the current Menu.
		LinearLayoutRecyclerActivity.enter(this, menu);
	}

	private void resetPassword() {
		// Reuses RegisterActivity with type 1 and the current server and Menu for the password
		// reset.
		Intent intent = new Intent(this, RegisterActivity.class);
		intent.putExtra("server", server);
		intent.putExtra("type", 1);
		intent.putExtra("menu", menu);
		startActivity(intent);
	}

	/**
	 * Confirms, then turns SSO login off, starts the logout task and turns fingerprint unlock off
	 * for the current server and user. The fingerprint flags are written right after the task
	 * starts, not after it ends, and an exception from starting it skips them.
	 */
	public void logout() {
		IOSDialog mMenuDialog = new IOSDialog(this).builder();
		mMenuDialog.setCancelable(true);
		mMenuDialog.setCanceledOnTouchOutside(true);
		List<SheetItem> list = new ArrayList<SheetItem>();
		String title = LanguageUtil.getText(this, "exit_hint");
		mMenuDialog.setTitle(title);
		SheetItem item1;
		item1 = new SheetItem(LanguageUtil.getText(this, "exit_account"), null,
				1);
		list.add(item1);

		// 此处定义了点击回调函数
		OnSheetMyItemClickListner mListener = new OnSheetMyItemClickListner() {
			@Override
			public void onClickItem(int position) {
				if (position == 1) {
					try {
						SsoLoginUtil.setSSoLogin(false);
						logoutAndGoToNativeOrSsoLogin(SettingActivity.this, true);
						WeaverApplication.mPref
								.edit()
								.putBoolean(ActivityUtil.getServerAndUserString()
										+ "isOpenFinger", false).commit();
						WeaverApplication.mPref
								.edit()
								.putBoolean(ActivityUtil.getServerAndUserString()
										+ "isOpenNewFinger", false).commit();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};

		mMenuDialog.setSheetItems(list, mListener);
		mMenuDialog.show();
	}

	/**
	 * Logs out and leaves this screen. The Callable empties the saved theme version, marks
	 * isLogOut, disconnects messaging, calls the logout endpoint, stops the service and push
	 * actions, closes the database and deletes this environment's message database files; a failed
	 * or rejected logout request does not stop that cleanup.
	 */
	private void logoutAndGoToNativeOrSsoLogin(final Activity context, boolean clear_caches) throws Exception {
		// A one-element array lets the anonymous Callable store the server message, since a
		// captured local must be effectively final.
		final String errmsg[] = {null};
		// Inside the task, context is this method's parameter; SettingActivity.this.context names
		// the field.
		EMobileTask.doAsync(context, null, LanguageUtil.getText(context, "loggouting"), new Callable<Boolean>() {
					@Override
					public Boolean call() throws Exception {
						ObjectToFile.writeObject(context, "", "theme_version", "");
						WeaverApplication.mPref.edit().putBoolean("isLogOut", true).apply();
						RongIM.getInstance().disconnectionXmpp();
						MessageService.getInstance().destoryLoginThread();

						try {
							RongContext.getInstance().getCacheSyncDiscussionMember().clear();// 清空讨论组同步的状态
						} catch (Exception e1) {
							e1.printStackTrace();
						}

						String url = WeaverApplication.application.getServerAddress()
								+ "/api/passport/logout";
						OkHttpHelper helper = OkHttpHelper
								.getInstance(context);
						JSONObject json = null;
						try {
							// Two timeout arguments of 8 are passed; a request exception is only
							// logged and leaves json null.
							json = helper.getAndGetJson(url, 8, 8);
						} catch (Exception e) {
							e.printStackTrace();
						}
						String errcode = ActivityUtil.getDataFromJson(json, "errcode");

						try {
							if (ServiceUtil.isServiceRunning(SettingActivity.this.context, "com.zalmevel.platform.service.EService")) {
								EService.stopEService();
							}
							PushActionManager.getInstance().clearAction();
						} catch (Exception e) {
							e.printStackTrace();
						}
						EM_DBHelper.getEMDBHelper().closeDB();

						// Any errcode other than "0" keeps the server's errmsg in errmsg[0]; it
						// does not change the return value.
						if (!"0".equals(errcode)) {
							errmsg[0] = ActivityUtil.getDataFromJson(json, "errmsg");
						}
						
						//注销后清除消息本地数据库文件
						try {
							FileUtils.cleanCurrentEnvironmentMessgaeDBFiles();
							ObjectToFile.writeObject(SettingActivity.this.context, "", "pull_conversations_stamp", null);
						} catch (Exception e) {
							e.printStackTrace();
						}

						return true;
					}
				}, new Callback<Boolean>() {
					// Success path: resets the watermark, turns face unlock off, logs out of the
					// realtime client, clears unread counts and the token, resets header colors,
					// then logoutVPN(false) opens the next screen and closes every activity.
					@Override
					public void onCallback(Boolean isNewVersion) {
						/**
						 * 关闭水印
						 */
						if (WeaverApplication.config != null) {
							WeaverApplication.config.watermarkData = new Watermark();
						}
						/**
						 * 关闭面部识别
						 */
						WeaverApplication.mPref
								.edit()
								.putBoolean(
										ActivityUtil.getServerAndUserString()
												+ "isOpenFace", false).commit();

						WeaverApplication application = WeaverApplication.application;
						WeaverApplication.mPref.edit().putBoolean("isLogOut", true).commit();
						try {
							RongIM.getInstance().logoutRtmClient();
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							RongContext.getInstance().mNotificationCache.map.clear();//清掉最新未读数
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        OkHttpHelper.getInstance(context).setAccess_token(null);
						TopMenuManager.getManager().setColor("0x000000",-1,"0xFFFFFF");
                        logoutVPN(false);
					}
				}, new Callback<Exception>() {
					// Error path: shows the exception, resets header colors, clears the token,
					// opens ServerActivity and closes every activity, without going through
					// logoutVPN.
					@Override
					public void onCallback(Exception result) {
						TopMenuManager.getManager().setColor("0x000000",-1,"0xFFFFFF");
						ExceptionWorkAndToast.ExceptionToast(context, result);
						OkHttpHelper.getInstance(context).setAccess_token(null);
						Intent intent = new Intent(context,
								ServerActivity.class);
						context.startActivity(intent);
						AppClose.getInstance().closeAll();
					}
				}, false, clear_caches);
	}

	/**
	 * VPN shutdown runs when VPN exit on logout is set or clearCache is true, and each session
	 * closes only if its status is on unless clearCache forces it. Example: clearCache false,
	 * exit-on-logout off and no custom login page close no VPN and open LoginActivity with the
	 * server address and the multi-language flag.
	 */
	private void logoutVPN(boolean clearCache){
        if(VpnSettingActivity.isLogoutExitVPN() || clearCache){
        	if(VpnSettingActivity.getSxfVPNStatus() || clearCache){
        		SFMobileSecurityDelegate.logoutSFMobileSecurity();
        		VPNLoginActivity.clearSxfVpn();
			}
        	if(VpnSettingActivity.getTopVPNStatus() || clearCache){
        		try {
					// Wrapped so a failure here, including a helper that was never created, does
					// not stop the navigation below.
					topVPNHelper.closeService();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// With a custom login page and VPN exit in effect, the server screen starts and the Sxf or
		// Top VPN login opens on top of it, or the server screen opens alone if neither is used;
		// without VPN exit the SSO login opens.
		if(SsoLoginUtil.isHasCustomLoginPage()){
			if(VpnSettingActivity.isLogoutExitVPN() || clearCache){
				if (VpnSettingActivity.isUseSxfVPN()) {
					ServerActivity.startActivity(this);
					Intent intent = new Intent();
					intent.setClass(this, VPNLoginActivity.class);
					startActivity(intent);// 直接跳转至vpn快捷登录页面
				} else if (VpnSettingActivity.isUseTopVPN()) {
					ServerActivity.startActivity(this);
					TopVPNLoginActivity.startActivity(this, false);
				} else {
					Intent intent = new Intent(context, ServerActivity.class);
					context.startActivity(intent);
				}
			}else{
				SsoLoginUtil.goToSsoLogin(context);// 如果自定义了登录页，则跳转过去
			}
		}else{
			Intent intent = new Intent(context, LoginActivity.class);
			intent.putExtra("server", WeaverApplication.application.getServerAddress());
			boolean isOpenMultiLanguage = LanguageUtil.getMutiLanguageStatus(context);
			intent.putExtra("isOpenMultiLanguage", isOpenMultiLanguage);//是否开启了多语
			context.startActivity(intent);
		}
		// Every branch reaches closeAll after starting its next screen.
		AppClose.getInstance().closeAll();
	}

	@Override
	public void onAcceptExecResultListener(int type, int result, Object userData, Object resultInfo) {
		// Forwards Top VPN results to the helper, or drops them if it was never created.
		if(topVPNHelper != null){
			topVPNHelper.dealAcceptExecResult(type, result, userData, resultInfo);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Dismisses any Top VPN login or logout dialog the helper still holds; errors are only
			// logged.
			if(topVPNHelper != null){
				topVPNHelper.dismissLoginDialog();
				topVPNHelper.dismissLogoutDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 地图选择
	 */
	private void chooseLocationSDK(){
		// The stored int is the item index, 0 to 2 in the order of the three labels built here,
		// and the checked item starts from the saved value or
		// ActivityUtil.getlocationSDKdefValue().
		String[] sdks=new String[]{
				LanguageUtil.getText(this,"gaodemap"),
				LanguageUtil.getText(this,"baidumap"),
				LanguageUtil.getText(this,"googlemap")
		};
		AlertDialog.Builder builder=new AlertDialog.Builder(this,0);
		builder.setTitle(LanguageUtil.getText(this,"choosesdk"));
		builder.setSingleChoiceItems(sdks, WeaverApplication.mPref.getInt("locationSDK",ActivityUtil.getlocationSDKdefValue()), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The choice is saved on each tap, so OK only dismisses and leaving the dialog
				// another way still keeps the last tap.
				WeaverApplication.mPref.edit().putInt("locationSDK",which).commit();
			}
		});
		builder.setPositiveButton(getResources().getText(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog a=builder.create();
		// FLAG_SECURE blocks screenshots and screen recording of this dialog's window when
		// config.and_no_screenshot is set; it is added after create and before show.
		if(WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot) { //添加防截屏功能
			a.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		a.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		// The instrumentation begin and end calls wrap super.onRestart.
		NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
		super.onResume();
		// Registers this activity again on each resume because onPause clears the listener.
		com.topsec.sslvpn.TopSecVpnDelegate.getSingleton().setOnAcceptResultListener(SettingActivity.this);
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onPause() {
		// Unregistered here rather than at destroy, so a VPN login screen started on top keeps
		// its own listener.
		com.topsec.sslvpn.TopSecVpnDelegate.getSingleton().setOnAcceptResultListener(null);
		super.onPause();
	}

	@Override
	protected void onStart() {
		// The state monitor is told about start and stop before the matching super call.
		NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
		super.onStop();
	}
}
