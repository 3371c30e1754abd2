/*
 * Runs a speech recognition demo screen that sends audio to a recognizer either from the
 * microphone or from a PCM file. Each start click first builds a parameter string from the mode
 * text field, the intent's "iat" extra and an optional VAD path, then calls startListening with
 * one shared listener. For a file, a background thread writes the audio in paced chunks and stops
 * listening at end of file or on error. Listener callbacks post their widget updates to the UI
 * thread: results go to mEtResult, error codes go to authorEt, and status goes to one reused
 * toast. Lifecycle methods wrap the super calls with tracing instrumentation.
 */
package com.welreria.tongxing.tts.wrapper.iflytek.activity.asr;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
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

public class IatDemoActivity extends Activity implements View.OnClickListener, PermissionsUtil.IPermissionsCallback {

    /**
     * Used as a bracketed tag inside every debug log message this class writes.
     */
    private static String TAG = IatDemoActivity.class.getSimpleName();
    public NBSTraceUnit _nbs_trace;
    // 上一次的听写结果
    private String lastResult = "";
    // 语音识别
    private SpeechRecognizerAidl mIat;
    private EditText authorEt;
    private Toast mToast;
    private RadioGroup mRadioGroup;
    /**
     * Holds the volume from the most recent onVolumeChanged call, which overwrites it on each
     * call.
     */
    private int maxVol = 0;
    /**
     * Filled from the launching intent's "iat" extra in onCreate, and setParams splices it into
     * every parameter string.
     */
    private String iat = "";
    private EditText mEtUrl, mEtResult, mEtVad, mEtPcm, bosEt, eosEt;
    private CheckBox mCbVad;

