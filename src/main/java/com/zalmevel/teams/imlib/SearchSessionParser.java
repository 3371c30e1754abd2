/*
 * Parses a session-search JSON reply into a typed result and passes it to the stored callback once
 * the base parser has handled the reply.
 */
package com.zalmevel.teams.imlib;

import android.os.RemoteException;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.result.RawSearchSessionResult;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchSessionParser extends CallbackParser {

    @Override
    public void parse(JSONObject result) throws JSONException, RemoteException {
        super.parse(result);

        // A callback that is null or is not a ResultCallback is only logged, and the reply is
        // dropped, so no caller is notified.
        if (!(callback instanceof ResultCallback)) {
            WLog.e("callback 提取错误: " + (callback==null ? "callback is null" : callback.toString()));
            return ;
        }

        ResultCallback callback = (ResultCallback) this.callback;

        String string;
        if (result instanceof JSONObject) {
            string = NBSJSONObjectInstrumentation.toString(result);
        } else {
            string = result.toString();
        }

        RawSearchSessionResult commandResult = GsonUtil.getObject(string, RawSearchSessionResult.class);

        // Here ret must be present: code 0 goes to onSuccess, and any other code goes to onError
        // with the base class's errorMsg.
        if(commandResult.getRet().getRet() == 0) {
            callback.onSuccess(commandResult);
        }else{
            callback.onError(this.errorMsg);
        }
    }
}
