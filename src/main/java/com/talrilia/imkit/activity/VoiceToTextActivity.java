/*
 * Shows the text transcript of one voice message and caches it for reuse. On creation the views
 * and a speech recognizer are set up and the recognizer is configured. If a non-empty transcript
 * is already stored under the message id, it is shown and nothing else runs. Otherwise a listening
 * session is started, and only when that succeeds is the audio file decoded in the background and
 * written into the recognizer in packets. The recognizer listener joins partial results, shows
 * them, hides the progress and cancel views, and stores the joined text under the message id;
 * errors show the failure layout and a toast.
 */
package com.talrilia.imkit.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.base.TextFontUtil;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.luck.picture.lib.tools.PopNoRecordProxy;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.common.AudioDecode;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.utils.JsonParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Implements the click listener only so that the cancel label can be routed to onClick.
 */
public class VoiceToTextActivity extends Activity implements View.OnClickListener {
    /**
     * Trace unit for the instrumentation agent; nothing in this class reads it.
     */
    public NBSTraceUnit _nbs_trace;
    // 语音转文字对象
    private SpeechRecognizer mSpeech;
    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    /**
     * One toast is reused so that a new tip replaces the visible text rather than queueing another
     * toast.
     */
    private Toast mToast;
	private TextView allreult;
	/**
	 * Key under which the finished transcript is read from and written to the shared preferences.
	 */
	private String msg_id;
	private LinearLayout ll_progress,ll_convert_faild;
	private TextView tv_cancel;
    // 引擎类型
    private String mEngineType = "cloud";
    private AudioDecode audioDecode;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Opens the trace that activityCreateEndIns closes at the end of onCreate.
		NBSTraceEngine.startTracing(this.getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice2txt_layout);
		// Orientation is locked only when a config exists and auto-rotation is switched off in it.
		if (WeaverApplication.config != null && !WeaverApplication.config.enable_autogiration) {
			// 默认竖屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		init();
		// Screenshots are blocked only when the config asks for it and the stored isLogOut flag is
		// false; the default is false when the flag is missing.
		if (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot) {
			if (!WeaverApplication.mPref.getBoolean("isLogOut", false)) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
						WindowManager.LayoutParams.FLAG_SECURE);// 禁止截屏
			}

		}
		NBSAppInstrumentation.activityCreateEndIns();
	}

	private void init(){
		TextView tv_load_tip = (TextView) findViewById(R.id.tv_load_tip);
		tv_load_tip.setText(LanguageUtil.getText(this,"is_reset_txt"));
		ll_convert_faild = (LinearLayout) findViewById(R.id.ll_convert_faild);
		allreult= (TextView) findViewById(R.id.allreult);
		TextView tv_convert_faild = (TextView) findViewById(R.id.tv_fail);
		tv_convert_faild.setText(LanguageUtil.getText(this,"convert_faild"));
		TextFontUtil.setTextFont(20,allreult);
		// Long press opens a copy popup unless copying is disabled, and returns false on both
		// paths.
		allreult.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				NBSActionInstrumentation.onLongClickEventEnter(v, this);
				if (WeaverApplication.config!=null&&WeaverApplication.config.msg_no_copy) {
					NBSActionInstrumentation.onLongClickEventExit();
					return false;
				}
				View view = View.inflate(VoiceToTextActivity.this, R.layout.rong_conversation_popup, null);
				// Full-screen, focusable popup; the click listener on its root view dismisses it
				// when any part outside the copy button is tapped.
				final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
						true);
				if (WeaverApplication.config!=null && WeaverApplication.config.and_no_screenshot) {
					// The popup has its own window, so screen-record protection is applied to it
					// separately from the activity window.
					PopNoRecordProxy.instance().noScreenRecord(pop);
				}
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						if (pop != null) {
							pop.dismiss();
						}
						NBSActionInstrumentation.onClickEventExit();
					}
				});
				pop.setOutsideTouchable(true);
				pop.setFocusable(true);
				// A background drawable is set so that touches outside the popup can dismiss it.
				pop.setBackgroundDrawable(new BitmapDrawable());
				// The popup layout is shared with the conversation screen; the delete and resend
				// rows and their dividers are hidden so only copy remains.
				view.findViewById(R.id.ll_delete_msg).setVisibility(View.GONE);
				view.findViewById(R.id.before_delete_line).setVisibility(View.GONE);
				view.findViewById(R.id.ll_resend_layout).setVisibility(View.GONE);
				view.findViewById(R.id.before_resend_line).setVisibility(View.GONE);
				Button bt_copy_msg = (Button) view.findViewById(R.id.bt_copy_msg);
				bt_copy_msg.setText(LanguageUtil.getText(VoiceToTextActivity.this,"copy"));
				bt_copy_msg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						// Copies whatever the result view currently shows, which may be partial
						// text if recognition is still running.
						clip.setText(allreult.getText().toString());
						pop.dismiss();
						NBSActionInstrumentation.onClickEventExit();
					}
				});
				TextFontUtil.setTextFont(18,bt_copy_msg);
				pop.showAtLocation(view, Gravity.CENTER, 0, 0);
				NBSActionInstrumentation.onLongClickEventExit();
				return false;
			}
		});

		ll_progress = (LinearLayout) findViewById(R.id.ll_progress);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setText(LanguageUtil.getText(this,"cancel"));
		tv_cancel.setOnClickListener(this);
		TextFontUtil.setText14Font(tv_load_tip,tv_convert_faild,tv_cancel);
		RelativeLayout ll_voice2txt = (RelativeLayout) findViewById(R.id.ll_voice2txt);
		// Lifting a finger on the root layout closes the screen, and returning true consumes every
		// touch event it receives.
		ll_voice2txt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					finish();
					break;
				default:
					break;
				}
				return true;
			}
		});
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

		// The recognizer must exist before setParam, which only sets parameters on it.
		mSpeech = SpeechRecognizer.createRecognizer(this, mInitListener);
		ll_progress.setVisibility(View.VISIBLE);
		// Clears the view and the results map so that onResult rebuilds the text from this session
		// only.
		allreult.setText(null);// 清空显示内容
		mIatResults.clear();
		// 设置参数
		setParam();
		Intent intent = getIntent();
		Uri voiceUri = intent.getParcelableExtra("voice_uri");
		final Uri fileUri = voiceUri;
		msg_id = intent.getStringExtra("msg_id");
		// Cache hit: the stored transcript is shown and the method returns before any session
		// starts or any decoding begins.
		if (StringUtils.isNotEmpty(msg_id)) {
			String converIN = RongContext.getInstance().sharedPreferences.getString(msg_id, "");
			if (StringUtils.isNotEmpty(converIN)) {
				allreult.setText(converIN);
				ll_progress.setVisibility(View.GONE);
				tv_cancel.setVisibility(View.GONE);
				return;
			}
		}
		String path = "";
		path = fileUri.getPath();
		// The session has to be open before the decoder writes audio into it; on a non-zero return
		// no decoding starts and the progress view stays up behind the tip.
		int ret = mSpeech.startListening(mRecognizerListener);// 返回0表示成功
		if (ret != 0) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showTip(LanguageUtil.getText(VoiceToTextActivity.this,"hint_msg_timeout"));
				}
			});
		} else {
			audioDecodeFun(path.replace("file:///",""));
		}

	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of back (repeat count 0) stops the session and closes the screen;
        // held-key repeats go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)&& event.getRepeatCount() == 0) {
			mSpeech.stopListening();
			ll_progress.setVisibility(View.GONE);
			finish();
        	return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * The completion listener is registered before startAsync, so the decoded packets reach the
     * recognizer.
     */
    private void audioDecodeFun(String path){
		audioDecode = AudioDecode.newInstance();
		audioDecode.setFilePath(path);
		audioDecode.prepare();
		audioDecode.setOnCompleteListener(new AudioDecode.OnCompleteListener() {

			@Override
			public void completed(ArrayList<byte[]> arrPack) {
				// Packets are written in list order and then stopListening marks the end of the
				// audio so that final results arrive; a null list cancels the session instead, and
				// the decoder is released in both cases.
				if(arrPack!=null){
					for(byte[] bs:arrPack){
						mSpeech.writeAudio(bs, 0, bs.length);
					}
					mSpeech.stopListening();
				}else{
					mSpeech.cancel();
				}

				audioDecode.release();
			}
		});
		audioDecode.startAsync();

	}
	private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onError(SpeechError error) {
			ll_progress.setVisibility(View.GONE);
			ll_convert_faild.setVisibility(View.VISIBLE);
			String plainDescription = error.getPlainDescription(true).replace(".","。");
			String realErrorString = plainDescription;
			if (plainDescription.contains("(")) {
				realErrorString = plainDescription.substring(0, plainDescription.indexOf("("));
			}
			showTip(realErrorString);
        }

        @Override
        public void onEndOfSpeech() {
        	
        }
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
        	
        	// The text and sn are both parsed from the same result string; if the JSON parse
        	// throws, sn stays null and the text is stored under a null key.
        	String text = JsonParser.parseIatResult(results.getResultString());
        	String sn = null;
			// 读取json结果中的sn字段
			try {
				JSONObject resultJson = new JSONObject(results.getResultString());
				sn = resultJson.optString("sn");
			} catch (Exception e) {
				e.printStackTrace();
			}
            // After each put, the whole text is rebuilt from every stored piece, so the view
            // always shows the full transcript so far and not only the newest piece.
            mIatResults.put(sn, text);
        	
        	StringBuffer resultBuffer = new StringBuffer();
        	for (String key : mIatResults.keySet()) {
        		resultBuffer.append(mIatResults.get(key));
			}
            allreult.setText(resultBuffer.toString());
			ll_convert_faild.setVisibility(View.GONE);
			ll_progress.setVisibility(View.GONE);
			tv_cancel.setVisibility(View.GONE);
			// Only non-empty text is cached; commit writes synchronously, so a reopened screen
			// finds the latest joined text.
			if (StringUtils.isNotEmpty(resultBuffer.toString())) {
				RongContext.getInstance().sharedPreferences.edit().putString(msg_id, resultBuffer.toString()).commit();
			}
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
        }

		@Override
		public void onEvent(int i, int i1, int i2, Bundle bundle) {

		}
    };
    /**
	 * 识别器初始化监听
	 */
    private InitListener mInitListener = new InitListener() {

        // The init result code is ignored; failure to start surfaces through startListening's
        // return value or onError.
        @Override
        public void onInit(int code) {
        }
	};

	/**
	 * 显示提示
	 *
	 * @param msg
	 */
	private void showTip(final String msg) {
        mToast.setText(msg);
        mToast.show();
    }
	
	/**
	 * 
	 * 参数设置
	 */
	private void setParam() {
		mSpeech.setParameter("cloud_grammar", null);
		mSpeech.setParameter("subject", null);
		mSpeech.setParameter("domain", "iat");
		mSpeech.setParameter("language", "zh_cn");
		mSpeech.setParameter("accent", "mandarin");
		mSpeech.setParameter("engine_type", mEngineType);
		// 设置语音前端点:静音超时时间
		mSpeech.setParameter("vad_bos", "4000");
		mSpeech.setParameter("vad_eos", "1000");
		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mSpeech.setParameter("asr_ptt", "1");
		// 设置音频格式
		mSpeech.setParameter("audio_format", "wav");

		mSpeech.setParameter("text_encoding", "utf-8");
		// Audio source -1 goes with this class feeding audio itself through writeAudio rather than
		// recording.
		mSpeech.setParameter("audio_source", "-1");
		mSpeech.setParameter("asr_nbest", "3");
		mSpeech.setParameter("asr_wbest", "3");

		// 8000 is the sample rate declared to the recognizer for the written packets.
		mSpeech.setParameter("sample_rate", "8000");
		// Builds a file path in an ID/download folder under external storage and hands it to the
		// recognizer as asr_source_path.
		String sdcard =  Environment.getExternalStorageDirectory().toString() + File.separator + "ID" + File.separator + "download";
		String file = sdcard + File.separator + "test_temp.wav";
		mSpeech.setParameter("asr_source_path", file);
		mSpeech.setParameter("dwa", "");
	}
	/**
	 * Blanks every key that setParam sets, so any key added there should also be cleared here.
	 */
	private void destorySpeech(){
		if (mSpeech != null) {
			// 清空参数
			mSpeech.setParameter("cloud_grammar", null);
			mSpeech.setParameter("subject", null);
			mSpeech.setParameter("domain", "");
			mSpeech.setParameter("language", "");
			mSpeech.setParameter("accent", "");
			mSpeech.setParameter("engine_type", "");
			mSpeech.setParameter("vad_bos", "");
			mSpeech.setParameter("vad_eos", "");
			mSpeech.setParameter("asr_ptt", "");
			mSpeech.setParameter("audio_format", "");
			mSpeech.setParameter("text_encoding", "");
			mSpeech.setParameter("audio_source", "");
			mSpeech.setParameter("asr_nbest", "");
			mSpeech.setParameter("asr_wbest", "");
			mSpeech.setParameter("sample_rate", "");
			mSpeech.setParameter("asr_source_path", "");
			mSpeech.setParameter("dwa", "");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancel first ends any session still running, then parameters are cleared, and destroy
		// comes last because the earlier calls still use the recognizer.
		mSpeech.cancel();
		destorySpeech();
		mSpeech.destroy();
	}

	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		// Only the cancel label is registered with this listener; closing the screen lets
		// onDestroy cancel the session.
		if (v.getId() == R.id.tv_cancel) {
			finish();
		}
		NBSActionInstrumentation.onClickEventExit();
	}

	@Override
	protected void onRestart() {
		// Lifecycle overrides from here on only wrap the superclass call with the instrumentation
		// agent's begin and end hooks.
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
		// Reports the stop to the agent's state monitor before the superclass call.
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
		super.onStop();
	}
}
