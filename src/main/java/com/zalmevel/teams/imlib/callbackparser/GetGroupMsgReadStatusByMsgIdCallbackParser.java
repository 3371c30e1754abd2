/*
 * Maps a group message read-status response to a GetMsgReadStatusResult with Gson and hands it to
 * the registered ResultCallback; a nonzero error code sends the ErrorMsg to onError instead.
 */
package com.zalmevel.teams.imlib.callbackparser;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.result.GetMsgReadStatusResult;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGroupMsgReadStatusByMsgIdCallbackParser extends CallbackParser {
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
            // The whole response is mapped, ret block included, rather than just a data array.
            GetMsgReadStatusResult result = GsonUtil.getObject(respJson.toString(), GetMsgReadStatusResult.class);
            cb.onSuccess(result);
        }
    }
}
