package com.zalmevel.teams.imlib.callbackparser;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.result.*;
import com.zalmevel.teams.imlib.module.*;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to InitLocalSingleMsgData / InitLocalGroupMsgData: the cached history around a message ("datas").
 */
public class InitLocalDataCallbackParser extends CallbackParser {

    @Override
    public void parse(JSONObject json) throws JSONException, RemoteException {
        super.parse(json);
        if (!(callback instanceof ResultCallback)) {
            WLog.e(TAG, "callback 提取错误: " + callback);
            return;
        }
        ResultCallback<InitLocalDataResult> resultCallback = (ResultCallback<InitLocalDataResult>) callback;
        if (errorMsg.getErrorCode() == 0 && json.has("datas")) {
            resultCallback.onSuccess(GsonUtil.getObject(json.get("datas").toString(), InitLocalDataResult.class));
        } else {
            resultCallback.onError(errorMsg);
        }
    }
}
