/* Stand-in for the iFlytek speech SDK (MSC / speech service): the members the app calls. Synthesis
 * hands on to the platform TextToSpeech; no recognition service exists here, so recognition reports
 * an error to its listener. */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Map;

/** Speaks text through the platform TextToSpeech; "speed", "pitch" and "volume" run 0-100 (50 normal). */
public class SpeechSynthesizer {
    private final Map<String, String> params = new HashMap<String, String>();
    private final TextToSpeech tts;
    private volatile boolean ready;
    private volatile boolean initDone;
    private volatile boolean speaking;
    private SynthesizerListener current;
    /** Text asked for before the engine was ready; spoken once it is. */
    private String pendingText;
    private SynthesizerListener pendingListener;

    private SpeechSynthesizer(Context context, final InitListener listener) {
        tts = new TextToSpeech(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        ready = status == TextToSpeech.SUCCESS;
                        initDone = true;
                        if (listener != null) {
                            listener.onInit(ready ? ErrorCode.SUCCESS : ErrorCode.ERROR_ENGINE_INIT_FAIL);
                        }
                        String text = pendingText;
                        SynthesizerListener l = pendingListener;
                        pendingText = null;
                        pendingListener = null;
                        if (text != null) {
                            startSpeaking(text, l);
                        }
                    }
                });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                SynthesizerListener l = current;
                if (l != null) {
                    l.onSpeakBegin();
                }
            }

            @Override
            public void onDone(String utteranceId) {
                finish(null);
            }

            @Override
            public void onError(String utteranceId) {
                finish(new SpeechError(ErrorCode.ERROR_ENGINE_BUSY));
            }
        });
    }

    private void finish(SpeechError error) {
        speaking = false;
        SynthesizerListener l = current;
        current = null;
        if (l != null) {
            l.onCompleted(error);
        }
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        return new SpeechSynthesizer(context, listener);
    }

    /** "params" with null clears every parameter. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return params.get(key);
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        if (!initDone) {
            pendingText = text;
            pendingListener = listener;
            return ErrorCode.SUCCESS;
        }
        if (!ready) {
            if (listener != null) {
                listener.onCompleted(new SpeechError(ErrorCode.ERROR_ENGINE_INIT_FAIL));
            }
            return ErrorCode.ERROR_ENGINE_INIT_FAIL;
        }
        current = listener;
        tts.setSpeechRate(scale("speed"));
        tts.setPitch(scale("pitch"));
        Bundle bundle = new Bundle();
        bundle.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, level("volume"));
        speaking = true;
        int ret = tts.speak(text, TextToSpeech.QUEUE_FLUSH, bundle, "iflytek-" + System.nanoTime());
        if (ret != TextToSpeech.SUCCESS) {
            finish(new SpeechError(ErrorCode.ERROR_ENGINE_BUSY));
            return ErrorCode.ERROR_ENGINE_BUSY;
        }
        return ErrorCode.SUCCESS;
    }

    private float level(String key) {
        try {
            return Math.max(0, Math.min(100, Integer.parseInt(params.get(key)))) / 100f;
        } catch (RuntimeException e) {
            return 0.5f;
        }
    }

    /** 50 is normal speed/pitch (1.0); 0 halves it, 100 doubles it. */
    private float scale(String key) {
        return (float) Math.pow(2, (level(key) - 0.5f) * 2);
    }

    public boolean isSpeaking() {
        return speaking || pendingText != null;
    }

    public void stopSpeaking() {
        pendingText = null;
        pendingListener = null;
        tts.stop();
        speaking = false;
    }

    public boolean destroy() {
        tts.shutdown();
        return true;
    }
}
