/*
 * Builds a GroupMemberListResult for a group-member sync and passes it to the ResultCallback.
 * Error codes 0, 10003 and 10005 count as success. For 10005 the member list stays empty, while 0
 * and 10003 fill it from datas when present. In every success case the group id is wrapped in a
 * Group.
 */
package com.zalmevel.teams.imlib.callbackparser.groupchat;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.result.GroupMemberListResult;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.module.Group;
import com.zalmevel.teams.imlib.module.GroupMemberData;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncGroupMemberByNumCallbackParser extends CallbackParser {
	public void parse(JSONObject root) throws JSONException, RemoteException {
		super.parse(root);
		if (!(callback instanceof ResultCallback)) {
			WLog.e("callback 提取错误: " + (callback == null ? "callback is null" : callback.toString()));
			return;
		}

		ResultCallback<GroupMemberListResult> callback = (ResultCallback<GroupMemberListResult>) this.callback;
		if ((errorMsg.getErrorCode() == 0) || (errorMsg.getErrorCode() == 10003) || (errorMsg.getErrorCode() == 10005)) {
            GroupMemberListResult groupMemberListResult = new GroupMemberListResult();
			ArrayList<GroupMemberData> groupMembers = new ArrayList<>();

			// Example: code 10005 with datas present still yields an empty list, because only
			// codes 0 and 10003 read datas.
			if (root.has("datas") && ((errorMsg.getErrorCode() == 0) || (errorMsg.getErrorCode() == 10003))) {
                groupMembers = GsonUtil.getObjects(root.getJSONArray("datas").toString(), GroupMemberData.class);
            }

            Group group = new Group();
            // getString throws JSONException if group_id is missing. A success reply without it
            // therefore leaves parse with that exception, and neither callback method is called.
            group.setGroup_id(root.getString("group_id"));

            groupMemberListResult.setMemberArrayList(groupMembers);
            groupMemberListResult.setGroup(group);
			callback.onSuccess(groupMemberListResult);
		} else {
			callback.onError(errorMsg);
		}

	}

}
