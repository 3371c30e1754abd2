/*
 * Maps a search response to a SearchMsgResult with Gson and passes it to the registered
 * ResultCallback, or sends the ErrorMsg on failure.
 */
package com.zalmevel.teams.imlib.callbackparser;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.result.SearchMsgResult;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchMsgParser extends CallbackParser {
    @Override
    public void parse(JSONObject respJson) throws JSONException, RemoteException {
        super.parse(respJson);
        if (!(callback instanceof ResultCallback)) {
            WLog.e("callback 提取错误: " + (callback == null ? "callback is null" : callback.toString()));
            return;
        }
        ResultCallback cb = (ResultCallback) callback;
        SearchMsgResult result = GsonUtil.getObject(respJson.toString(), SearchMsgResult.class);
        // Success is judged from the ret mapped into the result object rather than from errorMsg,
        // though both are read from the same ret block of the response.
        if (result.getRet().getRet() == 0) {
            cb.onSuccess(result);
        } else {
            cb.onError(errorMsg);
        }
    }
}
