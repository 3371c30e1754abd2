package com.zalmevel.teams.imlib.callbackparser.groupchat;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.result.*;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.module.*;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to ModifyGroupInfo: result code only.
 */
public class ModifyGroupInfoCallbackParser extends CallbackParser {

    @Override
    public void parse(JSONObject json) throws JSONException, RemoteException {
        super.parse(json);
        if (callback instanceof Callback) {
            if (errorMsg.getErrorCode() == 0) {
                ((Callback) callback).onSuccess();
            } else {
                ((Callback) callback).onError(errorMsg);
            }
        } else if (callback instanceof ResultCallback) {
            // A result-typed request answered by a plain reply gets its "datas" text, if any.
            if (errorMsg.getErrorCode() == 0) {
                ((ResultCallback) callback).onSuccess(json.has("datas") ? json.get("datas").toString() : null);
            } else {
                ((ResultCallback) callback).onError(errorMsg);
            }
        } else if (callback != null) {
            WLog.e(TAG, "callback 提取错误: " + callback);
        }
    }
}
