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
 * Reply to SendSingleMsg: the stored message ids ("cli_msgid", "ser_msgid") and body ("msg").
 */
public class SendSingleChatMsgCallbackParser extends CallbackParser {

    @Override
    public void parse(JSONObject json) throws JSONException, RemoteException {
        super.parse(json);
        if (!(callback instanceof ResultCallback)) {
            WLog.e(TAG, "callback 提取错误: " + callback);
            return;
        }
        ResultCallback<Message> resultCallback = (ResultCallback<Message>) callback;
        if (errorMsg.getErrorCode() != 0) {
            resultCallback.onError(errorMsg);
            return;
        }
        Message message = new Message();
        message.setCli_msgid(json.optString("cli_msgid"));
        if (json.has("msg")) {
            message.setMsg(json.getString("msg"));
            message.setMsgO(GsonUtil.getObject(json.getString("msg"), Msg.class));
        }
        message.setTo_cid(json.optString("to_cid"));
        message.setTo_uid(json.optString("to_uid"));
        message.setMsgtime(json.optLong("msgtime"));
        if (json.has("ser_msgid")) {
            message.setSer_msgid(json.getString("ser_msgid"));
            resultCallback.onSuccess(message);
        } else {
            resultCallback.onError(errorMsg);
        }
    }
}
