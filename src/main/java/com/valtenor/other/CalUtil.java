/*
 * Connects the device's Android calendar with a remote schedule server for the signed-in user, and
 * supplies date and time helpers for schedule screens. Local events are read through
 * CalendarContract from the first calendar the provider returns. Each event's customAppPackage
 * column holds a link string that starts with the system id and ties the event to a server record.
 * synchronToEcology and synchronToEcology2 push local events to add and update URLs, while
 * synchronToLocal and synchronToLocal2 pull server records and update or insert local events; an
 * isText of "1" routes the first of each pair to its "2" variant. Each sync first asks
 * loadSchedualUrl for an authorised link and sets the isLoading flag held by the one shared
 * instance, and local edits and deletions are mirrored into the SCHEDULEDATA table through
 * EM_DBHelper.
 */
package com.valtenor.other;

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
 * Keeps sync state on one lazily created instance; the calendar-provider, table and date helpers
 * are static and need no instance.
 */
public class CalUtil {

	/**
	 * Created by getInstance on first use and reused afterwards, so every caller sees the same
	 * isLoading flag.
	 */
	private static CalUtil calUtil;
	/**
	 * Set at the start of each sync method and cleared in its finally block; the sync methods
	 * return early when they find it already set.
	 */
	private boolean isLoading;
	
	/**
	 * Separator placed between a temporary or work-plan id and a detail or server id inside the
	 * link strings written by the "2" sync methods; for example S_x10003ayz42 splits back into
	 * x10003 and 42 once the S_ prefix is stripped.
	 */
	private String calSpitStr = "ayz";
	
	private CalUtil(){}
	
	/**
	 * Returns the shared instance, building it only while the static field is still null.
	 */
	public static CalUtil getInstance(){
		
		if(calUtil == null) calUtil = new CalUtil();
		
		return calUtil;
	}
	
	/**
	 * Lets callers see whether a sync is running before they start another.
	 */
	public boolean isLoading() {
		return isLoading;
	}
	
