/*
 * Turns a user-info sync response into a list of UserDetail for a ResultCallback. Code 0 gives
 * onSuccess with "datas" deserialized, or with an empty list when there is no "datas". A JSON
 * failure while reading "datas" is caught and reported through onError. A nonzero code reaches
 * onError after the try block.
 */
package com.zalmevel.teams.imlib.callbackparser.userinfo;

import android.os.RemoteException;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.module.UserDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncUserInfoParser extends CallbackParser {

	public SyncUserInfoParser() {
		super();
	}

	@Override
	public void parse(JSONObject response) throws JSONException,
			RemoteException {
		super.parse(response);
		// When callback is null or not a ResultCallback, the error is logged and no callback
		// method runs.
		if (!(callback instanceof ResultCallback)) {
			WLog.e("callback 提取错误: "
					+ (callback == null ? "callback is null" : callback
							.toString()));
			return;
		}
		@SuppressWarnings("unchecked")
		ResultCallback<List<UserDetail>> realCallback = (ResultCallback<List<UserDetail>>) callback;

		// Unlike the sibling parsers, a JSONException from reading "datas" is caught here and
		// reported as onError(null) instead of being thrown to the caller.
		try {
			if (errorMsg.getErrorCode() == 0 && response.has("datas")) {
				JSONArray users = response.getJSONArray("datas");
				List<UserDetail> userDetails = GsonUtil.getObjects(
						NBSJSONArrayInstrumentation.toString(users),
						UserDetail.class);
				realCallback.onSuccess(userDetails);
			} else if (errorMsg.getErrorCode() == 0) {
				realCallback.onSuccess(new ArrayList<UserDetail>());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			realCallback.onError(null);
		}
		// "datas" is parsed only when the code is zero (no "datas" gives an empty list), so a
		// nonzero code calls onError and never onSuccess.
		if (errorMsg.getErrorCode() != 0) {
			realCallback.onError(errorMsg);
		}
	}

}
