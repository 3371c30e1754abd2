/*
 * Builds a read-detail result for one group message. With error code 0 and both "group_id" and
 * "ser_msgid" present, it packs the group id, the server message id and the per-reader ReadStatus
 * list into a GroupMsgReadDetailResult for onSuccess. Any other code, or a reply lacking either
 * id, goes to onError with the same errorMsg, and a callback of another type is only logged.
 */
package com.zalmevel.teams.imlib.callbackparser.groupchat;

import android.os.RemoteException;

import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.result.GroupMsgReadDetailResult;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.module.Group;
import com.zalmevel.teams.imlib.module.ReadStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明： 请求群组消息已读详情消息是否发送成功回调解析类
 */
public class GetGroupMsgReadDetailByMsgIdCallbackParser extends CallbackParser {

	@Override
	public void parse(JSONObject jsonObject) throws JSONException,
			RemoteException {
		super.parse(jsonObject);
		if (callback instanceof ResultCallback<?>) {
			ResultCallback<GroupMsgReadDetailResult> callback = (ResultCallback<GroupMsgReadDetailResult>) this.callback;
			if (errorMsg.getErrorCode() == 0) {
				if (jsonObject.has("group_id") && jsonObject.has("ser_msgid")) {
					GroupMsgReadDetailResult result = new GroupMsgReadDetailResult();
					String ser_msgid = jsonObject.getString("ser_msgid");
					String group_id = jsonObject.getString("group_id");

					// Stays empty when "datas" is absent, so a reply without readers still gives
					// the result a non-null list.
					ArrayList<ReadStatus> readStatusList = new ArrayList<ReadStatus>();
					if (jsonObject.has("datas")) {
						JSONArray jsonArray = jsonObject.getJSONArray("datas");
						readStatusList = com.zalmevel.teams.common.GsonUtil
								.getObjects(jsonArray.toString(),
										ReadStatus.class);
					}

					// The Group is built from the id alone; no other group fields are taken from
					// this reply.
					result.setGroup(new Group(group_id));
					result.setMsgId(ser_msgid);
					result.setReadStatusList(readStatusList);

					callback.onSuccess(result);
				} else {
					callback.onError(errorMsg);
				}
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
