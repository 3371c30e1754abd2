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
 * Reply to ModifyGroupAvatar: the changed group ("datas").
 */
public class ModifyGroupAvatarCallbackParser extends CallbackParser {

    @Override
    public void parse(JSONObject json) throws JSONException, RemoteException {
        super.parse(json);
        if (!(callback instanceof ResultCallback)) {
            WLog.e(TAG, "callback 提取错误: " + callback);
            return;
        }
        ResultCallback<Group> resultCallback = (ResultCallback<Group>) callback;
        if (errorMsg.getErrorCode() == 0 && json.has("datas")) {
            resultCallback.onSuccess(GsonUtil.getObject(json.get("datas").toString(), Group.class));
        } else {
            resultCallback.onError(errorMsg);
        }
    }
}
