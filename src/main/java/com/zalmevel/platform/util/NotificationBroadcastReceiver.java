/*
 * Handles taps on app notifications delivered as broadcasts. A "notification_clicked" broadcast
 * opens the url extra in whatever app handles VIEW for it. An "xmppmessagepush" broadcast loads
 * the push action into PushActionManager, then brings the app forward: to its main screen when a
 * task of this package is running, or through the welcome screen otherwise. Any exception is
 * printed and the broadcast is otherwise dropped.
 */
package com.zalmevel.platform.util;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talrilia.push.PushAction;
import com.talrilia.push.PushActionManager;

import java.util.List;

import weaver.fw.com.util.WeaverUtil;

public class NotificationBroadcastReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		try{
			if("notification_clicked".equals(intent.getAction())){
					String weburl = intent.getStringExtra("url");
					Intent web = new Intent();            
		         	web.setAction("android.intent.action.VIEW");            
		         	Uri content_url = Uri.parse(weburl);   
		         	web.setData(content_url);
					// NEW_TASK is needed because a receiver's context is not an Activity.
					web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		         	context.startActivity(web);
			} else if ("xmppmessagepush".equals(intent.getAction())) {
				try {
					LogUtils.showErrorLog("ryt", "NotificationBroadcastReceiver clicked");
					String action = intent.getStringExtra("action");
					if (!TextUtils.isEmpty(action)) {
						Gson gson = new Gson();
						PushAction ac = gson.fromJson(action, PushAction.class);
						PushActionManager.getInstance().init(ac);
						LogUtils.showErrorLog("ryt", "PushActionManager init");
					}

					// Runs even if parsing failed or no action was sent, using whatever the
					// manager already holds.
					if (PushActionManager.getInstance().isCommon()) {
						PushActionManager.getInstance().setFront(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Running means that some task's top activity belongs to this package.
				if (isRunning(context)) {
					Intent mainIntent = new Intent();
					mainIntent.setComponent(new ComponentName(context.getPackageName(),
							"weaver.fw.com.MainActivity"));
					mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					context.startActivity(mainIntent);
				} else {
					WeaverUtil.goToWelcomeActivity(context);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private boolean isRunning(Context context) {
		try {
			String packageName = context.getPackageName();
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(Integer.MAX_VALUE);
			for(ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfos) {
				if (packageName.equals(runningTaskInfo.topActivity.getPackageName())) {
					return true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any error while querying tasks counts as not running, so the app then opens through the
		// welcome screen.
		return false;
	}
}
