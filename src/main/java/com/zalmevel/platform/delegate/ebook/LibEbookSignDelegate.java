/*
 * Opens one of two signing screens for a result: the external signature SDK page, which is handed
 * this app's own title bar layout and view ids, or the local handwriting activity. Both deliver
 * their outcome to the calling activity's onActivityResult under the supplied request code.
 */
package com.zalmevel.platform.delegate.ebook;

import android.app.Activity;
import android.content.Intent;

import com.ebook.ui.TitleBarResSettings;
import com.welreria.tongxing.sign.wrapper.ebook.TongXingSignWrapper;

import weaver.fw.com.weaverlibrary.R;

public class LibEbookSignDelegate {
    /**
     * 跳转电子印章
     */
    public static void jumpToEBookSDKPage(Activity activity, boolean isFromFaceAuth, int requestCode) {
        // The anonymous settings object tells the SDK which layout to use as its title bar and
        // where its back button, title text and right-hand button are, so all three ids must exist
        // inside R.layout.activity_header.
        TongXingSignWrapper.jumpToEBookSDKPage(activity, isFromFaceAuth, new TitleBarResSettings() {
            @Override
            public int titleBarLayoutId() {
                return R.layout.activity_header;
            }

            @Override
            public int backBtnId() {
                return R.id.iv_back;
            }

            @Override
            public int textTitleId() {
                return R.id.tv_title;
            }

            @Override
            public int moreBtnId() {
                return R.id.iv_right;
            }
        }, requestCode);

    }

    /**
     * 跳转本地手写签名页面
     */
    public static void jumpToEBookLocalCustomPage(Activity activity, boolean isFromFaceAuth, boolean inherit, int requestCode) {
        Intent intent = new Intent(activity, HandWritingActivity.class);
        // The face-auth flag is sent under the key "isFromFlow", so the receiving activity sees it
        // by that name.
        intent.putExtra("isFromFlow", isFromFaceAuth);
        intent.putExtra("inherit", inherit);
        activity.startActivityForResult(intent, requestCode);
    }
}
