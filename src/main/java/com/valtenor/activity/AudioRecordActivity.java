/*
 * Records microphone audio as 16 kHz mono 16-bit PCM into a raw file, turns it into MP3 when
 * recording stops, and plays an existing recording; the "flag" extra picks the mode ("record",
 * "play", or any other value for auto-play with the start/stop and confirm buttons hidden). While
 * the volatile mIsRecording is set, a background AsyncTask reads the AudioRecord, writes samples
 * and publishes a level that picks a meter image. stopRecorder must clear that flag, stop the
 * recorder and wait for the task before encoding. Playback uses one MediaPlayer whose state lives
 * in playState, and VoiceRunnable and a five-minute limit both run on the shared Handler.
 */
package com.valtenor.activity;

import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.quaretor.mp3.Mp3LameDelegate;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.StringUtils;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.weaverlibrary.R;

public class AudioRecordActivity extends BaseActivity {
    /**
     * Used by both getMinBufferSize and the AudioRecord constructor, so the buffer is sized for
     * the same stream the recorder delivers.
     */
    private static final int SAMPLE_RATE = 16000;
    private Button mStartStop;
    private TextView pleaseSpeak;
    private Button mSure;
    private View mClose;
    private ImageView mMicPlayImage;
    private TextView audioInfoView;
    private MyClick mMyClick;

    private int mPreviousVUMax;
    private LinearLayout mVUMeterLayout;
    /**
     * Volatile because the UI thread clears it while the background write loop polls it; the loop
     * must see the change to end and close the file.
     */
    private volatile boolean mIsRecording = false;

    private MediaPlayer mPlayer;
    public static final int PLAYING = 2;
    public static final int START_PLAY = 1;
    public static final int PAUSE_PLAY = 3;
    public static final int STOP_PLAY = 0;
    /**
     * Holds STOP_PLAY, PLAYING or PAUSE_PLAY; startPlayer, pausePlayer and stopPlayer move between
     * them and onPause, finish and onDestroy read it.
     */
    private int playState;

    /**
     * Starts as the intent's path; startRecorder swaps an .mp3 ending for .raw and stopRecorder
     * swaps it back after a successful encode, so it names whichever file currently holds the
     * audio.
     */
    private String currentRecordPath;

    /**
     * Created on the UI thread with the activity, so the meter animation and the time-limit
     * callback both run there.
     */
    private final Handler mHandler = new Handler();
    private String flag;
    private String uploadKey;
    private String uploadFailure;

    private AudioRecord recorder;
    /**
     * getMinBufferSize returns a byte count, but it is used here as a count of shorts, so the
     * array holds twice that many bytes and each read asks for up to that many samples.
     */
    private short[] mBuffer;
    private AsyncTask<Void, Integer, Void> writeTask;

    private VoiceRunnable voiceRunnable;
    /**
     * Index 0 to 3 of the playback icon, advanced by VoiceRunnable and wrapped back to 0 after 3.
     */
    private int playVU = 0;

    private AudioRecordActivity context;
    private boolean isRecordClicked = false;

