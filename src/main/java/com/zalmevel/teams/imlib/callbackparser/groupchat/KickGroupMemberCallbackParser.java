/*
 * Turns the reply to kicking members from a group into a GroupMemberOperationResult of removed and
 * unremoved users for a ResultCallback. Only error code 0 reaches onSuccess; other codes go to
 * onError, and a callback of another type is only logged.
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
 * 说明： 从群组中踢出成员消息是否发送成功回调解析类
 */
public class KickGroupMemberCallbackParser extends CallbackParser {

	@Override
	public void parse(JSONObject jsonObject) throws JSONException,
			RemoteException {
		super.parse(jsonObject);
		if (callback instanceof ResultCallback<?>) {
			ResultCallback<GroupMemberOperationResult> callback = (ResultCallback<GroupMemberOperationResult>) this.callback;
			if (errorMsg.getErrorCode() == 0) {
				ArrayList<User> successUsers = new ArrayList<User>();
				ArrayList<User> failedUsers = new ArrayList<User>();
				// Users are sorted only when both "users" and "group_id" exist. Each entry counts
				// as removed only when its nested ret.ret equals 0; for example {"ret":{"ret":1}}
				// or a missing ret lands the user in failedUsers.
				if (jsonObject.has("users") && jsonObject.has("group_id")) {
					JSONArray jsonArray = jsonObject.getJSONArray("users");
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
				// Unlike the guard above, group_id is read without a check, so getString throws
				// JSONException when it is absent and parse passes that exception to its caller.
				result.setGroupId(jsonObject.getString("group_id"));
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