	/**
	 * 开启日程服务
	 * @param activity
	 */
	public void startCalService(Activity activity){
		// Preference keys are scoped by ActivityUtil.getServerAndUserString(): the id comes from
		// <prefix>_cal_ec_id and the two flags from <prefix>_<id>autoToserver and
		// <prefix>_<id>autoTomobile. An empty id means no sync was set up, so nothing starts.
		try {
			String cal_ec_id = WeaverApplication.mPref.getString(ActivityUtil.getServerAndUserString()+"_cal_ec_id","");
			if(StringUtils.isNotEmpty(cal_ec_id)){
				//是否自动同步
				boolean autoToserver = WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString()+"_"+cal_ec_id+"autoToserver", false);
				boolean autoTomobile = WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString()+"_"+cal_ec_id+"autoTomobile", false);
				// EService is started only when at least one sync direction is switched on.
				if(autoToserver||autoTomobile){
					//如果存在同步,就启动同步服务
					Intent intent = new Intent(activity, EService.class);
					// From Android O on, the service is started as a foreground service; older
					// versions use a plain startService.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						activity.startForegroundService(intent);
					} else {
						activity.startService(intent);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Reads the same preference keys as startCalService and reports true when either sync flag is
	 * on for the stored id; it gives false when the id is empty or reading the preferences throws.
	 */
	public static boolean isCalStart(){
		boolean isrun = false;
		try {
			String cal_ec_id = WeaverApplication.mPref.getString(ActivityUtil.getServerAndUserString()+"_cal_ec_id","");
			if(StringUtils.isNotEmpty(cal_ec_id)){
				boolean autoToserver = WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString()+"_"+cal_ec_id+"autoToserver", false);
				boolean autoTomobile = WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString()+"_"+cal_ec_id+"autoTomobile", false);
				if(autoToserver||autoTomobile) 
					isrun = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isrun;
	}
	
	/**
	 * 判断权限
	 * @param activity
	 * @return
	 */
	public boolean hasCalPermission(Context activity,int requestCode,boolean toast){
		// Returns true only when both calendar permissions are held (always the case below Android
		// M) and the provider has at least one calendar. A missing permission triggers a request
		// when the context is an Activity, with the answer arriving later in that activity's
		// permission callback under requestCode, and the method returns false at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			//判断权限
			if (activity.checkSelfPermission(Manifest.permission.READ_CALENDAR)
	                != PackageManager.PERMISSION_GRANTED || 
	        		activity.checkSelfPermission(Manifest.permission.WRITE_CALENDAR)
	                != PackageManager.PERMISSION_GRANTED) {
				// The toast flag governs only this permission message.
				if(toast) ActivityUtil.DisplayToast(activity, "请允许app使用日程权限");
	            String[] permissions = new String[]{
	            		Manifest.permission.READ_CALENDAR,
	            		Manifest.permission.WRITE_CALENDAR,
	            		};
	            if(activity instanceof Activity){
	            	Activity a = (Activity) activity;
	            	a.requestPermissions(permissions,requestCode);
	            }
	            return false;
	        }
		}
		//有权限但没有日程账号,无法同步
		if(!hasLocalCal(activity)){
			// This message is shown whenever no calendar is found, whatever the toast flag says.
			ActivityUtil.DisplayToast(activity, "改设备无日程账号,无法使用同步功能");
			return false;
		}
		return true;
	}
	
	/**
	 * 判断手机有无日程account,一个都没有的话,不进行同步
	 * @return
	 */
	public static boolean hasLocalCal(Context activity){
		
		// Reports whether the calendar provider holds at least one calendar row; any failure,
		// including a failed query, is caught and yields false.
		boolean rlt = false;
		Cursor cur = null;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				//只检查权限,不作处理
				if (
				    activity.checkSelfPermission(Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED &&
						activity.checkSelfPermission(Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
				}
			}
			
			ContentResolver cr = activity.getContentResolver();
			// Devices at API level 15 or lower are treated as having no calendar, so the loaders
			// return empty lists and addEvent and updateLocalCal skip their work there.
			if(Integer.valueOf(android.os.Build.VERSION.SDK)<=15){
				return false;
			}
			
			// Only the _id column is fetched because only the row count matters.
			cur = cr.query(Calendars.CONTENT_URI, 
					new String[] { Calendars._ID}, null, null,
					null);
			int count = cur.getCount();
			
			if(count>0) rlt = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			// Closed in finally so the cursor is released even when counting throws.
			if(cur!=null) cur.close();
		}
		
		return rlt;
	}
	
	/**
	 * 同步到目的地的日程,不进行弹窗提示
	 * @param context
	 * @param loadSchedualUrl 获取绕过验证链接的地址
	 * @param addUrl 新增日程地址
	 * @param updateUrl 修改日程地址
	 * @param fromdate
	 * @param enddate
	 * @param sysId
	 * @param scheduleType
	 */
	public void synchronToEcology2(Context context,
			String loadSchedualUrl,
			String addUrl,
			String updateUrl,
			String fromdate,String enddate,final String sysId,String scheduleType){
		
		
		// Pushes local events in the date window to the server in two batches: events with no
		// usable link go to addUrl, linked ones to updateUrl. Because it writes link ids back into
		// events, the method returns without doing anything when WRITE_CALENDAR is not granted.
		if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
		
		
		// Link strings are prefixed with sysId, so an empty one stops the sync.
		if(StringUtils.isEmpty(sysId)) return ;
		if(isLoading ) return ;
		// Set only after both early returns, so a rejected call never leaves the flag on; the
		// finally block clears it.
		isLoading = true;
		try {
			
			// fromdate and enddate use yyyy-MM-dd HH:mm:ss; when either is empty or unparsable,
			// the window falls back to one year before or after now.
			List<CalInfo> allCalInfo = this.loadAllLocalScheduleDate(context,fromdate,enddate);
			List<String> filterCal = this.getClalfilter();
			
			JSONArray addArray = new JSONArray();
			JSONArray updateArray = new JSONArray();
			
			//将本地日程转换为标准格式
			for (int i = 0; i < allCalInfo.size(); i++) {
				CalInfo info = allCalInfo.get(i);
				//过滤掉系统默认的条目
				try {
					// Titles that exactly match the fixed holiday and solar-term list are skipped,
					// so such built-in entries are not uploaded.
					if (filterCal.contains(info.getTitle())) continue;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Event millis are formatted in the device's default time zone as yyyy-MM-dd
				// HH:mm:ss.
				String startdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(info.getDtstart()));
				if(StringUtils.isEmpty(startdate)) startdate = "";
				String enddate2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(info.getDtend()));
				if(StringUtils.isEmpty(enddate2)) enddate2 = "";
				
				// Events linked to another system are skipped: a non-empty link that
				// NumberUtils.isNumber rejects and that does not start with sysId belongs
				// elsewhere. Unlinked events and numeric links stay.
				String customAppPackage = info.getCustomAppPackage();
				//去除不是该系统的日程
				if(StringUtils.isNotEmpty(customAppPackage) &&
						!NumberUtils.isNumber(customAppPackage) && 
						!customAppPackage.startsWith(sysId)) continue;
				
				
				// Null becomes empty so the replace below can run, and the event then takes the
				// new-record branch; replace removes every occurrence of sysId_.
				if(customAppPackage==null) customAppPackage = "";
				//截去id
				String calsid = customAppPackage.replace(sysId+"_", "");
				
				// Fields shared by both batches; scheduletype comes from the caller and isFromSys
				// is "1" on every record.
				JSONObject json = new JSONObject();
				json.putOpt("startdate", startdate);
				json.putOpt("enddate", enddate2);
				json.putOpt("scheduletype",scheduleType);
				json.putOpt("title", info.getTitle());
				json.putOpt("notes", info.getDescription());
				json.putOpt("isFromSys", "1");
				//生成临时id
				String oaid = "x"+System.currentTimeMillis()+""+i;
				// Branch on the stripped link. Empty means the event was never sent: a temporary
				// id x<millis><index> (millis 1000 and index 3 give x10003) is written back as
				// sysId_x10003ayz before the record joins the add batch, so the next run treats it
				// as linked.
				if(StringUtils.isEmpty(calsid)){
					//OA从来没有同步过的计划
					insertOAIdTodateLocal(context, sysId+"_"+oaid+calSpitStr, info.getCalId());//新增的安卓的计划插入临时id
					json.putOpt("appWorkPlanId", oaid);
					addArray.put(json);
				} else if(calsid.contains(calSpitStr)){
					//修改服务器OA已同步的计划
					String[] s = calsid.split(calSpitStr);
					//数据结构appid;app_detailid
					if(s.length==1){
						// split drops trailing empty strings, so x10003ayz yields one part (the
						// work-plan id only) and x10003ayz42 yields two (work-plan id x10003,
						// detail id 42).
						json.putOpt("appWorkPlanId", s[0]);
					}else if(s.length==2){
						json.putOpt("appWorkPlanId", s[0]);
						json.putOpt("detailid",s[1]);
					}
					
					// Any other part count still goes to the update batch, just without id fields.
					updateArray.put(json);
				} else{
					
					//只有detailid,没有对应的计划id
					insertOAIdTodateLocal(context, sysId+"_"+oaid+calSpitStr+calsid, info.getCalId());//新增的安卓的计划插入临时id
					// A link without the separator holds only a detail id, such as the
					// sysId_<detailid> form that synchronToEcology writes. It is sent again as new
					// with that detailid, and the event link is rewritten as
					// sysId_<tempid>ayz<detailid>.
					json.putOpt("detailid",calsid);
					json.putOpt("appWorkPlanId",oaid);
					addArray.put(json);
				}
			}
			
			// Starts as the plain update URL and gains auth parameters only if the link request
			// below succeeds.
			String updateOaUrl = updateUrl;
			//先获取绕过验证链接
			try {
				// The link request sends em_client_type 3, the sysId and the target URL to
				// loadSchedualUrl; a reply whose errcode is "0" carries the authorised URL in
				// tourl.
				Map<String, Object> json30 = new HashMap<String, Object>();
				json30.put("em_client_type", 3);//绕过系统验证的字段
				json30.put("sysid", sysId);
				json30.put("linkurl", updateUrl);
				JSONObject json80 = OkHttpHelper.getInstance(context).postJsonAndGetJsonWithSinglgeOkhttpclient(loadSchedualUrl, json30);
				
				if("0".equals(ActivityUtil.getDataFromJson(json80, "errcode"))){
					String str58 = ActivityUtil.getDataFromJson(json80, "tourl");
					// The query part of tourl is cut at the position of the '?' in updateUrl.
					// em_client_type and em_auth_code are then read from it and appended to
					// updateUrl, joined with '&' or '?' depending on whether updateUrl already has
					// a query.
					str58 = str58.substring(updateUrl.indexOf("?")+1);
					String em_client_type = ActivityUtil.getRequestParameter(str58, "em_client_type");
					String em_auth_code = ActivityUtil.getRequestParameter(str58, "em_auth_code");
					if(updateUrl.contains("?")){
						updateOaUrl += "&em_client_type="+em_client_type+"&em_auth_code="+em_auth_code;
					}else{
						updateOaUrl += "?em_client_type="+em_client_type+"&em_auth_code="+em_auth_code;
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
				
			//发送修改日程链接
			try {
				// Both batches are posted even when empty, and each post has its own catch, so a
				// failed update still lets the add batch go out.
				OkHttpHelper.getInstance(context).postJsonAndGetJsonWithSinglgeOkhttpclient(updateOaUrl, updateArray);
			} catch (Exception e) {
				e.printStackTrace();
			}
			//发送新增日程链接
			try {
				// addUrl is posted as given; only the update URL carries the auth parameters.
				OkHttpHelper.getInstance(context).postJsonAndGetJsonWithSinglgeOkhttpclient(addUrl, addArray);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			
			// Cleared here so that a normal finish or any exception frees the next sync.
			isLoading = false;
		}
		
	}
	/**
	 * 同步到本地日程
	 * @param context
	 * @param loadSchedualUrl 获取绕过验证链接的地址
	 * @param loadSchedualUrl2 加载服务器日程的地址
	 * @param textView 开始时间
	 * @param textView2 结束时间
	 * @param sysId
	 * @param isDeleteFromLocal 作为日程类型传给服务器
	 */
	public boolean synchronToLocal2(Context context,
			String loadSchedualUrl,
			String loadSchedualUrl2,
			String textView,
			String textView2,String sysId,String isDeleteFromLocal){
		// Pulls server records for the textView..textView2 window and reconciles them with all
		// local events, deleted ones included. Events that match by link id are overwritten with
		// server data, a title-and-notes match suppresses insertion, and unmatched records are
		// inserted. Every path returns false.
		try {
			
			
			if(StringUtils.isEmpty(sysId)) return false;
			// Returns false when the flag is already set.
			if(isLoading) return false;
			isLoading = true;
			
			//先获取绕过验证链接
			try {
				// Same link request as the upload path, but when errcode is "0" the whole tourl
				// replaces loadSchedualUrl2; otherwise the plain URL is used.
				Map<String, Object> json30 = new HashMap<String, Object>();
				json30.put("em_client_type", 3);//绕过系统验证的字段
				json30.put("sysid", sysId);
				json30.put("linkurl", loadSchedualUrl2);
				JSONObject json80 = OkHttpHelper.getInstance(context).postJsonAndGetJson(loadSchedualUrl, json30);
				
				if("0".equals(ActivityUtil.getDataFromJson(json80, "errcode"))){
					String str58 = ActivityUtil.getDataFromJson(json80, "tourl");
					loadSchedualUrl2 = str58;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			//加载所有本地日程
			List<CalInfo> allCalInfo = this.loadAllLocalScheduleDateWithDelete(context);
			
			//加载服务器日程
			List<CalInfo> allServerCalInfo = loadSchedualFromServer(context, loadSchedualUrl2, textView, textView2, isDeleteFromLocal);
			
			// Collects the stripped link ids of local events, so that server ids already linked in
			// plain form are not inserted again.
			List<String> syncedServerDateId = new ArrayList<String>();
			
			
			//记录本地已关联的日程id
			if(syncedServerDateId.isEmpty()){
								
				// Deleted local events are included here, so a server record deleted on the phone
				// is not re-inserted when its id appears as a plain link.
				for (int i = 0; i < allCalInfo.size(); i++) {
					CalInfo info = allCalInfo.get(i);
					String appkey = info.getCustomAppPackage();
					if(StringUtils.isNotEmpty(appkey)) 
						//添加id key
						syncedServerDateId.add(appkey.replace(sysId+"_", ""));
				}
			}
			
			
			//依次比较服务器的计划和本地的计划对比
			for (int i = 0; i < allServerCalInfo.size(); i++) {
				// getId is the server key compared against the stripped local link ids.
				CalInfo serverCalInfo = allServerCalInfo.get(i);
				//服务器的主键
				String serId = serverCalInfo.getId();
				
				// Server dates are yyyy-MM-dd HH:mm:ss strings; the default end 2999-12-31
				// 00:00:00 gives {2999,12,31} and {0,0}, and malformed strings give zeros.
				int[] arr1 = getDateArr(serverCalInfo.getStartdate());//yyyy-MM-dd
				int[] arr2 = getTimeArr(serverCalInfo.getStartdate());//HH-mm
						
				int[] arr3 = getDateArr(serverCalInfo.getEnddate());
				int[] arr4 = getTimeArr(serverCalInfo.getEnddate());
				
				// need stays true until some local event matches this server record by content or
				// by id; only records still needing it are added.
				boolean need = true;
				for (int j = 0; j < allCalInfo.size(); j++) {
					CalInfo calInfo = allCalInfo.get(j);
					String jsoncalId = calInfo.getCustomAppPackage();
					//内容相同?
					if(StringUtils.isNotEmpty(jsoncalId)){
						//内容相同的不再新增
						if(need){
							// The content check runs only while need is true and only for linked
							// local events: trimmed title and description equal to the server's
							// title and notes mean the record already exists locally, even if that
							// event links to a different id.
							String calinfotitle = calInfo.getTitle() ==null?"":calInfo.getTitle();
							String calinfodesc = calInfo.getDescription() ==null?"":calInfo.getDescription();
							String servertitle = serverCalInfo.getTitle() ==null?"":serverCalInfo.getTitle();
							String serverdesc = serverCalInfo.getNotes() ==null?"":serverCalInfo.getNotes();
							if (calinfotitle.trim().equals(servertitle.trim()) && calinfodesc.trim().equals(serverdesc.trim())){
								need = false;
							}
						}
						//如果曾经同步到服务器的日程,该日程的更新时间
						if(NumberUtils.isNumber(jsoncalId) || jsoncalId.startsWith(sysId)){
							// Only numeric links or links starting with sysId are compared with
							// the server id; stripping sysId_ turns S_42 into 42.
							String sid = jsoncalId.replace(sysId+"_", "");//[sysId+"_1111","111"]
							if(sid.equals(serId)){
								//安卓手机本地删除的日程
								if(calInfo.isLocationDelete ) {
									// A matching event deleted on the phone is neither updated nor
									// re-added, and the scan moves on to the next local event.
									need = false;
									continue;
								}
								
								//服务器新增的提醒方式
								int alamStartI = NumberUtils.toInt(serverCalInfo.getAlarmstart() , 15);
								// A missing or unparsable alarmstart falls back to toInt's default
								// of 15, and 0 is also turned into 15 minutes.
								if(alamStartI==0) alamStartI = 15;
								
								// Overwrites the title, notes, times and reminder minutes of the
								// local event, and mirrors them into SCHEDULEDATA.
								updateLocalCal(context, calInfo.getCalId(),
										serverCalInfo.getTitle(),
										serverCalInfo.getNotes(),
										arr1, arr2, arr3, arr4,
										alamStartI);
								
								//更新后,将数据放入已同步的日程
								String oaid = "x"+System.currentTimeMillis()+""+j;
								// The plain link is replaced by sysId_<tempid>ayz<serverId>; the
								// local index 2 at millis 1000 gives sysId_x10002ayz42. break then
								// ends the scan for this server record.
								insertOAIdTodateLocal(context, sysId+"_"+oaid+calSpitStr+sid, calInfo.getCalId());
								need = false;
								break;
								
							} else if(sid.contains(calSpitStr)){
								// In the separator form, s[0] is the temporary or work-plan id and
								// s[1], when present, the server or detail id. A match of s[0] in
								// the server's appDetailsList, or of s[1] with the server id,
								// counts as the same record.
								String[] s = sid.split(calSpitStr);
								//sid内容为appid;app_detailid
								if(serverCalInfo.appDetailsList.contains(s[0]) || 
										(s.length >1 && serId.equals(s[1]))){
									//安卓手机本地删除的日程
									if(calInfo.isLocationDelete ) {
										// A deleted local event is skipped here as well, without
										// being updated.
										need = false;
										continue;
									}
									
									//更新安卓本地日程
									//服务器新增的提醒方式
									int alamStartI = NumberUtils.toInt(serverCalInfo.getAlarmstart() , 15);
									if(alamStartI==0) alamStartI = 15;
									
									// Unlike the plain-id branch there is no break, so later local
									// events can also match and be updated.
									updateLocalCal(context, calInfo.getCalId(),
											serverCalInfo.getTitle(),
											serverCalInfo.getNotes(),
											arr1, arr2, arr3, arr4,
											alamStartI);
									
									// A one-part link sysId_<tempid>ayz gains the server id, so
									// later runs can match it through s[1].
									if(s.length==1){
										//将服务器id关联到本地日程
										String oaid = "x"+System.currentTimeMillis()+""+j;
										insertOAIdTodateLocal(context, sysId+"_"+oaid+calSpitStr+serId,  calInfo.getCalId());
									}
									
									need = false;
								}
							}
						}
					}
				}
				
				// Only server records that no local event matched reach this point.
				if(need){
					//已同步过的不再新增
					if(syncedServerDateId.contains(serId)) continue;
					
					//服务器新增的提醒方式
					int alamStartI = NumberUtils.toInt(serverCalInfo.getAlarmstart() , 15);
					if(alamStartI==0) alamStartI = 15;
					
					//需要新增到本地,放id,解决不重复
					String oaid = "x"+System.currentTimeMillis()+""+i;
					// Inserts into the first calendar with the link sysId_<tempid>ayz<serverId>,
					// using the server loop index i in the temporary id.
					addEvent(context, 
							serverCalInfo.getTitle(),
							serverCalInfo.getNotes(),
							arr1, arr2, arr3, arr4,
							alamStartI, sysId+"_"+oaid+calSpitStr+serId);
					// Recording the id stops a second server record with the same id in this batch
					// from being inserted twice.
					syncedServerDateId.add(serId);
					
				}
				
			}
			
			return false;
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		finally{
			
			// Runs on every exit from the try, normal or exceptional.
			isLoading = false;
		}
		
		return false;
	}
	
	/**
	 * 同步到目的地的日程
	 * @param context
	 * @param loadSchedualUrl 获取绕过验证链接的地址
	 * @param addUrl 新增日程地址
	 * @param updateUrl 修改日程地址
	 * @param fromdate
	 * @param enddate
	 * @param sysId
	 * @param scheduleType
	 * @param isText 为"1"时使用synchronToEcology2
	 */
	public void synchronToEcology(Context context,
			String loadSchedualUrl,
			String addUrl,
			String updateUrl,
			String fromdate,String enddate,final String sysId,String scheduleType,String isText){
		
		
		// Uploads local events one at a time: unlinked ones are posted to addUrl with
		// scheduletype, linked ones to updateUrl with detailid, and a successful add writes the
		// returned detailid back as the event's link. WRITE_CALENDAR and a non-empty sysId are
		// checked before an isText of "1" hands the work to synchronToEcology2.
		if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
		
		
		if(StringUtils.isEmpty(sysId)) return ;
		if("1".equals(isText)) {
			synchronToEcology2(context, loadSchedualUrl, addUrl, updateUrl, fromdate, enddate, sysId, scheduleType);
			return;
		}
		// Checked after the delegation because synchronToEcology2 applies its own check.
		if(isLoading ) return ;
		
		isLoading = true;
		
		try {
			
			List<CalInfo> allCalInfo = this.loadAllLocalScheduleDate(context,fromdate,enddate);
			List<String> filterCal = this.getClalfilter();
			
			// Makes the auth link request repeat per event until one succeeds, and only the event
			// handled in that iteration is posted with the auth parameters. Later events start
			// again from the plain add or update URL.
			boolean hasAddLinkParam = false;
			
			//将本地日程转换为标准格式
			for (int i = 0; i < allCalInfo.size(); i++) {
				CalInfo info = allCalInfo.get(i);
				//过滤掉系统默认的条目
				try {
					if (filterCal.contains(info.getTitle())) continue;
				} catch (Exception e) {
					e.printStackTrace();
				}
				String customAppPackage = info.getCustomAppPackage();
				//去除不是该系统的日程
				if(StringUtils.isNotEmpty(customAppPackage) &&
						!NumberUtils.isNumber(customAppPackage) && 
						!customAppPackage.startsWith(sysId)) continue;
				String link1 = "";
				
				boolean update = true;
				// An empty link means the event was never uploaded, so it goes to addUrl;
				// otherwise sysId_ is stripped and the remainder is sent as detailid to updateUrl.
				if(StringUtils.isEmpty(customAppPackage)){
					//OA从来没有同步过的计划
					update = false;
					link1 = addUrl;
					
				} else{
					customAppPackage = customAppPackage.replace(sysId+"_", "");
					//修改服务器OA已同步的计划
					update = true;
					link1 = updateUrl;
				}
				if(!hasAddLinkParam){
					//先获取绕过验证链接
					try {
						Map<String, Object> json30 = new HashMap<String, Object>();
						json30.put("em_client_type", 3);//绕过系统验证的字段
						json30.put("sysid", sysId);
						json30.put("linkurl", link1);
						JSONObject json80 = OkHttpHelper.getInstance(context).postJsonAndGetJsonWithSinglgeOkhttpclient(loadSchedualUrl, json30);
						if("0".equals(ActivityUtil.getDataFromJson(json80, "errcode"))){
							hasAddLinkParam = true;
							String str58 = ActivityUtil.getDataFromJson(json80, "tourl");
							// As in synchronToEcology2, the query of tourl is cut at the index of
							// the '?' in link1 before the two auth values are read.
							str58 = str58.substring(link1.indexOf("?")+1);
							String em_client_type = ActivityUtil.getRequestParameter(str58, "em_client_type");
							String em_auth_code = ActivityUtil.getRequestParameter(str58, "em_auth_code");
							if(link1.contains("?")){
								link1 += "&em_client_type="+em_client_type+"&em_auth_code="+em_auth_code;
							}else{
								link1 += "?em_client_type="+em_client_type+"&em_auth_code="+em_auth_code;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
						
				}
				
				
				
				
				// Times are formatted in the default time zone as yyyy-MM-dd HH:mm:ss.
				String startdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(info.getDtstart()));
				if(StringUtils.isEmpty(startdate)) startdate = "";
				String enddate2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(info.getDtend()));
				if(StringUtils.isEmpty(enddate2)) enddate2 = "";
				try {
					Map<String, Object> map = new HashMap<String,Object>();
					
					// Adds send scheduletype and updates send detailid instead; the remaining
					// fields are the same for both.
					if(update){
						map.put("detailid", customAppPackage);
					} else{
						map.put("scheduletype",scheduleType);
					}
					map.put("title", info.getTitle());
					map.put("notes", info.getDescription());
					map.put("startdate", startdate);
					map.put("enddate", enddate2);
					map.put("isFromSys", "1");
					
					//直接post到目的地
					JSONObject json5 = OkHttpHelper.getInstance(context).postJsonAndGetJsonWithSinglgeOkhttpclient(link1, map);
					// Only an add whose reply has result "1" and a non-empty detailid gets linked,
					// as sysId_<detailid>; any other add stays unlinked and is posted again on the
					// next run.
					if(!update){
						String result = ActivityUtil.getDataFromJson(json5, "result");
						if("1".equals(result)){
							String detailid = ActivityUtil.getDataFromJson(json5, "detailid");
							if(StringUtils.isNotEmpty(detailid)){
								insertOAIdTodateLocal(context, sysId+"_"+detailid, info.getCalId());
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			
			isLoading = false;
		}
		
	}

	/**
	 * 将关联id写入本地日程
	 * @param context
	 * @param customAppPackage
	 * @param calId
	 */
	public void insertOAIdTodateLocal(Context context,String customAppPackage,String calId){

		// Writes the link string into the customAppPackage column of the event whose _id is calId.
		// Failures are printed and ignored, so callers get no sign that the link was not stored.
		try {
			ContentResolver cr = context.getContentResolver();
			ContentValues values = new ContentValues();
			values.put("customAppPackage",customAppPackage);
			
			// customAppPackage is the column the loaders read back as Events.CUSTOM_APP_PACKAGE.
			cr.update(Events.CONTENT_URI, values, "_id=?", new String[]{calId});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Older pull path with the same flow as synchronToLocal2, but a local link matches only when
	 * the stripped link equals the server id. New events are linked as sysId_<serverId>, with no
	 * temporary id. An isText of "1" hands the work to synchronToLocal2, and every path returns
	 * false.
	 */
	public boolean synchronToLocal(Context context,
			String loadSchedualUrl,
			String loadSchedualUrl2,
			String textView,
			String textView2,String sysId,String isDeleteFromLocal,String isText){
		try {
			
			
			if(StringUtils.isEmpty(sysId)) return false;
			if("1".equals(isText)) {
				return synchronToLocal2(context, loadSchedualUrl, loadSchedualUrl2, textView, textView2, sysId, isDeleteFromLocal);
			}
			
			// Returns false when the flag is already set.
			if(isLoading) return false;
			isLoading = true;
			
			//先获取绕过验证链接
			try {
				Map<String, Object> json30 = new HashMap<String, Object>();
				json30.put("em_client_type", 3);//绕过系统验证的字段
				json30.put("sysid", sysId);
				json30.put("linkurl", loadSchedualUrl2);
				JSONObject json80 = OkHttpHelper.getInstance(context).postJsonAndGetJson(loadSchedualUrl, json30);
				
				if("0".equals(ActivityUtil.getDataFromJson(json80, "errcode"))){
					String str58 = ActivityUtil.getDataFromJson(json80, "tourl");
					loadSchedualUrl2 = str58;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			//加载所有本地日程
			List<CalInfo> allCalInfo = this.loadAllLocalScheduleDateWithDelete(context);
			
			//加载服务器日程
			List<CalInfo> allServerCalInfo = loadSchedualFromServer(context, loadSchedualUrl2, textView, textView2, isDeleteFromLocal);
			
			List<String> syncedServerDateId = new ArrayList<String>();
			
			
			//记录本地已关联的日程id
			if(syncedServerDateId.isEmpty()){
								
				// Stripped link ids of all local events, deleted ones included, block re-insertion
				// of server ids that are already linked.
				for (int i = 0; i < allCalInfo.size(); i++) {
					CalInfo info = allCalInfo.get(i);
					String appkey = info.getCustomAppPackage();
					if(StringUtils.isNotEmpty(appkey)) 
						//添加id key
						syncedServerDateId.add(appkey.replace(sysId+"_", ""));
				}
			}
			
			
			//依次比较服务器的计划和本地的计划对比
			for (CalInfo serverCalInfo : allServerCalInfo) {
				//服务器的主键
				String serId = serverCalInfo.getId();
				
				int[] arr1 = getDateArr(serverCalInfo.getStartdate());//yyyy-MM-dd
				int[] arr2 = getTimeArr(serverCalInfo.getStartdate());//HH-mm
						
				int[] arr3 = getDateArr(serverCalInfo.getEnddate());
				int[] arr4 = getTimeArr(serverCalInfo.getEnddate());
				
				boolean need = true;
				// Scans every local event for each server record, so the work grows with the
				// product of the two list sizes.
				for (Iterator iterator2 = allCalInfo.iterator(); iterator2.hasNext();) {
					CalInfo calInfo = (CalInfo) iterator2.next();
					String jsoncalId = calInfo.getCustomAppPackage();
					//内容相同?
					if(StringUtils.isNotEmpty(jsoncalId)){
						//内容相同的不再新增
						if(need){
							String calinfotitle = calInfo.getTitle() ==null?"":calInfo.getTitle();
							String calinfodesc = calInfo.getDescription() ==null?"":calInfo.getDescription();
							String servertitle = serverCalInfo.getTitle() ==null?"":serverCalInfo.getTitle();
							String serverdesc = serverCalInfo.getNotes() ==null?"":serverCalInfo.getNotes();
							// Equal trimmed title and notes against any linked local event
							// suppress the insert, even without an id match.
							if (calinfotitle.trim().equals(servertitle.trim()) && calinfodesc.trim().equals(serverdesc.trim())){
								need = false;
							}
						}
						//如果曾经同步到服务器的日程,该日程的更新时间
						if(NumberUtils.isNumber(jsoncalId) || jsoncalId.startsWith(sysId)){
							String sid = jsoncalId.replace(sysId+"_", "");
							// An id match updates the local event unless it was deleted on the
							// phone, then stops the scan; the existing link is kept unchanged.
							if(sid.equals(serId)){
								
								//安卓手机本地删除的日程
								if(calInfo.isLocationDelete ) {
									need = false;
									continue;
								}
								
								//更新安卓本地日程
								//服务器新增的提醒方式
								int alamStartI = NumberUtils.toInt(serverCalInfo.getAlarmstart() , 15);
								if(alamStartI==0) alamStartI = 15;
								if(!calInfo.isLocationDelete)
									updateLocalCal(context, calInfo.getCalId(),
										serverCalInfo.getTitle(),
										serverCalInfo.getNotes(),
										arr1, arr2, arr3, arr4,
										alamStartI);
								need = false;
								break;
							}
						}
					}
				}
				
				// Reached only when neither content nor id matched.
				if(need){
					//已同步过的不再新增
					if(syncedServerDateId.contains(serId)) continue;
					
					//服务器新增的提醒方式
					int alamStartI = NumberUtils.toInt(serverCalInfo.getAlarmstart() , 15);
					if(alamStartI==0) alamStartI = 15;
					
					//需要新增到本地,放id,解决不重复
					addEvent(context, 
							serverCalInfo.getTitle(),
							serverCalInfo.getNotes(),
							arr1, arr2, arr3, arr4,
							alamStartI, sysId+"_"+serId);
					// Prevents a duplicate server id later in the same response from being
					// inserted again.
					syncedServerDateId.add(serId);
					
				}
				
			}
			
			// Every path returns false.
			return false;
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		finally{
			
			isLoading = false;
		}
		
		return false;
	}
	
	//添加日程事件
	public static long addEvent(Context context,
			String title,String note,
			int[] startDate,int[] startTime,int[] endDate,int[] endTime,
			int arriveTime,String customAppPackage){
		
		// Returns the new event's id, or -1 when the provider has no calendar or any step throws.
		// Months in startDate and endDate are 1-based and are converted to Calendar's 0-based
		// months; the time arrays are {hour, minute}.
		long pk = -1;
		
		// Without a calendar there is nothing to insert into.
		if(!hasLocalCal(context)){
			
			return pk;
		}
		
		try {
			
			// 获取日历ID
			long calId = getFirstCalAccounts(context);

			// 获取开始和结束的时间
			Calendar mCalendar = Calendar.getInstance();
			// set leaves seconds and milliseconds as they were at the moment of the call, so start
			// and end carry those values too.
			mCalendar.set(startDate[0], startDate[1] - 1, startDate[2],
					startTime[0], startTime[1]);
			long start = mCalendar.getTimeInMillis();
			Calendar mCalendar2 = Calendar.getInstance();
			mCalendar2.set(endDate[0], endDate[1] - 1,
					endDate[2], endTime[0], endTime[1]);
			long end = mCalendar2.getTimeInMillis();

			
			ContentResolver cr = context.getContentResolver();
			ContentValues calV = new ContentValues();
			calV.put(Events.DTSTART, start);// 开始时间
			calV.put(Events.DTEND, end);// 结束时间
			calV.put(Events.TITLE, title);//标题
			calV.put(Events.DESCRIPTION, note);//描述
			// Uses the first calendar's id; getFirstCalAccounts gives -1 without permissions and 0
			// when it reads no calendar row.
			calV.put(Events.CALENDAR_ID, calId);// 插入账户的id
			calV.put(Events.EVENT_TIMEZONE, "Asia/Shanghai");
			calV.put(Events.EVENT_END_TIMEZONE, "Asia/Shanghai");
			// A null or empty link leaves the column unset, so the event counts as unlinked on
			// upload.
			if(customAppPackage!=null && !"".equals(customAppPackage)){
				calV.put("customAppPackage", customAppPackage);
			}
			
			Uri result = cr.insert(Events.CONTENT_URI, calV);	
			// The new row's id is the last segment of the returned URI and is needed to attach the
			// reminder.
			pk=Long.parseLong(result.getLastPathSegment());// 此处的pk 就是event事件的唯一标示ID
			
			
			ContentResolver cr2 = context.getContentResolver();
			ContentValues calV2 = new ContentValues();
			// One alert reminder is set arriveTime minutes before the start.
			calV2.put(Reminders.MINUTES, arriveTime);
			calV2.put(Reminders.EVENT_ID, pk);
            calV2.put(Reminders.METHOD, Reminders.METHOD_ALERT);

            cr2.insert(Reminders.CONTENT_URI, calV2);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		
		return pk;
	}
	
	/**
	 * EC-json形式
	 * @param context
	 * @param urllink
	 * @param textView 开始时间
	 * @param textView2 结束时间
	 * @param scheduleTypes
	 * @return
	 */
	public List<CalInfo> loadSchedualFromServer(Context context , String urllink,
			String textView, String textView2, String scheduleTypes) {
		
		// Fetches server schedule records for a date window and maps each entry of the reply's
		// data array to a CalInfo, with server fields kept as strings.
		List<CalInfo> schedule = new ArrayList<CalInfo>();
		
		try {
			//EC-接口service
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("fromdate", textView);
			map.put("enddate", textView2);
			map.put("scheduleTypes", scheduleTypes);
			
			// Posts fromdate, enddate and scheduleTypes, and expects a JSON object whose data
			// array holds the records.
			JSONObject json = OkHttpHelper.getInstance(context).postJsonAndGetJson(urllink, map);
			
			JSONArray jsonArr = ActivityUtil.getJSONArrDataFromJson(json, "data");
			
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject data = jsonArr.getJSONObject(i);
				
				CalInfo info = new CalInfo();
				info.setId(ActivityUtil.getDataFromJson(data, "id"));
				info.setTitle(ActivityUtil.getDataFromJson(data, "title",true));
				info.setStartdate(ActivityUtil.getDataFromJson(data, "startdate"));
				String enddate = ActivityUtil.getDataFromJson(data, "enddate");
				
				//结束时间为空时,默认为2999-12-31
				if(enddate==null || "".equals(enddate)) enddate = "2999-12-31 00:00:00";
				// An empty end date becomes 2999-12-31 00:00:00, so getDateArr and getTimeArr
				// still receive a full date-time.
				info.setEnddate(enddate);
				info.setCreatedate(ActivityUtil.getDataFromJson(data, "createdate"));
				info.setCreatorid(ActivityUtil.getDataFromJson(data, "creatorid"));
				info.setCreator(ActivityUtil.getDataFromJson(data, "creator"));
				info.setNotes(ActivityUtil.getDataFromJson(data, "notes",true));
				info.setUrgentlevel(ActivityUtil.getDataFromJson(data, "urgentlevel"));
				info.setTouser(ActivityUtil.getDataFromJson(data, "touser"));
				info.setScheduletype(ActivityUtil.getDataFromJson(data, "scheduletype"));
				info.setAlarmtype(ActivityUtil.getDataFromJson(data, "alarmtype"));
				info.setAlarmstart(ActivityUtil.getDataFromJson(data, "alarmstart"));
				info.setAlarmend(ActivityUtil.getDataFromJson(data, "alarmend"));
				info.setCanFinish(ActivityUtil.getDataFromJson(data, "canFinish"));
				info.setCanEdit(ActivityUtil.getDataFromJson(data, "canEdit"));
				// The values of the appDetails object, whatever their keys, go into
				// appDetailsList, which synchronToLocal2 matches against link ids. A failure here
				// only skips this step for the current record.
				JSONObject appDetails = ActivityUtil.getJSONFromJson(data, "appDetails");
				try {
					for (Iterator iterator = appDetails.keys(); iterator.hasNext();) {
						String str = (String) iterator.next();
						
						String appDetail = ActivityUtil.getDataFromJson(appDetails, str);
						if(StringUtils.isNotEmpty(appDetail)) info.appDetailsList.add(appDetail);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				schedule.add(info);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// An error part-way returns the records parsed so far.
		return schedule;
	}
	
	
	/**
	 * 查询所有本地日程,包括已删除的
	 * @return
	 */
	public List<CalInfo> loadAllLocalScheduleDateWithDelete(Context activity){
		
		// Unlike loadAllLocalScheduleDate, rows flagged DELETED are kept and marked
		// isLocationDelete, so the pull syncs can leave events deleted on the phone alone.
		List<CalInfo> allCalInfo = new ArrayList<CalInfo>(1);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			activity.checkSelfPermission(Manifest.permission.READ_CALENDAR);
		}
		
		if(!hasLocalCal(activity)){
			
			return allCalInfo;
		}
		
		ContentResolver cr = activity.getContentResolver();
		
		//查询当前年前后一年内的
		Calendar calendar1 = Calendar.getInstance();
		// The window runs from one year before now to one year after: the year is moved back one,
		// then forward two.
		calendar1.set(Calendar.YEAR, calendar1.get(Calendar.YEAR)-1);
		String startDate = calendar1.getTimeInMillis()+"";
		calendar1.set(Calendar.YEAR, calendar1.get(Calendar.YEAR)+2);
		String endDate = calendar1.getTimeInMillis()+"";
		
		// Only events of the first calendar are read, and only those overlapping the window
		// (DTSTART at or before its end, DTEND at or after its start). The projection order fixes
		// the column indexes 0 to 6 used below.
		Cursor cur = cr.query(Events.CONTENT_URI, 
				new String[] { Events._ID, Events.TITLE, Events.DESCRIPTION,Events.DTSTART,Events.DTEND,Events.CUSTOM_APP_PACKAGE,Events.DELETED}, Events.CALENDAR_ID+"=? and "+Events.DTSTART+"<=? and "+Events.DTEND+">=? ",
				new String[] { getFirstCalAccounts(activity)+"",endDate,startDate}, null);
		
		while (cur.moveToNext()) {
			
			CalInfo ci = new CalInfo();
			
			// A DELETED value of "1" flags the event as deleted on the phone.
			String deleted = cur.getString(6);
			if("1".equals(deleted)) ci.isLocationDelete = true;
			
			//获取日历事件的ID
			ci.setCalId(cur.getLong(0)+"");
			//获取日历事件的标题
			String title = null;
			try {
				title = cur.getString(1);
				ci.setTitle(title);
			} catch (Exception e) {
				ci.setTitle("");
				e.printStackTrace();
			}
			//获取日历事件的描述
			try {
				ci.setDescription(cur.getString(2));
			} catch (Exception e) {
				ci.setDescription("");
				e.printStackTrace();
			}
			//开始时间 millisecond(毫秒数)
			//年月日取另一个方法
			try {
				// A null or non-numeric DTSTART leaves the CalInfo default in place; mkStart then
				// derives the date from whatever value is set.
				ci.setDtstart(Long.parseLong(cur.getString(3)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			mkStart(ci);
			//结束时间 millisecond(毫秒数)
			try {
				ci.setDtend(Long.parseLong(cur.getString(4)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			mkEnd(ci);
			try {
				// A missing link stays null, and callers test it with StringUtils.isNotEmpty.
				ci.setCustomAppPackage(cur.getString(5));
			} catch (Exception e) {
			}
			
			allCalInfo.add(ci);
		}
		
		//关闭
		if (cur != null && (!cur.isClosed())) {
			cur.close();
		}
		
		return allCalInfo;
	}
	
	/**
	 * 查询时间段内的本地日程,默认为当前年前后一年
	 * @return
	 */
	public List<CalInfo> loadAllLocalScheduleDate(Context activity,String fromdate,String enddate){
		
		// Reads the non-deleted events of the first calendar that overlap fromdate..enddate, both
		// given as yyyy-MM-dd HH:mm:ss.
		List<CalInfo> allCalInfo = new ArrayList<CalInfo>(1);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			activity.checkSelfPermission(Manifest.permission.READ_CALENDAR);
		}
		
		if(!hasLocalCal(activity)){
			
			return allCalInfo;
		}
		
		ContentResolver cr = activity.getContentResolver();
		
		//默认查询当前年前后一年内的
		String startDate = "";
		String endDate = "";
		// An empty or unparsable start falls back to one year before now.
		if(StringUtils.isEmpty(fromdate)){
			Calendar calendar1 = Calendar.getInstance();
			calendar1.set(Calendar.YEAR, calendar1.get(Calendar.YEAR)-1);
			startDate = calendar1.getTimeInMillis()+"";
		} else{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				startDate = sdf.parse(fromdate).getTime()+"";
			} catch (ParseException e) {
				Calendar calendar1 = Calendar.getInstance();
				calendar1.set(Calendar.YEAR, calendar1.get(Calendar.YEAR)-1);
				startDate = calendar1.getTimeInMillis()+"";
			}
		}
		// An empty or unparsable end falls back to one year after now.
		if(StringUtils.isEmpty(enddate)){
			Calendar calendar1 = Calendar.getInstance();
			calendar1.set(Calendar.YEAR, calendar1.get(Calendar.YEAR)+1);
			endDate = calendar1.getTimeInMillis()+"";
		} else{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				endDate = sdf.parse(enddate).getTime()+"";
			} catch (ParseException e) {
				Calendar calendar1 = Calendar.getInstance();
				calendar1.set(Calendar.YEAR, calendar1.get(Calendar.YEAR)+1);
				endDate = calendar1.getTimeInMillis()+"";
			}
		}
		
		
		// The bounds are epoch millis passed as strings; the end bound is compared with DTSTART
		// and the start bound with DTEND, so overlapping events match.
		Cursor cur = cr.query(Events.CONTENT_URI, 
				new String[] { Events._ID, Events.TITLE, Events.DESCRIPTION,Events.DTSTART,Events.DTEND,Events.CUSTOM_APP_PACKAGE,Events.DELETED}, Events.CALENDAR_ID+"=? and "+Events.DTSTART+"<=? and "+Events.DTEND+">=? ",
				new String[] { getFirstCalAccounts(activity)+"",endDate,startDate}, null);
		
		while (cur.moveToNext()) {
			
			String deleted = cur.getString(6);
			// Deleted rows are skipped so they are never uploaded.
			if("1".equals(deleted)) continue;
			
			CalInfo ci = new CalInfo();
			
			
			//获取日历事件的ID
			ci.setCalId(cur.getLong(0)+"");
			//获取日历事件的标题
			String title = null;
			try {
				title = cur.getString(1);
				ci.setTitle(title);
			} catch (Exception e) {
				ci.setTitle("");
				e.printStackTrace();
			}
			//获取日历事件的描述
			try {
				ci.setDescription(cur.getString(2));
			} catch (Exception e) {
				ci.setDescription("");
				e.printStackTrace();
			}
			//开始时间 millisecond(毫秒数)
			//年月日取另一个方法
			try {
				ci.setDtstart(Long.parseLong(cur.getString(3)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			mkStart(ci);
			//结束时间 millisecond(毫秒数)
			try {
				ci.setDtend(Long.parseLong(cur.getString(4)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			mkEnd(ci);
			try {
				ci.setCustomAppPackage(cur.getString(5));
			} catch (Exception e) {
			}
			
			allCalInfo.add(ci);
		}
		
		//关闭
		if (cur != null && (!cur.isClosed())) {
			cur.close();
		}
		
		return allCalInfo;
	}
	
	/**
	 * 获取第一个日历的accountid
	 * @return
	 */
	public static long getFirstCalAccounts(Context context) {
		// Returns -1 when either calendar permission is missing on Android M or later, 0 when the
		// query yields no row or throws, and otherwise the _id of the first calendar row. No sort
		// order is given, so which calendar comes first is left to the provider.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			//判断权限
			if (context.checkSelfPermission(Manifest.permission.READ_CALENDAR)
	                != PackageManager.PERMISSION_GRANTED || 
	        		context.checkSelfPermission(Manifest.permission.WRITE_CALENDAR)
	                != PackageManager.PERMISSION_GRANTED) {
				return -1;
	        }
		}
		long calId = 0;
		Cursor cur = null;
		try {
			ContentResolver cr = context.getContentResolver();

			cur = cr.query(Calendars.CONTENT_URI, new String[] { Calendars._ID,
					Calendars.ACCOUNT_NAME,
					Calendars.CALENDAR_DISPLAY_NAME }, null, null,
					null);

			// Only the first row is read; the other projected columns are not used here.
			if (cur.moveToFirst()) {
				calId = cur.getLong(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			
			if (cur != null && (!cur.isClosed())) {
				cur.close();
			}
		}

		return calId;
	}
	
	/**
	 * 获取第一个日历账号信息
	 * @param context
	 * @param request_calendar 权限请求码
	 * @return _id、account_name、calendar_displayName;没有权限或出错时为null
	 */
	public Map<String,String> getFirstCalAccountsMsg(Activity context,int request_calendar) {
		// Returns null when hasCalPermission fails (which may request permissions and shows a
		// toast when no calendar exists) or when reading throws. It returns an empty map when no
		// calendar row is found, and otherwise the _id, account name and display name, keyed by
		// the Calendars column names.
		Map<String, String> rlt = new ArrayMap<String, String>();
		if(this.hasCalPermission(context, request_calendar, false))
		{
			Cursor cur = null;
			try {
				ContentResolver cr = context.getContentResolver();
				
				cur = cr.query(Calendars.CONTENT_URI, new String[] { Calendars._ID,
						Calendars.ACCOUNT_NAME,
						Calendars.CALENDAR_DISPLAY_NAME }, null, null,
						null);

				// Values are read as strings, so the _id comes back as text.
				if (cur.moveToFirst()) {
					rlt.put(Calendars._ID, cur.getString(0));
					rlt.put(Calendars.ACCOUNT_NAME, cur.getString(1));
					rlt.put(Calendars.CALENDAR_DISPLAY_NAME, cur.getString(2));
				} 
			}catch (Exception e) {
				e.printStackTrace();
				return null;
			}finally{
				
				if (cur != null && (!cur.isClosed())) {
					cur.close();
				}
			}
		}else{
			return null;
		}
		return rlt;
	}
	
	/**
	 * Splits the start millis, formatted in the default time zone, into year, month (1 to 12) and
	 * day on the CalInfo. Only the date part before the space is used, so the hour format does not
	 * matter.
	 */
	private static void mkStart(CalInfo ci)  {
		try {
			SimpleDateFormat dayDF = new SimpleDateFormat("yyyy/MM/dd hh:mm");
			String dealDate = dayDF.format(new Date(ci.getDtstart()));
			String[] arr = dealDate.split(" ");
			
			arr = arr[0].split("/");
			if(arr.length==3){
				ci.setStart_year(Integer.parseInt(arr[0]));
				ci.setStart_month(Integer.parseInt(arr[1]));
				ci.setStart_day(Integer.parseInt(arr[2]));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same as mkStart, but for the end millis and the end_ fields.
	 */
	private static void mkEnd(CalInfo ci)  {
		try {
			SimpleDateFormat dayDF = new SimpleDateFormat("yyyy/MM/dd hh:mm");
			String dealDate = dayDF.format(new Date(ci.getDtend()));
			String[] arr = dealDate.split(" ");
			arr = arr[0].split("/");
			if(arr.length==3){
				ci.setEnd_year(Integer.parseInt(arr[0]));
				ci.setEnd_month(Integer.parseInt(arr[1]));
				ci.setEnd_day(Integer.parseInt(arr[2]));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Parses the yyyy-MM-dd part before the first space into {year, month, day}; 2999-12-31
	 * 00:00:00 gives {2999,12,31}. Null, empty or malformed input yields {0,0,0}, and the array
	 * always has three entries.
	 */
	public static int[] getDateArr(String s)  {
		
		int[] rlt = new int[3];
		try {
			if(s==null || "".equals(s)){
				rlt[0] = 0;
				rlt[1] = 0;
				rlt[2] = 0;
			}else{
				String[] arr = s.split(" ");
				arr = arr[0].split("-");
				rlt[0] = Integer.parseInt(arr[0]);
				rlt[1] = Integer.parseInt(arr[1]);
				rlt[2] = Integer.parseInt(arr[2]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			rlt[0] = 0;
			rlt[1] = 0;
			rlt[2] = 0;
		}
		return rlt;
	}
	
	/**
	 * Parses the HH:mm part after the first space into {hour, minute} and drops the seconds;
	 * 2999-12-31 09:05:00 gives {9,5}. Input without a time part throws inside the method and
	 * yields {0,0}.
	 */
	public static int[] getTimeArr(String s)  {
		int[] rlt = new int[2];
		try {
			if(s==null || "".equals(s)){
				rlt[0] = 0;
				rlt[1] = 0;
			}else{
				String[] arr = s.split(" ");
				arr = arr[1].split(":");
				rlt[0] = Integer.parseInt(arr[0]);
				rlt[1] = Integer.parseInt(arr[1]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			rlt[0] = 0;
			rlt[1] = 0;
		}
		return rlt;
	}
	
	// 修改日程
	public static boolean updateLocalCal(Context context,
			String calId,
			String title,String note,
			int[] startDate,int[] startTime,int[] endDate,int[] endTime,
			int arriveTime){
		
		// Returns true without doing anything when no calendar exists, and false when any step
		// throws. The date and time arrays follow addEvent's layout, with 1-based months.
		if(!hasLocalCal(context)){
			
			return true;
		}

		try {
			ContentResolver cr = context.getContentResolver();
			
			// 获取开始和结束的时间
			Calendar mCalendar = Calendar.getInstance();
			// As in addEvent, seconds and milliseconds keep their values from the moment of the
			// call.
			mCalendar.set(startDate[0], startDate[1] - 1, startDate[2],
					startTime[0], startTime[1]);
			long start = mCalendar.getTimeInMillis();
			Calendar mCalendar2 = Calendar.getInstance();
			mCalendar2.set(endDate[0], endDate[1] - 1,
					endDate[2], endTime[0], endTime[1]);
			long end = mCalendar2.getTimeInMillis();

			ContentValues calV = new ContentValues();
			calV.put(Events.DTSTART, start);// 开始时间
			calV.put(Events.DTEND, end);// 结束时间
			calV.put(Events.TITLE, title);//标题
			calV.put(Events.DESCRIPTION, note);//描述
			calV.put(Events.EVENT_TIMEZONE, "Asia/Shanghai");
			calV.put(Events.EVENT_END_TIMEZONE, "Asia/Shanghai");
			
			// Only the event row whose _id equals calId changes.
			cr.update(Events.CONTENT_URI, calV, "_id=?", new String[]{calId});

			
			ContentResolver cr2 = context.getContentResolver();
			ContentValues calV2 = new ContentValues();
			// The event's existing reminder rows get the new minutes; none are added, so an event
			// with no reminder still has none afterwards.
			calV2.put(Reminders.MINUTES, arriveTime);
			//已存在calId不用添加event事件
            cr2.update(Reminders.CONTENT_URI, calV2, "event_id=?", new String[]{calId});
            
            
            // The same values are mirrored into SCHEDULEDATA: title and notes pass through
            // ActivityUtil.transferredString, the times are stored as yyyy-MM-dd HH:mm:ss, and
            // alarmstart is stored as text.
            Map<String, Object> record = new HashMap<String, Object>();
            record.put("title", ActivityUtil.transferredString(title));
            
            record.put("startdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(start)));
            
            record.put("enddate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(end)));
            record.put("notes", ActivityUtil.transferredString(note));
            record.put("alarmstart", arriveTime+"");
            
    		String sqlWhere = " where calId = "+calId;
            //必须存在才能更新
   			EM_DBHelper.getEMDBHelper().update("SCHEDULEDATA", record, sqlWhere);
		} catch (Exception e) {

			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * Builds a new list of fixed holiday and solar-term titles on each call. The upload paths
	 * compare event titles with it by exact equality, so a title with extra spaces is not
	 * filtered.
	 */
	private List<String> getClalfilter(){
		List<String> filterCal = new ArrayList<String>();
		filterCal.add("元旦");
		filterCal.add("腊八节");
		filterCal.add("立春");
		filterCal.add("北方小年");
		filterCal.add("南方小年");
		filterCal.add("情人节");
		filterCal.add("除夕");
		filterCal.add("除夕夜");
		filterCal.add("春节");
		
		filterCal.add("雨水");
		filterCal.add("元宵节");
		filterCal.add("惊蛰");
		filterCal.add("妇女节");
		filterCal.add("植树节");
		filterCal.add("消费者权益日");
		filterCal.add("春分");
		filterCal.add("愚人节");
		filterCal.add("清明节");
		filterCal.add("谷雨");
		
		filterCal.add("劳动节");
		filterCal.add("青年节");
		filterCal.add("立夏");
		filterCal.add("母亲节");
		filterCal.add("小满");
		filterCal.add("儿童节");
		filterCal.add("芒种");
		filterCal.add("父亲节");
		filterCal.add("端午节");
		filterCal.add("夏至");
		
		filterCal.add("香港回归");
		filterCal.add("中国国产党建党日");
		filterCal.add("小暑");
		filterCal.add("大暑");
		filterCal.add("建军节");
		filterCal.add("火把节");
		filterCal.add("立秋");
		filterCal.add("七夕节");
		filterCal.add("处暑");
		filterCal.add("中元节");
		
		filterCal.add("白露");
		filterCal.add("教师节");
		filterCal.add("国庆节");
		filterCal.add("中秋节");
		filterCal.add("寒露");
		filterCal.add("重阳节");
		filterCal.add("霜降");
		filterCal.add("万圣节");
		filterCal.add("光棍节");
		filterCal.add("小雪");
		
		filterCal.add("感恩节");
		filterCal.add("大雪");
		filterCal.add("南京大屠杀死难者国家公祭日");
		filterCal.add("澳门回归");
		filterCal.add("冬至");
		filterCal.add("平安夜");
		filterCal.add("圣诞节");
		filterCal.add("小寒");
		filterCal.add("大寒");
		filterCal.add("小年");
		
		filterCal.add("建党节");
		filterCal.add("秋分");
		filterCal.add("立冬");
		
		return filterCal;
	}
	
	/**
	 * Formats today with the localized year, month and day resource strings placed after yyyy, MM
	 * and dd.
	 */
	public static  String getDateStr(Context context) {
    	
		Date date = new Date(); 
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy"+context.getString(R.string.year)+"MM"+context.getString(R.string.month)+"dd"+context.getString(R.string.day),Locale.getDefault());
		String time = sdf.format(date);
		return time;
    }
    
    /**
     * Formats now once as yyyy-MM-dd HH:mm:ss and returns the date part when onlydate is true,
     * otherwise the HH:mm:ss part.
     */
    public static  String getDateOrTime(boolean onlydate){
        String time;
        String[] arr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(System.currentTimeMillis())).split(" ");
        String dateStr = arr[0];
        String timeStr = arr[1];
        if(onlydate) time = dateStr;
        else time = timeStr;
        return time;
    }
    
    /**
     * Formats the millis as yyyy-MM-dd HH:mm:ss:SSS, with the milliseconds joined by a colon.
     */
    public static String getDateAndTime(long msec) {
        String time ;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault());
        time= sdf.format(new Date(msec));
        return time;
    }

    public static String getWeekStr(Context context) {
        try {
            String[] mWeekDays = {context.getString(R.string.sunday),context.getString(R.string.monday), context.getString(R.string.tuesday), context.getString(R.string.wednesday), context.getString(R.string.thursday), context.getString(R.string.friday), context.getString(R.string.saturday)};
            Calendar cal = Calendar.getInstance();
            // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes the Sunday-first
            // array; any error gives an empty string.
            int day = cal.get(Calendar.DAY_OF_WEEK)-1;
            if(day<0) day=0;
            return mWeekDays[day];
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    
    /**
     * 获取日程的id
     * @param list
     * @return
     */
    public static String getSceduleScopeId(List<MenuItem> list){
    	// Returns the scope of the first menu item whose component is "4", or an empty string when
    	// none matches or iteration throws (for example on a null list).
    	try {
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				MenuItem menuItem = (MenuItem) iterator.next();
				if("4".equals(menuItem.component)) return menuItem.scope;
			}
			return "";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
    }
    /**
     * Turns a yyyy-MM-dd HH:mm:ss string into a label: today or yesterday plus the time, the
     * weekday name plus the time for earlier days of the current week, and the original string for
     * future dates and anything older. On error it returns the input, or an empty string when the
     * input is null.
     */
    public static String transTimeStr(String date) {
        try {
            int[] dateArr = getDateArr(date);
            if(dateArr.length<3) return date;
            Calendar dcal = Calendar.getInstance();
            dcal.set(dateArr[0],dateArr[1]-1,dateArr[2]);
            // Takes everything after the first space, seconds included.
            String time = date.split(" ")[1];
            if(isToday(dcal)) return WeaverApplication.application.getString(R.string.today)+" "+time;
            Calendar cal = Calendar.getInstance();
            // dcal keeps the current time of day, so any later date compares greater and is
            // returned unchanged.
            if(dcal.compareTo(cal) > 0) return date;
            // Stepping back one day and testing for today detects yesterday; the day is then
            // restored for the week test.
            dcal.add(Calendar.DAY_OF_YEAR, -1);
            if(isToday(dcal)) return WeaverApplication.application.getString(R.string.yesterday)+" "+time;
            dcal.add(Calendar.DAY_OF_YEAR, 1);
            // cal becomes the Sunday that Calendar places in the current week, at 00:00:00; which
            // Sunday that is depends on the locale's first day of the week. Dates after it get the
            // weekday name.
            cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            if(dcal.compareTo(cal) > 0){
                return getWeekString(dcal,0)+" "+time;
            }
            return date;
        } catch (Exception e) {
            e.printStackTrace();
            return date == null ? "" :date;
        }
    }

    /**
     * 判断给定日期是否是今天
     * @param date
     * @return
     */
    public static boolean isToday(Calendar date) {
        // Compares year, month and day of month with the current date, ignoring the time of day.
        Calendar today = (Calendar) Calendar.getInstance().clone();
        if(today.get(Calendar.YEAR) != date.get(Calendar.YEAR)) {
            today.clear();
            return false;
        }else if(today.get(Calendar.MONTH) != date.get(Calendar.MONTH)) {
            today.clear();
            return false;
        }else if(today.get(Calendar.DAY_OF_MONTH) != date.get(Calendar.DAY_OF_MONTH)) {
            today.clear();
            return false;
        }else {
            return true;
        }
    }

    /**
     * type 0 returns the plain weekday strings, type 1 the alternate ones whose resource names end
     * in 1, and any other type an empty string.
     */
    public static String getWeekString(Calendar cal,int type) {
        int day = cal.get(Calendar.DAY_OF_WEEK);
        if (type == 0) {
            switch (day) {
                case Calendar.SUNDAY:
                    return WeaverApplication.application.getString(R.string.sunday);
                case Calendar.MONDAY:
                    return WeaverApplication.application.getString(R.string.monday);
                case Calendar.TUESDAY:
                    return WeaverApplication.application.getString(R.string.tuesday);
                case Calendar.WEDNESDAY:
                    return WeaverApplication.application.getString(R.string.wednesday);
                case Calendar.THURSDAY:
                    return WeaverApplication.application.getString(R.string.thursday);
                case Calendar.FRIDAY:
                    return WeaverApplication.application.getString(R.string.friday);
                case Calendar.SATURDAY:
                    return WeaverApplication.application.getString(R.string.saturday);
            }
        } else if(type==1){
            switch (day) {
                case Calendar.SUNDAY:
                    return WeaverApplication.application.getString(R.string.sunday1);
                case Calendar.MONDAY:
                    return WeaverApplication.application.getString(R.string.monday1);
                case Calendar.TUESDAY:
                    return WeaverApplication.application.getString(R.string.tuesday1);
                case Calendar.WEDNESDAY:
                    return WeaverApplication.application.getString(R.string.wednesday1);
                case Calendar.THURSDAY:
                    return WeaverApplication.application.getString(R.string.thursday1);
                case Calendar.FRIDAY:
                    return WeaverApplication.application.getString(R.string.friday1);
                case Calendar.SATURDAY:
                    return WeaverApplication.application.getString(R.string.saturday1);
            }
        }
        return "";
    }
    //getWeek()返回0-6,0为周日
    public static String getWeekString2(com.haibin.calendarview.Calendar calendar){
        // Maps 0..6 to the Sunday-first weekday strings; any other value gives an empty string.
        switch (calendar.getWeek()) {
            case 0:
                return WeaverApplication.application.getString(R.string.sunday);
            case 1:
                return WeaverApplication.application.getString(R.string.monday);
            case 2:
                return WeaverApplication.application.getString(R.string.tuesday);
            case 3:
                return WeaverApplication.application.getString(R.string.wednesday);
            case 4:
                return WeaverApplication.application.getString(R.string.thursday);
            case 5:
                return WeaverApplication.application.getString(R.string.friday);
            case 6:
                return WeaverApplication.application.getString(R.string.saturday);
        }
        return "";
    }
    
    /**
     * 保存提交的时间字符串
     * @param date
     * @param time
     * @return
     */
    public static String getTimeStr(int[] date,int[] time){
    	
    	// Builds yyyy-MM-dd HH:mm:00 from {year, month, day} and {hour, minute}, zero-padding
    	// single digits; {2999,12,31} and {9,5} give 2999-12-31 09:05:00. Arrays that are too
    	// short throw and yield an empty string.
    	StringBuffer str = new StringBuffer("");
    	try {
    		
    		str.append(date[0]+"-");
    		
    		if(date[1]<10){
    			str.append("0"+date[1]+"-");
    		}else{
    			str.append(date[1]+"-");
    		}
    		
    		
    		if(date[2]<10){
    			str.append("0"+date[2]+" ");
    		}else{
    			str.append(date[2]+" ");
    		}
    		
    		
    		if(time[0]<10){
    			str.append("0"+time[0]+":");
    		}else{
    			str.append(time[0]+":");
    		}
    		
    		
    		if(time[1]<10){
    			str.append("0"+time[1]+":");
    		}else{
    			str.append(time[1]+":");
    		}
    		
    		str.append("00");
    	} catch (Exception e) {
    		e.printStackTrace();
    		return "";
    	}
    	return str.toString();
    }
    /**
     * Produces a relative label for a yyyy-MM-dd HH:mm:ss string: 刚刚 for up to a minute ago and
     * for future times, minutes or hours rounded up for less than a day, 昨天 or 2天前 by calendar
     * day, and MM-dd beyond that. On error it returns the input, or an empty string when the input
     * is null.
     */
    public static String transTimeStr3(String date) {
        try {
            int[] dateArr = getDateArr(date);
            if(dateArr.length<3) return date;
            String[] timeArr1 = date.split(" ")[1].split(":");
            Calendar dcal = Calendar.getInstance();
            // dcal takes only its date from the string and keeps the current time of day.
            dcal.set(dateArr[0],dateArr[1]-1,dateArr[2]);
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long time = sdf.parse(date).getTime();
    	      
            long date1 = sdf.parse(date).getTime();
            long date2 = Calendar.getInstance().getTimeInMillis();
    	    long diff=date2-date1;
            // More than 24 hours old: the date is moved forward one day, giving 昨天 if that lands
            // on today; one more day gives 2天前. Otherwise the result is the zero-padded month and
            // day.
            if(diff>24*60*60*1000){
            	dcal.add(Calendar.DAY_OF_YEAR, 1);
            	if(isToday(dcal)) return "昨天";
            	dcal.add(Calendar.DAY_OF_YEAR, 1);
            	if(isToday(dcal)) return "2天前";
            	
            	String month = dateArr[1]+"";
            	if(Integer.parseInt(dateArr[1]+"")<10) month = "0"+dateArr[1];
            	String day = dateArr[2]+"";
            	if(Integer.parseInt(dateArr[2]+"")<10) day = "0"+dateArr[2];
            	return month+"-"+day;

            }
            // Between one and 24 hours, hours are rounded up: 90 minutes gives ceil(1.5) = 2.
            if(diff>1*60*60*1000){
            	return (int)Math.ceil(diff/(1*60*60*1000.0))+"小时前";
            }
            // Between one and 60 minutes, minutes are rounded up: 150 seconds gives ceil(2.5) = 3.
            if(diff>1*60*1000){
            	return (int)Math.ceil(diff/(1*60*1000.0))+"分钟前";
            }
            
            
            
            return "刚刚";
        } catch (Exception e) {
            e.printStackTrace();
            return date == null ? "" :date;
        }
    }
    
    /**
     * 根据日程id获取日程详情
     * @param id
     * @param scopeId
     * @return
     */
    public static JSONObject getSchedualDateWithId(String id,String scopeId) {

    	// Returns null when ActivityUtil.isNull flags the id, the scope or the current
    	// Constants.sessionKey, or when the request fails; otherwise it returns the JSON reply.
    	if(ActivityUtil.isNull(id)  || ActivityUtil.isNull(scopeId) || ActivityUtil.isNull(Constants.sessionKey)) return null;

    	String urllink = WeaverApplication.mPref.getString("serverAddress", "");
    	// The URL is the serverAddress preference plus module 4, func getview, the scope, the id
    	// and the session key as query parameters, appended without encoding.
    	String getUrl = urllink+"?method=getjson&module=4&scope="+scopeId+"&id="+id+"&func=getview&sessionkey="+Constants.sessionKey;

    	try {
    		JSONObject json = OkHttpHelper.getInstance(WeaverApplication.application).getAndGetJson(getUrl);
    		return json;
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return null;
    }
    
    //根据年月日,获取周几
    public static String getWeekFromYearMonthDay(int y,int m,int d,int type){
        // m is 1-based and is shifted to Calendar's 0-based month; type is passed through to
        // getWeekString.
        Calendar cal = Calendar.getInstance();
        cal.set(y,m-1,d);
        return getWeekString(cal,type);
    }
    
    /**
     * Zero-pads each part to two digits: 9 and 5 give 09:05.
     */
    public static String getTimeText(int hour, int minute) {
    	String rlt = "";
    	if (hour < 10) {
    		rlt += "0" + hour;
    	} else {
    		rlt += "" + hour;
    	}
    	
    	rlt += ":";
    	
    	if (minute < 10) {
    		rlt += "0" + minute;
    	} else {
    		rlt += "" + minute;
    	}
    	
    	return rlt;
    }
    
    //数据库分钟存储的转换处理,转为天、小时、分钟
    public static int[] getYearMonthDayFromMin(String s){
    	// Splits a minute count given as a string into {days, hours, minutes}: 1500 gives
    	// 1500/1440 = 1 day, with remainder 60 = 1 hour and 0 minutes. Non-numeric input gives
    	// {0,0,0}; getMinFromDate reverses the split.
    	int[] arr = {0,0,0};
    	try {
			int thour = Integer.parseInt(s);
			//一天多少分钟
	    	arr[0] = thour/(24*60);
	    	//一小时多少分钟
	    	int lastMin = thour%(24*60);
	    	arr[1] = lastMin/(1*60);
	    	arr[2] = lastMin%(1*60);
		} catch (Exception e) {
			e.printStackTrace();
			arr[0] = 0;
			arr[1] = 0;
			arr[2] = 0;
		}
		return arr;
    }
    
    /**
     * 删除一条日程记录
     * @param context
     * @param calId
     * @return
     */
    public static boolean deleteEvent(Context context,String calId){
    	
		// Removes the event row, its reminders and its SCHEDULEDATA rows. It returns true once all
		// three calls finish, even if no event row matched, and false if any of them throws.
		try{
			ContentResolver cr = context.getContentResolver();
			int n = cr.delete(Events.CONTENT_URI
			        , Events._ID + "= ?"
			        , new String[]{ calId + "" });
			cr.delete(Reminders.CONTENT_URI
			        , Reminders.EVENT_ID + "= ?"
			        , new String[]{ calId + "" });
			// deleteCal receives the where clause calId=<id> as a plain string.
			deleteCal("calId="+calId);
			return true;
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return false;
    }
    
    
    /**
     * 删除日程数据
     * @param deleteStr
     */
    public static void deleteCal(String deleteStr){
      // The string is passed unchanged to EM_DBHelper.delete as the condition for SCHEDULEDATA.
      EM_DBHelper.getEMDBHelper().delete("SCHEDULEDATA", deleteStr);
    }
    
    /**
     * Static form of the local read with the window fixed to one year either side of now; deleted
     * rows are skipped.
     */
    public static List<CalInfo> loadAllLocalScheduleDate(Context activity){
    	
		List<CalInfo> allCalInfo = new ArrayList<CalInfo>(1);
		
		if(!hasLocalCal(activity)){
			
			return allCalInfo;
		}
		
		ContentResolver cr = activity.getContentResolver();
		
		//查询当前年前后一年内的
		Calendar calendar1 = Calendar.getInstance();
		calendar1.set(Calendar.YEAR, calendar1.get(Calendar.YEAR)-1);
		String startDate = calendar1.getTimeInMillis()+"";
		// Moving the year back one and then forward two puts the end bound one year after now.
		calendar1.set(Calendar.YEAR, calendar1.get(Calendar.YEAR)+2);
		String endDate = calendar1.getTimeInMillis()+"";
		
		Cursor cur = cr.query(Events.CONTENT_URI, 
				new String[] { Events._ID, Events.TITLE, Events.DESCRIPTION,Events.DTSTART,Events.DTEND,Events.CUSTOM_APP_PACKAGE,Events.DELETED}, Events.CALENDAR_ID+"=? and "+Events.DTSTART+"<=? and "+Events.DTEND+">=? ",
				new String[] { getFirstCalAccounts(activity)+"",endDate,startDate}, null);
		
		while (cur.moveToNext()) {
			
			String deleted = cur.getString(6);
			// Deleted rows are left out of the result.
			if("1".equals(deleted)) continue;
			
			CalInfo ci = new CalInfo();
			
			//获取日历事件的ID
			ci.setCalId(cur.getLong(0)+"");
			//获取日历事件的标题
			String title = null;
			try {
				title = cur.getString(1);
				ci.setTitle(title);
			} catch (Exception e) {
				ci.setTitle("");
				e.printStackTrace();
			}
			//获取日历事件的描述
			try {
				ci.setDescription(cur.getString(2));
			} catch (Exception e) {
				ci.setDescription("");
				e.printStackTrace();
			}
			//开始时间 millisecond(毫秒数)
			//年月日取另一个方法
			try {
				ci.setDtstart(Long.parseLong(cur.getString(3)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			mkStart(ci);
			//结束时间 millisecond(毫秒数)
			try {
				ci.setDtend(Long.parseLong(cur.getString(4)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			mkEnd(ci);
			try {
				ci.setCustomAppPackage(cur.getString(5));
			} catch (Exception e) {
			}
			
			allCalInfo.add(ci);
		}
		
		//关闭
		if (cur != null && (!cur.isClosed())) {
			cur.close();
		}
		
		return allCalInfo;
	}
    
    //获取当天的开始时间
    public static String getTodayBeginTime(){
    	// Today at 00:00:00 in the default time zone, formatted as yyyy-MM-dd HH:mm:ss.
    	String t = "";
    	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
        Calendar calendar = Calendar.getInstance();  
        calendar.set(Calendar.HOUR_OF_DAY, 00);  
        calendar.set(Calendar.MINUTE, 00);  
        calendar.set(Calendar.SECOND, 00);  
        Date today = calendar.getTime();  
        t = formatter.format(today);
    	return t;
    }
    
    //获取当天的结束时间
    public static String getTodayEndTime(){
    	// Today at 23:59:59, in the same format.
    	String t = "";
    	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
        Calendar calendar = Calendar.getInstance();  
        calendar.set(Calendar.HOUR_OF_DAY, 23);  
        calendar.set(Calendar.MINUTE, 59);  
        calendar.set(Calendar.SECOND, 59);  
        Date today = calendar.getTime();  
        t = formatter.format(today);
    	return t;
    }
    
	/**
	 * 获取上周的开始时间
	 * @return
	 */
	public static String getPreWeekBeginTime(){
		// Moves to the Sunday that Calendar places in the current week, subtracts seven days and
		// zeroes the time, giving the previous week's Sunday at 00:00:00.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
	    Calendar cal = Calendar.getInstance();  
	    int day = cal.get(Calendar.DAY_OF_WEEK);
	    cal.set(Calendar.DAY_OF_WEEK, 1 );
	    cal.add(Calendar.DAY_OF_MONTH, -7);//减7天指上周同一天 
	    cal.set(Calendar.HOUR_OF_DAY, 00);  
        cal.set(Calendar.MINUTE, 00);  
        cal.set(Calendar.SECOND, 00);  
	    Date date = cal.getTime();  
	    
	    return formatter.format(date);
	}
	
	/**
	 * 获取上周的结束时间
	 * @return
	 */
	public static String getPreWeekEndTime(){
		
		// The current week's Sunday at 00:00:00 minus one second, which is 23:59:59 of the day
		// before that Sunday.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
	    Calendar cal = Calendar.getInstance();  
	    int day = cal.get(Calendar.DAY_OF_WEEK);
	    cal.set(Calendar.DAY_OF_WEEK, 1 );
	    cal.set(Calendar.HOUR_OF_DAY, 00);  
        cal.set(Calendar.MINUTE, 00);  
        cal.set(Calendar.SECOND, 00); 
        cal.add(Calendar.SECOND, -1);
	    Date date = cal.getTime();  
	    
	    return formatter.format(date);
	}
	
	/**
	 * 上一个月的开始时间
	 * @return
	 */
	public static String getPreMonthTime(){
		
		// Setting the month to one less rolls back to December of the previous year when run in
		// January; the day is then set to 1, at 00:00:00.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
	    Calendar cal = Calendar.getInstance();  
	    
	    cal.set(Calendar.MONTH,cal.get(Calendar.MONTH)-1);//0代表本月，-1代表上月 
	    cal.set(Calendar.DAY_OF_MONTH, 1);
	    cal.set(Calendar.HOUR_OF_DAY, 00);  
        cal.set(Calendar.MINUTE, 00);  
        cal.set(Calendar.SECOND, 00);
	    Date date = cal.getTime(); 
	    
	    return formatter.format(date);
	}
	
	/**
	 * 上一个月的结束时间
	 * @return
	 */
	public static String getEndMonthTime(){
		
		// Returns the last day of the previous month at 23:59:59, formatted as yyyy-MM-dd
		// HH:mm:ss.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
	    Calendar cal = Calendar.getInstance();  
	    
	    cal.set(Calendar.MONTH,cal.get(Calendar.MONTH)-1);//0代表本月，-1代表上月 
	    // Setting the day to 1 before the maximum is computed keeps a current day such as the 31st
	    // from rolling a shorter previous month over into the next one.
	    cal.set(Calendar.DAY_OF_MONTH, 1);
	    // getActualMaximum gives that month's real length, for example 28 or 29 for February.
	    int preMonthDayNum = cal.getActualMaximum(Calendar.DAY_OF_MONTH);//上个月最大一天
	    cal.set(Calendar.DAY_OF_MONTH, preMonthDayNum);
	    cal.set(Calendar.HOUR_OF_DAY, 23);  
        cal.set(Calendar.MINUTE, 59);  
        cal.set(Calendar.SECOND, 59);
	    Date date = cal.getTime(); 
	    
	    return formatter.format(date);
	}
	
	/**
	 * Converts days, hours and minutes into total minutes: 1 day, 1 hour and 0 minutes give 1440 +
	 * 60 = 1500, matching getYearMonthDayFromMin.
	 */
	public static int getMinFromDate(int day,int hour,int min){
		int minute = 0;
		minute += min;
		minute += hour*60;
		minute += day*24*60;
		return minute;
	}

}
