/*
 * Lists the accounts saved in a local history table and lets the user switch to one, delete one,
 * or log out so a new account can be added. loadData reads and decrypts the history rows on a
 * background task, marks the row that matches the current login, and hands the list to
 * SelectAdapter. Tapping a row goes to changeAccount when a stored password exists, or to
 * logoutAndGoToNativeOrSsoLogin when it does not. changeAccount runs logout, settings fetch and
 * login in that order on a background task, then returns null or an exception object that its UI
 * callback branches on. State is shared through static fields on WeaverApplication and through the
 * instance fields loginJson, errmsg and isLogoutSuccess, which background work writes and UI
 * callbacks read.
 */
package weaver.fw.com;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.google.gson.Gson;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.bean.Watermark;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.exception.GetSetException;
import com.zalmevel.platform.exception.LogoutException;
import com.zalmevel.platform.sqlite.CommonSqlHelper;
import com.zalmevel.platform.sqlite.EM_DBHelper;
import com.zalmevel.platform.sqlite.EM_DataBase;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.NumberUtils;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.util.TopMenuManager;
import com.zalmevel.platform.widget.IOSDialog;
import com.zalmevel.platform.xmpp.MessageService;
import com.talrilia.common.FileUtils;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.model.SheetItem;
import com.talrilia.imkit.widget.AlertDialog;
import com.yanzhenjie.loading.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.security.auth.login.LoginException;

import org.json.JSONObject;

import weaver.fw.com.bean.Config;
import weaver.fw.com.bean.Contacts;
import weaver.fw.com.bean.SettingInfo;
import weaver.fw.com.listener.OnSheetMyItemClickListner;
import weaver.fw.com.util.ConcealManager;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.util.PictureUrlUtil;
import weaver.fw.com.util.SsoLoginUtil;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.util.WebViewUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Screen for picking, removing or adding a saved account; each switch or logout flow ends by
 * starting another activity and closing all tracked ones through AppClose.
 */
public class SwitchAccountActivity extends BaseActivity {

    /**
     * Trace handle used only by the performance instrumentation calls in the lifecycle methods.
     */
    public NBSTraceUnit _nbs_trace;

    /**
     * Stays null until the loadData success callback runs; the long-click delete handler reads and
     * edits its list, so it needs that callback to have run.
     */
    private SelectAdapter selectAdapter;

