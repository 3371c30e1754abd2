package com.zalmevel.platform.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import com.zalmevel.platform.sqlite.SQLTransaction;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.message.ShakeMessage;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.HrmUtil;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Static helpers that read the RongContext and WeaverApplication.application singletons, so both
 * must be initialized before these methods are called.
 */
public class ActivityUtil {
    /**
     * Cached diagonal, where 0 means not yet computed. A failed computation leaves it at 0, so the
     * next call tries again.
     */
    private static double mInch = 0.00d;

    public static double getScreenInch(Activity context){
        if(mInch != 0.00d){
            return  mInch;
        }else{
            try{
                Display display = context.getWindowManager().getDefaultDisplay();
                DisplayMetrics ds = new DisplayMetrics();
                display.getMetrics(ds);
                int w_screen = 0;
                int h_screen = 0;
                //屏幕实物尺寸
                if (Build.VERSION.SDK_INT >= 17) {
                    Point realSize = new Point();
                    display.getRealSize(realSize);
                    w_screen = realSize.x;
                    h_screen = realSize.y;
                } else if (Build.VERSION.SDK_INT < 17
                        && Build.VERSION.SDK_INT >= 14) {
                    Method mGetRawH = Display.class.getMethod("getRawHeight");
                    Method mGetRawW = Display.class.getMethod("getRawWidth");
                    w_screen = (Integer) mGetRawW.invoke(display);
                    h_screen = (Integer) mGetRawH.invoke(display);
                } else {
                    w_screen = ds.widthPixels;
                    h_screen = ds.heightPixels;
                }
                // Diagonal in inches is the square root of (w/xdpi)² + (h/ydpi)². For example,
                // 1080×1920 at 400 dpi gives 2.7 and 4.8 inches, so the square root of 30.33 is
                // about 5.507, stored as 5.5. A zero dpi gives an infinite or NaN result, which
                // formatDouble rejects by throwing.
                double x = Math.sqrt(w_screen/ds.xdpi*(w_screen/ds.xdpi)+h_screen/ds.ydpi*(h_screen/ds.ydpi));//实际的屏幕实物尺寸（通过像素除以dpi得到英数，在勾三股四得到似对角线英数）
                mInch = formatDouble(x,1);
            }catch(Exception e){
                e.printStackTrace();
            }
            return mInch;
        }
    }

    /**
     * 转换成double型，并按照几位小数四舍五入
     */
    public static double formatDouble(double num , int n){
        // Rounding applies to the exact binary value of the double. A double that prints as 2.675
        // is stored slightly below that and rounds to 2.67 at n=2. NaN or infinity throws
        // NumberFormatException.
        BigDecimal bd = new BigDecimal(num);
        BigDecimal bd1 = bd.setScale(n, BigDecimal.ROUND_HALF_UP);//四舍五入
        return  bd1.doubleValue();
    }

    public static int dip2px(Context context, float dp) {
        float density  = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel for non-negative values. For example, 3dp at
        // density 1.5 is 4.5, plus 0.5 gives 5px.
        return (int) (dp * density + 0.5f);
    }

    public static int getResoureID (String fileUrl) {
        if (fileUrl != null) {
            // Matching uses the lowercased suffix only, without requiring a dot, so "mydoc" also
            // matches. zip shares the rar icon. A null name gets the unknown icon.
            String lowStr = fileUrl.toLowerCase();
            if (lowStr.endsWith("doc") || lowStr.endsWith("docx")) {
                return R.drawable.file_doc;
            }
            else if(lowStr.endsWith("htm") || lowStr.endsWith("html")) {
                return R.drawable.file_web;
            }
            else if(lowStr.endsWith("jpg") || lowStr.endsWith("jpeg")|| lowStr.endsWith("png")|| lowStr.endsWith("gif")) {
                return R.drawable.file_pic;
            }
            else if(lowStr.endsWith("pdf")) {
                return R.drawable.file_pdf;
            }
            else if(lowStr.endsWith("ppt") || lowStr.endsWith("pptx")) {
                return R.drawable.file_ppt;
            }
            else if(lowStr.endsWith("rar")) {
                return R.drawable.file_rar;
            }
            else if(lowStr.endsWith("xls") || lowStr.endsWith("xlsx")) {
                return R.drawable.file_xls;
            }
            else if(lowStr.endsWith("apk")) {
                return R.drawable.file_android;
            }
            else if(lowStr.endsWith("exe")) {
                return R.drawable.file_exe;
            }
            else if(lowStr.endsWith("mp4") || lowStr.endsWith("avi")) {
                return R.drawable.file_video;
            }
            else if(lowStr.endsWith("txt")) {
                return R.drawable.file_txt;
            }
            else if(lowStr.endsWith("mp3")|| lowStr.endsWith("amr")) {
                return R.drawable.file_audio;
            }
            else if(lowStr.endsWith("zip")) {
                return R.drawable.file_rar;
            }
            else if(lowStr.endsWith("xmind")) {
                return R.drawable.xmind;
            }
            else if(lowStr.endsWith("dwg")) {
                return R.drawable.file_cad;
            }
            else {
                return R.drawable.file_unkonwn;
            }
        }
        else
            return R.drawable.file_unkonwn;
    }
    
