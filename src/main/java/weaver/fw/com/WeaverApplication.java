package weaver.fw.com;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.almetix.iapppdf.AlmeTixPdfDelegate;
import com.example.base.BaseApplication;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.obsalor.sdk.JpushDelegate;
import com.tencent.mmkv.MMKV;
import com.talrilia.imkit.RongIM;
import com.valtenor.bean.MenuItem;
import com.valtenor.bean.QuickNews;
import com.valtenor.saic.common.AppCommon;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.PushManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import weaver.fw.com.bean.Config;
import weaver.fw.com.bean.SettingInfo;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.view.patternlockview.PatternLockUtils;

/**
 * The application: holds the state of the signed-in session that the screens share (the server
 * address, the user, the server's configuration) and sets up the modules at start.
 */
public class WeaverApplication extends BaseApplication {

    public static WeaverApplication application;
    /** the user's configuration, kept in the file "config" of the current server */
    public static Config config;
    /** the server's settings from /passport/getsetting */
    public static SettingInfo settingInfo;
    public static List<MenuItem> navItems;
    public static String login_public_key;
    public static String loginUUID;
    public static JSONObject top_info;
    public static JSONObject undisturb_info;
    /** IM ids by user id */
    public static Map<String, String> ryMap = new HashMap<>();
    public static List<QuickNews> qList;
    /* the discover page's information columns */
    public static JSONArray zixunJsonArray;
    public static JSONArray bangYangJsonArray;
    public static JSONArray quanChengJsonArray;
    public static JSONArray otherJsonArray;
    public static JSONArray fencePointJsonArray;

    /** the message switches of the server's configuration, kept in the file "configInfoData" */
    public ConfigInfo configInfo;
    public boolean isTongXingNewData;
    public boolean isInConversationView;

    private String serverAddress;
    private String baseUserId;
    private String currentUserName;
    private String userName;
    private ArrayList<Map<String, String>> selectedList;
    /** the activities created and not yet destroyed, oldest first */
    private final List<Activity> activities = new ArrayList<>();
    /** the activities started and not yet stopped: 0 while the app is in the background */
    private int startedActivities;

    public static class ConfigInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        /** on unless the server says "false" */
        public boolean enable_msg = true;
        /** on only when the server says "true" */
        public boolean enable_video;
    }

    public static WeaverApplication getInstance() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        AppCommon.mApplication = this;
        AppCommon.APP_CONTEXT = getApplicationContext();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        AppCommon.windowWidth = dm.widthPixels;
        AppCommon.windowHeight = dm.heightPixels;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            AppCommon.statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        // the key-value cache; the image pipeline of the screens loads native libraries, which a
        // host without them refuses
        MMKV.initialize(this);
        try {
            Fresco.initialize(this);
        } catch (Throwable t) {
            LogUtils.showErrorLog("WeaverApplication", "Fresco: " + t);
        }

        serverAddress = mPref.getString("serverAdd", "");
        setApplicationServerAddress();
        baseUserId = mPref.getString("baseUserId", "");
        currentUserName = mPref.getString("currentUserName", "");

        try {
            config = (Config) ObjectToFile.readObject(this, "config", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (config == null) {
            config = new Config();
        }
        try {
            configInfo = (ConfigInfo) ObjectToFile.readObject(this, "configInfoData", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (configInfo == null) {
            configInfo = new ConfigInfo();
        }

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // back in the foreground (or started): the app lock asks for the pattern, else the fingerprint
                if (startedActivities == 0) {
                    PushManager.getInstance().setIsRunningInFront(true);
                }
                if (startedActivities++ == 0 && WelcomeActivity.isOnCreate) {
                    if (PatternLockUtils.isOpenPattern()) {
                        CheckPatternViewActivity.startPatternActivity(activity);
                    } else if (mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenNewFinger", false)) {
                        FingerLoginActivity.startFingerLogin(activity);
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // in the background messages show as notifications
                if (--startedActivities == 0) {
                    PushManager.getInstance().setIsRunningInFront(false);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });

        AlmeTixPdfDelegate.getSingleton().registryAlmeTixPdfDelegate(new WeaverApplicationPdfDelegate(this));

        RongIM.init(this);
        // the chat screens name senders by the user info looked up locally, else on the server
        RongIM.setUserInfoProvider(ActivityUtil::setUserInfo, true);

        // the teams IM's set-up: its demo Application's main-process part (client, binding, providers)
        if (getPackageName().equals(com.zalmevel.teams.common.SystemUtils.getCurrentProcessName(this))) {
            com.zalmevel.teams.im.ettalk.EtTalkApplication.setUp(this);
        }

        // the receiver hands the push SDK's events on to this delegate; init registers at once
        JpushDelegate.getSingleton().setiJpushDelegate(new JpushDelegate.IJpushDelegate() {
            @Override
            public void showErrorLog(String extras) {
                LogUtils.showErrorLog("JPush", extras);
            }

            @Override
            public void putRegId(String regId) {
                getSharedPreferences("pushSharePreferences", 0).edit().putString("JPushRegistrationID", regId).apply();
            }

            @Override
            public void pushMessageAppKilled(Context context, String msg, String extra) {
                PushManager.getInstance().pushMessageAppKilled(context, msg, extra);
            }
        });
        JpushDelegate.getSingleton().initJpush(this);
    }

    /** the server's address with "/emp", e.g. "http://host:8999/emp" */
    public String getServerAddress() {
        return serverAddress;
    }

    /** the server's address without its "/emp" */
    public String getServerAddressNoEmp() {
        String s = serverAddress == null ? "" : serverAddress;
        if (s.endsWith("/emp")) {
            s = s.substring(0, s.length() - "/emp".length());
        }
        return s;
    }

    /** the server's address as saved, which keys the files and settings kept per server */
    public String getServerAdd() {
        return mPref.getString("serverAdd", "");
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
        mPref.edit().putString("serverAdd", serverAddress).commit();
        setApplicationServerAddress();
    }

    /** the application pages and the legacy client.do API are served by the same host as "/emp" */
    private void setApplicationServerAddress() {
        Constants.application_server_address = getServerAddressNoEmp();
        Constants.serverAdd = Constants.application_server_address + "/client.do";
    }

    public String getBaseUserId() {
        return baseUserId;
    }

    public void setBaseUserId(String baseUserId) {
        this.baseUserId = baseUserId;
        mPref.edit().putString("baseUserId", baseUserId).commit();
    }

    public String getCurrentUserName() {
        return currentUserName;
    }

    public void setCurrentUserName(String currentUserName) {
        this.currentUserName = currentUserName;
        mPref.edit().putString("currentUserName", currentUserName).commit();
    }

    /** the name of the work-centre account in use */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    /** the signed-in user's password as the configuration keeps it */
    public String getPassWord() {
        return config != null && config.contacts != null ? config.contacts.password : null;
    }

    public ArrayList<Map<String, String>> getSelectedList() {
        return selectedList;
    }

    public void setSelectedList(ArrayList<Map<String, String>> selectedList) {
        this.selectedList = selectedList;
    }

    /** the live activities of the given class */
    public <T extends Activity> List<T> getAct(Class<T> cls) {
        List<T> list = new ArrayList<>();
        for (Activity activity : activities) {
            if (cls.isInstance(activity)) {
                list.add(cls.cast(activity));
            }
        }
        return list;
    }

    /** the activity created last that is still alive */
    public Activity getLastActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }
}
