/* Stand-in for the iFlytek speech SDK (MSC): speech recognition, used by the chat's voice-to-text. No recognition
 * service exists here: a session takes the audio and ends with an error to its listener. */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private final Map<String, String> params = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ByteArrayOutputStream audio = new ByteArrayOutputStream();
    private RecognizerListener listener;
    private boolean listening;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
        SpeechRecognizer r = new SpeechRecognizer();
        if (initListener != null) {
            r.main.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return r;
    }

    public boolean setParameter(String key, String value) {
        if (value == null) params.remove(key);
        else params.put(key, value);
        return true;
    }

    public String getParameter(String key) {
        return params.get(key);
    }

    /** starts a session; 0 when started */
    public int startListening(RecognizerListener listener) {
        if (listener == null) return ErrorCode.ERROR_INVALID_PARAM;
        this.listener = listener;
        listening = true;
        audio.reset();
        listener.onBeginOfSpeech();
        return ErrorCode.SUCCESS;
    }

    public int writeAudio(byte[] buffer, int offset, int length) {
        if (!listening) return ErrorCode.ERROR_ENGINE_BUSY;
        audio.write(buffer, offset, length);
        if (listener != null) listener.onVolumeChanged(length == 0 ? 0 : Math.min(30, length / 1024), buffer);
        return ErrorCode.SUCCESS;
    }

    public boolean isListening() {
        return listening;
    }

    /** ends the audio; with no recognition service the session ends with an error */
    public void stopListening() {
        if (!listening) return;
        listening = false;
        final RecognizerListener l = listener;
        if (l == null) return;
        l.onEndOfSpeech();
        main.post(new Runnable() {
            @Override
            public void run() {
                l.onError(new SpeechError(ErrorCode.ERROR_COMPONENT_NOT_INSTALLED));
            }
        });
    }

    public void cancel() {
        listening = false;
        audio.reset();
    }

    public boolean destroy() {
        cancel();
        listener = null;
        return true;
    }
}
