/*
 * Base activity that screens extend to get shared startup, appearance and logout behaviour. When
 * the system restores a saved state, onCreate restarts the whole app. Otherwise it sets
 * orientation, transition, theme and screenshot blocking and registers the activity with AppClose,
 * and finish removes it again. attachBaseContext and getResources apply a font scale and the
 * chosen locale. Face verification results (request code 3211) either run a pending push action
 * or, after repeated failure, go through facevertyFailed to baseLogOut. baseLogOut clears stored
 * credentials and preferences, opens the login page and finishes the other tracked activities.
 */
package com.zalmevel.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.example.base.PBaseActivity;
import com.example.base.TextFontUtil;
import com.growingio.android.sdk.collection.GrowingIO;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.garsadex.sdk.SFMobileSecurityDelegate;
import com.umeng.analytics.MobclickAgent;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.sqlite.CommonSqlHelper;
import com.zalmevel.platform.sqlite.EM_DBHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.SuspensionManager;
import com.zalmevel.platform.util.TopMenuManager;
import com.zalmevel.platform.xmpp.MessageService;
import com.zalmevel.platform.xmpp.XmppConnection;
import com.talrilia.common.FileUtils;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.widget.AlertDialog;
import com.talrilia.imkit.widget.LeftArrowView;
import com.talrilia.push.HwPushHelper;
import com.talrilia.push.PushActionManager;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.LocalManageUtil;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.util.SsoLoginUtil;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

public class BaseActivity extends PBaseActivity {
	/**
	 * Holds the context exactly as it was passed to attachBaseContext, before the font-scale and
	 * locale wrapping.
	 */
	public Context newBaseSave;

	/**
	 * Passed to TopMenuManager in setContentView and shown or hidden by setTranslucentStatus; that
	 * method dereferences it, so it must be set before it is called.
	 */
	private View statusBarView;
	public FrameLayout group;
	public String personID;
	public String server;
	public AlertDialog dialog;
	public String personName;

	/** 签名 key */
	public String returnMsg = "";

	/** 签名模式 */
	private boolean signOnlyClient = false;

	/** 是否只获取证书界面 */
	private boolean getCertInfoOnly = false;

	/**
	 * Copied from the verification result extras when verification reports failure; otherwise it
	 * stays false.
	 */
	public boolean isFromOnPauseFinish = false;
	/** 端ID */
	private String clientid;

	/** CA密码 */
	private String CApassWord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A saved state means the system is recreating this screen. Instead of restoring it, the
		// app goes back to the welcome screen, finishes every tracked activity and ends the
		// process. The return skips all setup below, including super.onCreate.
		if (savedInstanceState != null) {
			try {
				overridePendingTransition(R.anim.none, R.anim.none);
				SuspensionManager.getInstance().remobeSuspension();
				WeaverUtil.goToWelcomeActivity(BaseActivity.this);
				AppClose.getInstance().closeAll();
				System.exit(0);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return;
		}
		// Orientation follows the sensor only when config exists and enables autogiration; a null
		// config forces portrait.
		if (WeaverApplication.config != null
				&& WeaverApplication.config.enable_autogiration) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// PrivacyActivity opens with no animation, and every other screen slides in from the left.
		if (this instanceof PrivacyActivity){
			overridePendingTransition(R.anim.none, R.anim.none);
		}else {
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}

		super.onCreate(savedInstanceState);

		HwPushHelper.getHwPushIntentData(getIntent(), this);
		// Registering after super.onCreate lets AppClose finish this screen in bulk; finish
		// removes it from the list again.
		AppClose.getInstance().add(this);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
		}

