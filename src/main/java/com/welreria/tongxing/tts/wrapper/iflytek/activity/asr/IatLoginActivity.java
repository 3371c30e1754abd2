package com.welreria.tongxing.tts.wrapper.iflytek.activity.asr;

import android.os.Bundle;

import com.welreria.tongxing.tts.wrapper.iflytek.TongXingTTSWrapper;

/**
 * The speech-recognition entry of the My page: starts the speech SDK (once per process) and runs
 * the dictation screen of IatDemoActivity.
 */
public class IatLoginActivity extends IatDemoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TongXingTTSWrapper.initializeMsc(this);
        super.onCreate(savedInstanceState);
    }
}
