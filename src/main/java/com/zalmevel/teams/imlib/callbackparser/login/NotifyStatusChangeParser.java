/*
 * Forwards a status-change notification to the receive-message listener: the "status" object is
 * serialized back to text, converted with Gson into a Status, and delivered through
 * onStatusChanged.
 */
package com.zalmevel.teams.imlib.callbackparser.login;

import android.os.RemoteException;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.module.Status;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyStatusChangeParser extends CallbackParser {

	@Override
	public void parse(JSONObject json) throws JSONException, RemoteException {
		super.parse(json);
		// getJSONObject throws JSONException when "status" is absent, and that exception
		// propagates out of parse.
		JSONObject itemJson = json.getJSONObject("status");
		String itemJsonStr = !(itemJson instanceof JSONObject) ? itemJson.toString(): NBSJSONObjectInstrumentation.toString(itemJson);
		Status status = GsonUtil.getObject(itemJsonStr, Status.class);
		if (status != null) {
			getReceiveMessageListener().onStatusChanged(status);
		}
	}
}
