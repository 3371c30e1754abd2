/*
 * Delivers the result of a group-chat message sync to a ResultCallback. The whole reply is
 * deserialised into SyncMessageData, and resolveMsg is called on it before onSuccess. Error codes
 * other than 0, 10003 and 10005 go to onError with the errorMsg from the base parse.
 */
package com.zalmevel.teams.imlib.callbackparser.groupchat;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.result.SyncMessageData;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncGroupChatCallbackParser extends CallbackParser {
    public void parse(JSONObject root) throws JSONException, RemoteException {
        super.parse(root);
        if (!(callback instanceof ResultCallback)) {
            WLog.e("callback 提取错误: " + (callback == null ? "callback is null" : callback.toString()));
            return;
        }

        WLog.d(TAG, "SyncGroupChatCallbackParser...");
        ResultCallback<SyncMessageData> callback = (ResultCallback<SyncMessageData>) this.callback;
        // Codes 10003 and 10005 are handled exactly like 0, so the caller gets parsed data for
        // them too.
        if ((errorMsg.getErrorCode() == 0) || (errorMsg.getErrorCode() == 10003) || (errorMsg.getErrorCode() == 10005)) {
            // The full root object, not a sub-field, is mapped onto SyncMessageData.
            SyncMessageData syncData = GsonUtil.getObject(root.toString(), SyncMessageData.class);
            syncData.resolveMsg();
            callback.onSuccess(syncData);

        } else {
            callback.onError(errorMsg);
        }
    }
}
