/*
 * Decodes the reply to an unread group-message count request: on error code 0 the "datas" array
 * becomes a list of Group objects for a ResultCallback, any other code goes to onError, and a
 * callback of another type is only logged.
 */
package com.zalmevel.teams.imlib.callbackparser.groupchat;

import android.os.RemoteException;

import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.module.Group;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明： 请求未读群组消息数消息是否发送成功回调解析类
 */
public class GetNoReadGroupMsgCountCallbackParser extends CallbackParser {

	@Override
	public void parse(JSONObject jsonObject) throws JSONException,
			RemoteException {
		super.parse(jsonObject);
		if (callback instanceof ResultCallback<?>) {
			ResultCallback<ArrayList<Group>> callback = (ResultCallback<ArrayList<Group>>) this.callback;
			if (errorMsg.getErrorCode() == 0) {
				// Stays empty when "datas" is absent, so that reply still reaches onSuccess with a
				// list rather than null.
				ArrayList<Group> groupList = new ArrayList<Group>();
				if (jsonObject.has("datas")) {
					JSONArray jsonArray = jsonObject.getJSONArray("datas");
					groupList = com.zalmevel.teams.common.GsonUtil
							.getObjects(jsonArray.toString(), Group.class);
				}
				callback.onSuccess(groupList);
			} else {
				callback.onError(errorMsg);
			}
		} else {
			WLog.e("callback 提取错误: "
					+ (callback == null ? "callback is null" : callback
							.toString()));
		}
	}

}
