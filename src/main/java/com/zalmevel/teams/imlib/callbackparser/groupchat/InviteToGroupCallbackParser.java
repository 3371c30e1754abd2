/*
 * Splits the reply to a group invitation into users whose invite succeeded and users whose invite
 * failed. Both lists, plus the group id when present, go to a ResultCallback as one
 * GroupMemberOperationResult. Only error code 0 leads to onSuccess; other codes go to onError, and
 * a callback of another type is only logged.
 */
package com.zalmevel.teams.imlib.callbackparser.groupchat;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.result.GroupMemberOperationResult;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.module.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明： 邀请用户加入群组消息是否发送成功回调解析类
 */
public class InviteToGroupCallbackParser extends CallbackParser {

	@Override
	public void parse(JSONObject jsonObject) throws JSONException,
			RemoteException {
		super.parse(jsonObject);
		if (callback instanceof ResultCallback<?>) {
			ResultCallback<GroupMemberOperationResult> callback = (ResultCallback<GroupMemberOperationResult>) this.callback;
			if (errorMsg.getErrorCode() == 0) {
				ArrayList<User> successUsers = new ArrayList<User>();
				ArrayList<User> failedUsers = new ArrayList<User>();
				if (jsonObject.has("results")) {
					JSONArray jsonArray = jsonObject.getJSONArray("results");
					// Each entry holds a "user" object and an optional "ret" object. For example
					// {"ret":{"ret":0}} puts the user in successUsers, while a missing ret, a ret
					// without its inner key, or {"ret":{"ret":3}} puts the user in failedUsers.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj = jsonArray.getJSONObject(i);
						User user = GsonUtil.getObject(obj.getJSONObject("user")
								.toString(), User.class);
						if (obj.has("ret")
								&& obj.getJSONObject("ret").has("ret")
								&& obj.getJSONObject("ret").getInt("ret") == 0) {
							successUsers.add(user);
						} else {
							failedUsers.add(user);
						}
					}
				}

				GroupMemberOperationResult result = new GroupMemberOperationResult();
				// group_id is optional here; without it the result's group id is simply not set.
				if (jsonObject.has("group_id")) {
					result.setGroupId(jsonObject.getString("group_id"));
				}
				result.setSuccessUsers(successUsers);
				result.setFailedUsers(failedUsers);
				callback.onSuccess(result);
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
