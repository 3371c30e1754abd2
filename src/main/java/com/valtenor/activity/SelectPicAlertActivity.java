/*
 * Dialog-style screen that lets the user take a photo with the camera or pick an image, then hands
 * the result back to its caller. Each button starts the camera or an image picker for a result.
 * onActivityResult copies the returned extras and data Uri into the Intent that launched this
 * screen and returns it with result code 1. Touches outside the pop-up, or Cancel, close the
 * screen without setting a result.
 */
package com.valtenor.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import weaver.fw.com.weaverlibrary.R;

public class SelectPicAlertActivity extends Activity implements View.OnClickListener {
	public NBSTraceUnit _nbs_trace;
	private Button btn_take_photo, btn_pick_photo, btn_cancel;
	private LinearLayout layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(this.getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_select_alert_dialog);
		// The launching Intent is kept so the image can be returned inside it along with the
		// caller's own extras.
		intent = getIntent();
		btn_take_photo = (Button) findViewById(R.id.btn_take_photo);
		btn_pick_photo = (Button) findViewById(R.id.btn_pick_photo);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		layout = (LinearLayout) findViewById(R.id.pop_layout);

		// 添加选择窗口范围监听可以优先获取触点，即不再执行onTouchEvent()函数，点击其他地方时执行onTouchEvent()函数销毁Activity
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.popwindow_close_tips), Toast.LENGTH_SHORT).show();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		btn_cancel.setOnClickListener(this);
		btn_pick_photo.setOnClickListener(this);
		btn_take_photo.setOnClickListener(this);

		NBSAppInstrumentation.activityCreateEndIns();
	}

	/*
	 * 点击window外的区域 关闭
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch the views do not consume, i.e. one outside the pop-up, closes the screen.
		finish();
		return true;
	}

	private Intent intent;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled capture or pick leaves this screen open so the user can choose again.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (data != null && data.getExtras() != null)
			intent.putExtras(data.getExtras());
		if (data != null && data.getData() != null)
			intent.setData(data.getData());
		// Result code 1 rather than RESULT_OK (-1), so callers must check for 1.
		setResult(1, intent);
		finish();
	}


	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		int i = v.getId();
		if (i == R.id.btn_take_photo) {
			try {
				Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

				it.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				// Request codes 1 (camera) and 2 (picker) are not told apart in onActivityResult;
				// both results are handled the same way.
				startActivityForResult(it, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (i == R.id.btn_pick_photo) {
			try {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				// If no app can handle the picker intent, the tap does nothing.
				startActivityForResult(intent, 2);
			} catch (ActivityNotFoundException e) {

			}
		} else if (i == R.id.btn_cancel) {
			finish();
		}
		NBSActionInstrumentation.onClickEventExit();
	}

	/**
	 * Passes every key to the default handling, so Back closes the screen with no result set.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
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
