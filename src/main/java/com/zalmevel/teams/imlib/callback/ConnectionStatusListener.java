package com.zalmevel.teams.imlib.callback;

import com.zalmevel.teams.constant.ConnectionStatus;
import com.zalmevel.teams.domain.BeForceLogoutInfo;

/**
 * Connection state of the IM client as the UI sees it.
 */
public interface ConnectionStatusListener {

    void onChanged(ConnectionStatus status);

    void onKicked(BeForceLogoutInfo info);

    void onBeKickOutTeam();
}
