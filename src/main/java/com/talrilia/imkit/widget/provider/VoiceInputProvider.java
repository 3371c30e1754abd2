package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.widget.InputView;
import com.talrilia.message.VoiceMessage;

import java.io.File;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * The voice input: hold the button to record (AMR, at most the maximum duration), release to send the recording
 * as a voice message, slide off the button to cancel.
 */
public class VoiceInputProvider extends InputProvider.MainInputProvider {
    private int maxDuration = 60;
    private MediaRecorder recorder;
    private File file;
    private long startTime;

    public VoiceInputProvider(RongContext context) {
        super(context);
    }

    /** in seconds */
    public void setMaxVoiceDuration(int seconds) {
        this.maxDuration = seconds;
    }

    @Override
    public Drawable obtainSwitchDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.new_input_voice);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, InputView inputView) {
        final TextView button = new TextView(parent.getContext());
        button.setGravity(Gravity.CENTER);
        button.setText(LanguageUtil.getText(parent.getContext(), "rc_audio_input"));
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        start(v.getContext());
                        return true;
                    case MotionEvent.ACTION_UP:
                        boolean inside = event.getX() >= 0 && event.getY() >= 0 && event.getX() <= v.getWidth() && event.getY() <= v.getHeight();
                        stop(inside);
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        stop(false);
                        return true;
                    default:
                        return false;
                }
            }
        });
        return button;
    }

    /** starts recording to the cache; false when the recorder can't start */
    public boolean start(Context context) {
        try {
            file = new File(context.getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr");
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setMaxDuration(maxDuration * 1000);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            startTime = SystemClock.elapsedRealtime();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            release();
            return false;
        }
    }

    /** stops recording; send: send it (recordings under one second are dropped) */
    public void stop(boolean send) {
        if (recorder == null) return;
        int seconds = (int) Math.min(maxDuration, (SystemClock.elapsedRealtime() - startTime) / 1000);
        try {
            recorder.stop();
        } catch (Exception e) {
            send = false;
        }
        release();
        Conversation c = getCurrentConversation();
        if (send && seconds >= 1 && c != null && file != null && file.exists()) {
            VoiceMessage voice = VoiceMessage.obtain(Uri.fromFile(file), seconds);
            RongIM.getInstance().sendVoiceMessage(c.getConversationType(), c.getTargetId(), voice, new RongIMClient.SendImageMessageCallback() {
                @Override public void onAttached(Message message) {}
                @Override public void onError(Message message, RongIMClient.ErrorCode code) {}
                @Override public void onSuccess(Message message) {}
            });
        } else if (file != null) {
            file.delete();
        }
    }

    private void release() {
        if (recorder != null) recorder.release();
        recorder = null;
    }

    @Override
    public void onActive(Context context) {
    }

    @Override
    public void onInactive(Context context) {
        stop(false);
    }

    @Override
    public void onInputResume(InputView inputView, Conversation conversation) {
        setCurrentConversation(conversation);
    }

    @Override
    public void onInputPause() {
        stop(false);
    }
}
