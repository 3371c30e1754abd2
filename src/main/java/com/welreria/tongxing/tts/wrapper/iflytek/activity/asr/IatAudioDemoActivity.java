/*
 * Runs speech recognition on a PCM audio file instead of the microphone, writing the file to a
 * recognizer in timed chunks and showing results as they arrive. A click on the file button checks
 * SDK initialization, builds the recognizer params from the editable text field and an optional
 * VAD path, checks the file, starts listening and hands off to a background thread that feeds the
 * audio. The recognizer reports back through a listener whose callbacks post toasts and text
 * updates to the UI thread. The isStop flag, set by the cancel button or onDestroy, is shared with
 * the reader thread and ends the feed, after which listening is stopped on the UI thread. The
 * remaining lifecycle overrides wrap their superclass calls in tracing calls.
 */
package com.welreria.tongxing.tts.wrapper.iflytek.activity.asr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.msc.util.log.DebugLog;
import com.iflytek.speech.RecognizerListener;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechRecognizerAidl;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.welreria.tongxing.tts.wrapper.iflytek.R;
import com.welreria.tongxing.tts.wrapper.iflytek.TongXingTTSWrapper;
import com.welreria.tongxing.tts.wrapper.iflytek.util.PermissionsUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * Acts as its own click listener for the file and cancel buttons and as the callback for the
 * permission request made in onCreate.
 */
public class IatAudioDemoActivity extends Activity implements View.OnClickListener, PermissionsUtil.IPermissionsCallback {
    private static final String TAG = "IatAudioDemoActivity";
    /**
     * Recognizer client created in onCreate with mInitListener; every setParameter,
     * startListening, writeAudio and stopListening call goes through it, and onDestroy releases
     * it.
     */
    private SpeechRecognizerAidl mIat;
    private Toast mToast;
    private EditText mEtUrl;
    private EditText mEtResult;
    private EditText mEtVad;
    private EditText mEtPcm;
    private CheckBox mCbVad;
    private RadioGroup mRadioGroup;
    /**
     * Last non-empty result shown, kept so the next result can be shown above it; it starts empty,
     * so the first result is followed by a blank line.
     */
    private String previousResult = "";
    /**
     * Despite its name, holds the volume from the previous onVolumeChanged call and is overwritten
     * on each callback.
     */
    private int max_vol = 0;
    private String iat = "10";
    /**
     * Stop signal shared by the UI thread, which sets it on cancel or destroy and clears it before
     * each start, and the reader thread, which polls it between chunks.
     */
    private boolean isStop = false;
    private final String rcg_params = "extend_params={\"\\\"params\\\"\":\"\\\"eos=30000,bos=30000\\\"\"},appid=YOUR_APPID,url=10.127.136.183:8084,time_out=3,svc=iat,auf=audio/L16;rate=16000,aue=raw,type=1,uid=660Y5r,mi=80";
    private final String trans_params = "extend_params={\"\\\"params\\\"\":\"\\\"eos=30000,bos=30000\\\"\"},appid=YOUR_TRANS_APPID,url=172.31.3.127:1028,svc=src,scenes=iat;itr,scenes_params={\"\\\"iat\\\"\":\"\\\"svc=iat,auf=audio/L16;rate=16000,aue=raw,type=1,uid=660Y5r\"\\\"|\\\"\"itr\\\"\":\"\\\"type=cnug\\\"\"}";
    private final String nlp_params = "extend_params={\"\\\"params\\\"\":\"\\\"eos=30000,bos=30000\\\"\"},appid=YOUR_APPID,url=172.31.3.127:1028,time_out=3,svc=iatnlp,auf=audio/L16;rate=16000,aue=raw,type=1,uid=660Y5r";

    int readLen = 0;
    /**
     * Stream over the PCM file, opened and closed by the reader thread in readFile.
     */
    BufferedInputStream in = null;

