/*
 * Hosts one fragment supplied by the subclass. onCreate sets the layout, then either calls
 * addFragment at once or, when the intent sets shouldWaitMinute, waits 500 ms behind a progress
 * message first. addFragment reads the launch extras into fields, replacing strings that
 * ActivityUtil.isNull flags with "". It then copies them into bundle through setBundleParams and
 * adds the fragment to the fragment_layout container. finish hides the soft keyboard before
 * closing and plays a push-right animation.
 */
package com.valtenor.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.zalmevel.platform.fragment.BaseFragment;
import com.zalmevel.platform.fragment.BaseViewPagerFragment;
import com.zalmevel.platform.util.ActivityUtil;

import java.util.concurrent.Callable;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.bean.Menu;
import weaver.fw.com.weaverlibrary.R;

public abstract class BaseFragmentActivity extends BaseActivity {
	protected String moduleid;

	protected String scopeid;

	public String title;

	public String url;

	public String server;

	public Menu menu;

	private String agentid;

	private String corpid;

	private int backgroundcolor;

	private boolean shouldLoadUrlInCreate;

	private boolean shouldGetUrlFroamServer;

	private boolean fromMainActivity ;
	
	protected InputMethodManager imm;

	/**
	 * Shared argument bundle handed to the fragment; subclasses can override setBundleParams to
	 * add entries of their own.
	 */
	public Bundle bundle = new Bundle();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState );
		setContentView(R.layout.base_fragment_layout_em6);
		imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);

		Intent intent = getIntent();
		// Stays false when there is no intent, so the fragment is added immediately.
		boolean shouldWaitMinute = false;
		if (intent != null) {
			shouldWaitMinute = intent.getBooleanExtra("shouldWaitMinute", false);
		}
		if (shouldWaitMinute) {
			// The background task only sleeps 500 ms; addFragment runs in the success callback,
			// and the error callback does nothing.
			EMobileTask.doAsync(this, null, getString(R.string.being_processed_please_wait), new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					Thread.sleep(500);
					return true;
				}
			}, new Callback<Boolean>() {
				@Override
				public void onCallback(Boolean result) {
					addFragment();
				}
			}, new Callback<Exception>() {
				@Override
				public void onCallback(Exception e) {

				}
			});
		} else {
			addFragment();
		}
	}

	private void addFragment(){
		Intent intent = getIntent();
		if (intent != null) {
			moduleid = intent.getStringExtra("moduleid");
			// Each string extra is normalised this way, so the bundle later carries "" instead of
			// a missing value.
			moduleid = !ActivityUtil.isNull(moduleid) ? moduleid : "";
			scopeid = intent.getStringExtra("scopeid");
			scopeid = !ActivityUtil.isNull(scopeid) ? scopeid : "";
			title = intent.getStringExtra("title");
			title = !ActivityUtil.isNull(title) ? title : "";
			url = intent.getStringExtra("url");
			url = !ActivityUtil.isNull(url) ? url : "";
			server = intent.getStringExtra("server");
			server = !ActivityUtil.isNull(server) ? server : "";
			menu = (Menu) intent.getSerializableExtra("menu");
			agentid = intent.getStringExtra("agentid");
			agentid = !ActivityUtil.isNull(agentid) ? agentid : "";
			corpid = intent.getStringExtra("corpid");
			corpid = !ActivityUtil.isNull(corpid) ? corpid : "";
			backgroundcolor = intent.getIntExtra("backgroundcolor", 0);
			shouldLoadUrlInCreate = intent.getBooleanExtra("shouldLoadUrlInCreate", false);
			shouldGetUrlFroamServer = intent.getBooleanExtra("shouldGetUrlFroamServer", false);
			fromMainActivity = intent.getBooleanExtra("fromMainActivity", false);
			// Subclass hook, called only after all fields above are set, so it may read them; a
			// null return leaves the container empty but still hides the top bar.
			BaseFragment baseFragment = getFragment();

			if (baseFragment != null) {
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				// Must run after the fields are read above, or the bundle would copy unset values.
				setBundleParams();
				baseFragment.setArguments(bundle);
				transaction.add(R.id.fragment_layout, baseFragment);
				// commitAllowingStateLoss lets the add go through even if it runs after the
				// activity state was saved, as can happen after the delayed path; such an add may
				// be lost if the activity is later restored.
				transaction.commitAllowingStateLoss();
			}
		}
		// Runs whether or not an intent or a fragment was present.
		findViewById(R.id.base_fragment_top).setVisibility(View.GONE);
	}

	public abstract BaseViewPagerFragment getFragment();

	public void setBundleParams() {
		bundle.putString("moduleid", moduleid);
		bundle.putString("scopeid", scopeid);
		bundle.putString("title", title);
		bundle.putString("url", url);
		bundle.putString("server", server);
		bundle.putSerializable("menu", menu);
		bundle.putString("agentid", agentid);
		bundle.putString("corpid", corpid);
		bundle.putInt("backgroundcolor", backgroundcolor);
		bundle.putBoolean("shouldLoadUrlInCreate", shouldLoadUrlInCreate);
		bundle.putBoolean("shouldGetUrlFroamServer", shouldGetUrlFroamServer);
		bundle.putBoolean("fromMainActivity", fromMainActivity);

	}

	@Override
	public void finish() {
		// Keyboard hiding is wrapped in try so that any failure there still lets the activity
		// finish.
		try {
			if (imm != null && imm.isActive() && this.getCurrentFocus() != null && 
					this.getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.finish();
		// Set after super.finish so the closing activity uses the push-right transition.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

}
