package com.zalmevel.teams.imlib.callbackparser.remind;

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
 * Reply to getting ("datas") or setting the reminder of a system-message type.
 */
public class SingleTaskSysMsgRemindCfgCallbackParser extends CallbackParser {

    @Override
    public void parse(JSONObject json) throws JSONException, RemoteException {
        super.parse(json);
        if (callback instanceof ResultCallback) {
            ResultCallback<SysMsgRemindCfg> resultCallback = (ResultCallback<SysMsgRemindCfg>) callback;
            if (errorMsg.getErrorCode() == 0 && json.has("datas")) {
                resultCallback.onSuccess(GsonUtil.getObject(json.get("datas").toString(), SysMsgRemindCfg.class));
            } else {
                resultCallback.onError(errorMsg);
            }
        } else if (callback instanceof Callback) {
            if (errorMsg.getErrorCode() == 0) {
                ((Callback) callback).onSuccess();
            } else {
                ((Callback) callback).onError(errorMsg);
            }
        }
    }
}
