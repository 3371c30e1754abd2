/*
 * Converts a corporation-info sync response into a list of CorpInfo for a ResultCallback. After
 * the base parse, a nonzero code goes straight to onError. Code 0 gives onSuccess with the "datas"
 * array deserialized through GsonUtil.
 */
package com.zalmevel.teams.imlib.callbackparser.userinfo;

import android.os.RemoteException;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.module.CorpInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncCorpInfoCallbackParser extends CallbackParser {

	public SyncCorpInfoCallbackParser() {
		super();
	}

	@Override
	public void parse(JSONObject response) throws JSONException,
			RemoteException {
		super.parse(response);
		// When callback is null or not a ResultCallback, the error is logged and the method
		// returns without notifying anyone.
		if (!(callback instanceof ResultCallback)) {
			WLog.e("callback 提取错误: "
					+ (callback == null ? "callback is null" : callback
							.toString()));
			return;
		}
		@SuppressWarnings("unchecked")
		ResultCallback<List<CorpInfo>> realCallback = (ResultCallback<List<CorpInfo>>) callback;
		if (errorMsg.getErrorCode() != 0) {
			realCallback.onError(errorMsg);
			return;
		}
		// With code 0 but no "datas", onSuccess is called with an empty list.
		if (response.has("datas")) {
			// If "datas" is present but not an array, getJSONArray throws JSONException, which
			// escapes through the declared throws clause.
			JSONArray datas = response.getJSONArray("datas");
			List<CorpInfo> users = GsonUtil.getObjects(
					NBSJSONArrayInstrumentation.toString(datas),
					CorpInfo.class);
			realCallback.onSuccess(users);
		} else {
			realCallback.onSuccess(new ArrayList<CorpInfo>());
		}
	}
}
