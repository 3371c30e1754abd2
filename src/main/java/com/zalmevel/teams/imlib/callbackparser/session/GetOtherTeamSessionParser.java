/*
 * Builds the list of sessions with other teams and delivers it to a ResultCallback, either
 * directly or from inside an asynchronous lookup. Users from "other_corp_users" are indexed by
 * cid. Each session in "datas" whose from_cid matches one of those users is kept, and it takes its
 * to_uid from the user matching its to_cid. Corps left without a session, excluding the current
 * user's own cid, are looked up through SyncCorpInfo, and a placeholder session is appended for
 * each of them.
 */
package com.zalmevel.teams.imlib.callbackparser.session;

import android.os.RemoteException;

import androidx.collection.ArrayMap;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.NativeClient;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.module.CorpInfo;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.IMSession;
import com.zalmevel.teams.imlib.module.User;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetOtherTeamSessionParser extends CallbackParser {

	@Override
	public void parse(JSONObject json) throws JSONException, RemoteException {
		super.parse(json);
		if (!(callback instanceof ResultCallback)) {
			WLog.e("callback 提取错误: " + (null == callback ? "callback is null"
					: callback.toString()));
			return;
		}

		ResultCallback resultCallback = (ResultCallback) callback;
		if (errorMsg.getErrorCode() == 0 || errorMsg.getErrorCode() == 10003) {
			final List<IMSession> sessions = new ArrayList<IMSession>();
			List<User> users = new ArrayList<User>();
			final ArrayMap<String, User> userMap = new ArrayMap<String, User>();

			try {
				// corpCIdSet starts with every other-corp cid and shrinks as sessions claim them,
				// so whatever remains names the corps that still lack a session.
				Set<String> corpCIdSet = new HashSet<String>();
				if (json.has("other_corp_users")) {
					JSONArray jsonArray = json.getJSONArray("other_corp_users");

					String jsonArrayStr = !(jsonArray instanceof JSONArray) ? jsonArray.toString()
							: NBSJSONArrayInstrumentation.toString(jsonArray);
					users.addAll(GsonUtil.getObjects(jsonArrayStr, User.class));
					for (User user : users) {
						corpCIdSet.add(user.getCid());
						userMap.put(user.getCid(), user);
					}
				}

				if (json.has("datas")) {
					JSONArray jsonArray = json.getJSONArray("datas");

					String jsonArrayStr = !(jsonArray instanceof JSONArray) ?
							jsonArray.toString() : NBSJSONArrayInstrumentation.toString(jsonArray);
					List<IMSession> imSessionList = GsonUtil.getObjects(jsonArrayStr, IMSession.class);
					for (IMSession imSession : imSessionList) {
						// Removing the cid drops any later session from the same corp: with two
						// sessions both from cid A, only the first one is added.
						if (corpCIdSet.contains(imSession.getFrom_cid())) {
							corpCIdSet.remove(imSession.getFrom_cid());
							User user = userMap.get(imSession.getTo_cid());
							if (null != user)
								imSession.setTo_uid(user.getUid());

							sessions.add(imSession);
						}
					}
				}
				// me is inherited; when it is null, no cid is excluded here and the user's own
				// corp may be looked up.
				if (null != me) {
					corpCIdSet.remove(me.getCid());
				}

				// corps without an existing session get a placeholder session built from corp info
				if (!corpCIdSet.isEmpty()) {
					NativeClient.getInstance().SyncCorpInfo(
							new ArrayList<String>(corpCIdSet).toString(),
							new ResultCallback<List<CorpInfo>>() {
								@Override
								public void onSuccess(List<CorpInfo> list) {
									// A null or empty list reports the sessions found so far.
									if (null == list || list.isEmpty()) {
										resultCallback.onSuccess(sessions);
										return;
									}
									User user;
									for (CorpInfo corpInfo : list) {
										IMSession imSession = new IMSession();
										// Placeholder sessions use session_type 8 and are added
										// only for corps that also appear in userMap.
										imSession.setSession_type(8);
										user = userMap.get(corpInfo.getCid());
										if (null == user)
											continue;
										imSession.setTo_cid(user.getCid());
										imSession.setTo_uid(user.getUid());
										imSession.setName(corpInfo.getName());
										imSession.setAvatar("4531617133457709480");
										sessions.add(imSession);
									}
									resultCallback.onSuccess(sessions);
								}
								@Override
								public void onError(ErrorMsg errorMsg) {
									// A failed lookup still reports success with the sessions
									// gathered so far, so the lookup failure never reaches the
									// caller as an error.
									resultCallback.onSuccess(sessions);
								}
							});
				} else {
					resultCallback.onSuccess(sessions);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A malformed array aborts the whole result, and onError receives null rather than
				// an ErrorMsg.
				resultCallback.onError(null);
			}
		} else {
			resultCallback.onError(errorMsg);
		}

	}

}