    /**
     * Reports the result of creating the recognizer; any nonzero code is shown as a tip, while
     * zero only logs.
     */
    private InitListener mInitListener = new InitListener() {
        public void onInit(int code) {
            DebugLog.LogE("AIPSDKDemo", "[" + Thread.currentThread().getName() + "][" + "IatAudioDemoActivity" + "][" + "InitListener" + "]" + " SpeechRecognizer init() code = " + code);
            if (code != 0) {
                IatAudioDemoActivity.this.showTip("初始化失败,错误码：" + code);
            }

        }
    };
    private RecognizerListener recognizerListener = new RecognizerListener() {
        public IBinder asBinder() {
            return null;
        }

        public void onVolumeChanged(int volume, byte[] data) {
            // Each call shows the reported volume as a tip, comparing it against a band of five
            // either side of the stored previous volume, and then stores it for the next call.
            if (volume > IatAudioDemoActivity.this.max_vol + 5) {
                IatAudioDemoActivity.this.showTip("当前正在说话，音量大小：" + volume);
            } else if (volume < IatAudioDemoActivity.this.max_vol - 5) {
                IatAudioDemoActivity.this.showTip("当前正在说话，音量大小：" + volume);
            } else {
                IatAudioDemoActivity.this.showTip("当前正在说话，音量大小：" + volume);
            }

            IatAudioDemoActivity.this.max_vol = volume;
        }

        public void onBeginOfSpeech() {
            DebugLog.LogE("AIPSDKDemo", "[" + Thread.currentThread().getName() + "][" + "IatAudioDemoActivity" + "][" + "onBeginOfSpeech" + "]" + " ");
            IatAudioDemoActivity.this.showTip("开始说话");
        }

        public void onEndOfSpeech() {
            DebugLog.LogE("AIPSDKDemo", "[" + Thread.currentThread().getName() + "][" + "IatAudioDemoActivity" + "][" + "onEndOfSpeech" + "]" + " ");
            IatAudioDemoActivity.this.showTip("结束说话");
        }

        public void onResult(RecognizerResult result, boolean isLast) {
            DebugLog.LogE("AIPSDKDemo", "[" + Thread.currentThread().getName() + "][" + "IatAudioDemoActivity" + "][" + "onResult" + "]" + "  results:" + result.getResultString() + ";isLast:" + isLast);
            if (!TextUtils.isEmpty(result.getResultString())) {
                // The field is rewritten each time to show the newest result above the one before
                // it. It never holds more than two results. Empty results are skipped and leave
                // previousResult unchanged.
                final String text = result.getResultString();
                // Posted to the UI thread because the callback may arrive on another thread; text
                // is captured first so the runnable uses this result. For example, results "a"
                // then "b" leave the field reading "b", a newline, then "a", and previousResult
                // holding "b".
                IatAudioDemoActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        IatAudioDemoActivity.this.mEtResult.setText((CharSequence)null);
                        IatAudioDemoActivity.this.mEtResult.append(text + "\n" + IatAudioDemoActivity.this.previousResult);
                        IatAudioDemoActivity.this.mEtResult.setSelection(IatAudioDemoActivity.this.mEtResult.length());
                        IatAudioDemoActivity.this.previousResult = text;
                    }
                });
            }

        }

        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }

        // Wraps the raw code in SpeechError to get a readable description; only codes above zero
        // with a non-empty description are shown as a tip and written to authorEt, with the text
        // update posted to the UI thread.
        public void onError(int errorCode) throws RemoteException {
            SpeechError e = new SpeechError(errorCode);
            DebugLog.LogE("AIPSDKDemo", "[" + Thread.currentThread().getName() + "][" + "IatAudioDemoActivity" + "][" + "onError" + "]" + " ");
            if (!TextUtils.isEmpty(e.getPlainDescription(true)) && e.getErrorCode() > 0) {
                IatAudioDemoActivity.this.showTip(e.getPlainDescription(true));
                DebugLog.LogE("AIPSDKDemo", "[" + Thread.currentThread().getName() + "][" + "IatAudioDemoActivity" + "][" + "onError" + "]" + "  error:" + e);
                final int code = e.getErrorCode();
                IatAudioDemoActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        IatAudioDemoActivity.this.authorEt.setText("" + code);
                    }
                });
            }

        }
    };
    /**
     * Shows the last error code from onError; it is looked up in onCreate rather than in
     * initLayout.
     */
    private EditText authorEt;

    protected void onCreate(Bundle savedInstanceState) {
// Tracing starts before super.onCreate and is closed by the end call at the bottom of this method.
NBSTraceEngine.startTracing(this.getClass().getName());        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView, which is why this call comes
        // first.
        this.requestWindowFeature(1);
        this.setContentView(R.layout.iflytek_activity_iat_audio_demo);
        // initLayout must run after setContentView so its findViewById calls find the views of
        // this layout.
        initLayout();
        this.mIat = new SpeechRecognizerAidl(this, this.mInitListener);
        this.mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        Intent intent = this.getIntent();
        // Replaces the default in iat with the launching intent's extra, which is null when the
        // extra is absent.
        this.iat = intent.getStringExtra("iat");
        authorEt = (EditText) findViewById(R.id.authorEt);
        // Asks for storage read access for the PCM and VAD files and for audio recording; the
        // grant and denial callbacks below only log.
        PermissionsUtil.with(this)
                .requestCode(1)
                .isDebug(false)
                .permissions("android.permission.READ_EXTERNAL_STORAGE"
                        , "android.permission.READ_EXTERNAL_STORAGE"
                        , "android.permission.RECORD_AUDIO")
                .request();
NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initLayout() {
        this.findViewById(R.id.iat_cancel).setOnClickListener(this);
        this.findViewById(R.id.iat_file).setOnClickListener(this);
        this.mRadioGroup = (RadioGroup) this.findViewById(R.id.rediogroup);
        this.mEtUrl = (EditText) this.findViewById(R.id.iat_url);
        this.mEtResult = (EditText) this.findViewById(R.id.iat_text);
        this.mEtVad = (EditText) this.findViewById(R.id.iat_vadpath);
        this.mEtPcm = (EditText) this.findViewById(R.id.iat_pcm);
        this.mCbVad = (CheckBox) this.findViewById(R.id.cb_vad);
        // The recognize params are loaded up front so the field is filled before any choice;
        // switching mode below replaces the text with that mode's string resource, discarding any
        // edits.
        this.mEtUrl.setText(this.getResources().getString(R.string.iflytek_rcg_params));
        this.mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.rb_recognize) {
                    IatAudioDemoActivity.this.mEtUrl.setText(IatAudioDemoActivity.this.getResources().getString(R.string.iflytek_rcg_params));
                } else if (i == R.id.rb_translate) {
                    IatAudioDemoActivity.this.mEtUrl.setText(IatAudioDemoActivity.this.getResources().getString(R.string.iflytek_trans_params));
                } else if (i == R.id.rb_nlp) {
                    IatAudioDemoActivity.this.mEtUrl.setText(IatAudioDemoActivity.this.getResources().getString(R.string.iflytek_nlp_params));
                }

            }
        });
    }

    /**
     * Starting recognition follows a fixed order: SDK init check, setParams, file existence, then
     * audio source, isStop reset, startListening and readFile. Each early return calls the click
     * exit hook first so enter and exit stay paired.
     */
    public void onClick(View view) {
NBSActionInstrumentation.onClickEventEnter(view,this);
        if (view.getId() == R.id.iat_file) {
            if (!TongXingTTSWrapper.isInited()) {
                Toast.makeText(this, "程序初始化授权失败", Toast.LENGTH_SHORT).show();
NBSActionInstrumentation.onClickEventExit();
                return;
            }

            if (!this.setParams()) {
NBSActionInstrumentation.onClickEventExit();
                return;
            }

            if (view.getId() == R.id.iat_file) {
                String path = this.mEtPcm.getText().toString();
                File file = new File(path);
                Boolean isDir = Boolean.valueOf(false);
                if (!file.exists()) {
                    this.showTip("PCM文件" + path + "不存在");
NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                isDir = Boolean.valueOf(file.isDirectory());
                if (isDir.booleanValue()) {
                    this.showTip("这是个文件夹路径，请输入用于识别的音频文件！");
                }

                // audio is fed by writeAudio() instead of the microphone
                this.mIat.setParameter("audio_source", "-2");
                // Cleared before starting so a cancel from an earlier run does not end this feed
                // at once.
                this.isStop = false;
                int code = this.mIat.startListening(this.recognizerListener);
                if (code != 0) {
                    this.showTip("开始错误！");
                } else {
                    // The file is fed only when startListening returned 0, so writeAudio is never
                    // called on a session that failed to start.
                    readFile();
                }
            }
        } else if (view.getId() == R.id.iat_cancel) {
            // Cancel only raises the flag; the reader thread notices it between chunks and then
            // calls stopListening itself.
            this.isStop = true;
            this.showTip("取消听写");
        }
NBSActionInstrumentation.onClickEventExit();
    }

    private void readFile() {
        (new Thread(new Runnable() {
            public void run() {
                try {
                    IatAudioDemoActivity.this.in = new BufferedInputStream(new FileInputStream(IatAudioDemoActivity.this.mEtPcm.getText().toString().trim()));
                    // If the file is 16-bit mono PCM at 16 kHz, as the params strings in this
                    // class describe, 1280 bytes is 640 samples or 40 ms of audio, so the 40 ms
                    // sleep below paces the feed at about real time.
                    byte[] buffer = new byte[1280];

                    int len;
                    // Condition order matters: a chunk is read first, then the loop ends on end of
                    // file, on isStop, or when writeAudio returns nonzero, so a chunk read just as
                    // cancel is set is not written. The last read may be shorter than 1280 bytes,
                    // and len passes only the bytes actually read.
                    while((len = IatAudioDemoActivity.this.in.read(buffer)) != -1 && !IatAudioDemoActivity.this.isStop && IatAudioDemoActivity.this.mIat.writeAudio(buffer, 0, len) == 0) {
                        Thread.sleep(40L);
                        // Checked again after the sleep so a cancel during the wait stops before
                        // another read.
                        if (IatAudioDemoActivity.this.isStop) {
                            break;
                        }
                    }

                    IatAudioDemoActivity.this.in.close();
                    // stopListening is posted to the UI thread here and in the catch block, so the
                    // session is closed on a normal end and on any exception, including failure to
                    // open the file.
                    IatAudioDemoActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            IatAudioDemoActivity.this.mIat.stopListening(IatAudioDemoActivity.this.recognizerListener);
                        }
                    });
                    // Can be called from this thread because showTip posts its work to the UI
                    // thread.
                    IatAudioDemoActivity.this.showTip("结束说话");
                } catch (Exception e) {
                    DebugLog.LogE("AIPSDKDemo", "[" + Thread.currentThread().getName() + "][" + "IatAudioDemoActivity" + "][" + "readFile" + "]" + " e=" + e);
                    IatAudioDemoActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            IatAudioDemoActivity.this.mIat.stopListening(IatAudioDemoActivity.this.recognizerListener);
                        }
                    });
                }

            }
        })).start();
    }

    /**
     * One shared Toast is reused with its text replaced, so quick successive tips update a single
     * toast instead of queueing many; the work is posted to the UI thread so listener callbacks
     * and the reader thread can call it.
     */
    private void showTip(final String message) {
        this.runOnUiThread(new Runnable() {
            public void run() {
                IatAudioDemoActivity.this.mToast.setText(message);
                IatAudioDemoActivity.this.mToast.show();
            }
        });
    }

    /**
     * Returns false only when VAD is enabled and its file is missing; in that case the params
     * cleared at the start stay cleared.
     */
    private boolean setParams() {
        // Clears earlier params so settings from a previous run do not carry over.
        this.mIat.setParameter("params", (String)null);
        String params = null;
        // All three modes read the same field, which holds whatever the radio listener loaded plus
        // any user edits; if no button is checked, params stays null.
        int id = this.mRadioGroup.getCheckedRadioButtonId();
        if (id == R.id.rb_recognize) {
            params = this.mEtUrl.getText().toString().trim();
            DebugLog.LogE("AIPSDKDemo", "[" + Thread.currentThread().getName() + "][" + "IatAudioDemoActivity" + "][" + "setParams" + "]" + " rb_recognize=" + params);
        } else if (id == R.id.rb_translate) {
            params = this.mEtUrl.getText().toString().trim();
            DebugLog.LogE("AIPSDKDemo", "[" + Thread.currentThread().getName() + "][" + "IatAudioDemoActivity" + "][" + "setParams" + "]" + " rb_translate=" + params);
        } else if (id == R.id.rb_nlp) {
            params = this.mEtUrl.getText().toString().trim();
            DebugLog.LogE("AIPSDKDemo", "[" + Thread.currentThread().getName() + "][" + "IatAudioDemoActivity" + "][" + "setParams" + "]" + " rb_nlp=" + params);
        }

        if (this.mCbVad.isChecked()) {
            String vadPath = this.mEtVad.getText().toString();
            if (!(new File(vadPath)).exists()) {
                this.showTip("VAD文件" + vadPath + "不存在");
                return false;
            }

            // The VAD path is appended as one more comma-separated key, so params "a=1" with path
            // /x.bin give "a=1,vad_path=/x.bin".
            this.mIat.setParameter("params", params + ",vad_path=" + vadPath);
        } else {
            this.mIat.setParameter("params", params);
        }

        return true;
    }

    protected void onDestroy() {
        // Set first so a running reader thread leaves its loop at its next check of the flag.
        this.isStop = true;
        super.onDestroy();
        this.mIat.destory();
    }

    /**
     * Only logs; onClick does not check whether this grant happened.
     */
    public void onPermissionsGranted(int requestCode, String... perms) {
        DebugLog.LogE("AIPSDKDemo", "[" + Thread.currentThread().getName() + "][" + "IatAudioDemoActivity" + "][" + "onPermissionsGranted" + "]" + " --已获取录音权限---");
    }

    public void onPermissionsDenied(int requestCode, String... perms) {
        DebugLog.LogE("AIPSDKDemo", "[" + Thread.currentThread().getName() + "][" + "IatAudioDemoActivity" + "][" + "onPermissionsDenied" + "]" + " --已拒绝录音权限---");
    }

    /**
     * Passes every key straight to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    protected void onRestart() {
// Each lifecycle override from here down brackets its super call with tracing begin and end or
// state-monitor calls.
NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());        super.onRestart();
NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
 NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
 super.onResume();
 NBSAppInstrumentation.activityResumeEndIns();
    }

    protected void onStart() {NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());        super.onStart();
NBSAppInstrumentation.activityStartEndIns();
    }

    protected void onStop() {NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());        super.onStop();
    }
    /** NBSTraceUnit */
    public NBSTraceUnit _nbs_trace;
}
