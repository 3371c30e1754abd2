package com.zalmevel.platform.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.widget.TextView;
import com.blankj.utilcode.util.GsonUtils;
import com.google.common.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

@SuppressLint("SimpleDateFormat")
public class ActivityUtil {
    public static final int Work_Center_MainContentSeting_RequestCode = 111 + 1;
    public static final String UPDATE_LISTVIEW_FRESH = "fresh";
    public static final String UPDATE_LISTVIEW_DELETE = "delete";
    public static final String UPDATE_LISTVIEW_FROM_WEBBIEW = "com.calvivik.view.updatalistformWebView";
    public static final String UPDATE_WORKTVIEW_FROM_PUSH="com.calvivik.view.updataworklistformpush";
    public static final int PickOrShowMapREQUEST_CODE = 999;
    public static final String REFRESH_LISTVIEW = "refrest_list";
    public static int DATA_LOAD_SUCCESS = 1;
    public static int UPDA_UNREAD_MSG = 2;
    public static int UPDA_RIGHT_MENU = 3;
    public static int UPDA_WORKCENTER_MYATTENTION = 4;
    public static int HRRESOURE_LOADED = 5;
    public static int REQUEST_CODE_IMG_TAKE = 1;
    public static int REQUEST_CODE_IMG_ALBUM = 2;
    public static int REQUEST_CODE_FILE = 3;
    public static Map<String, String> ryMap;
    public static int GETPACKAGESUCCESS = 55;
    public static int GETPACKAGEERRO = GETPACKAGESUCCESS + 1;
    private static double mInch = 0;
    private static final String VERSION_NAME_REGEX = "^(0|[1-9]\\d*)\\.(0|[1-9]\\d*)\\.(0|[1-9]\\d*)$";
    private static final Pattern VERSION_NAME_PATTERN = Pattern.compile(VERSION_NAME_REGEX);
    private static List<String> memberIdList;
    private static boolean isRequesting = false;

    private static final String TRANSFORMATION = "desede/CBC/PKCS5Padding";
    private static final String TRANSFORMATION2 = "RSA/ECB/PKCS1Padding";
    private static final byte[] iv = "weaver12".getBytes();

