/*
 * Static Android helpers that ask ActivityManager about running processes: whether a named process
 * runs, the current process's name, and whether the app is in the background. Another helper
 * copies text with the clipboard API that suits the SDK level, and one kills the app's ":ettalk"
 * process. Every call queries the system afresh, and nothing is cached.
 */
package com.zalmevel.teams.common;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;

public class SystemUtils {
	
	/**
	 * Matches on the exact process name. A null or empty name, or a null process list, gives
	 * false.
	 */
	public static boolean isAppRunning(Context context, String processName) {
		if(TextUtils.isEmpty(processName))
			return false;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
		if (list == null)
			return false;
		for (ActivityManager.RunningAppProcessInfo ri : list) {
			if (ri.processName.equals(processName))
				return true;
		}
		return false;
	}
	
	/**
	 * Finds the calling process by its pid. Returns null for a null context, a null list, or no
	 * matching pid.
	 */
	public static String getCurrentProcessName(Context context) {  
		if(context == null) {  
			return null;  
		}  
		int pid = android.os.Process.myPid();  
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
		List<ActivityManager.RunningAppProcessInfo> runningAppList = activityManager.getRunningAppProcesses();  
		if(runningAppList == null) {  
			return null;  
		}  
		for (ActivityManager.RunningAppProcessInfo processInfo : runningAppList) {  
			if(processInfo.pid == pid) {  
				return processInfo.processName;  
			}  
		}  
		return null;  
	}

	public static boolean isInBackground(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		// Above KITKAT_WATCH, the app counts as foreground only if a process at
		// IMPORTANCE_FOREGROUND lists this package. A null process list is treated as background.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
			List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
			if (appProcesses == null) {
				return true;
			}
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					for (String compName : appProcess.pkgList) {
						if (compName.equals(context.getPackageName())) {
							WLog.d("SystemUtils","the process is in foreground:" + compName);
							return false;
						}
					}
				}
			}
			return true;
		} else {
			// On older releases only the top activity of the frontmost task is checked; if it
			// belongs to another package, the app is in the background.
			List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
			ComponentName componentInfo = tasks.get(0).topActivity;
			if (!componentInfo.getPackageName().equals(context.getPackageName())) {
				return true;
			}
			return false;
		}
	}

	/**
	 * Returns true only after the text has reached a clipboard. A missing clipboard service or any
	 * exception returns false.
	 */
	public static boolean copyToClipboard(Context context,String text){
		boolean isCopy = false;
		try {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("label", text);
				if(clipboard==null) {
					return isCopy;
				}else {
					clipboard.setPrimaryClip(clip);
				}
			} else {
				@SuppressWarnings("deprecation")
				android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				if(clipboard==null) {
					return isCopy;
				}else {
					clipboard.setText(text);
				}
			}
			isCopy = true;
		} catch (Exception e) {
		}
		return isCopy;
	}

	/**
	 * The target name is the package name plus ":ettalk". Only the first process with exactly that
	 * name is killed, and nothing happens if none matches.
	 */
	public static void killIpcProcess(Context context){
		String killIpcProcess = context.getPackageName()+":ettalk";
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningAppList = activityManager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo processInfo : runningAppList) {
			if(killIpcProcess.equals(processInfo.processName)){
				android.os.Process.killProcess(processInfo.pid);
				break;
			}
		}
	}

}
