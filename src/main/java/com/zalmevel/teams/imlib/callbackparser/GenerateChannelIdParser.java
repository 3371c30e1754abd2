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
 * Reply to GenerateChannelId: the new channel id in "channel_id".
 */
public class GenerateChannelIdParser extends CallbackParser {

    @Override
    public void parse(JSONObject json) throws JSONException, RemoteException {
        super.parse(json);
        if (!(callback instanceof ResultCallback)) {
            WLog.e(TAG, "callback 提取错误: " + callback);
            return;
        }
        ResultCallback<String> resultCallback = (ResultCallback<String>) callback;
        if (errorMsg.getErrorCode() == 0 && json.has("channel_id")) {
            resultCallback.onSuccess(json.getString("channel_id"));
        } else {
            resultCallback.onError(errorMsg);
        }
    }
}
