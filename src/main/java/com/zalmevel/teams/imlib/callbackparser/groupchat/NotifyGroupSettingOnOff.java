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
 * Notification that a group setting was switched: the group in "info".
 */
public class NotifyGroupSettingOnOff extends CallbackParser {

    @Override
    public void parse(JSONObject json) throws JSONException, RemoteException {
        if (json.has("info")) {
            Group group = GsonUtil.getObject(json.getJSONObject("info").toString(), Group.class);
            getReceiveMessageListener().onGroupSettingChanged(group);
        }
    }
}
