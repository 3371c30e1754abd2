/*
 * Shows one workflow item as a tab screen with four child activities: a form, a chart, a
 * process-state view and an attachment list. onCreate reads the item's identifiers and flags from
 * the launching intent, paints the header and status bar with the configured navigation colour,
 * binds the header views, and then adds tabs that carry those extras. The title text works as a
 * drop-down once registerHeadMenuListener has been called, and picking an entry switches to the
 * tab at the same position. Views and the attachment list are static so other classes can reach
 * them, and finish nulls several of them.
 */
package com.valtenor.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Config;
import com.zalmevel.platform.util.Constants;
import com.valtenor.bean.Attachment;
import com.valtenor.utils.FlowManager;
import com.valtenor.utils.SystemBarTintManager;
import com.valtenor.view.widget.AttachmentPopMenu;

import java.util.ArrayList;

import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

public class MainFlowActivity extends TabActivity implements View.OnClickListener
{
	/**
	 * Static so the static menu listener can switch tabs. clear sets it to null, which is why that
	 * listener checks it first.
	 */
	public static	TabHost tabHost;
	public 	static 	View bottom_operation;
	public 	static 	View feed_back_btn;
	public 	static 	View forwarding_botton;
	public 	static 	View share_botton;
	public	static View center_operation;
	public	static View center_forwarding_botton;
	public	static View center_share_botton;

	/**
	 * Shows the current tab's name and anchors the drop-down menu. registerHeadMenuListener does
	 * nothing while this is null.
	 */
	public 	static 	TextView titleTextView;
	/**菜单布局*/
	public 	static 	View menu_layout;
	private View topBack;
	private ImageView menu_image;
	private String url;
	private String title;
	private String moduleid;
	private String scopeid;
	private String detailid;
	private String belongtouserid;
	private String f_weaver_belongto_usertype;
	private TabHost.TabSpec tabSpec;
	/**
	 * Holds the most recently created instance so static registerHeadMenuListener can read string
	 * resources. clear does not reset it.
	 */
	private static  			Context context;

	private   String process_state_url;//流转状态显示URL

	private boolean isFromRelative; //是否是关联流程跳转过来的流程
	private boolean isNewWorkFlow;  //是否启用新工作流Flow
	private boolean isUnread;  //是否未读
	private boolean canUseCache;  //是否使用缓存

	/**
	 * Shared attachment list, filled through addAttachmentsListData. Whether it is empty decides
	 * if the menu gets a fourth entry, and initHost passes it to the attachment tab.
	 */
	private static ArrayList<Attachment> attachmentsList = new ArrayList<Attachment>();
	/**
	 * Rebuilt on every registerHeadMenuListener call, so the entries follow the attachment list as
	 * it stood at that moment.
	 */
	private static 		AttachmentPopMenu popMenu;

	public static   View headView;

