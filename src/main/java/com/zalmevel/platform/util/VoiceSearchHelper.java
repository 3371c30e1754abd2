/*
 * Runs speech dictation with the iFlytek SDK for a search box. showIatInvisble configures a
 * recognizer and starts a session, and the listener below handles its events. During a session the
 * listener collects partial results keyed by their sn field and switches a volume image. On the
 * last result it appends the joined text to the EditText, reruns the search in
 * MessageSearchActivity, hides the voice panel and calls the finish listener. The recognizer is
 * created once per helper and reused for later sessions.
 */
package com.zalmevel.platform.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.zalmevel.platform.Interface.SpeechFinishListener;
import com.talrilia.imkit.activity.MessageSearchActivity;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.util.XunfeiParser;
import weaver.fw.com.weaverlibrary.R;

public class VoiceSearchHelper {

    private Activity activity;
    /**
     * The voice panel, hidden when speech ends and again after the final result is applied.
     */
    private View parentlayout;
    private EditText textView;
    private ImageView showimage;

    public VoiceSearchHelper(Activity activity, View parentlayout, EditText textView, ImageView showimage, SpeechFinishListener speechFinishListener1) {
        this.activity = activity;
        this.parentlayout = parentlayout;
        this.textView = textView;
        this.showimage = showimage;
        speechFinishListener = speechFinishListener1;
    }

    /**
     * Created on the first showIatInvisble call and reused for later sessions.
     */
    private SpeechRecognizer iatRecognizer; // 语音识别对象
    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();


    private SpeechFinishListener speechFinishListener;

    // 设置识别参数并开始语音识别，结果通过 recognizerListener 回调
    public void showIatInvisble() {

        // 设置语音识别的参数
        if (iatRecognizer == null) {
            // The null argument means no initialization callback is registered.
            iatRecognizer = SpeechRecognizer.createRecognizer(activity, null);

        }

        // Parameters are reapplied on every call, so any changes made elsewhere to this recognizer
        // are overwritten before each session.
        iatRecognizer.setParameter("cloud_grammar", null);
        iatRecognizer.setParameter("domain", "iat");
        iatRecognizer.setParameter("sample_rate", "16000");
        iatRecognizer.setParameter("vad_eos", "1000");
        iatRecognizer.setParameter("dwa", "");
        // A session still in progress is stopped before the new one starts, so a second trigger
        // restarts listening instead of overlapping.
        if (iatRecognizer != null && iatRecognizer.isListening()) {
            iatRecognizer.stopListening();

        }

        iatRecognizer.startListening(recognizerListener);


    }

    private RecognizerListener recognizerListener = new RecognizerListener() {
        // 开始录音，说话
        public void onBeginOfSpeech() {

            if (mIatResults == null) {
                mIatResults = new LinkedHashMap<String, String>();
            }
            // Each new utterance starts from an empty segment map and an empty text box, so
            // results from an earlier session are not joined in.
            mIatResults.clear();

            if (textView != null) {
                textView.setText("");
            }
        }

        public void onError(SpeechError error) {
            // Only these two error codes show a toast. Any other error is ignored, and the panel
            // stays as it is.
            if (error.getErrorCode() == 10118) {//没录到语音
                Toast.makeText(activity, activity.getString(R.string.you_do_not_seem_to_have_a_talk), Toast.LENGTH_LONG).show();

                if (iatRecognizer != null && iatRecognizer.isListening()) {
                    iatRecognizer.stopListening();
                }
            } else if (error.getErrorCode() == 10114) {//Socket连接超时
                Toast.makeText(activity, activity.getString(R.string.rc_network_exception), Toast.LENGTH_LONG).show();
            }

        }

        ;

        // 听写结束，隐藏语音界面
        public void onEndOfSpeech() {

            // Stops the session if it is still listening. Hiding the panel is wrapped in its own
            // try because parentlayout may be null.
            if (iatRecognizer != null && iatRecognizer.isListening()) {
                iatRecognizer.stopListening();
            }

            try {
                parentlayout.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // 可以采用返回参数isLast判断最后一次结果，当为true时结束录音。
        public void onResult(RecognizerResult result, boolean isLast) {
            // Two things are read from the raw result string: the parser extracts the text, and a
            // separate JSON read takes the sn. If the JSON is malformed, sn stays null and the
            // text is stored under a null key.
            String text = XunfeiParser.parseRecognizerResult(result.getResultString());

            String sn = null;
            try {
                JSONObject resultJson = new JSONObject(result.getResultString());
                sn = resultJson.optString("sn");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (!isLast) {
                mIatResults.put(sn, text);
            }

            // Joins every stored segment in insertion order. For example, segments "ni" and "hao"
            // give "nihao".
            StringBuffer resultBuffer = new StringBuffer();
            for (String key : mIatResults.keySet()) {
                resultBuffer.append(mIatResults.get(key));
            }
            if (isLast) {

                try {
                    // Appends to whatever the box already holds rather than replacing it, and puts
                    // the cursor at the end. For example, box "ab" plus joined "cd" gives "abcd"
                    // with the cursor at 4.
                    String result1 = textView.getText() + resultBuffer.toString();
                    textView.setText(result1);
                    textView.setSelection(result1.length());
                    // The search is rerun only when the host is MessageSearchActivity; other hosts
                    // rely on the finish listener.
                    if (activity instanceof MessageSearchActivity) {
                        ((MessageSearchActivity) activity).runningSearchMethod(false);
                    }

                    parentlayout.setVisibility(View.GONE);

                    if (speechFinishListener != null) {
                        speechFinishListener.speechFinish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            try {

                // Maps the volume level to one of five images: 0–6, 7–12, 13–18, 19–24 and 25–50.
                // For example, 15 shows voice_volume2. Values above 50 leave the current image
                // unchanged.
                if (volume <= 6) {
                    showimage.setImageResource(R.drawable.voice_volume0);
                } else if (volume <= 12) {
                    showimage.setImageResource(R.drawable.voice_volume1);
                } else if (volume <= 18) {
                    showimage.setImageResource(R.drawable.voice_volume2);
                } else if (volume <= 24) {
                    showimage.setImageResource(R.drawable.voice_volume3);
                } else if (volume <= 50) {
                    showimage.setImageResource(R.drawable.voice_volume4);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {
            ;
        }
    };

}
