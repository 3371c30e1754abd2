package com.zalmevel.platform.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.bean.ContactItem;
import com.zalmevel.platform.sqlite.EM_DBHelper;
import com.talrilia.imkit.RongIM;
import com.valtenor.activity.ImageShowActivity;
import com.valtenor.activity.WorkCenterMainUserInfo;
import com.valtenor.bean.MenuItem;
import com.valtenor.utils.SelectPeopleFilterManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.json.JSONArray;
import org.json.JSONObject;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.CalUtil;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.NetworkUtil;
import weaver.fw.com.weaverlibrary.R;

public class ActivityUtil {

    //基础数据加载完成后发给调用方 Handler 的消息码
    public static int HRRESOURE_LOADED = 5;

    public static String getDakaPreKey(Context context){
        return WeaverApplication.config.contacts.userId + CalUtil.getDateStr(context);
    }

    /**
     * 设置亮度
     * @param context
     */
    public static void setLight(Activity context,int light){

        WindowManager.LayoutParams lp = context.getWindow().getAttributes();

        float tempLight = Float.valueOf(light);
        lp.screenBrightness = tempLight * (1f / 255f);

        context.getWindow().setAttributes(lp);
    }

    public static Dialog createProgressDialog(
            Context context,
            CharSequence title,
            CharSequence message,
            boolean indeterminate,
            boolean cancelable
    ) {
        return ProgressDialog.show(context, title, message, indeterminate, cancelable);
    }

    public static boolean isNull(String str) {
        return (str == null) || ("".equals(str));
    }

    /**
     * 生成随机背景图片
     * @return
     */
    public static String getRandom1to24(){
        Random random = new Random();
        return (random.nextInt(24) % (24) + 1) + "@3x.png";
    }

    public static Drawable loadImageFromAsserts(Context mContext, String fileName){
        Drawable d = null;
        try {
            InputStream is = mContext.getResources().getAssets().open(fileName);
            d= Drawable.createFromStream(is, null);
        } catch (IOException e) {
            e.printStackTrace();
        } catch( OutOfMemoryError e)
        {
            e.printStackTrace();
        }catch( Exception e){
            e.printStackTrace();
        }
        return d;
    }

