package com.welreria.tongxing.tts.wrapper.iflytek.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welreria.tongxing.tts.wrapper.iflytek.R;
import com.welreria.tongxing.tts.wrapper.iflytek.TongXingTTSWrapper;
import com.welreria.tongxing.tts.wrapper.iflytek.activity.asr.IatAudioDemoActivity;
import com.welreria.tongxing.tts.wrapper.iflytek.activity.asr.IatDemoActivity;

/** Entry of the speech demos: dictation from the microphone, or from a PCM file. */
public class IflyDemoActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iflytek_activity_demo);
        TongXingTTSWrapper.initializeMsc(this);
        findViewById(R.id.iflytek_demo_iat).setOnClickListener(this);
        findViewById(R.id.iflytek_demo_iat_audio).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iflytek_demo_iat) {
            startActivity(new Intent(this, IatDemoActivity.class));
        } else if (v.getId() == R.id.iflytek_demo_iat_audio) {
            startActivity(new Intent(this, IatAudioDemoActivity.class));
        }
    }
}
