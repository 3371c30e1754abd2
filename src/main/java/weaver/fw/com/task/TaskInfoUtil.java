/*
 * Static helpers for the task feature: a persisted timestamp of the last location upload, checks
 * of whether the current clock time falls inside a task's windows, Task parsing, handling of a
 * server action result, and builders for location and client-info JSON. Every time check ends in
 * isBelongCalendar, which compares only hours and minutes, and belongCalendar, which handles
 * windows that cross midnight. Most errors are swallowed: time checks answer true on a bad time,
 * and the JSON builders return whatever they had filled before the failure.
 */
package weaver.fw.com.task;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.example.base.TextFontUtil;
import com.google.gson.Gson;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.SPUtil;
import com.talrilia.common.FileUtils;
import com.talrilia.imageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.NetworkUtil;

public class TaskInfoUtil {
    /**
     * Stored in the application's shared preferences; the getter returns 0 when nothing was saved,
     * so getDelayMillis then sees a very large elapsed time.
     */
    public static void setUploadLocationLastTime(long time) {
        WeaverApplication.mPref.edit().putLong("UploadLocationLastTime", time).apply();
    }

    public static long getUploadLocationLastTime() {
        return WeaverApplication.mPref.getLong("UploadLocationLastTime", 0);
    }

    /**
     * With type 1 this returns true, with type 2 it checks the single start/end window, and any
     * other type gives false.
     */
    public static boolean isAcceptSendMessage(int task_time_type, String task_starttime, String task_endtime) {
        //1:每天循环 2:指定时间端
        boolean isSend = false;
        if (task_time_type == 1) {
            //1:每天循环
            isSend = true;
        } else if (task_time_type == 2) {
            //2:指定时间端
            isSend = isBelongCalendar(task_starttime, task_endtime);
        }
        return isSend;
    }

