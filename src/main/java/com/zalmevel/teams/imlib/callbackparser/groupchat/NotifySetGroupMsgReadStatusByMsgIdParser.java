/*
 * Relays a group read-receipt notification. Once the base parse has run, it reads the group id,
 * the reading user and the list of message ids, and hands them to onGroupMsgReadStatusChanged.
 */
package com.zalmevel.teams.imlib.callbackparser.groupchat;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.module.Group;
import com.zalmevel.teams.imlib.module.User;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *         群聊信息
 *         设置聊天信息已读状态
 */
public class NotifySetGroupMsgReadStatusByMsgIdParser extends CallbackParser {

    public void parse(JSONObject root) throws JSONException, RemoteException {

        super.parse(root);
        // If any of the three keys is missing, nothing is reported.
        if (root.has("group_id") && root.has("user") && root.has("msgids")) {
            String group_id = root.getString("group_id");
            User user = GsonUtil.getObject(root.getJSONObject("user")
                    .toString(), User.class);
            // The msgids array is turned back into text and parsed as a list of plain strings.
            ArrayList<String> msgids = GsonUtil.getObjects(root.getJSONArray("msgids")
                    .toString(), String.class);
            getReceiveMessageListener().onGroupMsgReadStatusChanged(new Group(group_id), user, msgids);
        }

    }

}
