package com.zalmevel.teams.imlib.callbackparser.singlechat;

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
 * Reply to GetNoReadSigMsg: unread counts of single chats ("datas").
 */
public class GetNoReadSingleMsgCallbackParser extends CallbackParser {

    @Override
    public void parse(JSONObject json) throws JSONException, RemoteException {
        super.parse(json);
        if (!(callback instanceof ResultCallback)) {
            WLog.e(TAG, "callback 提取错误: " + callback);
            return;
        }
        ResultCallback<ArrayList<SingleChatUnreadCount>> resultCallback = (ResultCallback<ArrayList<SingleChatUnreadCount>>) callback;
        if (errorMsg.getErrorCode() == 0) {
            ArrayList<SingleChatUnreadCount> list = new ArrayList<>();
            if (json.has("datas")) {
                list.addAll(GsonUtil.getObjects(json.getJSONArray("datas").toString(), SingleChatUnreadCount.class));
            }
            resultCallback.onSuccess(list);
        } else {
            resultCallback.onError(errorMsg);
        }
    }
}