    /**
     * With type 2 this returns true once any time_list window contains the current time, and also
     * returns true when time_list is absent. An empty or missing timeSetting, an empty list, bad
     * JSON or any other type gives false.
     */
    public static boolean isAcceptSendMessage(int task_time_type, String timeSetting) {
        //1:每天循环 2:指定时间端
        boolean isSend = false;
        try {
            if (task_time_type == 1) {
                //1:每天循环
                isSend = true;
            } else if (task_time_type == 2) {
                if (!TextUtils.isEmpty(timeSetting)) {
                    //2:指定时间端
                    JSONObject setting = new JSONObject(timeSetting);
                    JSONArray timeList = setting.optJSONArray("time_list");
                    if (timeList != null) {
                        for (int i = 0; i < timeList.length(); i++) {
                            // A non-object entry throws ClassCastException; the catch below then
                            // returns false unless an earlier window had already matched and
                            // broken the loop.
                            JSONObject jsonObject = (JSONObject) timeList.get(i);
                            String task_starttime = jsonObject.optString("task_starttime");
                            String task_endtime = jsonObject.optString("task_endtime");
                            isSend = isBelongCalendar(task_starttime, task_endtime);
                            if (isSend) break;
                        }
                    } else {
                        isSend = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSend;
    }

    /**
     * Returns the otherparam of the first window containing the current time. It returns null when
     * no window matches, the matching window has no otherparam, or the JSON is bad.
     */
    public static JSONObject getOtherParam(String timeSetting) {
        JSONObject gotJSON = null;
        try {
            if (!TextUtils.isEmpty(timeSetting)) {
                //2:指定时间端
                JSONObject setting = new JSONObject(timeSetting);
                JSONArray timeList = setting.optJSONArray("time_list");
                if (timeList != null) {
                    for (int i = 0; i < timeList.length(); i++) {
                        JSONObject jsonObject = (JSONObject) timeList.get(i);
                        String task_starttime = jsonObject.optString("task_starttime");
                        String task_endtime = jsonObject.optString("task_endtime");
                        if (isBelongCalendar(task_starttime, task_endtime)) {
                            gotJSON = jsonObject.optJSONObject("otherparam");
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gotJSON;
    }

    /**
     * Maps the entry with Gson and then stamps the report type on it; a null entry or a Gson
     * mapping failure is caught and returns null.
     */
    public static Task getSingleTask(JSONObject jsonObject, int reportType) {
        Task task = null;
        try {
            Gson gson = new Gson();
            task = gson.fromJson(jsonObject.toString(), Task.class);
            task.setReport_type(reportType);
            JSONObject time_setting = jsonObject.optJSONObject("time_setting");
            // An empty time_setting object is treated as absent, which leaves timeSetting and
            // OtherParam as Gson set them.
            if (time_setting != null && time_setting.length() > 0) {
                task.setTimeSetting(time_setting.toString());
                task.setOtherParam(getOtherParam(time_setting.toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return task;
    }

    /**
     * Returns 0 once at least max ms have passed since lastTime, and otherwise the full max rather
     * than the time remaining. For example, with max 60000, 70000 ms elapsed gives 0 and 10000 ms
     * elapsed gives 60000.
     */
    public static int getDelayMillis(int max, long lastTime) {
        int delayMillis; // 延迟间隔
        long delta = System.currentTimeMillis() - lastTime;
        if(delta >= max){
            delayMillis = 0;
        }else{
            delayMillis = max;
        }
        return delayMillis;
    }

    public static void dealTaskResult(Context context, JSONObject result) {
        try {
            // The work is posted to the main looper because the WebView, activity and toast calls
            // must run on the main thread. The outer try covers only the posting, not exceptions
            // thrown inside run().
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A missing action_type reads as -1. Values 0, 1 and unknown ones do nothing;
                    // 2 wipes files and caches, 3 opens a page, and 4 and 5 show action_setting as
                    // a short toast.
                    int action_type = result.optInt("action_type", -1);
                    String action_setting = result.optString("action_setting");
                    switch (action_type) {
                        case 0:
                            break;
                        case 1:
                            break;
                        case 2:
                            // The file cleanup and the WebView cleanup each have their own try, so
                            // a failure in the file steps skips only the rest of that group.
                            try {
                                FileUtils.cleanFiles(context);//清除app相关文件
                                FileUtils.cleanInternalCache(context);//清除app内部缓存
                                FileUtils.cleanExternalCache(context);//清除app外部缓存
                                ImageLoader imageLoader = ImageLoader.getInstance();
                                imageLoader.getDiskCache().clear();//清除图片缓存
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // clearCache(true) clears the WebView resource cache that the
                                // whole app shares, disk files included; the temporary instance is
                                // then destroyed.
                                WebView WebView = new WebView(context);
                                WebView.getSettings().setSavePassword(false);
                                WebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                                WebView.clearCache(true);
                                WebView.clearHistory();
                                WebView.removeJavascriptInterface("searchBoxJavaBridge_");
                                WebView.removeJavascriptInterface("accessibility");
                                WebView.removeJavascriptInterface("accessibilityTraversal");
                                WebView.destroy();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 3:
                            if (!TextUtils.isEmpty(action_setting)) {
                                Intent intent = new Intent(context, WebViewActivity.class);
                                // A relative path gets the server address in front of it, so
                                // "/page" becomes server + "/page"; anything starting with http,
                                // https included, is used unchanged.
                                if (!action_setting.startsWith("http")) {
                                    action_setting = WeaverApplication.application.getServerAddressNoEmp() + action_setting;
                                }
                                intent.putExtra("url", action_setting);
                                intent.putExtra("server", WeaverApplication.application.getServerAddressNoEmp());
                                LogUtils.showErrorLog("TaskInfoUtil","url = " + action_setting);
                                // NEW_TASK is required because context may not be an Activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                            break;
                        case 4:
                        case 5:
                            if (!TextUtils.isEmpty(action_setting)) {
                                ActivityUtil.DisplayShortToast(WeaverApplication.application, action_setting);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both the current time and the bounds are parsed as HH:mm on the same default day, so seconds
     * and the date drop out. An empty start becomes 00:00. An empty end becomes 24:00, which
     * lenient parsing rolls to 00:00 of the next day, covering the rest of today. Unparseable text
     * returns true.
     */
    public static boolean isBelongCalendar(String starttime, String endtime) {//判断是否在时间范围
        try {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            Date nowTime = format.parse(format.format(new Date()));
            Date beginTime;
            if (TextUtils.isEmpty(starttime)) {
                beginTime = format.parse("00:00");
            } else {
                beginTime = format.parse(starttime);
            }
            Date endTime;
            if (TextUtils.isEmpty(endtime)) {
                endTime = format.parse("24:00");
            } else {
                endTime = format.parse(endtime);
            }
            return belongCalendar(nowTime, beginTime, endTime);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Both bounds are inclusive. An end earlier than the begin is moved a day later, and so is a
     * time before the begin, e.g. 22:00 to 06:00 includes 23:00 and 03:00. Equal bounds match only
     * that minute. Errors return true.
     */
    public static boolean belongCalendar(Date nowTime, Date beginTime, Date endTime) {
        try {
            Calendar date = Calendar.getInstance();
            date.setTime(nowTime);
            Calendar begin = Calendar.getInstance();
            begin.setTime(beginTime);
            Calendar end = Calendar.getInstance();
            end.setTime(endTime);
            // The getHours and getMinutes values come from the default time zone, the same zone
            // the HH:mm strings were parsed in.
            if (endTime.getHours() < beginTime.getHours()) {//结束时间小于开始时间增加一天
                end.add(Calendar.DAY_OF_MONTH, 1);
            } else if (endTime.getHours() == beginTime.getHours() && endTime.getMinutes() < beginTime.getMinutes()) {//结束时间等于小时 开始时间大于分钟
                end.add(Calendar.DAY_OF_MONTH, 1);
            }
            // This uses the unshifted endTime. For 22:00 to 06:00 at 03:00, end becomes next-day
            // 06:00 and now becomes next-day 03:00, so the result is true. For 22:00 to an empty
            // end at 03:00, endTime is already next-day 00:00, so now is not shifted and the
            // result is false.
            if (endTime.before(beginTime) && date.before(begin)) {
                date.add(Calendar.DAY_OF_MONTH, 1);
            }
            // Calendar.equals also compares the time zone and other settings, all defaults here,
            // so in practice it compares the instant.
            if (date.equals(begin) || date.after(begin)) {
                if (date.equals(end)) {
                    return true;
                }
                if (date.before(end)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return false;
    }

    /**
     * address is written under both address and locating, and buildingName and notes are always
     * empty. A NaN coordinate makes put throw; the exception is caught, and the object returned
     * holds only the keys put before it.
     */
    public static JSONObject setLocation_info(double longitude, double latitude, String address, String locationType) {
        JSONObject location = null;
        try {
            location = new JSONObject();
            location.put("longitude", longitude);
            location.put("latitude", latitude);
            location.put("address", address);
            location.put("locating", address);
            location.put("locationType", locationType);
            location.put("buildingName", "");
            location.put("notes", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return location;
    }

    /**
     * Collects device and app state: clientType is fixed at 3, osVersion is the numeric API level,
     * and clientModel joins the brand and the model with a comma.
     */
    public static JSONObject setClient_info() {
        JSONObject client_info = null;
        try {
            client_info = new JSONObject();
            client_info.put("clientType", 3);
            client_info.put("clientVersion", ActivityUtil.getVersionName(WeaverApplication.application));
            client_info.put("deviceId", ActivityUtil.getIMEI(WeaverApplication.application));
            client_info.put("osVersion", Build.VERSION.SDK_INT);
            client_info.put("clientModel", Build.BRAND + "," + ActivityUtil.getSystemModel());
            client_info.put("clientFont", TextFontUtil.getClientFont());
            client_info.put("clientTheme", SPUtil.getInstance(WeaverApplication.application).getCurrentThemeID());
            client_info.put("clientLang", weaver.fw.com.util.SPUtil.getInstance(WeaverApplication.application).getCurrentLanguageTag());
            String NetType = NetworkUtil.getNetType();
            client_info.put("networkType", NetType);
            // Wi-Fi keys are added only for the "wifi" network type. getSSID wraps the name in
            // double quotes, which are stripped here, so "\"office\"" becomes office. A failure in
            // this block only leaves the Wi-Fi keys out.
            if ("wifi".equals(NetType)) {
                try {
                    WifiManager WifiManager = (WifiManager) WeaverApplication.application.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiConnectedInfo = WifiManager.getConnectionInfo();
                    client_info.put("BSSID", wifiConnectedInfo.getBSSID());
                    String SSID = wifiConnectedInfo.getSSID();
                    if (SSID != null) {
                        SSID = SSID.replace("\"", "");
                        client_info.put("SSID", SSID);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            client_info.put("electricity", ActivityUtil.getCurrentBattery());
            // Only JSONException is caught here; other errors from the location service reach the
            // outer catch, which returns the object without gpsStatus.
            try {
                LocationManager lm = (LocationManager) WeaverApplication.application.getSystemService(Context.LOCATION_SERVICE);
                if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    client_info.put("gpsStatus", 1);
                } else {
                    client_info.put("gpsStatus", 0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return client_info;
    }
}
