/*
 * Receives push events from the HMS push kit. A new token is saved, handed to PushManager and
 * flagged for upload, while incoming messages are only logged.
 */
package weaver.fw.com.view;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.PushManager;
import com.zalmevel.platform.util.StringUtils;

import weaver.fw.com.WeaverApplication;

public class HwPushService extends HmsMessageService {

    private static final String TAG = "HwPush";

    public HwPushService() {
    }

    @Override
    public void onTokenError(Exception e) {
        LogUtils.showErrorLog(TAG, "receive token error:" + e);
        super.onTokenError(e);
    }

    @Override
    public void onNewToken(String token) {
        // Any exception in these steps is printed and not rethrown.
        try {
            super.onNewToken(token);
            LogUtils.showErrorLog(TAG, "receive token");
            // Only a non-empty token is written to pushSharePreferences. PushManager still
            // receives the token when it is empty, and isUploadToken is set to true either way.
            if (StringUtils.isNotEmpty(token)) {
                SharedPreferences preferences = WeaverApplication.application.getSharedPreferences("pushSharePreferences", Context.MODE_PRIVATE);
                preferences.edit().putString("huawei_push_token", token).apply();
            }
            PushManager.getInstance().huaWeiToken = token;
            // commit writes this flag synchronously, unlike the apply above, which writes in the
            // background.
            WeaverApplication.mPref.edit().putBoolean("isUploadToken", true).commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onMessageSent(String msgId) {
    }

    @Override
    public void onSendError(String msgId, Exception exception) {

    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        // Both the data payload and the notification body are only logged; neither one triggers
        // any other action.
        if (message.getData().length() > 0) {
            LogUtils.showErrorLog(TAG, "Message data payload: " + message.getData());

        }

        if (message.getNotification() != null) {
            LogUtils.showErrorLog(TAG, "Message Notification Body: " + message.getNotification().getBody());
        }
    }
}
