package com.zalmevel.teams.imlib;

import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.result.BeForceLogoutObject;

/**
 * Stands in while no client has set its connection listener on the service: state changes that
 * arrive before the client binds are logged and dropped.
 */
public class FakeConnectStatusListener extends IConnectionStatusListener.Stub {

    private static final String TAG = FakeConnectStatusListener.class.getSimpleName();

    @Override
    public void onChanged(int status) {
        WLog.d(TAG, "no connection listener set, dropped status " + status);
    }

    @Override
    public void onKicked(BeForceLogoutObject forceLoginInfo) {
        WLog.d(TAG, "no connection listener set, dropped kick");
    }

    @Override
    public void onBeKickOutTeam() {
        WLog.d(TAG, "no connection listener set, dropped team kick");
    }
}
