/*
 * Handles a pin-to-top change for a chat session. It needs "info" to contain both "user" and
 * "top_status" and otherwise does nothing. The user's cid decides which receive-message listener
 * method gets the status.
 */
package com.zalmevel.teams.imlib.callbackparser.session;

import android.os.RemoteException;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.imlib.callback.result.SingleChatSessionTopResult;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.module.User;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifySingleChatSessionTop extends CallbackParser {
    @Override
    public void parse(JSONObject json) throws JSONException, RemoteException {
        super.parse(json);
        if(json.has("info")){
            JSONObject infoJson = json.getJSONObject("info");
            if(infoJson.has("user")){
                JSONObject userJson = infoJson.getJSONObject("user");
                User user = GsonUtil.getObject(!(userJson instanceof JSONObject) ? userJson.toString()
                        : NBSJSONObjectInstrumentation.toString(userJson),User.class);
                if(infoJson.has("top_status")) {
                    // getInt throws JSONException when top_status is not numeric.
                    int top_status = infoJson.getInt("top_status");
                    // A cid equal to "10000" reports only the status through
                    // onOtherTeamSessionTop; every other cid gets a SingleChatSessionTopResult
                    // that pairs the user with the status.
                    if(TextUtils.equals("10000",user.getCid())) {
                        getReceiveMessageListener().onOtherTeamSessionTop(top_status);
                    }else{
                        getReceiveMessageListener().onSingleChatSessionTop(new SingleChatSessionTopResult(user,top_status));
                    }
                }
            }
        }
    }
}
