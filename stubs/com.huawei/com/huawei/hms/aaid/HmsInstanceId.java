/*
 * Stand-in for HMS Core push (hms push / aaid): this host has no HMS Core, so no push token is
 * ever issued; getToken answers an empty token and the app runs without Huawei push.
 */
package com.huawei.hms.aaid;

import android.content.Context;

public class HmsInstanceId {

    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) throws Exception {
        return "";
    }
}
