/*
 * Keeps the phone's calendar provider in step with a remote schedule service, and also supplies
 * date, time and weekday formatting helpers for schedule screens. Uploads start at
 * synchronToEcology, which hands new-system servers to synchronToEcology2. Downloads start at
 * synchronToLocal, which hands them to synchronToLocal2. Each sync reads phone events through the
 * loaders, gets an authorized URL from the server, then posts records or merges server records
 * into the calendar. A phone event is linked to a server record through its CUSTOM_APP_PACKAGE
 * column. The shared instance's isLoading flag is meant to keep two syncs from running at once,
 * and every sync that sets it clears it in a finally block.
 */
package weaver.fw.com.util;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.util.ArrayMap;

import androidx.core.app.ActivityCompat;

import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.bean.CalInfo;
import com.zalmevel.platform.service.EService;
import com.zalmevel.platform.sqlite.EM_DBHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.NumberUtils;
import com.zalmevel.platform.util.StringUtils;
import com.valtenor.bean.MenuItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

/**
 * One shared instance is reached through getInstance and holds the isLoading flag and the link
 * separator. Most helpers are static and need no instance.
 */
@SuppressWarnings("rawtypes")
public class CalUtil {

	/**
	 * Created on the first getInstance call and reused after that, so all instance sync methods
	 * share one isLoading flag.
	 */
	private static CalUtil calUtil;

	/**
	 * Set to true while a sync method runs and reset in its finally block. A sync method entered
	 * while it is true returns at once without doing any work.
	 */
	private boolean isLoading;

	/**
	 * Separator placed between the generated work plan id and the server detail id inside
	 * CUSTOM_APP_PACKAGE. The sync methods split on it to get both parts back, and its presence
	 * marks a link in the newer format.
	 */
	private String calSpitStr = "ayz";

	public static CalUtil getInstance() {
		if (calUtil == null) {
			calUtil = new CalUtil();
		}
		return calUtil;
	}

	public boolean isLoading() {
		return isLoading;
	}

	private CalUtil() {
	}

