/*
 * Delivers synced messages page by page to one ResultCallback. Codes 0, 10003 and 10005 are
 * treated as data, and any other code goes to onError. Each page is mapped to SyncMessageData,
 * resolved and passed to onSuccess. While pages remain, the callback is registered again under the
 * same seqId so the next page reaches it.
 */
package com.zalmevel.teams.imlib.callbackparser;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.CallbackHandler;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.result.SyncMessageData;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncMsgMultiPageParser extends CallbackParser {
    private boolean isHelperGroup;

    public SyncMsgMultiPageParser(boolean isHelperGroup) {
        this.isHelperGroup = isHelperGroup;
    }

    @Override
    public void parse(JSONObject respJson) throws JSONException, RemoteException {
        super.parse(respJson);
        if (!(callback instanceof ResultCallback)) {
            WLog.e("callback 提取错误: " + (callback == null ? "callback is null" : callback.toString()));
            return;
        }
        ResultCallback cb = (ResultCallback) callback;
        // A 10003 page is still delivered as data here, after the base class has already reported
        // DISCONNECTED.
        if (errorMsg.getErrorCode() != 0 && errorMsg.getErrorCode() != 10003 && errorMsg.getErrorCode() != 10005) {
            cb.onError(errorMsg);
        } else {
            SyncMessageData result = GsonUtil.getObject(respJson.toString(), SyncMessageData.class);
            result.resolveMsg();
            cb.onSuccess(result);
            // more pages follow under the same seqId, so keep the callback registered
            if (!result.is_last_page) {
                // super.parse removed the entry, so without this re-registration the next page
                // would find no callback and only be logged.
                CallbackHandler.registerCallback(seqId, "SyncMsgMultiPageParser", callback);
            }
        }
    }
}