    /**
     * Static, so it keeps its value across instances; only LimitRecordTime sets it true and
     * onCreate resets it.
     */
    public static boolean isLimited = false;
    private LimitRecordTime limitTimeRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_record_em6);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        // Reset here because a previous session that hit the limit left the static field true.
        isLimited = false;
        context = this;
        mMyClick = new MyClick();
        Intent intent = getIntent();
        flag = intent.getStringExtra("flag");
        uploadKey = intent.getStringExtra("uploadID");
        uploadFailure = intent.getStringExtra("uploadFailure");
        currentRecordPath = intent.getStringExtra("currentRecordPath");
        playState = STOP_PLAY;

        // The recorder is built in every mode, including playback, and released in finish or
        // onDestroy.
        initRecorder();
        // The encoder is initialised once here, before stopRecorder calls mp3LameEncodeFile.
        Mp3LameDelegate.mp3LameInit();

        findViews();
    }

    private void initRecorder(){
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        mBuffer = new short[bufferSize];

        recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                bufferSize);
    }

    @Override
    public void onPause() {
        // Pausing rather than stopping leaves playState at PAUSE_PLAY, which startPlayer resumes
        // from the same position.
        if (playState == PLAYING) {
            pausePlayer();
        }

        super.onPause();
    }

    @Override
    public void finish() {
        // finish and onDestroy run the same cleanup; setting recorder to null here makes the later
        // check in onDestroy skip a second release.
        if (playState == PLAYING || playState == PAUSE_PLAY) {
            stopPlayer();
        }
        if (null != mPlayer) {
            mPlayer.release();
        }

        if(recorder != null){
            recorder.release();
            recorder = null;
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (playState == PLAYING || playState == PAUSE_PLAY) {
            stopPlayer();
        }
        if (null != mPlayer) {
            mPlayer.release();
        }

        if(recorder != null){
            // Clearing the flag ends the background loop, and the pending time limit is dropped so
            // it cannot fire after release.
            mIsRecording = false;
            mHandler.removeCallbacks(limitTimeRunnable);
            recorder.release();
            recorder = null;
        }

        super.onDestroy();
    }

    private void findViews() {
        // Get the view and set up the click listener
        mSure = (Button)findViewById(R.id.audio_record_sure);
        mClose = findViewById(R.id.audio_record_close);
        mStartStop = (Button)findViewById(R.id.audio_record_startstop);

        mMicPlayImage = (ImageView)findViewById(R.id.micPlayImageView);
        voiceRunnable = new VoiceRunnable(mMicPlayImage);
        audioInfoView = (TextView)findViewById(R.id.audio_infor);

        mVUMeterLayout = (LinearLayout)findViewById(R.id.vumeter_layout);
        pleaseSpeak = (TextView)findViewById(R.id.please_speak);

        // Record mode shows the power meter and a start label; play mode starts playback at once
        // and offers a clear action; any other flag, null included, plays with only the close
        // control left visible.
        if ("record".equals(flag)) {
            mMicPlayImage.setImageResource(R.drawable.icon_power_0);
            mStartStop.setText(getResources().getString(R.string.begin_audio));
        } else if ("play".equals(flag)) {
            mMicPlayImage.setImageResource(R.drawable.icon_micro_sound0);
            pleaseSpeak.setText(getResources().getString(R.string.playing));
            // An uploadFailure of "1" turns the confirm button into an upload action instead of a
            // close label.
            if ("1".equals(uploadFailure)) {
                mSure.setText(getResources().getString(R.string.upload));
            } else {
                mSure.setText(getResources().getString(R.string.close));
            }
            startPlayer(currentRecordPath);
            mStartStop.setText(getResources().getString(R.string.clear_audio));
        } else { // audio播放 自动开始播放
            mMicPlayImage.setImageResource(R.drawable.icon_micro_sound0);
            pleaseSpeak.setText(getResources().getString(R.string.playing));
            mStartStop.setVisibility(View.GONE);
            mSure.setVisibility(View.GONE);
            startPlayer(currentRecordPath);
            mStartStop.setText(getResources().getString(R.string.clear_audio));
        }

        mSure.setOnClickListener(mMyClick);
        mClose.setOnClickListener(mMyClick);
        mStartStop.setOnClickListener(mMyClick);
    }

    /**
     * One listener serves confirm, close and start/stop, dispatching on the view id; disabled
     * views are ignored.
     */
    class MyClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (!v.isEnabled()) {
                return;
            }
            int id = v.getId();
            if (id == R.id.audio_record_sure) {
                // If the user never pressed start/stop and there was no upload failure, confirming
                // clears the shared path held by WebViewActivityNew.
                if (!isRecordClicked) {
                    if (!"1".equals(uploadFailure)) {
                        WebViewActivityNew.currentRecordPath = null;
                    }
                }
                // An active recording is stopped and encoded before the screen closes, so the MP3
                // is written before finish runs.
                if (mIsRecording == true) {
                    stopRecorder();
                    mStartStop.setText(getResources().getString(R.string.start));
                    context.finish();
                } else {
                    context.finish();
                    WebViewActivityNew.currentRecordPath = null;
                }
            } else if (id == R.id.audio_record_close) {
                // Close always clears the shared path first, whatever the mode.
                WebViewActivityNew.currentRecordPath = null;

                if ("record".equals(flag)) {
                    if (mIsRecording == true) {
                        stopRecorder();
                        mStartStop.setText(getResources().getString(R.string.start));
                        context.finish();
                    } else {
                        context.finish();
                    }
                } else if ("play".equals(flag)) {
                    if (playState == STOP_PLAY) {
                        context.finish();
                    } else {
                        stopPlayer();
                        mMicPlayImage.setImageResource(R.drawable.icon_micro_sound0);
                        mStartStop.setText(getResources().getString(R.string.play));
                        context.finish();
                    }
                } else {
                    stopPlayer();
                    mMicPlayImage.setImageResource(R.drawable.icon_micro_sound0);
                    context.finish();
                }
            } else if (id == R.id.audio_record_startstop) {
                // Record mode toggles recording; isRecordClicked records that the button was
                // pressed at least once, which changes what confirm does.
                if ("record".equals(flag)) {
                    isRecordClicked = true;
                    if (mIsRecording == true) {
                        stopRecorder();
                        mStartStop.setText(getResources().getString(R.string.begin_audio));
                        pleaseSpeak.setText(getResources().getString(R.string.begin_to_speak));
                    } else {
                        mStartStop.setText(getResources().getString(R.string.true_stop));
                        pleaseSpeak.setText(getResources().getString(R.string.please_speak));
                        startRecorder();

                    }
                }
                // In play mode a stopped player starts again; otherwise playback stops and the
                // screen finishes with RESULT_OK and playerResult set to "clearAudio".
                if ("play".equals(flag)) {
                    if (playState == STOP_PLAY) {
                        startPlayer(currentRecordPath);
                        mStartStop.setText(getResources().getString(R.string.stop));
                    } else {
                        if (playState != STOP_PLAY) {
                            stopPlayer();
                        } else {
                            mPlayer.reset();
                            mPlayer.release();
                        }
                        Intent intent = new Intent();
                        intent.putExtra("playerResult", "clearAudio");
                        setResult(RESULT_OK, intent);
                        AudioRecordActivity.this.finish();
                    }
                }
            }
        }
    }

    /**
     * The flag is set before startRecording so the write task launched next enters its loop; for
     * example "/x/a.mp3" becomes "/x/a.raw", while a path without that ending is kept. Any
     * exception, including a null path, resets the flag and the labels.
     */
    public void startRecorder() {
        try {
            mIsRecording = true;
            if (currentRecordPath.endsWith(".mp3")) {
                currentRecordPath = currentRecordPath.substring(0,
                        currentRecordPath.lastIndexOf("."))
                        + ".raw";
            }
            recorder.startRecording();//开始录制
            startBufferedWrite(new File(currentRecordPath));
            limitTimeRunnable = new LimitRecordTime();
            // 5 * 60 * 1000 is 300000 ms; LimitRecordTime fires then unless stopRecorder or
            // onDestroy removes it first.
            mHandler.postDelayed(limitTimeRunnable, 5 * 60 * 1000);//录制时长限制为5分钟
        } catch (Exception e) {
            e.printStackTrace();
            mIsRecording = false;
            mStartStop.setText(getResources().getString(R.string.begin_audio));
            pleaseSpeak.setText(getResources().getString(R.string.begin_to_speak));
        }
    }

    /**
     * Each pass reads up to mBuffer.length samples, writes each with writeShort, which
     * DataOutputStream stores big-endian, and sums squares to publish the root mean square level.
     */
    private void startBufferedWrite(final File file) {
        writeTask = new AsyncTask<Void, Integer, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                DataOutputStream output = null;
                try {
                    output = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
                    // A local copy keeps the loop reading from the same recorder object even if
                    // finish or onDestroy sets the field to null.
                    AudioRecord activeRecorder = recorder;
                    while (mIsRecording) {
                        int readSize = activeRecorder.read(mBuffer, 0, mBuffer.length);
                        double sum = 0;
                        for (int i = 0; i < readSize; i++) {
                            output.writeShort(mBuffer[i]);
                            // The product is computed in int; the largest, (-32768) squared, is
                            // 1073741824, which still fits before it is added to the double.
                            sum += mBuffer[i] * mBuffer[i];
                        }
                        // A read can return 0 or a negative error code; then nothing is written or
                        // published and there is no division by zero.
                        if (readSize > 0) {
                            // Example: samples 1000 and -1000 give a sum of 2000000, a mean of
                            // 1000000 and a published level of 1000, which shows icon_power_1.
                            double amplitude = sum / readSize;
                            publishProgress((int)Math.sqrt(amplitude));
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (output != null) {
                        try {
                            output.flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                output.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                // Runs on the UI thread; levels up to 500, 1500 and 2000 map to power icons 0, 1
                // and 2, and anything higher to 3.
                if (values[0] <= 500) {
                    mMicPlayImage.setImageResource(R.drawable.icon_power_0);
                } else if (values[0] <= 1500) {
                    mMicPlayImage.setImageResource(R.drawable.icon_power_1);
                } else if (values[0] <= 2000) {
                    mMicPlayImage.setImageResource(R.drawable.icon_power_2);
                } else {
                    mMicPlayImage.setImageResource(R.drawable.icon_power_3);
                }
                super.onProgressUpdate(values);
            }
        }.execute();
    }

    /**
     * The order matters: clear the flag, stop the recorder, then writeTask.get() blocks until the
     * loop has exited and the file is closed, so the encoder reads a complete raw file. The
     * mIsRecording guard makes repeated calls from the back key or the time limit do nothing.
     */
    public void stopRecorder() {
        try {
            if (mIsRecording) {
                mIsRecording = false;
                recorder.stop();
                writeTask.get();
                String encodePath = currentRecordPath.substring(0,
                        currentRecordPath.lastIndexOf(".")) + ".mp3";
                // Only a return of 0 deletes the raw file and switches the path, e.g. "/x/a.raw"
                // to "/x/a.mp3"; otherwise the path keeps pointing at the raw file.
                if (Mp3LameDelegate.mp3LameEncodeFile(currentRecordPath, encodePath) == 0) {
                    File file = new File(currentRecordPath);
                    file.delete();
                    currentRecordPath = encodePath;
                }
                mHandler.removeCallbacks(limitTimeRunnable); // 录制结束，清除handler的限制录制时间的回调

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Generates a new uid into uploadKey and sends it with method "delupload" to the server
     * address plus session key, returning the "result" field of the response.
     */
    private void clearAudio() {
        EMobileTask.doAsync(this, null, null, new Callable<String>() {

            @Override
            public String call() throws Exception {
                uploadKey = StringUtils.getUid();
                String url = Constants.serverAdd + "?sessionkey=" + Constants.sessionKey;
                Map<String, String> attribute = new HashMap<String, String>();
                attribute.put("uploadID", uploadKey);
                attribute.put("method", "delupload");
                String result = OkHttpHelper.getInstance(AudioRecordActivity.this)
                        .uploadMediaFile(url, attribute, null).getString("result");
                return result;
            }
        }, new Callback<String>() {

            @Override
            public void onCallback(String result) {
                if (result.equals("1")) {}

            }
        });

    }

    /**
     * A player that is still playing is stopped and released so a new one is created; the action
     * then depends on playState: from STOP_PLAY it starts and sets a completion listener, from
     * PAUSE_PLAY it resumes, and from PLAYING it pauses.
     */
    public void startPlayer(String path) {
        Uri uri = Uri.parse(path);
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        if (null != uri) {
            if (mPlayer == null) {
                // MediaPlayer.create returns null when the source cannot be opened; the next call
                // then throws inside the try and a toast is shown instead.
                mPlayer = MediaPlayer.create(AudioRecordActivity.this, uri);
            }
            try {
                if (playState == STOP_PLAY) {
                    mPlayer.start();
                    voiceRunnable.updatePlayerVUM(voiceRunnable);
                    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            voiceRunnable.removeRun(voiceRunnable);
                            mMicPlayImage.setImageResource(R.drawable.icon_micro_sound0);
                            pleaseSpeak.setText(getResources().getString(R.string.play_over));
                            // In play mode playState stays PLAYING after completion, so the next
                            // start/stop press takes the clear branch; other modes return to
                            // STOP_PLAY with a play label.
                            if (!flag.equals("play")) {
                                playState = STOP_PLAY;
                                mStartStop.setText(getResources().getString(R.string.play));
                            }
                        }
                    });
                    playState = PLAYING;
                } else if (playState == PAUSE_PLAY) {
                    mPlayer.start();
                    voiceRunnable.updatePlayerVUM(voiceRunnable);
                    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            voiceRunnable.removeRun(voiceRunnable);
                        }
                    });
                    playState = PLAYING;
                } else if (playState == PLAYING) {
                    pausePlayer();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.playing_exception),
                        Toast.LENGTH_LONG).show();
            }

        }
    }

    public void pausePlayer() {
        // Expects an existing player; the state is set so onPause, finish and startPlayer treat it
        // as resumable.
        mPlayer.pause();
        playState = PAUSE_PLAY;
    }

    public void stopPlayer() {
        // Only acts from PLAYING or PAUSE_PLAY; reset keeps the player object, and release is left
        // to finish or onDestroy.
        if (playState == PLAYING || playState == PAUSE_PLAY) {
            mPlayer.stop();
            mPlayer.reset();
            voiceRunnable.removeRun(voiceRunnable);
            playState = STOP_PLAY;
        }
    }

    // 通过播放录音时候的音量的强弱，改变ImageView的外观
    class VoiceRunnable implements Runnable {
        /**
         * Cycles the playback icon through four images every 500 ms; the shown code never reads
         * the audio level, so the images do not follow volume.
         */
        final ImageView view;
        VoiceRunnable voiceRun;

        public VoiceRunnable(ImageView imageView) {
            view = imageView;
        }

        @Override
        public void run() {
            updatePlayerVUM(voiceRun);
        }

        /**
         * Keeps the runnable passed in so run re-posts that same object and removeRun can cancel
         * it; for example playVU 3 shows icon_micro_sound3, becomes 4 and wraps to 0.
         */
        public void updatePlayerVUM(VoiceRunnable voiceRun) {
            this.voiceRun = voiceRun;
            // Update the current VU.
            if (playVU == 0) {
                view.setImageResource(R.drawable.icon_micro_sound0);
            } else if (playVU == 1) {
                view.setImageResource(R.drawable.icon_micro_sound1);
            } else if (playVU == 2) {
                view.setImageResource(R.drawable.icon_micro_sound2);
            } else {
                view.setImageResource(R.drawable.icon_micro_sound3);
            }
            playVU++;
            if (playVU > 3) {
                playVU = 0;
            }

            // Set delayed post.
            mHandler.postDelayed(voiceRun, 500);
        }

        /**
         * Removes every pending post of that runnable from the shared Handler and shows the
         * resting icon.
         */
        public void removeRun(VoiceRunnable voiceRun) {
            mHandler.removeCallbacks(voiceRun);
            view.setImageResource(R.drawable.icon_micro_sound0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK :
                // Only the first key-down is handled; stopRecorder does nothing when not recording
                // and stopPlayer does nothing when stopped. Repeats fall through to the default
                // branch, since no return is reached.
                if (event.getRepeatCount() == 0) {
                    WebViewActivityNew.currentRecordPath = null;
                    stopRecorder();
                    stopPlayer();
                    finish();
                    return true;
                }
            default :
                return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Posted by startRecorder for 300000 ms; it encodes what was recorded, marks isLimited and
     * closes the screen.
     */
    public class LimitRecordTime implements Runnable {
        @Override
        public void run() {
            stopRecorder();
            isLimited = true;
            mStartStop.setText(getResources().getString(R.string.start));
            context.finish();
        }
    }

    @Override
    public boolean canUseStatueBar() {
        return false;
    }
}
