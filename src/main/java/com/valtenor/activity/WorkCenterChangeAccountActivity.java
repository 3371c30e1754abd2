/*
 * Lists the accounts the user can switch to and performs the switch. onCreate starts an animated
 * loader and a background thread that fills the shared list and posts LOADED_DATA_MSG to a
 * main-looper Handler, which swaps the loader for the ListView, builds the adapter and toasts any
 * load error. Tapping an account that is not current shows a progress dialog and runs
 * ChangeAccountTask, which switches on the server and updates the user name and navigation menus;
 * on success it stores the new profile in preferences and Constants.contactItem, then opens
 * MainActivity and finishes.
 */
package com.valtenor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Config;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.EMobileHttpClientData;
import com.valtenor.adapter.WorkCenterAccoutAdapter;
import com.valtenor.bean.Account;

import java.util.ArrayList;
import java.util.List;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.MainActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

public class WorkCenterChangeAccountActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	public NBSTraceUnit _nbs_trace;
	private View top_back;
	private TextView title;
	private View loading;
	private AnimationDrawable loadingAnim;
	private ListView listView;

	/**
	 * Message code shared by the loader thread and the Handler; success and failure both use it,
	 * and a failure carries the Exception in obj.
	 */
	private final int LOADED_DATA_MSG = 0;
	/**
	 * Filled by the loader thread and read on the main thread by the Handler, adapter and
	 * onItemClick; the Account that ChangeAccountTask returns is one of these same objects.
	 */
	private List<Account> list = new ArrayList<Account>();
	private WorkCenterAccoutAdapter adapter;
	private Thread loadAccoutThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		// The entry animation is set before super.onCreate; finish sets the matching exit
		// animation.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_center_change_account);
		if (Constants.config == null) {
			Constants.config = new Config();
		}
		findViewById(R.id.head).setBackgroundColor(Constants.config.navcolor);
		loading = findViewById(R.id.loading);
		View loadingV = findViewById(R.id.anim);
		// The anim view's background must be an AnimationDrawable for this cast to succeed.
		loadingAnim = (AnimationDrawable) loadingV.getBackground();
		loadingAnim.start();
		top_back = findViewById(R.id.top_back);
		top_back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setVisibility(View.VISIBLE);
		title.setText(getString(R.string.account_switching));
		listView = (ListView) findViewById(R.id.listview);
		// Loading starts only after the view fields above are assigned, since the Handler uses
		// loading, loadingAnim and listView.
		doAfterSessionKeyOk();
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NBSActionInstrumentation.onItemClickEnter(view, position, this);
		// Taps beyond the list size are ignored; an account whose iscur is "1" is the current one,
		// so tapping it does nothing.
		if (list != null && position < list.size()) {
			Account ac = list.get(position);
			if (!"1".equals(ac.iscur)) {
				// The dialog is created once and reused until finish or the back key clears it.
				if (changingDialog == null) {
					changingDialog = ActivityUtil.createLoadingDialog(this,
							getString(R.string.doc_net_request));
				}
				changingDialog.show();
				// A new task is created per tap because an AsyncTask instance can execute only
				// once.
				changAccountTask = new ChangeAccountTask();
				changAccountTask.execute(ac);
			}
		}
		NBSActionInstrumentation.onItemClickExit();
	}

	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADED_DATA_MSG:
				// The list is shown even after a failure; then it is empty, since clear ran and
				// addAll never received a result.
				loading.setVisibility(View.GONE);
				loadingAnim.stop();
				listView.setVisibility(View.VISIBLE);

				adapter = new WorkCenterAccoutAdapter(
						WorkCenterChangeAccountActivity.this, list);
				listView.setAdapter(adapter);
				// Item clicks are enabled only here, after the adapter exists, so
				// ChangeAccountTask never starts before adapter is set and its
				// notifyDataSetChanged call has a target.
				listView.setOnItemClickListener(WorkCenterChangeAccountActivity.this);
				if (msg.obj instanceof Exception) {
					ExceptionWorkAndToast.ExceptionToast(WorkCenterChangeAccountActivity.this, (Exception) msg.obj);
				}
				break;

			default:
				break;
			}
		};
	};

	public void doAfterSessionKeyOk() {
		loadAccoutThread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// If loading throws, the message still hides the loading view and carries the
					// error to show.
					list.clear();
					list.addAll(EMobileHttpClientData
							.getAccounts(WorkCenterChangeAccountActivity.this));
					handler.sendEmptyMessage(LOADED_DATA_MSG);
				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(LOADED_DATA_MSG, e).sendToTarget();
				}
			}
		});
		loadAccoutThread.start();
	}

	@Override
	public void finish() {
		if (changingDialog != null) {
			changingDialog.cancel();
			changingDialog = null;
		}

		if (loadAccoutThread != null) {
			// Only the reference is cleared; a load already running is not stopped and may still
			// post to the Handler.
			loadAccoutThread = null;
		}
		super.finish();
		// Called after super.finish so the closing transition uses the right-push animations.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// While the switch dialog is showing, back only cancels it; the task keeps running,
			// and onPostExecute handles the null dialog.
			if (changingDialog != null && changingDialog.isShowing()) {
				if (changingDialog != null) {
					changingDialog.cancel();
					changingDialog = null;
				}
				return true;
			}
			this.finish();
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

	/**
	 * Used from onItemClick, finish and onKeyDown; null means no dialog has been created yet or it
	 * was cancelled.
	 */
	private Dialog changingDialog;
	private ChangeAccountTask changAccountTask;

	class ChangeAccountTask extends AsyncTask<Account, Void, Account> {

		@Override
		protected Account doInBackground(Account... params) {
			try {
				Account account = params[0];
				String changeToId = params[0].userid;
				EMobileHttpClientData.changeaccount(
						WorkCenterChangeAccountActivity.this, changeToId);
				String hrm_id;
				// The stored login id is decoded with getDesString; on failure the raw stored
				// value is used.
				try {
					hrm_id = ActivityUtil.getDesString((mPref.getString(
							"useLoginID", "")));
				} catch (Exception e) {
					e.printStackTrace();
					hrm_id = mPref.getString("useLoginID", "");
				}
				// Switching back to the login account restores the stored login name; any other
				// account shows its own username.
				if (hrm_id.equals(account.userid)) {
					WeaverApplication.application
							.setUserName(WeaverApplication.mPref.getString(
									"useLoginName", ""));
				} else {
					WeaverApplication.application.setUserName(account.username);
				}

				// The "modules" entry of the menu response becomes the new navigation items; the
				// cast is unchecked.
				WeaverApplication.navItems = (List) EMobileHttpClientData
						.getMenus(WorkCenterChangeAccountActivity.this).get("modules");

				return account;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Account result) {
			if (changingDialog != null) {
				changingDialog.dismiss();
			}

			String info = getString(R.string.switch_account_failure);
			if (result != null) {
				info = getString(R.string.switch_account_successfully);
				if (list != null) {
					for (Account ac : list) {
						ac.iscur = "";
					}
				}
				// result is the Account object taken from list in onItemClick, so after every
				// entry's iscur is cleared this marks exactly one row current before the adapter
				// refreshes.
				result.iscur = "1";
				adapter.notifyDataSetChanged();
				// commit() writes synchronously, so the new avatar path is saved before
				// MainActivity starts.
				mPref.edit().putString("userHeadpic", result.headerpic)
						.commit();
				Constants.contactItem.msgerurl = result.headerpic;
				Constants.contactItem.id = result.userid;
				Constants.contactItem.jobtitle = result.jobtitle;
				Constants.contactItem.dept = result.dept;
				Constants.contactItem.lastname = result.username;
				WeaverApplication.mPref.edit()
						.putBoolean("isFromEmobile", true).commit();
				// MainActivity receives isFromAccountChange set to true, with isFromEmobile saved
				// true just before; the return skips the toast, so a message is shown only on
				// failure.
				Intent in = new Intent(
						WorkCenterChangeAccountActivity.this,
						MainActivity.class);
				in.putExtra("isFromAccountChange", true);
				startActivity(in);
				finish();
				return;
			}
			ActivityUtil.DisplayToast(WorkCenterChangeAccountActivity.this, info);
		}
	}

}
