/*
 * Turns a paged message response into a message list for a PageResultCallback. It first looks for
 * a nested page: the first element of datas, if that element carries its own datas. Otherwise it
 * maps the whole response. A missing or empty message list goes to onError; otherwise each
 * message's msg string is decoded into a Msg and attached before onSuccess.
 */
package com.zalmevel.teams.imlib.callbackparser;

import android.os.RemoteException;
import android.util.Log;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.imlib.callback.PageResultCallback;
import com.zalmevel.teams.imlib.callback.result.GetPagedMessageResult;
import com.zalmevel.teams.imlib.module.Message;
import com.zalmevel.teams.imlib.module.Msg;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPagedMessageParser extends CallbackParser {
    @Override
    public void parse(JSONObject respJson) throws JSONException, RemoteException {
        super.parse(respJson);
        // A callback of another type makes this cast throw ClassCastException; only null is
        // handled below.
        PageResultCallback cb = (PageResultCallback) callback;
        if (cb == null) {
            Log.w("GetPagedMessageParser", "no callback registered for this response");
            return;
        }
        GetPagedMessageResult subResult = null;
        if (respJson.has("datas")) {
            JSONArray array = respJson.getJSONArray("datas");
            if (array.length() > 0) {
                JSONObject result = array.getJSONObject(0);
                if (result.has("datas")) {
                    subResult = GsonUtil.getObject(result.toString(), GetPagedMessageResult.class);
                    // The nested page's end_flag is replaced by the top-level value; optInt gives
                    // 0 when the key is absent.
                    subResult.setEnd_flag(respJson.optInt("end_flag"));
                }
            }
        }
        if (subResult == null) {
            subResult = GsonUtil.getObject(respJson.toString(), GetPagedMessageResult.class);
        }
        List<Message> msgs = subResult.getDatas();
        // The error code is not checked. An empty page goes to onError even when ret is 0, and in
        // that case errorMsg carries an empty message.
        if (msgs == null || msgs.isEmpty()) {
            cb.onError(errorMsg);
        } else {
            for (Message m : msgs) {
                Msg msg = GsonUtil.getObject(m.getMsg(), Msg.class);
                m.setMsgO(msg);
            }
            // The flag is true exactly when end_flag is 0, e.g. end_flag 1 gives false.
            cb.onSuccess(msgs, subResult.getEnd_flag() == 0);
        }
    }
}
