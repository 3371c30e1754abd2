/*
 * Converts a local chat data response into a GetLocalChatResult, resolves it and hands it to the
 * registered ResultCallback.
 */
package com.zalmevel.teams.imlib.callbackparser;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.result.GetLocalChatResult;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLocalDataCallbackParser extends CallbackParser {
    @Override
    public void parse(JSONObject respJson) throws JSONException, RemoteException {
        super.parse(respJson);
        if (!(callback instanceof ResultCallback)) {
            WLog.e("callback 提取错误: " + (callback == null ? "callback is null" : callback.toString()));
            return;
        }
        ResultCallback cb = (ResultCallback) callback;
        // Success is decided by the presence of datas, not by the error code. A response with
        // datas and a nonzero ret still reaches onSuccess. One without datas and ret 0 reaches
        // onError with an empty message.
        if (respJson.has("datas")) {
            GetLocalChatResult result = GsonUtil.getObject(respJson.toString(), GetLocalChatResult.class);
            result.resolveMsg();
            cb.onSuccess(result);
        } else {
            cb.onError(errorMsg);
        }
    }
}
