/*
 * Dispatches a transport notification to the receive-message listener, passing the sender decoded
 * with Gson from fuser and the content string.
 */
package com.zalmevel.teams.imlib.callbackparser;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.module.User;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyTransportTechParser extends CallbackParser {

    @Override
    public void parse(JSONObject respJson) throws JSONException, RemoteException {
        super.parse(respJson);
        String content = respJson.getString("content");
        User user = GsonUtil.getObject(respJson.getString("fuser"), User.class);
        int type = respJson.getInt("transport_type");
        // Type 1 goes to the user handler and type 2 to the group handler with group_id. Any other
        // type is dropped silently. A missing content, fuser or transport_type key throws
        // JSONException before this point.
        if (type == 1) {//个人
            getReceiveMessageListener().onUserTransportReceived(user, content);
        } else if (type == 2) {//讨论组
            String did = respJson.getString("group_id");
            getReceiveMessageListener().onGroupTransportReceived(user, did, content);
        }
        WLog.d("ChatLogger", "---> NotifyTransportTechParser");
    }

}
