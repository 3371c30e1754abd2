/*
 * Shows the user's phrase list, loaded off the main thread, and lets them open an add or edit
 * screen or delete an entry. loadPhaseData is the one refresh path: it runs on create, after an
 * add or edit screen returns RESULT_OK under request code 100, and after a delete succeeds. Its
 * callback replaces the shared phases list, builds a new PhaseAdapter and rebinds the click
 * handlers, which read that field by position. What a row allows depends on its right type: "2" or
 * "3" opens the editor, and only "3" offers delete on long press.
 */
package com.talrilia.imkit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.BaseActivity;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.adapter.SwipeBaseAdapter;
import com.zalmevel.platform.bean.Phase;
import com.zalmevel.platform.util.ActivityUtil;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.widget.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class ManagerPhaseActivity extends BaseActivity implements View.OnClickListener {
	public NBSTraceUnit _nbs_trace;
	private ListView list_view;
	private List<Phase> phases = new ArrayList<Phase>(1);
	private View empty_view;
	private View loading;
	/**
	 * Starts true; finish() reports RESULT_OK to the caller whenever it is set.
	 */
	private boolean hasDataChanged = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Starts the NBS trace for this screen; activityCreateEndIns at the end of the method
		// closes the create measurement, so both calls must bracket the setup.
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manager_phase_layout);
		loading = findViewById(R.id.loading);
		findViewById(R.id.bottom_layout).setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(LanguageUtil.getText(this,"phase_set"));
		findViewById(R.id.iv_back).setOnClickListener(this);
		list_view = (ListView) findViewById(R.id.list_view);
		empty_view = findViewById(R.id.empty_view);
		loadPhaseData();
		NBSAppInstrumentation.activityCreateEndIns();
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		// Request code 100 is shared by the add path (onClick) and the edit path (item click), so
		// either one triggers a reload when it returns RESULT_OK; other results go to the base
		// class.
		if(requestCode==100&&resultCode==RESULT_OK){
			loadPhaseData();
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void loadPhaseData(){
		// The spinner stays visible until the success or error callback hides it.
		loading.setVisibility(View.VISIBLE);
		EMobileTask.doAsync(this, null, null, new Callable<List<Phase>>(){

			@Override
			public List<Phase> call() throws Exception {
				// Runs off the main thread; the list it returns is handed to the success callback
				// below.
				return MessageUtils.getPhaseData(ManagerPhaseActivity.this);
			}
			
		}, new Callback<List<Phase>>(){
			@Override
			public void onCallback(List<Phase> phases) {
				loading.setVisibility(View.GONE);
				list_view.setVisibility(View.VISIBLE);
				// Empties the list the previous adapter still holds, before the field is pointed
				// at the new list.
				if(ManagerPhaseActivity.this.phases!=null){
					ManagerPhaseActivity.this.phases.clear();
				}
				if(phases.isEmpty()){
					empty_view.setVisibility(View.VISIBLE);
					list_view.setVisibility(View.GONE);
				}else{
					empty_view.setVisibility(View.GONE);
					list_view.setVisibility(View.VISIBLE);
				}
				// The click listeners below read this field rather than the callback argument, so
				// positions always refer to the list just bound.
				ManagerPhaseActivity.this.phases = phases;
				list_view.setAdapter(new PhaseAdapter(phases));
				list_view.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						NBSActionInstrumentation.onItemClickEnter(view, position, this);
						Phase phase = ManagerPhaseActivity.this.phases.get(position);
						// Right types "2" and "3" may edit; any other value only shows a
						// no-permission toast.
						if("2".equals(phase.getRight_type())||"3".equals(phase.getRight_type())){
							Intent intent = new Intent(ManagerPhaseActivity.this,AddOrEditPhaseActivity.class);
							intent.putExtra("isEidtMode", true);
							intent.putExtra("content", phase.getValue());
							// The edit screen gets the edit flag, current value and id, and
							// returns under code 100 like the add path.
							intent.putExtra("phaseId", phase.id);
							startActivityForResult(intent, 100);
						}else{
							Toast.makeText(ManagerPhaseActivity.this, LanguageUtil.getText(ManagerPhaseActivity.this,"no_edit_pression"), Toast.LENGTH_SHORT).show();
						}
						NBSActionInstrumentation.onItemClickExit();
					}
				});
				list_view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						Phase phase = ManagerPhaseActivity.this.phases.get(position);
						// Only right type "3" can be deleted; the long press is consumed in every
						// case, so no click follows it.
						if("3".equals(phase.getRight_type())){
							showDeletePop(phase);
						}
						return true;
					}
					
				});
			}	
			
		}, new Callback<Exception>(){
			@Override
			public void onCallback(Exception e) {
				loading.setVisibility(View.GONE);
			}		
		}, false, false);
	}
	/**
	 * Binds each row to the phase name; datas is the list passed in, shared with the activity
	 * field.
	 */
	class PhaseAdapter extends SwipeBaseAdapter{
		public PhaseAdapter(List datas){
			this.datas = datas;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// Rows are recycled; the Holder in the tag saves the findViewById lookup on reuse.
			if(convertView==null){
				convertView = View.inflate(ManagerPhaseActivity.this, R.layout.input_new_edit_item, null);
				holder = new Holder();
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
			Phase phase = (Phase) datas.get(position);
			holder.text.setText(phase.getName());
			return convertView;
		}
	};
	class Holder{
		TextView text;
	}
	
	
	/**
	 * Asks for confirmation; only the positive button sends the delete request.
	 */
	void showDeletePop(final Phase phase){
		AlertDialog alertDialog = new AlertDialog(this).builder();
		alertDialog.setTitle(LanguageUtil.getText(this, "tip"));
		alertDialog.setMsg(LanguageUtil.getText(this, "confirm_deletion")+"?");
		alertDialog.setPositiveButton("", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				EMobileTask.doAsync(ManagerPhaseActivity.this, null, LanguageUtil.getText(ManagerPhaseActivity.this,"being_processed_please_wait"), new Callable<Boolean>(){

					@Override
					public Boolean call() throws Exception {
						Map<String,Object> params = new HashMap<String,Object>();
						// The request carries the single phase id under the plural key phrase_ids.
						params.put("phrase_ids", phase.id);
						String url = RongContext.getInstance().getCurrentServiceUrl()+"/api/phrase/delete";
						org.json.JSONObject jsonString = OkHttpHelper.getInstance(ManagerPhaseActivity.this).postJsonAndGetJson(url,params);
						// The server reports success as errcode "0"; any other value, including a
						// missing one, gives false.
						if ("0".equals(ActivityUtil.getDataFromJson(jsonString, "errcode"))) {
							return true;
						}
						return false;
					}
					
				}, new Callback<Boolean>(){
					@Override
					public void onCallback(Boolean success) {
						if(success){
							Toast.makeText(ManagerPhaseActivity.this, LanguageUtil.getText(ManagerPhaseActivity.this,"doc_delete_success"), Toast.LENGTH_SHORT).show();
							// Reloads from the server rather than removing the row locally, so the
							// list matches the server.
							loadPhaseData();
						}else{
							Toast.makeText(ManagerPhaseActivity.this, LanguageUtil.getText(ManagerPhaseActivity.this,"delete_failed"), Toast.LENGTH_SHORT).show();
						}
					}	
					
				}, new Callback<Exception>(){
					@Override
					public void onCallback(Exception e) {
						Toast.makeText(ManagerPhaseActivity.this, LanguageUtil.getText(ManagerPhaseActivity.this,"delete_failed"), Toast.LENGTH_SHORT).show();
					}	
				});
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		alertDialog.setNegativeButton("", new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				NBSActionInstrumentation.onClickEventExit();
			}		
		});
		alertDialog.show();
	}

	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		// Back (or the sure id) closes the screen; the bottom bar opens the add screen with no
		// edit extras, under code 100.
		if(v.getId()==R.id.sure||v.getId()==R.id.iv_back){
			finish();
		}else if(v.getId()==R.id.bottom_layout){
			startActivityForResult(new Intent(this,AddOrEditPhaseActivity.class),100);
		}
		NBSActionInstrumentation.onClickEventExit();
	}
	
	@Override
	public void finish() {
		// Because the flag starts true, the caller is told RESULT_OK on every exit.
		if(hasDataChanged){
			setResult(RESULT_OK);
		}
		super.finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		// The remaining lifecycle overrides only wrap the base call in NBS monitoring hooks.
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
