package com.zalmevel.platform.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.google.android.gms.common.util.Base64Utils;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.exception.ServerMessageException;
import com.talrilia.common.FileUtils;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.widget.AlertDialog;
import io.rong.imlib.model.UserInfo;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.json.JSONArray;
import org.json.JSONObject;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;

public class ActivityUtil {

    public static void openMessage(final Context context, final String userid,String username,String timMsgInHasNo) {
        if(StringUtils.isEmpty(userid)){
            Toast.makeText(context, timMsgInHasNo, Toast.LENGTH_SHORT).show();
        }else {
            if(userid.startsWith("a_")){
                EMobileTask.doAsync(context, null, LanguageUtil.getText(context, "opening"), new Callable<JSONObject>() {
                    public JSONObject call() throws Exception {
                         String userType = MessageUtils.getUserType2UrlData(context,userid);
                         if(StringUtils.isNotEmpty(userType)) {
                             JSONObject userOb = new JSONObject(userType);
                             String urlk = RongContext.getInstance().getCurrentServiceUrl() + "/api/agent/client/link/msg";
                             Map<String, Object> kreqParams = new HashMap<String, Object>();
                             kreqParams.put("em_client_type", "3");
                             String corpid = MessageUtils.getDataFromJson(userOb, "tenant_corpid");
                             String agentid = MessageUtils.getDataFromJson(userOb, "agentid");
                             kreqParams.put("corpid", corpid);
                             kreqParams.put("agentid", agentid);
                             kreqParams.put("linkurl", MessageUtils.getDataFromJson(userOb, "dialog_url"));
                             kreqParams.put("is_dialog", "1");
                             JSONObject json2 = OkHttpHelper.getInstance(context).postJsonAndGetJson(urlk, kreqParams);
                             json2.put("corpid",corpid);
                             json2.put("agentid",agentid);
                             return json2;
                         }
                        return null;
                    }
                }, new Callback<JSONObject>() {
                    public void onCallback(JSONObject paramT) {
                        if(paramT!=null){
                            String errcode = getDataFromJson(paramT, "errcode");
                            if ("0".equals(errcode)) {
                                Intent intentKF = new Intent(context, WebViewActivity.class);
                                String ryudId = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
                                intentKF.putExtra("conversation_click_targetId", userid+"|"+ryudId);
                                intentKF.putExtra("corpid", getDataFromJson(paramT, "corpid"));
                                intentKF.putExtra("agentid", getDataFromJson(paramT, "agentid"));
                                intentKF.putExtra("title", username);
                                intentKF.putExtra("url", getDataFromJson(paramT, "tourl"));

                                if (paramT.has("toheaders")) {
                                    try {
                                        JSONArray  arr_temp = getJSONArrDataFromJson(paramT, "toheaders");
                                        if (arr_temp != null) {
                                            if (arr_temp.length() > 0) {
                                                intentKF.putExtra("toheaders", arr_temp.toString());

                                            }
                                        }

                                    } catch (Exception e) {

                                        e.printStackTrace();
                                    }
                                }

                                if (PushManager.getInstance().isRunningInFront) {
                                    context.startActivity(intentKF);
                                }
                            } else {
                                String mError = getDataFromJson(paramT, "errmsg") + ":" + errcode;
                                ExceptionWorkAndToast.ExceptionToast(context, new ServerMessageException(mError));
                            }
                        }else{
                            String ryudId = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
                            if(StringUtils.isEmpty(username)) {
                                UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(userid+"|"+ryudId);
                                if (userInfo != null) {
                                    String ksnuserid = userInfo.getName();
                                    if (StringUtils.isEmpty(ksnuserid)) {
                                        ksnuserid = userid+"|"+ryudId;
                                    }
                                    RongIM.getInstance().startPrivateChat(context, userid+"|"+ryudId, ksnuserid);
                                } else {
                                    RongIM.getInstance().startPrivateChat(context, userid+"|"+ryudId, userid+"|"+ryudId);
                                }
                            }else{
                                RongIM.getInstance().startPrivateChat(context, userid+"|"+ryudId, username);
                            }
                        }
                    }
                }, new Callback<Exception>() {
                    public void onCallback(Exception paramT) {
                        ExceptionWorkAndToast.ExceptionToast(context, paramT);
                    }
                },false,true);
            }else{
                String ryudId = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
                if(StringUtils.isEmpty(username)) {
                    UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(userid+"|"+ryudId);
                    if (userInfo != null) {
                        String ksnuserid = userInfo.getName();
                        if (StringUtils.isEmpty(ksnuserid)) {
                            ksnuserid = userid+"|"+ryudId;
                        }
                        RongIM.getInstance().startPrivateChat(context, userid+"|"+ryudId, ksnuserid);
                    } else {
                        RongIM.getInstance().startPrivateChat(context, userid+"|"+ryudId, userid+"|"+ryudId);
                    }
                }else{
                    RongIM.getInstance().startPrivateChat(context, userid+"|"+ryudId, username);
                }
            }
        }
    }

