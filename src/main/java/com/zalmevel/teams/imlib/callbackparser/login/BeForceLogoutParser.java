/*
 * Handles a forced-logout notification: the whole JSON payload is converted with Gson into a
 * BeForceLogoutObject and handed to the connection status listener's onKicked. Any exception
 * during parsing or delivery is printed and swallowed, so parse never throws to its caller.
 */
package com.zalmevel.teams.imlib.callbackparser.login;

import android.os.RemoteException;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.result.BeForceLogoutObject;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.module.LoginDeviceInfo;

import org.json.JSONObject;

public class BeForceLogoutParser extends CallbackParser {

	@Override
	public void parse(JSONObject json) {
		try {
			String s = !(json instanceof JSONObject) ? json.toString()
					: NBSJSONObjectInstrumentation.toString(json);
			BeForceLogoutObject object = GsonUtil.getObject(s,
					BeForceLogoutObject.class);

			if (json.has("extends")) {
				// The "extends" value is read as a string and parsed on its own, so it must be
				// JSON text describing the device.
				object.deviceInfo = GsonUtil.getObject(json.getString("extends"),LoginDeviceInfo.class);
			}
			WLog.d(TAG, "ipc force log out callback...");
			if (getConnectionStatusListener() != null) {
				try {
					getConnectionStatusListener().onKicked(object);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
