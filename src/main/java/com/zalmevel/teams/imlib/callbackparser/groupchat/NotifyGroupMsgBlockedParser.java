/*
 * Handles a pushed notice that a group chat message was blocked. The "datas" object is decoded
 * into a Message, and its msg string is decoded again into a Msg. The message then goes, with a
 * Group built from the outer group_id and type, to the listener's onGroupMsgBlocked.
 */
package com.zalmevel.teams.imlib.callbackparser.groupchat;

import android.os.RemoteException;

import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.module.Group;
import com.zalmevel.teams.imlib.module.Message;
import com.zalmevel.teams.imlib.module.Msg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明： 群聊消息被拦截时接收到的回调消息解析类
 */
public class NotifyGroupMsgBlockedParser extends CallbackParser {

	@Override
	public void parse(JSONObject jsonObject) throws JSONException,
			RemoteException {
		super.parse(jsonObject);

		if (jsonObject.has("datas")) {
			JSONObject obj = jsonObject.getJSONObject("datas");
			Message msg = com.zalmevel.teams.common.GsonUtil.getObject(obj.toString(), Message.class);
			msg.setMsgO(com.zalmevel.teams.common.GsonUtil.getObject(msg.getMsg(), Msg.class));
			String group_id = jsonObject.getString("group_id");
			int type =  jsonObject.getInt("type");

			Group group = new Group(group_id, type);
			getReceiveMessageListener().onGroupMsgBlocked(group, msg);
		}
	}

}
