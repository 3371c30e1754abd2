package com.zalmevel.teams.imlib.callbackparser.singlechat;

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
 * Notification that the peer read a single chat: "user" and the read "msgids" (empty for all).
 */
public class NotifySingleChatMarkReadParser extends CallbackParser {

    @Override
    public void parse(JSONObject json) throws JSONException, RemoteException {
        if (!json.has("user")) {
            return;
        }
        User user = GsonUtil.getObject(json.getJSONObject("user").toString(), User.class);
        ArrayList<String> msgids = new ArrayList<>();
        JSONArray array = json.optJSONArray("msgids");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                msgids.add(array.getString(i));
            }
        }
        getReceiveMessageListener().onSingleChatMarkRead(user, msgids);
    }
}
