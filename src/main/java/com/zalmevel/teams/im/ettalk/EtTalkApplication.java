package com.zalmevel.teams.im.ettalk;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import com.blankj.utilcode.util.Utils;
import com.github.moduth.blockcanary.BlockCanary;
import com.github.moduth.blockcanary.BlockCanaryContext;
import com.zalmevel.teams.common.SystemUtils;
import com.zalmevel.teams.domain.AtTarget;
import com.zalmevel.teams.im.ettalk.drawable.CircleProgress;
import com.zalmevel.teams.im.ettalk.network.RetrofitHelper;
import com.zalmevel.teams.im.ettalk.network.api.FileService;
import com.zalmevel.teams.im.ettalk.utils.SharePreferenceUtils;
import com.zalmevel.teams.im.multidex.MultiDexApplication;
import com.zalmevel.teams.imkit.TalriLia;
import com.zalmevel.teams.imlib.TalriLiaClient;
import com.zalmevel.teams.imkit.listener.MessageContentListener;
import com.zalmevel.teams.imkit.provider.ProgressDrawableProvider;

import java.io.File;

public class EtTalkApplication extends MultiDexApplication {

    public static final String TAG = EtTalkApplication.class.getSimpleName();
    /**
     * Both onCreate and setUp assign this, so getAppContext returns null until one of them has
     * run.
     */
    private static Context mApplicationContext;

    public static Context getAppContext() {
        return mApplicationContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //允许从资源中加载矢量图
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        mApplicationContext = getApplicationContext();

        String packageName = getApplicationInfo().packageName;
        String processName = SystemUtils.getCurrentProcessName(getApplicationContext());

        // Every process of the app creates its own Application and calls onCreate. The main
        // process is the one whose name equals the package name, so only there are the file API
        // and the IM set-up created.
        if (packageName.equals(processName)) {
            fileService = RetrofitHelper.createApi(FileService.class);
            setUp(this);
        }

    }

    /**
     * The IM kit set-up of the main process. The app's one Application (WeaverApplication) runs it
     * at start, as this class's onCreate does when it is the Application.
     */
    public static void setUp(Application app) {
        // This is assigned again here so that getAppContext is filled even when a different
        // Application calls setUp.
        mApplicationContext = app.getApplicationContext();
        TalriLiaClient.init(app);
        //卡顿监测
        BlockCanaryContext context = new BlockCanaryContext(){
            //可重写方法，可定义白名单等
        };
        BlockCanary.install(app, context).start();

        SharePreferenceUtils.init(app);
        //这里需要初始化
        Utils.init(app);//blankj
        // Each call builds a new fan-style CircleProgress with white text.
        TalriLia.registerProgressDrawableProvider(new ProgressDrawableProvider() {
            @Override
            public Drawable newProgressDrawable() {
                return new CircleProgress.Builder().setTextColor(Color.WHITE).setStyle(CircleProgress.CircleStyle.FAN).build();
            }
        });
        // Clicks on URLs and @-targets only show a short toast: the URL itself, or the target's
        // name.
        TalriLia.registerMessageContentListener(new MessageContentListener() {
            @Override
            public void onUrlClick(Context context, String url) {
                Toast.makeText(context, url, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAtTargetClick(Context context, AtTarget atTarget) {
                Toast.makeText(context, atTarget.name, Toast.LENGTH_SHORT).show();
            }
        });

    }

    public static String getMimeType(File file) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getPath());
        if (TextUtils.isEmpty(extension)) {
            String name = file.getName();
            if (TextUtils.isEmpty(name) || name.endsWith(".")) {
                return "*/*";
            }

            int index = name.lastIndexOf(".");
            if (index == -1) {
                return "*/*";
            }
            extension = name.substring(index + 1);
        }

        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        return (null == mimeType || TextUtils.isEmpty(mimeType)) ? "*/*" : mimeType;
    }

    /**
     * This is set only in the main process by onCreate; it stays null in every other process and
     * when setUp is called from another Application.
     */
    private FileService fileService;
    private static final String API_IMG_DOWNLOAD_ORIGIN = "noauth/%s";
    private static final String API_IMG_DOWNLOAD = "noauth/%s?type=%s";
    private static final String API_URL_DOWNLOAD = "remotedownload/%s/%s/true";
    private static final String API_VIDEO_COVER = "noauth/%s?type=big&videoType=videocover";
}
