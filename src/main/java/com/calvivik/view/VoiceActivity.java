/*
 * Records microphone audio as 16 kHz mono 16-bit PCM into a raw file, encodes it to MP3 when
 * recording stops, and plays back an existing recording. The mode comes from the "flag" intent
 * extra: "record", "play", or any other value for play-only. onCreate prepares the recorder and
 * encoder, can decode a base64 MP3 extra into a file on a background task, then binds views and
 * click handling. While mIsRecording is true, an AsyncTask streams samples to disk and reports an
 * RMS level that drives the microphone image; stopRecorder clears the flag, waits for that task,
 * then encodes. Playback is tracked by playState, and mHandler serves both the one-second
 * recording clock and the 500 ms playback animation.
 */
package com.calvivik.view;

import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.quaretor.mp3.Mp3LameDelegate;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.BaseActivity;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtils;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 录音MP3格式
 */
public class VoiceActivity extends BaseActivity {

	private ImageButton mClose;
	private Button mSure, mReset, mStartStop;
	/**
	 * Volatile because the write task reads these flags on a worker thread while clicks and the
	 * limit runnable change them on the main thread.
	 */
	private volatile boolean mIsRecording = false, mIsPlaying = false;
	private AsyncTask<Void, Integer, Void> mWriteTask;
	/**
	 * Static and shared: it holds ".mp3" before recording, ".raw" while recording, and the ".mp3"
	 * path again once encoding returns 0; Back sets it to null.
	 */
	public static String currentRecordPath;
	private TextView MVU;
	private AudioRecord recorder;
	/**
	 * Sized from getMinBufferSize, which counts bytes, but used as a count of shorts, so one read
	 * may fill up to that many samples.
	 */
	private short[] mBuffer;
	private int mPreviousVUMax;
	private String flag;
	private LinearLayout mVUMeterLayout;
	private VoiceActivity context;
	private ImageView mMicPlayImage;
	private TextView pleaseSpeak;
	private LimitRecordTime limitTimeRunnable;
	public static boolean isLimited = false;
	private MediaPlayer mPlayer;
	/**
	 * Holds STOP_PLAY, PAUSE_PLAY, PLAYING or PLAY_FINISH and selects the branch that startPlayer
	 * and the click handler take.
	 */
	private int playState;
	public static final int STOP_PLAY = 0;
	public static final int START_PLAY = 1;
	public static final int PLAYING = 2;
	public static final int PAUSE_PLAY = 3;
	public static final int VOICE_SUCESS_CODE = 4;
	private static final int SAMPLE_RATE = 16000;

	private TextView time;
	private Timer timer;
	private TimerTask task;
	private boolean isRecordClicked;
	/**
	 * Base64 MP3 data from the intent; when non-empty, onCreate writes it to a file before any
	 * views are bound.
	 */
	private String mp3base64 = "";
	private MyClick mMyClick;
	public NBSTraceUnit _nbs_trace;
	
	/**
	 * Also the message code the recording timer sends; handleMessage ignores the code and counts
	 * every message as one second.
	 */
	public static final int PLAY_FINISH = 22;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		setTheme(R.style.MyDialogStyle2);
		setContentView(R.layout.audio_record);
		// Resets the static limit flag on each creation, because static state survives between
		// instances.
		isLimited = false;
		context = this;
		mMyClick = new MyClick();
		Intent intent = getIntent();
		flag = intent.getStringExtra("flag");
		mp3base64 = intent.getStringExtra("mp3base64");
		
