package com.zalmevel.teams.domain;

import com.zalmevel.teams.imlib.callback.result.BeForceLogoutObject;

/**
 * The other device of a forced logout: model, login time and IP.
 */
public class BeForceLogoutInfo {
    public String model;
    public long loginTime;
    public String ip;

    public BeForceLogoutInfo() {
    }

    public static BeForceLogoutInfo transformBeForceLogoutObject(BeForceLogoutObject object) {
        BeForceLogoutInfo info = new BeForceLogoutInfo();
        if (object.deviceInfo != null) {
            info.model = object.deviceInfo.vdName;
        }
        // The engine reports seconds; the UI formats milliseconds.
        info.loginTime = object.login_time * 1000;
        long ip = object.ip;
        info.ip = ((ip >> 24) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 8) & 0xff) + "." + (ip & 0xff);
        return info;
    }

}
