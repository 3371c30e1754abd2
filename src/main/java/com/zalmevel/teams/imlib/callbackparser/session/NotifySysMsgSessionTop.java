package com.zalmevel.teams.imlib.callbackparser.session;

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
 * Notification that a system-message session was pinned or unpinned: "info" with "group" and "top_status".
 */
public class NotifySysMsgSessionTop extends CallbackParser {

    @Override
    public void parse(JSONObject json) throws JSONException, RemoteException {
        if (json.has("info")) {
            JSONObject info = json.getJSONObject("info");
            getReceiveMessageListener().onSysMsgSessionTop(info.optLong("group"), info.optInt("top_status") == 1);
        }
    }
}
