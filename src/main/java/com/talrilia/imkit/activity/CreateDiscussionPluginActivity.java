package com.talrilia.imkit.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.util.TopMenuManager;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.utils.HrmManager;
import com.talrilia.imkit.utils.RongDateUtils;
import com.talrilia.imkit.widget.AsyncImageView;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Date;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.CreateDiscussionActivity;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class CreateDiscussionPluginActivity extends BaseActivity implements
		View.OnClickListener {

	public NBSTraceUnit _nbs_trace;
	private ArrayList<Conversation> exist_groups;
	private ListView listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_group_plugin);
		// The list stays null when the extra is absent. GroupAdapter then reports zero rows
		// instead of failing.
		exist_groups = getIntent().getParcelableArrayListExtra("exist_groups");
		initView();
		NBSAppInstrumentation.activityCreateEndIns();
	}

	private void initView() {
		((TextView) findViewById(R.id.tv_create_tips))
				.setText(LanguageUtil.getText(this, "create_chat_tip"));
		((TextView) findViewById(R.id.tv_create_new_chat))
				.setText(LanguageUtil.getText(this, "create_new_discussion"));
		findViewById(R.id.ll_back2create).setOnClickListener(this);
		RelativeLayout top_backLayout = (RelativeLayout) findViewById(R.id.top_back);
		top_backLayout.setOnClickListener(this);
		TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setText(LanguageUtil.getText(this, "select_groupg"));

		// The title colour comes from the shared TopMenuManager. If that call throws, the error is
		// logged and the layout's default colour stays.
		try {
			titleView.setTextColor(TopMenuManager.getManager().getTitleColor());
		} catch (Exception e) {
			e.printStackTrace();
		}

		listview = (ListView) findViewById(R.id.listview);
		// The adapter is declared final so the click listener can look up the tapped Conversation
		// through it.
		final GroupAdapter adapter = new GroupAdapter();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NBSActionInstrumentation.onItemClickEnter(view, position, this);
				// This clears the same HrmManager state that the back paths clear, so no selection
				// survives this screen.
				HrmManager.getManager().clear();
				Conversation bean = (Conversation) adapter.getItem(position);
				// When the shared map exists, the choice is written under the keys "targetId" and
				// "conversation_title" for another screen to read, and no chat is opened here.
				if(ResendListActivity.createDiscussionMap!=null){
					ResendListActivity.createDiscussionMap.put("targetId", bean.getTargetId());
					ResendListActivity.createDiscussionMap.put("conversation_title", bean.getConversationTitle());
				}else{
					RongIM.getInstance().startDiscussionChat(
							CreateDiscussionPluginActivity.this,
							bean.getTargetId(), bean.getConversationTitle());
				}
				// The activity finishes in both branches, so the user returns to the previous
				// screen or lands in the opened chat.
				finish();
				NBSActionInstrumentation.onItemClickExit();
			}
		});

	}

	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		int id = v.getId();
		if (id == R.id.top_back) {
			HrmManager.getManager().clear();
			finish();
		} else if (id == R.id.ll_back2create) {
			try {
				// Both lists stay empty, so each query parameter carries the text "[]".
				ArrayList<String> ids = new ArrayList<String>();
				ArrayList<String> names = new ArrayList<String>();

				Uri uri = Uri
						.parse("weaver://" + getApplicationInfo().processName)
						.buildUpon().appendPath("createDiscussion")
						.appendQueryParameter("ids", ids.toString())
						.appendQueryParameter("names", names.toString())
						.appendQueryParameter("server", RongContext.getInstance().getCurrentServiceUrl()).build();

				Intent intent = new Intent();
				intent.setData(uri);
				intent.setClass(CreateDiscussionPluginActivity.this,
						CreateDiscussionActivity.class);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The activity finishes even when building or starting the intent throws, because the
			// exception is only logged.
			finish();
		}
		NBSActionInstrumentation.onClickEventExit();
	}

	@Override
	public void onBackPressed() {
		// The super call finishes the activity first, and HrmManager is cleared afterwards.
		super.onBackPressed();
		HrmManager.getManager().clear();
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

	class GroupAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list gives zero rows, so getItem and getView are never asked for a position.
			return exist_groups != null ? exist_groups.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return exist_groups != null ? exist_groups.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position, which is stable only while the passed list is
			// unchanged.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row already carries its ViewHolder in its tag, so only newly inflated
			// rows look up their child views.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();

			} else {
				holder = new ViewHolder();
				convertView = View.inflate(CreateDiscussionPluginActivity.this,
						R.layout.item_create_group, null);
				holder.tv_group_title = (TextView) convertView
						.findViewById(R.id.conversation_title);
				holder.asyncIcon = (AsyncImageView) convertView
						.findViewById(R.id.rc_icon);
				holder.time = (TextView) convertView
						.findViewById(R.id.conversation_time);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.group_content);
				convertView.setTag(holder);
			}
			if (exist_groups != null) {
				Conversation item = exist_groups.get(position);
				holder.tv_group_title.setText(item.getConversationTitle());

				String draft = item.getDraft();
				// An empty draft hides the content line, and a non-empty draft shows it, so a
				// recycled row never keeps another row's draft.
				if (StringUtils.isEmpty(draft)) {
					holder.tv_content.setVisibility(View.GONE);
				} else {
					holder.tv_content.setVisibility(View.VISIBLE);
					holder.tv_content.setText(draft);
				}
				// 时间
				if (item.getSentTime() != 0) {
					// A sent time of zero counts as no time. Any other value is formatted as a
					// Date for the list.
					String time = RongDateUtils
							.getConversationListFormatDate(new Date(item
									.getSentTime()));
					holder.time.setText(time);
				} else {
					// The time is blanked explicitly so a recycled row does not show the previous
					// item's time.
					holder.time.setText("");
				}

				// The portrait value is used as a media id, for example server "<url>" plus id
				// "p1" gives "<url>/api/media/get?media_id=p1". The default discussion portrait is
				// shown until the image loads or if it fails.
				String url = RongContext.getInstance().getCurrentServiceUrl()
						+ "/api/media/get?media_id=" + item.getPortraitUrl();
				holder.asyncIcon.setAvatar(url,
						R.drawable.rc_default_discussion_portrait);
			}

			return convertView;
		}

	}

	/**
	 * Caches a row's four child views in its tag so getView can skip repeated findViewById calls.
	 */
	class ViewHolder {
		TextView tv_group_title;
		/**
		 * 时间
		 */
		TextView time;

		/**
		 * 会话内容，目前只有消息草稿使用
		 */
		TextView tv_content;

		AsyncImageView asyncIcon;

	}
}