		// FLAG_SECURE blocks screenshots and screen recording of this window. It is applied only
		// when config asks for it and isLogOut is not true, so screens created after baseLogOut
		// sets isLogOut are not protected.
		if (WeaverApplication.config!=null && WeaverApplication.config.and_no_screenshot) {
			if (!WeaverApplication.mPref.getBoolean("isLogOut", false)) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
						WindowManager.LayoutParams.FLAG_SECURE);
			}

		}
	}

	/**
	 * Uses reflection to read the hidden Window styleable array and pass this theme's attributes
	 * to the hidden static ActivityInfo.isTranslucentOrFloating. Any failure is printed and
	 * reported as false.
	 */
	private boolean isTranslucentOrFloating() {
		boolean isTranslucentOrFloating = false;
		try {
			int[] styleableRes = (int[]) Class.forName(
					"com.android.internal.R$styleable").getField("Window")
					.get(null);
			final TypedArray ta = obtainStyledAttributes(styleableRes);
			Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating",
					TypedArray.class);
			m.setAccessible(true);
			isTranslucentOrFloating = (Boolean) m.invoke(null, ta);
			m.setAccessible(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isTranslucentOrFloating;
	}

	/**
	 * Uses reflection to overwrite the private mActivityInfo.screenOrientation with -1, the value
	 * of SCREEN_ORIENTATION_UNSPECIFIED. Returns true on success and false if the field cannot be
	 * reached.
	 */
	private boolean fixOrientation() {
		try {
			Field field = Activity.class.getDeclaredField("mActivityInfo");
			field.setAccessible(true);
			ActivityInfo o = (ActivityInfo) field.get(this);
			o.screenOrientation = -1;
			field.setAccessible(false);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Sets or clears FLAG_TRANSLUCENT_STATUS in the window attributes on KitKat and later, and
	 * shows the status bar view only while the bar is translucent, so the view fills the area
	 * behind it.
	 */
	private void setTranslucentStatus(boolean on) {
		if (on) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				WindowManager.LayoutParams winParams = getWindow()
						.getAttributes();
				final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
				winParams.flags |= bits;
			}
			statusBarView.setVisibility(View.VISIBLE);
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				WindowManager.LayoutParams winParams = getWindow()
						.getAttributes();
				final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
				winParams.flags &= ~bits;
			}
			statusBarView.setVisibility(View.GONE);
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		// After inflation the back label gets its localized text and the title views are handed to
		// TopMenuManager; a layout without head_layout passes null as the head bar.
		super.setContentView(layoutResID);
		View headBar = findViewById(R.id.head_layout);
		if (headBar != null) {
			TextView back_text = headBar.findViewById(R.id.back_text);
			if (back_text != null) {
				back_text.setText(LanguageUtil.getText(this, "return_back"));
			}
		}
		/**
		 * 设置标题栏
		 */
		TopMenuManager.getManager().setViewColor(this, headBar, statusBarView,
				(TextView) findViewById(R.id.tv_title),
				(LeftArrowView) findViewById(R.id.back_image));
	}

	public void setContentView(View view) {
		super.setContentView(view);
	}

	public void setContentView(View view,
			android.view.ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
	}

	/**
	 * 是否可以设置状态栏颜色 (5.0及以上版本才可使用此功能)
	 * 
	 * @return
	 */
	public boolean canUseStatueBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return true;
		}
		return false;
	}

	/**
	 * Builds a full-width view tinted #497EFF whose height is the system status bar height, which
	 * is zero when that dimension is not found.
	 */
	private View createStatusBar() {
		View view = new View(this);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, getStatusHeight());
		view.setBackgroundColor(Color.parseColor("#497EFF"));
		view.setLayoutParams(layoutParams);
		return view;
	}

	public int getStatusHeight() {
		int statusHeight = 0;
		// getIdentifier returns 0 for a missing resource, so the height stays 0 instead of
		// throwing.
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			statusHeight = getResources().getDimensionPixelSize(resourceId);
		}
		return statusHeight;
	}

	/**
	 * android 5.0以上 设置statusBar颜色
	 * 
	 * @param color 状态栏颜色
	 */
	public void setStatusBarColorBg(int color) {

		try {
			if (canUseStatueBar()) {
				Window window = this.getWindow();
				// Drawing the bar background needs FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and the
				// translucent flag cleared, or setStatusBarColor has no visible effect.
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.setStatusBarColor(color);
				// Bright colours get dark icons: white has luminance 1.0, so LIGHT_STATUS_BAR is
				// set, while black has 0, so the icons stay light. Both calls replace the whole
				// system UI flag set.
				if (ColorUtils.calculateLuminance(color) >= 0.5) {
					window.getDecorView().setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
				} else {
					window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initHeadLayoutbg(View view, TextView textview, String name,
			int res) {
	}

	/**
	 * Only a RESULT_OK result for request 3211 with data is handled here; everything else goes to
	 * the parent. On failure, a first comparison failure or one to three liveness failures offers
	 * a retry, and any other count logs out. For example, vertifyFailedCount 0 with
	 * liveFailedCount 4 shows a toast and calls facevertyFailed.
	 */
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		if (RESULT_OK == resultCode && requestCode == 3211
				&& data != null) {
			if (!data.getBooleanExtra("isSuccess", false)) {
				isFromOnPauseFinish = data.getBooleanExtra(
						"isFromOnPauseFinish", false);
				final int vertifyFailedCount = data.getIntExtra(
						"vertifyFailedCount", 0);
				final int liveFailedCount = data.getIntExtra("liveFailedCount",
						0);
				if (vertifyFailedCount == 1
						|| (liveFailedCount >= 1 && liveFailedCount <= 3)) {
					// The dialog is rebuilt on each failure so it carries the latest message and counts.
					dialog = null;
					if (dialog == null) {
						dialog = new AlertDialog(BaseActivity.this);
						dialog.builder();
						// The comparison-failure text has its literal backslash-n sequences
						// removed; liveness failures show the timeout message instead.
						if (vertifyFailedCount == 1) {
							dialog.setMsg(LanguageUtil.getText(
									BaseActivity.this, "face_compare_failed")
									.replace("\\n", ""));
						} else {
							dialog.setMsg(getString(R.string.operation_timo_out));
						}
						dialog.setTitle(getString(R.string.tip));
						// The dialog cannot be dismissed, so the user must either quit, which logs
						// out, or retry.
						dialog.setCancelable(false);
						dialog.setNegativeButton(getString(R.string.quit_vertify), new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										NBSActionInstrumentation.onClickEventEnter(view, this);
										facevertyFailed();
										NBSActionInstrumentation.onClickEventExit();
									}
								});
						dialog.setPositiveButton(getString(R.string.try_again), new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										NBSActionInstrumentation.onClickEventEnter(v, this);
										// Retry reopens verification with the same request code
										// 3211, so its result comes back here, and passes on the
										// current failure counts.
										ActivityUtil.openFaceVertify(
												BaseActivity.this,
												3211,
												null, vertifyFailedCount,
												liveFailedCount);
										NBSActionInstrumentation.onClickEventExit();
									}
								});
					}
					dialog.show();
				} else {
					ActivityUtil.DisplayToast(
							BaseActivity.this,
							LanguageUtil.getText(BaseActivity.this,
									"face_verification_failed"));
					facevertyFailed();
				}
			} else {
                // On success with a pending push action, the app is marked as in front, but the
                // action only runs while the XMPP connection is up; otherwise it stays pending.
                if (PushActionManager.getInstance().getPushAction() != null) {
                    if (XmppConnection.isConnected()
                            && XmppConnection.getConnection() != null) {
                        PushActionManager.getInstance().setFront(true);
                        PushActionManager.getInstance().startPushAction(this);
                    } else {
                        PushActionManager.getInstance().setFront(true);
                    }
                }
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * The face enrolment opened for requestCode could not start (its SDK refused it): the screen hears
	 * it as an enrolment that failed.
	 */
	public void faceCollectionRefused(int requestCode) {
		// RESULT_CANCELED never passes the RESULT_OK check, so this call reaches the parent's
		// onActivityResult with null data, where subclasses that override it can see it.
		onActivityResult(requestCode, RESULT_CANCELED, null);
	}

	public void facevertyFailed() {
        // The pending push action is dropped first so that it cannot run after the session ends.
        PushActionManager.getInstance().clearAction();
		// The database update and config write run off the main thread with a progress message.
		// Both the success and the error callback call baseLogOut, so logout happens even if
		// clearing the stored password fails.
		EMobileTask.doAsync(this, LanguageUtil.getText(this, "exit_account"),
				null, new Callable<Boolean>() {

					@Override
					public Boolean call() throws Exception {
						String loginId = WeaverApplication.config.contacts.loginId;
						// 转义单引号, 防止SQL注入
						if (loginId != null) {
							loginId = loginId.replace("'", "''");
						}
						String clearSql = "update AcountHistory set ojgated ='' where kogh='"
								+ loginId
								+ "'";
						CommonSqlHelper.getHelper()
								.execSql(BaseActivity.this, clearSql);
						if (WeaverApplication.config != null
								&& WeaverApplication.config.contacts != null) {
							// The in-memory password is blanked before the config is written back,
							// so the saved copy loses it too.
							WeaverApplication.config.contacts.password = "";
						}
						ObjectToFile.writeObject(BaseActivity.this,
								WeaverApplication.config, "config", null);
						return null;
					}
				}, new Callback<Boolean>() {

					@Override
					public void onCallback(Boolean data) {
						baseLogOut();
					}
				}, new Callback<Exception>() {

					@Override
					public void onCallback(Exception data) {
						baseLogOut();
					}
				}, false, true);
	}

	/**
	 * 安装apk
	 * 
	 * @param file
	 */
	protected void installApk(final File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileUtils.getFileProvideUri(this, file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
		} else {
			uri = Uri.fromFile(file);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
		}

		startActivity(intent);
	}

	public void back(View v) {
		finish();
	}

	@Override
	public void finish() {
		// Removing this screen first keeps AppClose from holding an activity that is already
		// finishing.
		AppClose.getInstance().remove(this);
		super.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 友盟统计
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 友盟统计
		MobclickAgent.onPause(this);
	}

	/**
	 * 登出
	 */
	public void baseLogOut() {
		try {
			WeaverApplication.config.msg_token = "";
			ObjectToFile.writeObject(BaseActivity.this,
					WeaverApplication.config, "config", null);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The face-login flag is keyed by the current server and user string plus isOpenFace, so
		// only this account's setting is turned off.
		WeaverApplication.mPref.edit()
				.putBoolean(ActivityUtil.getServerAndUserString() + "isOpenFace", false)
				.commit();
		// Setting isLogOut to true also stops onCreate from setting FLAG_SECURE on later screens.
		WeaverApplication.mPref.edit().putBoolean("isLogOut", true).commit();
		WeaverApplication.mPref.edit().putString("userHeadpic", "").commit();
		WeaverApplication.mPref.edit().putString("userNickName", "").commit();
		WeaverApplication.mPref.edit().putString("workcode", "").commit();
		WeaverApplication.mPref.edit().putString("cardNo", "").commit();
		try {
			RongIM.getInstance().logoutRtmClient();
		} catch (Exception e) {
			e.printStackTrace();
		}

		OkHttpHelper.getInstance(this).setAccess_token(null);
		if (SsoLoginUtil.isHasCustomLoginPage()) {
			SsoLoginUtil.goToSsoLogin(BaseActivity.this);
		} else {
			SsoLoginUtil.goToSsoLogin(BaseActivity.this);
		}
		AppClose.getInstance().closeAllWithOutLogin();

		try {
			RongIM.getInstance().disconnectionXmpp();
		} catch (Exception e) {
			e.printStackTrace();
		}

		MessageService.getInstance().destoryLoginThread();
		EM_DBHelper.getEMDBHelper().closeDB();
		GrowingIO.getInstance().clearUserId();

	}

	@Override
	public Resources getResources() {
		Resources resources = super.getResources();
		// Up to Nougat, the font scale is applied to the live configuration on every call; later
		// versions get it once through attachBaseContext.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
			Configuration configTemp = resources.getConfiguration();
			TextFontUtil.setFontScale(configTemp);
			resources.updateConfiguration(configTemp,
					resources.getDisplayMetrics());
		}
		return resources;
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		newBaseSave = newBase;

		// Above Nougat, a new configuration context carries both the font scale and the locale. On
		// older versions only the locale is applied here, and the font scale comes from
		// getResources.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
			Configuration configTemp = newBase.getResources().getConfiguration();
			TextFontUtil.setFontScale(configTemp);

			Context configurationContext = newBase.createConfigurationContext(configTemp);
			configurationContext = LocalManageUtil.setLocal(configurationContext);
			super.attachBaseContext(configurationContext);
		} else {
			newBase = LocalManageUtil.setLocal(newBase);
			super.attachBaseContext(newBase);
		}
	}

	public void initSanFor() {
		// Starts the mobile security SDK with this package name and the signing info from
		// ActivityUtil.getSignInfo.
		SFMobileSecurityDelegate.initSFMobileSecurity(this, this.getPackageName(),
				ActivityUtil.getSignInfo(this));
	}
}
