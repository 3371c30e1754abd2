package com.zalmevel.teams.imlib.callbackparser.sys;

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
 * Reply to GetSysMsgTypeInfoListByGroup: the types of a group ("datas").
 */
public class GetSysMsgTypeInfoListByGroupCallbackParser extends CallbackParser {

    @Override
    public void parse(JSONObject json) throws JSONException, RemoteException {
        super.parse(json);
        if (!(callback instanceof ResultCallback)) {
            WLog.e(TAG, "callback 提取错误: " + callback);
            return;
        }
        ResultCallback<SysMsgTypeResult> resultCallback = (ResultCallback<SysMsgTypeResult>) callback;
        if (errorMsg.getErrorCode() == 0 && json.has("datas")) {
            resultCallback.onSuccess(GsonUtil.getObject(json.get("datas").toString(), SysMsgTypeResult.class));
        } else {
            resultCallback.onError(errorMsg);
        }
    }
}
