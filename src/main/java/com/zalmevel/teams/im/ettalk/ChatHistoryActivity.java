/*
 * Opens a chat's message history from the intent's data URI. The URI's last path segment picks a
 * group chat or a private/helper chat, and its query parameters identify that chat. The resulting
 * target is kept for the search menu item. A history fragment does the paging and calls back here
 * to update the title and to ask for forwarding targets. Lifecycle methods wrap their super calls
 * with tracing hooks.
 */
package com.zalmevel.teams.im.ettalk;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.imkit.TalriLia;
import com.zalmevel.teams.imkit.fragment.ChatHistoryFragment;
import com.zalmevel.teams.imkit.listener.IChatHistoryFragmentHost;
import com.zalmevel.teams.imkit.provider.ForwardChatTargetProvider;
import com.zalmevel.teams.imkit.provider.Provider;

import java.util.Collections;
import java.util.List;

public class ChatHistoryActivity extends ToolbarActivity implements
		IChatHistoryFragmentHost, ForwardChatTargetProvider {
	public NBSTraceUnit _nbs_trace;
	/**
	 * Stays null when the intent has no data URI or when the type is neither group nor
	 * private/helper; the search action then receives null.
	 */
	private ChatTarget chatTarget;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		Uri uri = getIntent().getData();
		if (uri != null) {
			// A missing or non-numeric last segment makes parseInt throw, so the activity fails
			// during creation.
			int typeValue = Integer.parseInt(uri.getLastPathSegment());
			ConversationType type = ConversationType.fromValue(typeValue);
			if (type == ConversationType.GROUP) {
				String groupId = uri.getQueryParameter("group");
				String gType = uri.getQueryParameter("type");
				// The "type" query parameter must be numeric; if it is absent, parseInt(null)
				// throws a NumberFormatException.
				chatTarget = ChatTarget.getGroupMsgTarget(
						Integer.parseInt(gType), groupId);
			} else if (type == ConversationType.PRIVATE
					|| type == ConversationType.HELPER) {
				String cid = uri.getQueryParameter("cid");
				String uid = uri.getQueryParameter("uid");
				chatTarget = ChatTarget.getSingleMsgTarget(cid, uid);
			}
		}

		FragmentManager ft = getSupportFragmentManager();
		ChatHistoryFragment fragment = ChatHistoryFragment.getInstance(25);
		// Registered before the transaction commits, so the fragment already has this provider
		// when it attaches and asks for forward targets.
		fragment.registerChatTargetProvider(this);
		ft.beginTransaction()
				.replace(R.id.fragment_layout, fragment).commit();
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	public void onPageFlipped(int curPage, int maxPage) {
		// The two page numbers fill the title's counter; for example, curPage 3 and maxPage 7 show
		// "(3/7)" after the label.
		setTitle(String.format("消息记录(%d/%d)", curPage, maxPage));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_search, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handle action bar item clicks here.
		NBSActionInstrumentation.onOptionsItemSelectedEnter(item, this);
		if (item.getItemId() == R.id.menu_search) {
			TalriLia.startSearchChatHistory(this, chatTarget);
		}
		// A click on the search item still falls through to super, and that result is returned
		// only after the exit hook has run.
		boolean onOptionsItemSelected = super.onOptionsItemSelected(item);
		NBSActionInstrumentation.onOptionsItemSelectedExit();
		return onOptionsItemSelected;
	}

	// Always offers one fixed single-chat target for forwarding.
	@Override
	public void getForwardChatTarget(ChatTarget chatTarget,
			final Provider<List<ChatTarget>> provider) {
		List<ChatTarget> fooList = Collections
				.singletonList(ChatTarget.getSingleMsgTarget("874152850186305536",
						"4531323434040232161"));
		// The list goes back through the callback synchronously, before this method returns.
		provider.onReturn(fooList);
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
		// The start is reported to the state monitor before super.onStart runs, and onStop reports
		// the stop the same way.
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
