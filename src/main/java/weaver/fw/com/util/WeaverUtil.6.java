package weaver.fw.com.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.delegate.LibPayDelegate;
import com.zalmevel.platform.jsbridge.CallBackFunction;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtils;
import io.rong.imlib.model.Conversation;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import org.json.JSONObject;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

public class WeaverUtil {
    public static Map<String, String> ryMap;
    public static String WXAppid = "";

    public static void sendImageMessage(final List<String> pathList, final Conversation.ConversationType mConversationType, final String targetId, final Context mContext, boolean isPictureOriginal){
        if(pathList.size() > 0){
            if(pathList.size() == 1){
                sendImageMessage(pathList.get(0),mConversationType,targetId,mContext,isPictureOriginal);
            }else{
                sendImageMessage(pathList.get(0),mConversationType,targetId,mContext, new sendImageCallback() {
                    @Override
                    public void onSuccess() {
                        try{
                            if (pathList != null && !pathList.isEmpty()) {
                                pathList.remove(pathList.get(0));
                                if (pathList.size() > 0) {
                                    sendImageMessage(pathList, mConversationType, targetId, mContext,isPictureOriginal);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError() {
                        try{
                            if (pathList != null && !pathList.isEmpty()) {
                                pathList.remove(pathList.get(0));
                                if (pathList.size() > 0) {
                                    sendImageMessage(pathList, mConversationType, targetId, mContext,isPictureOriginal);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },isPictureOriginal);
            }
        }
    }

    public static String saveBitmap(Bitmap bitmap, Context context){
        try {
            File file = new File(getFilePath(context), System.currentTimeMillis()+".png");
            if(file.exists()){
                file.delete();
            }
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 20, out);
            out.flush();
            out.close();
            return file.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    public static  String getFilePath(Context mContext) {
        String sdState = Environment.getExternalStorageState();
        File sdDir  = null;
        if (sdState.equals(Environment.MEDIA_MOUNTED)) {
            sdDir = Environment.getExternalStorageDirectory();
        }

        String path = null;
        if (sdDir!=null) {
            path = sdDir.toString();
        }

        if (path == null) {
            String path_cacheDir = mContext.getFilesDir().getPath() + "data/photo";
            File speechDir = new File(path_cacheDir);
            speechDir.mkdirs();
            return path_cacheDir;
        } else {
            String path_cacheDir = path + "/Android/data/"+mContext.getPackageName()+"/photo";
            File speechDir = new File(path_cacheDir);
            speechDir.mkdirs();
            return path_cacheDir;
        }
    }

    public static String getEmobileDownLoadFilePath(Context mContext) {
        String sdState = Environment.getExternalStorageState();
        File sdDir  = null;
        if (sdState.equals(Environment.MEDIA_MOUNTED)) {
            sdDir = Environment.getExternalStorageDirectory();
        }

        String path = null;
        if (sdDir!=null) {
            path = sdDir.toString();
        }

        if (path == null) {
            String path_cacheDir = mContext.getFilesDir().getPath() + "EmobileDownLoad";
            File speechDir = new File(path_cacheDir);
            speechDir.mkdirs();
            return path_cacheDir;
        } else {
            String path_cacheDir = path + "/EmobileDownLoad";
            File speechDir = new File(path_cacheDir);
            speechDir.mkdirs();
            return path_cacheDir;
        }
    }

    public static ArrayList<Map<String, String>> queryBySql(String sql, SQLiteDatabase db) {
        ArrayList<Map<String, String>> QueryReturn = new ArrayList<Map<String, String>>();
        Cursor cursor = null;
        try {
            cursor = ((db instanceof SQLiteDatabase) ? NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase)db,sql,null):db.rawQuery(sql, null));
            int columnCount = cursor.getColumnCount();
            while (cursor.moveToNext()) {
                Map<String, String> tmp = new HashMap<String, String>();
                for (int i = 0; i < columnCount; i++) {
                    tmp.put(cursor.getColumnName(i), cursor.getString(i));
                }
                QueryReturn.add(tmp);
            }
        } catch (Exception ex) {
        } finally {
            //关闭游标
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return QueryReturn;
    }

    public static void createMapInstance(){
        WeaverApplication.ryMap.clear();
    }

    public static void ClearMapInstance(){
        WeaverApplication.ryMap.clear();
    }

    public static Map<String, String> getMap(){
        return WeaverApplication.ryMap;
    }

    public static void setMap(Map<String, String> map){
        WeaverApplication.ryMap = map;
    }

    /**
     * @Description 将资源文件保存为图片，文件已存在时直接返回其路径
     *
     * @return 图片的路径，失败返回null
     */
    public static String getPathFromDrawable(int drawableId,String filename,Context mContext) {
        File myCaptureFile = null;
        try {
            myCaptureFile = new File(getFilePath(mContext),drawableId+"_"+filename+"_rong.png");
            if(myCaptureFile.exists()){
                return myCaptureFile.getAbsolutePath();
            }

            InputStream is = mContext.getResources().openRawResource(drawableId);
            FileOutputStream bos = new FileOutputStream(myCaptureFile);
            byte[] buffer = new byte[8192];
            int count = 0;
            while ((count = is.read(buffer)) > 0) {
                bos.write(buffer, 0, count);
            }
            bos.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return myCaptureFile.getAbsolutePath();
    }


    /**
     * 获取Html源码
     */
    public static String getHTML(String url) throws Exception {
        StringBuffer sb = new StringBuffer();
        try {
            URLConnection conn = new URL(url).openConnection();
            InputStream in = NBSInstrumentation.openConnection(conn).getInputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf, 0, buf.length)) > 0) {
                sb.append(new String(buf, 0, len, StandardCharsets.UTF_8));
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 从字符串中获取图片的URL
     */
    public static List<String> getImageUrl(String html) {
        try {
            String r = "<img.*src=(.*?)[^>]*?>";
            Matcher m = Pattern.compile(r).matcher(html);
            List<String> list = new ArrayList<String>();
            while (m.find()) {
                list.add(m.group());
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 从图片URL的List中获取单个URL
     */
    public static List<String> getImageSrc(List<String> listImageUrl) {
        List<String> listImageSrc = new ArrayList<String>();
        try {
            for (String image : listImageUrl) {
                String r = "http:\"?(.*?)(\"|>|\\s+)";
                Matcher m = Pattern.compile(r).matcher(image);
                while (m.find()) {
                    listImageSrc.add(m.group().substring(0, m.group().length() - 1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listImageSrc;
    }

    /**
     * 获取url地址
     */
    public static String getUrlfromString(String str) {
        StringBuffer sb = new StringBuffer();
        try {
            Pattern pattern = Pattern
                    .compile("((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?", Pattern.CASE_INSENSITIVE);
            Matcher m = pattern.matcher(str);
            if (m.find()) {
                sb.append(m.group());
                sb.append("\r\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString().replaceAll("\r\n", "");
    }

    /**
     * 将图片换成Base64编码
     *
     * @param imgFile 待处理的图片
     */
    public static String imageToBase64(String imgFile) {
        InputStream in;
        byte[] data = null;
        try {
            in = new FileInputStream(imgFile);
            data = new byte[in.available()];
            in.read(data);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        String base64 = Base64.encodeToString(data,Base64.DEFAULT);
        base64 = base64.replaceAll("\r", "");
        base64 = base64.replaceAll("\n", "");
        return base64;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public static int getTopBarHeight(Activity act){
        View v = act.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
        int contentTop = v.getTop();
        return contentTop;
    }

    public static int getDeviceHeight(Context context){
        Point p = getDeviceSize(context);
        return p.y;
    }

    public static Point getDeviceSize(Context context){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        int currentapiVersion = Build.VERSION.SDK_INT;
        if ( currentapiVersion< 13 ) {
            point.x =wm.getDefaultDisplay().getWidth();
            point.y = wm.getDefaultDisplay().getHeight();
        }else  if ( currentapiVersion >= 13 ) {
            wm.getDefaultDisplay().getSize(point);
        }
        return point;
    }

    public static SpannableString matcherSearchTitle(int color, String text, String keyword) {
        try {
            if(text.length() >= 15){
                int index = text.toUpperCase().indexOf(keyword.toUpperCase());
                String beforeKeyWord = text.substring(0,index);
                if(beforeKeyWord.length() >= 10){
                    text = "..." + text.substring(index-3,index)+text.substring(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        SpannableString s = new SpannableString(text);
        Pattern p = null;
        if(keyword.equals("+") || keyword.equals("?")){
            p = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
        }else{
            p = Pattern.compile(keyword, Pattern.CASE_INSENSITIVE);
        }
        Matcher m = p.matcher(s);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            s.setSpan(new ForegroundColorSpan(color), start, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }

    public static boolean checkPackage(String packageName,Context  context) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 设置背景颜色,解析RGB颜色值
     * @param view
     * @param RGB
     */
    public static boolean setViewBackgroudColor(View view,String RGB){
        int bgColor = 0;
        if(StringUtils.isNotEmpty(RGB)) {
            try {
                bgColor = Color.parseColor(RGB);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        if(bgColor!=0) {
            view.setBackgroundColor(bgColor);
            return true;
        }
        return false;
    }

    /**
     * TextView设置字体颜色,解析RGB颜色值
     * @param tv
     * @param RGB
     */
    public static boolean setTextViewColor(TextView tv,String RGB){
        int bgColor = 0;
        if(StringUtils.isNotEmpty(RGB)) {
            try {
                bgColor = Color.parseColor(RGB);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        if(bgColor!=0) {
            tv.setTextColor(bgColor);
            return true;
        }
        return false;
    }

    /**
     * @Description 从Json字符串中解析值
     * @return null表示失败
     */
    public static String getStringFromJsonStr(String jsonStr,String key) {
        String res = null;

        try {
            JSONObject json=new JSONObject(jsonStr);
            res = getDataFromJson(json,key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 获取保存图片的目录
     *
     * @param context
     */
    private static String getDataPath(Context context) {
        String path;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory().getPath() + "/" + context.getPackageName() + "/img_cache";
        } else {
            path = context.getFilesDir().getPath() + "/" + context.getPackageName() + "/img_cache";
        }
        if (!path.endsWith("/")) {
            path = path + "/";
        }
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    public static double distance(float  px1,float  py1,float  px2,float  py2){
        double length = Math.sqrt((px1-px2)*(px1-px2)+(py1-py2)*(py1-py2));
        return length;
    }

    public static boolean isLowRGB(String colorCode){
        int color = Color.parseColor(colorCode);
        int r=Color.red(color);
        int g=Color.green(color);
        int b=Color.blue(color);
        int value = (int) (r * 0.299 + g * 0.587 + b * 0.114);
        return (value >= 125);
    }

    public static String getEncString(String param) {
        String str = "";
        try {
            str = android.util.Base64.encodeToString(des3EncodeCBC(param.getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT);
        } catch (Throwable e) {
            throw e;
        }
        return str;
    }

    public static String getDesString(String param){
        String str = "";
        try {
            str = new String(des3DecodeCBC(Base64.decode(param,Base64.DEFAULT)),StandardCharsets.UTF_8);

        } catch (Throwable e) {
            throw e;
        }
        return str;
    }

    private static final  byte[] iv = "weaver12".getBytes();//向量

    public static byte[] des3EncodeCBC(byte[] data) {
        byte[] bytes =null;
        try {
            DESedeKeySpec spec = new DESedeKeySpec(WeaverApplication.application.getResources().getString(R.string.emobile_ke).getBytes());//key
            SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("desede");
            SecretKey key = keyfactory.generateSecret(spec);
            Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
            IvParameterSpec ips = new IvParameterSpec(iv);
            cipher.init(Cipher.ENCRYPT_MODE, key, ips);
            bytes = cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    public static byte[] des3DecodeCBC(byte[] data) {
        byte[] bytes =null;
        try {
            DESedeKeySpec spec = new DESedeKeySpec(WeaverApplication.application.getResources().getString(R.string.emobile_ke).getBytes());//key
            SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("desede");
            SecretKey key = keyfactory.generateSecret(spec);
            Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
            IvParameterSpec ips = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, key, ips);
            bytes = cipher.doFinal(data);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    public static String getLocalLanguage() {
        String langCode = "10";
        try {
            Locale local = Locale.getDefault();
            String language = local.getLanguage();
            if (StringUtils.isNotEmpty(language)) {
                if (language.equals("en")) {
                    langCode = "8";
                } else if (language.equals("zh")) {
                    String country = local.getCountry();
                    if (country.equals("CN")) {
                        langCode = "7";
                    } else {
                        langCode = "9";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return langCode;
    }

    /**
     * 压缩后保存图片路径
     */
    public static String getCompresssSaveFilePath() {
        String filePath2;
        boolean hassdcard = hasSDCard();
        if (hassdcard) {
            // 存放在SD卡里面
            filePath2 = getRootFilePath() + "weaver/cache/CompressFiles/";
        } else {
            // 存放在internal里面
            filePath2 = getRootFilePath() + "weaver/cache/CompressFiles";
        }
        return filePath2;
    }
    /**
     * 判断有没有SD卡
     */
    public static boolean hasSDCard() {
        String status = Environment.getExternalStorageState();
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            return false;
        }
        return true;
    }


    public static String getRootFilePath() {
        if (hasSDCard()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/";// filePath:/sdcard/Android/data/
        } else {
            return Environment.getDataDirectory().getAbsolutePath() + "/data/"; // filePath: /data/data/
        }
    }

    public static void openSmallRoutine(Context context,String appId,String originid,String path, int type) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originid; // 小程序原始id
        if (path!=null&&path!="")
            req.path =path;
        req.miniprogramType = type;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    public static void openWXTicket(Context context) {
        AsyncTask<String, String, JSONObject> task = new AsyncTask<String, String, JSONObject>() {
            private String cardSign;
            private String appid;
            private String timestamp;
            private String nonceStr;
            IWXAPI api ;
            @Override
            protected JSONObject doInBackground(String... strings) {
                String url = WeaverApplication.application.getServerAddressNoEmp()+"/emp/api/third/wx/card";
                JSONObject jsonObject = null;
                try {
                    jsonObject = OkHttpHelper.getInstance(context).getAndGetJson(url);
                    cardSign = ActivityUtil.getDataFromJson(jsonObject,"cardSign");
                    appid = ActivityUtil.getDataFromJson(jsonObject,"appid");
                    timestamp = ActivityUtil.getDataFromJson(jsonObject,"timestamp");
                    nonceStr = ActivityUtil.getDataFromJson(jsonObject,"nonceStr");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (jsonObject != null) {
                    LogUtils.showErrorLog("wx",!(jsonObject instanceof JSONObject) ? jsonObject.toString():NBSJSONObjectInstrumentation.toString(jsonObject));
                }
                return jsonObject;
            }

            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);
                if (jsonObject != null) {
                    String jsonStr = !(jsonObject instanceof JSONObject) ? jsonObject.toString():NBSJSONObjectInstrumentation.toString(jsonObject);
                    if (StringUtils.isNotEmpty(jsonStr)) {
                        WXAppid = appid;
                        api = WXAPIFactory.createWXAPI(context, WXAppid, false);
                        api.registerApp(WXAppid);
                        ChooseCardFromWXCardPackage.Req req = new ChooseCardFromWXCardPackage.Req();
                        req.appId = appid;
                        req.cardType = "INVOICE";
                        req.signType = "SHA1";
                        req.cardSign = cardSign;
                        req.nonceStr = nonceStr;
                        req.timeStamp = timestamp;
                        req.canMultiSelect = "1";
                        api.sendReq(req);
                    }
                }
            }
        };
        task.execute();
    }

    /**
     * 蚂蚁金服拉起授权
     */
    public static void openAuth(Activity activity, CallBackFunction callBack) {
        Map<String,String> map =new HashMap<String,String>();
        map.put("bizKey","bizParams");
        map.put("startMultApp","YES");
        map.put("url","/www/invoiceSelect.htm?scene=INVOICE_EXPENSE&einvMerchantId=YOUR_MERCHANT_ID&serverRedirectUrl=https://h5.mypiaojia.com/invoiceWeb/build/#/auth/alipay");
        LibPayDelegate.invoiceInfoAuthExec(activity,map,false,callBack);
    }

    public abstract static class sendImageCallback{


        /**
         * 回调操作成功
         *
         */
        public abstract void onSuccess();


        /**
         * 回调发送异常
         */
        public abstract void onError();
    }

}