		File file = new File(ActivityUtil.getDeviceRootPath());
		if(!file.exists()){
			file.mkdirs();
		}
		// Default location of the result file, unless the base64 branch below replaces it.
		currentRecordPath = file.getPath()  + "/record.mp3";
		playState = STOP_PLAY;
		// The recorder and the encoder are prepared before views exist, so a later start-recording
		// tap finds both ready.
		initRecorder();
		Mp3LameDelegate.mp3LameInit();
		if(StringUtils.isNotEmpty(mp3base64)){
			// Views are bound only in the success callback, so the startPlayer call inside
			// findViews receives the decoded file path rather than the default one.
			EMobileTask.doAsync(this, null, "",
					new Callable<String>() {
						@Override
						public String call() throws Exception {
							return ActivityUtil.getPathFromBase64(VoiceActivity.this, mp3base64, "", "record.mp3");

						}
					},new Callback<String>() {
						@Override
						public void onCallback(String path) {
							currentRecordPath = path;
							findViews();
							mMyClick = new MyClick();
						}
					},new Callback<Exception>() {
						@Override
						public void onCallback(Exception e) {
							// If decoding fails, the screen shows a playback-error toast and
							// closes, because there is nothing to play.
							Toast.makeText(VoiceActivity.this, LanguageUtil.getText(context, "playing_exception"), Toast.LENGTH_LONG).show();
							VoiceActivity.this.finish();
						}
					},false,true);
		}else{
			findViews();
			mMyClick = new MyClick();
		}

