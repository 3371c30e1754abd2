package com.zalmevel.teams.domain;

import com.zalmevel.teams.imlib.module.User;
import java.util.List;

/**
 * Online state of an account: the devices it is logged in on.
 */
public class UiUserStatus {
    public User user;
    public List<UiDeviceInfo> deviceInfoList;

    public UiUserStatus() {
    }

    public UiUserStatus(User user, List<UiDeviceInfo> deviceInfoList) {
        this.user = user;
        this.deviceInfoList = deviceInfoList;
    }

    public User getUser() {
        return user;
    }

    public List<UiDeviceInfo> getDeviceInfoList() {
        return deviceInfoList;
    }

}
