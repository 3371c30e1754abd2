/*
 * Turns a group-member list reply into a GroupMemberListResult for the ResultCallback set up by
 * the base parser. The result pairs a Group holding only the reply's group_id with the members
 * parsed from datas. Its logic is the same, step for step, as the by-number member parser.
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

public class SyncGroupMemberListCallbackParser extends CallbackParser {
    public void parse(JSONObject root) throws JSONException, RemoteException {
        super.parse(root);
        if (!(callback instanceof ResultCallback)) {
            WLog.e("callback 提取错误: " + (callback == null ? "callback is null" : callback.toString()));
            return;
        }

        ResultCallback<GroupMemberListResult> callback = (ResultCallback<GroupMemberListResult>) this.callback;
        //错误码为0、10003或10005时回传结果, 否则回传错误
        if ((errorMsg.getErrorCode() == 0) || (errorMsg.getErrorCode() == 10003) || (errorMsg.getErrorCode() == 10005)) {

            GroupMemberListResult groupMemberListResult = new GroupMemberListResult();
            // The list starts empty, so the result carries an empty list when datas is absent or
            // the code is 10005.
            ArrayList<GroupMemberData> groupMembers = new ArrayList<>();

            // Code 10005 skips datas even when the reply includes it.
            if (root.has("datas") && ((errorMsg.getErrorCode() == 0) || (errorMsg.getErrorCode() == 10003))) {
                groupMembers = GsonUtil.getObjects(root.getJSONArray("datas").toString(), GroupMemberData.class);
            }

            Group group = new Group();
            // This runs for all three success codes; a missing group_id throws JSONException out
            // of parse before onSuccess is reached.
            group.setGroup_id(root.getString("group_id"));

            groupMemberListResult.setMemberArrayList(groupMembers);
            groupMemberListResult.setGroup(group);
            callback.onSuccess(groupMemberListResult);

        } else {
            // Any other code passes on the errorMsg built by the base parse.
            callback.onError(errorMsg);
        }

    }

}
