package weaver.fw.com;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.blankj.utilcode.util.ScreenUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.StringUtils;

import weaver.fw.com.bean.LoginInfo;
import weaver.fw.com.bean.PrivacyInfo;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.PictureUrlUtil;
import weaver.fw.com.util.SPUtil;
import weaver.fw.com.weaverlibrary.R;

public class SettingAboutActivity extends BaseActivity {

	public NBSTraceUnit _nbs_trace;
	private ImageView img_server_small, img_server_large,img_login_logo;
	private RelativeLayout close;
	private TextView about_privacy;
	private LoginInfo loginInfo;
	private PrivacyInfo privacyInfo;
    /**
     * Set to this instance in onCreate.
     */
    public SettingAboutActivity aboutActivity = null;
    private LinearLayout ll_default_logo,ll_logo_server;
    private TextView EMobileVersion;
    private String server_version;
    private TextView EMobileServerVersion, system_id;
    private TextView deviceid;
    private Context context;
    private TextView tev_default_wel;
    /**
     * Language tag from SPUtil, read once in onCreate and appended to the privacy URLs.
     */
    private String mLastSelectLanguageTag;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        context = this;
        // Slide-in animation on entry; finish plays the matching slide-out.
        overridePendingTransition(R.anim.push_left_in,
                R.anim.push_left_out);
        aboutActivity = this;
        setContentView(R.layout.work_center_about);
        // If the extra is missing or can't be read, privacyInfo stays null and the defaults below
        // apply.
        try {
			PrivacyInfo thisPrivacyInfo = (PrivacyInfo) getIntent().getSerializableExtra("privacyInfo");
				if (thisPrivacyInfo != null) {
					privacyInfo = thisPrivacyInfo;
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
        mLastSelectLanguageTag = SPUtil.getInstance(context).getCurrentLanguageTag();
        tv_title = (TextView) findViewById(R.id.tv_title);
        system_id = (TextView) findViewById(R.id.system_id);
        EMobileVersion = (TextView) findViewById(R.id.setAccount);
        deviceid = (TextView)findViewById(R.id.deviceid);
        EMobileServerVersion = (TextView) findViewById(R.id.server_version);
        // Read here and shown after its label in initMultiLanguage.
        server_version = getIntent().getStringExtra("server_version");

        about_privacy = (TextView) findViewById(R.id.about_privacy);
		// Hides the privacy row only when PrivacyInfo exists and enable_about isn't "1"; with no
		// PrivacyInfo the row stays visible.
		if (privacyInfo != null && !"1".equals(privacyInfo.enable_about)) {
			findViewById(R.id.about_privacy_line).setVisibility(View.GONE);
			findViewById(R.id.privacy_parent).setVisibility(View.GONE);
		}

		// Server-supplied text replaces the localized default only when it is non-empty.
		if (privacyInfo != null && StringUtils.isNotEmpty(privacyInfo.about_txt)) {
			about_privacy.setText(privacyInfo.about_txt);
		} else {
			about_privacy.setText(LanguageUtil.getText(context, "about_privacy"));
		}

        about_privacy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSActionInstrumentation.onClickEventEnter(view, this);
				Intent intent = new Intent(SettingAboutActivity.this, WebViewActivity.class);
				// A configured URL gets "&" if it already has a query and "?" otherwise; for
				// example, "page?x=1" becomes "page?x=1&languageId=en".
				String url = privacyInfo != null ? privacyInfo.about_link : null;
				if (StringUtils.isNotEmpty(url)) {
					if (url.contains("?")) {
						url = url + "&languageId=" + mLastSelectLanguageTag;
					} else {
						url = url + "?languageId=" + mLastSelectLanguageTag;
					}
					intent.putExtra("url", url);
				} else
					intent.putExtra("url", "https://www.vendor.example/privacypolicy.html?languageId="+ mLastSelectLanguageTag);
				startActivity(intent);
				NBSActionInstrumentation.onClickEventExit();
			}
		});

        close = (RelativeLayout) this.findViewById(R.id.iv_back);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
		tev_default_wel = (TextView)findViewById(R.id.tev_default_wel);
		img_server_small = (ImageView) findViewById(R.id.img_server_small);
		img_server_large = (ImageView) findViewById(R.id.img_server_large);
		ll_default_logo = (LinearLayout) findViewById(R.id.ll_default_logo);
		ll_logo_server = (LinearLayout) findViewById(R.id.ll_logo_server);
		img_login_logo = (ImageView) findViewById(R.id.img_login_logo);
		// If this is null, initLogoView returns at once and the logo views keep their layout
		// state.
		loginInfo = WeaverApplication.settingInfo.getLogin_info();

		// Both calls run only after every view they use has been bound above.
		initMultiLanguage();
		initLogoView();
		NBSAppInstrumentation.activityCreateEndIns();
    }

	/**
	 * There are three cases. An empty login_logo shows the default logo. "-1" hides both, with the
	 * default made INVISIBLE so it keeps its space. Any other value loads the server image.
	 */
	private void initLogoView() {
        if(loginInfo ==null){
            return;
        }
        String login_logo = loginInfo.getLogin_logo();
        if(!TextUtils.isEmpty(login_logo)){
            if("-1".equals(login_logo)){
                ll_default_logo.setVisibility(View.INVISIBLE);
                ll_logo_server.setVisibility(View.GONE);
            }else{
                ll_default_logo.setVisibility(View.GONE);
                ll_logo_server.setVisibility(View.VISIBLE);
                // Resolves the logo path into a full URL against the server address.
                final String logoUrl = PictureUrlUtil.initOpenPicUrl(loginInfo.getLogin_logo(), WeaverApplication.application.getServerAddress());
                try {
                    // Measures the image first to pick the small or the large ImageView; the
                    // callbacks may arrive after onCreate has returned.
                    PictureUrlUtil.getPicPixels(this, logoUrl, new PictureUrlUtil.OnPicturePixelListener() {
                        @Override
                        public void pixel(int width, int height) {
                            // The small view is used when the width is at most two thirds of the
                            // screen width, or when the screen is at most 720px wide and the image
                            // at most 800px. On a 1080px screen a 700px logo goes small (limit
                            // 720), while an 800px logo goes large.
                            if (width<=ScreenUtils.getScreenWidth()/1.5||(ScreenUtils.getScreenWidth()<=720&&width<=800)){
                                img_server_small.setVisibility(View.VISIBLE);
                                img_server_large.setVisibility(View.GONE);
                                GlideUtil.getInstance().load(context, img_server_small, logoUrl, -1,true);
                            }else{
                                img_server_small.setVisibility(View.GONE);
                                img_server_large.setVisibility(View.VISIBLE);
                                GlideUtil.getInstance().load(context, img_server_large, logoUrl, -1,true);
                            }
                        }
                        @Override
                        public void onLoadFailed() {
                            img_server_small.setVisibility(View.VISIBLE);
                            img_server_large.setVisibility(View.GONE);
                            GlideUtil.getInstance().load(context, img_server_small, logoUrl, -1,true);
                        }
                    });
                }catch (Exception e){
                    // If measuring throws, the same small-view fallback is used.
                    e.printStackTrace();
                    img_server_small.setVisibility(View.VISIBLE);
                    img_server_large.setVisibility(View.GONE);
                    GlideUtil.getInstance().load(context, img_server_small, logoUrl, -1,true);
                }
            }
        }else{
            ll_default_logo.setVisibility(View.VISIBLE);
            ll_logo_server.setVisibility(View.GONE);
        }
    }

    private void initMultiLanguage() {
        tv_title.setText(LanguageUtil.getText(this, "about_mobile"));
        tev_default_wel.setText(LanguageUtil.getText(this, "copyright_text"));
        String supported_platforms = LanguageUtil.getText(this, "supported_platforms");
        // Replaces "4.0" and "5.0" in the localized text with "6.0".
        supported_platforms = supported_platforms.replace("4.0", "6.0").replace("5.0", "6.0");
        TextView tev_supported_platforms = (TextView) findViewById(R.id.tev_supported_platforms);
        tev_supported_platforms.setText(supported_platforms);
        String deviceid_str = LanguageUtil.getText(this, "deviceid");
        // The label is followed by the result of getDeviceId_2, which is empty if the lookup
        // throws before any value is set.
        deviceid.setText(deviceid_str+getDeviceId_2());
        String server_version_str = LanguageUtil.getText(this, "server_version");
        EMobileServerVersion.setText(server_version_str+server_version);
        // The system id is read from mPref under the server-and-user key plus "_syscid", and is
        // empty when absent.
        system_id.setText(LanguageUtil.getText(this, "system_id") + "： " + WeaverApplication.mPref.getString(ActivityUtil.getServerAndUserString()+"_syscid",""));
        // If the version lookup throws, the version label keeps its layout text.
        try {
			String current_client_version = LanguageUtil.getText(this, "current_client_version");
			EMobileVersion.setText(current_client_version+getVersionName());
		} catch (Exception e) { }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_right_in,
                R.anim.push_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event finishes the screen; repeats from a held key go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * On Android 10 and later this reads ANDROID_ID, and earlier versions use
     * TelephonyManager.getDeviceId. A null result falls back to Build.SERIAL, and an exception
     * returns whatever was set before it, at first "".
     */
    public String getDeviceId_2() {
        String deviceId = "";
        try {
            /**
             * android10.0及以上改用Settings.System.getString(getContentResolver(),Settings.Secure.ANDROID_ID)获取设备标识
             */
            TelephonyManager tm;
            ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                deviceId =Settings.System.getString(WeaverApplication.application.getContentResolver(),Settings.Secure.ANDROID_ID);
            }else{
                tm = (TelephonyManager) SettingAboutActivity.this
                        .getSystemService(TELEPHONY_SERVICE);
                deviceId = tm.getDeviceId();
            }
            if(null==deviceId){
                deviceId = Build.SERIAL;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    /**
     * Returns the versionName of this app's own package; initMultiLanguage catches anything thrown
     * here.
     */
    @Override
    public String getVersionName() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
        String version = packInfo.versionName;
        return version;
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
