/*
 * Decodes a group-info reply for a ResultCallback expecting a list of groups. Error codes 0, 10003
 * and 10005 all count as success. Other codes go to onError, and a callback of another type is
 * only logged.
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
 * 说明： 请求群组信息回调解析类
 */
public class GetGroupInfoCallbackParser extends CallbackParser {

	@Override
	public void parse(JSONObject jsonObject) throws JSONException,
			RemoteException {
		super.parse(jsonObject);
		if (callback instanceof ResultCallback<?>) {
			ResultCallback<ArrayList<Group>> callback = (ResultCallback<ArrayList<Group>>) this.callback;

			WLog.d(TAG, "---> getGroupInfo -> parse: " + jsonObject.toString());

			if ((errorMsg.getErrorCode() == 0)
					|| errorMsg.getErrorCode() == 10003
					|| errorMsg.getErrorCode() == 10005) {

				// Groups are decoded only for codes 0 and 10003; with 10005, or with no "datas"
				// key, onSuccess receives this empty list, so a 10005 reply that carries datas
				// still yields zero groups.
				ArrayList<Group> groupArrayList = new ArrayList<Group>();
				if (jsonObject.has("datas")
						&& (errorMsg.getErrorCode() == 0 || errorMsg
								.getErrorCode() == 10003)) {
					JSONArray arrayData = jsonObject.getJSONArray("datas");
					groupArrayList = com.zalmevel.teams.common.GsonUtil
							.getObjects(arrayData.toString(), Group.class);
				}
				callback.onSuccess(groupArrayList);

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
