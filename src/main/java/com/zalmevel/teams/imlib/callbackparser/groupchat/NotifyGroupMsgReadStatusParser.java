package com.zalmevel.teams.imlib.callbackparser.groupchat;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.result.*;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.module.*;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notification that a member read group messages: "group_id", "user" and "msgids". The flag tells the cross-company kind (type 1).
 */
public class NotifyGroupMsgReadStatusParser extends CallbackParser {
    private final boolean hGroup;

    public NotifyGroupMsgReadStatusParser(boolean hGroup) {
        this.hGroup = hGroup;
    }

    @Override
    public void parse(JSONObject json) throws JSONException, RemoteException {
        if (!json.has("group_id")) {
            return;
        }
        Group group = new Group(json.getString("group_id"), hGroup ? 1 : json.optInt("type"));
        User user = json.has("user") ? GsonUtil.getObject(json.getJSONObject("user").toString(), User.class) : null;
        ArrayList<String> msgids = new ArrayList<>();
        JSONArray array = json.optJSONArray("msgids");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                msgids.add(array.getString(i));
            }
        }
        getReceiveMessageListener().onGroupMsgReadStatusChanged(group, user, msgids);
    }
}
