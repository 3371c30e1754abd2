/*
 * Builds a push registration request for this device. getClientType picks a client type code from
 * the app config and the phone checks, and getToken finds the matching push token. getQuery packs
 * these into JSON with the package name, language, a fixed version and the device ID. The
 * constructor stores the context before building the query element, since getQuery needs it.
 * getToken also writes fresh tokens to, or reads fallbacks from, the "pushSharePreferences" store.
 */
package com.zalmevel.platform.xmpp.iq;

import android.content.Context;
import android.content.SharedPreferences;

import com.obsalor.sdk.JpushDelegate;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.PushManager;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.push.HwPushHelper;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.WeaverUtil;

public class PushRegisterIQ extends BaseIQ {

    private String xmlString;
    private Context context;

    public PushRegisterIQ(Context context) {

        // Needed by getQuery, which the constructor calls below, for the package name, the token
        // lookup, the language and the device ID.
        this.context = context;

        setPacketID(ActivityUtil.getUid());

        xmlString = "<query xmlns=\"" + getXmlns() + "\">";
        xmlString += getQuery();
        xmlString += "</query>";
        toXML();
    }

    @Override
    public String getXmlns() {
        return "http://vendor.example/pushRegister";
    }

    @Override
    public CharSequence getChildElementXML() {
        return xmlString;
    }

    @Override
    public String getQuery() {
        Object object = new JSONObject();
        try {

            // The type is computed first because getToken chooses its token source from it.
            String clientType = getClientType();

            String token = getToken(context, clientType);

            ((JSONObject) object).putOpt("packageName", context.getPackageName());

            ((JSONObject) object).putOpt("type", clientType);//类型
            ((JSONObject) object).putOpt("token", token);
            LogUtils.showErrorLog("HwPush", "start PushRegisterIQ token = " + token);

            ((JSONObject) object).putOpt("language", ActivityUtil.getLanguage(context));

            ((JSONObject) object).putOpt("mobileVersion", "7");//版本
            ((JSONObject) object).putOpt("deviceid", WeaverUtil.getDeviceId(context));

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!(object instanceof JSONObject)) {
            return ((JSONObject) object).toString();
        } else {
            return NBSJSONObjectInstrumentation.toString((JSONObject) object);
        }
    }

    /**
     * The forced flag in WeaverApplication.config wins over the phone checks. Without it, an
     * isXiaoMiPhone match gives "203", then an isHuaWeiPhone match gives "204", and every other
     * case falls back to "202". A null config skips the flag and uses the phone checks.
     */
    public String getClientType() {
        String clientType;
        if(WeaverApplication.config != null && WeaverApplication.config.is_app_force_Jpush){
            clientType =  "202";
        } else {
            if (ActivityUtil.isXiaoMiPhone()) {
                clientType = "203";
            } else if (ActivityUtil.isHuaWeiPhone()) {
                clientType = "204";
            }else {
                clientType =  "202";
            }
        }
        return clientType;
    }

    /**
     * Each type has its own token source. The returned token is "" when nothing is found or when
     * an exception escapes a branch before assignment. For "203" the order is PushManager's
     * xiaoMiRegist, then MiPushClient.getRegId, then the cached "xiaomi_push_token". A token found
     * live is cached with commit, which writes synchronously.
     */
    public String getToken(Context context, String clientType) {
        String token = "";
        try {

            if ("203".equals(clientType)) {
                token = PushManager.getInstance().xiaoMiRegist;
                if (StringUtils.isEmpty(token)) {
                    token = MiPushClient.getRegId(context);
                }
                if (StringUtils.isEmpty(token)) {
                    SharedPreferences preferences = context.getSharedPreferences("pushSharePreferences", Context.MODE_PRIVATE);
                    token = preferences.getString("xiaomi_push_token", "");
                } else {
                    SharedPreferences preferences = context.getSharedPreferences("pushSharePreferences", Context.MODE_PRIVATE);
                    preferences.edit().putString("xiaomi_push_token", token).commit();
                }
            } else if ("204".equals(clientType)) {
                token = PushManager.getInstance().huaWeiToken;
                try{
                    boolean isUploadToken = WeaverApplication.mPref.getBoolean("isUploadToken", false);
                    LogUtils.d("Alex", "PushRegisterIQ getToken isUploadToken ==> " + isUploadToken);
                    // The cached "huawei_push_token" replaces the in-memory token not only when
                    // that token is empty but also whenever the "isUploadToken" flag is false.
                    // HwPushHelper.getToken is then called, and any value it returns is not read
                    // here.
                    if(StringUtils.isEmpty(token) || !isUploadToken) {
                        SharedPreferences preferences = context.getSharedPreferences("pushSharePreferences", Context.MODE_PRIVATE);
                        token = preferences.getString("huawei_push_token", "");
                        HwPushHelper.getToken(context);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
                LogUtils.showErrorLog("HwPush", "token = "+token);
            } else {

                // Any type other than "203" and "204" lands here. A non-empty registration ID is
                // cached under "JPushRegistrationID", and an empty one is replaced by the cached
                // value.
                token = JpushDelegate.getSingleton().getRegistrationID(context);

                try{
                    if(StringUtils.isEmpty(token)){
                        SharedPreferences preferences = context.getSharedPreferences("pushSharePreferences", Context.MODE_PRIVATE);
                        token = preferences.getString("JPushRegistrationID", "");
                        LogUtils.d("Alex", "PushRegisterIQ getToken jPushRegistrationID ==> " + token);
                    }else{
                        SharedPreferences preferences = context.getSharedPreferences("pushSharePreferences", Context.MODE_PRIVATE);
                        preferences.edit().putString("JPushRegistrationID", token).commit();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                LogUtils.d("Alex", "PushRegisterIQ getToken result ==> " + token);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return token;
    }
}
