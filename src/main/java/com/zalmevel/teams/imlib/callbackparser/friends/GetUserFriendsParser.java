/*
 * Turns a paged friend-list reply into a PageResultCallback call. On error code 0 or 100 it
 * decodes the "datas" array into UserRelationData items and reports whether another page follows.
 * Any other code goes to onError, and a callback of another type is only logged.
 */
package com.zalmevel.teams.imlib.callbackparser.friends;

import android.os.RemoteException;

import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.PageResultCallback;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.module.UserRelationData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明： 请求消息回调解析类
 */
public class GetUserFriendsParser extends CallbackParser {

	@Override
	public void parse(JSONObject jsonObject) throws JSONException,
			RemoteException {
		super.parse(jsonObject);
		if (callback instanceof PageResultCallback<?>) {
			PageResultCallback<UserRelationData> callback = (PageResultCallback<UserRelationData>) this.callback;

			if ((errorMsg.getErrorCode() == 0)
					|| errorMsg.getErrorCode() == 100) {

				ArrayList<UserRelationData> userRelationDatas = null;
				if (jsonObject.has("datas")) {
					JSONArray arrayData = jsonObject.getJSONArray("datas");
					userRelationDatas = com.zalmevel.teams.common.GsonUtil
							.getObjects(arrayData.toString(), UserRelationData.class);
				} else {
					// With no "datas" key an empty list is passed, so this path never hands
					// onSuccess a null list.
					userRelationDatas = new ArrayList<UserRelationData>();
				}

				boolean hasNewPage = true;
				String end_flag = jsonObject.optString("end_flag");
				// Only an end_flag of exactly "1" ends paging, so a missing flag still counts as
				// more pages; for example "0" gives true and "1" gives false.
				hasNewPage = !"1".equals(end_flag);
				callback.onSuccess(userRelationDatas, hasNewPage);

			} else {
				callback.onError(errorMsg);
			}
		} else {
			WLog.e("callback 提取错误: "
					+ (callback == null ? "callback is null" : callback
							.toString()));
		}
	}

}
