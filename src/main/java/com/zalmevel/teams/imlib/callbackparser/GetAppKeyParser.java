/*
 * Passes the whole response, re-serialized as a JSON string, to a ResultCallback on success, or
 * the parsed ErrorMsg on a nonzero code; a callback of any other type is logged and ignored.
 */
package com.zalmevel.teams.imlib.callbackparser;

import android.os.RemoteException;

import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAppKeyParser extends CallbackParser {
    @Override
    public void parse(JSONObject respJson) throws JSONException, RemoteException {
        super.parse(respJson);
        if (!(callback instanceof ResultCallback)) {
            WLog.e("callback 提取错误: " + (callback == null ? "callback is null" : callback.toString()));
            return;
        }
        ResultCallback cb = (ResultCallback) callback;
        if (errorMsg.getErrorCode() != 0) {
            cb.onError(errorMsg);
        } else {
            cb.onSuccess(respJson.toString());
        }

    }
}
