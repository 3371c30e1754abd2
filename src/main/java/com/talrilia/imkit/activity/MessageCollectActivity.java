/*
 * Lets the user browse collected messages for one target, filtered by a row of type tabs and an
 * optional search text. Each tab's Boolean view tag marks the selected tab, and tabTypes maps each
 * tab's view id to the message type string passed on. Every selection or search replaces the
 * fragment in R.id.viewPager with a new MessageCollectFragment whose arguments carry the type, the
 * search key, targetId and con_title. onCreate must read targetId and con_title from the intent
 * before initView, because initAllSelectTab ends by showing the default fragment, which copies
 * them.
 */
package com.talrilia.imkit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.fragment.MessageCollectFragment;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class MessageCollectActivity extends BaseActivity  {
	
	public NBSTraceUnit _nbs_trace;

	private EditText condition_text;

	/**
	 * Holds the eight tabs in display order; initAllSelectTab must fill it before initTabsView
	 * attaches listeners.
	 */
	private List<TextView> tabs = new ArrayList<TextView>();
	/**
	 * View id to message type; the "all" tab maps to "", which is passed on as the type.
	 */
	private Map<Integer,String> tabTypes = new HashMap<Integer,String>();
	private String targetId;
	
	private String con_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_collect_layout);
		Intent intent = getIntent();
		targetId = intent.getStringExtra("targetId");
		con_title = intent.getStringExtra("con_title");
		initView();
		NBSAppInstrumentation.activityCreateEndIns();
	}
	private void  initView(){
		condition_text = (EditText) findViewById(R.id.condition_text);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(LanguageUtil.getText(this,"favorites"));
		initAllSelectTab();
		initTabsView();
		final ImageView delete_btn = (ImageView) findViewById(R.id.delete_btn);
		condition_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard search action reloads the selected tab with the current text;
				// other actions return false so default handling continues.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchInitSelectTabData();
					InputMethodManager imm = (InputMethodManager) condition_text.getContext().getSystemService(INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(MessageCollectActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
					return true;
				}
				return false;
			}
		});
		condition_text.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				try {
					// Whitespace-only text counts as empty, so the clear button hides for "   " as
					// for "".
					if (s != null && !StringUtils.isEmpty(s.toString().trim())) {
						delete_btn.setVisibility(View.VISIBLE);
					} else {
						delete_btn.setVisibility(View.GONE);
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		delete_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// setText("") runs the watcher above at once, which sets the button GONE; the next
				// line then leaves it INVISIBLE, so it keeps its space.
				condition_text.setText("");
				delete_btn.setVisibility(View.INVISIBLE);
				// Reloads the selected tab with an empty search key, matching the unfiltered list.
				searchInitSelectTabData();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}
	private void initAllSelectTab() {
		TextView tv_all = (TextView) findViewById(R.id.tv_all);
		TextView tv_image = (TextView) findViewById(R.id.tv_image);
		TextView tv_file = (TextView) findViewById(R.id.tv_file);
		TextView tv_link = (TextView) findViewById(R.id.tv_link);
		TextView tv_voice = (TextView) findViewById(R.id.tv_voice);
		TextView tv_location = (TextView) findViewById(R.id.tv_location);
		TextView tv_notice = (TextView) findViewById(R.id.tv_notice);
		TextView tv_unite = (TextView) findViewById(R.id.tv_unite);
		
		tv_all.setText(LanguageUtil.getText(this,"all"));
		// The brackets are stripped from the shared message-summary strings, so "[x]" becomes the
		// tab label "x".
		tv_image.setText(LanguageUtil.getText(this,"rc_message_content_image").replace("[", "").replace("]", ""));
		tv_file.setText(LanguageUtil.getText(this,"file_tip"));
		tv_link.setText(LanguageUtil.getText(this,"collect_link"));
		tv_voice.setText(LanguageUtil.getText(this,"speech"));
		tv_location.setText(LanguageUtil.getText(this,"rc_message_content_location").replace("[", "").replace("]", ""));
		tv_notice.setText(LanguageUtil.getText(this,"notice"));
		tv_unite.setText(LanguageUtil.getText(this,"chat_record"));

		tabs.add(tv_all);
		// Exactly one tag is true from here on: "all" starts selected, and each tab click sets the
		// clicked tab true and all others false.
		tv_all.setTag(true);
		tabs.add(tv_image);
		tv_image.setTag(false);
		tabs.add(tv_file);
		tv_file.setTag(false);
		tabs.add(tv_link);
		tv_link.setTag(false);
		tabs.add(tv_voice);
		tv_voice.setTag(false);
		tabs.add(tv_location);
		tv_location.setTag(false);
		tabs.add(tv_notice);
		tv_notice.setTag(false);
		tabs.add(tv_unite);
		tv_unite.setTag(false);

		tabTypes.put(tv_all.getId(), "");
		tabTypes.put(tv_image.getId(), "RC:ImgMsg");
		tabTypes.put(tv_file.getId(), "FW:attachmentMsg");
		tabTypes.put(tv_link.getId(), "FW:CustomShareMsg");
		tabTypes.put(tv_voice.getId(), "RC:VcMsg");
		tabTypes.put(tv_location.getId(), "RC:LBSMsg");
		tabTypes.put(tv_notice.getId(), "RC:PublicNoticeMsg");
		tabTypes.put(tv_unite.getId(), "FW:UniteMsg");
		// Shows the "all" list with no search key before any tab is clicked.
		showDefaultContentView();
	}

	private void initTabsView() {
		for (final TextView txt : tabs) {
			txt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					boolean isCheck = (boolean) txt.getTag();
					// Tapping the already selected tab does nothing, so the fragment is not
					// rebuilt.
					if (isCheck) {} else {
						txt.setTag(true);
						// The selected tab turns blue and all others black; the colours and the
						// tags change together.
						txt.setTextColor(getResources().getColor(R.color.actionsheet_blue));
						for (TextView tab : tabs) {
							if (tab != txt) {
								tab.setTag(false);
								tab.setTextColor(getResources().getColor(R.color.black));
							}
						}
						initSelectTabData(txt);
					}
					NBSActionInstrumentation.onClickEventExit();
				}
			});
		}
	}

	/**
	 * Since only one tag is true, this rebuilds exactly one fragment, for the current tab.
	 */
	private void searchInitSelectTabData() {
		for (TextView tab : tabs) {
			boolean isCheck = (boolean) tab.getTag();
			if (isCheck) {
				initSelectTabData(tab);
			}
		}
	}

	private void showDefaultContentView() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		MessageCollectFragment fragment = new MessageCollectFragment();
		Bundle bundle = new Bundle();
		bundle.putString("Collect_Type", "");
		bundle.putString("targetId", targetId);
		bundle.putString("con_title", con_title);
		fragment.setArguments(bundle);
		// Replaces rather than adds, so only one list fragment sits in the container at a time.
		fragmentTransaction.replace(R.id.viewPager, fragment);
		// Allows the commit after the state is saved without throwing, at the cost of the change
		// being lost if that state is restored.
		fragmentTransaction.commitAllowingStateLoss();
	}

	private void initSelectTabData(TextView txt) {
		int id = txt.getId();
		// Every tab id was put into the map in initAllSelectTab, so a tab's type is always found.
		String objectName = tabTypes.get(id);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		MessageCollectFragment fragment = new MessageCollectFragment();
		Bundle bundle = new Bundle();
		// The current text goes in as search_key, empty or not; the default view sends none.
		if (this.condition_text != null) {
			try {
				bundle.putString("search_key", this.condition_text.getText().toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		bundle.putString("Collect_Type", objectName);
		bundle.putString("targetId", targetId);
		bundle.putString("con_title", con_title);
		fragment.setArguments(bundle);
		fragmentTransaction.replace(R.id.viewPager, fragment);
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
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

	/**
	 * Callback contract with two cases: a search run with a key, and a clear.
	 */
	public interface searchModelLister {
		void searchCall(String search_key);
		void searchClear();
	}

	/**
	 * Pairs fragments with titles by position; titles needs at least as many entries as fragments,
	 * or getPageTitle fails.
	 */
	public class TabAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> fragments;
		private String[] titles;

		public TabAdapter(FragmentManager fm, String[] titles, ArrayList<Fragment> fragments) {
			super(fm);
			this.titles = titles;
			this.fragments = fragments;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Reuses the supplied fragment and overwrites its arguments each time the pager asks
			// for it.
			Fragment fragment = fragments.get(position);
			String objectName = null;
			// This mapping differs from tabTypes: position 0 gives null, not "", there is no
			// notice type, and position 6 is the chat-record type. Any position above 6 also gives
			// null.
			if (position == 0) {
				objectName = null;
			} else if (position == 1) {
				objectName = "RC:ImgMsg";
			} else if (position == 2) {
				objectName = "FW:attachmentMsg";
			} else if (position == 3) {
				objectName = "FW:CustomShareMsg";
			} else if (position == 4) {
				objectName = "RC:VcMsg";
			} else if (position == 5) {
				objectName = "RC:LBSMsg";
			} else if (position == 6) {
				objectName = "FW:UniteMsg";
			}
			Bundle bundle = new Bundle();
			bundle.putString("Collect_Type", objectName);
			bundle.putString("targetId", targetId);
			bundle.putString("con_title", con_title);
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}

}
