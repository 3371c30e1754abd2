/*
 * Dispatches a pushed group-info change by its mask once "mask", "group_id" and "groupinfo" are
 * all present; the Group is decoded from "groupinfo", not built from the outer group_id.
 */
package com.zalmevel.teams.imlib.callbackparser.groupchat;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.module.Group;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：	群组信息改变时接收到的回调消息Json实体类
 */
public class NotifyGroupInfoChangeParser extends CallbackParser {
	@Override
	public void parse(JSONObject jsonObject) throws JSONException,
			RemoteException {
		super.parse(jsonObject);

		if (jsonObject.has("mask") && jsonObject.has("group_id") && jsonObject.has("groupinfo")) {
			int mask = jsonObject.getInt("mask");
			Group group = GsonUtil.getObject(jsonObject.getJSONObject("groupinfo").toString(), Group.class);

			// Mask 0 passes only id, type and name to onGroupNameChanged, mask 1 passes the whole
			// Group to onGroupAnnounceChanged, and any other mask is ignored.
			switch (mask) {
			case 0:
				//群名称改变
				getReceiveMessageListener().onGroupNameChanged(group.getGroup_id(), group.getType(), group.getName());
				break;
			case 1:
				//群公告改变
				getReceiveMessageListener().onGroupAnnounceChanged(group);
				break;
			default:
				break;
			}
		}
	}

}
