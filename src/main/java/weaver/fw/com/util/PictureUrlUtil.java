/*
 * Builds image URLs from the app's server address and loads or downloads images through Glide. The
 * URL builders feed setGroupTypeImg and the welcome-picture download, and both read the shared
 * server address and settings held by WeaverApplication. saveSettingAndDownPic and download
 * persist WeaverApplication.settingInfo through CacheAPI. After a successful download they replace
 * the welcome background value with the local path of Glide's cached file and save again.
 * getPicPixels reports a loaded image's width and height through OnPicturePixelListener.
 */
package weaver.fw.com.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtils;

import java.io.File;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.WelcomeInfo;

public class PictureUrlUtil {
    /**
     * Appends the type to a fixed path, so type "3" gives the no-emp server address followed by
     * "/common/images/group_type3.png".
     */
    public static String initGroupTypeUrl(String group_type){
        return WeaverApplication.application.getServerAddressNoEmp()+"/common/images/group_type" + group_type + ".png";
    }

    public static void setGroupTypeImg(final ImageView iv_type, String group_type) {
        try {
            // "0" or an empty type means there is no icon, so the view is hidden rather than left
            // showing an earlier image.
            if("0".equals(group_type)|| TextUtils.isEmpty(group_type)){
                iv_type.setVisibility(View.GONE);
            }else{
                // The view is made visible before the load starts because the failure callback may
                // hide it again.
                iv_type.setVisibility(View.VISIBLE);
                final String url = initGroupTypeUrl(group_type);

                RequestOptions requestOptions = new RequestOptions()
                        .override(Target.SIZE_ORIGINAL)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .placeholder(-1);

                // Both callbacks return false, which leaves Glide's default handling in place, so
                // the result is still set on iv_type; a failed load also hides the view.
                GlideUtil.getInstance().load(iv_type.getContext(),iv_type,url,requestOptions,new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        iv_type.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                });
            }
        } catch (Exception e) {
            // Any exception while building or starting the request hides the icon instead of
            // propagating.
            iv_type.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /** The server address without a trailing "/emp": server-relative image paths ("/...") resolve against it. */
    public static String serverRoot(String serverAddress){
        // Only a trailing "/emp" is stripped: "X/emp" gives "X", while "X/emp/" and "X" come back
        // unchanged.
        return serverAddress.endsWith("/emp") ? serverAddress.substring(0, serverAddress.length() - "/emp".length()) : serverAddress;
    }

    /**
     * A null or empty media_id yields "". A value starting with "/" is treated as a
     * server-relative path and joined to serverRoot. Anything else goes to the media get endpoint,
     * with "/emp" added only when the address lacks it; for example, "abc" with address "X" gives
     * "X/emp/api/media/get?media_id=abc".
     */
    public static String initShowIconUrl(String media_id,String serverAddress){
        String iconurl = "";
        if(StringUtils.isNotEmpty(media_id)){
            if(media_id.startsWith("/")){
                iconurl = serverRoot(serverAddress) + media_id;
            }else{
                if(serverAddress.endsWith("/emp")){
                    iconurl = serverAddress+"/api/media/get?media_id="+media_id;
                }else{
                    iconurl = serverAddress+"/emp/api/media/get?media_id="+media_id;
                }
            }
        }
        return iconurl;
    }

    /**
     * Follows the same rules as initShowIconUrl but targets the getopen endpoint, so "abc" with
     * address "X/emp" gives "X/emp/api/media/getopen?media_id=abc".
     */
    public static String initOpenPicUrl(String media_id,String serverAddress){
        String iconurl = "";
        if(StringUtils.isNotEmpty(media_id)){
            if(media_id.startsWith("/")){
                iconurl = serverRoot(serverAddress) + media_id;
            }else{
                if(serverAddress.endsWith("/emp")){
                    iconurl = serverAddress+"/api/media/getopen?media_id="+media_id;
                }else{
                    iconurl = serverAddress+"/emp/api/media/getopen?media_id="+media_id;
                }
            }
        }
        return iconurl;
    }

    public static void saveSettingAndDownPic(Context context) {
        try {
            // 后台图片后台处理
            final WelcomeInfo welInfo = WeaverApplication.settingInfo.getWelcome_info();
            // Settings are saved before the download starts, so they persist even if the image
            // never arrives.
            CacheAPI.save(WeaverApplication.settingInfo);
            if (welInfo != null) {
                String url = initOpenPicUrl(welInfo.getWelcome_bg_img(), WeaverApplication.application.getServerAddress());
                // No welcome image id means there is nothing to download.
                if(TextUtils.isEmpty(url)){
                    return ;
                }
                GlideUtil.getInstance().downLoadOnly(context, url, new SimpleTarget<File>() {

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                    }

                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                         // On success the welcome background value becomes the local cached file
                         // path and the settings are saved again, so later readers get the file
                         // path; on failure the previously saved value stays.
                         String absolutePath = resource.getAbsolutePath();
                         if (!TextUtils.isEmpty(absolutePath)) {
                            LogUtils.showErrorLog("downloadWelPicture", "path = " + absolutePath);
                             welInfo.setWelcome_bg_img(absolutePath);
                             CacheAPI.save(WeaverApplication.settingInfo);
                        }
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs synchronously: get() blocks the calling thread until Glide finishes, then applies the
     * same path replacement and save; any failure is only printed.
     */
    private static void download(Context context) {
        try {
            WelcomeInfo welcome_info = WeaverApplication.settingInfo.getWelcome_info();

            if (welcome_info != null) {
                String url = initOpenPicUrl(welcome_info.getWelcome_bg_img(), WeaverApplication.application.getServerAddress());

                File file = Glide.with(context).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                String absolutePath = file.getAbsolutePath();

                if (!TextUtils.isEmpty(absolutePath)) {
                    LogUtils.showErrorLog("downloadWelPicture", "path = " + absolutePath);
                    welcome_info.setWelcome_bg_img(absolutePath);
                    CacheAPI.save(WeaverApplication.settingInfo);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * pixel receives the loaded bitmap's width and height, and onLoadFailed is called when Glide
     * cannot load the image.
     */
    public interface OnPicturePixelListener {
        public void pixel(int w, int h);
        public void onLoadFailed();
    }


    /**
     * An empty url returns without calling the listener at all, so a caller waiting on it gets no
     * callback; listener may be null.
     */
    public static void getPicPixels(Context context, String url,final OnPicturePixelListener listener) throws Exception {
        if(TextUtils.isEmpty(url)){
            return;
        }
        Glide.with(context).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                LogUtils.showErrorLog("ryt","onLoadStarted");

            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    int w = resource.getWidth();
                    int h = resource.getHeight();
                    if (null != listener) {
                        listener.pixel(w, h);
                    }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                LogUtils.showErrorLog("ryt","onLoadFailed");
                if(null != listener){
                    listener.onLoadFailed();
                }
            }


        });
    }

}
