/*
 * Shows a single-choice list for one calendar-entry setting and returns the chosen item to the
 * activity that started it. The "type" extra picks the list: 0 builds three fixed urgency rows,
 * and 1 builds reminder rows with an optional local-calendar row first. 2 loads rows from the
 * local database, and any other value leaves the list empty. The adapter draws a check mark on
 * each checked row and remembers the last such row drawn in checked_item; tapping a row checks it
 * alone and redraws. The confirm button sends that item back under "CaItem", while the back arrow
 * returns without data.
 */
package com.valtenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.sqlite.EM_DBHelper;
import com.valtenor.bean.CaItem;

import java.util.ArrayList;
import java.util.List;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.util.CalUtil;
import weaver.fw.com.weaverlibrary.R;

public class AddCalSelectActivity extends BaseActivity{
	
	public NBSTraceUnit _nbs_trace;
	
	// 重要级别
	private final int IMPORTANT = 0;
	// 提醒列表
	private final int TIP_TYPE = 1;
	// 类型
	private final int TYPE = 2;

	/**
	 * Starts empty; the database branch of onCreate replaces this reference, and the adapter reads
	 * the field on every call, so it sees the new list.
	 */
	private List<CaItem> list = new ArrayList<CaItem>(1);
	private boolean isAdd;
	private TextView title;
	private int type;
	/**
	 * Position of the checked row within list, taken from the "selected" extra for the two fixed
	 * lists; it is an index, not the row's id value.
	 */
	private int selected;
	/**
	 * Set only inside getView when a checked row is drawn, so it stays null if no row is ever
	 * checked, and quit then sends a null extra.
	 */
	private CaItem checked_item;
	
	private View top_back;
	private View sure;
	private View menu;
	
	private ListView listView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(this.getClass().getName());
		// The entry animation is set before the content view is built; the overridden finish plays
		// the matching exit animation.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_cal_select);
		title = (TextView) findViewById(R.id.title);
		menu = findViewById(R.id.menu);
		menu.setVisibility(View.INVISIBLE);
		top_back = findViewById(R.id.top_back);
		top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// No data intent is attached, so the caller gets no CaItem on this path.
				setResult(RESULT_OK);
				finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		sure = findViewById(R.id.sure);
		sure.setVisibility(View.VISIBLE);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				quit();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		
		listView = (ListView) findViewById(R.id.list_view);
		
		Intent intent = getIntent();
		
		// A missing "type" gives -1, which matches no branch below: the list stays empty and quit
		// later sets no result code.
		type = intent.getIntExtra("type", -1);
		
		isAdd = intent.getBooleanExtra("isAdd", false);
		
		selected = intent.getIntExtra("selected", 0);
		
		if (type == IMPORTANT) {
			title.setText(getResources().getString(R.string.urgentlevel));
			list.add(new CaItem(getResources().getString(R.string.general), "1", false));
			list.add(new CaItem(getResources().getString(R.string.important), "2", false));
			list.add(new CaItem(getResources().getString(R.string.emergency), "3", false));
			
			// The "selected" extra must be a valid position here, otherwise list.get throws; 0
			// picks the first row.
			list.get(selected).setChecked(true);
		} else if (type == TIP_TYPE) {
			title.setText(getResources().getString(R.string.tip_type));
			
			// Positions shift with this check: with a local calendar, index 0 is the local row and
			// index 1 is the "not remind" row; without one, index 0 is "not remind". The caller's
			// "selected" index must follow the same layout.
			if (CalUtil.hasLocalCal(this)) {
				list.add(new CaItem(getResources().getString(R.string.local_agenda), "0", false));
			}
			list.add(new CaItem(getResources().getString(R.string.not_remind), "1", false));
			list.add(new CaItem(getResources().getString(R.string.message), "2", false));
			list.add(new CaItem(getResources().getString(R.string.email), "3", false));
			
			list.get(selected).setChecked(true);
		} else if (type == TYPE) {
			title.setText(getResources().getString(R.string.type));
			String id = intent.getStringExtra("type_id");
			
			// The query limits rows to id 0 or ids of 7 and up, and the returned items already
			// carry their checked flags, so the "selected" extra is not used for this list.
			list = EM_DBHelper.getEMDBHelper().queryCalType(id, "id=0 or id>=7");
			// Leaves selected on the last checked row, if there is one.
			for (int i=0;i<list.size();i++) {
				if (list.get(i).isChecked()) {
					selected = i;
				}
			}
		}
		
		listView.setAdapter(new SelectAdapter());
		NBSAppInstrumentation.activityCreateEndIns();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// finish is the overridden one below, so the slide-out animation also runs on the back
		// key.
		finish();
	}
	
	@Override
	public void finish() {
		super.finish();
		// Runs right after super.finish so the slide-right pair replaces the default exit
		// transition.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	/**
	 * 
	 * 退出的时候选取的项目出栈
	 */
	private void quit() {
		Intent intent = new Intent();
		intent.putExtra("CaItem", checked_item);
		// The result code equals the type value (0, 1 or 2), not RESULT_OK, so the caller can tell
		// which setting came back; an unmatched type sets no result before finish.
		switch (type) {
		case IMPORTANT:
			setResult(0, intent);
			break;
		case TIP_TYPE:
			setResult(1, intent);
			break;
		case TYPE:
			setResult(2, intent);
			break;
		}
		finish();
	}
	
	@Override
	protected void onDestroy() {
		if (list != null) {
			list.clear();
		}
		// list is null from here on, so nothing may ask the adapter for rows after destroy.
		list = null;
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Passes every key straight to the base class.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onRestart() {
		// Each of these lifecycle overrides wraps the framework call in the monitoring agent's
		// begin and end hooks and adds no other work.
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
	 * Reads the activity's list field directly and keeps no copy of its own.
	 */
	class SelectAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int curr_item, View convertView,
				ViewGroup parent) {
			View view;
			Holder holder;
			// Row recycling: a new row caches its two child views in a Holder tag, and a reused
			// row reads them back.
			if(convertView == null){
				holder = new Holder();
				view = View.inflate(AddCalSelectActivity.this, R.layout.add_cal_item, null);
				holder.content = (TextView) view.findViewById(R.id.content);
				holder.checkImage = (ImageView) view.findViewById(R.id.check);
				view.setTag(holder);
			}else{
				view = convertView;
				holder = (Holder) view.getTag();
			}
			
			CaItem caItem = list.get(curr_item);
			
			holder.content.setText(caItem.getName());
			
			// Both branches set visibility because a recycled row may still show the previous
			// item's check mark.
			if (caItem.isChecked()) {
				checked_item = caItem;
				holder.checkImage.setVisibility(View.VISIBLE);
			} else {
				holder.checkImage.setVisibility(View.INVISIBLE);
			}
			
			// The listener is replaced on every bind so a recycled row reports its current
			// position, not the one it was first built for.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					// Clears every other row so only one stays checked; for example, tapping
					// position 2 of three rows sets rows 0 and 1 to false and row 2 to true, and
					// the redraw then sets checked_item to row 2.
					for (int i=0;i<list.size();i++) {
						CaItem temp_item = list.get(i);
						if (i == curr_item) {
							temp_item.setChecked(true);
						} else {
							temp_item.setChecked(false);
						}
					}
					notifyDataSetChanged();
					NBSActionInstrumentation.onClickEventExit();
				}
			});
			return view;
		}
		/**
		 * Lives in each row's tag so that rebinding skips findViewById.
		 */
		class Holder{
			TextView content;//显示内容的text
			ImageView checkImage;//是否被选中图片
		}
	}

}
