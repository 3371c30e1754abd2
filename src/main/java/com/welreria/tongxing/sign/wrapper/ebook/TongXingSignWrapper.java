package com.welreria.tongxing.sign.wrapper.ebook;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.ebook.ui.TitleBarResSettings;

/**
 * Opens the e-seal page of the e-book signing SDK with the app's title bar. The page belongs to
 * the SDK; when the SDK's page isn't part of the app the caller is told so and no page opens.
 */
public class TongXingSignWrapper {
    static final String SDK_PAGE = "com.ebook.ui.activity.SealActivity";

    public static void jumpToEBookSDKPage(Activity activity, boolean isFromFaceAuth,
                                          TitleBarResSettings titleBarResSettings, int requestCode) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(activity.getPackageName(), SDK_PAGE));
        intent.putExtra("isFromFaceAuth", isFromFaceAuth);
        if (titleBarResSettings != null) {
            intent.putExtra("titleBarLayoutId", titleBarResSettings.titleBarLayoutId());
            intent.putExtra("backBtnId", titleBarResSettings.backBtnId());
            intent.putExtra("textTitleId", titleBarResSettings.textTitleId());
            intent.putExtra("moreBtnId", titleBarResSettings.moreBtnId());
        }
        if (activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
            Toast.makeText(activity, "电子签章组件不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
