/*
 * Delivers the message reminder configuration to a ResultCallback as a list of DisturbSession
 * entries converted from the "datas" array, or reports the inherited errorMsg.
 */
package com.zalmevel.teams.imlib.callbackparser.remind;

import android.os.RemoteException;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.module.DisturbSession;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMsgRemindCfgCallbackParser extends CallbackParser {

	@Override
	public void parse(JSONObject json) throws JSONException, RemoteException {
		super.parse(json);
		// Only a ResultCallback can receive the list; any other callback type, or a null one, is
		// logged and the response is ignored.
		if (!(callback instanceof ResultCallback)) {
            WLog.e("callback 提取错误: " + (null == callback ? "callback is null"
                    : callback.toString()));
			return;
		}

		WLog.d(TAG, "--------> GET MSG REMIND CFG\n" + (!(json instanceof JSONObject) ? json.toString() : NBSJSONObjectInstrumentation.toString(json)));
		ResultCallback resultCallback = (ResultCallback) callback;
		// Error code 10003 is handled like success when "datas" is present. A code 0 response
		// without "datas" delivers an empty list; a 10003 one without it gets no callback.
		if (errorMsg.getErrorCode() == 0 || errorMsg.getErrorCode() == 10003) {
			if (json.has("datas")) {
				JSONArray jsonArray = json.getJSONArray("datas");

				// The array is turned back into text so that GsonUtil can map each element to a
				// DisturbSession.
				String jsonArrayStr = !(jsonArray instanceof JSONArray) ? jsonArray.toString() : NBSJSONArrayInstrumentation.toString(jsonArray);
				List<DisturbSession> list = GsonUtil.getObjects(jsonArrayStr, DisturbSession.class);
				resultCallback.onSuccess(list);
			} else if (errorMsg.getErrorCode() == 0) {
				resultCallback.onSuccess(new ArrayList<DisturbSession>());
			}
		} else {
			// Any error code other than 0 and 10003 goes to onError with the inherited errorMsg.
			resultCallback.onError(errorMsg);
		}
	}

}
