package weaver.fw.com.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import com.calvivik.view.task.Callback;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.LogUtils;
import io.rong.imlib.model.Conversation;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;
import weaver.fw.com.WeaverApplication;

// Static helpers for building an authentication link, sending image messages,
// showing dialogs and checking versions, together with the callback types they use.
public class WeaverUtil {

    /**
     * Posts the stored sysid and the full link to the auth endpoint and returns the "tourl" field
     * of the reply. Returns an empty string when the request, the logging or reading "tourl"
     * throws, so callers must treat "" as failure. Only exceptions raised before the request
     * propagate.
     */
    public static String getAuthUrl(final Context ctx, final String url) throws Exception{
        String authUrl = WeaverApplication.application.getServerAddressNoEmp() + "/emp/api/integrate/client/auth/link";
        // The sysid is stored per server and user. If none is stored, an empty sysid is sent.
        final String key = ActivityUtil.getServerAndUserString() + "_sysid";
        String sysId = WeaverApplication.mPref.getString(key, "");
        String toUrl = "";
        Map<String,Object> jsonMap = new HashMap<>();
        jsonMap.put( "sysid", sysId );
        // url is appended directly to the configured server address, so it must be the path that
        // follows that address.
        jsonMap.put("linkurl", Constants.application_server_address + url);
        try {
            JSONObject authJson = OkHttpHelper.getInstance(ctx).postJsonAndGetJson(authUrl, jsonMap);
            LogUtils.e("AuthDebug", "WeaverUtil authJson.toString() ==> " + authJson.toString());
            toUrl = (String) ActivityUtil.getDataFromJson(authJson, "tourl");
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.e("AuthDebug", "WeaverUtil getAuthUrl异常 e.toString() ==> " + e.toString());
        }
        return toUrl;
    }

    public static String getBlogScpoeid() {
        return "";
    }

    public static boolean isServierVersionLagerThanFour(String version) {
        return true;

    }

    public static String getUserName(){
        return null;
    }
    public static boolean loginToServer(Context context) {
        return true;
    }
    public static void Login(Context context, Callback<Boolean> onSuccess, Callback<Exception> onFailure) {
    }

    public static void showDialog(Context context, String url, String name){

    }


    public static boolean isAndroidSeven(){
        return false;
    }

    public static boolean isExsitsSchedule(){
        return false;
    }

    public static void openAnSchudual(Context context, String appurl, Intent intent){
    }
    /**
     * Receives the outcome of an image send through either onSuccess or onError.
     */
    public abstract static class sendImageCallback {
        /**
         * 表示消息发送成功。
         */
        public abstract void onSuccess();

        /**
         * 表示消息发送不成功
         */
        public abstract void onError();
    }

    public static boolean sendImageMessage(String conversationId, Conversation.ConversationType conversationType, String picPath, Context context, WeaverUtil.sendImageCallback imageCallback, boolean checkAndroid7) {
        return true;
    }

    public static boolean sendImageMessage(String conversationId, Conversation.ConversationType conversationType, String picPath, Context context, boolean checkAndroid7) {
        return true;
    }


    public static void asyCookies (){

    }

    public static void createGroup (Activity activity){

    }


    /**
     * 申请权限的接口
     */
    public interface OnRequestPermissionCallback {
        void onRequestPermission();
    }


    /**
     * 权限申请结果回调
     */
    public interface OnRequestPermissionsResultCallback {
        void onRequestPermissionsResult();
    }
}
