/*
 * Forwards an update for a session with another team to the receive-message listener. When "data"
 * is present, it is converted with Gson into an OtherTeamOuterSession and passed on synchronously;
 * a payload without "data" produces no call.
 */
package com.zalmevel.teams.imlib.callbackparser.session;

import android.os.RemoteException;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.module.OtherTeamOuterSession;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyOtherTeamOuterSessionUpdate extends CallbackParser {

	@Override
	public void parse(JSONObject json) throws JSONException, RemoteException {
		super.parse(json);
		if(json.has("data")) {
			JSONObject sessionJson = json.getJSONObject("data");
			OtherTeamOuterSession session = GsonUtil.getObject(
					!(sessionJson instanceof JSONObject)
							? sessionJson.toString()
							: NBSJSONObjectInstrumentation.toString(sessionJson),
					OtherTeamOuterSession.class);
			// A RemoteException from the listener propagates out of parse.
			getReceiveMessageListener().onOtherTeamOuterSessionUpdate(session);
		}
	}
}
