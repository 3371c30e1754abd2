/*
 * Stand-in for the AppGallery Connect SDK (agconnect-core): reads the app's settings from the
 * "agconnect-services.json" asset, as the SDK does, so the push set-up can run on this host.
 */
package com.huawei.agconnect.config;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class AGConnectServicesConfig {

    private final JSONObject config;

    private AGConnectServicesConfig(JSONObject config) {
        this.config = config;
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        JSONObject json = new JSONObject();
        try {
            InputStream in = context.getAssets().open("agconnect-services.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            json = new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            // No settings file: every value reads as null.
        }
        return new AGConnectServicesConfig(json);
    }

    /**
     * The value at a path of the settings such as "client/app_id"; null when absent.
     */
    public String getString(String path) {
        Object node = config;
        for (String part : path.split("/")) {
            if (!(node instanceof JSONObject) || !((JSONObject) node).has(part)) {
                return null;
            }
            node = ((JSONObject) node).opt(part);
        }
        return node == null ? null : String.valueOf(node);
    }
}