		NBSAppInstrumentation.activityCreateEndIns();
	}

	/**
	 * 初始化录音读取
	 */
	private void initRecorder() {
		// Minimum buffer size for 16 kHz, mono, 16-bit capture; the same value sizes both the
		// sample array and the AudioRecord.
		int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

		mBuffer = new short[bufferSize];
		recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
				bufferSize);
	}


	@Override
	public void finish() {
		// Stops playback first, then releases the player and recorder and sets them to null, so
		// onDestroy does not release them a second time.
		if (playState == PLAYING || playState == PAUSE_PLAY) {
			stopPlayer();
		}
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
		super.finish();
	}

	@Override
	public void onPause() {
		// Only active playback is paused here; playback resumes only when the user taps the
		// start/stop button again.
		if (playState == PLAYING) {
			pausePlayer();
		}
		super.onPause();
	}

	/**
	 * Returns the external storage root, or null when the storage state is not MEDIA_MOUNTED.
	 */
	protected String getSDPath() {
		String sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			// 获取根目录
			sdDir = Environment.getExternalStorageDirectory().toString();

		}
		return sdDir;
	}

	@Override
	protected void onDestroy() {
		if (playState == PLAYING || playState == PAUSE_PLAY) {
			stopPlayer();
		}
		if (mPlayer != null) {
			mPlayer.release();
		}
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
		// Cancels the recording clock so no more ticks reach mHandler after the activity is
		// destroyed.
		if(timer != null){
			timer.cancel();
			task=null;
			timer = null;
		}

		super.onDestroy();

	}


	private void findViews() {
		mSure = (Button) findViewById(R.id.audio_record_sure);
		mClose = (ImageButton) findViewById(R.id.audio_record_close);
		mStartStop = (Button) findViewById(R.id.audio_record_startstop);
		mMicPlayImage = (ImageView) findViewById(R.id.micPlayImageView);
		// Must be created before the branches below, because startPlayer immediately calls
		// updatePlayerVUM on it.
		voiceRunnable = new VoiceRunnable(mMicPlayImage);
		time = (TextView) findViewById(R.id.time);
		time.setVisibility(View.VISIBLE);
		MVU = (TextView) findViewById(R.id.audio_infor);
		mVUMeterLayout = (LinearLayout) findViewById(R.id.vumeter_layout);
		pleaseSpeak = (TextView) findViewById(R.id.please_speak);

		// "record" waits for a tap to start recording, "play" starts playback at once, and any
		// other flag plays with the start/stop and confirm buttons hidden, leaving only the close
		// button or Back to leave.
		if ("record".equals(flag)) {
			mMicPlayImage.setImageResource(R.drawable.icon_power_0);
			mStartStop.setText(LanguageUtil.getText(this, "begin_audio"));
		} else if ("play".equals(flag)) {
			mMicPlayImage.setImageResource(R.drawable.icon_micro_sound0);
			pleaseSpeak.setText(LanguageUtil.getText(this, "playing"));
			mSure.setText(LanguageUtil.getText(this, "close"));
			startPlayer(currentRecordPath);

		} else {
			mMicPlayImage.setImageResource(R.drawable.icon_micro_sound0);
			pleaseSpeak.setText(LanguageUtil.getText(this, "playing"));
			mStartStop.setVisibility(View.GONE);
			mSure.setVisibility(View.GONE);
			startPlayer(currentRecordPath);
			mStartStop.setText(LanguageUtil.getText(this, "clear_audio"));
		}

		mSure.setOnClickListener(mMyClick);
		mClose.setOnClickListener(mMyClick);
		mStartStop.setOnClickListener(mMyClick);

	}

	/**
	 * 点击说话开始开始录音
	 */
	public void startRecorder() {
		try {
			mIsRecording = true;
			// Redirects the PCM output to a sibling ".raw" file, for example ".../record.mp3"
			// becomes ".../record.raw"; stopRecorder derives the MP3 name back from it.
			if (currentRecordPath.endsWith(".mp3")) {
				currentRecordPath = currentRecordPath.substring(0, currentRecordPath.lastIndexOf(".")) + ".raw";
			}
			
			recorder.startRecording();
			startBufferedWrite(new File(currentRecordPath));
			limitTimeRunnable = new LimitRecordTime();
			// After 35000 ms, LimitRecordTime finishes the recording automatically; stopRecorder
			// removes this callback when the user stops first.
			mHandler.postDelayed(limitTimeRunnable, 35000);// 限制录音35秒，超时后自动完成录音
			startTime();

		} catch (Exception e) {
			// Any failure is only logged, and mIsRecording stays true after this point.
			e.printStackTrace();
		}

	}

	/**
	 * 读取录音数据写入文件中
	 * 
	 * @param file
	 */
	private void startBufferedWrite(final File file) {
		mWriteTask = new AsyncTask<Void, Integer, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				DataOutputStream output = null;
				try {
					output = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
					while (mIsRecording) {
						double sum = 0;
						// read returns the number of shorts read, or a negative error code; a
						// negative value skips both the write loop and the level update.
						int readSize = recorder.read(mBuffer, 0, mBuffer.length);
						for (int i = 0; i < readSize; i++) {
							// DataOutputStream writes each sample big-endian, high byte first.
							output.writeShort(mBuffer[i]);
							// The square is computed in int, and the largest square, 32768 squared
							// = 1,073,741,824, still fits.
							sum += mBuffer[i] * mBuffer[i];
						}
						if (readSize > 0) {
							// Mean of the squares; its square root is the RMS level. For samples
							// 1000 and -1000: sum 2,000,000, divided by 2 gives 1,000,000, and the
							// square root is 1000, which shows icon_power_1.
							final double amplitude = sum / readSize;
							publishProgress((int) Math.sqrt(amplitude));
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// Flush and close run even after an IOException, so whatever was buffered
					// reaches the file before the encoder reads it.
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
			protected void onProgressUpdate(Integer... progress) {

				// Level bands: up to 500 shows power_0, 501 to 1500 power_1, 1501 to 2000 power_2,
				// and above 2000 power_3.
				if (progress[0] <= 500) {
					mMicPlayImage.setImageResource(R.drawable.icon_power_0);
				} else if (progress[0] <= 1500) {
					mMicPlayImage.setImageResource(R.drawable.icon_power_1);
				} else if (progress[0] <= 2000) {
					mMicPlayImage.setImageResource(R.drawable.icon_power_2);
				} else {
					mMicPlayImage.setImageResource(R.drawable.icon_power_3);
				}

				super.onProgressUpdate(progress);
			}
		}.execute();
	}

	/**
	 * 停止录音并进行转码
	 */
	public void stopRecorder() {

		try {
			// The guard makes a second call, for example from Back after confirm, do nothing.
			if (mIsRecording) {
				stopTime();
				// Clearing the flag before stop lets the write loop end after its current read.
				mIsRecording = false;
				recorder.stop();
				if (mWriteTask != null) {
					// Blocks until the write task has flushed and closed the file, so the encoder
					// reads complete data; the confirm path runs this on a background task, but
					// the close, start/stop and Back paths wait on the main thread.
					mWriteTask.get();
				}
				String wavpath = currentRecordPath.substring(0, currentRecordPath.lastIndexOf(".")) + ".mp3";
				int result = Mp3LameDelegate.mp3LameEncodeFile(currentRecordPath, wavpath);
				// Only a result of 0 points the shared path at the MP3; otherwise it keeps the
				// ".raw" path.
				if (result == 0) {
					File wavFile = new File(currentRecordPath);
					currentRecordPath = wavpath;
				}
				mHandler.removeCallbacks(limitTimeRunnable);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新录音计时
	 */
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			recodeSS++;
			setShowTime();
		}
	};

	public class LimitRecordTime implements Runnable {

		@Override
		public void run() {
			// Clicking the confirm button makes an automatic stop take the same path as a manual
			// confirm: set the result, encode in the background, then finish.
			findViewById(R.id.audio_record_sure).performClick();
		}

	}

	/**
	 * 屏蔽不用
	 */
	private void clearAudio() {

		EMobileTask.doAsync(this, null, null, new Callable<String>() {

			@Override
			public String call() throws Exception {
				return null;
			}
		}, new Callback<String>() {
			@Override
			public void onCallback(String result) {
			}
		});
	}

	/**
	 * 播放录音
	 */
	public void startPlayer(String filepath) {
		Uri uri = Uri.parse(filepath);
		// From the stopped or finished state, the label is reset and any player that is still
		// playing is stopped and dropped.
		if (playState == STOP_PLAY || playState == PLAY_FINISH) {
			pleaseSpeak.setText(LanguageUtil.getText(context, "playing"));
			if (mPlayer != null && mPlayer.isPlaying()) {
				mPlayer.stop();
				mPlayer.release();
				mPlayer = null;
			}
		}

		if (uri != null) {
			mStartStop.setText(LanguageUtil.getText(context, "process_pause"));
			if (mPlayer == null) {
				mStartStop.setText(LanguageUtil.getText(context, "process_pause"));
				// MediaPlayer.create returns null if creation fails; the exception that start then
				// throws lands in the catch below, which shows the playback-error toast.
				mPlayer = MediaPlayer.create(this, uri);
			}
			try {
				// Acts as a toggle: from stopped it starts playback, from paused it resumes, from
				// playing it pauses, and from finished it starts again.
				if (playState == STOP_PLAY) {
					mPlayer.start();
					voiceRunnable.updatePlayerVUM(voiceRunnable);
					mPlayer.setOnCompletionListener(new OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							// On completion the animation stops; only "play" mode moves to
							// PLAY_FINISH, and in other modes the state stays PLAYING.
							voiceRunnable.removeRun(voiceRunnable);
							mMicPlayImage.setImageResource(R.drawable.icon_micro_sound0);
							pleaseSpeak.setText(LanguageUtil.getText(context, "play_over"));
							if ("play".equals(flag)) {
								playState = PLAY_FINISH;
								mStartStop.setText("重播");
							}

						}
					});
					playState = PLAYING;
				} else if (playState == PAUSE_PLAY) {
					mPlayer.start();
					voiceRunnable.updatePlayerVUM(voiceRunnable);
					mPlayer.setOnCompletionListener(new OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							voiceRunnable.removeRun(voiceRunnable);
							mMicPlayImage.setImageResource(R.drawable.icon_micro_sound0);
							pleaseSpeak.setText(LanguageUtil.getText(context, "play_over"));
							if ("play".equals(flag)) {
								playState = PLAY_FINISH;
								mStartStop.setText("重播");
							}
						}
					});
					mStartStop.setText(LanguageUtil.getText(context, "process_pause"));
					playState = PLAYING;
				} else if(playState == PLAYING){
					pausePlayer();
					mStartStop.setText("播放");
				} else if (playState == PLAY_FINISH) {
					mPlayer.start();
					voiceRunnable.updatePlayerVUM(voiceRunnable);
					mPlayer.setOnCompletionListener(new OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							voiceRunnable.removeRun(voiceRunnable);
							mMicPlayImage.setImageResource(R.drawable.icon_micro_sound0);
							pleaseSpeak.setText(LanguageUtil.getText(context, "play_over"));
							if ("play".equals(flag)) {
								playState = PLAY_FINISH;
								mStartStop.setText("重播");
							}
						}
					});
					playState = PLAYING;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, LanguageUtil.getText(context, "playing_exception"), Toast.LENGTH_LONG).show();
				return;
			}
		} else {
			return;
		}

	}

	/**
	 * 暂停播放
	 */
	public void pausePlayer() {
		// Requires mPlayer to be non-null; callers reach this only after checking playState.
		if (mPlayer.isPlaying()) {
			mPlayer.pause();
			voiceRunnable.removeRun(voiceRunnable);
			playState = PAUSE_PLAY;
		}
	}

	/**
	 * 停止播放
	 */
	public void stopPlayer() {
		if (playState == PLAYING || playState == PAUSE_PLAY) {
			mPlayer.stop();
			// Calling reset after stop returns the player to its idle state; the state becomes
			// STOP_PLAY.
			mPlayer.reset();
			voiceRunnable.removeRun(voiceRunnable);
			playState = STOP_PLAY;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means a held Back key is handled only once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Clears the shared path so that code reading it after this activity closes sees no
			// result.
			currentRecordPath = null;
			stopRecorder();
			stopPlayer();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class MyClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			NBSActionInstrumentation.onClickEventEnter(v, this);

			// Clicks on disabled views follow the play state instead of the view id.
			if (!v.isEnabled()) {
				if (playState == STOP_PLAY) {
					context.finish();
				} else if (playState == PLAY_FINISH) {
					startPlayer(currentRecordPath);
				} else if (playState == PLAYING) {
					startPlayer(currentRecordPath);
				} else {
					stopPlayer();
					context.finish();
				}
			} else {
				if (v.getId() == R.id.audio_record_sure) {
					if ("play".equals(flag)) {
						context.finish();
						NBSActionInstrumentation.onClickEventExit();
						return;
					}
					// The result is set before finishing, so the caller receives RESULT_OK
					// together with the shared path.
					setResult(RESULT_OK);
					if (mIsRecording) {
						// Stopping and encoding run in the background with a "creating file"
						// message, and the screen closes only after encoding returns.
						EMobileTask.doAsync(VoiceActivity.this, null, LanguageUtil.getText(context, "creating_file"), new Callable<Boolean>() {

							@Override
							public Boolean call() throws Exception {
								stopRecorder();
								return true;
							}
						}, new Callback<Boolean>() {
							@Override
							public void onCallback(Boolean result) {
								mStartStop.setText(LanguageUtil.getText(context, "start"));
								context.finish();
							}
						},new Callback<Exception>() {
							@Override
							public void onCallback(Exception e) {

							}
						},false,true);
						NBSActionInstrumentation.onClickEventExit();
						return;
					}
					context.finish();
				} else if (v.getId() == R.id.audio_record_close) {
					if ("record".equals(flag)) {
						if (mIsRecording) {

							stopRecorder();
							mStartStop.setText(LanguageUtil.getText(context, "start"));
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
							mStartStop.setText(LanguageUtil.getText(context, "play"));
							context.finish();
						}
					} else {
						stopPlayer();
						mMicPlayImage.setImageResource(R.drawable.icon_micro_sound0);
						context.finish();
					}
				} else if (v.getId() == R.id.audio_record_startstop) {
					if ("record".equals(flag)) {
						isRecordClicked = true;
						// The same button toggles recording; its label and prompt text alternate
						// between start and stop.
						if (mIsRecording){
							stopRecorder();
							mStartStop.setText(LanguageUtil.getText(context, "begin_audio"));
							pleaseSpeak.setText(LanguageUtil.getText(context, "begin_to_speak"));
						}else {
							mStartStop.setText(LanguageUtil.getText(context, "true_stop"));
							pleaseSpeak.setText(LanguageUtil.getText(context, "please_speak"));
							startRecorder();
						}
					}
					if ("play".equals(flag)) {
						setResult(RESULT_OK);
						// Paused, playing or finished states go back through startPlayer's toggle
						// and return early; the stopped state and other states finish the screen.
						if (playState == STOP_PLAY) {
							context.finish();
						} else if (playState == PLAY_FINISH || playState == PLAYING) {
							startPlayer(currentRecordPath);
							NBSActionInstrumentation.onClickEventExit();
							return;
						} else if (playState == PAUSE_PLAY) {
							startPlayer(currentRecordPath);
							NBSActionInstrumentation.onClickEventExit();
							return;
						} else {
							stopPlayer();
							context.finish();
						}
						// Reached only after finish in the stopped or fallback branch; the file is
						// deleted and the shared path is cleared.
						File file = new File(currentRecordPath);
						if (file.exists()){
							file.delete();
						}
						currentRecordPath = null;
					}
				}
			}
			NBSActionInstrumentation.onClickEventExit();
		}
	}

	private VoiceRunnable voiceRunnable = null;

	/**
	 * Plays a four-frame animation that changes every 500 ms during playback; run calls
	 * updatePlayerVUM with the stored reference, so each call posts the runnable again.
	 */
	class VoiceRunnable implements Runnable {
		final ImageView view;
		VoiceRunnable voiceRun;

		public VoiceRunnable(ImageView micPlayImg) {
			view = micPlayImg;
		}

		@Override
		public void run() {
			updatePlayerVUM(voiceRun);
		}

		/**
		 * 播放动画效果
		 *
		 * @param voiceRunnable
		 */
		public void updatePlayerVUM(VoiceRunnable voiceRunnable) {
			voiceRun = voiceRunnable;
			// playVU chooses the frame, then advances and wraps from 3 back to 0, so the frames
			// show 0, 1, 2, 3, 0 and so on.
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
			mHandler.postDelayed(voiceRunnable, 500);
		}

		public void removeRun(VoiceRunnable voiceRunnable) {
			// Cancels the pending frame and shows the resting image.
			mHandler.removeCallbacks(voiceRunnable);
			view.setImageResource(R.drawable.icon_micro_sound0);
		}
	}

	/**
	 * Elapsed recording seconds, increased once per timer message.
	 */
	private int recodeSS = 0;
	private int playVU = 0;

	/**
	 * 开始计时
	 */
	private void startTime() {
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the timer's own thread, so it sends a message to update the
				// clock text on the main thread.
				mHandler.sendEmptyMessage(PLAY_FINISH);
			}
		};
		// Resets to 0 and shows "00:00" immediately; the first tick comes after one second and
		// then one every second.
		recodeSS = 0;
		setShowTime();
		timer.schedule(task, 1000, 1000);
	}
	/**
	 * 结束计时
	 */
	private void stopTime() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
	}

	/**
	 * 设置计时时间
	 */
	private void setShowTime() {
		// Minutes are fixed at "00": 7 shows "00:07" and 12 shows "00:12"; the 35-second limit
		// keeps the count below 60.
		if (recodeSS > 9) {
			time.setText("00:" + recodeSS);
		} else {
			time.setText("00:0" + recodeSS);
		}
	}

	@Override
	public boolean canUseStatueBar() {
		return false;
	}

	@Override
	protected void onRestart() {
		// The lifecycle overrides below place instrumentation begin and end calls around the super
		// calls.
		NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
		super.onStop();
	}
}
