/*
 * Turns a JSON response into a callback invocation. parse looks up the callback registered under
 * the response's imcbseqid and unregisters it. It then reads the ret block into an ErrorMsg and
 * loads the logged-in user, leaving all four values in protected fields for subclasses. Subclasses
 * call super.parse first and then read callback, errorMsg and me, so those fields are only
 * meaningful after that call. An error code of 10003 also reports DISCONNECTED to the connection
 * status listener. Static helpers build JSON request fragments and fetch the listeners held by
 * NativeClient.
 */
package com.zalmevel.teams.imlib.callbackparser;

import android.os.RemoteException;
import android.text.TextUtils;

import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.constant.ConnectionStatus;
import com.zalmevel.teams.imlib.CallbackHandler;
import com.zalmevel.teams.imlib.IConnectionStatusListener;
import com.zalmevel.teams.imlib.IReceiveMessageListener;
import com.zalmevel.teams.imlib.NativeClient;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.Message;
import com.zalmevel.teams.imlib.module.User;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallbackParser {
    public static final String TAG = CallbackParser.class.getSimpleName();
    protected long seqId;
    protected Object callback;
    protected ErrorMsg errorMsg;
    protected User me;

    public void parse(JSONObject respJson) throws JSONException, RemoteException {
        seqId = getSeqId(respJson);
        callback = CallbackHandler.getCallback(seqId);
        CallbackHandler.unregisterCallback(seqId);
        errorMsg = getResultMsg(respJson);
        me = CallbackHandler.getLoginUser();
        // The callback is unregistered before this check, and the subclass still handles the
        // response after the disconnect is reported.
        if (errorMsg.getErrorCode() == 10003) {//如果返回编号是10003，得注销
            WLog.e(TAG, getClass().getSimpleName() + " return 10003");
            IConnectionStatusListener connectionStatusListener = getConnectionStatusListener();
            connectionStatusListener.onChanged(ConnectionStatus.DISCONNECTED.getValue());
        }
    }

    /**
     * optLong yields 0 when imcbseqid is absent, so such a response looks up the callback stored
     * under seqId 0.
     */
    protected static long getSeqId(JSONObject respJson) {
        return respJson.optLong("imcbseqid");
    }

    /**
     * Starts from -1 and the internal-parse-error text, and both stay when ret is missing. A ret
     * of 0 gives an empty message. A nonzero ret uses ret_msg, or else the text CallbackHandler
     * maps for the code. If the ret block is malformed, the JSONException is caught and the values
     * read so far are kept.
     */
    protected static ErrorMsg getResultMsg(JSONObject respJson) {
        int ret = -1;
        String retMsg = "内部解析错误！";
        try {
            if (respJson.has("ret")) {
                JSONObject subJson = respJson.getJSONObject("ret");
                ret = subJson.getInt("ret");
                if (ret != 0) {
                    if (subJson.has("ret_msg"))
                        retMsg = subJson.getString("ret_msg");
                    else {
                        retMsg = CallbackHandler.getErrorMsgFromCode(ret);
                        // Turns a null or empty lookup result into an empty string, so the message
                        // is never null.
                        if (TextUtils.isEmpty(retMsg)) {
                            retMsg = "";
                        }
                    }
                } else {
                    retMsg = "";
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ErrorMsg(ret, retMsg);
    }

    /**
     * Relies on parse having set me. Both the cid and the uid of the sender must match the
     * logged-in user, and a null message counts as not from me.
     */
    protected boolean isFromMe(Message msg) {
        return msg != null && TextUtils.equals(msg.getFrom_cid(), me.getCid())
                && TextUtils.equals(msg.getFrom_uid(), me.getUid());
    }

    /**
     * Collects ser_msgid only for messages whose cli_msg_status is 0; an empty list, or one with
     * no such messages, gives "[]".
     */
    public static String getJsonMsgidList(List<com.zalmevel.teams.imlib.module.Message> messages) {
        JSONArray msgidList = new JSONArray();
        for (com.zalmevel.teams.imlib.module.Message message : messages) {
            if (message.getCli_msg_status() == 0)
                msgidList.put(message.getSer_msgid());
        }
        return msgidList.toString();
    }

    /**
     * Wraps one group id in a single-element array, e.g. groupID 7 gives {"groups":[{"group":7}]}.
     */
    public String getJsgroups(long groupID) {
        JSONObject result = new JSONObject();
        try {
            JSONArray groupList = new JSONArray();
            JSONObject ss = new JSONObject();
            ss.put("group", groupID);
            groupList.put(0, ss);
            result.put("groups", groupList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    public static IConnectionStatusListener getConnectionStatusListener() {
        return NativeClient.getConnectionStatusListener();
    }

    public static IReceiveMessageListener getReceiveMessageListener() {
        return NativeClient.getReceiveMessageListener();
    }
}