    int readLen = 0;
    /**
     * Kept as a field so the feeding thread's catch block can close it; each file run replaces it
     * with a new stream.
     */
    BufferedInputStream inputStream = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.iflytek_activity_iat_demo);

        initLayout();
        // mInitListener is a field initializer, so it is already set when passed here, and the
        // init result arrives through its onInit.
        mIat = new SpeechRecognizerAidl(IatDemoActivity.this, mInitListener);

        // One Toast is reused so that showTip replaces the visible text instead of queuing a new
        // toast per call.
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        iat = getIntent().getStringExtra("iat");

        authorEt = (EditText) findViewById(R.id.authorEt);
        // The result arrives through onPermissionsGranted or onPermissionsDenied, which only log,
        // so the start buttons do not depend on the outcome.
        PermissionsUtil.with(this)
                .requestCode(1)
                .isDebug(false)
                .permissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO)
                .request();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initLayout() {
        findViewById(R.id.iat_recognize).setOnClickListener(IatDemoActivity.this);
        findViewById(R.id.iat_cancel).setOnClickListener(IatDemoActivity.this);
        findViewById(R.id.iat_file).setOnClickListener(IatDemoActivity.this);

        mRadioGroup = (RadioGroup) findViewById(R.id.rediogroup);
        mEtUrl = (EditText) findViewById(R.id.iat_url);
        mEtResult = (EditText) findViewById(R.id.iat_text);
        mEtVad = (EditText) findViewById(R.id.iat_vadpath);
        mEtPcm = (EditText) findViewById(R.id.iat_pcm);
        mCbVad = (CheckBox) findViewById(R.id.cb_vad);
        // Fills the field with the recognize parameters before any radio change fires the listener
        // below.
        mEtUrl.setText(getResources().getString(R.string.iflytek_rcg_params));
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching mode overwrites any hand edits in mEtUrl with that mode's default
                // parameter string.
                if (checkedId == R.id.rb_recognize) {
                    mEtUrl.setText(getResources().getString(R.string.iflytek_rcg_params));
                } else if (checkedId == R.id.rb_translate) {
                    mEtUrl.setText(getResources().getString(R.string.iflytek_trans_params));
                } else if (checkedId == R.id.rb_nlp) {
                    mEtUrl.setText(getResources().getString(R.string.iflytek_nlp_params));
                }
            }
        });
    }

    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            DebugLog.LogD("AIPSDKDemo", "[" + Thread.currentThread().getName() + "][" + TAG + "][InitListener] SpeechRecognizer init() code = " + code);
            // Zero means success, and any other code is shown in a toast.
            if (code != 0) {
                showTip("初始化失败,错误码：" + code);
            }
        }
    };
    private RecognizerListener recognizerListener = new RecognizerListener() {

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            // Every call shows the current volume, then maxVol takes this value so the next call
            // compares against it.
            if (volume > maxVol + 5) {
                showTip("当前正在说话，音量大小：" + volume);
            } else if (volume < maxVol - 5) {
                showTip("当前正在说话，音量大小：" + volume);
            } else {
                showTip("当前正在说话，音量大小：" + volume);
            }
            maxVol = volume;
        }

        @Override
        public void onBeginOfSpeech() {
            showTip("开始说话");
        }

        @Override
        public void onEndOfSpeech() {
            showTip("结束说话");
            DebugLog.LogE("AIPSDKDemo", "[" + Thread.currentThread().getName() + "][" + TAG + "][onEndOfSpeech] ");
        }

        @Override
        public void onResult(RecognizerResult result, boolean isLast)
                throws RemoteException {
            DebugLog.LogE("AIPSDKDemo", "[" + Thread.currentThread().getName() + "][" + TAG + "][onResult]  results:" + result.getResultString() + " ;islast:" + isLast);
            // Null or empty result strings are dropped, so lastResult keeps the previous text.
            if (TextUtils.isEmpty(result.getResultString())) {
                return;
            }
            final String text = result.getResultString();
            // The callback may arrive off the UI thread, so the widget update is posted to it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mEtResult.setText(null);// 清空显示内容
                    // After results "A" and then "B", the field shows "B\nA"; only the newest two
                    // appear, since lastResult holds just one earlier result.
                    mEtResult.append(text + "\n" + lastResult);
                    mEtResult.setSelection(mEtResult.length());
                    lastResult = text;
                }
            });
        }

        @Override
        public void onError(int errorCode) throws RemoteException {
            SpeechError e = new SpeechError(errorCode);
            DebugLog.LogE("AIPSDKDemo", "[" + Thread.currentThread().getName() + "][" + TAG + "][onError] ");
            // Only errors with a non-empty description and a positive code are surfaced, as a
            // toast and as the code text in authorEt.
            if (!TextUtils.isEmpty(e.getPlainDescription(true)) && e.getErrorCode() > 0) {
                showTip(e.getPlainDescription(true));
                DebugLog.LogE("AIPSDKDemo", "[" + Thread.currentThread().getName() + "][" + TAG + "][onError]  error:" + e);
                final int code = e.getErrorCode();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        authorEt.setText("" + code);
                    }
                });
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }


    };

    /**
     * Called from SDK callbacks and from the feeding thread, so the shared toast is always touched
     * on the UI thread.
     */
    private void showTip(final String str) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mToast.setText(str);
                mToast.show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Each early return below calls onClickEventExit to pair with the onClickEventEnter above.
        int id = v.getId();
        // 开始听写
        if (id == R.id.iat_recognize || id == R.id.iat_file) {
            // Both start buttons need the wrapper to be initialized before any recognizer call is
            // made.
            if (!TongXingTTSWrapper.isInited()) {
                Toast.makeText(IatDemoActivity.this, "程序初始化授权失败", Toast.LENGTH_SHORT).show();
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            // Parameters are set before startListening; a false result means the checked VAD file
            // is missing, and the click stops here.
            if (!setParams()) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }

            if (v.getId() == R.id.iat_file) {
                String pcmPath = mEtPcm.getText().toString();
                // The path is checked exactly as typed, while readFile trims it before opening.
                if (!new File(pcmPath).exists()) {
                    showTip("PCM文件" + pcmPath + "不存在");
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // Only the file path sets audio_source before starting; the microphone branch
                // below leaves it as it is.
                mIat.setParameter("audio_source", "-2");
                int ret = mIat.startListening(recognizerListener);
                // The feeding thread starts only when startListening succeeds.
                if (ret == 0) {
                    readFile();
                    showTip("已开始！");
                } else {
                    // Any nonzero return from startListening is reported as still busy, and no
                    // audio thread is started.
                    showTip("正在处理结果,请稍等");
                }
            } else {
                int ret = mIat.startListening(recognizerListener);
                if (ret != 0) {
                    showTip("正在处理结果,请稍等");
                } else {
                    showTip("开始识别...");
                }
            }
        // 取消听写
        } else if (id == R.id.iat_cancel) {
            // Cancel stops the session with the same listener instance that started it.
            mIat.stopListening(recognizerListener);
            showTip("取消听写");
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private boolean setParams() {
        // Cleared first so a vad_path from an earlier run does not carry into this one.
        mIat.setParameter("params", null);
        String type = null;
        int resourceId = mRadioGroup.getCheckedRadioButtonId();
        if (resourceId == R.id.rb_recognize) {
            type = mEtUrl.getText().toString().trim();
            DebugLog.LogE("AIPSDKDemo", "[" + Thread.currentThread().getName() + "][" + TAG + "][setParams] rb_recognize=" + type);
        } else if (resourceId == R.id.rb_translate) {
            type = mEtUrl.getText().toString().trim();
            DebugLog.LogE("AIPSDKDemo", "[" + Thread.currentThread().getName() + "][" + TAG + "][setParams] rb_translate=" + type);
        } else if (resourceId == R.id.rb_nlp) {
            type = mEtUrl.getText().toString().trim();
            DebugLog.LogE("AIPSDKDemo", "[" + Thread.currentThread().getName() + "][" + TAG + "][setParams] rb_nlp=" + type);
        }
        // For example, type "a=1" and iat "b=2" give "a=1,b=2,"; with VAD on, the value becomes
        // "a=1,b=2,,vad_path=/x".
        String headParams = type + "," + iat + ",";

        if (mCbVad.isChecked()) {
            String vadPath = mEtVad.getText().toString();
            // Returning false here stops onClick before startListening, so no session begins
            // without the file.
            if (!new File(vadPath).exists()) {
                showTip("VAD文件" + vadPath + "不存在");
                return false;
            }
            mIat.setParameter("params", headParams + ",vad_path=" + vadPath);
        } else {
            DebugLog.LogE("AIPSDKDemo", "[" + Thread.currentThread().getName() + "][" + TAG + "][setParams] rb_recognize=jdoe=" + headParams);
            mIat.setParameter("params", headParams);
        }

        return true;
    }


    private void readFile() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int readLen = 0;
                try {
                    // Reads the PCM path from the field again on this thread, trimmed.
                    inputStream = new BufferedInputStream(new FileInputStream(mEtPcm.getText().toString().trim()));
                    // Writes at most 3200 bytes per chunk with a 100 ms pause between chunks, so a
                    // 32000-byte file takes 10 writes and about one second.
                    byte[] bytes = new byte[3200];

                    while ((readLen = inputStream.read(bytes)) != -1) {
                        // Passing readLen makes the final partial chunk write only the bytes
                        // actually read.
                        mIat.writeAudio(bytes, 0, readLen);
                        Thread.sleep(100);//100ms
                    }
                    inputStream.close();
                    // Listening stops after the whole file has been written. If an exception
                    // occurs, it is logged, the stream is closed and listening is stopped.
                    mIat.stopListening(recognizerListener);

                } catch (Exception e) {
                    // Catches a missing file, read failures and an interrupted sleep alike.
                    DebugLog.LogE("AIPSDKDemo", "[" + Thread.currentThread().getName() + "][" + TAG + "][readFile] e=" + e);
                    try {
                        if (inputStream != null) inputStream.close();
                    } catch (Exception ignored) {
                    }
                    mIat.stopListening(recognizerListener);
                    showTip("读取音频文件失败");
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the recognizer when the activity ends; mIat is not used after this.
        mIat.destory();
    }

    @Override
    public void onPermissionsGranted(int requestCode, String... perms) {
        // Only logs the grant; no recognizer state changes here.
        DebugLog.LogI("AIPSDKDemo", "[" + Thread.currentThread().getName() + "][" + TAG + "][onPermissionsGranted] --已获取录音权限---");
    }

    @Override
    public void onPermissionsDenied(int requestCode, String... perms) {
        DebugLog.LogI("AIPSDKDemo", "[" + Thread.currentThread().getName() + "][" + TAG + "][onPermissionsDenied] --已拒绝录音权限---");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override calls its super method between the tracing begin and end hooks.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // Reports the stop to the state monitor before the super call, mirroring onStart.
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