    public static boolean isInternationApp(Context context) {

        try {

            String pkgName = context.getPackageName();
            if ("com.zalmevel.global7".equals(pkgName)) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean isAgressPrivacyAllOver(String host, boolean isReleaseApp) {
        return WeaverApplication.mPref.getBoolean(ActivityUtil.getEnglishOrNomberForString(host) + "_agress_cypolicy", isReleaseApp);
    }

    public static void setAgreePrivacyAllOver(String host, boolean isReleaseApp) {

        WeaverApplication.mPref.edit().putBoolean(ActivityUtil.getEnglishOrNomberForString(host) + "_agress_cypolicy", isReleaseApp).commit();
    }

    public static void tipLocalWifiMsg(Context context) {

        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if(!wifi.isWifiEnabled()){
                ActivityUtil.DisplayToast(context, LanguageUtil.getText(context, "suggest_open_wif"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ActivityUtil.DisplayToast(context, LanguageUtil.getText(context, "suggest_open_wif"));
        }

    }

    public static void selectHrSure(Activity activity) {
        if (activity != null) {
            Intent data = new Intent();
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }




    public static Bitmap getBitmapFromView(View view) {
        Bitmap returnBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(returnBitmap);
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return returnBitmap;
    }



    public static String getFileExtension(String uri) {
        try {
            String rex = "";
            if (!StringUtils.isEmpty(uri) || !uri.contains(".")) {
                int index = uri.lastIndexOf(".");
                if (index == -1)
                    return "";
                rex = uri.substring(index + 1);
            }

            return rex;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }



       public static Bitmap small(Bitmap bitmap){
           Matrix matrix=new Matrix();
           matrix.postScale(0.3f,0.3f);

           return  Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
       }


    public static void setUnReadUI(int number, TextView num, Context context) {
        if (number > 0) {
            if (number > 99) {
                num.setText("(99+)");
            } else {
                num.setText("(" + number + ")");
            }
        }
    }

    public static Map<String, String> getXmppCallbackData(Object data) {

        Map<String, String> map = new HashMap<>();

        try {
            JSONObject jobject = (JSONObject) data;
            String groupId = ActivityUtil.getDataFromJson(jobject, "groupId");//群ID
            String admins = ActivityUtil.getDataFromJson(jobject, "admins");
            String groupName = ActivityUtil.getDataFromJson(jobject, "groupName");
            JSONArray members = ActivityUtil.getJSONArrDataFromJson(jobject, "members");
            String groupManagers = ActivityUtil.getDataFromJson(jobject, "groupManagers");
            String createUser = ActivityUtil.getDataFromJson(jobject, "createUser");
            String groupIconUrl=ActivityUtil.getDataFromJson(jobject, "groupIconUrl");

            String isDisableAddUser = ActivityUtil.getDataFromJson(jobject, "isDisableAddUser");
            String isDisableMsgRead = ActivityUtil.getDataFromJson(jobject, "isDisableMsgRead");
            String groupIconType = ActivityUtil.getDataFromJson(jobject, "groupIconType");
            String seeHistoryMsg = ActivityUtil.getDataFromJson(jobject, "seeHistoryMsg");
            String isDisableWords = ActivityUtil.getDataFromJson(jobject, "isDisableWords");
            String isCommonMembersAddGroupUser = ActivityUtil.getDataFromJson(jobject, "isCommonMembersAddGroupUser");

            String isDRCodeAddGroupUser = ActivityUtil.getDataFromJson(jobject, "isDRCodeAddGroupUser");
            String groupType =jobject.optString("groupType","0");
            String groupTypeUrl =ActivityUtil.getDataFromJson(jobject, "groupTypeUrl");
            int maxGroupMember =jobject.optInt("maxGroupMember",-1);
            map.put("groupId", groupId);
            map.put("groupName", groupName);
            map.put("members", members instanceof JSONArray ? NBSJSONArrayInstrumentation.toString(members) : members.toString());
            map.put("admins", admins);
            map.put("groupIconUrl", groupIconUrl);


            map.put("isDisableAddUser", isDisableAddUser);
            map.put("isDisableMsgRead", isDisableMsgRead);
            map.put("createUser", createUser);
            map.put("groupManagers", groupManagers);


            map.put("groupIconType", groupIconType);
            map.put("seeHistoryMsg", seeHistoryMsg);
            map.put("isDisableWords", isDisableWords);
            map.put("isCommonMembersAddGroupUser", isCommonMembersAddGroupUser);

            map.put("isDRCodeAddGroupUser", isDRCodeAddGroupUser);

            map.put("groupType", groupType);
            map.put("groupTypeUrl", groupTypeUrl);
            map.put("maxGroupMember", ""+maxGroupMember);


        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }




    public static void intercepte(Context mContext, SslErrorHandler handler) {
        boolean isTrustCa=OkHttpHelper.getInstance(mContext).isTrustSsl();
        if(isTrustCa){
            handler.proceed();
        }else {
            handler.cancel();
        }
    }

    public static void intercepte(Context mContext, com.tencent.smtt.export.external.interfaces.SslErrorHandler handler) {
        boolean isTrustCa=OkHttpHelper.getInstance(mContext).isTrustSsl();
        if(isTrustCa){
            handler.proceed();
        }else {
            handler.cancel();
        }
    }


    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;

        if (bitmap == null)
            return result;

        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            baos.flush();
            baos.close();

            byte[] b = baos.toByteArray();
            result = android.util.Base64.encodeToString(b, android.util.Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return result;

    }



    /**
     * url解析
     */
    public static String getRequestParameterForUrl(String url, String parameter) {
        if (url == null)
            return "";
        String queryString = url.substring(url.indexOf("?") + 1);
        Map<String, List<String>> map = parseRequestQuerys(queryString);
        return map.get(parameter) == null ? null : map.get(parameter).get(0);
    }



    public static JSONObject getJSONFromJson(JSONObject jobject, String column) {

        JSONObject jo;
        try {
            jo = jobject.getJSONObject(column);

        } catch (JSONException e) {
            jo = new JSONObject();
            e.printStackTrace();
        }
        return jo;
    }


    public static String transTimeStr(Context context, String str) {

        try {
            int[] date = getDateArr(str);
            if(date.length<3){
                return str;
            }
            Calendar tmpData = Calendar.getInstance();
            tmpData.set(date[0], date[1] - 1, date[2]);
            String noDate = str.split(" ")[1];
            if (isToday(tmpData)) {
                return context.getString(R.string.today) + " " + noDate;
            }
            if (tmpData.compareTo(Calendar.getInstance()) > 0) {

                return str;
            }
            //昨天
            tmpData.add(Calendar.DAY_OF_YEAR, -1);
            if (isToday(tmpData)) {
                return context.getString(R.string.yesterday) + " " + noDate;
            }
            tmpData.add(Calendar.DAY_OF_YEAR, 1);

            Calendar calen = Calendar.getInstance();
            calen.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            calen.set(Calendar.HOUR_OF_DAY, 0);
            calen.set(Calendar.MINUTE, 0);
            calen.set(Calendar.SECOND, 0);
            if (tmpData.compareTo(calen) > 0) {

                return getWeekString(context, tmpData, 0) + " " + noDate;
            }
            // 更久
            else {
                return str;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return str == null ? "" : str;

        }
    }

    public static String getWeekString(Context context, Calendar c, int flag) {
        int cweek = c.get(Calendar.DAY_OF_WEEK);
        if (flag == 0) {
            switch (cweek) {
                case 1:
                    return context.getString(R.string.sunday);
                case 2:
                    return context.getString(R.string.monday);
                case 3:
                    return context.getString(R.string.tuesday);
                case 4:
                    return context.getString(R.string.wednesday);
                case 5:
                    return context.getString(R.string.thursday);
                case 6:
                    return context.getString(R.string.friday);
                case 7:
                    return context.getString(R.string.saturday);
                default:
                    return "";
            }
        }

        if (flag == 1) {
            switch (cweek) {
                case 1:
                    return context.getString(R.string.sunday1);
                case 2:
                    return context.getString(R.string.monday1);
                case 3:
                    return context.getString(R.string.tuesday1);
                case 4:
                    return context.getString(R.string.wednesday1);
                case 5:
                    return context.getString(R.string.thursday1);
                case 6:
                    return context.getString(R.string.friday1);
                case 7:
                    return context.getString(R.string.saturday1);
                default:
                    return "";
            }
        }
        return "";
    }

    public static boolean isToday(Calendar tmpListData) {
        Calendar calen = (Calendar) Calendar.getInstance().clone();
        if (calen.get(Calendar.YEAR) != tmpListData.get(Calendar.YEAR)) {
            calen.clear();
            return false;
        }
        if (calen.get(Calendar.MONTH) != tmpListData.get(Calendar.MONTH)) {
            calen.clear();
            return false;
        }
        if (calen.get(Calendar.DATE) != tmpListData.get(Calendar.DATE)) {
            calen.clear();
            return false;
        }
        return true;
    }

    public static int[] getDateArr(String time) {
        int[] result = new int[3];
        try {
            if (time == null || "".equals(time)) {
                result[0] = 0;
                result[1] = 0;
                result[2] = 0;
            } else {
                String dateStr = time.split(" ")[0];
                result[0] = Integer.parseInt(dateStr.split("-")[0]);
                result[1] = Integer.parseInt(dateStr.split("-")[1]);
                result[2] = Integer.parseInt(dateStr.split("-")[2]);
            }

        } catch (Exception e) {
            e.printStackTrace();
            result[0] = 0;
            result[1] = 0;
            result[2] = 0;
        }
        return result;
    }

    @SuppressLint("NewApi")
    public static boolean isActivityDestory(Activity m) {
        try {
            if (android.os.Build.VERSION.SDK_INT < 17) {
                return m == null || m.isFinishing();
            } else {
                return m == null || m.isFinishing() || m.isDestroyed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * 图片转换为base64编码
     */
    public static String imageToBase64(String path) {
        byte[] data = null;
        // 读取图片字节数组
        try {
            InputStream in = new FileInputStream(path);
            data = new byte[in.available()];
            in.read(data);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // 对字节数组Base64编码
        return android.util.Base64.encodeToString(data, android.util.Base64.DEFAULT).replaceAll("\r", "").replaceAll("\n", "");// 返回Base64编码过的字节数组字符串
    }

    /**
     * 将音视频文件转换为base64字符串
     */
    public static String mp3ToBase64(String path) {
        byte[] data = null;
        // 读取文件字节数组
        try {
            InputStream in = new FileInputStream(path);
            data = new byte[in.available()];
            in.read(data);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // 对字节数组Base64编码
        return android.util.Base64.encodeToString(data, android.util.Base64.DEFAULT).replaceAll("\r", "").replaceAll("\n", "");// 返回Base64编码过的字节数组字符串
    }

    public static boolean checkPackage(String packageName, Context modelAdapter) {
        boolean isInstalled = false;
        if (packageName == null || "".equals(packageName))
            return isInstalled;
        try {
            modelAdapter.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            isInstalled = true;
        } catch (Exception e) {
            isInstalled = false;
        }
        return isInstalled;
    }

    public static String getUid() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }


    public static JSONArray getJSONArrDataFromJson(JSONObject jobject, String column) {

        JSONArray jo;
        try {
            jo = jobject.getJSONArray(column);

        } catch (JSONException e) {
            jo = new JSONArray();
            e.printStackTrace();
        }
        return jo;
    }



    public static <T> List<T> getListDataFromJson(JSONObject datas, String column) {
        List<T> list = new ArrayList<T>();
        if (datas.has(column) && datas.opt(column) instanceof JSONArray) {
            JSONArray jarray = datas.optJSONArray(column);
            for (int i = 0; i < jarray.length(); i++) {
                T data = convertToType(jarray.opt(i));
                if (data != null)
                    list.add(data);
            }
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    private static <T> T convertToType(Object obj) {
        if (obj instanceof Integer) {
            return (T) Integer.valueOf(obj.toString());
        } else if (obj instanceof Long) {
            return (T) Long.valueOf(obj.toString());
        } else if (obj instanceof String) {
            return (T) String.valueOf(obj);
        } else if (obj instanceof Double) {
            return (T) Double.valueOf(obj.toString());
        } else if (obj instanceof Boolean) {
            return (T) Boolean.valueOf(obj.toString());
        } else if (obj instanceof org.json.JSONObject) {
            Type type = new TypeToken<T>() {
            }.getType();
            return (T) GsonUtils.fromJson(obj instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) obj) : obj.toString(), type);
        }
        return null;
    }

    public static String getDataFromJson(JSONObject jobject, String column) {
        String jo = "";
        try {
            if (jobject.has(column)) {

                String tmpStr = jobject.getString(column);

                if ("null".equals(tmpStr)) {
                    jo = "";
                } else {
                    jo = tmpStr;
                }
            } else {
                jo = "";
            }

        } catch (Exception e) {
            jo = "";
            e.printStackTrace();
        }
        return jo;
    }

    public static String getDataFromJson(JSONObject jobject, String column, boolean flag) {
        String jo = "";

        try {
            String tmpStr = getDataFromJson(jobject, column);
            if (flag)
                return transferredString(tmpStr);
            else
                return tmpStr;

        } catch (Exception e) {
            jo = "";
            e.printStackTrace();
        }

        return jo;
    }

    public static String transferredString(String mediastr) {
        if (mediastr == null)
            mediastr = "";
        mediastr = mediastr.replace("/", "//");
        mediastr = mediastr.replace("'", "''");
        mediastr = mediastr.replace("[", "/[");
        mediastr = mediastr.replace("]", "/]");
        mediastr = mediastr.replace("%", "/%");
        mediastr = mediastr.replace("&", "/&");
        mediastr = mediastr.replace("_", "/_");
        mediastr = mediastr.replace("(", "/(");
        mediastr = mediastr.replace(")", "/)");
        return mediastr;
    }

    public static int getIntegerDataFromJson(JSONObject jobject, String column) {
        int jo = 0;
        try {
            int tmpStr;
            if (jobject.has(column)) {
                tmpStr = jobject.getInt(column);
                if ("null".equals(tmpStr)) {
                    jo = 0;
                } else {
                    jo = tmpStr;
                }
            } else {
                jo = 0;
            }

        } catch (Exception e) {
            jo = 0;
            e.printStackTrace();
        }
        return jo;
    }

    public static int getIntFromJsonByMeeting(JSONObject jobject, String column,int defaultValue) {
        int jo = defaultValue;
        try {
            int tmpStr;
            if (jobject.has(column)) {
                tmpStr = jobject.getInt(column);
                if ("null".equals(tmpStr) || tmpStr==0) {
                    jo = defaultValue;
                } else {
                    jo = tmpStr;
                }
            } else {
                jo = defaultValue;
            }

        } catch (Exception e) {
            jo = defaultValue;
            e.printStackTrace();
        }
        return jo;
    }
    public static boolean getBooleanDataFromJson(JSONObject jobject, String column) {
        boolean jo = false;
        try {
            boolean tmpStr;
            if (jobject.has(column)) {
                tmpStr = jobject.getBoolean(column);
                if ("null".equals(tmpStr)) {
                    jo = false;
                } else {
                    jo = tmpStr;
                }
            } else {
                jo = false;
            }

        } catch (Exception e) {
            jo = false;
            e.printStackTrace();
        }
        return jo;
    }

    public static String getStringFromArray(String[] array,int index){
        try {
            return array[index]  ;
        }catch (Exception e){
            e.printStackTrace();
        }

        return  "";
    }



}
