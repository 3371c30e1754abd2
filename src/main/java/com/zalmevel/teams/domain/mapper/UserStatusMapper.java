package com.zalmevel.teams.domain.mapper;

import com.zalmevel.teams.domain.UiDeviceInfo;
import com.zalmevel.teams.domain.UiUserStatus;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.imlib.module.UserStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups the engine's per-device online states by account.
 */
public class UserStatusMapper {

    public List<UiUserStatus> transformUserStatus(List<UserStatus> list) {
        Map<User, List<UiDeviceInfo>> devices = new LinkedHashMap<>();
        if (list != null) {
            for (UserStatus status : list) {
                if (status.getUser() == null) {
                    continue;
                }
                List<UiDeviceInfo> infos = devices.get(status.getUser());
                if (infos == null) {
                    infos = new ArrayList<>();
                    devices.put(status.getUser(), infos);
                }
                UiDeviceInfo info = new UiDeviceInfo();
                info.setDeviceType(status.getDev_type());
                info.setLoginStatus(status.getStatus());
                infos.add(info);
            }
        }
        List<UiUserStatus> result = new ArrayList<>();
        for (Map.Entry<User, List<UiDeviceInfo>> entry : devices.entrySet()) {
            Collections.sort(entry.getValue());
            result.add(new UiUserStatus(entry.getKey(), entry.getValue()));
        }
        return result;
    }
}
