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
 * Reply to marking a system message unread ("datas").
 */
public class SetSysMsgUnReadStatusByMsgIdCallbackParser extends CallbackParser {

    @Override
    public void parse(JSONObject json) throws JSONException, RemoteException {
        super.parse(json);
        if (!(callback instanceof ResultCallback)) {
            WLog.e(TAG, "callback 提取错误: " + callback);
            return;
        }
        ResultCallback<SysMsgMarkUnReadByMsgIdResult> resultCallback = (ResultCallback<SysMsgMarkUnReadByMsgIdResult>) callback;
        if (errorMsg.getErrorCode() == 0 && json.has("datas")) {
            resultCallback.onSuccess(GsonUtil.getObject(json.get("datas").toString(), SysMsgMarkUnReadByMsgIdResult.class));
        } else {
            resultCallback.onError(errorMsg);
        }
    }
}
