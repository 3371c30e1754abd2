/*
 * Edits two per-user switches for automatic calendar sync, stored as booleans under the suffixes
 * calAutoToPhone and calAutoToEmobile in the application's shared preferences. onCreate builds a
 * key prefix from the saved server address and the decoded username, restores each ToggleButton
 * from it, and onCheckedChanged writes every later change back under the same prefix. The header
 * uses the shared navigation colour, and back, from the header or the key, finishes the screen.
 */
package com.valtenor.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Config;
import com.zalmevel.platform.util.Constants;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

public class WorkCenterCalSynActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	public NBSTraceUnit _nbs_trace;
	private View top_back;
	private TextView title;
	private ToggleButton toggle_to_local;
	private ToggleButton toggle_to_emobile;

	/**
	 * Key prefix shared by both switches: server address then username, e.g. server "srv" and user
	 * "u1" give "srvu1", so the phone switch lives under "srvu1calAutoToPhone". It is set in
	 * onCreate before any listener is attached.
	 */
	private String servierUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cal_syn_layout);
		// A default Config is created when none exists so navcolor can be read on the next line.
		if (Constants.config == null) {
			Constants.config = new Config();
		}
		findViewById(R.id.head).setBackgroundColor(Constants.config.navcolor);
		top_back = findViewById(R.id.top_back);
		top_back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText(R.string.cal_auto_setting);
		toggle_to_local = (ToggleButton) findViewById(R.id.toggle_to_local);

		String useName;
		// The stored username is decoded with getDesString; if decoding throws, the raw stored
		// string is used so the prefix is still built.
		try {
			useName = ActivityUtil.getDesString(mPref.getString("username", ""));
		} catch (Exception e1) {
			e1.printStackTrace();
			useName = mPref.getString("username", "");
		}

		servierUser = WeaverApplication.mPref.getString("serverAdd", "") + useName;

		// Both switches default to false when nothing has been saved for this server and user.
		boolean syn_to_local = WeaverApplication.mPref.getBoolean(servierUser
				+ "calAutoToPhone", false);

		toggle_to_local.setChecked(syn_to_local);
		// The listener is attached after setChecked, so restoring the saved state does not trigger
		// a write.
		toggle_to_local.setOnCheckedChangeListener(this);

		toggle_to_emobile = (ToggleButton) findViewById(R.id.toggle_to_emobile);
		// Here the listener is attached before setChecked, so restoring a saved true fires
		// onCheckedChanged, which writes the same value back.
		toggle_to_emobile.setOnCheckedChangeListener(this);
		boolean syn_to_emobile = WeaverApplication.mPref.getBoolean(servierUser
				+ "calAutoToEmobile", false);
		toggle_to_emobile.setChecked(syn_to_emobile);
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		if (v.getId() == R.id.top_back) {
			finish();
		}
		NBSActionInstrumentation.onClickEventExit();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id = buttonView.getId();
		if (id == R.id.toggle_to_local) {
			// apply() saves asynchronously; the key is the one read in onCreate.
			WeaverApplication.mPref.edit()
					.putBoolean(servierUser + "calAutoToPhone", isChecked).apply();
		} else if (id == R.id.toggle_to_emobile) {
			WeaverApplication.mPref.edit()
					.putBoolean(servierUser + "calAutoToEmobile", isChecked).apply();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event finishes; repeat events from a held key fall through to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		} else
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
