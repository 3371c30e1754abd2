package com.zalmevel.teams.imlib.callbackparser.remind;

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
 * Notification that do-not-disturb of a single chat changed: "user" and "remind" (1 is do-not-disturb).
 */
public class NotifySingleChatRemindCfgChanged extends CallbackParser {

    @Override
    public void parse(JSONObject json) throws JSONException, RemoteException {
        if (json.has("user")) {
            User user = GsonUtil.getObject(json.getJSONObject("user").toString(), User.class);
            getReceiveMessageListener().onSingleChatDisturbChanged(user, json.optInt("remind") == 1);
        }
    }
}