	/**
	 * Starts EService only when a calendar link id is stored for the current server and user and
	 * at least one automatic direction is enabled for that id. Any exception is printed and
	 * ignored.
	 */
	public void startCalService(Activity activity) {
		try {
			// Preference keys are prefixed with the server-and-user string, so each account on
			// each server keeps its own sync settings.
			String cal_ec_id = WeaverApplication.mPref.getString(ActivityUtil.getServerAndUserString() + "_cal_ec_id",
					"");
			if (StringUtils.isNotEmpty(cal_ec_id)) {
				// The direction flags are keyed by both that prefix and the link id. Each link id
				// therefore has its own pair of flags, and both default to false.
				boolean autoToserver = WeaverApplication.mPref.getBoolean(
						ActivityUtil.getServerAndUserString() + "_" + cal_ec_id + "autoToserver", false);
				boolean autoTomobile = WeaverApplication.mPref.getBoolean(
						ActivityUtil.getServerAndUserString() + "_" + cal_ec_id + "autoTomobile", false);
				if (autoToserver || autoTomobile) {
					Intent intent = new Intent(activity, EService.class);
					// Android O and later use startForegroundService, which obliges the service to
					// call startForeground shortly after it starts. Older versions use plain
					// startService.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						activity.startForegroundService(intent);
					}else{
						activity.startService(intent);
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 日程同步是否开启
	 */
	@SuppressWarnings("unused")
	public static boolean isCalStart() {
		// Applies the same test as startCalService without starting anything. It returns true only
		// when a link id is stored and either direction flag is set, and false on any exception.
		boolean isStart = false;
		try {
			String cal_ec_id = WeaverApplication.mPref.getString(ActivityUtil.getServerAndUserString() + "_cal_ec_id",
					"");
			if (StringUtils.isNotEmpty(cal_ec_id)) {
				boolean autoToserver = WeaverApplication.mPref.getBoolean(
						ActivityUtil.getServerAndUserString() + "_" + cal_ec_id + "autoToserver", false);
				boolean autoTomobile = WeaverApplication.mPref.getBoolean(
						ActivityUtil.getServerAndUserString() + "_" + cal_ec_id + "autoTomobile", false);
				if (autoToserver || autoTomobile) {
					isStart = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isStart;
	}

	/**
	 * 是否已经系统日程权限
	 *
	 * @return true 说明已经获得权限，false说明没有权限
	 */
	public boolean hasCalPermission(Context context, int requestCode, boolean isNeed) {
		// On Android M and later both calendar permissions are checked at runtime. Older versions
		// grant them at install time, so only the account check runs there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// 检查是否已经有了权限
			if (context.checkSelfPermission(Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED
					|| context.checkSelfPermission(Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
				// The toast appears only when isNeed is true, but the permission request is made
				// in either case.
				if (isNeed)
					ActivityUtil.DisplayToast(context, "请允许app使用日程权限");
				String[] permissions = new String[] { Manifest.permission.READ_CALENDAR,
						Manifest.permission.WRITE_CALENDAR };
				// A request dialog can only be raised from an Activity. With any other context the
				// method just returns false.
				if (context instanceof Activity)
					((Activity) context).requestPermissions(permissions, requestCode);
				// The result of the request arrives later through the Activity's permission
				// callback for requestCode, so this call reports false either way.
				return false;
			} else {
				// 有权限,判断是否有日程账号
				if (!hasLocalCal(context)) {
					ActivityUtil.DisplayToast(context, "改设备无日程账号,无法使用同步功能");
					return false;
				} else {
					return true;
				}
			}
		} else {
			// 检查是否有日程账号

			if (!hasLocalCal(context)) {
				ActivityUtil.DisplayToast(context, "改设备无日程账号,无法使用同步功能");
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * 手机是否有日程账号
	 *
	 * @return true 有日程账号 false 没有日程账号
	 */
	public static boolean hasLocalCal(Context context) {
		// Counts the rows of the calendars table and returns true when at least one exists. It
		// returns false on API level 15 or lower, when the query throws, and when the cursor is
		// null, because getCount then throws and the exception is caught.
		Cursor calendarCursor = null;
		boolean result = false;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
					&& context.checkSelfPermission(Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
				context.checkSelfPermission(Manifest.permission.WRITE_CALENDAR);
			}

			// Build.VERSION.SDK is the API level as text. Levels 15 and below count as having no
			// calendar, so every caller that checks this stops there.
			String sdkVersion = Build.VERSION.SDK;
			if (Integer.valueOf(sdkVersion) <= 15) {
				return false;
			}
			ContentResolver cr = context.getContentResolver();
			// Only the _ID column is requested, since only the row count matters.
			calendarCursor = cr.query(Calendars.CONTENT_URI, new String[] { Calendars._ID }, null, null, null);
			int count = calendarCursor.getCount();

			if (count > 0) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed in finally, so it is released on both the success path and the
			// exception path.
			if (calendarCursor != null) {
				calendarCursor.close();
			}
		}

		return result;
	}

	/**
	 *
	 * 新增同步方法
	 *
	 * @param synUrl
	 * @param getSchedualUrl
	 * @param linkUrl
	 * @param starDate（同步的开始时间）
	 * @param endDate（同步的结束时间）
	 * @param sysId（系统的标识）
	 * @param scheduleTypes
	 */
	public void synchronToEcology2(Context context, String synUrl, String getSchedualUrl, String linkUrl, String starDate,
			String endDate, String sysId, String scheduleTypes) {
		// Returns silently without WRITE_CALENDAR, because below each unlinked phone event gets
		// its link written back into the calendar.
		if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		if (StringUtils.isEmpty(sysId))
			return;
		// Checked after the permission and sysId tests, so those early returns leave isLoading
		// untouched.
		if (isLoading)
			return;
		isLoading = true;
		try {

			// Reads only events that overlap the given window and are not flagged DELETED. Empty
			// or unparsable window dates fall back to one year before and one year after now.
			List<CalInfo> schedualFromLocal = loadAllLocalScheduleDate(context, starDate, endDate);

			List<String> calfilter = getClalfilter();

			JSONArray newSch = new JSONArray();

			JSONArray oldSch = new JSONArray();

			for (int i = 0; i < schedualFromLocal.size(); i++) {
				CalInfo calInfo = schedualFromLocal.get(i);
				try {
					// Events whose title exactly equals an entry of the fixed list from
					// getClalfilter are skipped and never uploaded.
					if (calfilter.contains(calInfo.getTitle())) {
						continue;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				String startSimpleDateFormat = "";
				// Start and end are sent as local-time text in the form yyyy-MM-dd HH:mm:ss.
				startSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(calInfo.getDtstart()));

				if (StringUtils.isEmpty(startSimpleDateFormat)) {
					startSimpleDateFormat = "";
				}

				String endSimpleDateFormat = "";
				endSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(calInfo.getDtend()));
				if (StringUtils.isEmpty(endSimpleDateFormat)) {
					endSimpleDateFormat = "";
				}
				String customAppPackage = calInfo.getCustomAppPackage();

				// A non-empty link that is neither a plain number nor prefixed with sysId belongs
				// to another system and is left out. Plain numeric links are kept and converted
				// further down.
				if (StringUtils.isNotEmpty(customAppPackage) && (!NumberUtils.isNumber(customAppPackage))
						&& (!customAppPackage.startsWith(sysId))) {
					continue;
				}
				if (customAppPackage == null) {
					customAppPackage = "";
				}
				// Strips every occurrence of sysId plus an underscore. For example, with sysId S1
				// the link S1_x123, separator, 42 becomes x123, separator, 42.
				customAppPackage = customAppPackage.replace(sysId + "_", "");
				JSONObject sch = new JSONObject();
				sch.putOpt("startdate", startSimpleDateFormat);
				sch.putOpt("enddate", endSimpleDateFormat);
				sch.putOpt("scheduletype", scheduleTypes);
				sch.putOpt("title", calInfo.getTitle());
				sch.putOpt("notes", calInfo.getDescription());
				sch.putOpt("isFromSys", "1");
				// A fresh work plan id is "x" followed by the current milliseconds and the loop
				// index. The index keeps ids apart when two events are handled in the same
				// millisecond.
				String appWorkPlanId = "x" + System.currentTimeMillis() + i;
				// For an unlinked event, the link sysId_ plus the new id plus the separator is
				// written into the event first. The record then joins newSch carrying that same
				// appWorkPlanId.
				if (StringUtils.isEmpty(customAppPackage)) {
					insertOAIdTodateLocal(context, sysId + "_" + appWorkPlanId + calSpitStr,
							calInfo.getCalId());
					sch.putOpt("appWorkPlanId", appWorkPlanId);
					newSch.put(sch);
				} else {
					// For a newer-format link, splitting on the separator gives the work plan id
					// and, if present, the detail id. A link that ends right after the separator
					// splits into one part, because String.split drops trailing empty strings.
					if (customAppPackage.contains(calSpitStr)) {
						String[] split = customAppPackage.split(calSpitStr);
						if (split.length == 1) {
							sch.putOpt("appWorkPlanId", split[0]);
						} else if (split.length == 2) {
							sch.putOpt("appWorkPlanId", split[0]);
							sch.putOpt("detailid", split[1]);
						}
						oldSch.put(sch);
					} else {
						// A link without the separator is a bare server detail id. It is rewritten
						// into the newer format with a fresh work plan id and uploaded through
						// newSch with that detailid.
						insertOAIdTodateLocal(context, sysId + "_" + appWorkPlanId + calSpitStr + customAppPackage,
								calInfo.getCalId());
						sch.putOpt("detailid", customAppPackage);
						sch.putOpt("appWorkPlanId", appWorkPlanId);
						newSch.put(sch);

					}

				}
			}

			try {
				Map<String, Object> map = new HashMap<String, Object>();
				// Asks the server for an authorized URL. A success reply has errcode 0 and a tourl
				// whose query holds em_client_type and em_auth_code.
				map.put("em_client_type", 3);
				map.put("sysid", sysId);
				map.put("linkurl", linkUrl);
				JSONObject linkObj = OkHttpHelper.getInstance(context).postJsonAndGetJsonWithSinglgeOkhttpclient(synUrl, map);
				if ("0".equals(ActivityUtil.getDataFromJson(linkObj, "errcode"))) {
					String tourl = ActivityUtil.getDataFromJson(linkObj, "tourl");
					// Everything after the first question mark is parsed. When tourl has no
					// question mark, indexOf returns -1 and the whole string is parsed.
					String tempNew = tourl.substring(tourl.indexOf("?") + 1);
					String em_client_type = ActivityUtil.getRequestParameter(tempNew, "em_client_type");
					String em_auth_code = ActivityUtil.getRequestParameter(tempNew, "em_auth_code");
					// The auth parameters are appended to linkUrl only, joined with & when it
					// already has a query and with ? otherwise. If the request fails, linkUrl is
					// used as given.
					if (linkUrl.contains("?")) {
						linkUrl += "&em_client_type=" + em_client_type + "&em_auth_code=" + em_auth_code;
					} else {
						linkUrl += "?em_client_type=" + em_client_type + "&em_auth_code=" + em_auth_code;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				try {
					// Linked records go to linkUrl and new ones to getSchedualUrl, each as one
					// JSON array. Both posts are attempted even when the first throws, and neither
					// response is read.
					OkHttpHelper.getInstance(context).postJsonAndGetJsonWithSinglgeOkhttpclient(linkUrl, oldSch);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					OkHttpHelper.getInstance(context).postJsonAndGetJsonWithSinglgeOkhttpclient(getSchedualUrl, newSch);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Reset in finally so that a thrown exception cannot leave later syncs blocked.
			isLoading = false;
		}

	}

	/**
	 * 同步到本地 2 版
	 */
	public boolean synchronToLocal2(Context context, String url, String linkUrl, String starDate, String endDate, String sysId,
			String scheduleTypes) {
		try {
			if (StringUtils.isEmpty(sysId))
				return false;
			if (isLoading)
				return false;
			isLoading = true;
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("em_client_type", 3);
				map.put("sysid", sysId);
				map.put("linkurl", linkUrl);
				// The server swaps linkUrl for a tourl that already carries authorization. On any
				// other errcode or on failure, the given linkUrl is used unchanged.
				JSONObject linkObj = OkHttpHelper.getInstance(context).postJsonAndGetJson(url, map);
				if ("0".equals(ActivityUtil.getDataFromJson(linkObj, "errcode"))) {
					linkUrl = ActivityUtil.getDataFromJson(linkObj, "tourl");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// This list includes events flagged DELETED, marked isLocationDelete. A server item
			// the user deleted on the phone is therefore matched and not created again.
			List<CalInfo> locSchedualList = loadAllLocalScheduleDateWithDelete(context);
			List<CalInfo> serverSchedualList = loadSchedualFromServer(context, linkUrl, starDate, endDate, scheduleTypes);

			// Collects every stored link with sysId_ stripped. A server id equal to one of these
			// is not added, and ids created in this run are appended, so a repeated server id is
			// created only once.
			List<String> appIdList = new ArrayList<String>();
			if (appIdList.isEmpty()) {
				for (CalInfo calInfo : locSchedualList) {
					String customAppPackage = calInfo.getCustomAppPackage();
					if (StringUtils.isNotEmpty(customAppPackage)) {
						appIdList.add(customAppPackage.replace(sysId + "_", ""));
					}
				}
			}

			for (int i = 0; i < serverSchedualList.size(); i++) {
				CalInfo calInfo = serverSchedualList.get(i);
				String id = calInfo.getId();
				// Server times in the form yyyy-MM-dd HH:mm:ss are split into [year, month, day]
				// and [hour, minute]. Malformed text gives zeros.
				int[] sDate = getDateArr(calInfo.getStartdate());
				int[] sTime = getTimeArr(calInfo.getStartdate());

				int[] eDate = getDateArr(calInfo.getEnddate());
				int[] eTime = getTimeArr(calInfo.getEnddate());

				boolean canAdd = true;
				for (int b = 0; b < locSchedualList.size(); b++) {
					CalInfo info = locSchedualList.get(b);
					String customAppPackage = info.getCustomAppPackage();

					if ((StringUtils.isNotEmpty(customAppPackage))) {

						// Any linked phone event with the same trimmed title and notes blocks
						// creation, even when its link points at another record. This test is
						// skipped once canAdd is false.
						if (canAdd) {
							String title = info.getTitle();
							title = title == null ? "" : title;
							String notes = info.getDescription();
							notes = notes == null ? "" : notes;
							String title2 = calInfo.getTitle();
							title2 = title2 == null ? "" : title2;
							String notes2 = calInfo.getNotes();
							notes2 = notes2 == null ? "" : notes2;
							if (title.trim().equals(title2.trim()) && notes.trim().equals(notes2.trim())) {
								canAdd = false;
							}
						}

						// Only links that are plain numbers or start with sysId are compared with
						// the server id.
						if (NumberUtils.isNumber(customAppPackage) || customAppPackage.startsWith(sysId)) {
							customAppPackage = customAppPackage.replace(sysId + "_", "");
							// On a bare-id match, the event is updated from the server record and
							// its link is rewritten as sysId_x plus millis plus index, the
							// separator, and the id. That converts it to the newer format and ends
							// the scan for this item. A match that was deleted on the phone just
							// blocks creation.
							if (customAppPackage.equals(id)) {
								if (info.isLocationDelete) {
									canAdd = false;
								} else {
									// The reminder lead time comes from alarmstart, with 15 passed
									// to toInt as the fallback. A value of 0 is also turned into
									// 15 minutes.
									int alarmstart = NumberUtils.toInt(calInfo.getAlarmstart(), 15);
									alarmstart = (alarmstart == 0) ? 15 : alarmstart;
									boolean updateLocalCal = updateLocalCal(context, info.getCalId(), calInfo.getTitle(),
											calInfo.getNotes(), sDate, sTime, eDate, eTime, alarmstart);
									String appWorkPlanId = "x" + System.currentTimeMillis() + b;
									insertOAIdTodateLocal(context,
											sysId + "_" + appWorkPlanId + calSpitStr + customAppPackage,
											info.getCalId());
									canAdd = false;
									break;
								}
							} else if (customAppPackage.contains(calSpitStr)) {
								String[] split = customAppPackage.split(calSpitStr);
								if (calInfo.appDetailsList.contains(split[0])
										|| (split.length > 1 && id.equals(split[1]))) {
									if (info.isLocationDelete) {
										canAdd = false;
									} else {
										int alarmstart = NumberUtils.toInt(calInfo.getAlarmstart(), 15);
										alarmstart = (alarmstart == 0) ? 15 : alarmstart;
										boolean updateLocalCal = updateLocalCal(context, info.getCalId(),
												calInfo.getTitle(), calInfo.getNotes(), sDate, sTime, eDate, eTime,
												alarmstart);
										if (split.length == 1) {

											String appWorkPlanId = "x" + System.currentTimeMillis() + b;
											insertOAIdTodateLocal(context,
													sysId + "_" + appWorkPlanId + calSpitStr + id,
													info.getCalId());

										}
										canAdd = false;
									}
								}

							}
						}

					}
				}
				// Creates a phone event only when nothing blocked it and the id is not yet in
				// appIdList. The new link is sysId_x plus millis plus index, then the separator,
				// then the server id.
				if (canAdd) {
					if (!appIdList.contains(id)) {
						int alarmstart = NumberUtils.toInt(calInfo.getAlarmstart(), 15);
						alarmstart = (alarmstart == 0) ? 15 : alarmstart;
						String appWorkPlanId = "x" + System.currentTimeMillis() + i;
						long addEvent = addEvent(context, calInfo.getTitle(), calInfo.getNotes(), sDate, sTime, eDate,
								eTime, alarmstart, sysId + "_" + appWorkPlanId + calSpitStr + id);
						appIdList.add(id);

					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			isLoading = false;
		}
		return false;

	}

	/**
	 * 同步升级后的
	 *
	 * @param newSystem      0 老系统 1 新系统
	 */
	public void synchronToEcology(Context context, String url, String getSchedualUrl, String linkUrl, String starDate,
			String endDate, String sysId, String scheduleType, String newSystem) {
		// Older upload path: each phone event is posted on its own, and the server's reply
		// supplies the detail id to link. When newSystem is "1", the whole job goes to
		// synchronToEcology2 before isLoading is touched here.
		if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		if (StringUtils.isEmpty(sysId))
			return;
		if ("1".equals(newSystem)) {
			synchronToEcology2(context, url, getSchedualUrl, linkUrl, starDate, endDate, sysId, scheduleType);
			return;
		}
		if (isLoading)
			return;
		isLoading = true;
		try {
			List<CalInfo> schedualFromLocal = loadAllLocalScheduleDate(context, starDate, endDate);

			List<String> calfilter = getClalfilter();

			// The auth request is retried for each event until one succeeds. After that,
			// em_client_type and em_auth_code are kept in authParams and appended to the later
			// post URLs.
			boolean isUseLinkUrl = false;
			String authParams = null;

			for (CalInfo calInfo : schedualFromLocal) {
				try {
					if (calfilter.contains(calInfo.getTitle())) {
						continue;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				String customAppPackage;
				String postUrl;
				boolean isExist = false;
				customAppPackage = calInfo.getCustomAppPackage();

				// Same ownership filter as the newer path: non-numeric links that do not start
				// with sysId are skipped.
				if (StringUtils.isNotEmpty(customAppPackage) && (!NumberUtils.isNumber(customAppPackage))
						&& (!customAppPackage.startsWith(sysId))) {
					continue;
				}

				// 新日程提交到 getSchedualUrl，已关联的日程提交到 linkUrl
				if (StringUtils.isEmpty(customAppPackage)) {
					isExist = false;
					postUrl = getSchedualUrl;
				} else {
					isExist = true;
					// The sysId_ prefix is stripped, and what remains is sent as detailid.
					customAppPackage = customAppPackage.replace(sysId + "_", "");
					postUrl = linkUrl;
				}

				String startSimpleDateFormat = "";
				startSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(calInfo.getDtstart()));

				if (StringUtils.isEmpty(startSimpleDateFormat)) {
					startSimpleDateFormat = "";
				}

				String endSimpleDateFormat = "";
				endSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(calInfo.getDtend()));
				if (StringUtils.isEmpty(endSimpleDateFormat)) {
					endSimpleDateFormat = "";
				}

				if (!isUseLinkUrl) {
					try {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("em_client_type", 3);
						map.put("sysid", sysId);
						// The linkurl sent for authorization is the target of the first event
						// handled, either getSchedualUrl or linkUrl. The same auth code is then
						// reused for both targets.
						map.put("linkurl", postUrl);
						JSONObject linkObj = OkHttpHelper.getInstance(context)
								.postJsonAndGetJsonWithSinglgeOkhttpclient(url, map);
						if ("0".equals(ActivityUtil.getDataFromJson(linkObj, "errcode"))) {
							isUseLinkUrl = true;
							String tourl = ActivityUtil.getDataFromJson(linkObj, "tourl");
							String tempNew = tourl.substring(tourl.indexOf("?") + 1);
							String em_client_type = ActivityUtil.getRequestParameter(tempNew, "em_client_type");
							String em_auth_code = ActivityUtil.getRequestParameter(tempNew, "em_auth_code");
							authParams = "em_client_type=" + em_client_type + "&em_auth_code=" + em_auth_code;
							if (postUrl.contains("?")) {
								postUrl += "&em_client_type=" + em_client_type + "&em_auth_code=" + em_auth_code;
							} else {
								postUrl += "?em_client_type=" + em_client_type + "&em_auth_code=" + em_auth_code;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (authParams != null) {
					// Once authorized, the stored parameters are appended with ? or &, depending
					// on whether postUrl already has a query.
					postUrl += (postUrl.contains("?") ? "&" : "?") + authParams;
				}
				JSONObject json = null;
				try {
					Map<String, Object> map = new HashMap<String, Object>();
					// Linked events send their detailid, and new events send scheduletype instead.
					if (isExist) {
						map.put("detailid", customAppPackage);
					} else {
						map.put("scheduletype", scheduleType);
					}
					map.put("title", calInfo.getTitle());
					map.put("notes", calInfo.getDescription());
					map.put("startdate", startSimpleDateFormat);
					map.put("enddate", endSimpleDateFormat);
					map.put("isFromSys", "1");
					json = OkHttpHelper.getInstance(context).postJsonAndGetJsonWithSinglgeOkhttpclient(postUrl, map);
					// For a new event, the reply must carry result "1" and a non-empty detailid.
					// The event's link then becomes sysId_ plus that detail id, the bare form that
					// the newer paths later convert.
					if (!isExist) {
						if ("1".equals(ActivityUtil.getDataFromJson(json, "result"))) {
							String detai = ActivityUtil.getDataFromJson(json, "detailid");
							if (StringUtils.isNotEmpty(detai)) {
								String id = calInfo.getCalId();
								insertOAIdTodateLocal(context, sysId + "_" + detai, id);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			isLoading = false;
		}
	}

	/**
	 * Writes customAppPackage into the CUSTOM_APP_PACKAGE column of the event whose _id equals id.
	 * No row changes when no such event exists, and failures are only printed.
	 */
	public void insertOAIdTodateLocal(Context context, String customAppPackage, String id) {

		try {
			ContentResolver cr = context.getContentResolver();
			ContentValues values = new ContentValues();
			values.put(Events.CUSTOM_APP_PACKAGE, customAppPackage);
			cr.update(Events.CONTENT_URI, values, "_id=?", new String[] { id });

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 从服务器取数据到本地
	 */
	public boolean synchronToLocal(Context context, String url, String linkUrl, String starDate, String endDate, String sysId,
			String scheduleTypes, String newSystem) {
		// Older download path: the same matching as synchronToLocal2, but links are stored as
		// sysId_id and only bare-id matches update existing events. When newSystem is "1" it
		// delegates before isLoading is checked.
		try {
			if (StringUtils.isEmpty(sysId))
				return false;
			if ("1".equals(newSystem)) {
				return synchronToLocal2(context, url, linkUrl, starDate, endDate, sysId, scheduleTypes);
			}
			if (isLoading)
				return false;
			isLoading = true;
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("em_client_type", 3);
				map.put("sysid", sysId);
				map.put("linkurl", linkUrl);
				JSONObject linkObj = OkHttpHelper.getInstance(context).postJsonAndGetJson(url, map);
				if ("0".equals(ActivityUtil.getDataFromJson(linkObj, "errcode"))) {
					linkUrl = ActivityUtil.getDataFromJson(linkObj, "tourl");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			List<CalInfo> locSchedualList = loadAllLocalScheduleDateWithDelete(context);
			List<CalInfo> serverSchedualList = loadSchedualFromServer(context, linkUrl, starDate, endDate, scheduleTypes);

			List<String> appIdList = new ArrayList<String>();
			if (appIdList.isEmpty()) {
				for (CalInfo calInfo : locSchedualList) {
					String customAppPackage = calInfo.getCustomAppPackage();
					if (StringUtils.isNotEmpty(customAppPackage)) {
						appIdList.add(customAppPackage.replace(sysId + "_", ""));
					}
				}
			}

			for (CalInfo calInfo : serverSchedualList) {
				String id = calInfo.getId();
				int[] sDate = getDateArr(calInfo.getStartdate());
				int[] sTime = getTimeArr(calInfo.getStartdate());

				int[] eDate = getDateArr(calInfo.getEnddate());
				int[] eTime = getTimeArr(calInfo.getEnddate());

				boolean canAdd = true;
				for (CalInfo info : locSchedualList) {
					String customAppPackage = info.getCustomAppPackage();

					if ((StringUtils.isNotEmpty(customAppPackage))) {

						if (canAdd) {
							String title = info.getTitle();
							title = title == null ? "" : title;
							String notes = info.getDescription();
							notes = notes == null ? "" : notes;
							String title2 = calInfo.getTitle();
							title2 = title2 == null ? "" : title2;
							String notes2 = calInfo.getNotes();
							notes2 = notes2 == null ? "" : notes2;
							if (title.trim().equals(title2.trim()) && notes.trim().equals(notes2.trim())) {
								canAdd = false;
							}
						}

						// Newer-format links never equal a bare server id here. They can block
						// creation only through the title and notes test above.
						if (NumberUtils.isNumber(customAppPackage) || customAppPackage.startsWith(sysId)) {
							customAppPackage = customAppPackage.replace(sysId + "_", "");
							if (customAppPackage.equals(id)) {
								if (info.isLocationDelete) {
									canAdd = false;
								} else {
									int alarmstart = NumberUtils.toInt(calInfo.getAlarmstart(), 15);
									alarmstart = (alarmstart == 0) ? 15 : alarmstart;
									boolean updateLocalCal = updateLocalCal(context, info.getCalId(), calInfo.getTitle(),
											calInfo.getNotes(), sDate, sTime, eDate, eTime, alarmstart);
									canAdd = false;
									break;
								}
							}
						}

					}
				}
				if (canAdd) {
					if (!appIdList.contains(id)) {
						int alarmstart = NumberUtils.toInt(calInfo.getAlarmstart(), 15);
						alarmstart = (alarmstart == 0) ? 15 : alarmstart;
						// New events are linked as sysId_ followed directly by the server id.
						long addEvent = addEvent(context, calInfo.getTitle(), calInfo.getNotes(), sDate, sTime, eDate,
								eTime, alarmstart, sysId + "_" + id);
						appIdList.add(id);

					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			isLoading = false;
		}
		return false;

	}

	/**
	 * 手机日程系统 添加日程，返回新日程的 id，失败返回 -1
	 */
	public static long addEvent(Context context, String title, String description, int[] sDate, int[] sTime, int[] eDate,
			int[] eTime, int alarmstart, String customAppPackage) {
		// Returns -1 when no calendar exists or when any step throws, including a null insert
		// result. Otherwise it returns the new event's row id.
		if (!hasLocalCal(context))
			return -1;
		try {
			// 这里是：获取所有日程中的 第一个日程账号
			long calID = getFirstCalAccounts(context);

			// 获取开始时间
			Calendar cal = Calendar.getInstance();
			// Calendar months are zero-based, so month 3 from sDate becomes 2. Seconds and
			// milliseconds keep the values of the current moment, because set replaces only the
			// five given fields.
			cal.set(sDate[0], sDate[1] - 1, sDate[2], sTime[0], sTime[1]);
			long startMillis = cal.getTimeInMillis();

			cal = Calendar.getInstance();
			cal.set(eDate[0], eDate[1] - 1, eDate[2], eTime[0], eTime[1]);
			long endMillis = cal.getTimeInMillis();

			ContentResolver cr = context.getContentResolver();
			ContentValues values = new ContentValues();
			values.put(Events.DTSTART, startMillis);
			values.put(Events.DTEND, endMillis);
			values.put(Events.TITLE, title);
			values.put(Events.DESCRIPTION, description);
			values.put(Events.CALENDAR_ID, calID);

			// Both time zones are fixed to Asia/Shanghai, while the millis above are computed in
			// the device's default zone.
			values.put(Events.EVENT_TIMEZONE, "Asia/Shanghai");
			values.put(Events.EVENT_END_TIMEZONE, "Asia/Shanghai");
			// The link column is written only when the value is non-empty.
			if (null != customAppPackage && !"".equals(customAppPackage)) {
				values.put(Events.CUSTOM_APP_PACKAGE, customAppPackage);
			}

			Uri newEvent = cr.insert(Events.CONTENT_URI, values);
			// The provider returns the new row's URI, whose last path segment is the row's _id.
			long id = Long.parseLong(newEvent.getLastPathSegment());

			// 添加提醒
			ContentResolver reminder = context.getContentResolver();
			ContentValues values2 = new ContentValues();

			// One reminder using METHOD_ALERT, set alarmstart minutes before the start, is
			// attached to the new event id.
			values2.put(Reminders.MINUTES, alarmstart);
			values2.put(Reminders.EVENT_ID, id);
			values2.put(Reminders.METHOD, Reminders.METHOD_ALERT);

			reminder.insert(Reminders.CONTENT_URI, values2);
			return id;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;

	}

	/**
	 * Posts fromdate, enddate and scheduleTypes to linkUrl and maps each entry of the reply's data
	 * array into a CalInfo. On any failure the records parsed so far are returned, which is an
	 * empty list when nothing was read.
	 */
	public List<CalInfo> loadSchedualFromServer(Context context, String linkUrl, String starDate, String endDate,
			String scheduleTypes) {
		List<CalInfo> list = new ArrayList<CalInfo>();
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("fromdate", starDate);
			map.put("enddate", endDate);
			map.put("scheduleTypes", scheduleTypes);
			JSONObject json = OkHttpHelper.getInstance(context).postJsonAndGetJson(linkUrl, map);
			JSONArray data = ActivityUtil.getJSONArrDataFromJson(json, "data");
			for (int i = 0; i < data.length(); i++) {
				JSONObject jsonObject = data.getJSONObject(i);
				CalInfo c = new CalInfo();
				c.setId(ActivityUtil.getDataFromJson(jsonObject, "id"));
				c.setTitle(ActivityUtil.getDataFromJson(jsonObject, "title", true));
				c.setStartdate(ActivityUtil.getDataFromJson(jsonObject, "startdate"));

				String end = ActivityUtil.getDataFromJson(jsonObject, "enddate");
				if (end == null || "".equals(end)) {
					// A missing end date is replaced by a fixed far-future end, so getDateArr and
					// getTimeArr still get parseable text.
					end = "2999-12-31 00:00:00";

				}
				c.setEnddate(end);
				c.setCreatedate(ActivityUtil.getDataFromJson(jsonObject, "createdate"));
				c.setCreatorid(ActivityUtil.getDataFromJson(jsonObject, "creatorid"));
				c.setCreator(ActivityUtil.getDataFromJson(jsonObject, "creator"));
				c.setNotes(ActivityUtil.getDataFromJson(jsonObject, "notes", true));
				c.setUrgentlevel(ActivityUtil.getDataFromJson(jsonObject, "urgentlevel"));
				c.setTouser(ActivityUtil.getDataFromJson(jsonObject, "touser"));
				c.setScheduletype(ActivityUtil.getDataFromJson(jsonObject, "scheduletype"));
				c.setAlarmtype(ActivityUtil.getDataFromJson(jsonObject, "alarmtype"));
				c.setAlarmstart(ActivityUtil.getDataFromJson(jsonObject, "alarmstart"));
				c.setAlarmend(ActivityUtil.getDataFromJson(jsonObject, "alarmend"));
				c.setCanFinish(ActivityUtil.getDataFromJson(jsonObject, "canFinish"));
				c.setCanEdit(ActivityUtil.getDataFromJson(jsonObject, "canEdit"));

				// Every non-empty value in appDetails is collected, whatever its key.
				// synchronToLocal2 matches work plan ids against this list, and a failure while
				// reading it keeps the values collected so far.
				JSONObject jsonObject2 = ActivityUtil.getJSONFromJson(jsonObject, "appDetails");
				try {
					Iterator<String> keys = jsonObject2.keys();
					while (keys.hasNext()) {
						String next = keys.next();
						next = ActivityUtil.getDataFromJson(jsonObject2, next);
						if (StringUtils.isNotEmpty(next)) {
							c.appDetailsList.add(next);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				list.add(c);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 加载日历中的所有需要操作的数据
	 */
	public List<CalInfo> loadAllLocalScheduleDateWithDelete(Context context) {
		// Returns an empty list when no calendar exists. Rows flagged DELETED are kept and marked
		// isLocationDelete rather than dropped.
		List<CalInfo> list = new ArrayList<CalInfo>(1);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			context.checkSelfPermission(Manifest.permission.READ_CALENDAR);
		}
		if (!hasLocalCal(context))
			return list;
		Cursor result = null;
		try {
			String id = "";
			String title = "";
			String desc = "";
			String dateStart = "";
			String dateEnd = "";
			String customAppPackage = "";

			Calendar instance = Calendar.getInstance();
			instance.set(Calendar.YEAR, instance.get(Calendar.YEAR) - 1);// 查询一年前的
			String beginTime = instance.getTimeInMillis() + "";

			// The same instance was moved back one year above, so moving it forward two years ends
			// the window one year after now.
			instance.set(Calendar.YEAR, instance.get(Calendar.YEAR) + 2);
			String endTime = instance.getTimeInMillis() + "";

			// 设置想改时间查询
			ContentResolver cr = context.getContentResolver();

			String[] eventsCol = new String[] { Events._ID, // 0
					Events.TITLE, // 1
					Events.DESCRIPTION, // 2
					Events.DTSTART, // 3
					Events.DTEND, // 4
					Events.CUSTOM_APP_PACKAGE,
					Events.DELETED
			};
			// Selects events of the first calendar that overlap the window, meaning they start
			// before the window ends and end after it begins. The values are passed as selection
			// arguments, not written into the SQL text.
			String select = "calendar_id=? and dtstart<=? and dtend>=? ";
			String[] selectArgs;
			selectArgs = new String[] { getFirstCalAccounts(context) + "", endTime, beginTime };
			result = cr.query(Events.CONTENT_URI, eventsCol, select, selectArgs, null);
			while (result.moveToNext()) {
				// DELETED is 1 for events removed on the phone that the provider has not yet
				// purged. Keeping them lets the download recognise server items the user deleted
				// locally.
				boolean shoudiDirty = "1".equals(result.getString(6));// 是否被手动删除
				CalInfo info = new CalInfo();
				if(shoudiDirty){
					info.isLocationDelete=true;
				}
				// The row id is kept as text, because updates and links pass it as a selection
				// argument.
				id = result.getLong(0) + "";
				info.setCalId(id);
				try {
					title = result.getString(1);
					info.setTitle(title);
				} catch (Exception e) {
					info.setTitle("");
					e.printStackTrace();
				}
				try {
					desc = result.getString(2);
					info.setDescription(desc);
				} catch (Exception e) {
					info.setDescription("");
					e.printStackTrace();
				}
				try {
					dateStart = result.getString(3);
					// An unreadable start leaves dtstart unchanged, and mkStart then derives year,
					// month and day from whatever value it holds.
					info.setDtstart(Long.parseLong(dateStart));
				} catch (Exception e) {
					e.printStackTrace();
				}
				mkStart(info);
				try {
					dateEnd = result.getString(4);
					info.setDtend(Long.parseLong(dateEnd));
				} catch (Exception e) {
					e.printStackTrace();
				}
				mkEnd(info);
				try {
					// The link column may be null for events never synced. Failures while reading
					// it are ignored without a trace.
					customAppPackage = result.getString(5);
					info.setCustomAppPackage(customAppPackage);

				} catch (Exception e) {
				}
				list.add(info);
			}
		} finally {
			// Closed in finally. There is no catch, so an exception from the query, including a
			// null cursor, still reaches the caller.
			if (result != null && !result.isClosed()) {
				result.close();
			}
		}
		return list;
	}

	/**
	 * 加载日历中的所有需要操作的数据
	 */
	public List<CalInfo> loadAllLocalScheduleDate(Context context, String stardate, String enddate) {
		// Same query as loadAllLocalScheduleDateWithDelete, but with a window chosen by the
		// caller, and rows flagged DELETED are dropped.
		List<CalInfo> list = new ArrayList<CalInfo>(1);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			context.checkSelfPermission(Manifest.permission.READ_CALENDAR);
		}
		if (!hasLocalCal(context))
			return list;
		Cursor result = null;
		try {
			String id = "";
			String title = "";
			String desc = "";
			String dateStart = "";
			String dateEnd = "";
			String customAppPackage = "";

			String beginTime = "";
			// The start text is parsed in the device's default time zone. Empty or unparsable text
			// falls back to one year before now, and the end is handled the same way with one year
			// after now.
			if (StringUtils.isEmpty(stardate)) {
				Calendar instance = Calendar.getInstance();
				instance.set(Calendar.YEAR, instance.get(Calendar.YEAR) - 1);// 查询一年前的
				beginTime = instance.getTimeInMillis() + "";
			} else {
				try {
					beginTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(stardate).getTime() + "";
				} catch (ParseException e) {
					Calendar instance = Calendar.getInstance();
					instance.set(Calendar.YEAR, instance.get(Calendar.YEAR) - 1);// 查询一年前的
					beginTime = instance.getTimeInMillis() + "";
				}
			}

			String endTime = "";
			if (StringUtils.isEmpty(enddate)) {
				Calendar instance = Calendar.getInstance();
				instance.set(Calendar.YEAR, instance.get(Calendar.YEAR) + 1);
				endTime = instance.getTimeInMillis() + "";
			} else {
				try {
					endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(enddate).getTime() + "";
				} catch (ParseException e) {
					Calendar instance = Calendar.getInstance();
					instance.set(Calendar.YEAR, instance.get(Calendar.YEAR) + 1);
					endTime = instance.getTimeInMillis() + "";
				}
			}

			// 设置想改时间查询
			ContentResolver cr = context.getContentResolver();

			String[] eventsCol = new String[] { Events._ID, // 0
					Events.TITLE, // 1
					Events.DESCRIPTION, // 2
					Events.DTSTART, // 3
					Events.DTEND, // 4
					Events.CUSTOM_APP_PACKAGE,
					Events.DELETED
			};
			String select = "calendar_id=? and dtstart<=? and dtend>=? ";
			String[] selectArgs;
			selectArgs = new String[] { getFirstCalAccounts(context) + "", endTime, beginTime };
			result = cr.query(Events.CONTENT_URI, eventsCol, select, selectArgs, null);
			while (result.moveToNext()) {
				boolean shoudiDirty = "1".equals(result.getString(6));// 是否被手动删除
				// Deleted events are skipped, so they are never uploaded.
				if (shoudiDirty) {
					continue;
				}

				CalInfo info = new CalInfo();
				id = result.getLong(0) + "";
				info.setCalId(id);
				try {
					title = result.getString(1);
					info.setTitle(title);
				} catch (Exception e) {
					info.setTitle("");
					e.printStackTrace();
				}
				try {
					desc = result.getString(2);
					info.setDescription(desc);
				} catch (Exception e) {
					info.setDescription("");
					e.printStackTrace();
				}
				try {
					dateStart = result.getString(3);
					info.setDtstart(Long.parseLong(dateStart));
				} catch (Exception e) {
					e.printStackTrace();
				}
				mkStart(info);
				try {
					dateEnd = result.getString(4);
					info.setDtend(Long.parseLong(dateEnd));
				} catch (Exception e) {
					e.printStackTrace();
				}
				mkEnd(info);

				try {
					customAppPackage = result.getString(5);
					info.setCustomAppPackage(customAppPackage);

				} catch (Exception e) {
				}
				list.add(info);
			}
		} finally {
			if (result != null && !result.isClosed()) {
				result.close();
			}
		}
		return list;
	}

	/**
	 * 添加日程，需要都有日程账号，所以这里默认获取第一个日程账号
	 *
	 * @param context 上下文
	 * @return 返回当前日历用户的第一个账户ID
	 */
	public static long getFirstCalAccounts(Context context) {
		// Returns -1 when either permission is missing, 0 when no calendar row exists or the query
		// fails, and otherwise the _ID of the first row. The query has no sort order, so "first"
		// means the provider's default order.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (context.checkSelfPermission(Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED
					|| context.checkSelfPermission(Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
				return -1;
			}
		}
		Cursor userCursor = null;
		try {
			long calID = 0;
			// 查询日程账户
			String[] projection = new String[] { Calendars._ID, Calendars.ACCOUNT_NAME, Calendars.CALENDAR_DISPLAY_NAME };

			userCursor = context.getContentResolver().query(Calendars.CONTENT_URI, projection, null, null, null);
			if (userCursor.moveToFirst()) {
				calID = userCursor.getLong(0);
			}
			return calID;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (userCursor != null && !userCursor.isClosed()) {
				userCursor.close();
			}
		}
		return 0;
	}

	public Map<String, String> getFirstCalAccountsMsg(Activity context, int requestCode2) {
		Map<String, String> map = null;
		Cursor userCursor = null;
		// Returns null when hasCalPermission fails, which may also show a toast and request
		// permissions with requestCode2, or when the query throws. It returns an empty map when no
		// calendar row exists.
		if (hasCalPermission(context, requestCode2, false)) {
			try {

				map = new ArrayMap<String, String>();
				// 查询日程账户
				String[] projection = new String[] { Calendars._ID, Calendars.ACCOUNT_NAME,
						Calendars.CALENDAR_DISPLAY_NAME };

				userCursor = context.getContentResolver().query(Calendars.CONTENT_URI, projection, null, null, null);
				if (userCursor.moveToFirst()) {
					// The map keys are the CalendarContract column names, and the values are read
					// as strings.
					map.put(Calendars._ID, userCursor.getString(0));
					map.put(Calendars.ACCOUNT_NAME, userCursor.getString(1));
					map.put(Calendars.CALENDAR_DISPLAY_NAME, userCursor.getString(2));
				}
				return map;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (userCursor != null && !userCursor.isClosed()) {
					userCursor.close();
				}
			}
		}

		return null;
	}

	// 设置开始时间
	private static void mkStart(CalInfo info) {
		// Formats dtstart in the default zone and keeps only the date part. The year, the month (1
		// to 12) and the day go into the start fields, and the hour text is dropped.
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd hh:mm");
			String format = simpleDateFormat.format(new Date(info.getDtstart()));
			String[] split = format.split(" ")[0].split("/");
			if (split.length == 3) {
				info.setStart_year(Integer.parseInt(split[0]));
				info.setStart_month(Integer.parseInt(split[1]));
				info.setStart_day(Integer.parseInt(split[2]));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 设置结束时间
	private static void mkEnd(CalInfo info) {
		// Same as mkStart, but for dtend and the end fields.
		try {
			SimpleDateFormat format2 = new SimpleDateFormat("yyyy/MM/dd hh:mm");
			String format = format2.format(new Date(info.getDtend()));
			String[] split = format.split(" ")[0].split("/");
			if (split.length == 3) {
				info.setEnd_year(Integer.parseInt(split[0]));
				info.setEnd_month(Integer.parseInt(split[1]));
				info.setEnd_day(Integer.parseInt(split[2]));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Splits text of the form yyyy-MM-dd HH:mm:ss into [year, month, day], with month 1-based.
	 * Null, empty or malformed input gives [0, 0, 0], even when some parts had already parsed.
	 */
	public static int[] getDateArr(String date) {
		int[] sDate = new int[3];
		try {
			if (date != null && !"".equals(date)) {
				String dateStr = date.split(" ")[0];
				sDate[0] = Integer.parseInt(dateStr.split("-")[0]);
				sDate[1] = Integer.parseInt(dateStr.split("-")[1]);
				sDate[2] = Integer.parseInt(dateStr.split("-")[2]);
			} else {
				sDate[0] = 0;
				sDate[1] = 0;
				sDate[2] = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			sDate[0] = 0;
			sDate[1] = 0;
			sDate[2] = 0;
		}
		return sDate;
	}

	/**
	 *
	 * @param time 2018-08-31 11:11:11
	 */
	public static int[] getTimeArr(String time) {
		// Returns [hour, minute] from the part after the first space, ignoring seconds; for
		// example 09:05:30 gives [9, 5]. Text with no space or with a bad number gives [0, 0].
		int[] sTime = new int[2];
		try {
			if (time != null && !"".equals(time)) {
				String timeStr = time.split(" ")[1];
				sTime[0] = Integer.parseInt(timeStr.split(":")[0]);
				sTime[1] = Integer.parseInt(timeStr.split(":")[1]);
			} else {
				sTime[0] = 0;
				sTime[1] = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			sTime[0] = 0;
			sTime[1] = 0;
		}
		return sTime;
	}

	/**
	 * ContentResolver 修改本地的日程
	 *
	 * @param eventId (日程id)
	 * @param sDate   (开始时间 年月日)
	 * @param sTime   (开始时间 时分)
	 * @param eDate   (结束时间 年月日)
	 * @param eTime   (结束时间 时分)
	 * @param minutes (提醒提前的分钟数)
	 */
	public static boolean updateLocalCal(Context context, String eventId, String title, String desc, int[] sDate,
			int[] sTime, int[] eDate, int[] eTime, int minutes) {
		// Returns true without any change when no calendar exists, false when any step throws, and
		// true otherwise. True does not mean that a row matched eventId.
		if (!hasLocalCal(context))
			return true;
		try {
			ContentResolver cr = context.getContentResolver();

			// 获取开始时间
			Calendar cal = Calendar.getInstance();
			// Same conversion as addEvent: the month is reduced by one, and seconds and millis
			// come from the current moment.
			cal.set(sDate[0], sDate[1] - 1, sDate[2], sTime[0], sTime[1]);
			long startMillis = cal.getTimeInMillis();

			cal = Calendar.getInstance();
			cal.set(eDate[0], eDate[1] - 1, eDate[2], eTime[0], eTime[1]);
			long endMillis = cal.getTimeInMillis();

			ContentValues values = new ContentValues();
			values.put(Events.DTSTART, startMillis);
			values.put(Events.DTEND, endMillis);
			values.put(Events.TITLE, title);
			values.put(Events.DESCRIPTION, desc);
			values.put(Events.EVENT_TIMEZONE, "Asia/Shanghai");
			values.put(Events.EVENT_END_TIMEZONE, "Asia/Shanghai");

			// Rows are selected by _id, so an eventId that names no event changes nothing.
			cr.update(Events.CONTENT_URI, values, "_id=?", new String[] { eventId });

			// 更新提醒
			ContentResolver reminder = context.getContentResolver();
			ContentValues values2 = new ContentValues();

			values2.put(Reminders.MINUTES, minutes);

			// Updates the minutes of every reminder of the event. An event with no reminder row
			// does not get one.
			reminder.update(Reminders.CONTENT_URI, values2, "event_id=?", new String[] { eventId });

			// 更新完数据库
			Map values3 = new HashMap<String, Object>();
			// Mirrors the change into the app's SCHEDULEDATA table for the row with this calId.
			// Title and notes pass through ActivityUtil.transferredString first, and the where
			// clause is built by joining eventId into the text.
			values3.put("title", ActivityUtil.transferredString(title));
			values3.put("startdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(startMillis)));
			values3.put("enddate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(endMillis)));
			values3.put("notes", ActivityUtil.transferredString(desc));
			values3.put("alarmstart", minutes + "");
			String whereStr = " where calId = " + eventId;
			EM_DBHelper em = EM_DBHelper.getEMDBHelper();
			em.update("SCHEDULEDATA", values3, whereStr);

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Builds a fresh list of fixed holiday and seasonal titles on each call. Both upload paths
	 * skip phone events whose title exactly equals one entry.
	 */
	private List<String> getClalfilter() {
		List<String> list = new ArrayList<String>();
		list.add("元旦");
		list.add("腊八节");
		list.add("立春");
		list.add("北方小年");
		list.add("南方小年");
		list.add("情人节");
		list.add("除夕");
		list.add("除夕夜");
		list.add("春节");
		list.add("雨水");
		list.add("元宵节");
		list.add("惊蛰");
		list.add("妇女节");
		list.add("植树节");
		list.add("消费者权益日");
		list.add("春分");
		list.add("愚人节");
		list.add("清明节");
		list.add("谷雨");
		list.add("劳动节");
		list.add("青年节");
		list.add("立夏");
		list.add("母亲节");
		list.add("小满");
		list.add("儿童节");
		list.add("芒种");
		list.add("父亲节");
		list.add("端午节");
		list.add("夏至");
		list.add("香港回归");
		list.add("中国国产党建党日");
		list.add("小暑");
		list.add("大暑");
		list.add("建军节");
		list.add("火把节");
		list.add("立秋");
		list.add("七夕节");
		list.add("处暑");
		list.add("中元节");
		list.add("白露");
		list.add("教师节");
		list.add("国庆节");
		list.add("中秋节");
		list.add("寒露");
		list.add("重阳节");
		list.add("霜降");
		list.add("万圣节");
		list.add("光棍节");
		list.add("小雪");
		list.add("感恩节");
		list.add("大雪");
		list.add("南京大屠杀死难者国家公祭日");
		list.add("澳门回归");
		list.add("冬至");
		list.add("平安夜");
		list.add("圣诞节");
		list.add("小寒");
		list.add("大寒");
		list.add("小年");
		list.add("建党节");
		list.add("秋分");
		list.add("立冬");
		return list;
	}

	/**
	 * 返回当前日期
	 *
	 * @return 格式 yyyy年MM月dd天
	 */
	public static String getDateStr(Context context) {
		// The pattern puts the year, month and day digits each before its suffix from string
		// resources, and the current time is formatted in the default locale.
		Date date = new Date();// 获取当前时间
		// 设置要获取到什么样的时间
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy" + context.getString(R.string.year) + "MM" + context.getString(R.string.month) + "dd" + context.getString(R.string.day),
				Locale.getDefault());
		// 获取String类型的时间
		String createdate = sdf.format(date);
		return createdate;
	}

	/**
	 * 返回日期或者时间
	 *
	 * @param isDate true 日期 false 时间
	 */
	public static String getDateOrTime(boolean isDate) {
		// Formats the current time as yyyy-MM-dd HH:mm:ss and returns the part before or after the
		// space.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		String dateAndTime = format.format(new Date(System.currentTimeMillis()));
		String[] dateOrTime = dateAndTime.split(" ");
		if (isDate)
			return dateOrTime[0];
		else
			return dateOrTime[1];
	}

	public static String getDateAndTime(long time) {
		// Milliseconds are joined with a colon, giving yyyy-MM-dd HH:mm:ss:SSS.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault());
		String dateAndTime = format.format(new Date(time));
		return dateAndTime;
	}

	/**
	 * @desc 获取星期
	 */
	public static String getWeekStr(Context context) {
		String weekStr = "";
		try {
			String[] weeks = new String[] { context.getString(R.string.sunday), context.getString(R.string.monday), context.getString(R.string.tuesday),
					context.getString(R.string.wednesday), context.getString(R.string.thursday), context.getString(R.string.friday), context.getString(R.string.saturday) };
			Calendar c = Calendar.getInstance();
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes the
			// Sunday-first array. Any failure returns "".
			int week = c.get(Calendar.DAY_OF_WEEK) - 1;
			week = (week < 0) ? 0 : week;
			weekStr = weeks[week];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return weekStr;
	}

	public static String getSceduleScopeId(List<MenuItem> menuItems) {
		// Returns the scope of the first menu item whose component is "4". It returns "" when
		// nothing matches or when the list is null, since the exception is caught.
		String scope = "";
		try {
			for (MenuItem menuname : menuItems) {
				if ("4".equals(menuname.component)) {
					scope = menuname.scope;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return scope;
	}

	/**
	 * 消息日期转化
	 *
	 * @param date 2016-07-15 17:29:00
	 */
	public static String transTimeStr(String date) {
		// For today the result is the today label plus the time text. A later day returns the
		// input unchanged, a day from this week's Sunday midnight on gets the weekday name plus
		// the time, and anything else returns the input. Null input ends as "", and input with no
		// space is returned as given.
		try {
			int[] dateArr = getDateArr(date);
			if (dateArr.length < 3)
				return date;
			java.util.Calendar c = java.util.Calendar.getInstance();
			// Only year, month and day are set, so the parsed day keeps the current time of day.
			// The future comparison below relies on that.
			c.set(dateArr[0], dateArr[1] - 1, dateArr[2]);
			// 时间（时分秒）
			String timeStr = date.split(" ")[1];
			if (isToday(c)) {// 今天
				return WeaverApplication.application.getString(R.string.today) + " " + timeStr;
			} else if (c.compareTo(java.util.Calendar.getInstance()) > 0) {// 以后时间
				return date;
			} else {
				c.add(Calendar.DAY_OF_YEAR, -1);
				if (isToday(c)) {// 昨天
					return WeaverApplication.application.getString(R.string.yesterday) + " " + timeStr;
				} else {
					c.add(Calendar.DAY_OF_YEAR, 1);
					java.util.Calendar d = java.util.Calendar.getInstance();
					// d is moved to Sunday of the current week at midnight, with milliseconds left
					// from now. Calendar picks that week using the default locale's first day of
					// week.
					d.set(Calendar.DAY_OF_WEEK, 1);// 周日
					d.set(Calendar.HOUR_OF_DAY, 0);// 当天0时
					d.set(Calendar.MINUTE, 0);// 0分
					d.set(Calendar.SECOND, 0);// 0秒
					// Days after that point get the weekday name from getWeekString with option 0.
					if (c.compareTo(d) > 0) {
						return getWeekString(c, 0) + " " + timeStr;
					} else {
						return date;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date == null ? "" : date;
	}

	public static boolean isToday(java.util.Calendar c) {
		// True when year, month and day of month all match the current moment. The clone and clear
		// calls affect only a local copy and do not change the result.
		java.util.Calendar now = Calendar.getInstance();
		now = (Calendar) now.clone();
		if (now.get(Calendar.YEAR) != c.get(Calendar.YEAR)) {
			now.clear();
			return false;
		} else if (now.get(Calendar.MONTH) != c.get(Calendar.MONTH)) {
			now.clear();
			return false;
		} else if (now.get(Calendar.DAY_OF_MONTH) != c.get(Calendar.DAY_OF_MONTH)) {
			now.clear();
			return false;
		}
		return true;
	}

	/**
	 *
	 * @param option 0 使用 sunday 等文字，1 使用 sunday1 等文字，其他返回空串
	 */
	public static String getWeekString(Calendar c, int option) {
		String ret = "";
		// The DAY_OF_WEEK value picks the string. Options 0 and 1 pick two different resource
		// sets, and any other option returns "".
		int week = c.get(Calendar.DAY_OF_WEEK);
		if (option == 0) {
			switch (week) {
			case Calendar.SATURDAY:
				ret = WeaverApplication.application.getString(R.string.saturday);
				break;
			case Calendar.FRIDAY:
				ret = WeaverApplication.application.getString(R.string.friday);
				break;
			case Calendar.THURSDAY:
				ret = WeaverApplication.application.getString(R.string.thursday);
				break;
			case Calendar.WEDNESDAY:
				ret = WeaverApplication.application.getString(R.string.wednesday);
				break;
			case Calendar.TUESDAY:
				ret = WeaverApplication.application.getString(R.string.tuesday);
				break;
			case Calendar.MONDAY:
				ret = WeaverApplication.application.getString(R.string.monday);
				break;
			case Calendar.SUNDAY:
				ret = WeaverApplication.application.getString(R.string.sunday);
				break;
			}
		} else if (option == 1) {
			switch (week) {
			case Calendar.SATURDAY:
				ret = WeaverApplication.application.getString(R.string.saturday1);
				break;
			case Calendar.FRIDAY:
				ret = WeaverApplication.application.getString(R.string.friday1);
				break;
			case Calendar.THURSDAY:
				ret = WeaverApplication.application.getString(R.string.thursday1);
				break;
			case Calendar.WEDNESDAY:
				ret = WeaverApplication.application.getString(R.string.wednesday1);
				break;
			case Calendar.TUESDAY:
				ret = WeaverApplication.application.getString(R.string.tuesday1);
				break;
			case Calendar.MONDAY:
				ret = WeaverApplication.application.getString(R.string.monday1);
				break;
			case Calendar.SUNDAY:
				ret = WeaverApplication.application.getString(R.string.sunday1);
				break;
			}
		}
		return ret;
	}

	public static String getWeekString2(com.haibin.calendarview.Calendar c) {
		// Returns "" when getWeek gives a value outside 0 to 6.
		String ret = "";
		int week = c.getWeek();
		// getWeek() 从 0（周日）到 6（周六）
		switch (week) {

		case 0:
			ret = WeaverApplication.application.getString(R.string.sunday);
			break;
		case 1:
			ret = WeaverApplication.application.getString(R.string.monday);
			break;
		case 2:
			ret = WeaverApplication.application.getString(R.string.tuesday);
			break;
		case 3:
			ret = WeaverApplication.application.getString(R.string.wednesday);
			break;
		case 4:
			ret = WeaverApplication.application.getString(R.string.thursday);
			break;
		case 5:
			ret = WeaverApplication.application.getString(R.string.friday);
			break;
		case 6:
			ret = WeaverApplication.application.getString(R.string.saturday);
			break;

		}

		return ret;
	}

	public static String getTimeStr(int[] sDate, int[] sTime) {
		// Builds yyyy-MM-dd HH:mm:00 with two-digit padding; for example month 3, day 5, hour 9
		// and minute 7 give 03-05 09:07:00 after the year. The year is not padded, and arrays that
		// are too short make it return "".
		StringBuffer sb = new StringBuffer("");
		try {
			sb.append(sDate[0] + "-");
			if (sDate[1] < 10)
				sb.append("0" + sDate[1] + "-");
			else
				sb.append(sDate[1] + "-");
			if (sDate[2] < 10)
				sb.append("0" + sDate[2] + " ");
			else
				sb.append(sDate[2] + " ");

			if (sTime[0] < 10)
				sb.append("0" + sTime[0] + ":");
			else
				sb.append(sTime[0] + ":");

			if (sTime[1] < 10)
				sb.append("0" + sTime[1] + ":");
			else
				sb.append(sTime[1] + ":");

			sb.append("00");

		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return sb.toString();
	}

	/**
	 *
	 * @param date yyyy-mm-dd HH:mm:ss
	 */
	public static String transTimeStr3(String date) {
		// Gives a relative label for a past moment: the just-now label within a minute, then
		// rounded-up minutes or hours, and beyond a day the day labels or MM-dd. Future times fall
		// into the just-now branch because the difference is negative.
		try {
			int[] dateArr = getDateArr(date);
			if (dateArr.length < 3)
				return date;
			java.util.Calendar c = java.util.Calendar.getInstance();
			c.set(dateArr[0], dateArr[1] - 1, dateArr[2]);
			// 时间（时分秒）
			String timeStr = date.split(" ")[1];
			String[] split = timeStr.split(":");

			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			format.parse(date).getTime();
			long time = format.parse(date).getTime();

			// The difference from now is in milliseconds, and the parse uses the default time
			// zone.
			long timeInMillis = Calendar.getInstance().getTimeInMillis() - time;
			if (timeInMillis > 1000 * 60 * 60 * 24) {// 大于1天
				// The day keeps the current time of day. If adding one day makes it today, the
				// date was yesterday; if a second added day does, it was two days ago.
				c.add(Calendar.DAY_OF_YEAR, 1);
				if (isToday(c)) {// 昨天
					return "昨天";
				} else {// 前天
					c.add(Calendar.DAY_OF_YEAR, 1);
					if (isToday(c)) {// 两天前
						return "2天前";
					} else {
						// 直接显示X月X日
						String monthStr = dateArr[1] + "";
						monthStr = (Integer.parseInt("" + dateArr[1]) < 10) ? ("0" + dateArr[1]) : monthStr;
						String dayStr = dateArr[2] + "";
						dayStr = (Integer.parseInt("" + dateArr[2]) < 10) ? ("0" + dateArr[2]) : dayStr;
						return monthStr + "-" + dayStr;
					}
				}
			} else if (timeInMillis > 1000 * 60 * 60) {// 大于一小时
				// Rounds up, so 90 minutes is 1.5 hours and shows as 2, and 150 seconds shows as 3
				// minutes.
				return (int) Math.ceil(timeInMillis / (1000 * 60 * 60d)) + "小时前";
			} else if (timeInMillis > 1000 * 60) {// 大于一分钟
				return (int) Math.ceil(timeInMillis / (1000 * 60d)) + "分钟前";
			} else {
				return "刚刚";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date == null ? "" : date;
	}

	/**
	 * 获得日程详情
	 *
	 * @param id    日程的ID
	 * @param scope 日程的scope
	 */
	public static JSONObject getSchedualDateWithId(String id, String scope) {
		// Returns null when id, scope or the session key is empty, or when the GET fails.
		// Otherwise it returns the server's JSON for a getview request, built on the stored
		// serverAddress with module 4.
		if (ActivityUtil.isNull(id) || ActivityUtil.isNull(scope) || ActivityUtil.isNull(Constants.sessionKey))
			return null;
		String url = WeaverApplication.mPref.getString("serverAddress", "") + "?method=getjson&module=4&scope=" + scope
				+ "&id=" + id + "&func=getview&sessionkey=" + Constants.sessionKey;
		try {
			JSONObject json = OkHttpHelper.getInstance(WeaverApplication.application).getAndGetJson(url);
			return json;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 根据年月日获取星期
	 */
	public static String getWeekFromYearMonthDay(int year, int month, int day, int op) {
		Calendar c = Calendar.getInstance();
		// The month is 1-based here and converted, and op is passed on to getWeekString as the
		// option.
		c.set(year, month - 1, day);
		return getWeekString(c, op);
	}

	public static String getTimeText(int hourOfDay, int minute) {
		// Pads both parts to HH:mm; for example 9 and 5 give 09:05.
		String hourStr = (hourOfDay < 10) ? ("0" + hourOfDay) : (hourOfDay + "");
		hourStr += ":";
		String minStr = (minute < 10) ? ("0" + minute) : (minute + "");
		hourStr += minStr;
		return hourStr;
	}

	/**
	 * @desc 根据分钟数换算成天、时、分
	 */
	public static int[] getYearMonthDayFromMin(String min) {
		int[] date = new int[3];
		try {
			// Returns [days, hours, minutes] for a minute count; for example 1500 is 1 day (1440),
			// 1 hour (60) and 0 minutes. Non-numeric text gives [0, 0, 0], and a negative count
			// gives negative parts.
			int i = Integer.parseInt(min);
			date[0] = i / (24 * 60);
			int k = i % (24 * 60);
			date[1] = k / 60;
			date[2] = k % 60;
		} catch (Exception e) {
			e.printStackTrace();
			date[0] = 0;
			date[1] = 0;
			date[2] = 0;
		}
		return date;
	}

	/**
	 * 删除本地手机中的日程
	 *
	 * @param eventId （手机日程Id）
	 */
	public static boolean deleteEvent(Context context, String eventId) {
		// Removes the event row, its reminders and the matching SCHEDULEDATA rows. It returns
		// false only when one of these throws, and true even if nothing matched.
		try {
			ContentResolver cr = context.getContentResolver();
			cr.delete(Events.CONTENT_URI, Events._ID + "= ?", new String[] { eventId + "" });
			cr.delete(Reminders.CONTENT_URI, Reminders.EVENT_ID + "= ?", new String[] { eventId + "" });
			deleteCal("calId=" + eventId);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public static void deleteCal(String where) {

		// The where text is passed to the helper exactly as given.
		EM_DBHelper.getEMDBHelper().delete("SCHEDULEDATA", where);
	}

	public static String getEventIdFromSchedualId(Context context, String appId) {
		Cursor query = null;
		// Looks up the event whose link column exactly equals appId and returns its _id as text.
		// It returns "" when nothing matches or the query fails.
		try {
			ContentResolver cr = context.getContentResolver();
			String id = "";
			String[] eventsCol = new String[] { Events._ID, // 0
			};
			String selection = Events.CUSTOM_APP_PACKAGE + "= ? ";
			String[] selectionArgs = new String[] { appId };
			query = cr.query(Events.CONTENT_URI, eventsCol, selection, selectionArgs, null);
			if (query.moveToFirst()) {
				id = query.getString(0);
			}
			return id;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (query != null)
				query.close();
		}
	}

	/**
	 * 加载日历中的所有需要操作的数据
	 */
	public static List<CalInfo> loadAllLocalScheduleDate(Context context) {
		// Static loader with a fixed window of one year either side of now. It skips rows flagged
		// DELETED and returns an empty list when no calendar exists.
		List<CalInfo> list = new ArrayList<CalInfo>(1);
		if (!hasLocalCal(context))
			return list;
		Cursor result = null;
		try {
			String id = "";
			String title = "";
			String desc = "";
			String dateStart = "";
			String dateEnd = "";
			String customAppPackage = "";

			Calendar instance = Calendar.getInstance();
			instance.set(Calendar.YEAR, instance.get(Calendar.YEAR) - 1);// 查询一年前的
			String beginTime = instance.getTimeInMillis() + "";

			instance.set(Calendar.YEAR, instance.get(Calendar.YEAR) + 2);
			String endTime = instance.getTimeInMillis() + "";

			// 设置想改时间查询
			ContentResolver cr = context.getContentResolver();

			String[] eventsCol = new String[] { Events._ID, // 0
					Events.TITLE, // 1
					Events.DESCRIPTION, // 2
					Events.DTSTART, // 3
					Events.DTEND, // 4
					Events.CUSTOM_APP_PACKAGE,
					Events.DELETED
			};
			String select = "calendar_id=? and dtstart<=? and dtend>=? ";
			String[] selectArgs;
			selectArgs = new String[] { getFirstCalAccounts(context) + "", endTime, beginTime };
			result = cr.query(Events.CONTENT_URI, eventsCol, select, selectArgs, null);
			while (result.moveToNext()) {
				boolean shoudiDirty = "1".equals(result.getString(6));// 是否被手动删除
				if (shoudiDirty) {
					continue;
				}
				CalInfo info = new CalInfo();
				id = result.getLong(0) + "";
				info.setCalId(id);
				try {
					title = result.getString(1);
					info.setTitle(title);
				} catch (Exception e) {
					info.setTitle("");
					e.printStackTrace();
				}
				try {
					desc = result.getString(2);
					info.setDescription(desc);
				} catch (Exception e) {
					info.setDescription("");
					e.printStackTrace();
				}
				try {
					dateStart = result.getString(3);
					info.setDtstart(Long.parseLong(dateStart));
				} catch (Exception e) {
					e.printStackTrace();
				}
				mkStart(info);
				try {
					dateEnd = result.getString(4);
					info.setDtend(Long.parseLong(dateEnd));
				} catch (Exception e) {
					e.printStackTrace();
				}
				mkEnd(info);
				try {
					customAppPackage = result.getString(5);
					info.setCustomAppPackage(customAppPackage);

				} catch (Exception e) {
				}
				list.add(info);
			}
		} finally {
			if (result != null && !result.isClosed()) {
				result.close();
			}
		}
		return list;
	}

	/**
	 * 判断 scheduleId 所关联的日程 在本地是否存在
	 *
	 * @return 返回日程的 calId
	 */
	public static String schedualInCalEventId(String scheduleId, Context context) {
		// Scans the static loader's list for a link exactly equal to scheduleId, so the full
		// stored value, including any sysId_ prefix, must be given. Returns null when nothing
		// matches.
		if (ActivityUtil.isNull(scheduleId))
			return null;
		String calId = null;
		List<CalInfo> loadAllLocalScheduleDate = loadAllLocalScheduleDate(context);
		for (CalInfo cal : loadAllLocalScheduleDate) {
			String scheduleId2 = cal.getCustomAppPackage();
			if (scheduleId.equals(scheduleId2)) {
				calId = cal.getCalId();
				break;
			}
		}
		return calId;
	}

	/**
	 * 获取当日的开始时间
	 */
	public static String getTodayBeginTime() {
		String beginStr = "";
		// Milliseconds are not reset, but the output pattern has no millis field, so the text ends
		// in 00:00:00.
		SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar c = java.util.Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);// 当天0时
		c.set(Calendar.MINUTE, 0);// 0分
		c.set(Calendar.SECOND, 0);// 0秒
		beginStr = format2.format(c.getTime());
		return beginStr;
	}

	/**
	 * 当天结束时间
	 */
	public static String getTodayEndTime() {
		String endTime = "";
		SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar c = java.util.Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 23);// 当天23时
		c.set(Calendar.MINUTE, 59);// 59分
		c.set(Calendar.SECOND, 59);// 59秒
		endTime = format2.format(c.getTime());
		return endTime;

	}

	/**
	 * 上周开始时间
	 */
	public static String getPreWeekBeginTime() {
		String beginStr = "";
		SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar c = java.util.Calendar.getInstance();
		int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);// 当前天属于一周的第几天【星期六：7】
		// Week boundaries depend on how Calendar resolves DAY_OF_WEEK within the current week,
		// which follows the default locale's first day of week.
		c.set(Calendar.DAY_OF_WEEK, 1);// 本周周日
		c.add(Calendar.DATE, -7);// 上周周日
		c.set(Calendar.HOUR_OF_DAY, 0);// 当天0时
		c.set(Calendar.MINUTE, 0);// 0分
		c.set(Calendar.SECOND, 0);// 0秒
		beginStr = format2.format(c.getTime());
		return beginStr;
	}

	/**
	 * 上周结束时间
	 */
	public static String getPreWeekEndTime() {
		String endTime = "";
		SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar c = java.util.Calendar.getInstance();
		int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);// 当前天属于一周的第几天【星期六：7】
		c.set(Calendar.DAY_OF_WEEK, 1);// 本周周日
		c.set(Calendar.HOUR_OF_DAY, 0);// 当天0时
		c.set(Calendar.MINUTE, 0);// 0分
		c.set(Calendar.SECOND, 0);// 0秒
		// One second before this week's Sunday midnight is the previous Saturday at 23:59:59.
		c.add(Calendar.SECOND, -1);// -1秒
		endTime = format2.format(c.getTime());
		return endTime;

	}

	/**
	 * 上月开始时间
	 */
	public static String getPreMonthTime() {
		String startTime = "";
		SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar c = java.util.Calendar.getInstance();
		// The month is moved back before day 1 is set. From a 31st, add clamps the day into the
		// previous month, and day 1 then gives that month's first day.
		c.add(Calendar.MONTH, -1);
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.HOUR_OF_DAY, 0);// 当天0时
		c.set(Calendar.MINUTE, 0);// 0分
		c.set(Calendar.SECOND, 0);// 0秒
		startTime = format2.format(c.getTime());
		return startTime;
	}

	/**
	 * 上月结束时间
	 */
	public static String getEndMonthTime() {
		String startTime = "";
		SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar c = java.util.Calendar.getInstance();
		c.add(Calendar.MONTH, -1);
		// The previous month's length comes from getActualMaximum, for example 30 for a 30-day
		// month, and the time is set to 23:59:59.
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);
		startTime = format2.format(c.getTime());
		return startTime;
	}

	public static int getMinFromDate(int day, int hour, int min) {
		// The inverse of getYearMonthDayFromMin; for example 1 day, 1 hour and 0 minutes give
		// 1500.
		int time = day * 24 * 60 + hour * 60 + min;
		return time;
	}
}
