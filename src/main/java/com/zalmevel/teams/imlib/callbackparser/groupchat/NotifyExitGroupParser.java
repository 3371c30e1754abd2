/*
 * Handles a pushed notice that a member left a group: it needs both "group_id" and "user", decodes
 * the user, and only when that decode yields an object does it call the listener's
 * onPeopleExitGroup with a Group holding just the id.
 */
package com.zalmevel.teams.imlib.callbackparser.groupchat;

import android.os.RemoteException;

import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.module.Group;
import com.zalmevel.teams.imlib.module.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：	有人员退出群组时接收到的回调消息Json实体类
 */
public class NotifyExitGroupParser extends CallbackParser {
	@Override
	public void parse(JSONObject jsonObject) throws JSONException,
			RemoteException {
		super.parse(jsonObject);

		if (
                jsonObject.has("group_id") &&
                jsonObject.has("user")
                ) {
			User exiter = com.zalmevel.teams.common.GsonUtil.getObject(
                    jsonObject.getJSONObject("user").toString(), User.class);

			if (exiter != null) {
				Group group = new Group();
				group.setGroup_id(jsonObject.getString("group_id"));
				getReceiveMessageListener().onPeopleExitGroup(group, exiter);
			}
		}
	}
}
