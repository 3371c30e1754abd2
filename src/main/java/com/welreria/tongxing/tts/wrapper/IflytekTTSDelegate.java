/*
 * Speaks text through an iFlytek SpeechSynthesizer owned by a lazily created singleton. The
 * synthesizer is created and configured on the first trySpeakText call with a non-null context and
 * reused after that, and stopSpeak acts only when one exists and is currently speaking. Both
 * listeners have empty bodies, so progress, completion and init results are not observed.
 */
package com.welreria.tongxing.tts.wrapper;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

public class IflytekTTSDelegate {
    // 语音合成对象
    private SpeechSynthesizer mTts;
    // 引擎类型
    private String mEngineType = "cloud";
    /**
     * Used only in the cloud branch of setParam.
     */
    private String voicer = "xiaoyan";

    /**
     * volatile lets another thread see a fully constructed instance once the double-checked lock
     * below publishes it.
     */
    private volatile static IflytekTTSDelegate singleton = null;

    private IflytekTTSDelegate() {
    }

    public static IflytekTTSDelegate getSingleton() {
        // The outer check avoids locking once the instance exists; the inner check stops two
        // threads that both passed the outer one from each creating an instance.
        if (singleton == null) {
            synchronized (IflytekTTSDelegate.class) {
                if (singleton == null) {
                    singleton = new IflytekTTSDelegate();
                }
            }
        }
        return singleton;
    }

    /**
     * 合成回调监听。
     */
    private SynthesizerListener mTtsListener = new SynthesizerListener() {

        @Override
        public void onSpeakBegin() {
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
        }

        @Override
        public void onSpeakPaused() {
        }

        @Override
        public void onSpeakResumed() {
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
        }

        @Override
        public void onCompleted(SpeechError error) {
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * 初始化语音合成监听。
     */
    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
        }
    };

    public void trySpeakText(Context context, String text) {
        if (context == null) {
            return;
        }

        // 初始化合成对象
        if (mTts == null) {
            // Created only once, so the context of the first successful call is the one given to
            // the SDK and to setParam; later contexts are only checked for null.
            mTts = SpeechSynthesizer.createSynthesizer(context, mTtsInitListener);
            // setParam writes to mTts, so it has to run after the synthesizer is created.
            setParam(context);
        }

        // 合成文本，朗读
        mTts.startSpeaking(text, mTtsListener);
    }

    /**
     * 参数设置
     */
    private void setParam(Context context) {
        // 清空参数
        mTts.setParameter("params", null);
        // 根据合成引擎设置相应参数
        if (mEngineType.equals("cloud")) {
            mTts.setParameter("engine_type", "cloud");
            mTts.setParameter("tts_data_notify", "1");
            // 设置在线合成发音人
            mTts.setParameter("voice_name", voicer);
            //设置合成语速
            mTts.setParameter("speed", "50");
            //设置合成音调
            mTts.setParameter("pitch", "50");
            //设置合成音量
            mTts.setParameter("volume", "50");
        } else {
            mTts.setParameter("engine_type", "local");
            // 设置本地合成发音人
            mTts.setParameter("voice_name", "");
        }

        // 设置播放器音频流类型
        mTts.setParameter("stream_type", "3");
        mTts.setParameter("request_audio_focus", "false");
        // 设置音频保存路径，保存音频格式支持pcm、wav
        mTts.setParameter("audio_format", "pcm");
        // Synthesized audio goes to tts.pcm in the app-specific external "msc" directory, the same
        // path on every call.
        mTts.setParameter("tts_audio_path",
                context.getExternalFilesDir("msc").getAbsolutePath() + "/tts.pcm");
    }

    public void stopSpeak() {
        // The null check covers stopSpeak being called before anything was ever spoken.
        if (mTts != null && mTts.isSpeaking()) {
            mTts.stopSpeaking();
        }
    }
}
