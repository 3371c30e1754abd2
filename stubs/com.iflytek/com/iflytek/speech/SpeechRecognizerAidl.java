/* Stand-in for the iFlytek speech SDK (MSC / speech service): the members the app calls. Synthesis
 * hands on to the platform TextToSpeech; no recognition service exists here, so recognition reports
 * an error to its listener. */
package com.iflytek.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The recognizer of the iFlytek speech service app. That service isn't installed here: init
 * reports ERROR_COMPONENT_NOT_INSTALLED and startListening returns it and passes it to onError.
 */
public class SpeechRecognizerAidl {
    private final Map<String, String> params = new HashMap<String, String>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SpeechRecognizerAidl(Context context, final InitListener listener) {
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.ERROR_COMPONENT_NOT_INSTALLED);
                }
            });
        }
    }

    public int setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return ErrorCode.SUCCESS;
    }

    public String getParameter(String key) {
        return params.get(key);
    }

    public int startListening(final RecognizerListener listener) {
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        listener.onError(ErrorCode.ERROR_COMPONENT_NOT_INSTALLED);
                    } catch (RemoteException e) {
                        Log.e("SpeechRecognizerAidl", "onError", e);
                    }
                }
            });
        }
        return ErrorCode.ERROR_COMPONENT_NOT_INSTALLED;
    }

    public int stopListening(RecognizerListener listener) {
        return ErrorCode.SUCCESS;
    }

    /** No recognition session is running, so the audio isn't taken. */
    public int writeAudio(byte[] buffer, int offset, int length) {
        return ErrorCode.ERROR_COMPONENT_NOT_INSTALLED;
    }

    public void destory() {
        mainHandler.removeCallbacksAndMessages(null);
        params.clear();
    }
}
