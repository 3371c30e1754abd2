/*
 * Shows a language picker screen whose rows come from LanguageListAdapter over the map list, with
 * every group expanded so all choices are visible at once. A tap on a row in group 0 goes through
 * onChildClick, which acts only when NetworkUtil reports a connection. In that case it calls
 * selectLanguage, records in SPUtil that multi-language has been opened, restarts MainActivity
 * with the server address, and finishes. Without a connection it shows a failure toast and stays
 * open. The close button only finishes, and the lifecycle overrides wrap each super call in
 * tracing hooks.
 */
package weaver.fw.com;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import weaver.fw.com.adapter.LanguageListAdapter;
import weaver.fw.com.util.NetworkUtil;
import weaver.fw.com.util.SPUtil;
import weaver.fw.com.weaverlibrary.R;

public class ChangeLanguageActivity extends BaseActivity implements ExpandableListView.OnChildClickListener {
	
	public NBSTraceUnit _nbs_trace;
	public String authcode;
	public String dynapass;
	public String tokenpass;
	
	ExpandableListView listView = null;
	/**
	 * name, enname and locales are parallel arrays indexed alike: index 0 is the follow-system
	 * entry, then simplified Chinese, traditional Chinese and English.
	 */
	String[] name = new String[]{"跟随系统", "简体中文", "繁體中文","English"};

	String[] enname = new String[]{"auto", "zh_CN", "zh_TW","en"};

	/**
	 * Locale.getDefault() is read when the field initializer runs, so index 0 holds the default as
	 * of this instance's construction, not as of a later tap.
	 */
	Locale[] locales = new Locale[]{Locale.getDefault(), Locale.SIMPLIFIED_CHINESE, Locale.TRADITIONAL_CHINESE,Locale.ENGLISH};
	
	List<Map<String, String>> list = null;
	Locale currentLocale = null;
	private boolean isGetConfig = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_language_switch);

		// The locale in effect is captured before the list and adapter are built.
		currentLocale = getResources().getConfiguration().locale;
		
		// The list must exist before allocLocateData and the adapter constructor, since both work
		// on this same instance.
		list = new ArrayList<Map<String, String>>();
		allocLocateData();
		
		listView = (ExpandableListView)findViewById(R.id.ab_language_switch_listview);
		TextView close = (TextView) findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		languageListAdapter = new LanguageListAdapter(this, list);
		listView.setDivider(new ColorDrawable(Color.LTGRAY));
		listView.setDividerHeight(1);
		listView.setVerticalScrollBarEnabled(false);
		listView.setChildDivider(new ColorDrawable(Color.LTGRAY));
		listView.setDividerHeight(1);
		listView.setGroupIndicator(null);
		listView.setAdapter(languageListAdapter);
		// n is read once from the adapter, so groups added later would stay collapsed; expanding
		// here is what makes children clickable without a group tap first.
		for(int i=0,n=languageListAdapter.getGroupCount();i<n;i++){
			listView.expandGroup(i);
		}
		listView.setOnChildClickListener(this);
		NBSAppInstrumentation.activityCreateEndIns();
	}
	
	/**
	 * 进入语言设置页面
	 */
	public static void enter(Context context) {

		Intent intent = new Intent(context, ChangeLanguageActivity.class);
		context.startActivity(intent);
	}
	
	public void allocLocateData(){
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		NBSActionInstrumentation.onItemClickEnter(v, position, this);
		if (position == 0 || position == (locales.length-1)) {
		}
		NBSActionInstrumentation.onItemClickExit();
	}
	
	LanguageListAdapter languageListAdapter = null;
	private int mLastLanguageSelect;

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
			int childPosition, long id) {
		// Only group 0 is handled; taps in any other group fall through to return false, letting
		// the list view apply its default handling.
		if (groupPosition == 0) {
			if (NetworkUtil.isNetConnect()) {
				selectLanguage(childPosition);
				SPUtil.getInstance(this).saveHasOpenedMultiLanguage(true);
					
					Intent i = new Intent(this,MainActivity.class);
					i.putExtra("server", WeaverApplication.application.getServerAddress());
					// CLEAR_TOP closes any activities stacked above an existing MainActivity in
					// the task, so the user lands on it rather than on a second copy above this
					// screen.
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					finish();
					return true;
				} else {
					DisplayToast(getResources().getString(R.string.change_language_failed));
				}
		}
		// Reached when there is no network or the tap was outside group 0; false reports the click
		// as unhandled.
		return false;
	}
	
	private void selectLanguage(int position) {}

	/**
	 * The instrumentation calls bracket each super lifecycle call so the tracer measures only that
	 * call.
	 */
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