    private ListView list_view;
    /**
     * Set to true in changeAccount only after the server confirms logout of the old account. The
     * error callback reads it to choose between returning to the login screen and just showing a
     * toast. It is never reset in this class.
     */
    boolean isLogoutSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.switch_accout_layout);
        String title = getIntent().getStringExtra("title");
        setTitle(title, R.id.tv_title);
        list_view = (ListView) findViewById(R.id.list_view);
        RelativeLayout headLayout = (RelativeLayout) findViewById(R.id.head_layout);
        // A right-aligned, full-height container 10dp in from the right edge is added to the
        // header bar.
        RelativeLayout relativeLayout = new RelativeLayout(this);
        relativeLayout.setGravity(RelativeLayout.CENTER_IN_PARENT);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.rightMargin = (int) Utils.dip2px(this, 10);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeLayout.setLayoutParams(layoutParams);
        headLayout.addView(relativeLayout);
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.add);
        try {
            imageView.setColorFilter(Color.parseColor(TopMenuManager.getManager().getNav_btn_color()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The "add account" label does not open a login form directly; it logs out the current
        // session, and logout always ends at ServerActivity.
        TextView tv = (TextView) findViewById(R.id.change_count);
        tv.setText( LanguageUtil.getText(this, "add_account", getString(R.string.add_account)));
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                logout();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Loading runs asynchronously, so the list is empty until the callback sets the adapter
        // and its click listener.
        loadData();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Background work disconnects messaging, stops the login thread, clears the discussion-member
     * cache and calls the logout endpoint. It returns true when errcode is "0" and false
     * otherwise. The success callback ignores that Boolean, so a refused logout leads to the same
     * UI steps as an accepted one.
     */
    private void logout() {
        EMobileTask.doAsync(this, null, null, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                RongIM.getInstance().disconnectionXmpp();

                // These run before the server call, so the local messaging session is torn down
                // even if the network request later fails or throws.
                MessageService.getInstance().destoryLoginThread();
                //将缓存的读取过的id清除
                try {
                    // Cache clearing is wrapped on its own so a failure here cannot stop the
                    // server logout from being sent.
                    RongContext.getInstance().getCacheSyncDiscussionMember().clear();
                }catch (Exception e){
                    e.printStackTrace();
                }
                // The base address here is the server field, which is not declared in this class;
                // logoutAndGoToNativeOrSsoLogin uses the application's stored address instead.
                String url = server + "/api/passport/logout";
                OkHttpHelper instance = OkHttpHelper.getInstance(SwitchAccountActivity.this);
                JSONObject json = instance.getAndGetJson(url, 8, 8);
                String errcode = ActivityUtil.getDataFromJson(json, "errcode");
                // The local message database is closed whether or not the server confirmed the logout.
                // The message files and stamp are cleared on both paths.
                if ("0".equals(errcode)) {

                    //注销数据库
                    EM_DBHelper.getEMDBHelper().closeDB();
                    // File cleanup is guarded so an error there still lets the task return its
                    // result instead of going to the exception callback.
                    try{
                        FileUtils.cleanCurrentEnvironmentMessgaeDBFiles();
                        ObjectToFile.writeObject(SwitchAccountActivity.this, "", "pull_conversations_stamp", null);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    return true;
                } else {
                    // A refused logout keeps the server's errmsg in the errmsg field before the
                    // same local cleanup as the success path.
                    errmsg = ActivityUtil.getDataFromJson(json, "errmsg");
                    //注销数据库
                    EM_DBHelper.getEMDBHelper().closeDB();
                    try{
                        FileUtils.cleanCurrentEnvironmentMessgaeDBFiles();
                        ObjectToFile.writeObject(SwitchAccountActivity.this, "", "pull_conversations_stamp", null);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    return false;
                }
            }
        }, new Callback<Boolean>() {

            @Override
            public void onCallback(Boolean pCallbackValue) {
                // The watermark is reset only when a config object exists, so a missing config
                // does not throw here.
                if (WeaverApplication.config != null) {
                    WeaverApplication.config.watermarkData = new Watermark();
                }
                // commit writes the logout flag and empty message token synchronously, so they are
                // on disk before every activity is closed below.
                WeaverApplication.mPref.edit().putBoolean("isLogOut", true).putString("msg_token", "").commit();

                try {
                    // The messaging client logout is guarded so a failure there still lets the
                    // token be cleared and the login screen open.
                    RongIM.getInstance().logoutRtmClient();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                OkHttpHelper.getInstance(SwitchAccountActivity.this).setAccess_token(null);
                Intent intent = new Intent(SwitchAccountActivity.this, ServerActivity.class);

                startActivity(intent);
                // The new screen is started before everything else is closed, so the app always
                // has a live activity.
                AppClose.getInstance().closeAll();

            }
        }, new Callback<Exception>() {

            @Override
            public void onCallback(Exception pCallbackValue) {
                // A thrown error still writes the preferences, clears the token and leaves for
                // ServerActivity, but skips the watermark reset done on the normal path.
                WeaverApplication.mPref.edit().putBoolean("isLogOut", true).putString("msg_token", "").commit();
                OkHttpHelper.getInstance(SwitchAccountActivity.this).setAccess_token(null);
                Intent intent = new Intent(SwitchAccountActivity.this, ServerActivity.class);

                startActivity(intent);
                AppClose.getInstance().closeAll();
            }
        }, false, true);


    }

    /**
     * The background task first runs encryOldPassword, then reads every AcountHistory row newest
     * first (recoderId descending). It decrypts the ojgated value, drops rows flagged as SSO
     * accounts and marks the current account with isSelected "1". The UI callback builds the
     * adapter and tap handling; the long-press handler is set on the list right away.
     */
    private void loadData() {
        EMobileTask.doAsync(this, null, null, new Callable<ArrayList<Map<String, String>>>() {
            @Override
            public ArrayList<Map<String, String>> call() throws Exception {
                //加密旧密码
                CommonSqlHelper.getHelper().encryOldPassword(SwitchAccountActivity.this);
                String sql = "select * from AcountHistory order by recoderId desc ";
                ArrayList<Map<String, String>> querys = CommonSqlHelper.getHelper().queryBySql(SwitchAccountActivity.this, sql);
                // A null or empty result is returned unchanged; SelectAdapter turns null into an
                // empty list.
                if (querys != null && !querys.isEmpty()) {
                    Iterator<Map<String, String>> it = querys.iterator();
                    while (it.hasNext()) {
                        Map<String, String> map = it.next();
                        String kogh = map.get("kogh");
                        String dpue = map.get("dpue");
                        String ojgate = map.get("ojgated");

                        // The stored ojgated value is replaced in place by its decrypted form,
                        // using the same string-resource key that changeAccount uses to encrypt.
                        // An empty value stays empty and later sends the row to the no-password
                        // path.
                        if (StringUtils.isNotEmpty(ojgate)) {
                            map.put("ojgated", ConcealManager.getInstance(SwitchAccountActivity.this).decrypt(ojgate, getResources().getString(R.string.strkey)));
                        }

                        // Any exception in this block is swallowed, for example when config or
                        // contacts is null, so that row simply stays unmarked.
                        try {
                            //当前是否是sso的账户
                            String isSsoAccount = map.get("extra1");
                            // Removal goes through the iterator, so the loop can keep going over
                            // the same list without a ConcurrentModificationException.
                            if ("isSsoAccount".equals(isSsoAccount)) {
                                //隐藏掉sso账户
                                it.remove();
                                continue;
                            }
                            if (StringUtils.isNotEmpty(WeaverApplication.config.contacts.server) && StringUtils.isNotEmpty(WeaverApplication.config.contacts.loginId)) {


                                if (WeaverApplication.config.contacts.loginId.equals(kogh) && WeaverApplication.config.contacts.server.contains(dpue)) {
                                    map.put("isSelected", "1");
                                }
                            }
                        }catch(Exception e){

                        }

                    }
                }
                return querys;
            }
        }, new Callback<ArrayList<Map<String, String>>>() {

            @Override
            public void onCallback(final ArrayList<Map<String, String>> pCallbackValue) {
                // The loading layout is hidden only here, so a failed load leaves it showing.
                findViewById(R.id.loading_layout).setVisibility(View.GONE);
                // The adapter and this click listener share the same list object when it is
                // non-null, so a row deleted through the adapter also drops out of what this
                // listener indexes.
                selectAdapter = new SelectAdapter(pCallbackValue);
                list_view.setAdapter(selectAdapter);
                list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        NBSActionInstrumentation.onItemClickEnter(view, position, this);
                        // Taps past the end of the data, such as on a footer or a row removed
                        // since the list was built, are ignored.
                        if (position > pCallbackValue.size() - 1) {
                            NBSActionInstrumentation.onItemClickExit();
                            return;
                        }
                        final Map<String, String> map = pCallbackValue.get(position);
                        // Choosing the account that is already active only shows a toast; no
                        // dialog or logout follows.
                        if ("1".equals(map.get("isSelected"))) {
                            ActivityUtil.DisplayToast(SwitchAccountActivity.this, LanguageUtil.getText(SwitchAccountActivity.this, "aleady_this_count"));
                            NBSActionInstrumentation.onItemClickExit();
                            return;
                        }

                        final AlertDialog alertDialog = new AlertDialog(SwitchAccountActivity.this).builder();
                        alertDialog.setTitle(LanguageUtil.getText(SwitchAccountActivity.this, "sure_switch"));
                        // The cancel button only records instrumentation; it starts no logout or
                        // switch.
                        alertDialog.setNegativeButton(LanguageUtil.getText(SwitchAccountActivity.this, "cancel"), new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        });
                        alertDialog.setPositiveButton(LanguageUtil.getText(SwitchAccountActivity.this, "sure"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                String loginServer = map.get("dpue");
                                // Unless the server already ends in "/emp", "/emp" is appended:
                                // "S" becomes "S/emp".
                                if (!loginServer.endsWith("/emp")) {
                                    loginServer = loginServer + "/emp";
                                }
                                // kogh and ojgated come from the row as prepared in loadData, so
                                // password is already decrypted here, or empty.
                                String name = map.get("kogh");
                                String password = map.get("ojgated");
                                //判断密码是否为空,如果为空，那么直接跳转到登陆界面，密码置空
                                if (StringUtils.isEmpty(password)) {
                                    // Without a stored password the session is ended and the login
                                    // screen opens with this server and name filled in.
                                    logoutAndGoToNativeOrSsoLogin(loginServer, name);
                                } else {
                                    // With a password the whole logout, settings and login
                                    // sequence runs without showing the login screen.
                                    changeAccount(loginServer, name, password);
                                }
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        });
                        alertDialog.show();
                        NBSActionInstrumentation.onItemClickExit();
                    }
                });

            }
        }, new Callback<Exception>() {

            // Load errors are dropped silently: the loading view stays and no adapter is set.
            @Override
            public void onCallback(Exception pCallbackValue) {
            }
        });
        // This is registered before loading finishes, but long presses only arrive once rows
        // exist, and rows appear only after the callback has set selectAdapter.
        list_view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                final Map<String, String> data = selectAdapter.historys.get(position);
                // The current account cannot be deleted. The press is consumed (returns true)
                // either way, so a normal click does not fire after it.
                if (!"1".equals(data.get("isSelected"))) {
                    final IOSDialog dialog = new IOSDialog(SwitchAccountActivity.this);
                    List<SheetItem> items = new ArrayList<SheetItem>();
                    // The sheet has a single delete entry, so the which argument below is never
                    // checked.
                    items.add(new SheetItem(getString(R.string.delete), "#f06985", 1));
                    dialog.setSheetItems(items, new OnSheetMyItemClickListner() {

                        @Override
                        public void onClickItem(int which) {
                            EMobileTask.doAsync(SwitchAccountActivity.this, null, null, new Callable<Boolean>() {

                                @Override
                                public Boolean call() {
                                    String recoderId = data.get("recoderId");
                                    // The delete uses the recoderId of the pressed row, so only
                                    // that history entry is removed from the table.
                                    CommonSqlHelper.getHelper().delete("AcountHistory", "recoderId='" + recoderId + "' ");
                                    return true;
                                }
                            }, new Callback<Boolean>() {

                                @Override
                                public void onCallback(Boolean pCallbackValue) {
                                    if (selectAdapter != null) {
                                        // The row is removed by the position captured at the long
                                        // press; the size check avoids an
                                        // IndexOutOfBoundsException if the list shrank while the
                                        // delete ran.
                                        if (selectAdapter.historys != null && selectAdapter.historys.size() > position) {
                                            selectAdapter.historys.remove(position);
                                        }
                                        selectAdapter.notifyDataSetChanged();
                                    }
                                }
                            }, new Callback<Exception>() {

                                @Override
                                public void onCallback(Exception pCallbackValue) {
                                    // A failed delete only shows a toast, and the row stays in the
                                    // list.
                                    ExceptionWorkAndToast.ExceptionToast(SwitchAccountActivity.this, pCallbackValue);
                                }
                            });
                        }
                    });
                    dialog.show();
                }
                return true;
            }
        });

    }

    /**
     * Used when a saved account has no stored password. The messaging client is logged out on the
     * calling thread first. A background task then clears the cached theme version, sets the
     * logout flag, disconnects, calls the logout endpoint with errors swallowed and closes the
     * message database. Both callbacks open ServerActivity with the server, name, an empty
     * password and auto-login requested.
     */
    public void logoutAndGoToNativeOrSsoLogin(final String loginServer,final String name){
        try {
            RongIM.getInstance().logoutRtmClient();
        } catch (Exception e) {
            e.printStackTrace();
        }
        EMobileTask.doAsync(this, null, LanguageUtil.getText(this, "loggouting"), new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                //注销旧的皮肤
                ObjectToFile.writeObject(SwitchAccountActivity.this, "", "theme_version", "");
                // apply writes the flag asynchronously; both callbacks write it again with commit
                // before leaving the screen.
                WeaverApplication.mPref.edit().putBoolean("isLogOut", true).apply();
                RongIM.getInstance().disconnectionXmpp();

                MessageService.getInstance().destoryLoginThread();
                //将缓存的读取过的id清除
                try {
                    RongContext.getInstance().getCacheSyncDiscussionMember().clear();
                }catch (Exception e){
                    e.printStackTrace();
                }
                String url = WeaverApplication.application.getServerAddress() + "/api/passport/logout";
                // Network or server failure here is printed and ignored, so the local database
                // still closes and the task still returns true.
                try{
                    OkHttpHelper instance = OkHttpHelper.getInstance(SwitchAccountActivity.this);
                    JSONObject json = instance.getAndGetJson(url);
                }catch(Exception e){
                    e.printStackTrace();
                }
                //注销数据库
                EM_DBHelper.getEMDBHelper().closeDB();
                return true;
            }
        }, new Callback<Boolean>() {
            @Override
            public void onCallback(Boolean pCallbackValue) {
                // The toast tells the user a password is needed; it appears on both the success
                // and the error path.
                ActivityUtil.DisplayToast(SwitchAccountActivity.this, LanguageUtil.getText(SwitchAccountActivity.this, "no_password_to_login"));
                //登出成功
                WeaverApplication.mPref.edit().putBoolean("isLogOut", true).commit();
                try {
                    // The notification cache is cleared in a guard of its own, so a failure there
                    // does not stop the navigation below.
                    RongContext.getInstance().mNotificationCache.map.clear(); // 清空通知缓存
                } catch (Exception e) {
                    e.printStackTrace();
                }
                OkHttpHelper.getInstance(SwitchAccountActivity.this).setAccess_token(null);
                Intent intent = new Intent(SwitchAccountActivity.this, ServerActivity.class);
                intent.putExtra("server", loginServer);//需要跳转的界面的服务器地址
                intent.putExtra("name", name);
                intent.putExtra("password", "");
                //是否来自切换账户
                intent.putExtra("isFromSwitchAccount", true);
                // shouldAutoLogin is passed as true even though the password extra is empty.
                intent.putExtra("shouldAutoLogin", true);
                startActivity(intent);
                AppClose.getInstance().closeAll();
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception pCallbackValue) {
                // The error path repeats the success steps and also resets the watermark, which
                // the success path above does not.
                ActivityUtil.DisplayToast(SwitchAccountActivity.this, LanguageUtil.getText(SwitchAccountActivity.this, "no_password_to_login"));
                //登出成功
                WeaverApplication.mPref.edit().putBoolean("isLogOut", true).commit();
                if(WeaverApplication.config != null) {
                    WeaverApplication.config.watermarkData = new Watermark();
                }
                try {
                    RongContext.getInstance().mNotificationCache.map.clear(); // 清空通知缓存
                } catch (Exception e) {
                    e.printStackTrace();
                }
                OkHttpHelper.getInstance(SwitchAccountActivity.this).setAccess_token(null);
                Intent intent = new Intent(SwitchAccountActivity.this, ServerActivity.class);
                intent.putExtra("server", loginServer);//需要跳转的界面的服务器地址
                intent.putExtra("name", name);
                intent.putExtra("password", "");
                //是否来自切换账户
                intent.putExtra("isFromSwitchAccount", true);
                intent.putExtra("shouldAutoLogin", true);
                startActivity(intent);
                AppClose.getInstance().closeAll();
            }
        }, false, true);
    }

    /**
     * Holds the errmsg text from a refused logout in logout().
     */
    private String errmsg;
    /**
     * Stages return an exception object instead of throwing it, so the success callback receives
     * null on a full switch or a LogoutException, GetSetException or LoginException naming the
     * stage that stopped. Anything thrown after login, such as while saving config or creating the
     * database, reaches the error callback instead. The old session is torn down only after the
     * server accepts the logout, so a LogoutException leaves the current login untouched.
     */
    private void changeAccount(final String loginServer, final String name, final String password) {
        EMobileTask.doAsync(this, null, LanguageUtil.getText(this, "switching_account"), new Callable<Object>() {

            @Override
            public Object call() {
                // Message prefix for a failed logout; the server text or a network message is
                // appended to it.
                String text = LanguageUtil.getText(SwitchAccountActivity.this, "count_loginout_failed");
                try {

                    // 注销旧的账户
                    String url = server + "/api/passport/logout";

                    OkHttpHelper instance = OkHttpHelper.getInstance(SwitchAccountActivity.this);

                    JSONObject jsonLogout = instance.getAndGetJson(url, 8, 8);

                    String errcodeLogout = ActivityUtil.getDataFromJson(jsonLogout, "errcode");

                    if (!"0".equals(errcodeLogout)) {
                        String errmsg = ActivityUtil.getDataFromJson(jsonLogout, "errmsg");
                        // Message is prefix + errmsg + ":" + errcode; for prefix "P", errmsg "E"
                        // and errcode "5" it reads "PE:5".
                        String text2 = text + errmsg + ":" + errcodeLogout;

                        return new LogoutException(text2);
                    }
                } catch (Exception e) {
                    String noWifi = LanguageUtil.getText(SwitchAccountActivity.this, "no_wifi_or_server_error");
                    text += noWifi;
                    return new LogoutException(text);
                }
                // From here on the old session is gone, so later failures that reach the error
                // callback send the user to the login screen.
                isLogoutSuccess = true;
                // The outing flag stays true for the rest of the switch; both UI callbacks set it
                // back to false.
                RongIM.getInstance().setisOuting(true);
                RongIM.getInstance().disconnectionXmpp();
                MessageService.getInstance().destoryLoginThread();
                //注销数据库
                EM_DBHelper.getEMDBHelper().closeDB();
                //将缓存的读取过的id清除
                try {
                    RongContext.getInstance().getCacheSyncDiscussionMember().clear();
                }catch (Exception e){
                    e.printStackTrace();
                }
                WeaverApplication.mPref.edit().putBoolean("isLogOut", true).commit();

                //调用RongIM的logout方法
                try {
                    RongIM.getInstance().logoutRtmClient();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 获取系统配置信息
                String getconfigFailed = LanguageUtil.getText(SwitchAccountActivity.this, "get_config_failed");
                String text2 = getconfigFailed;
                String url2;
                JSONObject json2 = null;
                try {
                    // Settings are read from the new account's server, not the old one, before any
                    // login is tried.
                    url2 = loginServer + "/passport/getsetting?em_client_type=3";
                    OkHttpHelper instance = OkHttpHelper.getInstance(SwitchAccountActivity.this);
                    json2 = instance.getAndGetJson(url2);
                    String errcodeGetSetting = ActivityUtil.getDataFromJson(json2, "errcode");
                    if (!"0".equals(errcodeGetSetting)) {
                        String errmsg = ActivityUtil.getDataFromJson(json2, "errmsg");
                        String string2 = text2 + errmsg + ":" + errcodeGetSetting;

                        return new GetSetException(string2);
                    }
                    // 检查系统是否要求登录验证码
                    boolean enable_login_captcha = "1".equals(ActivityUtil.getDataFromJson(json2, "enable_login_captcha"));

                    //保存settingInfo，用Gson转
                    try {
                        Gson gson = new Gson();
                        // The whole settings response is parsed into SettingInfo; a parse failure
                        // is only printed, and the switch goes on without it.
                        String json = json2 instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(json2) : json2.toString();
                        WeaverApplication.settingInfo = gson instanceof Gson ? NBSGsonInstrumentation.fromJson(gson, json, SettingInfo.class) : gson.fromJson(json, SettingInfo.class);
                    } catch (Exception E) {
                        E.printStackTrace();
                    }
                    // A server that requires a login captcha stops the switch here. The flag set
                    // is serverOpenSafeVertify, not shouldToLogin, so the callback takes its else
                    // branch: a toast, a cleared token and the login screen.
                    if (enable_login_captcha) { // 验证码
                        //跳转到登陆界面去验证码登陆
                        String toLoginActivity = LanguageUtil.getText(SwitchAccountActivity.this, "to_login_activity");
                        GetSetException exception = new GetSetException(toLoginActivity);
                        exception.setServerOpenSafeVertify(true);
                        return exception;
                    }
                } catch (Exception e) {
                    String noWifi = LanguageUtil.getText(SwitchAccountActivity.this, "no_wifi_or_server_error");
                    text2 += noWifi;
                    return new GetSetException(text2);
                }
                // 登录
                String loginFailed = LanguageUtil.getText(SwitchAccountActivity.this, "login_failure");
                loginFailed += ":";
                try {
                    String url3 = loginServer + "/passport/login";
                    // The response goes into the loginJson field so the UI callback can check it
                    // for an errurl entry after a failed login.
                    loginJson = WeaverUtil.Login(SwitchAccountActivity.this, url3, name, password, "", "");
                    String errcodeGetSetting = ActivityUtil.getDataFromJson(loginJson, "errcode");
                    if (!"0".equals(errcodeGetSetting)) {
                        String errmsg = ActivityUtil.getDataFromJson(loginJson, "errmsg");
                        String string2 = loginFailed + errmsg + ":" + errcodeGetSetting;

                        return new LoginException(string2);
                    }
                    boolean face_login = "1".equals(ActivityUtil.getDataFromJson(loginJson, "face_login"));
                    // Face verification sets shouldToLogin, which sends the callback to its first
                    // branch: the login screen with the credentials filled in and the token left
                    // as it is.
                    if (face_login) {// 需要人脸验证
                        String toLoginActivity = LanguageUtil.getText(SwitchAccountActivity.this, "to_login_activity");
                        GetSetException exception = new GetSetException(toLoginActivity);
                        exception.shouldToLogin = true;
                        return exception;
                    }
                } catch (Exception e) {
                    String noWifi = LanguageUtil.getText(SwitchAccountActivity.this, "no_wifi_or_server_error");
                    loginFailed += noWifi;
                    return new LoginException(loginFailed);
                }
                // 设置登陆的服务器地址
                WeaverApplication.application.setServerAddress(loginServer);
                WeaverApplication.application.setCurrentUserName(name);
                WeaverApplication.application.setBaseUserId(ActivityUtil.getDataFromJson(loginJson, "base_user_id"));
                // 切换账户时，重新读取config
                try {
                    // Config is reloaded from the saved "config" file and replaced with a fresh
                    // Config when none is stored; if reading throws, the earlier object is kept.
                    WeaverApplication.config = ((Config) (ObjectToFile.readObject(SwitchAccountActivity.this, "config", null)));
                    if (WeaverApplication.config == null) {
                        WeaverApplication.config = new Config();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // Each flag is true only when the settings field is exactly "1"; a missing field
                // or any other value gives false.
                WeaverApplication.config.enable_register = "1".equals(ActivityUtil.getDataFromJson(json2, "enable_register"));
                WeaverApplication.config.enable_retrieve = "1".equals(ActivityUtil.getDataFromJson(json2, "enable_retrieve"));
                WeaverApplication.config.custom_retrieve_page = ActivityUtil.getDataFromJson(json2, "custom_retrieve_page");
                WeaverApplication.config.enable_login_captcha = "1".equals(ActivityUtil.getDataFromJson(json2, "enable_login_captcha"));
                WeaverApplication.config.enable_register_captcha = "1".equals(ActivityUtil.getDataFromJson(json2, "enable_register_captcha"));
                WeaverApplication.config.enable_sms_captcha = "1".equals(ActivityUtil.getDataFromJson(json2, "enable_sms_captcha"));
                WeaverApplication.config.enable_update_baseinfo = "1".equals(ActivityUtil.getDataFromJson(json2, "enable_update_baseinfo"));
                WeaverApplication.config.enable_update_password = "1".equals(ActivityUtil.getDataFromJson(json2, "enable_update_password"));

                // The new access token is installed before the calls below, which fetch theme data
                // and a token from the new server.
                String token = ActivityUtil.getDataFromJson(loginJson, "access_token");

                OkHttpHelper.getInstance(SwitchAccountActivity.this).setAccess_token(token);
                final Contacts contact = new Contacts();
                contact.operationLogId = ActivityUtil.getDataFromJson(loginJson, "operationLogId");
                contact.gender = ActivityUtil.getDataFromJson(loginJson, "gender");
                contact.nickName = ActivityUtil.getDataFromJson(loginJson, "base_nick_name");
                contact.mobile = ActivityUtil.getDataFromJson(loginJson, "mobile");
                contact.avatar = ActivityUtil.getDataFromJson(loginJson, "avatar");
                contact.userName = ActivityUtil.getDataFromJson(loginJson, "base_user_name");
                String userId = ActivityUtil.getDataFromJson(loginJson, "base_user_id");
                contact.userId = userId;

                contact.email = ActivityUtil.getDataFromJson(loginJson, "email");
                contact.birthday = ActivityUtil.getDataFromJson(loginJson, "birthday");
                //判定是否可以使用转发红包
                String enable_redpacket = ActivityUtil.getDataFromJson(loginJson, "enable_redpacket");
                contact.enable_redpacket = enable_redpacket;

                contact.work_status_icon = ActivityUtil.getDataFromJson(loginJson, "work_cond_icon");
                contact.work_status_text = ActivityUtil.getDataFromJson(loginJson, "work_cond_txt");
                contact.work_status_edit = ActivityUtil.getDataFromJson(loginJson, "work_status_edit");

                contact.loginId = name;
                // The password is encrypted with the same string-resource key that loadData uses
                // to decrypt, so the saved config can be read back the same way.
                contact.password = ConcealManager.getInstance(SwitchAccountActivity.this).encrypt(password, getResources().getString(R.string.strkey));
                contact.psStatue = 1;
                contact.server = loginServer;
                // This contact becomes the current account that loadData compares history rows
                // against; its server keeps the "/emp" suffix.
                WeaverApplication.config.contacts = contact;
                WeaverApplication.config.msg_token = token;
                //切换成功以后手动设置base_user_id
                WeaverApplication.application.setBaseUserId(contact.userId);
                //将user_name设置在application中
                WeaverApplication.application.setCurrentUserName(contact.userName);
                RongContext.getInstance().setEnableRedpacket(contact.enable_redpacket);
                //持久化
                ObjectToFile.writeObject(SwitchAccountActivity.this, WeaverApplication.config, "config", null);
                // 缓存主题配置数据
                String rootUrl = loginServer + "/api/theme/client/get?client_type=3";
                // Theme configuration for the new server is fetched and cached before the UI
                // callback runs.
                WeaverUtil.cacheServerConfigData(SwitchAccountActivity.this, loginServer, rootUrl);

                RongIM.getSwToken(loginServer, false, SwitchAccountActivity.this);
                // 数据库保存在Server + id的路径
                String replace = (loginServer + contact.userId).replace(".", "")
                        .replace("/", "")
                        .replace(":", "")
                        .replace("https", "")
                        .replace("http", "");
                //创建公共APP数据库
                EM_DataBase.checkSHUDB(SwitchAccountActivity.this, replace);

                // 去掉/emp后缀再保存账户历史
                String historyServer = loginServer;
                if (historyServer.endsWith("/emp")) {
                    try {
                        historyServer = historyServer.substring(0, historyServer.lastIndexOf("/emp"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The history row is written with the stripped server, the login name and the
                // password as typed.
                CommonSqlHelper.getHelper().insertAccountHistory(SwitchAccountActivity.this, historyServer, name, password);

                // null is the success signal the callback checks first.
                return null;
            }
        }, new Callback<Object>() {

            @Override
            public void onCallback(Object pCallbackValue) {
                // Watermark reset and web view cache and cookie clearing run for every result,
                // including failures that leave the user on this screen.
                if(WeaverApplication.config != null) {
                    WeaverApplication.config.watermarkData = new Watermark();
                }

                //清空webview缓存
                WebViewUtil.getInstance().clearWebViewCache(SwitchAccountActivity.this);
                WebViewUtil.getInstance().clearWebViewCookie(SwitchAccountActivity.this);
                RongIM.getInstance().setisOuting(false);
                // On success the logout flag is cleared and MainActivity opens for the new server
                // with FLAG_ACTIVITY_CLEAR_TOP.
                if (pCallbackValue == null) {
                    // 成功登录，
                    PictureUrlUtil.saveSettingAndDownPic(SwitchAccountActivity.this);
                    WeaverApplication.mPref.edit().putBoolean("isLogOut", false).commit();
                    Intent intent = new Intent(SwitchAccountActivity.this, MainActivity.class);
                    intent.putExtra("server", loginServer);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    AppClose.getInstance().closeAll();
                } else if (pCallbackValue instanceof LogoutException) {
                    // A refused logout only shows a toast; the user stays here, still signed in to
                    // the old account.
                    ExceptionWorkAndToast.ExceptionToast(SwitchAccountActivity.this, (LogoutException) pCallbackValue);
                } else if (pCallbackValue instanceof GetSetException) {
                    GetSetException exception = (GetSetException) pCallbackValue;
                    // Here the old session has already ended, so both branches leave for
                    // ServerActivity with the credentials filled in; only the else branch clears
                    // the token.
                    if (exception.shouldToLogin) {//跳转到登陆界面
                        ActivityUtil.DisplayToast(SwitchAccountActivity.this, exception.getMessage());
                        //跳转到登陆界面前，重置顶栏颜色
                        TopMenuManager.getManager().setColor("0x000000", -1, "0xFFFFFF");

                        Intent intent = new Intent(SwitchAccountActivity.this, ServerActivity.class);
                        intent.putExtra("server", loginServer);
                        intent.putExtra("name", name);
                        intent.putExtra("password", password);
                        intent.putExtra("isFromSwitchAccount", true);
                        startActivity(intent);

                        AppClose.getInstance().closeAll();
                    } else {
                        ExceptionWorkAndToast.ExceptionToast(SwitchAccountActivity.this, exception);
                        OkHttpHelper.getInstance(SwitchAccountActivity.this).setAccess_token(null);
                        Intent intent = new Intent(SwitchAccountActivity.this, ServerActivity.class);
                        intent.putExtra("server", loginServer);
                        intent.putExtra("name", name);
                        intent.putExtra("password", password);
                        intent.putExtra("isFromSwitchAccount", true);
                        startActivity(intent);
                        AppClose.getInstance().closeAll();

                    }
                } else if (pCallbackValue instanceof LoginException) {
                    // After a failed login the token is cleared; a non-empty errurl in the login
                    // response hands off to device binding instead of the login screen.
                    ExceptionWorkAndToast.ExceptionToast(SwitchAccountActivity.this, (LoginException) pCallbackValue);
                    OkHttpHelper.getInstance(SwitchAccountActivity.this).setAccess_token(null);

                    if (loginJson != null && loginJson.length() > 0) {
                        if (loginJson.has("errurl") && !TextUtils.isEmpty(ActivityUtil.getDataFromJson(loginJson, "errurl"))) {
                            SsoLoginUtil.toBindDevice(loginJson);
                        } else {
                            Intent intent = new Intent(SwitchAccountActivity.this, ServerActivity.class);
                            intent.putExtra("server", loginServer);
                            intent.putExtra("name", name);
                            intent.putExtra("password", password);
                            intent.putExtra("isFromSwitchAccount", true);
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(SwitchAccountActivity.this, ServerActivity.class);
                        intent.putExtra("server", loginServer);
                        intent.putExtra("name", name);
                        intent.putExtra("password", password);
                        intent.putExtra("isFromSwitchAccount", true);
                        startActivity(intent);
                    }
                    // Every activity is closed after either handoff, including the device-binding
                    // path.
                    AppClose.getInstance().closeAll();
                }
            }
        }, new Callback<Exception>() {

            @Override
            public void onCallback(Exception pCallbackValue) {

                // Reached only by exceptions thrown outside the staged returns, mainly from the
                // steps after login.
                RongIM.getInstance().setisOuting(false);
                // Once the old account is logged out there is no session to return to, so the user
                // is sent to log in with the chosen credentials.
                if (isLogoutSuccess) { //如果账户注销成功，但是后续环节出问题，跳转到登陆界面

                    String newFailed = LanguageUtil.getText(SwitchAccountActivity.this, "new_failed");
                    ActivityUtil.DisplayToast(SwitchAccountActivity.this, newFailed);
                    OkHttpHelper.getInstance(SwitchAccountActivity.this).setAccess_token(null);

                    Intent intent = new Intent(SwitchAccountActivity.this, ServerActivity.class);
                    intent.putExtra("server", loginServer);
                    intent.putExtra("name", name);
                    intent.putExtra("password", password);
                    intent.putExtra("isFromSwitchAccount", true);
                    startActivity(intent);
                    AppClose.getInstance().closeAll();
                } else {
                    // Before the logout succeeds, an error only shows a toast and keeps the user
                    // on this screen.
                    ExceptionWorkAndToast.ExceptionToast(SwitchAccountActivity.this, pCallbackValue);
                }

            }
        }, false, true);

    }

    /**
     * Written by the background login step and read by the UI callback; it keeps its value between
     * switch attempts.
     */
    private JSONObject loginJson;

    /**
     * Shows the history rows. getItem returns null, so the click handlers index historys directly
     * instead of calling it.
     */
    class SelectAdapter extends BaseAdapter {

        ArrayList<Map<String, String>> historys;

        /**
         * A null list becomes an empty one, so getCount and getView never have to check for null.
         */
        public SelectAdapter(ArrayList<Map<String, String>> historys) {
            this.historys = historys;
            if (this.historys == null) {
                this.historys = new ArrayList<Map<String, String>>();
            }
        }

        @Override
        public int getCount() {
            return historys.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The id is the row position, so it changes when rows above are deleted.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are reused through a Holder kept in the view tag, so each bind sets every
            // field, including visibility, to avoid leftovers from another row.
            Holder holder = null;

            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(SwitchAccountActivity.this, R.layout.switch_list_item, null);

                holder.switch_list_item_user = (TextView) convertView
                        .findViewById(R.id.switch_list_item_user);
                holder.switch_list_item_server = (TextView) convertView.findViewById(R.id.switch_list_item_server);
                holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
                holder.last_logined = (TextView) convertView.findViewById(R.id.last_logined);
                holder.server_add = (TextView) convertView.findViewById(R.id.server_add);

                holder.all_line = convertView.findViewById(R.id.all_line);
                holder.line = convertView.findViewById(R.id.line);

                holder.selected = convertView.findViewById(R.id.selected);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // The localized labels are cleaned of entity text, full-width and ASCII colons,
            // non-breaking spaces and spaces, and then a full-width colon is appended; "Server : "
            // becomes "Server：".
            String loginUser = LanguageUtil.getText(SwitchAccountActivity.this, "login_user");
            String serverAddr = LanguageUtil.getText(SwitchAccountActivity.this, "serverAdd");
            if (serverAddr != null) {
                serverAddr = serverAddr.replace("&#160;&#160;&#160;&#160;", "");
                serverAddr = serverAddr.replace("\u00A0& # 160;& # 160;& # 160;", "");
                serverAddr = serverAddr.replace("：", "");
                serverAddr = serverAddr.replace(":", "");
                serverAddr = serverAddr.replace("\u00A0", "");
                serverAddr = serverAddr.replace(" ", "");
                serverAddr += "：";
            }
            if (loginUser != null) {
                loginUser = loginUser.replace("&#160;&#160;&#160;&#160;", "");
                loginUser = loginUser.replace("\u00A0& # 160;& # 160;& # 160;", "");
                loginUser = loginUser.replace("：", "");
                loginUser = loginUser.replace(":", "");
                loginUser = loginUser.replace(" :", "");
                loginUser = loginUser.replace(" ", "");

                loginUser += "：";
            }
            holder.switch_list_item_user.setText(loginUser);
            holder.switch_list_item_server.setText(serverAddr);

            Map<String, String> map = historys.get(position);
            String kogh = map.get("kogh");
            String dpue = map.get("dpue");
            String time = map.get("time");
            holder.user_name.setText(kogh);
            holder.server_add.setText(dpue);
            // time is read as epoch milliseconds; an empty value or a formatting exception leaves
            // the field blank.
            if (StringUtils.isEmpty(time)) {
                holder.last_logined.setText("");
            } else {
                try {
                    // The date uses the device's default time zone and locale, so the same row can
                    // show different text on different devices.
                    SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String dateString = formater.format(new Date(NumberUtils.toLong(time)));
                    holder.last_logined.setText(dateString);
                } catch (Exception e) {
                    holder.last_logined.setText("");
                }
            }

            // Only the last row shows the full-width divider; every other row shows the inset
            // line.
            if (position == historys.size() - 1) {
                holder.all_line.setVisibility(View.VISIBLE);
                holder.line.setVisibility(View.GONE);
            } else {
                holder.all_line.setVisibility(View.GONE);
                holder.line.setVisibility(View.VISIBLE);
            }
            // The check mark follows the isSelected flag that loadData set for the current
            // account.
            if ("1".equals(map.get("isSelected"))) {
                holder.selected.setVisibility(View.VISIBLE);
            } else {
                holder.selected.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Caches the row's child views so findViewById runs only when a row view is first
         * inflated.
         */
        class Holder {
            TextView switch_list_item_user, switch_list_item_server, user_name, last_logined, server_add;

            View all_line, line;

            View selected;
        }
    }


    /**
     * Key presses are passed straight to the parent class without changes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // The performance tracer's begin and end calls wrap the parent lifecycle call so its time
        // is measured.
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
        // Start and stop events are reported to the app-state monitor before the parent methods
        // run.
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
