/*
 * Turns a pushed group-invite notification into a listener call. After the base parse, it reads
 * the group id, the inviter object and the invitee array, and deserialises both with GsonUtil. It
 * then passes them to onPeopleInvited along with a Group that holds only that id.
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
 *      receiver 解析群聊的邀请
 */
public class NotifyInviteToGroupParser extends CallbackParser {

    public void parse(JSONObject root) throws JSONException, RemoteException {

        super.parse(root);
        // A notification that lacks any of the three keys is ignored, and no listener call is
        // made.
        if (root.has("invitee") && root.has("inviter") && root.has("group_id")) {
            String group_id = root.getString("group_id");

            Group group = new Group();
            group.setGroup_id(group_id);

            User user = GsonUtil.getObject(root.getJSONObject("inviter")
                    .toString(), User.class);
            ArrayList<User> list = GsonUtil.getObjects(root.getJSONArray("invitee")
                    .toString(), User.class);

            // The listener is called only when the inviter parsed and the invitee list holds at
            // least one user, so an empty invitee array produces no event.
            if (user != null && list != null && list.size() > 0) {

                getReceiveMessageListener().onPeopleInvited(group, user, list);
            }

        }

    }

}
