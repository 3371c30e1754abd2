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
 * Reply to GetGroupOperNote: the group's operations ("datas").
 */
public class GetGroupOperNoteCallbackParser extends CallbackParser {

    @Override
    public void parse(JSONObject json) throws JSONException, RemoteException {
        super.parse(json);
        if (!(callback instanceof ResultCallback)) {
            WLog.e(TAG, "callback 提取错误: " + callback);
            return;
        }
        ResultCallback<List<GroupOp>> resultCallback = (ResultCallback<List<GroupOp>>) callback;
        if (errorMsg.getErrorCode() == 0) {
            List<GroupOp> list = new ArrayList<>();
            if (json.has("datas")) {
                list = GsonUtil.getObjects(json.getJSONArray("datas").toString(), GroupOp.class);
            }
            resultCallback.onSuccess(list);
        } else {
            resultCallback.onError(errorMsg);
        }
    }
}
