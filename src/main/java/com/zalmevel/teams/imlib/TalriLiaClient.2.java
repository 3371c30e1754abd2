package com.zalmevel.teams.imlib;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.MainHandler;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.constant.ConnectionStatus;
import com.zalmevel.teams.constant.EnableFlagMask;
import com.zalmevel.teams.db.IMDatabase;
import com.zalmevel.teams.db.MsgTemplateDao;
import com.zalmevel.teams.db.mapper.SysGroupMapper;
import com.zalmevel.teams.db.mapper.SysTypeMapper;
import com.zalmevel.teams.domain.BeForceLogoutInfo;
import com.zalmevel.teams.imlib.bean.SysGroupData;
import com.zalmevel.teams.imlib.bean.TokenData;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.CallbackWrapper;
import com.zalmevel.teams.imlib.callback.ILoginCallback;
import com.zalmevel.teams.imlib.callback.LoginCallback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.result.BeForceLogoutObject;
import com.zalmevel.teams.imlib.common.MessageCreator;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.imlib.module.UserDetail;
import com.zalmevel.teams.net.HttpService;
import com.zalmevel.teams.net.connect.NetworkChangedListener;
import com.zalmevel.teams.net.data.ResourceData;
import com.zalmevel.teams.net.data.ResourceVersionData;
import com.zalmevel.teams.utils.CacheUtils;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client side of the IM connection. It drives login, relogin and logout through mLibHandler,
 * tracks the connection state it reports to sStatusListener, and loads the i18n and sys-group
 * resources that login depends on.
 */
public class TalriLiaClient implements NetworkChangedListener {

    private static StatusListener sStatusListener;
    public static final String TAG = TalriLiaClient.class.getSimpleName();
    private CountDownLatch initImClientLatch;
    private ExecutorService mCachedThreadPool;
    private CountDownLatch mCdnConfigLatch;
    private Context mContext;
    private User mCurrentUser;
    private CountDownLatch mDatabaseLatch;
    private IHandler mLibHandler;
    private MessageCreator messageCreator;
    private SysGroupMapper sysGroupMapper;
    private SysTypeMapper sysTypeMapper;
    private ConnectionStatus mConnectionStatus = ConnectionStatus.DISCONNECTED;

