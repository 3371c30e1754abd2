/*
 * Delivers one anonymous identity to a ResultCallback. After the shared parse, a nonzero error
 * code goes to onError. Otherwise the datas array is mapped with Gson into Anonymous objects, and
 * the first of them is passed to onSuccess.
 */
package com.zalmevel.teams.imlib.callbackparser;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.module.Anonymous;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAnonymousParser extends CallbackParser {
    @Override
    public void parse(JSONObject respJson) throws JSONException, RemoteException {
        super.parse(respJson);
        // A missing callback, or one of another type, is only logged, so the caller is never
        // notified.
        if (!(callback instanceof ResultCallback)) {
            WLog.e("callback 提取错误: " + (callback == null ? "callback is null" : callback.toString()));
            return;
        }
        ResultCallback cb = (ResultCallback) callback;
        if (errorMsg.getErrorCode() != 0) {
            cb.onError(errorMsg);
        } else {

            // Only the first element of "datas" is delivered. Without "datas", or with it empty, the
            // callback gets neither onSuccess nor onError.
            if (respJson.has("datas")) {
                JSONArray dataArray = respJson.getJSONArray("datas");
                List<Anonymous> anos = GsonUtil.getObjects(dataArray.toString(), Anonymous.class);
                if (!anos.isEmpty()) {
                    Anonymous ano = anos.get(0);
                    cb.onSuccess(ano);
                }
            }
        }

    }
}
