/*
 * Handles a pushed notice that a friendship was removed: when both "from" and "to" objects are
 * present it decodes each into a User and passes the pair to the listener's onUserRemoveFriend,
 * otherwise the notice is dropped silently.
 */
package com.zalmevel.teams.imlib.callbackparser.friends;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.module.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：	删除好友成功后接收到的回调消息Json实体类
 */
public class NotifyUserRemoveFriend extends CallbackParser {
	@Override
	public void parse(JSONObject jsonObject) throws JSONException,
			RemoteException {
		super.parse(jsonObject);
		if (jsonObject.has("from") && jsonObject.has("to")) {
			User from = GsonUtil.getObject(jsonObject.getJSONObject("from")
					.toString(), User.class);
			User to = GsonUtil.getObject(jsonObject.getJSONObject("to")
					.toString(), User.class);

			getReceiveMessageListener().onUserRemoveFriend(from, to);
		}
	}
}