    /**
     * Returns a wrapper at once so the caller can cancel. Every later callback first checks
     * isCanceled, so a canceled login still runs but reports nothing.
     */
    private CallbackWrapper loginIm(String cid, final String uid, int reLoginType, final LoginCallback callback, final boolean isReLogin) {
        final CallbackWrapper<LoginCallback> callbackWrapper = new CallbackWrapper<>(callback);
        // Bad parameters are reported synchronously on the calling thread, and no watchdog or work
        // is started.
        if (mContext == null || TextUtils.isEmpty(cid) || TextUtils.isEmpty(uid)) {
            if (callback != null) {
                callback.onError(ErrorMsg.PARAM_ERROR_MSG);
            }
            return callbackWrapper;
        }

        // Watchdog, posted before the relogin filter below so that even a filtered relogin arms
        // one. If the state is not CONNECTED after 5s, a stuck CONNECTING is reset to DISCONNECTED
        // so the next reconnect attempt is not filtered out.
        MainHandler.postDelay(new Runnable() {
            @Override
            public void run() {
                WLog.d(TAG, "after loginIm 5s, ConnectionStatus: " + mConnectionStatus.name(), new Object[0]);
                if (mConnectionStatus != ConnectionStatus.CONNECTED) {
                    if (mConnectionStatus == ConnectionStatus.CONNECTING) {
                        mConnectionStatus = ConnectionStatus.DISCONNECTED;
                    }
                    postReconnectRunnable();
                }
            }
        }, 5000L);

        // A relogin while a login is still CONNECTING is dropped. A first login is never dropped
        // here.
        if (isReLogin && mConnectionStatus == ConnectionStatus.CONNECTING) {
            WLog.d(TAG, "已经在登陆，过滤本次重连, mConnectionStatus: " + mConnectionStatus.name(), new Object[0]);
            return callbackWrapper;
        }

        final long start = System.currentTimeMillis();

        SharedPreferencesUtil.saveLoginCid(cid);
        SharedPreferencesUtil.saveLoginUid(uid);
        mCurrentUser = new User(cid, uid);
        // The display name is empty until the user detail is loaded in onSuccess, where this
        // creator is replaced.
        messageCreator = new MessageCreator(uid, cid, "");

        SharedPreferencesUtil.saveAllowReLogin(true);

        // Resources are prepared only on a first login. A relogin reuses the existing database and
        // whatever latches are left.
        if (!isReLogin) {
            prepareDatabase();
        }

        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                sStatusListener.onStatusChange(mConnectionStatus = ConnectionStatus.CONNECTING);
                if (initImClientLatch != null) {
                    // The result of await is ignored, so after 3s the login goes ahead even if
                    // client init has not finished.
                    initImClientLatch.await(3, TimeUnit.SECONDS);
                }

                WLog.d(TAG, "请求登陆, cid: " + cid + ", uid: " + uid, new Object[0]);

                TokenData tokenData = null;
                String tokenStr = "";
                try {
                    tokenStr = buildToken(cid, uid, SharedPreferencesUtil.getImTicket());
                    tokenData = GsonUtil.getObject(tokenStr, TokenData.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Any failure to build or parse the token, including an empty response, lands in
                // the else branch and schedules a reconnect instead of reporting an error.
                if (tokenData != null && tokenData.data != null) {
                    WLog.d(TAG, "请求登陆: 1, token 获取成功", new Object[0]);

                    if (mCdnConfigLatch != null) {
                        try {
                            // Waits up to 5s for prepareDatabase to fetch network resources, so
                            // the sys-group read next is the fresh copy when it arrives in time.
                            // On timeout the older stored copy is used.
                            mCdnConfigLatch.await(5, TimeUnit.SECONDS);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    final String gcid = tokenData.data.gcid;

                    SharedPreferencesUtil.saveGCid(gcid);

                    String sysGroup = SharedPreferencesUtil.getSysGroupResource();

                    try {
                        // An empty stored sys group is passed to LoginIm unchanged. If the
                        // team-level merge throws, the stored string is kept.
                        if (!TextUtils.isEmpty(sysGroup)) {
                            sysGroup = checkTeamLevelSysGroup(tokenData, sysGroup, gcid, cid);
                            WLog.d(TAG, "请求登陆: 3, 获取已保存的 sysGroup", new Object[0]);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    ILoginCallback loginCallback = new ILoginCallback.Stub() {
                        @Override
                        public void onSuccess(User user, String enableFlagStr) {
                            SharedPreferencesUtil.saveEnableFlag(enableFlagStr);

                            final long finishTime = System.currentTimeMillis();
                            WLog.d(TAG, (isReLogin ? "重连" : "登陆") + "成功, cost: " + (finishTime - start) + ", user: " + user.toString(), new Object[0]);

                            mCurrentUser = user;

                            // CONNECTED is reported before the user detail is loaded. The caller's
                            // onSuccess fires only after the detail is ready, and a detail failure
                            // reports SYNC_USER_INFO_ERROR even though the connection is up.
                            sStatusListener.onStatusChange(mConnectionStatus = ConnectionStatus.CONNECTED);

                            runOnWorkThread(new Executable() {
                                @Override
                                public void run() throws Exception {
                                    long current = System.currentTimeMillis();
                                    WLog.d(TAG, "[login] prepare user info, cost: " + (current - finishTime), new Object[0]);
                                    // The cached detail is used first, so the network is only hit
                                    // on a cache miss.
                                    UserDetail userDetail = CacheUtils.getCachedUserDetail(user.getCid(), user.getUid());
                                    if (userDetail == null) {
                                        List<UserDetail> userDetailList = internalGetUserInfo(Collections.singletonList(user));
                                        if (userDetailList.isEmpty() || userDetailList.get(0) == null) {
                                            if (!callbackWrapper.isCanceled()) {
                                                callbackWrapper.getCallback().onErrorMainThread(ErrorMsg.SYNC_USER_INFO_ERROR);
                                            }
                                            return;
                                        }
                                        userDetail = userDetailList.get(0);
                                        CacheUtils.cacheUserDetail(userDetail);
                                    }
                                    long userInfoTime = System.currentTimeMillis();
                                    WLog.d(TAG, "[login] user info prepared, cost: " + (userInfoTime - current), new Object[0]);

                                    SharedPreferencesUtil.saveLoginName(userDetail.getName());
                                    SharedPreferencesUtil.saveLoginAvatar(userDetail.getHead_pic());
                                    messageCreator = new MessageCreator(user.getUid(), user.getCid(), userDetail.getName());
                                    if (!callbackWrapper.isCanceled()) {
                                        callbackWrapper.getCallback().onSuccessMainThread(user);
                                    }
                                }
                            });

                            // 获取消息提醒配置
                            getMsgRemindCfg(null);
                        }

                        @Override
                        public void onFail(ErrorMsg errorMsg, BeForceLogoutObject object) {
                            WLog.d(TAG, "login im onFail, code: " + errorMsg.getErrorCode(), new Object[0]);

                            BeForceLogoutInfo infoObject = object == null ? null : BeForceLogoutInfo.transformBeForceLogoutObject(object);
                            if (!callbackWrapper.isCanceled()) {
                                // A failed login still warns the caller with the force-logout
                                // info, which may be null, and then retries through reLoginIm.
                                callbackWrapper.getCallback().onLoginWarningMainThread(infoObject);
                            }
                            reLoginIm(callbackWrapper.getCallback());
                        }

                        @Override
                        public void onError(ErrorMsg errorMsg) {
                            WLog.d(TAG, "登陆失败，msg：" + errorMsg.getErrorMsg(), new Object[0]);

                            sStatusListener.onStatusChange(mConnectionStatus = ConnectionStatus.DISCONNECTED);
                            if (!callbackWrapper.isCanceled()) {
                                callbackWrapper.getCallback().onErrorMainThread(errorMsg);
                            }
                        }
                    };
                    mLibHandler.LoginIm(gcid, cid, uid, reLoginType, tokenStr, sysGroup, loginCallback);
                } else {
                    WLog.d(TAG, "请求登陆: 1, token 获取失败. postReconnectRunnable. 3s 后重试", new Object[0]);
                    postReconnectRunnable();
                }
            }
        });

        return callbackWrapper;
    }

    private void prepareDatabase() {
        // Both latches are count 1. The database latch opens when the local resources are done,
        // and the CDN latch opens after the network fetch. Each is released in a finally so that
        // waiters never hang on a failure.
        mDatabaseLatch = new CountDownLatch(1);
        mCdnConfigLatch = new CountDownLatch(1);
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                WLog.d(TAG, "prepare Database...", new Object[0]);
                long start = System.currentTimeMillis();
                int dbVersion = 0;

                try {
                    IMDatabase.invalidate();
                    WLog.d(TAG, "database invalidate, cost "
                            + (System.currentTimeMillis() - start) + "ms", new Object[0]);

                    dbVersion = readLocalI18nResource();

                    WLog.d(TAG, "local resource prepared, cost "
                            + (System.currentTimeMillis() - start) + "ms", new Object[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (mDatabaseLatch != null) {
                        mDatabaseLatch.countDown();
                        // Cleared after release so later code sees no latch to wait on.
                        mDatabaseLatch = null;
                    }
                }

                int sysGroupVersion = readLocalSysGroupResource();

                try {
                    readNetworkResources(dbVersion, sysGroupVersion);

                    // 清理过期的消息撤回信息
                    clearOutdatedRevokedMsg();

                    WLog.d(TAG, "database all prepared, cost "
                            + (System.currentTimeMillis() - start) + "ms", new Object[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (mCdnConfigLatch != null) {
                        mCdnConfigLatch.countDown();
                    }
                }
            }
        });
    }

    private void readNetworkResources(int curVer, int sysGroupVersion) {
        WLog.d(TAG, "请求登陆: 2, read Network Resources", new Object[0]);
        Gson gson = new Gson();
        String result = HttpService.process(SharedPreferencesUtil.getSocketResourceHost() + "config/summary?time=" + System.currentTimeMillis());
        // The summary lists one entry per resource type. Type 1 is the i18n templates and type 2
        // is the sys group.
        List<ResourceVersionData> resourceDataList = gson.fromJson(result, new TypeToken<List<ResourceVersionData>>() {
        }.getType());

        if (resourceDataList != null && !resourceDataList.isEmpty()) {
            // 根据 type 读取 cdn
            for (ResourceVersionData item : resourceDataList) {
                if (item.type == 1) { // i18n 资源文件
                    MsgTemplateDao msgTemplateDao = IMDatabase.getInstance().msgTemplateDao();
                    String url = item.url;
                    // Incremental update. When the local version lies strictly between minVer and
                    // the latest, the diff file is fetched without truncating. For example, minVer
                    // 150, curVer 153 and version 160 fetch url + "_153". At or below minVer, e.g.
                    // 140, the table is truncated and the full file loaded. An equal version is
                    // skipped.
                    if (item.minVer < curVer && curVer < item.version) {
                        url += ("_" + curVer);
                    } else if (item.version != curVer) {
                        msgTemplateDao.truncateTable();
                    } else {
                        continue;
                    }

                    String templateJson = HttpService.process(url);
                    Map<String, ResourceData> data = gson.fromJson(templateJson,
                            new TypeToken<Map<String, ResourceData>>() {
                            }.getType());
                    WLog.d(TAG, "请求登陆: 2, cdn service return size: " + data.size(), new Object[0]);
                    msgTemplateDao.insertTemplates(ResourceData.transformData(data));
                    // The version is saved only after the insert succeeds, so a failed download is
                    // retried on the next prepare.
                    SharedPreferencesUtil.saveSocketResourceVersion(item.version);
                } else if (item.type == 2) {
                    // The sys group is only downloaded when the server version is strictly newer
                    // than the local one.
                    if (item.version > sysGroupVersion) {
                        String templateJson = HttpService.process(item.url);
                        SharedPreferencesUtil.saveSysGroupResource(templateJson);
                        SharedPreferencesUtil.saveSysGroupResourceVersion(item.version);
                        WLog.d(TAG, "请求登陆: 2, sysGroup 获取成功", new Object[0]);
                    } else {
                        WLog.d(TAG, "请求登陆: 2, 本地 sysGroup 已是最新", new Object[0]);
                    }
                }
            }
        } else {
            WLog.d(TAG, "请求登陆: 2, resourceDataList is null or empty. ", new Object[0]);
        }
    }

    private int readLocalI18nResource() {
        int resourceVersion = SharedPreferencesUtil.getSocketResourceVersion();
        // Stored versions below 153 are first seeded from the bundled I18N asset, which counts as
        // version 153. The network step then only needs a diff or a newer full file. If seeding
        // fails, the old version is returned and the network step decides.
        if (resourceVersion < 153) {
            WLog.d(TAG, "read local resource...", new Object[0]);
            AssetManager assets = mContext.getAssets();
            try {
                InputStream is = assets.open("I18N");
                int length = is.available();
                byte[] buffer = new byte[length];
                is.read(buffer);
                String newData = new String(buffer, "utf-8");
                is.close();

                Gson gson = new Gson();
                Map<String, ResourceData> data = gson.fromJson(newData,
                        new TypeToken<Map<String, ResourceData>>() {
                        }.getType());
                WLog.d(TAG, "read local resource, size: " + data.size(), new Object[0]);
                IMDatabase.getInstance().msgTemplateDao().insertTemplates(ResourceData.transformData(data));
                resourceVersion = 153;
                SharedPreferencesUtil.saveSocketResourceVersion(resourceVersion);
                WLog.d(TAG, "read local i18n resource complete.", new Object[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resourceVersion;
    }

    private int readLocalSysGroupResource() {
        int resourceVersion = SharedPreferencesUtil.getSysGroupResourceVersion();
        // Same seeding as the i18n resource: the bundled SYS_GROUP asset counts as version 46.
        if (resourceVersion < 46) {
            WLog.d(TAG, "read local resource...", new Object[0]);
            AssetManager assets = mContext.getAssets();
            try {
                InputStream is = assets.open("SYS_GROUP");
                int length = is.available();
                byte[] buffer = new byte[length];
                is.read(buffer);
                String newData = new String(buffer, "utf-8");
                is.close();

                SharedPreferencesUtil.saveSysGroupResource(newData);
                resourceVersion = 46;
                SharedPreferencesUtil.saveSysGroupResourceVersion(resourceVersion);
                WLog.d(TAG, "read local sys group resource complete.", new Object[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resourceVersion;
    }

    private String buildToken(final String cid, String uid, String imTicket) {
        String finalUrl = SharedPreferencesUtil.getImHost() + "imApi/user/buildToken.json";
        JSONObject msgData = new JSONObject();
        try {
            msgData.put("cid", cid);
            msgData.put("uid", uid);
            msgData.put("ticket", imTicket);
            msgData.put("clientType", 1);

            // Only JSONException yields "". Errors from the HTTP call propagate to the caller,
            // which treats them as a token failure.
            return HttpService.postJson(finalUrl, msgData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * When the token's config enables custom sys groups, the team-level group is merged over the
     * stored one. Any failure there keeps the unmerged data. Either way the groups and types are
     * written to the database, and the JSON sent to login is returned.
     */
    private String checkTeamLevelSysGroup(TokenData tokenData, String sysGroup, String gcid, String cid) {
        SysGroupData sysGroupData = GsonUtil.getObject(sysGroup, SysGroupData.class);
        try {
            if (tokenData.data != null && EnableFlagMask.isCustomSysGroupEnabled(tokenData.data.config)) {
                // 开启定制组织功能，获取自定义 SysGroup
                String url = SharedPreferencesUtil.getImHost() + String.format("config/%s/%s/summary", gcid, cid);
                String result = HttpService.process(url);
                if (!TextUtils.isEmpty(result)) {
                    JSONArray jsonArray = new JSONArray(result);
                    // Only the first summary entry is used. Its url points at the actual custom
                    // sys-group file.
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String realUrl = jsonObject.optString("url");
                    result = HttpService.process(realUrl);
                    SysGroupData customSysGroupData = GsonUtil.getObject(result, SysGroupData.class);
                    sysGroupData = SysGroupData.merge(sysGroupData, customSysGroupData);
                    sysGroup = GsonUtil.toJson(sysGroupData);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        IMDatabase.getInstance().sysGroupDao().insertSysGroups(sysGroupMapper.transformSysGroupData(sysGroupData.groups));
        IMDatabase.getInstance().sysTypeDao().insertSysTypes(sysTypeMapper.transformSysTypeData(sysGroupData.types));
        return sysGroup;
    }

    private boolean checkIpcHandler() {
        return checkIpcHandler(null);
    }

    /**
     * With no IPC handler, a binder reconnect is scheduled and IPC_DISCONNECT is reported to
     * either callback kind. Other objects and null are ignored.
     */
    private boolean checkIpcHandler(Object callback) {
        if (mLibHandler == null) {
            postBinderReconnectRunnable();
            if (callback != null) {
                if (callback instanceof Callback) {
                    ((Callback) callback).onErrorMainThread(ErrorMsg.IPC_DISCONNECT);
                } else if (callback instanceof ResultCallback<?>) {
                    ((ResultCallback<?>) callback).onErrorMainThread(ErrorMsg.IPC_DISCONNECT);
                }
            }
            return false;
        }
        return true;
    }

    private boolean checkLoginParams(Object callback) {
        String lastCid = SharedPreferencesUtil.getLoginCid();
        // An empty stored cid means no login has happened or logout has cleared it. The error is
        // only sent when the callback is one of the two known kinds.
        if (TextUtils.isEmpty(lastCid)) {
            if (callback instanceof Callback) {
                ((Callback) callback).onErrorMainThread(ErrorMsg.NEED_LOGIN);
            } else if (callback instanceof ResultCallback<?>) {
                ((ResultCallback<?>) callback).onErrorMainThread(ErrorMsg.NEED_LOGIN);
            }
            return false;
        }
        return true;
    }

    public void logoutIm() {
        // LOGOUT is reported and the cache cleared before the IPC logout runs. Turning off
        // allowReLogin in the cache is meant to stop later reconnects.
        sStatusListener.onStatusChange(mConnectionStatus = ConnectionStatus.LOGOUT);
        clearLoginCache();
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.LogoutIm();
            }
        });
    }

    private void clearLoginCache() {
        SharedPreferencesUtil.saveAllowReLogin(false);
        SharedPreferencesUtil.saveLoginUid("");
        SharedPreferencesUtil.saveLoginCid("");
        SharedPreferencesUtil.saveLoginName("");
    }

    public void forceLoginIm() {
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.ForceLoginIm();
            }
        });
    }

}