    /**
     * Returns "" for an empty url or on error, null when the parameter is absent, and the first
     * value when it repeats. Without a "?", the whole url is parsed as the query.
     */
    public static String getRequestParameter(String url,String name){
        try{
            if(StringUtils.isEmpty(url)) return "";
            String querys = url.substring(url.indexOf("?") + 1);
            Map<String, List<String>> paramsMap = ActivityUtil.parseRequestQuerys(querys);
            return paramsMap.get(name) == null ? null : paramsMap.get(name).get(0);
        }catch(Exception e){
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Never returns null. On error it returns the pairs parsed so far. Values are not URL-decoded,
     * and repeated keys keep their values in arrival order.
     */
    public static Map<String,List<String>> parseRequestQuerys(String querys){
        Map<String,List<String>> params = new HashMap<String,List<String>>(); // 每个键可能会有多个值  
        try{
            for (String param : StringUtils.split(querys,'&')) {
                // Limiting the split to 2 parts keeps any further "=" inside the value. A
                // parameter without "=" is skipped.
                String[] pair = StringUtils.split(param, "=", 2);
                if (pair == null || pair.length != 2) {
                    continue;
                }
                List<String> values = params.get(pair[0]);
                if (values == null) {
                    values = new ArrayList<String>();
                }
                values.add(pair[1]);
                params.put(pair[0], values);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return params;
    }
    
    /**
     * @description: screen has statue bar
     * @return Boolean
     */
    public static boolean canUseStatueBar(){
        // KITKAT is API 19.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return true ;
        } else {
            return  false ;
        }

    }

    /**
     * 抖动会话窗口，并向 targetId 发送抖动消息
     * @param targetId
     */
    public static void startShakeConversation(Activity context,String targetId){
        try{
            Animation mShakeAnimation = AnimationUtils.loadAnimation(context, R.anim.cycleanim);
            if (ActivityUtil.canUseStatueBar()) {
                // The animated view is the fifth ancestor of rc_list, so this depends on the exact
                // nesting of the conversation layout. If rc_list is absent, the exception ends the
                // method and no shake message is sent.
                View mContainerLayout= (View) context.getWindow().getDecorView()
                        .findViewById(R.id.rc_list)
                        .getParent().getParent().getParent().getParent().getParent();
                mContainerLayout.startAnimation(mShakeAnimation);
            } else {
                View mContainerLayout= (View) context.getWindow().getDecorView()
                        .findViewById(R.id.rc_list)
                        .getParent().getParent().getParent().getParent().getParent();
                mContainerLayout.startAnimation(mShakeAnimation);
            }
            // An empty target gets the local animation only, with no message.
            if(StringUtils.isEmpty(targetId)) {
                return;
            }
            ShakeMessage shakeMsg = new ShakeMessage();
            JSONObject shakeMsgData = new JSONObject();
            shakeMsgData.put("pushType","weaver_shakeMsg");
            shakeMsgData.put("sendTime",System.currentTimeMillis());
            shakeMsgData.put("shakeFromUser",WeaverApplication.application.getBaseUserId());
            shakeMsg.setExtra(shakeMsgData.toString());
            shakeMsg.setContent("");
            // The callbacks are empty, so send failures are not reported to the caller.
            RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetId, shakeMsg, LanguageUtil.getText(context,"window_jitter"), null, new RongIMClient.SendMessageCallback() {
                @Override
                public void onError(Integer msgId, RongIMClient.ErrorCode errorCode) {
                }

                @Override
                public void onSuccess(Integer msgId) {
                }
            }, new RongIMClient.ResultCallback<Message>() {
                @Override
                public void onSuccess(Message message) {
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private static String getFilePath() {
        Object obj = null;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            obj = Environment.getExternalStorageDirectory();
        }
        String filePath = obj == null ? null : obj.toString();
        // This falls back to the app files directory when external storage is not mounted.
        // Directories are created on every call, and the mkdirs result is ignored.
        if (filePath == null) {
            File file = new File(RongContext.getInstance().getFilesDir().getPath() + "photo");
            file.mkdirs();
            return RongContext.getInstance().getFilesDir().getPath() + "photo";
        } else {
            String path = filePath + "/Android/data/" + WeaverApplication.application.getPackageName() + "/photo";
            File file = new File(path);
            file.mkdirs();
            return path;
        }
    }

    /**
     * 把图片复制到磁盘上。
     */
    public static File getFileFromDrawable(int drawableId, String fileName) {
        File outFile = null;
        InputStream is = null;
        FileOutputStream os = null;
        try {
            // The file name combines the drawable id and fileName. An existing file is reused as
            // it is, without checking its contents.
            outFile = new File(getFilePath(),
                    drawableId + "_" + fileName + "_rong.png");
            if (outFile.exists()) return outFile;
            is = RongContext.getInstance().getResources().openRawResource(drawableId);
            os = new FileOutputStream(outFile);
            byte[] buffer = new byte[8192];
            int count = 0;
            while ((count = is.read(buffer)) > 0) {
                os.write(buffer, 0, count);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) os.close();
                if (is != null) is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // On failure the File is still returned, so the return value alone does not show whether
        // the copy succeeded.
        return outFile;
    }
    
    /**
     * Each id may look like "a|b", and only the part before the first "|" is used. Empty ids and
     * the literal "null" are skipped. listUserIds must not be null.
     */
    public static JSONArray getUserDataIfNoLocalByServer(Context ctx,List<String> listUserIds){
        JSONArray errorIDs = new JSONArray();
        JSONArray notErrorIDs = new JSONArray();
        for(String userID : listUserIds){
            if (StringUtils.isNotEmpty(userID) && !"null".equalsIgnoreCase(userID)) {
                String id = userID;
                if(userID.contains("|")){
                    id = userID.substring(0,userID.indexOf("|"));
                }
                Map<String,String> mUserInfo=null;
                try{
                    mUserInfo= SQLTransaction.getInstance().queryUserInfoByID(id);
                }catch(Exception e){
                    e.printStackTrace();
                }
                if(mUserInfo != null && !mUserInfo.isEmpty()) {
                    JSONObject userJson = new JSONObject();
                    try{
                        String user_name = mUserInfo.get("user_name");
                        String user_avatar = mUserInfo.get("user_avatar");
                        String simple_pinyin_name = mUserInfo.get("simple_pinyin_name");
                        userJson.put("user_name",user_name);
                        userJson.put("user_avatar",user_avatar);
                        userJson.put("userId",id);
                        userJson.put("simple_pinyin_name",simple_pinyin_name);
                        notErrorIDs.put(userJson);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }else{
                    errorIDs.put(id);
                }
            }
        }

        // All ids missing locally are fetched in one request. A successful reply is written to the
        // database before it is read, so the next lookup is served locally. Ids the server does
        // not return are silently dropped, and duplicates are not merged.
        if(errorIDs.length() > 0) { //线上数据获取
            try{
                JSONObject data = MessageUtils.getUsersfromServer(ctx, errorIDs);
                // An errcode of "0" marks success. Any other value leaves only the local results.
                if ("0".equals(getDataFromJson(data, "errcode"))) {
                    //存到数据库
                    HrmUtil.getInstance().insertBaseAllUserData(data);
                    JSONArray user_array = getJSONArrDataFromJson(data, "userlist");
                    for (int i = 0; i < user_array.length(); i++) {
                        JSONObject userObject = user_array.getJSONObject(i);
                        String baseUserName = getDataFromJson(userObject, "base_user_name");
                        // base_user_name is preferred, with name as the fallback when it is empty.
                        if(StringUtils.isEmpty(baseUserName))
                            baseUserName = getDataFromJson(userObject, "name");
                        String user_avatar = getDataFromJson(userObject, "avatar");
                        String id = getDataFromJson(userObject, "id");
                        JSONObject userJson = new JSONObject();
                        userJson.put("user_name",baseUserName);
                        userJson.put("user_avatar",user_avatar);
                        userJson.put("userId",id);
                        userJson.put("simple_pinyin_name",getDataFromJson(userObject, "name_simple_pingyin"));
                        notErrorIDs.put(userJson);
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        // Local hits come first, followed by the server results.
        return notErrorIDs;
    }

    public static UserInfo setUserInfo(String userId){
        String myRyUDID = RongContext.getInstance().sharedPreferences.getString("ryudid","");
        Map<String,String> mUserInfo=null;
        UserInfo userInfo =null;
        String id;
        try {
            if (!StringUtils.isNotEmpty(userId)) {
                return userInfo;
            }
            Conversation.ConversationType _type;
            if(userId.contains("|")){
                _type = Conversation.ConversationType.PRIVATE;
                // A "|" id joins two users. Removing our own ryudid from either side leaves the
                // other party's id.
                id = userId.replace(myRyUDID + "|", "").replace("|" + myRyUDID, "");
            }else{
                if(MessageUtils.isInteger(userId))//单聊
                    _type = Conversation.ConversationType.PRIVATE;
                else//讨论组
                    _type = Conversation.ConversationType.DISCUSSION;
                id = userId;
            }
            // A discussion gets only an icon and no name. It is null when the group has no
            // media_id.
            if(_type != Conversation.ConversationType.PRIVATE){//讨论组设置头像
                String media_id= MessageUtils.getGroupIconFromFileData(id);//id为讨论组ID号
                if(StringUtils.isNotEmpty(media_id)){
                    Uri iconUri= Uri.parse(RongContext.getInstance().getCurrentServiceUrl()+"/api/media/get?media_id=" + media_id);
                    userInfo=new UserInfo(id,null,iconUri);
                }
                return userInfo;
            }
            mUserInfo=SQLTransaction.getInstance().queryUserInfoByID(id);
        }catch(Exception e){
            e.printStackTrace();
            return userInfo;
        }
        try {
            // This reduces to "a local row exists and its user_name is not empty". A row without a
            // name is treated as missing and triggers a server fetch.
            if(mUserInfo != null && (mUserInfo == null || !StringUtils.isEmpty(mUserInfo.get("user_name")))) {
                String user_name = mUserInfo.get("user_name");
                String user_avatar = mUserInfo.get("user_avatar");
                // user_avatar must hold JSON. If it does not, the outer catch leaves userInfo
                // null, the "|bing"/"|ding" step below throws on null, and the method returns
                // null.
                JSONObject user_avatar_json = new JSONObject(user_avatar);
                // The UserInfo keeps the full userId as given, while the database and server
                // lookups use the stripped id.
                userInfo = new UserInfo(userId, user_name, null);
                userInfo.setPortraitUri(getIconUri(user_avatar_json,userInfo));
                String work_cond_txt = mUserInfo.get("work_cond_txt");
                String work_cond_icon = mUserInfo.get("work_cond_icon");
                // Errors in extra1 are contained here, so the name, portrait and work status are
                // still returned.
                try{
                    String extra1= mUserInfo.get("extra1");
                    if(StringUtils.isNotEmpty(extra1)){
                        JSONObject extra1JSON=new JSONObject(extra1);
                        userInfo.count_clear_type=getDataFromJson(extra1JSON,"count_clear_type");
                        userInfo.count_type=getDataFromJson(extra1JSON,"count_type");
                        // The timer is registered under the stripped id.
                        if(StringUtils.isNotEmpty(userInfo.count_clear_type) && "0".equals(userInfo.count_clear_type)){//间隔清除
                            if(StringUtils.isNotEmpty(userInfo.count_type) && "2".equals(userInfo.count_type)){//间隔清除-小时
                                String count_cycle=getDataFromJson(extra1JSON,"count_cycle");
                                String agentid=getDataFromJson(extra1JSON,"agentid");
                                String tenant_corpid=getDataFromJson(extra1JSON,"tenant_corpid");
                                try{
                                    RongContext.getInstance().addTimerData(WeaverApplication.application,userInfo.count_type,count_cycle,agentid,tenant_corpid,id);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
                userInfo.work_cond_icon = work_cond_icon;
                userInfo.work_cond_txt = work_cond_txt;
            } else {
                // This is reached when there is no usable local row. A null response, a nonzero
                // errcode or an empty userlist leaves userInfo null. Only the first user in the
                // list is used.
                JSONObject data = MessageUtils.getUserDatafromServer(RongContext.getInstance(), id);
                if (data != null && "0".equals(getDataFromJson(data, "errcode"))) {
                    HrmUtil.getInstance().insertBaseAllUserData(data);
                    JSONArray user_array = getJSONArrDataFromJson(data, "userlist");
                    if(user_array.length() > 0) {
                        JSONObject userObject = user_array.getJSONObject(0);
                        String user_name = getDataFromJson(userObject, "base_user_name");//优先判断base_user_name取值
                        if(StringUtils.isEmpty(user_name))
                            user_name = getDataFromJson(userObject, "name");
                        String user_avatar = getDataFromJson(userObject, "avatar");

                        JSONObject user_avatar_json = new JSONObject(user_avatar);
                        userInfo = new UserInfo(userId, user_name, null);
                        userInfo.setPortraitUri(getIconUri(user_avatar_json,userInfo));

                        String work_cond_txt = getDataFromJson(userObject, "work_cond_txt");
                        String work_cond_icon = getDataFromJson(userObject, "work_cond_icon");
                        userInfo.count_clear_type=getDataFromJson(userObject,"count_clear_type");
                        userInfo.count_type=getDataFromJson(userObject,"count_type");
                        if(StringUtils.isNotEmpty(userInfo.count_clear_type) && "0".equals(userInfo.count_clear_type)){//间隔清除
                            if(StringUtils.isNotEmpty(userInfo.count_type) && "2".equals(userInfo.count_type)){//间隔清除-小时
                                String count_cycle=getDataFromJson(userObject,"count_cycle");
                                String agentid=getDataFromJson(userObject,"agentid");
                                // Server data nests tenant_corpid under tenant_info, while extra1
                                // keeps it at the top level.
                                JSONObject tenanInfo=MessageUtils.getJSONFromJson(userObject,"tenant_info");
                                String tenant_corpid=getDataFromJson(tenanInfo,"tenant_corpid");
                                try{
                                    RongContext.getInstance().addTimerData(WeaverApplication.application,userInfo.count_type,count_cycle,agentid,tenant_corpid,id);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                        userInfo.work_cond_icon = work_cond_icon;
                        userInfo.work_cond_txt = work_cond_txt;
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        try{
            // This applies to both local and server results. When userInfo is null the call
            // throws, the exception is caught, and null is returned.
            if(userId.endsWith("|bing") || userId.endsWith("|ding")){//必达消息设置个人名称必达信息
                userInfo.setName(LanguageUtil.getText(WeaverApplication.application,"bida"));
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return userInfo;
    }

    //获取头像
    public static Uri getIconUri(JSONObject user_avatar_json,UserInfo userInfo){
        String media_id=  getDataFromJson(user_avatar_json,"media_id");
        String default_icon = getDataFromJson(user_avatar_json,"default");
        Uri uri = null;
        try{
            if(StringUtils.isNotEmpty(media_id)){
                uri = Uri.parse(RongContext.getInstance().getCurrentServiceUrl()+"/api/media/get?media_id=" + media_id);
            }else if(StringUtils.isNotEmpty(default_icon)){
                uri = Uri.parse(WeaverApplication.application.getServerAddressNoEmp()+ default_icon);
            }else{
                String show_name = getDataFromJson(user_avatar_json,"show_name");
                String show_color = getDataFromJson(user_avatar_json,"show_color");
                uri = Uri.parse("default_show_name");
                userInfo.default_show_name = show_name;
                userInfo.default_show_color = show_color;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return uri;
    }
    /**
     * Returns true when at least one activity resolves. Flags 0 also counts activities without
     * CATEGORY_DEFAULT, which an implicit startActivity would not choose.
     */
    public static boolean isExistIntentCanResponse(Intent intent, Context context){
       List infoList = context.getPackageManager().queryIntentActivities(intent,
                0);
        return !infoList.isEmpty();
    }
}
