/*
 * Hands a synced list of groups to a ResultCallback by deserialising the datas array into Group
 * objects. Unlike the other sync parsers here, the choice between onSuccess and onError depends
 * only on whether datas is present, not on the error code.
 */
package com.zalmevel.teams.imlib.callbackparser.groupchat;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.module.Group;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncGroupListCallbackParser extends CallbackParser {
    public void parse(JSONObject root) throws JSONException, RemoteException {
        super.parse(root);
        if (!(callback instanceof ResultCallback)) {
            WLog.e("callback 提取错误: " + (callback == null ? "callback is null" : callback.toString()));
            return;
        }

        ResultCallback<ArrayList<Group>> callback = (ResultCallback<ArrayList<Group>>) this.callback;
        // A reply without datas goes to onError with the base parse's errorMsg, even when its code
        // is zero.
        if (root.has("datas")) {
            ArrayList<Group> groups = GsonUtil.getObjects(root.getJSONArray("datas").toString(), Group.class);

            callback.onSuccess(groups);
        } else {
            callback.onError(errorMsg);
        }
    }
}
