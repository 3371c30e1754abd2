package com.zalmevel.platform.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.example.base.TextFontUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.adapter.WebViewButtonAdapter;
import com.zalmevel.platform.adapter.WebViewButtonViewHolder;
import com.zalmevel.platform.bean.WebButton;
import com.talrilia.imkit.RongContext;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONTokener;
import weaver.fw.com.MainActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

public class ActivityUtil {

    @SuppressLint("HardwareIds")
    public static String getIMEI(Context ctx) {
        try {
            // Uses ANDROID_ID on API 29+, the telephony device id below that. Returns null when
            // there is no telephony service or a call throws.
            if (Build.VERSION.SDK_INT >= 29) {
                return Settings.System.getString(WeaverApplication.application.getContentResolver(), Settings.Secure.ANDROID_ID);
            } else {
                TelephonyManager mTm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                if (mTm != null) {
                    ActivityCompat.checkSelfPermission(ctx, android.Manifest.permission.READ_PHONE_STATE);
                    return mTm.getDeviceId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressLint("HardwareIds")
    @SuppressWarnings("deprecation")
    public static String getImei(Context cx) {
        TelephonyManager tm = (TelephonyManager) cx.getSystemService(Context.TELEPHONY_SERVICE);
        // Falls back to ANDROID_ID when the device id is null or empty.
        if (!TextUtils.isEmpty(tm.getDeviceId())) {
            return tm.getDeviceId();
        } else {
            return Settings.Secure.getString(cx.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }

    @SuppressLint("HardwareIds")
    public static String getIMEIDeviceId(Context context) {
        String deviceId;
        // From Q on, ANDROID_ID is used because ordinary apps can no longer read hardware
        // identifiers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // From M on, the permission must be granted before getDeviceId is called. A denial
            // returns "" rather than null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (context.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return "";
                }
                // A null device id falls back to ANDROID_ID. From O on, getImei is returned
                // instead of getDeviceId.
                deviceId = (null == telephonyManager.getDeviceId()) ? Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) : (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? telephonyManager.getImei() : telephonyManager.getDeviceId();
            } else {
                deviceId = (null == telephonyManager.getDeviceId()) ? Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) : telephonyManager.getDeviceId();
            }
        }
        return deviceId;
    }

    public static String getUUID() {
        String serial = "";
        // "35" followed by 13 single digits, each being a Build field's length mod 10. That gives
        // 15 characters. For example, a BRAND of length 6 contributes the digit 6. The two String
        // hash codes are sign-extended to long to form the UUID's high and low halves.
        String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);

        LogUtils.i("ValteNor", "m_szDevIDShort = " + m_szDevIDShort);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                serial = Build.getSerial();
            } else {
                serial = Build.SERIAL;
            }
            LogUtils.i("ValteNor", "serial = " + serial);

            // 使用硬件信息拼凑出来的15位号码
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception exception) {
            // Build.getSerial() can throw SecurityException when the app lacks the required
            // permission. The literal "serial" then stands in, so the id depends only on the build
            // fields.
            serial = "serial";
            LogUtils.i("ValteNor", "serial == " + serial);

            // 使用硬件信息拼凑出来的15位号码
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        }
    }


    public static String getSystemModel() {
        String systemModel = null;
        try {
            systemModel = Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return systemModel;
    }


    public static String getSystemLanguage() {
        String systemLanguage = null;
        try {
            systemLanguage = Locale.getDefault().getLanguage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return systemLanguage;
    }


    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String getSystemVersion() {
        String systemVersion = null;
        try {
            systemVersion = Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return systemVersion;
    }

    /**
     * Blank input is false. Only the first JSON value is parsed, so "[1] x" also counts as an
     * array.
     */
    public static boolean isJsonArray(String str) { // 判断是否是JsonArray
        if (StringUtils.isBlank(str)) {
            return false;
        } else {
            StringUtils.isEmpty(str);
            try {
                Object obj = new JSONTokener(str).nextValue();
                return obj instanceof JSONArray;
            } catch (Exception e) {
                return false;
            }
        }
    }

    public static boolean isOfficeAndWps(String type) {
        if (type == null) return false;
        if (type.equalsIgnoreCase("wps")
                || type.equalsIgnoreCase("doc")
                || type.equalsIgnoreCase("docx")
                || type.equalsIgnoreCase("ppt")
                || type.equalsIgnoreCase("pptx")
                || type.equalsIgnoreCase("xls")
                || type.equalsIgnoreCase("xlsx")
                || type.equalsIgnoreCase("txt")
        ) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isVideo(String type) {
        if (type == null) return false;
        if (type.equalsIgnoreCase("mp4")
                || type.equalsIgnoreCase("avi")
                || type.equalsIgnoreCase("flv")
                || type.equalsIgnoreCase("3gp")
                || type.equalsIgnoreCase("wmv")
                || type.equalsIgnoreCase("rmvb")
                || type.equalsIgnoreCase("rm")
                || type.equalsIgnoreCase("mov")
                || type.equalsIgnoreCase("mkv")
                || type.equalsIgnoreCase("mpg")
        ) {
            return true;
        } else {
            return false;
        }
    }



    public static byte[] getBytes(Bitmap bitmap) {
        // PNG is lossless, so the quality argument 0 does not reduce the image.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //compress：指定格式，0-100,bitmap压缩后的数据
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, baos);
        return baos.toByteArray();
    }

    public static List<byte[]> getBytes(List<Bitmap> bitmaps) {
        List<byte[]> baos = new ArrayList<byte[]>();
        try {
            // An exception stops the loop, and the list returned holds only the items converted
            // before it.
            for (Bitmap bitmap : bitmaps) {
                baos.add(getBytes(bitmap));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baos;
    }

    public static Bitmap getBitmap(byte[] b) {
        return NBSBitmapFactoryInstrumentation.decodeByteArray(b, 0, b.length);
    }


    public static List<Bitmap> getBitmaps(List<byte[]> b) {
        List<Bitmap> baos = new ArrayList<Bitmap>();
        try {
            // An exception stops the loop, and the list returned holds only the items converted
            // before it.
            for (byte[] bytes : b) {
                baos.add(getBitmap(bytes));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baos;
    }

    public static boolean isGif(File file) {
        try {
            byte[] bytes = new byte[10];
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(file);
                int size = fileInputStream.read(bytes);
                // Only the first three bytes are compared; 71, 73 and 70 are the ASCII codes of
                // 'G', 'I' and 'F'. A file shorter than 10 bytes, or a read returning fewer, is
                // reported as not GIF.
                if (size == 10) {
                    byte byte0 = bytes[0];
                    byte byte1 = bytes[1];
                    byte byte2 = bytes[2];
                    byte byte3 = bytes[3];
                    byte byte4 = bytes[6];
                    byte byte5 = bytes[7];
                    byte byte6 = bytes[8];
                    byte byte7 = bytes[9];
                    // 文件头为 "GIF"
                    if (byte0 == 71 && byte1 == 73 && byte2 == 70) {
                        return true;
                    }
                }

            } catch (Exception efno) {

            } finally {
                fileInputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Any non-empty string that starts with "http" or has at least two dots (e.g. "a.b.c") returns
     * true here without further checks. Only other input reaches the strict dotted-quad check
     * below. A null ip fails at ipAddr.split and ends in the catch with false.
     */
    public static boolean isIPAddressByRegex(String ip) {// 参数ip 是 要判断是否为ip地址的 地址
        try {
            if (StringUtils.isNotEmpty(ip)) {
                if (ip.startsWith("http")) {
                    return true;
                } else {
                    String[] ipAddr = ip.split("\\.");
                    if (ipAddr != null && ipAddr.length > 2) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            }catch (Exception exception){
                exception.printStackTrace();
            }
        }

        try {
            String ipAddr = ip;
            // Only the text before the first ':' and then before the first '/' is checked.
            if (StringUtils.isNotEmpty(ip) && ip.contains(":")) {
                String[] part = ip.split(":");
                ipAddr = part[0];
            }
            // 去掉端口和路径部分
            String ip_str = ipAddr.split("/")[0];
            if (ip_str.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")) {
                String[] ips = ip_str.split("\\.");
                // The regex above guarantees 1–3 digits per group, so parseInt cannot fail and
                // only the upper bound of 255 can reject.
                for (int i = 0; i < 4; i++) {
                    int ip_int = Integer.parseInt(ips[i]);
                    if (ip_int < 0 || ip_int > 255)
                        return false;
                }
                return true;
            } else
                return false;
        } catch (Exception ef) {
            ef.printStackTrace();
        }
        return false;
    }



    public static String getUpdateClientid(Context context) {
        try {
            // Any other package name, or an exception, falls through to "weaverGold".
            if ("weaver.fw.com".equals(context.getPackageName())) {
                return "weaverapp";
            } else if ("com.zalmevel.emobile7".equals(context.getPackageName())) {
                return "weaverGold";
            } else if ("com.zalmevel.global7".equals(context.getPackageName())) {
                return "weaverGlobal";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "weaverGold";
    }

    public static boolean isLargeImg(Bitmap bitmap) {
        boolean isLarge = false;
        if (bitmap != null) {
            int with = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Large means over 4000×6000 in either orientation, or a height more than three times
            // the width. For example, 1000×3001 is large, while 5000×5000 is not.
            if (with > 4000 && height > 6000) {
                isLarge = true;
            } else if (with > 6000 && height > 4000) {
                isLarge = true;
            } else if (height > 3 * with) {
                isLarge = true;
            }
        }
        return isLarge;
    }

    public static void showDialog(final Context context, final String url, final String title, final String desription, final IWXAPI iwxapi, final String base64) {
        Callable<Bitmap> bitmapCallable = new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                Bitmap bitmap = null;
                try {
                    bitmap = base64ToBitmap(base64);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return bitmap;
            }
        };

        EMobileTask.doAsync(context, context.getString(R.string.prompt), context.getString(R.string.loading), bitmapCallable, new Callback<Bitmap>() {
            @Override
            public void onCallback(final Bitmap bitmap) {
                // A null bitmap, from bad or undecodable base64, shows no dialog at all.
                if (null != bitmap) {
                    final Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
                    if (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot) { //PC定制了禁止截屏
                        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    }
                    final List<WebButton> buttons = new ArrayList<WebButton>();
                    WebButton weixin = new WebButton();
                    weixin.buttonType = 0;
                    weixin.setButtonImage(R.drawable.icon_wechat);
                    weixin.setButtonName("微信");
                    buttons.add(weixin);

                    WebButton frinds = new WebButton();
                    frinds.buttonType = 1;
                    frinds.setButtonImage(R.drawable.icon_pyq);
                    frinds.setButtonName("朋友圈");
                    buttons.add(frinds);

                    WebButton favorite = new WebButton();
                    favorite.buttonType = 2;
                    favorite.setButtonImage(R.drawable.icon_shoucang);
                    favorite.setButtonName("收藏");
                    buttons.add(favorite);

                    View dialog_v = LayoutInflater.from(context).inflate(R.layout.dialog_show_button, null);

                    TextView tev_title = (TextView) dialog_v.findViewById(R.id.tev_title);
                    tev_title.setText("分享");

                    TextView tev_cancel = (TextView) dialog_v.findViewById(R.id.btn_cancel);
                    tev_cancel.setText("取消");
                    tev_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });

                    final RecyclerView recyclerview_button = (RecyclerView) dialog_v.findViewById(R.id.button_list);
                    // The span count equals the number of buttons, so all three sit in one row.
                    recyclerview_button.setLayoutManager(new GridLayoutManager(context, buttons.size()));
                    WebViewButtonAdapter webViewButtonAdapter = new WebViewButtonAdapter(context, buttons);
                    webViewButtonAdapter.setOnItemClickListener(new WebViewButtonViewHolder.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            WebButton buttonclick = buttons.get(position);
                            // buttonType is passed straight through as the WeChat scene: 0
                            // session, 1 timeline, 2 favorite. The values must stay aligned with
                            // those scene constants.
                            if (buttonclick.buttonType == 0) { //微信好友
                                ShareurlToWeiXin(context, url, title, desription, iwxapi, 0, bitmap);
                                dialog.dismiss();
                            } else if (buttonclick.buttonType == 1) { //朋友圈
                                ShareurlToWeiXin(context, url, title, desription, iwxapi, 1, bitmap);
                                dialog.dismiss();
                            } else if (buttonclick.buttonType == 2) { //收藏
                                ShareurlToWeiXin(context, url, title, desription, iwxapi, 2, bitmap);
                                dialog.dismiss();
                            } else { //取消

                                dialog.dismiss();
                            }
                        }
                    });


                    recyclerview_button.setAdapter(webViewButtonAdapter);

                    dialog.setContentView(dialog_v);

                    Window window = dialog.getWindow();
                    window.setGravity(Gravity.BOTTOM);
                    window.getDecorView().setPadding(0, 0, 0, 0);
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    window.setAttributes(lp);
                    dialog.show();
                }
            }
        }, false);
    }



    private static void ShareurlToWeiXin(Context c, String url, String title, String describe, IWXAPI iwxapi, final int scene, Bitmap bitmap) {

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = describe;
        // The thumbnail bitmap is recycled after encoding. Each branch dismisses the dialog right
        // after sharing, so no second share reuses it.
        msg.thumbData = bmpToByteArray(bitmap, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A "webpage" prefix followed by the current milliseconds tags the request.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene;
        iwxapi.sendReq(req);
    }

    public static Bitmap base64ToBitmap(String base64Data) {
        // Drops a data-URI header up to and including "base64,". For example,
        // "data:image/png;base64,AAAA" decodes "AAAA".
        base64Data = base64Data.substring(base64Data.indexOf("base64,") + 7);
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return NBSBitmapFactoryInstrumentation.decodeByteArray(bytes, 0, bytes.length);
    }

    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();

    }

    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isValid(Context context, String url){
        // Null or empty is rejected silently. A backslash is rejected with a toast, and anything
        // else passes.
        if(!TextUtils.isEmpty(url)){
            try{
                if(url.contains("\\")){
                    DisplayToast(context,"Invalid URL:contains character '\\'");
                    return false;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
           return false;
        }
        return true;
    }


    /**
     * 初始化下载 url
     */
    public static String initDownloadFileUrl(String imagePath, String groupId) {
        String imgUrl = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + imagePath;

        // A group id containing '|' is left off the URL.
        if (!TextUtils.isEmpty(groupId) && !groupId.contains("|")) {
            imgUrl += "&groupid=" + groupId;
        }

        return imgUrl;
    }

    /**
     * 得到当前手机电量
     */
    public static String getCurrentBattery() {
        // Returns "0" when the battery service cannot be read.
        String battery = "0";
        try {
            BatteryManager bm = (BatteryManager) WeaverApplication.application.getSystemService(Context.BATTERY_SERVICE);
            int batLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            battery = "" + batLevel;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return battery;
    }

    /**
     * 定位SDK默认值：0 默认，海外包为 2
     */
    public static int getlocationSDKdefValue() {
        int loc = 0;
        try {
            String packageName = WeaverApplication.application.getPackageName();
            if (!TextUtils.isEmpty(packageName)) {
                // Compared case-insensitively; only this package gets 2.
                if ("com.zalmevel.global7".equalsIgnoreCase(packageName)) {
                    loc = 2;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loc;
    }

    public static boolean isPad(Context context) {
        try {
            // Large and xlarge screen layouts both count as a pad.
            int screenSize = context.getResources().getConfiguration().screenLayout &
                    Configuration.SCREENLAYOUT_SIZE_MASK;
            return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void shwoToastWithTextSize(String msg){
        Context application = WeaverApplication.application;
        Toast toast = Toast.makeText(application, msg, Toast.LENGTH_SHORT);
        try{
            toast.setText(msg);
            // Looks up the framework's "message" TextView inside the toast. If the view or id
            // cannot be found, the catch shows the toast unstyled.
            int id = Resources.getSystem().getIdentifier("message", "id", "android");
            TextView tv = (TextView)toast.getView().findViewById(id);
            tv.setGravity(Gravity.CENTER);
            // The current pixel size is multiplied by the app font scale, e.g. 42px × 1.2 =
            // 50.4px.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,tv.getTextSize() * TextFontUtil.getFontScale());
            toast.show();
        }catch (Exception e){
            e.printStackTrace();
            toast.show();
        }
    }

    public static boolean isTabletDevice(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }





    /**
     * 读取txt文档内容
     */
    public static String readTxtFile(String filePath) throws Exception {

        String fileContent = "";

        try {
            File file = new File(filePath);
            if (file.isDirectory()) {
                // A directory raises a plain Exception. File-not-found and I/O errors are rethrown
                // as the same type, with the original toString() as the message.
                throw new Exception("The File isDirectory()");
            } else {
                InputStream instream = new FileInputStream(file);
                InputStreamReader inputreader = new InputStreamReader(
                        instream);
                BufferedReader buffreader = new BufferedReader(inputreader);
                String line = "";
                // Every line gets "\n", so non-empty output always ends with a newline. An empty
                // file gives "".
                while ((line = buffreader.readLine()) != null) {
                    fileContent += line + "\n";
                }
                if (instream != null) {
                    instream.close();
                }
            }
        } catch (FileNotFoundException e) {
            throw new FileNotFoundException(e.toString());
        } catch (IOException e) {
            throw new IOException(e.toString());
        }

        return fileContent;

    }


    /**
     * 获取签名信息
     */
    public static String getSignInfo(Context mContext) {
        String strSign = "";
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            // Only the first signer is used. An empty array throws, and the catch returns "". The
            // result is the lowercase hex modulus from parseSignature.
            Signature signature = signatures[0];
            byte[] byteArray = signature.toByteArray();
            strSign = parseSignature(byteArray);
            strSign = strSign.toLowerCase();
        } catch (Exception e) {
            strSign = "";
        }
        return strSign;
    }

    public static String parseSignature(byte[] signature) {
        String modulus = "";
        try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            InputStream in = new ByteArrayInputStream(signature);
            X509Certificate cert = (X509Certificate) certFactory.generateCertificate(in);
            PublicKey publicKey = cert.getPublicKey();
            String Key = subString(publicKey.toString()).replace(",", "").toLowerCase();
            // The key's toString() text has its whitespace and commas removed and is lowercased.
            // The modulus is the text after "modulus" plus one separator character (hence +8) and
            // before "publicexponent". If either marker is absent, substring throws a
            // StringIndexOutOfBoundsException. That is not a CertificateException, so it reaches
            // the caller; getSignInfo turns it into "".
            modulus = Key.substring(Key.indexOf("modulus") + 8, Key.indexOf("publicexponent"));
        } catch (CertificateException e) {

        }
        return modulus;
    }

    public static String subString(String str) {
        // "\\s*" also matches empty strings, but replacing those with "" changes nothing. The net
        // effect is that every whitespace character is removed. The \t, \r and \n alternatives are
        // already covered by \s.
        Pattern p = Pattern.compile("\\s*|\t|\r|\n");
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

    public static boolean isAppRunning() {
        boolean isAppRunning = false;
        try {
            LinkedList<Activity> activitys = AppClose.getInstance().getActivitys();
            if (activitys != null) {
                for (Activity activity : activitys) {
                    if (activity instanceof MainActivity) {
                        // Running means a tracked MainActivity whose isOncreate flag is set.
                        if (((MainActivity) activity).isOncreate) {
                            isAppRunning = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAppRunning;
    }


    public static void savePickColorToCache(String color) {
        WeaverApplication.mPref.edit().putString(getServerAndUserString() + "bubbleColorKey", color).commit();
    }

    public static String getPickColorFromCache() {
        // A value stored under the bare "bubbleColorKey" is copied to the key prefixed with
        // getServerAndUserString() and then deleted. After that first read, only the prefixed key
        // is read or written. Keep the copy before the remove, or the color is lost.
        String getColor = WeaverApplication.mPref.getString("bubbleColorKey", "");
        if (StringUtils.isNotEmpty(getColor)) {
            savePickColorToCache(getColor);
            WeaverApplication.mPref.edit().remove("bubbleColorKey").commit();
        } else {
            getColor = WeaverApplication.mPref.getString(getServerAndUserString() + "bubbleColorKey", "");
        }
        return getColor;
    }

    public static double getAudioFileVoiceTime(String filePath) {
        // Null or empty paths give 0. The duration in milliseconds becomes seconds, e.g. 2500 →
        // 2.5.
        if (null == filePath || filePath.isEmpty()) return 0;
        MediaPlayer mediaPlayer = new MediaPlayer();
        long duration = 0;
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration();
        } catch (IOException e) {
        }
        // Stop, reset and release run even when preparation failed, so the player is always
        // released.
        mediaPlayer.stop();
        mediaPlayer.reset();
        mediaPlayer.release();
        return duration / 1000.0;
    }
}
