/*
 * Handles an update for a session inside another team. The "info" object becomes an
 * OtherTeamInnerSession and its tcid is sent to SyncCorpInfo. When corp info returns, the name of
 * the first entry is set as the session's corp_name, and only then is the receive-message listener
 * notified. The listener is therefore called only after a successful, non-empty lookup.
 */
package com.zalmevel.teams.imlib.callbackparser.session;

import android.os.RemoteException;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.imlib.NativeClient;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.module.CorpInfo;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.OtherTeamInnerSession;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyOtherTeamInnerSessionUpdate extends CallbackParser {

	@Override
	public void parse(JSONObject json) throws JSONException, RemoteException {
		super.parse(json);
		if(json.has("info")) {
			JSONObject sessionJson = json.getJSONObject("info");
			final OtherTeamInnerSession session = GsonUtil.getObject(
					!(sessionJson instanceof JSONObject) ? sessionJson.toString()
							: NBSJSONObjectInstrumentation.toString(sessionJson),
					OtherTeamInnerSession.class);
			// The single tcid is wrapped in an array so that Arrays.toString produces the
			// bracketed list form, for example [c1].
			String[] corps = { session.getTcid() };
			NativeClient.getInstance().SyncCorpInfo(Arrays.toString(corps), new ResultCallback<List<CorpInfo>>() {
				@Override
				public void onSuccess(List<CorpInfo> corpInfos) {
					if (null != corpInfos && !corpInfos.isEmpty()) {
						CorpInfo corpInfo = corpInfos.get(0);
						session.setCorp_name(corpInfo.getName());
						try {
							CallbackParser.getReceiveMessageListener().onOtherTeamInnerSessionUpdate(session);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onError(ErrorMsg errorMsg) {

				}
			});
		}};
}
