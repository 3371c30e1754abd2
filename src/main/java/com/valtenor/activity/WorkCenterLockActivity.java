/*
 * Lets the user switch gesture-password protection on or off and change the saved pattern. The
 * on/off choice is kept in the inherited preferences under "isOpenLocked" and mirrored in the
 * isOpenLocked field. setViewChangeFromIsOpenLocked writes both and updates the switch icon and
 * the change-pattern row. Switching protection on with no saved pattern, or tapping the change
 * row, opens CreateGesturePasswordActivity with request code 100. onActivityResult switches
 * protection back off if no pattern exists afterwards.
 */
package com.valtenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.util.ActivityUtil;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.weaverlibrary.R;

/**
 * 手势密码安全设置
 */
public class WorkCenterLockActivity extends BaseActivity implements View.OnClickListener{

	public NBSTraceUnit _nbs_trace;
	private View update_lock_layout;
	private View setlock_layout;
	private TextView title;
	private View top_back;
	/**
	 * Mirrors the stored preference; only setViewChangeFromIsOpenLocked and onActivityResult
	 * assign it, and both paths also persist the value.
	 */
	private boolean isOpenLocked = false;
	private ImageView lock_image;// 是否开启手势的图标
	private View lock_image_layout;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		setContentView(R.layout.activity_work_center_lock_layout);
		
		setlock_layout = findViewById(R.id.setlock_layout);
		
		
		update_lock_layout = findViewById(R.id.update_lock_layout);
		update_lock_layout.setOnClickListener(this);
		
		top_back =  findViewById(R.id.top_back);
		top_back.setOnClickListener(this);
		top_back.setVisibility(View.INVISIBLE);
		findViewById(R.id.top_back_iv).setOnClickListener(this);
		
		lock_image = (ImageView) findViewById(R.id.lock_image);
		lock_image_layout = findViewById(R.id.lock_image_layout);
		lock_image_layout.setOnClickListener(this);
		
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.gesture_password_protected));
		
		// The two checks run in this order so that a stored "on" is overridden when no pattern has
		// been saved; when the preference is off, neither call runs, the field stays false and the
		// views keep their layout state.
		if(mPref.getBoolean("isOpenLocked",false))
			setViewChangeFromIsOpenLocked(true);
		if(!mLockPatternUtils.savedPatternExists())
		{
			setViewChangeFromIsOpenLocked(false);
		}
		NBSAppInstrumentation.activityCreateEndIns();
	}
	
	private void setViewChangeFromIsOpenLocked(boolean newLocked)
	{
		isOpenLocked = newLocked;
		// commit() writes synchronously, so the stored flag is current before any later check
		// reads it.
		mPref.edit().putBoolean("isOpenLocked", isOpenLocked).commit();
		if(isOpenLocked)
		{
			lock_image.setImageResource(R.drawable.work_center_push_select);
			// The change-pattern row is shown only while protection is on; INVISIBLE still keeps
			// its space in the layout.
			update_lock_layout.setVisibility(View.VISIBLE);
		
		}
		else
		{	
			lock_image.setImageResource(R.drawable.work_center_push_unselect);
			update_lock_layout.setVisibility(View.INVISIBLE);
		}
	
	}

	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		int id = v.getId();
		if(id == R.id.top_back || id == R.id.top_back_iv)
		{
			finish();
		}
		else if(id == R.id.lock_image_layout)
		{
			// Toggle first, then check: switching on without a saved pattern sends the user to
			// create one, and onActivityResult turns protection back off if they return without
			// saving.
			setViewChangeFromIsOpenLocked(!isOpenLocked);
			if(isOpenLocked  && ! mLockPatternUtils.savedPatternExists())
			{
				openChangeLock();
			}
		}
		else if(id == R.id.update_lock_layout)
		{
			openChangeLock();
		}	
		NBSActionInstrumentation.onClickEventExit();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100 is the request code used by openChangeLock; the outcome is judged only by whether a
		// pattern now exists, not by resultCode.
		if(requestCode == 100){
			if(! mLockPatternUtils.savedPatternExists())
			{
				ActivityUtil.DisplayToast(this, getString(R.string.not_have_lock_set_graphics));
				isOpenLocked = false;
				setViewChangeFromIsOpenLocked(isOpenLocked);
			}
		}
	}
	
	private void openChangeLock(){
		Intent i = new Intent(WorkCenterLockActivity.this, CreateGesturePasswordActivity.class);
		startActivityForResult(i, 100);
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

	    // The back key closes the screen and returns true so the default handling does not also
	    // run.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        finish();

	        return true;
	    }

	    return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		// These lifecycle overrides only wrap the superclass calls with NBS monitoring begin and
		// end reports.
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
