/*
 * Reacts to a logout response: only when the error code is 0 and a connection status listener is
 * set is that listener told that the status changed to LOGOUT; otherwise nothing happens.
 */
package com.zalmevel.teams.imlib.callbackparser.login;

import android.os.RemoteException;

import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.constant.ConnectionStatus;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.module.ErrorMsg;

import org.json.JSONObject;

public class LogoutCallbackParser extends CallbackParser {

	@Override
	public void parse(JSONObject object) {
		WLog.d(TAG, "ipc log out callback...");
		ErrorMsg errorMsg = getResultMsg(object);
		if (errorMsg.getErrorCode() == 0) {
			if (getConnectionStatusListener() != null) {
				try {
					getConnectionStatusListener().onChanged(ConnectionStatus.LOGOUT.getValue());
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
