/*
 * Turns push broadcasts into calls on the delegate held by the JpushDelegate singleton, which must
 * be set with setiJpushDelegate before broadcasts arrive. A registration broadcast passes the new
 * ID to putRegId. A custom message is logged, reduced to a JSON summary and handed to
 * pushMessageAppKilled. Any other action is ignored.
 */
package com.obsalor.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Log.d("ValteNor", "JPushReceiver onReceive regId ==> " + regId);
            JpushDelegate.getSingleton().getiJpushDelegate().putRegId(regId);
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) { //自定义消息，服务器推送

            String msg = bundle.getString("cn.jpush.android.MESSAGE");
            String extras = bundle.getString("cn.jpush.android.EXTRA");

            // The raw extras string is logged before parsing, so showErrorLog receives it even
            // when parsing then fails.
            JpushDelegate.getSingleton().getiJpushDelegate().showErrorLog(extras);
            try {
                JSONObject json = new JSONObject(extras);
                String push_link = json.optString("push_link");

                // Only targetId, targetType and push_link are kept. For extras
                // {"targetId":"7","targetType":"2","x":"y"}, the summary is
                // {"targetId":"7","targetType":"2"}, and missing keys become empty strings.
                JSONObject s = new JSONObject();
                s.put("targetId", json.optString("targetId"));
                s.put("targetType", json.optString("targetType"));
                // push_link arrives as a string holding JSON and is nested as an object. If it is
                // not valid JSON, the JSONException skips pushMessageAppKilled.
                if (!TextUtils.isEmpty(push_link)) {
                    s.put("push_link", new JSONObject(push_link));
                }
                JpushDelegate.getSingleton().getiJpushDelegate().pushMessageAppKilled(context, msg, s.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
