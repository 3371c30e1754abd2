package weaver.fw.com.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.exception.ServerMessageException;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.FuncUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.PushManager;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.RongContext;
import com.talrilia.message.CustomShareMessage;
import com.talrilia.message.FileMessage;
import com.talrilia.message.GifEmojiMessage;
import com.talrilia.message.ImageMessage;
import com.talrilia.message.LocationMessage;
import com.talrilia.message.NewRichContentMessage;
import com.talrilia.message.NoticeMessage;
import com.talrilia.message.ShareUserInfoCardMsg;
import com.talrilia.message.TextMessage;
import com.talrilia.message.UniteMessage;
import com.talrilia.message.VoiceMessage;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.MainActivity;
import weaver.fw.com.PersonCardActivity;
import weaver.fw.com.Rx2Utils.RxThreadUtils;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.PersonNode;
import weaver.fw.com.bean.SettingInfo;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.request.base.BaseObserver;

public class WeaverUtil {

    public static void appEmessageRegister(final Context context) {
        EMobileTask.doAsync(context, "", "", new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                String url = WeaverUtil.getAuthUrl(context, "/api/workflow/workflowBatchOperation/appEmessageRegister");
                LogUtils.d("ValteNor", "注册到极光的接口 tourl ==> " + url);

                // Huawei maps to "1" and Xiaomi to "3", and Xiaomi wins if both checks are true.
                // Any other device maps to "8", so phoneType is never left empty.
                boolean isHuawei = WeaverUtil.isHuaWeiPhone();
                boolean isMi = WeaverUtil.isXiaoMiPhone();
                String phoneType = isHuawei ? "1" : "";
                phoneType = isMi ? "3" : phoneType;
                phoneType = (!isHuawei && !isMi) ? "8" : phoneType;

                // The push registration ID is read from "pushSharePreferences". If it was never
                // stored, an empty deviceIds is still posted.
                SharedPreferences sp = context.getSharedPreferences("pushSharePreferences", 0);
                String deviceId = sp.getString("JPushRegistrationID", "");

                Map<String, Object> params = new HashMap<>();
                params.put("deviceIds", deviceId);
                params.put("phoneType", phoneType);
                LogUtils.d("ValteNor", "注册到极光的接口 deviceId ==> " + deviceId);
                LogUtils.d("ValteNor", "注册到极光的接口 phoneType ==> " + phoneType);

                JSONObject result = OkHttpHelper.getInstance(context).postJsonAndGetJson(url, params);
                LogUtils.d("ValteNor", "注册到极光的接口 result ==> " + result);
                return result;
            }
        }, new Callback<JSONObject>() {
            // Success and failure callbacks are both empty, so the server reply is only logged and
            // a failed registration goes unnoticed.
            @Override
            public void onCallback(JSONObject data) {
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception data) {
            }
        });
    }

    /**
     * open_type 2 opens "tourl" through ACTION_VIEW, and any other value (default 1) opens it in
     * WebViewActivity.
     */
    public static void MsgMenuClick(final JSONObject item, final String msgids) {
        final String name = item.optString("name");
        final int openType = item.optInt("open_type", 1);
        JSONObject logo = item.optJSONObject("logo");
        logo.optString("media_id");
        // The activity is captured here, once. It is used both for the HTTP client and for
        // starting the target screen.
        final Activity activity = AppClose.getInstance().getCurrActivity();
        Observable.create(new ObservableOnSubscribe<JSONObject>() {

            @Override
            public void subscribe(ObservableEmitter<JSONObject> e) throws Exception {
                String currentServiceUrl = RongContext.getInstance().getCurrentServiceUrl();
                String url = currentServiceUrl + "/api/agent/client/link/msg";

                Map<String, Object> params = new HashMap<>();
                String agentid = MessageUtils.getDataFromJson(item, "agentid");
                params.put("corpid", RongContext.getInstance().getMsgMenuCorpid());
                params.put("agentid", agentid);
                params.put("msgids", msgids);
                params.put("linkurl", MessageUtils.getDataFromJson(item, "home_url"));
                // Client type "3" is the value this app sends to every endpoint in this class.
                params.put("em_client_type", "3");

                JSONObject result = OkHttpHelper.getInstance(activity).postJsonAndGetJson(url, params);
                // corpid and agentid are copied into the reply so onSuccess can pass them on to
                // WebViewActivity.
                result.put("corpid", RongContext.getInstance().getMsgMenuCorpid());
                result.put("agentid", agentid);

                if (result != null) {
                    e.onNext(result);
                    e.onComplete();
                } else {
                    e.onError(new Exception("请求接口失败"));
                }
            }
        }).compose(RxThreadUtils.<JSONObject>observableToMain())
                .subscribe(new BaseObserver<JSONObject>(activity, LanguageUtil.getText(WeaverApplication.application, "opening")) {
                    @Override
                    public void onSuccess(JSONObject result) {
                        try {
                            String errcode = result.optString("errcode");
                            // Only errcode "0" navigates. Other codes are dropped without a
                            // message.
                            if ("0".equals(errcode)) {
                                if (openType == 2) {
                                    String tourl = ActivityUtil.getDataFromJson(result, "tourl");
                                    Uri uri = Uri.parse(tourl);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    // NEW_TASK lets the external handler open in its own task.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    activity.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(activity, WebViewActivity.class);
                                    intent.putExtra("title", name);
                                    intent.putExtra("corpid", result.optString("corpid"));
                                    intent.putExtra("agentid", result.optString("agentid"));
                                    intent.putExtra("url", ActivityUtil.getDataFromJson(result, "tourl"));
                                    // "toheaders" is passed on only as a non-empty array,
                                    // serialized to its JSON string for the Intent extra.
                                    if (result.has("toheaders")) {
                                        JSONArray toheaders = ActivityUtil.getJSONArrDataFromJson(result, "toheaders");
                                        if (toheaders != null && toheaders.length() > 0) {
                                            intent.putExtra("toheaders", NBSJSONArrayInstrumentation.toString(toheaders));
                                        }
                                    }
                                    activity.startActivity(intent);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        LogUtils.showErrorLog("msgMenu", "onFail");
                    }
                });
    }

    /**
     * Failed sends never get the menu. An empty "msgtype" config, or content not in the list
     * below, always gets it. Otherwise the mapped type must appear in the comma-separated config;
     * "1,2" matches an ImageMessage ("2") but not a VoiceMessage ("4").
     */
    public static boolean isShowMsgMenu(Message msg, JSONObject item) {
        MessageContent content = msg.getContent();
        String msgType = null;
        if (content instanceof TextMessage) {
            msgType = "1";
        } else if (content instanceof ImageMessage) {
            msgType = "2";
        } else if (content instanceof GifEmojiMessage) {
            msgType = "3";
        } else if (content instanceof VoiceMessage) {
            msgType = "4";
        } else if (content instanceof LocationMessage) {
            msgType = "5";
        } else if (content instanceof FileMessage) {
            msgType = "6";
        } else if (content instanceof ShareUserInfoCardMsg) {
            msgType = "7";
        } else if (content instanceof NewRichContentMessage) {
            msgType = "8";
        } else if (content instanceof CustomShareMessage) {
            msgType = "9";
        } else if (content instanceof NoticeMessage) {
            msgType = "10";
        } else if (content instanceof UniteMessage) {
            msgType = "11";
        }

        if (msg.getSentStatus() == Message.SentStatus.FAILED) {
            return false;
        }

        String msgType0 = item.optString("msgtype");
        if (TextUtils.isEmpty(msgType0) || TextUtils.isEmpty(msgType)) {
            return true;
        }

        // Entries are compared exactly, without trimming, so a config of "1, 2" does not match
        // "2".
        String[] msgTypes = msgType0.split(",");
        List<String> list = Arrays.asList(msgTypes);
        if (list.contains(msgType)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only the strings "0" and "1" decide the result. A missing key, an unreadable value or any
     * other string returns the given default.
     */
    private static boolean getConfigDefaultMethod(boolean defalue, JSONObject jsonObject, String key) {
        String value = null;
        try {
            if (!jsonObject.has(key)) {
                return defalue;
            }
            value = jsonObject.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if ("0".equals(value)) {
                return false;
            }
            if ("1".equals(value)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defalue;
    }

    /**
     * 1 and 2 both mean enabled, and any other integer means disabled. A missing key or a value
     * that getInt cannot read returns the given default.
     */
    public static boolean getConfigPhotoAndFile(boolean defaultValue, JSONObject jsonObject, String key) {
        int value;
        try {
            if (!jsonObject.has(key)) {
                return defaultValue;
            }
            value = jsonObject.getInt(key);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
        return value == 1 || value == 2;
    }

    /**
     * 从服务器上获取配置信息
     */
    private static void getSettingFromServer(final Context context) throws Exception {
        // Only MainActivity is accepted, because the result must be handed back through
        // runOnUiThread. Any other context returns before any request is made.
        if (!(context instanceof MainActivity)) {
            return;
        }

        String serverAddress = WeaverApplication.application.getServerAddress();
        String tourl = serverAddress + "/passport/getsetting?em_client_type=3";

        JSONObject result = OkHttpHelper.getInstance(context).getAndGetJson(tourl);
        String errcode = ActivityUtil.getDataFromJson(result, "errcode");
        if ("0".equals(errcode)) {
            Gson gson = new Gson();
            // settingInfo is replaced only when errcode is "0", so a failed request keeps the
            // previous settings.
            WeaverApplication.settingInfo = (SettingInfo) NBSGsonInstrumentation.fromJson(gson,
                    NBSJSONObjectInstrumentation.toString(result), SettingInfo.class);
            ((MainActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PictureUrlUtil.saveSettingAndDownPic(context);
                }
            });
        }
    }

    /**
     * 从Item子菜单里面获取数据
     * param: [serverAddress, jsonArray, index]
     */
    private static HashMap<String, String> getMenuChildDataHashMap(String serverAddress, JSONArray jsonArray, int index) throws JSONException {
        // "agentid" and "corpid" are added only when btn_func is "1". Callers must not expect them
        // for other button types.
        HashMap<String, String> pageMap = new HashMap<>();
        JSONObject menuPage = jsonArray.getJSONObject(index);
        pageMap.put("btn_id", ActivityUtil.getDataFromJson(menuPage, "btn_id"));
        pageMap.put("btn_name", ActivityUtil.getDataFromJson(menuPage, "btn_name"));
        // The icon path is resolved against serverAddress before it is stored.
        pageMap.put("icon_default", FuncUtil.initShowIconUrl(ActivityUtil.getDataFromJson(menuPage, "icon_default"), serverAddress));
        String btn_func = ActivityUtil.getDataFromJson(menuPage, "btn_func");
        pageMap.put("btn_func", btn_func);
            /*
            当btn_func=1时取出agentid和corpid
             */
        if ("1".equals(btn_func)) {
            JSONObject agentInfoData = ActivityUtil.getJSONFromJson(menuPage, "agent");
            pageMap.put("agentid", ActivityUtil.getDataFromJson(agentInfoData, "agentid"));
            pageMap.put("corpid", ActivityUtil.getDataFromJson(agentInfoData, "corpid"));
        }
        pageMap.put("btn_func_set1", ActivityUtil.getDataFromJson(menuPage, "btn_func_set1"));
        pageMap.put("btn_func_set2", ActivityUtil.getDataFromJson(menuPage, "btn_func_set2"));
        return pageMap;
    }

    /**
     * 获取当前应用的版本号
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns an empty string when the package info lookup fails, so client_version may be
        // sent empty.
        return "";
    }

    /**
     * 拼接登录接口, 拨号登录
     */
    public static JSONObject LoginFromPhone(Context context, String registUrl, String phoneNum, String code) throws Exception {
        HashMap<String, Object> loginParams = new HashMap<>();
        loginParams.put("mobile", phoneNum);
        loginParams.put("sms_code", code);
        loginParams.put("login_type", "1");
        loginParams.put("client_type", "3");
        loginParams.put("client_version", getVersionName(context));
        loginParams.put("device_id", getDeviceId(context));
        String language = SPUtil.getInstance(context).getCurrentLanguageTag();
        // A stored language tag takes precedence over the system language. The same value is sent
        // under both lang_type and langType.
        if (!TextUtils.isEmpty(language)) {
            loginParams.put("lang_type", language);
            loginParams.put("langType", language);
        } else {
            loginParams.put("lang_type", getLanguage(context));
            loginParams.put("langType", getLanguage(context));
        }
        // osVersion is the API level as text, e.g. "33", not the release name.
        loginParams.put("osVersion", Build.VERSION.SDK_INT + "");
        loginParams.put("clientModel", Build.MODEL + "");
        loginParams.put("client_model", Build.MODEL + "");

        JSONObject result = OkHttpHelper.getInstance(context).postJsonAndGetJson(registUrl, loginParams);
        return result;
    }

    /**
     * 重置密码接口
     *
     * @param context
     * @param url         重置密码接口
     * @param newPassword 新密码
     * @param phoneNum    电话号码
     * @param code        验证码
     */
    public static JSONObject resetPasswordFromPhone(Context context, String url, String newPassword, String phoneNum, String code) throws Exception {
        HashMap<String, Object> loginParams = new HashMap<>();
        loginParams.put("mobile", phoneNum);
        loginParams.put("sms_code", code);
        loginParams.put("password", newPassword);

        JSONObject result = OkHttpHelper.getInstance(context).postJsonAndGetJson(url, loginParams);
        return result;
    }

    public static void openPersonCard(final Activity activity, final String server, String baseUserId, String tenantId) {
        SharedPreferences sharedPreferences = RongContext.getInstance().sharedPreferences;
        String RYUDID = sharedPreferences.getString("ryudid", "");
        Intent intent = new Intent(activity, PersonCardActivity.class);
        // Strips the "|" + ryudid suffix that targetIds carry. With ryudid "xyz", "abc|xyz"
        // becomes "abc". replace removes every occurrence, not only a trailing one.
        if (StringUtils.isNotEmpty(baseUserId) && baseUserId.contains("|" + RYUDID)) {
            intent.putExtra("baseUserId", baseUserId.replace("|" + RYUDID, ""));
        } else {
            intent.putExtra("baseUserId", baseUserId);
        }
        intent.putExtra("server", server);
        intent.putExtra("tenantId", tenantId);
        activity.startActivity(intent);
    }

    public static void openPersonCardWithCallBack(final Activity activity, final String server, String baseUserId, String tenantId, int requestCode) {
        SharedPreferences sharedPreferences = RongContext.getInstance().sharedPreferences;
        String RYUDID = sharedPreferences.getString("ryudid", "");
        Intent intent = new Intent(activity, PersonCardActivity.class);
        if (StringUtils.isNotEmpty(baseUserId) && baseUserId.contains("|" + RYUDID)) {
            intent.putExtra("baseUserId", baseUserId.replace("|" + RYUDID, ""));
        } else {
            intent.putExtra("baseUserId", baseUserId);
        }
        intent.putExtra("server", server);
        intent.putExtra("tenantId", tenantId);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openPersonCard(final Activity activity, final String server, final PersonNode personNode) {
        // Ids starting with "a_" are resolved through the agent link endpoint and open a web page.
        // All other ids open PersonCardActivity directly.
        if (StringUtils.isNotEmpty(personNode.id) && personNode.id.startsWith("a_")) {
            EMobileTask.doAsync(activity, null, LanguageUtil.getText(activity, "opening"), new Callable<JSONObject>() {
                @Override
                public JSONObject call() throws Exception {
                    String userType2UrlData = MessageUtils.getUserType2UrlData(activity, personNode.id);
                    if (StringUtils.isNotEmpty(userType2UrlData)) {
                        JSONObject jsonObject = new JSONObject(userType2UrlData);
                        String currentServiceUrl = RongContext.getInstance().getCurrentServiceUrl();
                        String url = currentServiceUrl + "/api/agent/client/link/msg";

                        Map<String, Object> params = new HashMap<>();
                        params.put("em_client_type", "3");
                        String corpid = MessageUtils.getDataFromJson(jsonObject, "tenant_corpid");
                        String agentid = MessageUtils.getDataFromJson(jsonObject, "agentid");
                        params.put("corpid", corpid);
                        params.put("agentid", agentid);
                        params.put("linkurl", MessageUtils.getDataFromJson(jsonObject, "dialog_url"));
                        params.put("is_dialog", "1");
                        JSONObject result = OkHttpHelper.getInstance(activity).postJsonAndGetJson(url, params);
                        result.put("corpid", corpid);
                        result.put("agentid", agentid);
                        return result;
                    }
                    // Returning null when no agent data exists makes the callback do nothing.
                    return null;
                }
            }, new Callback<JSONObject>() {
                @Override
                public void onCallback(JSONObject data) {
                    if (data != null) {
                        String errcode = ActivityUtil.getDataFromJson(data, "errcode");
                        if ("0".equals(errcode)) {
                            String RYUDID = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
                            Intent intent = new Intent(activity, WebViewActivity.class);
                            // The targetId is rebuilt in the "id|ryudid" form that openPersonCard
                            // strips.
                            intent.putExtra("conversation_click_targetId", personNode.id + "|" + RYUDID);
                            intent.putExtra("corpid", ActivityUtil.getDataFromJson(data, "corpid"));
                            intent.putExtra("agentid", ActivityUtil.getDataFromJson(data, "agentid"));
                            intent.putExtra("title", personNode.baseUserName);
                            intent.putExtra("url", ActivityUtil.getDataFromJson(data, "tourl"));
                            if (data.has("toheaders")) {
                                try {
                                    JSONArray toheaders = ActivityUtil.getJSONArrDataFromJson(data, "toheaders");
                                    if (toheaders != null && toheaders.length() > 0) {
                                        intent.putExtra("toheaders", NBSJSONArrayInstrumentation.toString(toheaders));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // The page is opened only while the app is in the foreground.
                            // Otherwise the result is discarded.
                            if (PushManager.getInstance().isRunningInFront) {
                                activity.startActivity(intent);
                            }
                        } else {
                            // The server error text is shown together with its code, e.g.
                            // "denied:40001".
                            String msg = ActivityUtil.getDataFromJson(data, "errmsg") + ":" + errcode;
                            ExceptionWorkAndToast.ExceptionToast(activity, new ServerMessageException(msg));
                        }
                    }
                }
            }, new Callback<Exception>() {
                @Override
                public void onCallback(Exception data) {
                    ExceptionWorkAndToast.ExceptionToast(activity, data);
                }
            }, false, true);
        } else {
            try {
                Intent intent = new Intent(activity, PersonCardActivity.class);
                intent.putExtra("personNode", personNode);
                intent.putExtra("baseUserId", personNode.id);
                intent.putExtra("server", server);
                intent.putExtra("tenantId", personNode.tenantId);
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface OnRequestPermissionsResultCallback {
        public void onRequestPermissionsResult();
    }

    public interface OnRequestPermissionCallback {
        public void onRequestPermission();
    }

    /**
     * The callback runs immediately only when the permission is already granted. Otherwise the
     * outcome arrives through the activity's onRequestPermissionsResult, which should forward to
     * requestPermissionsResult.
     */
    public static void requestPermission(Activity activity,String permission,int requestCode,OnRequestPermissionCallback onMyRequestPermissionCallback) {
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        } else {
            onMyRequestPermissionCallback.onRequestPermission();
        }
    }

    /**
     * Only results for the matching request code are handled. Only the first grant result is read,
     * since requestPermission asks for a single permission.
     */
    public static void requestPermissionsResult(String permission,Context context,int currentRequestCode,int requestCode, int[] grantResults, OnRequestPermissionsResultCallback onRequestPermissionsResultCallback) {
        if (currentRequestCode == requestCode) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onRequestPermissionsResultCallback.onRequestPermissionsResult();
            } else {
                // On denial a tip is shown and the callback is not invoked.
                Toast.makeText(context, checkPermissionTip(context, permission), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
