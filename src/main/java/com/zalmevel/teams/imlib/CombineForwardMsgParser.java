/*
 * Turns a JSON reply for a combined message forward into a typed result and reports it to the
 * stored callback once the base parser has handled the reply. The JSON is serialized to text,
 * mapped by Gson, and then routed to onSuccess or onError according to its ret code.
 */
package com.zalmevel.teams.imlib;

import android.os.RemoteException;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.result.CombineForwardMsgResult;
import com.zalmevel.teams.imlib.callback.result.Ret;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;

import org.json.JSONException;
import org.json.JSONObject;

public class CombineForwardMsgParser extends CallbackParser{

    @Override
    public void parse(JSONObject result) throws JSONException, RemoteException {
        super.parse(result);

        // The stored callback must be a ResultCallback; the cast throws ClassCastException
        // otherwise.
        ResultCallback callback = (ResultCallback) this.callback;

        String string;
        if (result instanceof JSONObject){
            string = NBSJSONObjectInstrumentation.toString(result);
        }else{
            string = result.toString();
        }
        
        CombineForwardMsgResult commandResult = GsonUtil.getObject(string, CombineForwardMsgResult.class);

        Ret ret = commandResult.getRet();
        // A missing ret object counts as success. Only a present nonzero code sends errorMsg to
        // onError; for example, ret 0 or no ret goes to onSuccess.
        if (ret != null && ret.getRet() != 0){
            callback.onError(errorMsg);
        }else {
            callback.onSuccess(commandResult);
        }
    }
}
