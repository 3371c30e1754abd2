/*
 * Turns a pushed group chat message into a Message and a Group and passes them to the listener's
 * onGroupMsgReceived. The "datas" object is decoded into a Message, and its msg string is decoded
 * again into a Msg. The group id and type come from the outer object.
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
 * 说明： 接收到群聊消息时的回调消息解析类
 */
public class NotifyGroupChatMsgParser extends CallbackParser {

	@Override
	public void parse(JSONObject jsonObject) throws JSONException,
			RemoteException {

		if (jsonObject.has("datas")) {
			JSONObject obj = jsonObject.getJSONObject("datas");
			Message msg = com.zalmevel.teams.common.GsonUtil.getObject(
					obj.toString(), Message.class);
			msg.setMsgO(com.zalmevel.teams.common.GsonUtil.getObject(
					msg.getMsg(), Msg.class));
			String group_id = jsonObject.getString("group_id");
			int type =  jsonObject.getInt("type");

			Group group = new Group();
			group.setGroup_id(group_id);
			group.setType(type);
			
			// reminder is optional; when it is absent the Message keeps whatever reminder value
			// decoding gave it.
			if(jsonObject.has("reminder")) {
				msg.setReminder(jsonObject.getInt("reminder"));
			}

			getReceiveMessageListener().onGroupMsgReceived(group, msg);
		}
	}

}
