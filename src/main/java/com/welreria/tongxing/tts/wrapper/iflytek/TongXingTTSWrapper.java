/*
 * Starts the iFlytek speech SDK at most once per process behind a static flag, registering the app
 * id and turning SDK logging on; isInited reports whether that has happened.
 */
package com.welreria.tongxing.tts.wrapper.iflytek;

import android.content.Context;

import com.iflytek.cloud.Setting;
import com.iflytek.cloud.SpeechUtility;

/**
 * MSC公共参数设置器。
 */
public class TongXingTTSWrapper {
    private static boolean mscInitialize = false;

    /**
     * 检测msc是否初始化。
     *
     * @return msc是否已经初始化。
     */
    public static boolean isInited() {
        return mscInitialize;
    }

    /**
     * 初始化语音云SDK，只执行一次。
     */
    public static void initializeMsc(Context context) {
        if (mscInitialize) {
            return;
        }

        SpeechUtility.createUtility(context, "appid"
                + "=YOUR_IFLYTEK_APPID");
        // 设置日志开关，设置成false时关闭语音云SDK日志打印
        Setting.setShowLog(true);

        mscInitialize = true;
    }
}
