/*
 * Turns a login response into a call on the registered IpcLoginCallback, chosen by the response's
 * error code. Code 0 with both cid and uid yields a User and onSuccess. Code 1110 builds a
 * BeForceLogoutObject from the "infos" block and passes it to onFail. Code 1103 registers the same
 * callback again under the same seqId and asks IMEngine to force the login, so a later response
 * reaches this callback.
 */
package com.zalmevel.teams.imlib.callbackparser.login;

import android.os.RemoteException;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.im.core.IMEngine;
import com.zalmevel.teams.imlib.CallbackHandler;
import com.zalmevel.teams.imlib.callback.IpcLoginCallback;
import com.zalmevel.teams.imlib.callback.result.BeForceLogoutObject;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.LoginDeviceInfo;
import com.zalmevel.teams.imlib.module.User;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginCallbackParser extends CallbackParser {

	@Override
	public void parse(JSONObject json) throws JSONException, RemoteException {
		super.parse(json);

		// A callback of any other type, or none at all, is logged and the response is dropped
		// without notifying anyone.
		if (!(callback instanceof IpcLoginCallback)) {
			WLog.e("callback 提取错误: " + (null == callback ? "callback is null"
					: callback.toString()));
			return;
		}

		WLog.d(TAG,"login callback: \n"+(!(json instanceof JSONObject) ? json.toString(): NBSJSONObjectInstrumentation.toString(json)));

		IpcLoginCallback ipcLoginCallback = (IpcLoginCallback) callback;
		String ableFlag = json.optString("ableflag");
		ErrorMsg errorMsg = getResultMsg(json);
		// A code 0 response that lacks cid or uid fails the other code checks as well and ends in
		// onError.
		if (errorMsg.getErrorCode() == 0 && json.has("cid") && json.has("uid")) {
			User user = new User(json.getString("cid"), json.getString("uid"));
			ipcLoginCallback.onSuccess(user, ableFlag);
		} else if (errorMsg.getErrorCode() == 1103) {
			CallbackHandler.registerCallback(seqId, "ForceLoginIm", ipcLoginCallback);
			IMEngine.getInstance().ForceLoginIm(seqId);
		} else if (errorMsg.getErrorCode() == 1110) {
			BeForceLogoutObject be = null;
			if (json.has("infos")) {
				JSONObject infoJson = json.getJSONObject("infos");

				String infoJsonStr = !(infoJson instanceof JSONObject) ? infoJson.toString(): NBSJSONObjectInstrumentation.toString(infoJson);
				BeForceLogoutObject info = GsonUtil.getObject(infoJsonStr,BeForceLogoutObject.class);
				try {
					if(infoJson.has("extends")){
						info.deviceInfo = GsonUtil.getObject(infoJson.getString("extends"),LoginDeviceInfo.class);
					}
					if(infoJson.has("client_ip")){
						info.ip = infoJson.getLong("client_ip");
					}
					if(infoJson.has("logintime")){
						info.login_time = infoJson.getLong("logintime");
					}
					// be is set only after every optional field has been copied; an exception
					// above leaves it null, so onError is used instead of onFail.
					be = info;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if(be != null){
				ipcLoginCallback.onFail(errorMsg, be);
			}else{
				ipcLoginCallback.onError(errorMsg);
			}
		} else {
			ipcLoginCallback.onError(errorMsg);
		}

	}
}
