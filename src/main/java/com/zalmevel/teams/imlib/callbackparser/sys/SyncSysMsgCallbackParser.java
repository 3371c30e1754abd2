/*
 * Turns a system-message sync response into a SyncSysMsgResult and delivers it to a
 * ResultCallback. After the base parse, it reads the optional is_sequence flag. For accepted codes
 * it deserializes the "datas" array into Message objects, then parses each one's inner msg string
 * into a Msg. Any other code goes to onError with the parsed error.
 */
package com.zalmevel.teams.imlib.callbackparser.sys;

import android.os.RemoteException;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.result.SyncSysMsgResult;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.module.Message;
import com.zalmevel.teams.imlib.module.Msg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncSysMsgCallbackParser extends CallbackParser {

	public SyncSysMsgCallbackParser() {
		super();
	}

	@Override
	public void parse(JSONObject response) throws JSONException,
			RemoteException {
		// This must run first, because the checks below read callback and errorMsg.
		super.parse(response);
		// When callback is null or not a ResultCallback, the error is logged and neither onSuccess
		// nor onError is called.
		if (!(callback instanceof ResultCallback)) {
			WLog.e("callback 提取错误: "
					+ (callback == null ? "callback is null" : callback
							.toString()));
			return;
		}
		@SuppressWarnings("unchecked")
		ResultCallback<SyncSysMsgResult> realCallback = (ResultCallback<SyncSysMsgResult>) callback;
		// When the key is absent, is_sequence stays false.
		boolean is_sequence = false;
		if (response.has("is_sequence")) {
			is_sequence = response.getBoolean("is_sequence");
		}
		// 10003 and 10005 are still reported as success; only 0 and 10003 carry data
		if (errorMsg.getErrorCode() == 0
				|| errorMsg.getErrorCode() == 10003
				|| errorMsg.getErrorCode() == 10005) {
			// The list starts empty, so code 10005, or a response without "datas", still yields a
			// result whose list is empty rather than null.
			List<Message> msgs = new ArrayList<Message>();
			if ((errorMsg.getErrorCode() == 0 || errorMsg
					.getErrorCode() == 10003)
					&& response.has("datas")) {
				JSONArray datas = response.getJSONArray("datas");
				// The array is turned back into a JSON string so that GsonUtil can bind each
				// element to Message.
				msgs = GsonUtil.getObjects(
						NBSJSONArrayInstrumentation.toString(datas), Message.class);
				// Each Message holds its body as a JSON string. That string is parsed a second
				// time into Msg and attached with setMsgO.
				for (Message msg : msgs) {
					Msg m = GsonUtil.getObject(msg.getMsg(), Msg.class);
					msg.setMsgO(m);
				}
			}
			SyncSysMsgResult result = new SyncSysMsgResult(is_sequence, msgs);
			realCallback.onSuccess(result);
		} else {
			realCallback.onError(errorMsg);
		}
	}

}
