/* Stand-in for the Baidu face liveness SDK (com.baidu.idl.face.platform.ui): the SDK's start-up, which checks the
 * SDK licence with Baidu's licence service. No licence is issued for this build, so the start-up always fails and
 * the face check is refused. */
package com.baidu.idl.face.platform.ui;

import android.app.Activity;

public class BaiduFaceDelegate {
    /** the error the licence check reports */
    public static final int ERROR_LICENSE = -1;

    public static boolean isBaiduInitSuccess = false;

    public static void initBaiduFace(boolean randomActions, Activity activity, BaiduFaceDelegateCallback callback) {
        isBaiduInitSuccess = false;
        if (callback != null) {
            callback.initFailure(ERROR_LICENSE, "人脸识别SDK授权被拒绝");
        }
    }

    public static class BaiduFaceDelegateCallback {
        public void initSuccess() {
            isBaiduInitSuccess = true;
        }

        public void initFailure(int errCode, String errMsg) {
            isBaiduInitSuccess = false;
        }
    }
}
