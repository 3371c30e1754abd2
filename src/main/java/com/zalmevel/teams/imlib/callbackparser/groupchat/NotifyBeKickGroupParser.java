/*
 * Handles a pushed notice that members were kicked from a group. When "kickee", "kicker" and
 * "group_id" are all present, it decodes the kicker as one User and the kickee array as a list of
 * Users. It passes them, with a Group carrying only the id, to the listener's onPeopleBeKickGroup.
 */
package com.zalmevel.teams.imlib.callbackparser.groupchat;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.module.Group;
import com.zalmevel.teams.imlib.module.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明： 有人员被踢出群组时接收到的回调消息解析类
 */
public class NotifyBeKickGroupParser extends CallbackParser {

	@Override
	public void parse(JSONObject jsonObject) throws JSONException,
			RemoteException {
		super.parse(jsonObject);
		if (jsonObject.has("kickee") && jsonObject.has("kicker")
				&& jsonObject.has("group_id")) {
			User kicker = GsonUtil.getObject(jsonObject.getJSONObject("kicker")
					.toString(), User.class);
			JSONArray kickees = jsonObject.getJSONArray("kickee");
			ArrayList<User> users = com.zalmevel.teams.common.GsonUtil
					.getObjects(kickees.toString(), User.class);

			Group group = new Group();
			group.setGroup_id(jsonObject.getString("group_id"));
			getReceiveMessageListener().onPeopleBeKickGroup(group, kicker,
					users);
		}
	}

}
