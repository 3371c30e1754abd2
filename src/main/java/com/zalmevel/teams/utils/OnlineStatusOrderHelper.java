/*
 * Ranks online statuses and device types for sorting, and picks a status icon drawable for a
 * device. The methods are independent static lookups with no shared state.
 */
package com.zalmevel.teams.utils;

import com.zalmevel.teams.domain.UiDeviceInfo;
import com.zalmevel.teams.imlib.R;

public class OnlineStatusOrderHelper {

    /**
     * Lower result sorts first: status 1 ranks 1, then 3 ranks before 2, 4 through 8 keep their
     * own value, 0 ranks 9 and any other code ranks 10. For example, 3→2 and 0→9.
     */
    public static int getOnlineStatusOrder(int status) {
        int result;

        switch (status) {
            case 1:
                result = 1;
                break;
            case 3:
                result = 2;
                break;
            case 2:
                result = 3;
                break;
            case 4:
                result = 4;
                break;
            case 5:
                result = 5;
                break;
            case 6:
                result = 6;
                break;
            case 7:
                result = 7;
                break;
            case 8:
                result = 8;
                break;
            case 0:
                result = 9;
                break;
            default:
                result = 10;
        }
        return result;
    }

    /**
     * Device types fall into tiers: 0, 5, 7, 9 →1; 1, 2, 3 →2; 6, 8 →3; 4 →4; anything else →5.
     * Types in one tier get equal ranks, so their relative order is left to the sort.
     */
    public static int getDeviceOrder(int deviceType) {
        int result;

        switch (deviceType) {
            case 0:
            case 5:
            case 7:
            case 9:
                result = 1;
                break;
            case 1:
            case 2:
            case 3:
                result = 2;
                break;
            case 6:
            case 8:
                result = 3;
                break;
            case 4:
                result = 4;
                break;
            default:
                result = 5;
        }
        return result;
    }

    // Login status: 1 online, 2 leave, 8 push, 0 offline.
    public static int getOnlineInfoIcon(UiDeviceInfo device) {

        // A null device skips every check and gets the offline icon.
        if (device != null) {
            // When online, device types other than 5, 1, 2, 6, 7 and 0 match no check and fall
            // through to the final offline return.
            if (device.getLoginStatus() == 1) {
                if (device.getDeviceType() == 5) {
                    return R.drawable.et_online_status_online_pc;
                }
                if (device.getDeviceType() == 1) {
                    return R.drawable.et_online_status_online_android;
                }
                if (device.getDeviceType() == 2) {
                    return R.drawable.et_online_status_online_ios;
                }
                if (device.getDeviceType() == 6) {
                    return R.drawable.et_online_status_online_mobile_web;
                }
                if (device.getDeviceType() == 7) {
                    return R.drawable.et_online_status_online_mac;
                }
                if (device.getDeviceType() == 0) {
                    return R.drawable.et_online_status_online_win;
                }
            } else if (device.getLoginStatus() == 2) {
                return R.drawable.et_online_status_leave;
            } else if (device.getLoginStatus() == 8) {
                return R.drawable.et_online_status_push;
            } else if (device.getLoginStatus() == 0) {
                return R.drawable.et_online_status_offline;
            }
        }

        // Reached for a null device, an unlisted login status, or an online status on an unlisted
        // device type.
        return R.drawable.et_online_status_offline;
    }


}