    public static void callTel(Context mContext, String telNo,String timMsgInHasNo) {
        try {
            if (StringUtils.isEmpty(telNo)) {
                Toast.makeText(mContext, timMsgInHasNo, Toast.LENGTH_SHORT).show();
            } else {
                Uri uri = Uri.parse("tel:" + telNo);
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                intent.setAction("android.intent.action.VIEW");
                boolean boo = ActivityUtil.isExistIntentCanResponse(intent,mContext);
                if(boo){
                    mContext.startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 验证固话码
     */
    public static boolean isGuHuaPhone(String phones) {
        try {
            String phone = phones;
            String spNumberStr[] = phone.split("-");
            if(spNumberStr.length!=3){
                return false;
            }else{
                phones  = spNumberStr[0]+"-"+spNumberStr[1];
            }
            Pattern mTel = Pattern.compile("^[0][1-9]{2,3}-[0-9]{5,10}$");
            // 中间必须的是"-",前面是国内的区号，后面是国内的号码
            if (phone.length()>9) {
                if (mTel.matcher(phones).matches()) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * 拨号工具类 -
     */
    public static void callTelForLandline(final Context mContext, final String telNo, final String timMsgInHasNo) {
        try {
            final AlertDialog mgoAlertDialog = new AlertDialog(mContext).builder();
            mgoAlertDialog.setTitle(
                    LanguageUtil.getString(mContext, weaver.fw.com.weaverlibrary.R.string.confirm_call1,
                            "",""));
            mgoAlertDialog.setNegativeButton(LanguageUtil.getText(mContext,
                            "rc_dialog_cancel"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
            mgoAlertDialog.setPositiveButton(LanguageUtil.getString(mContext, weaver.fw.com.weaverlibrary.R.string.sure,"",""), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String telNo3 = telNo;
                    String[] orgaArr = telNo3.split("-");
                    if (orgaArr.length > 2) {
                        String ph = orgaArr[orgaArr.length - 1];
                        telNo3 = telNo3.replace("-" + ph, "," + ph);
                    }
                    if (StringUtils.isEmpty(telNo3)) {
                        Toast.makeText(mContext, timMsgInHasNo, Toast.LENGTH_SHORT).show();
                    } else {
                        Uri uri = Uri.parse("tel:" + telNo3);
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        boolean boo = ActivityUtil.isExistIntentCanResponse(intent,mContext);
                        if(boo) {
                            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityUtil.DisplayToast(mContext, LanguageUtil.getString(mContext, weaver.fw.com.weaverlibrary.R.string.no_call_permission, "", ""));
                                //如果上下文是activity
                                if (mContext instanceof Activity) {
                                    //如果版本不小于23
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        ((Activity) mContext).requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
                                    }
                                }
                            } else {
                                mContext.startActivity(intent);
                            }
                        }
                    }
                }
            });
            mgoAlertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 拨打直线号码
     * @param mContext
     * @param lineTel
     * @param timMsgInHasNo
     */
    public static void callLinTel(Context mContext, String lineTel, String timMsgInHasNo) {
        try {
            if (StringUtils.isEmpty(lineTel)) {
                Toast.makeText(mContext, timMsgInHasNo, Toast.LENGTH_SHORT).show();
                return;
            }
            if (lineTel == null) {
                lineTel = "";
            }
            if (lineTel.contains("转")) {
                lineTel = lineTel.replace("转", ",");
            } else {
                String[] orgaArr = lineTel.split("-");
                if (orgaArr.length > 2) {
                    String ph = orgaArr[orgaArr.length - 1];
                    lineTel = lineTel.replace("-" + ph, "," + ph);
                }
            }
            Intent intentCall = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", lineTel, null));
            intentCall.setAction("android.intent.action.VIEW");
            intentCall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            boolean boo = ActivityUtil.isExistIntentCanResponse(intentCall,mContext);
            if(boo) {
                // Check Permissions Granted or not
                if (PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE)) {
                    mContext.startActivity(intentCall);
                } else {
                    ActivityUtil.DisplayToast(mContext, "app 无拨号权限");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static boolean isInteger(String str) {
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }
    public static void createMapInstance(){
        Constants.ryMap.clear();
    }

    public static void ClearMapInstance(){
        Constants.ryMap.clear();
    }

    public static Map<String, String> getMap(){
        return Constants.ryMap;
    }

    public static String getEncString(String res) {
        return Base64.encodeToString(ActivityUtil.des3EncodeCBC(res.getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT);
    }

    /**
     * 用公钥对字符串进行加密
     *
     * @param data 原文
     * @brief 基于java 自带的 rsa 公钥进行加密
     */
    public static String encryptByPublicKey(String data, String publicKey) throws Exception {
        // 得到公钥
        byte[] keyBytes = Base64Utils.decode(publicKey);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicK = keyFactory.generatePublic(x509KeySpec);
        // 对数据加密
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicK);
        return Base64Utils.encode(cipher.doFinal(data.getBytes()));
    }
    /**
     * 进行RSA 段解密
     * @param encryptedData RSA 公钥加密的密文（这里是Base64码）
     * @param privateKeyString base64 RSA 私钥密钥
     * @return
     * @throws Exception
     */
    public static String rsaSegmentDecrypt(String encryptedData, String privateKeyString) throws Exception {
        byte[] encryptedDataAfterDE = Base64Utils.decode(encryptedData);
        byte[] privateKeyArray = Base64Utils.decode(privateKeyString);
        // 生成私钥
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(privateKeyArray);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PrivateKey privateKey = keyFactory.generatePrivate(pkcs8KeySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        int inputLen = encryptedDataAfterDE.length;
        System.out.println(inputLen);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offset = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段解密
        while (inputLen - offset > 0) {
            if (inputLen - offset > 128) {
                cache = cipher.doFinal(encryptedDataAfterDE, offset, 128);
            } else {
                cache = cipher.doFinal(encryptedDataAfterDE, offset, inputLen - offset);
            }
            out.write(cache, 0, cache.length);
            i++;
            offset = i * 128;
        }
        byte[] decryptedData = out.toByteArray();
        out.close();
        return new String(decryptedData, "utf-8"); // 明文
    }

    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public static DisplayMetrics getDisplayMetrics(Activity mActivity) {
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm); //直接取得DisplayMetrics :
        return dm;
    }

    public static String getKeyWithServerAndUser(String key){
        return getServerAndUserString()+"_"+key;
    }

    public static String getServerAndUserString() {
        String serverString = "";
        try {
            serverString = ActivityUtil.getEnglishOrNomberForString(
                    WeaverApplication.application.getServerAddress() +
                            WeaverApplication.application.getBaseUserId());
            serverString = serverString.replace("https", "");
            serverString = serverString.replace("http", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serverString;
    }

    public static String getServerAndCurrentUserNameString() {
        String serverString = "";
        try {
            serverString = ActivityUtil.getEnglishOrNomberForString(
                    WeaverApplication.application.getServerAddress() +
                            WeaverApplication.application.getCurrentUserName());
            serverString = serverString.replace("https", "");
            serverString = serverString.replace("http", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serverString;
    }

    public static String getServerString() {
        String serverString = "";
        try {
            serverString = ActivityUtil.getEnglishOrNomberForString(
                    WeaverApplication.application.getServerAddress());
            serverString = serverString.replace("https", "");
            serverString = serverString.replace("http", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serverString;
    }

    public static String getServerAndCurrentUserNameStringDefault() {
        String serverString = "";
        try {
            serverString = ActivityUtil.getEnglishOrNomberForString(
                    WeaverApplication.application.getServerAddress());
            serverString = serverString.replace("https", "");
            serverString = serverString.replace("http", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serverString;
    }

    public static String setJsonStr(String messageId) {
        StringBuffer keyStrBuffer = new StringBuffer();
        keyStrBuffer.append("{\"withdrawId\":\"" + messageId + "\",\"notiType\":\"noti_withdraw\"}");
        return keyStrBuffer.toString();
    }

    /**
     * 取出为英文或者数字的内容
     *
     * @param content
     * @return
     */
    public static String getEnglishOrNomberForString(String content) {
        String contentString = "";
        try {
            String regEx = "[\\w]";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(content);
            while (m.find()) {
                contentString+=m.group();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contentString;
    }

    public static String getDesString(String arg){
        String item="";
        try {
            byte[] resultBy = ActivityUtil.des3DecodeCBC(Base64.decode(arg,Base64.DEFAULT));
            item = new String(resultBy, StandardCharsets.UTF_8);
        } catch (Throwable throwable) {
            throw throwable;
        }
        return item;
    }
    private static final byte[] iv = {'w','e','a','v','e','r','1','2'};
    /**
     * @param src
     * @return
     */
    public static byte[] des3EncodeCBC(byte[] src) {
        byte[] resultByte = null;
        try{
            DESedeKeySpec dks = new DESedeKeySpec(WeaverApplication.application.getResources().getString(weaver.fw.com.weaverlibrary.R.string.emobile_ke).getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
            SecretKey securekey = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
            IvParameterSpec ivps = new IvParameterSpec(iv);
            cipher.init(Cipher.ENCRYPT_MODE, securekey,ivps);
            resultByte = cipher.doFinal(src);
        }catch(Exception e) {
            e.printStackTrace();
        }
        return resultByte;
    }
    /**
     *
     * @param src
     * @return
     */
    public static byte[] des3DecodeCBC(byte[] src) {
        byte[] resultByte = null;
        try{
            DESedeKeySpec dks = new DESedeKeySpec(WeaverApplication.application.getResources().getString(weaver.fw.com.weaverlibrary.R.string.emobile_ke).getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
            SecretKey securekey = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
            IvParameterSpec ivps = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, securekey,ivps);
            resultByte = cipher.doFinal(src);
        }catch(Exception e) {
            e.printStackTrace();
        }
        return resultByte;
    }

    /*
*
* 对本地图片按照指定大小进行压缩
* @param filename：当前图片的地址
* @param maxsize:压缩后的尺寸大小
*
* */
    public static String resizePicThuim(String filename, int maxsize) {
        int photoRotate = 0;
        if (StringUtils.isEmpty(filename) || !FileUtils.hasFile(filename)) {
            return null;
        }
        try {
            ExifInterface exraInterface = new ExifInterface(filename);
            photoRotate = Integer.parseInt(exraInterface.getAttribute(ExifInterface.TAG_ORIENTATION));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        bitmap = NBSBitmapFactoryInstrumentation.decodeFile(filename, options);
        int inWidth = options.outWidth;
        int maxAllowSize = 200;
        if (inWidth < maxAllowSize)
            maxAllowSize = inWidth;
        if (inWidth <= 0 || maxAllowSize <= 0) {
            return null;
        }
        int inSampleSize = 1;
        while (true) {
            int halfWidth = inWidth / 2;
            if (halfWidth > maxAllowSize) {
                inSampleSize *= 2;
                inWidth = halfWidth;
            } else {
                break;
            }
        }
        float ratio = maxAllowSize*1.0f / inWidth;
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inSampleSize = inSampleSize;
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_4444;
        options.inPurgeable = true;
        options.inTempStorage = new byte[100 * 1024];
        if (bitmap != null)
            bitmap.recycle();
        bitmap = NBSBitmapFactoryInstrumentation.decodeFile(filename, options);
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);
        if (photoRotate == ExifInterface.ORIENTATION_ROTATE_90) {
            matrix.postRotate(90);
        } else if (photoRotate == ExifInterface.ORIENTATION_ROTATE_270) {
            matrix.postRotate(-90);
        } else if (photoRotate == ExifInterface.ORIENTATION_ROTATE_180) {
            matrix.postRotate(180);
        }
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        String fileresult = ActivityUtil.saveBitmapFromCammerTool(newBitmap, filename, maxsize);
        return fileresult;
    }
    public static String saveBitmapFromCammerTool(Bitmap bmp, String filename, int bitmapQuality) {
        BufferedOutputStream bos = null;
        File file = new File(filename);
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bmp.compress(Bitmap.CompressFormat.JPEG, bitmapQuality, bos);
            bos.flush();
            return file.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bos != null)
                    bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return filename;
    }
}