    public static File drawableToFile(Context context,Drawable d,String fileName){
        Bitmap bitmap= drawable2Bitmap(d);
        String savePath = WeaverApplication.application.getFilesDir().getAbsolutePath()+ "/defaultGoodInfo" + "";
        File path = new File(savePath);
        if (!path.exists()) {
            path.mkdirs();
        }
        savePath = savePath +"/"+fileName;
        File filePic = new File(savePath);
        try {
            if (!filePic.exists()) {
                filePic.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(filePic);
            if (fos != null) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100,fos);
                fos.flush();
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filePic;
    }

    /**
     * 将Drawable转化为Bitmap
     * @param drawable
     * @return
     */
    public static Bitmap drawable2Bitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888: Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 同步HR数据
     *
     * @param context
     * @param handler
     * @return
     */
    public static Thread loadHResourceWithDialog(final Context context, final Handler handler, final boolean needCheckVersion, final boolean isLoginEmessage) {
        final Dialog loadingDialog = createLoadingDialog(context, context.getString(R.string.downloading_the_basic_data));
        loadingDialog.show();
        final Handler mHandler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (isLoginEmessage) {
                    WeaverApplication.application
                            .getUserName();
                    WeaverApplication.application
                            .getPassWord();
                }

                if (handler != null)
                    handler.sendEmptyMessage(HRRESOURE_LOADED);
                super.dispatchMessage(msg);
            }
        };

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EMobileHttpClientData.hrSyncData(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessage(0);
            }
        });
        thread.start();

        return thread;
    }

    /**
     * 汉字转成拼音
     *
     * @param str
     * @return
     */
    public static String hanZiPinYin(String str) {
        if (StringUtils.isEmpty(str)) {
            return "";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);
        char[] hanziArray = str.trim().toCharArray();
        if (hanziArray == null || hanziArray.length == 0)
            return "";
        StringBuffer sb = new StringBuffer("");
        try {
            for (int i = 0; i < hanziArray.length; i++) {
                if (Character.toString(hanziArray[i]).matches("[\\u4E00-\\u9FA5]+")) {
                    String[] strs = PinyinHelper.toHanyuPinyinStringArray(
                            hanziArray[i], format);
                    if (strs == null || strs.length == 0)
                        return "";
                    sb.append(strs[0]);
                } else {
                    sb.append(Character.toString(hanziArray[i]));
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 将参数中的汉字，转换成拼音，返回首拼
     *
     * @param enterText
     * @return
     */
    public static String getPinYinHeadChar(String enterText) {
        StringBuffer sb = new StringBuffer("");
        for (int i = 0; i < enterText.length(); i++) {
            char word = enterText.toLowerCase().charAt(i);
            String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(word);
            if (pinyinArray != null)
                sb.append(pinyinArray[0].charAt(0));
            else
                sb.append(word);
        }
        return sb.toString();
    }

    /**
     * 判断服务器版本是否大于等于4.0
     *
     * @return
     */
    public static boolean isServierVersionLagerThanFour(String version) {
        try {
            String[] str = version.split("\\.");
            int value = Integer.parseInt(str[0]);
            return value >= 4;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 打开聊天
     *
     * @param mActivity
     * @param userId
     * @param userName
     */

    public static void openSingleChat(Activity mActivity, String userId,
                                      String userName) {
        try {
            io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus currentStatus = RongIM.getInstance().getCurrentConnectionStatus();
            if (!isNull(userId) && currentStatus == io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                userId = userId + "|" + WeaverApplication.mPref.getString("ryudid", "");

                RongIM.getInstance().startPrivateChat(mActivity, userId,
                        userName);
                mActivity.overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);

            } else {
                if (currentStatus == io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE) {//网络不可用
                    DisplayToast(mActivity, mActivity.getString(R.string.network_impassability_and_check));
                } else {
                    DisplayToast(mActivity, mActivity.getString(R.string.wexin_exception));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DisplayToast(mActivity, mActivity.getString(R.string.wexin_exception));
        }
    }

    public static void sendMsg(Context context, String mobile, String failReason) {
        if (isNull(mobile)) {
            Toast.makeText(context, failReason, Toast.LENGTH_SHORT).show();
        } else {
            Uri uri = Uri.parse("smsto:" + mobile);
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
            if (isExistIntentCanResponse(it, context)) {
                context.startActivity(it);
            }
        }
    }


    /**
     * 加载宣传字段的图片
     *
     * @param context
     * @param filePath
     */
    public static void openPicture(Context context, String filePath) {
        if (filePath == null || "".equals(filePath)) {
            return;
        }
        Intent intent = new Intent(context, ImageShowActivity.class);
        intent.putExtra("content", filePath);
        intent.putExtra("create_type", "1");
        context.startActivity(intent);
    }


    /**
     * 上传文件(PDF)
     */
    public static final HashMap<String, String> upLoadPDF(Context context, String filePath) {
        HashMap<String, String> datasource = new HashMap<String, String>();
        try {

            String uploadKey = StringUtils.getUid();

            String url = Constants.serverAdd + "?sessionkey=" + Constants.sessionKey;
            Map<String, String> data = new HashMap<String, String>();
            data.put("uploadFileName", filePath);
            data.put("uploadContentType", "image/png");
            data.put("uploadKey", uploadKey);
            data.put("method", "upload");

            OkHttpHelper okHttp = OkHttpHelper.getInstance(context);
            JSONObject uploadResp = okHttp.uploadFile(url, new File(filePath), null, data);

            JSONArray uploadJSONArray = uploadResp
                    .getJSONArray("upload");

            if (uploadJSONArray.length() > 0) {
                JSONObject uploadItem = uploadJSONArray
                        .getJSONObject(0);
                String tempUploadKey = uploadItem.getString("uploadKey");
                String fileName = uploadItem.getString("fileName");
                String contentLength = uploadItem.getString("contentLength");
                JSONObject returnJSON = EMobileHttpClientData.sendCommentPhotoRequest(
                        context, null,
                        fileName, tempUploadKey);

                String imageFileId = returnJSON
                        .getString("imagefileid");
                datasource.put("fileId", imageFileId);
                datasource.put("contentLength", contentLength);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return datasource;
    }

    /**
     * 获取wifi的Mac地址
     *
     * @param context
     * @return
     */
    public static String getConnectedWifiMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> wifiList;
        String connectedWifiMac = "";
        if (wifiManager != null) {
            wifiList = wifiManager.getScanResults();
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if (wifiList != null && connectionInfo != null) {
                try {
                    for (int i = 0; i < wifiList.size(); i++) {
                        ScanResult result = wifiList.get(i);
                        if (connectionInfo.getBSSID().equals(result.BSSID)) {
                            connectedWifiMac = result.BSSID;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        return connectedWifiMac;
    }

    /**
     * 检查网络是否可用
     *
     * @return
     */
    public static boolean isNetworkOnline() {
        Runtime runtime = Runtime.getRuntime();
        try {
            Process ipProcess = runtime.exec("ping -c 1 www.baidu.com");
            int exitValue = ipProcess.waitFor();
            return (exitValue == 0);
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 获取wifi名称
     */
    public static String getWifiName(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();

        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                return wifiInfo.getSSID();
            }
        }
        return null;
    }


    public static String getWifiName() {
        String netType_wifi = "wifi";

        String connType = NetworkUtil.getNetType();
        StringBuilder sbSignal = new StringBuilder();
        try {
            if (netType_wifi.equals(connType)) {
                sbSignal.append("wifi");
                WifiManager wifi = (WifiManager) WeaverApplication.application.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifi.getConnectionInfo();
                String ssid = wifiInfo.getSSID();
                if (ssid != null) {
                    sbSignal.append(":");
                    sbSignal.append(ssid.replace("\"", ""));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            sbSignal = new StringBuilder();
            sbSignal.append(LanguageUtil.getText(WeaverApplication.application, "wireless_network"));

        }
        //取不到 SSID 时显示通用名称
        if (sbSignal.toString().contains("<unknown")) {
            sbSignal = new StringBuilder();
            sbSignal.append(LanguageUtil.getText(WeaverApplication.application, "wireless_network"));
        }
        return sbSignal.toString();
    }

    public static String getWIFISSID(Activity ct) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
                ConnectivityManager mConnectivityManager = (ConnectivityManager) ct.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                if (mNetworkInfo.isConnected() && mNetworkInfo.getExtraInfo() != null) {
                    return mNetworkInfo.getExtraInfo().replace("\"", "");
                }
            }

            return "unknown id";
        }

        WifiManager wifiManager = (WifiManager) ct.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return wifiInfo.getSSID();
        } else {
            return wifiInfo.getSSID().replace("\"", "");
        }
    }

    public static boolean isFlow(String itemTemplateType) {
        boolean isFlow = false;
        if ("1".equals(itemTemplateType)) {
            isFlow = true;
        } else if ("7".equals(itemTemplateType)) {
            isFlow = true;
        } else if ("8".equals(itemTemplateType)) {
            isFlow = true;
        } else if ("9".equals(itemTemplateType)) {
            isFlow = true;
        } else if ("10".equals(itemTemplateType)) {
            isFlow = true;
        }else if ("-1004".equals(itemTemplateType) || "-1005".equals(itemTemplateType)) {
            isFlow = true;
        }
        return isFlow;
    }

    /**
     * 根据文件扩展名获取对应的资源 ID
     * @param extension
     * @return
     */
    public static int getImageResIdByExtension(String extension) {
        int imageResId = 0;
        if ("png".equalsIgnoreCase(extension) ||
                "bmp".equalsIgnoreCase(extension) || "jpg".equalsIgnoreCase(extension) ||
                "jpeg".equalsIgnoreCase(extension) || "gif".equalsIgnoreCase(extension)) {
            imageResId = R.drawable.file_pic;
        } else if("txt".equalsIgnoreCase(extension)) {
            imageResId = R.drawable.file_txt;
        } else if("xls".equalsIgnoreCase(extension) ||
                "xlsx".equalsIgnoreCase(extension)) {
            imageResId = R.drawable.file_xls;
        } else if("doc".equalsIgnoreCase(extension) ||"docx".equalsIgnoreCase(extension)) {
            imageResId = R.drawable.file_doc;
        } else if("pdf".equalsIgnoreCase(extension)) {
            imageResId = R.drawable.file_pdf;
        } else if("html".equalsIgnoreCase(extension)) {
            imageResId = R.drawable.file_web;
        } else if("zip".equalsIgnoreCase(extension) ||
                "rar".equalsIgnoreCase(extension)) {
            imageResId = R.drawable.file_zip;
        } else if("mp3".equalsIgnoreCase(extension)) {
            imageResId = R.drawable.file_audio;
        } else if("ppt".equalsIgnoreCase(extension) ||
                "pptx".equalsIgnoreCase(extension)) {
            imageResId = R.drawable.file_ppt;
        } else if("apk".equalsIgnoreCase(extension)) {
            imageResId = R.drawable.file_android;
        } else {
            imageResId = R.drawable.file_unkonwn;
        }
        return imageResId;
    }

    /*
     * 将 "日期 时间" 拆成显示用的日期（今天/昨天/yy/MM/dd）和 HH:mm
     */
    public static String[] getProcessData(String data){
        String[] dataTime;
        try {
            dataTime = data.split(" ");
            int[] ymds = CalUtil.getDateArr(data);
            Calendar calendar = Calendar.getInstance();
            calendar.set(ymds[0], ymds[1] - 1, ymds[2]);
            if(CalUtil.isToday(calendar)) {
                dataTime[0] = "今天";
            } else {
                calendar.add(Calendar.DAY_OF_YEAR, -1);
                if(CalUtil.isToday(calendar)) {
                    dataTime[0] = "昨天";
                } else {
                    dataTime[0] = dataTime[0].substring(2);
                    dataTime[0] = dataTime[0].replace("-", "/");
                }
            }
            dataTime[1] = dataTime[1].substring(0, 5);
        } catch (Exception e) {
            dataTime = new String[] { "暂无日期", "暂无日期" };
        }
        return dataTime;
    }

    public static void openAddress(Activity mActivity, String userId) {
        if (!isNull(userId)) {
            Intent intent = new Intent(mActivity, WorkCenterMainUserInfo.class);
            intent.putExtra("userId", userId);
            mActivity.startActivity(intent);
            mActivity.overridePendingTransition(R.anim.push_left_in,
                    R.anim.push_left_out);
        }
    }

    public static void openAddress(Activity mActivity, ContactItem contactModelItem) {
        if (contactModelItem != null) {
            Intent intent = new Intent(mActivity, WorkCenterMainUserInfo.class);
            intent.putExtra("ContactItem", contactModelItem);
            mActivity.startActivity(intent);
            mActivity.overridePendingTransition(R.anim.push_left_in,
                    R.anim.push_left_out);
        }
    }

    public static boolean hasBing() {
        if (WeaverApplication.navItems == null || WeaverApplication.navItems.isEmpty())
            return false;
        for (MenuItem item : WeaverApplication.navItems) {
            if ("-1002".equals(item.module)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据关键字进行过滤
     * @param query
     * @param userList
     * @return
     */
    public static ArrayList<Map<String, String>> filterByKeyContact(
            String query, ArrayList<Map<String, String>> userList) {
        ArrayList<Map<String, String>> result = new ArrayList<Map<String, String>>();

        String lastname = SelectPeopleFilterManager.getInstance().getLastname();
        if (userList != null && userList.size() > 0) {
            for (Map<String, String> userItem : userList) {
                if (StringUtils.isBlank(userItem.get("PYName"))) {
                    continue;
                }
                if (!isNull(lastname) && !userItem.get("PYName").contains(lastname)) {
                    continue;
                }
                if (!SelectPeopleFilterManager.getInstance().canShowSub(userItem.get("SubCompanyID"))) {
                    continue;
                }

                if (!SelectPeopleFilterManager.getInstance().canShowDepart(userItem.get("DepartmentID"))) {
                    continue;
                }

                if (userItem.get("PYName").contains(query)
                        || userItem.get("Name").contains(query)
                        || userItem.get("ID").contains(query)
                        || userItem.get("mobile").contains(query)) {
                    result.add(userItem);
                }
            }
        }
        return result;
    }

    public static boolean isWeiXinConnect() {
        try {
            io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus currentStatus = RongIM.getInstance().getCurrentConnectionStatus();
            if (io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED == currentStatus) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void createDiscussion(Context context, String title, ArrayList<Map<String, String>> userIds) {
        if (isWeiXinConnect()) {
            List<String> userIdList = new ArrayList<>();
            for (Map<String, String> item : userIds) {
                String userId = item.get("ID") + "|" + WeaverApplication.mPref.getString("ryudid", "");
                userIdList.add(userId);
            }
            RongIM.getInstance().createDiscussionChat(context, userIdList, title);
        }
    }

    public static void updateRecent(final Map<String, String> data) {
        if (data == null) return;
        new AsyncTask<Map<String, String>, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Map<String, String>... params) {
                try {
                    Map<String, String> info = params[0];
                    info.remove("recodeId");
                    Map<String, String> contentValue = new HashMap<>();
                    contentValue.put("ID", info.get("ID"));

                    EM_DBHelper.getEMDBHelper().getSQLDatabase().beginTransactionNonExclusive();
                    EM_DBHelper.getEMDBHelper().delete("RecentBrowse", "ID=" + contentValue.get("ID"));
                    EM_DBHelper.getEMDBHelper().insert("RecentBrowse", contentValue);
                    EM_DBHelper.getEMDBHelper().getSQLDatabase().setTransactionSuccessful();
                    EM_DBHelper.getEMDBHelper().getSQLDatabase().endTransaction();

                    return true;

                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    WeaverApplication.mPref.edit().putBoolean("shouldUpdeRecent", true).commit();
                }
            }
        }.execute(data, null, null);
    }

    // 字符-ACSII 转换
    public static int character2ASCII(String character) {
        char[] chatTemp = character.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (char c : chatTemp) {
            sb.append((int)c);
        }
        return Integer.parseInt(sb.toString());
    }

    public static void createGroup(Activity activity){
    }

    public static boolean intercepte(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
