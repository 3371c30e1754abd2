/*
 * Hands out one lazily created XianSdk, whose user and token methods return fixed empty results
 * without reading their arguments.
 */
package cn.com.brivotia.otpsdk;

import android.content.Context;

import org.json.JSONObject;

public class XianSdk {
    private static volatile XianSdk xianSdk;

    /**
     * Double-checked locking on the volatile field; only the first caller's Context reaches the
     * constructor.
     */
    public static XianSdk getInstance(Context context) {
        if (xianSdk == null) {
            synchronized (XianSdk.class) {
                if (xianSdk == null) {
                    xianSdk = new XianSdk(context);
                }
            }
        }
        return xianSdk;
    }


    public XianSdk(Context app) {
    }

    public JSONObject getUser(String deviceId, String transLogID) {
        return new JSONObject();
    }

    public String createToken(String deviceId, String transLogID) {
        return "";
    }

    public Object createUser(String deviceId, String createUser) {
        return null;
    }
}
