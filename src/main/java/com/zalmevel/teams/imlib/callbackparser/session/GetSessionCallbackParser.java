package com.zalmevel.teams.imlib.callbackparser.session;

import android.os.RemoteException;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.NativeClient;
import com.zalmevel.teams.imlib.SharedPreferencesUtil;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.IMSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSessionCallbackParser extends CallbackParser {
	/**
	 * Orders by update_tm descending, newest first; Long.compare avoids the overflow a subtraction
	 * could hit.
	 */
	public static class OtherTeamSessionComparator implements Comparator<IMSession>{

		@Override
		public int compare(IMSession lhs, IMSession rhs) {
			return Long.compare(rhs.getUpdate_tm(), lhs.getUpdate_tm());
		}
		
	}
	private OtherTeamSessionComparator otherTeamSessionComparator = new OtherTeamSessionComparator();
	@Override
	public void parse(JSONObject json) throws JSONException, RemoteException {
		super.parse(json);

		if (!(callback instanceof ResultCallback)) {
			WLog.e("callback 提取错误: " + (null == callback ? "callback is null"
					: callback.toString()));
			return;
		}
		
		WLog.d(TAG,"---> GetSession -> parse");

		ResultCallback resultCallback = (ResultCallback) callback;
		if (errorMsg.getErrorCode() == 0) {
			List<IMSession> imSessionList = new ArrayList<IMSession>();
			JSONArray jsonArray;
			try {
				// Without "datas" the empty list is reported as success.
				if (json.has("datas")
						&& (errorMsg.getErrorCode() == 0 || errorMsg.getErrorCode() == 10003)) {

					jsonArray = json.getJSONArray("datas");

					String jsonArrayStr = !(jsonArray instanceof JSONArray) ? jsonArray.toString() : NBSJSONArrayInstrumentation.toString(jsonArray);
					imSessionList.addAll(GsonUtil.getObjects(jsonArrayStr,IMSession.class));
					List<IMSession> recentList = new ArrayList<IMSession>();
					IMSession otherTeamSession = null;
					// keep only the newest other-team session, all others go to the recent list
					for(IMSession temp : imSessionList){
						// Sessions from cid "10000" and uid "10001" are merged into one entry;
						// only the largest update_tm is kept, first one winning on ties.
						if("10000".equals(temp.getFrom_cid()) && "10001".equals(temp.getFrom_uid())){
							if(null == otherTeamSession || otherTeamSession.getUpdate_tm() < temp.getUpdate_tm()){
								otherTeamSession = temp;
							}
						}else{
							recentList.add(temp);
						}
					}
					// The merged entry is appended last and only when hasOtherCorp() is true;
					// otherwise the full list, unfiltered, is returned.
					if(otherTeamSession != null && SharedPreferencesUtil.hasOtherCorp()) {
						recentList.add(otherTeamSession);
						final IMSession tempOtherTeamSession = otherTeamSession;
						final List<IMSession> tempRecentList = recentList;
						// Fills the merged entry from the corp sessions: unread counts summed,
						// name and title from the newest, session type 5.
						NativeClient.getInstance().GetCorpSessionList(new ResultCallback<List<IMSession>>() {
							@Override
							public void onSuccess(List<IMSession> imSessions) {
								// A null or empty list leaves the entry unchanged but still
								// reports the recent list.
								if(null != imSessions && !imSessions.isEmpty()) {
									Collections.sort(imSessions,otherTeamSessionComparator);
									int unreadCount = 0;
									for(IMSession session: imSessions) {
										unreadCount += session.getUnread_count();
									}
									IMSession newLastMessageSession = imSessions.get(0);
									tempOtherTeamSession.setUnread_count(unreadCount);
									tempOtherTeamSession.setName(newLastMessageSession.getName());
									tempOtherTeamSession.setTitle(newLastMessageSession.getTitle());
									tempOtherTeamSession.setSession_type(5);
								}
								resultCallback.onSuccess(tempRecentList);
							}
							// Errors are not forwarded, so resultCallback gets no call on this
							// path.
							@Override
							public void onError(ErrorMsg errorMsg) {

							}
						});
					}else{
						resultCallback.onSuccess(imSessionList);
					}
				}else{
					resultCallback.onSuccess(imSessionList);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				resultCallback.onError(null);
			}

		} else {
			resultCallback.onError(errorMsg);
		}
	}

}
