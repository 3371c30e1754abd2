/*
 * Shows the attachments handed over in the launching intent under "attachmentsList", sorted by
 * their own ordering, and opens one when its row is tapped. onCreate reads the extra, then
 * initViews finds the list, initParams sorts it and attaches the adapter, and registerListener
 * hooks clicks; the later steps need listView, so initViews must run first. The adapter and the
 * click handler both index the same attachmentsList, so a row's position is its index in the list.
 * Filetype "0" opens a web view only for the viewer page, and "1" opens the download screen. The
 * lifecycle overrides wrap their super calls with tracing hooks.
 */
package com.valtenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.valtenor.bean.Attachment;

import java.util.Collections;
import java.util.List;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.weaverlibrary.R;

public class AttachmentsListActivity extends BaseActivity {
	public NBSTraceUnit _nbs_trace;
	private List<Attachment> attachmentsList;
	private ListView listView;
	private AttachmentAdapter attachmentAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attachments_list);
		Intent intent=getIntent();
		if(intent!=null){
			// The cast is unchecked. If the extra is absent, attachmentsList stays null, no
			// adapter is set, and the list shows no rows.
			attachmentsList=(List<Attachment>)intent.getSerializableExtra("attachmentsList");
		}
		initViews();
		initParams();
		registerListener();
		NBSAppInstrumentation.activityCreateEndIns();
	}

	private void initViews() {
		listView=(ListView)findViewById(R.id.attachments_list_listview);
	}

	private void initParams() {
		if(attachmentsList!=null){
			// Sorting in place reorders the very list the adapter and click handler read, so
			// on-screen position n matches element n. Attachment must be Comparable for this call
			// to compile.
			Collections.sort(attachmentsList);
			attachmentAdapter=new AttachmentAdapter();
			listView.setAdapter(attachmentAdapter);
		}
		
	}

	private void registerListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				NBSActionInstrumentation.onItemClickEnter(view, position, this);
				Attachment attachment=attachmentsList.get(position);
				String filetype=attachment.getFiletype();
				String fileUrl=attachment.getFileUrl();
				String completeUrl = Constants.application_server_address
						+ fileUrl;
				// The same filetype codes pick the row icon in getView, so the click behaviour
				// matches the icon the user sees.
				if (filetype.equals("0")) {// Network Type
					if(completeUrl!=null){
						if (completeUrl.contains("mobile/plugin/2/view.jsp")) {
							// This takes the text after the first "?", so
							// ".../mobile/plugin/2/view.jsp?module=3&scope=7" gives
							// "module=3&scope=7". Without a "?", indexOf returns -1 and the whole
							// URL is used.
							String currentParams = completeUrl.substring(completeUrl.indexOf("?")+1);
							String moduleString = ActivityUtil.getRequestParameter(currentParams, "module");
							String scopeidString = ActivityUtil.getRequestParameter(currentParams, "scope");
							Intent wbViewIntent = new Intent(
									AttachmentsListActivity.this,
									WebViewActivityNew.class);
							wbViewIntent.putExtra("url", completeUrl);
							wbViewIntent.putExtra("title", getResources().getString(R.string.document));
							wbViewIntent.putExtra("moduleid", moduleString);
							wbViewIntent.putExtra("isFromFlowActivity", true);
							wbViewIntent.putExtra("scopeid", scopeidString);
							// With CLEAR_TOP, an instance of the target already in the task is
							// brought forward and the activities above it are closed, instead of
							// stacking another copy.
							wbViewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							AttachmentsListActivity.this.startActivity(wbViewIntent);
						}
					}
					
				} else if (filetype.equals("1")) {
					Intent intent = new Intent(AttachmentsListActivity.this,
							DownLoadActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("url", completeUrl);
					AttachmentsListActivity.this.startActivity(intent);
				}
				NBSActionInstrumentation.onItemClickExit();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back finishes this screen and consumes the event, so the base class never handles
			// it.
			finish();
			return true;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public int getStatusHeight() {
		return 0;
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
	 * The adapter is inner so it reads the outer attachmentsList directly. It is only created when
	 * that list is non-null, so its size() and get() calls have a list to work on.
	 */
	class AttachmentAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return attachmentsList.size();
		}

		@Override
		public Object getItem(int position) {
			return attachmentsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is the position, which stays valid because the list is sorted once before
			// the adapter is set.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A view is inflated and its children are looked up only when no recycled row is
			// offered. Reused rows get their holder back from the tag.
			if(convertView==null){
				holder=new ViewHolder();
				// Inflating with a null parent means the parent does not apply the layout
				// parameters declared on the item layout's root.
				convertView = LayoutInflater.from(AttachmentsListActivity.this).inflate(R.layout.attachments_list_item, null);
				holder.ivIcon=(ImageView)convertView.findViewById(R.id.attachment_list_item_icon);
				holder.tvTitle=(TextView)convertView.findViewById(R.id.attachment_list_item_title);
				holder.tvAuthor=(TextView)convertView.findViewById(R.id.attachment_list_item_author);
				holder.tvTime=(TextView)convertView.findViewById(R.id.attachment_list_item_time);
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder)convertView.getTag();
			}
			Attachment attachment = attachmentsList.get(position);
			String fileExtension = ActivityUtil
					.getFileExtension(attachment.getFileTitle());
			String filetype=attachment.getFiletype();
			// Type "0" gets the web icon and type "1" gets an icon chosen from the title's
			// extension. Any other code gets the unknown-file icon.
			if (filetype.equals("0")) {
				holder.ivIcon.setImageResource(R.drawable.file_web);
			} else if(filetype.equals("1")){
				int resId = ActivityUtil.getImageResIdByExtension(fileExtension);
				holder.ivIcon.setImageResource(resId);
			}else{
				holder.ivIcon.setImageResource(R.drawable.file_unkonwn);
			}
			// Entities are replaced one after another, so "a&quot;b&transline;" shows as a"b\ .
			String title= attachment.getFileTitle().replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&transline;", "\\").trim();
			holder.tvTitle.setText(title);
			// The label and the value are joined with a full-width colon.
			holder.tvAuthor.setText(getResources().getString(R.string.author)+"："+attachment.getFileAuthor());
			holder.tvTime.setText(getResources().getString(R.string.create_time)+"："+attachment.getFileCreatetime());
		
			return convertView;
		}
	}
	
	/**
	 * Caches a row's four child views so that recycled rows skip findViewById.
	 */
	static class ViewHolder{
		public ImageView ivIcon;
		public TextView tvTitle;
		public TextView tvAuthor;
		public TextView tvTime;
	}
}