	public NBSTraceUnit _nbs_trace;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Tracing starts before any other work so that all of onCreate is measured.
		NBSTraceEngine.startTracing(this.getClass().getName());

		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		super.onCreate(savedInstanceState);
		// setTheme runs before setContentView, so the layout inflates with the light no-action-bar
		// theme on Lollipop and later.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
		}
		if (ActivityUtil.canUseStatueBar()) {
			setTranslucentStatus(true);
		}
		setContentView(R.layout.activity_main_flow);

		headView = findViewById(R.id.head_layout);
		// Constants.config is created here when it is missing, because the colour on the next line
		// is read from it.
		if (headView != null && Constants.config == null) {
			Constants.config = new Config();

		}
		headView.setBackgroundColor(Constants.config.navcolor);

		try {
			if (ActivityUtil.canUseStatueBar()) {
				// A spacer sized to the status bar height keeps content below the translucent
				// status bar and shows the same navigation colour.
				View stateView = findViewById(R.id.state_view);
				if (stateView != null) {
					stateView.setVisibility(View.VISIBLE);
					stateView.getLayoutParams().height = WeaverUtil.getStatusBarHeight(this);
					if (Constants.config == null) {
						Constants.config = new Config();
					}
					stateView.setBackgroundColor(Constants.config.navcolor);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// This must be assigned before initView, which reads the title string through context.
		context =  this;
		Intent mIntent0 = getIntent();
		belongtouserid = mIntent0.getStringExtra("belongtouserid");
		f_weaver_belongto_usertype = mIntent0.getStringExtra("f_weaver_belongto_usertype");
		url		=  mIntent0.getStringExtra("url");

		title	=  mIntent0.getStringExtra("title");
		moduleid	=  mIntent0.getStringExtra("moduleid");
		scopeid	=  mIntent0.getStringExtra("scopeid");
		detailid	=  mIntent0.getStringExtra("detailid");
		// When the intent has no detailid, the value is looked up as a detailid request parameter
		// in url.
		if (ActivityUtil.isNull(detailid)) {
			detailid =	ActivityUtil.getRequestParameter(url, "detailid");
		}
		isFromRelative = mIntent0.getBooleanExtra("isFromRelative", false);
		isNewWorkFlow = mIntent0.getBooleanExtra("isNewWorkFlow", false);
		isUnread = mIntent0.getBooleanExtra("isUnread", false);
		canUseCache = mIntent0.getBooleanExtra("canUseCache", false);
		process_state_url = mIntent0.getStringExtra("process_state_url");

		// Both modes keep the keyboard hidden at start. New-workflow pages resize the window for
		// the keyboard, and the others pan the window instead.
		if (isNewWorkFlow) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		} else {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}

		// initView runs first so the title and header views exist before the tabs and their child
		// activities are created.
		initView();
		initHost();
		NBSAppInstrumentation.activityCreateEndIns();
	}

	/**
	 * Sets the translucent-status flag with OR, or clears it with AND-NOT, and then tints the
	 * status bar with the navigation colour whatever the value of on.
	 */
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		if (Constants.config == null) {
			Constants.config = new Config();
		}
		tintManager.setStatusBarColor(Constants.config.navcolor);
		tintManager.setTintColor(Constants.config.navcolor);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Builds the menu entries in the same order as the tabs added in initHost, because a position
	 * is used directly as a tab index: 0 form, 1 chart, 2 state, 3 attachments.
	 */
	public static void registerHeadMenuListener() {
		if (titleTextView != null) {
			final ArrayList<String> itemList = new ArrayList<String>();
			itemList.add(context.getResources().getString(R.string.flow_form));
			itemList.add(context.getResources().getString(R.string.flow_chart));
			itemList.add(context.getResources().getString(R.string.flow_state));
			if (attachmentsList != null && attachmentsList.size() > 0)
			{
				itemList.add(context.getResources().getString(R.string.document_resources));
			}
			popMenu = new AttachmentPopMenu(context, titleTextView, itemList);
			titleTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					popMenu.showAsDropDown(headView);
					NBSActionInstrumentation.onClickEventExit();
				}
			});

			popMenu.setOnItemClickListener(new AttachmentPopMenu.OnItemClickListener() {
				@Override
				public void onItemClick(int position) {
					// For example, choosing the third entry (position 2) shows the
					// ProcessStateActivity tab and sets the title to its label.
					titleTextView.setText(itemList.get(position));
					if (tabHost != null) {
						tabHost.setCurrentTab(position);
					}
				}
			});
		}

	}

	/**
	 * Binds the static operation views for use by other classes. The top_back view is hidden, so
	 * top_back_iv remains the visible back control, and the menu image is set even though its
	 * container stays invisible.
	 */
	private void initView() {
		bottom_operation = findViewById(R.id.bottom_operation_layout);
		feed_back_btn = findViewById(R.id.feed_back_btn);
		forwarding_botton = findViewById(R.id.forwarding_botton);
		share_botton = findViewById(R.id.share_botton);
		center_operation = findViewById(R.id.center_operation);
		center_forwarding_botton = findViewById(R.id.center_forwarding_botton);
		center_share_botton = findViewById(R.id.center_share_botton);
		titleTextView = (TextView) findViewById(R.id.title);
		// The down-arrow on the right of the title hints at the drop-down. dip2px converts the 10
		// dp gap to pixels for this screen.
		titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.navigationbar_arrow_down, 0);
		titleTextView.setCompoundDrawablePadding(WeaverUtil.dip2px(this, 10.0F));
		titleTextView.setText(context.getResources().getString(R.string.flow_form));
		topBack = findViewById(R.id.top_back);
		topBack.setOnClickListener(this);
		topBack.setVisibility(View.INVISIBLE);
		findViewById(R.id.top_back_iv).setOnClickListener(this);


		menu_layout = findViewById(R.id.menu_layout);
		menu_image = (ImageView) findViewById(R.id.menu);
		menu_image.setVisibility(View.VISIBLE);
		menu_image.setImageResource(R.drawable.work_center_right_top);
		menu_layout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Adds four tabs tagged first to fourth. The form tab gets every identifier and flag, with
	 * satueUrl and pictureUrl sent as empty strings, while the chart tab gets no extras.
	 */
	private void initHost() {

		Intent mIntent1 = new Intent(this, FlowActivity.class);
		mIntent1.putExtra("url", url);
		mIntent1.putExtra("title", title);
		mIntent1.putExtra("moduleid", moduleid);
		mIntent1.putExtra("scopeid", scopeid);
		mIntent1.putExtra("detailid", detailid);
		mIntent1.putExtra("isNewWorkFlow", isNewWorkFlow);
		mIntent1.putExtra("satueUrl" , "");
		mIntent1.putExtra("pictureUrl" , "");
		mIntent1.putExtra("isUnread" , isUnread);
		mIntent1.putExtra("canUseCache" , canUseCache);
		mIntent1.putExtra("belongtouserid" , belongtouserid);
		mIntent1.putExtra("f_weaver_belongto_usertype" , f_weaver_belongto_usertype);

		tabHost = getTabHost();
		tabSpec = tabHost.newTabSpec("first").setIndicator("first")
				.setContent(mIntent1);
		tabHost.addTab(tabSpec);


		Intent mIntent2 = new Intent(this, ChartActivity.class);
		tabSpec = tabHost.newTabSpec("second").setIndicator("second")
				.setContent(mIntent2);
		tabHost.addTab(tabSpec);

		Intent mIntent3 = new Intent(this, ProcessStateActivity.class);
		mIntent3.putExtra("process_state_url", process_state_url);
		mIntent3.putExtra("isNewWorkFlow", isNewWorkFlow);
		tabSpec = tabHost.newTabSpec("third").setIndicator("third")
				.setContent(mIntent3);
		tabHost.addTab(tabSpec);

		Intent mIntent4 = new Intent(this, AttachmentsListActivity.class);
		// The attachment tab receives the list as it stands when this method runs.
		mIntent4.putExtra("attachmentsList", attachmentsList);
		tabSpec = tabHost.newTabSpec("fourth").setIndicator("fourth")
				.setContent(mIntent4);
		tabHost.addTab(tabSpec);

		// Opens on the form tab, which matches the title text set in initView.
		tabHost.setCurrentTab(0);

	}
	/**
	 * 清理资源，以免泄露内存
	 */
	private void clear(){
		// Nulls the static view references and resets the static state of FlowActivity and
		// ProcessStateActivity, so the next item opens with isLoaded false. headView, context,
		// popMenu and attachmentsList are left as they are.
		try {
			tabHost = null;
			bottom_operation = null;
			feed_back_btn = null;
			forwarding_botton = null;
			share_botton = null;
			center_operation = null;
			center_forwarding_botton = null;
			center_share_botton = null;
			titleTextView = null;
			menu_layout = null;
			FlowActivity.currentRecordPath = null;
			FlowActivity.currentSignPath = null;
			FlowActivity.satueUrl = null;
			FlowActivity.pictureUrl = null;
			FlowActivity.isLoaded = false;
			ProcessStateActivity.process_state_url = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		// Both back controls open the previous flow and then finish. The more button falls through
		// with no action.
		int id = v.getId();
		if (id == R.id.top_back) {
			FlowManager.getInstance().openPreFlow(MainFlowActivity.this);
			finish();
		} else if (id == R.id.top_back_iv) {
			FlowManager.getInstance().openPreFlow(MainFlowActivity.this);
			finish();
		} else if (id == R.id.more) {
			// the more button has no action here
		}
		NBSActionInstrumentation.onClickEventExit();
	}

	@Override
	public void finish() {
        // Hides the soft keyboard before finishing, checking each step because the window, the
        // focused view or its token may be absent.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && getWindow() != null && getWindow().getCurrentFocus() != null && getWindow().getCurrentFocus().getWindowToken() != null) imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
        // clear runs before super.finish, so the static views are already null by the time this
        // method returns.
        clear();
		super.finish();
		// Plays the reverse slide to match the push-left animation used on entry.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Handles only the first ACTION_DOWN of back (repeat count 0), so holding the key does not
		// trigger it again. Returning true stops the default back handling from also running.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {

			finish();
			FlowManager.getInstance().openPreFlow(MainFlowActivity.this);
			return true;
		}

		return super.dispatchKeyEvent(event);

	}

	/**
	 * Callers fill and reset the shared list through these methods. The getter returns the list
	 * object itself, not a copy.
	 */
	public static void clearAttachmentsListData() {
		attachmentsList.clear();
	}
	public static ArrayList<Attachment> getAttachmentsList() {
		return attachmentsList;
	}
	public static void addAttachmentsListData(Attachment attachment) {
		attachmentsList.add(attachment);
	}
	/**
	 * The first back press never reaches this method, because dispatchKeyEvent consumes it.
	 */
	@Override
	public boolean onKeyDown(int keyCode,
							 KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		// The instrumentation calls bracket the lifecycle callbacks so each call is timed around
		// the super call.
		NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}
	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
		super.onStop();
	}

}
