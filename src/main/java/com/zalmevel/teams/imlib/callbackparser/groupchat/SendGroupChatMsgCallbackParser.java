/*
 * Completes a group-message send request by building a Message from the reply and reporting it to
 * the ResultCallback set by the base parser. Success needs both a zero error code and a ser_msgid
 * from the server. A zero code without ser_msgid ends in onError(null), and a non-zero code passes
 * the parsed errorMsg.
 */
package com.zalmevel.teams.imlib.callbackparser.groupchat;

import android.os.RemoteException;
import android.text.TextUtils;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.module.Message;
import com.zalmevel.teams.imlib.module.Msg;

import org.json.JSONException;
import org.json.JSONObject;

public class SendGroupChatMsgCallbackParser extends CallbackParser {
    public void parse(JSONObject root) throws JSONException, RemoteException {
        super.parse(root);
        // The base parse must already have set callback and errorMsg; a callback that is not a
        // ResultCallback is logged and the reply is dropped.
        if (!(callback instanceof ResultCallback)) {
            WLog.e("callback 提取错误: " + (callback == null ? "callback is null" : callback.toString()));
            return;
        }


        ResultCallback<Message> callback = (ResultCallback<Message>) this.callback;

        // An absent cli_msgid gives an empty string rather than null.
        String cli_msgid = root.has("cli_msgid") ? root.getString("cli_msgid") : "";

        Message message = new Message();
        message.setCli_msgid(cli_msgid);

        // The msg field is itself a JSON string that is parsed again into Msg; an empty string or
        // a null parse result leaves msgO unset.
        if (root.has("msg")) {
            String msg = root.getString("msg");
            if (!TextUtils.isEmpty(msg)) {
                Msg msgo = GsonUtil.getObject(msg, Msg.class);
                if (msgo != null) {
                    message.setMsgO(msgo);
                }
            }
        }


        if (errorMsg.getErrorCode() == 0) {
            // The group id is copied only on the success path, so an error reply never carries it.
            if (root.has("group_id")) {
                message.setGroup_id(root.getString("group_id"));
            }



            if (root.has("ser_msgid")) {
                //服务器返回的值为该条消息在服务器数据库的id
                message.setSer_msgid(root.getString("ser_msgid"));
                callback.onSuccess(message);
            } else {
                callback.onError(null);
            }


        } else {
            callback.onError(errorMsg);
        }
    }

}
