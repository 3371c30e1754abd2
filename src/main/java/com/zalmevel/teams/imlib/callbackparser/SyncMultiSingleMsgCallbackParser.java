/*
 * Handles a single sync response. Codes 0, 10003 and 10005 are treated as data: the response is
 * mapped to SyncMessageData, resolved and passed to a ResultCallback once. The callback is not
 * registered again, so each request gets one delivery.
 */
package com.zalmevel.teams.imlib.callbackparser;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.result.SyncMessageData;
import com.zalmevel.teams.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncMultiSingleMsgCallbackParser extends CallbackParser {
    @Override
    public void parse(JSONObject respJson) throws JSONException, RemoteException {
        super.parse(respJson);
        if (!(callback instanceof ResultCallback)) {
            LogUtils.e(TAG, "callback 提取错误: " + (callback == null ? "callback is null" : callback.toString()));
            return;
        }
        LogUtils.d(TAG, "SyncMultiSingleMsgCallbackParser...");
        ResultCallback cb = (ResultCallback) callback;
        // Any other nonzero code goes to onError with the message that the base class built from
        // the ret block.
        if (errorMsg.getErrorCode() != 0
                && errorMsg.getErrorCode() != 10003
                && errorMsg.getErrorCode() != 10005) {
            cb.onError(errorMsg);
        } else {
            SyncMessageData result = GsonUtil.getObject(respJson.toString(), SyncMessageData.class);
            result.resolveMsg();
            cb.onSuccess(result);
        }
    }
}
