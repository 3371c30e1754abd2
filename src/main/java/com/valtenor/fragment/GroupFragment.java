/*
 * Shows an organization tree and a search list of people, and in select mode lets the user pick
 * people whose round avatars collect in a horizontal strip. onCreateView binds the views and calls
 * loadData, which reads the shared AddressFragment.allUserList and the stored selection on a
 * background task, then wires the search watcher, the tree adapter and the swipe listeners on the
 * main thread. Each pick or unpick updates the addViews map, the strip, the database flag through
 * SQLTransaction.updateHrmResource and the list adapters together. The screen ends by finishing
 * the host activity: RESULT_OK on confirm or single pick, or RESULT_CANCELED with an
 * "updateSelectedDate" extra after any change.
 */
package com.valtenor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.view.task.EMobileTask;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.fragment.BaseViewPagerFragment;
import com.zalmevel.platform.sqlite.SQLTransaction;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.valtenor.activity.ChatSelectPeopleActivity;
import com.valtenor.activity.OrderSelectedPeopleActivity;
import com.valtenor.adapter.WorkCenterGroupAdapter;
import com.valtenor.bean.Node;
import com.valtenor.utils.SettingsManager;
import com.valtenor.view.AsynImage.cache.ImageLoader;
import com.valtenor.view.listener.WorkCenetrAddressListViewListener;
import com.valtenor.view.listener.WorkCenterSearchTextWatcher;
import com.valtenor.view.widget.SwipeListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

public class GroupFragment extends BaseViewPagerFragment implements View.OnClickListener {
	public NBSTraceUnit _nbs_trace;
	private SwipeListView listView, search_list_view;
	private WorkCenterGroupAdapter organizationAdapter;
	private View search_layout, load_view;
	private AnimationDrawable loadingAnim;
	private EditText condition_text;
	private WorkCenterSearchTextWatcher textWatch;
	private TextView titleText;
	/**
	 * Maps each selected person id to its avatar view in the strip. Insertion order follows
	 * selection order, and the map is used to find a view for removal and, in single select, to
	 * reset every other selected id.
	 */
	private Map<String, View> addViews = new LinkedHashMap<String, View>(1);
	/**
	 * Read from the fragment arguments in onCreateView; without arguments all three stay false and
	 * the screen only browses.
	 */
	private boolean isSelectMode, shouldOrder, isSingleSelecte = false;
	private HorizontalScrollView buttom_scoll;
	private TextView select_sure, order_button;
	private LinearLayout select_add;
	/**
	 * Pixel margin applied to all four sides of each avatar added to the strip.
	 */
	private int select_iamge_margin;

	/**
	 * Set once a selection is changed or reset; the back button, back key and top bar then return
	 * RESULT_CANCELED with "updateSelectedDate" so the caller knows to refresh.
	 */
	private boolean isOperationData;

	/**
	 * Returns a fragment with no arguments, so select mode stays off unless the caller sets
	 * arguments before the view is created.
	 */
	public static final BaseViewPagerFragment newInstance() {
		BaseViewPagerFragment baseFragment = new GroupFragment();

		return baseFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.valtenor.fragment.GroupFragment", container);
		super.onCreateView(inflater, container, savedInstanceState);
		Bundle params = getArguments();
		final View view = inflater.inflate(R.layout.work_center_origantion_layout, null);
		if (params != null) {
			isSelectMode = params.getBoolean("isSelectMode");
			isSingleSelecte = params.getBoolean("isSingleSelecte", false);
			// Reads the same bundle as params, so shouldOrder also defaults to false when the key
			// is absent.
			shouldOrder = getArguments().getBoolean("shouldOrder", false);
		}
		// The strip, confirm button, order button and margin are only bound here, so every later
		// method that touches them first checks isSelectMode.
		if (isSelectMode) {// select people
			order_button = (TextView) view.findViewById(R.id.right_text);
			if (!isSingleSelecte)// not single select
			{
				view.findViewById(R.id.select_layout).setVisibility(View.VISIBLE);
				// Blank until updateSelectNum fills it with the "selected(n)" label.
				order_button.setText("");
				order_button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						// Request code 100 is what onActivityResult matches to close the picker
						// after ordering.
						startActivityForResult(new Intent(activity, OrderSelectedPeopleActivity.class), 100);
						NBSActionInstrumentation.onClickEventExit();
					}
				});
			}

			buttom_scoll = (HorizontalScrollView) view.findViewById(R.id.buttom_scoll);
			select_sure = (TextView) view.findViewById(R.id.select_sure);
			select_sure.setOnClickListener(this);
			select_add = (LinearLayout) view.findViewById(R.id.select_add);
			select_iamge_margin = getResources().getDimensionPixelSize(R.dimen.select_iamge_margin);
		}
		view.findViewById(R.id.top_back_iv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				if (activity != null) {
					// Only reports changes when a selection was actually altered; otherwise the
					// activity finishes with no result set here.
					if (isOperationData) {
						Intent intent = new Intent();
						intent.putExtra("updateSelectedDate", true);
						activity.setResult(Activity.RESULT_CANCELED, intent);
					}
					activity.finish();
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		condition_text = (EditText) view.findViewById(R.id.condition_text);

		search_list_view = (SwipeListView) view.findViewById(R.id.search_list_view);

		// Both lists get the same swipe settings; the search list stays hidden until the text
		// watcher shows it.
		initSwipeListView(search_list_view);

		search_list_view.removeFooterView();
		load_view = view.findViewById(R.id.load_view);
		loadingAnim = (AnimationDrawable) view.findViewById(R.id.anim).getBackground();
		search_layout = view.findViewById(R.id.search);
		view.findViewById(R.id.top_back).setOnClickListener(this);
		titleText = (TextView) view.findViewById(R.id.title);
		titleText.setText(title);
		listView = (SwipeListView) view.findViewById(R.id.userListView);

		initSwipeListView(listView);
		listView.removeFooterView();
		// True means the stored selection is kept; only a reload after "clearAllData" resets it.
		loadData(true);

		NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.valtenor.fragment.GroupFragment");
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When the ordering screen confirms, this screen closes with RESULT_OK too; any other
		// result carrying "clearAllData" reloads and clears the selection instead.
		if (resultCode == Activity.RESULT_OK && requestCode == 100) {
			EMobileTask.doAsync(activity, null,
					getString(R.string.being_processed_please_wait),
					new Callable<Boolean>() {

						@Override
						public Boolean call() throws Exception {
							// The task only waits 100 ms; the closing steps run in the success
							// callback on the main thread after it.
							Thread.sleep(100);
							return true;
						}

					}, new com.calvivik.view.task.Callback<Boolean>() {

						@Override
						public void onCallback(Boolean result) {
							// Same closing steps as the confirm button and the single-select path:
							// commit "operationStatus" as "0", return RESULT_OK, finish with the
							// slide animation.
							WeaverApplication.mPref.edit().putString("operationStatus", "0").commit();
							activity.setResult(Activity.RESULT_OK);
							activity.finish();
							activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
						}
					}, new com.calvivik.view.task.Callback<Exception>() {
						@Override
						public void onCallback(Exception ex) {
						}
					});
		} else if (data != null && data.getBooleanExtra("clearAllData", false)) {
			loadData(false);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void loadData(final boolean isFromCreate) {
		// The overlay stays until the Handler receives message 100.
		load_view.setVisibility(View.VISIBLE);
		loadingAnim.start();
		// Empties the strip so changeSelectFromOther can rebuild it; updateSelectNum then shows a
		// count of 0 while loading.
		if (isSelectMode && select_add != null && select_add.getChildCount() > 0) {
			select_add.removeAllViews();
		}
		updateSelectNum();
		EMobileTask.doAsync(activity, null, null,
				new Callable<ArrayList<Map<String, String>>>() {

					@Override
					public ArrayList<Map<String, String>> call() throws Exception {
						// The user list is a static shared with AddressFragment; it is filled from
						// the database only when empty, so later loads reuse what is already
						// there.
						if (AddressFragment.allUserList == null || AddressFragment.allUserList.isEmpty()) {
							AddressFragment.allUserList.addAll(SQLTransaction
									.getInstance().queryHRAllPeopelForWorkCenter());
						}
						// On a reload, clears selection both in the database and in every cached
						// row's "selected" value, and marks the data as changed for the caller.
						if (!isFromCreate) {
							SQLTransaction.getInstance().resetPeopleUnseletect();
							for (Map<String, String> map : AddressFragment.allUserList) {
								map.put("selected", "");
							}
							isOperationData = true;
						}
						// This list is handed to the success callback, which rebuilds the strip
						// from it.
						return SQLTransaction.getInstance().selectedList("SelectedOrder");
					}

				}, new com.calvivik.view.task.Callback<ArrayList<Map<String, String>>>() {
					@Override
					public void onCallback(ArrayList<Map<String, String>> info) {
						WorkCenetrAddressListViewListener longListener = new WorkCenetrAddressListViewListener(
								activity, AddressFragment.allUserList, isSelectMode);
						search_list_view.setSwipeListViewListener(longListener);
						longListener.setBaseFragment(GroupFragment.this);
						// loadData can run more than once, so the old watcher is removed first;
						// otherwise each search keystroke would be handled by every earlier
						// watcher too.
						if (textWatch != null) {
							condition_text.removeTextChangedListener(textWatch);
						}
						// Starts with an empty result list; the watcher searches the shared user
						// list and shares the addViews map to know what is selected.
						textWatch = new WorkCenterSearchTextWatcher(activity,
								GroupFragment.this, search_list_view,
								new ArrayList<Map<String, String>>(),
								AddressFragment.allUserList, null,
								longListener, isSelectMode, isSingleSelecte);
						// While text is being searched the tree list is hidden and the search list
						// shown.
						textWatch.setHideViewWhenSearching(listView);
						textWatch.setShowViewWhenSearching(search_list_view);
						textWatch.setAddViews(addViews);
						condition_text.addTextChangedListener(textWatch);

						// The adapter receives the Handler so it can post messages such as 100 to
						// hide the loading overlay.
						organizationAdapter = new WorkCenterGroupAdapter(
								activity, GroupFragment.this, Handler, null, listView,
								search_layout, isSelectMode, isSingleSelecte);
						organizationAdapter.setExpandedCollapsedIcon(
								R.drawable.sys_tree_tree_ex,
								R.drawable.sys_tree_tree_ec);
						listView.setAdapter(organizationAdapter);

						WorkCenetrAddressListViewListener listener = new WorkCenetrAddressListViewListener(
								activity, AddressFragment.allUserList, isSelectMode);
						listener.setOrganization(true);
						listener.setGroupAdapter(organizationAdapter);

						listView.setSwipeListViewListener(listener);
						// Rebuilds the strip from the stored selection only after the adapters
						// exist, so notify calls reach them.
						changeSelectFromOther(info);
						// The order button appears only for multi-select screens that asked for
						// ordering.
						if (shouldOrder && !isSingleSelecte) {
							order_button.setVisibility(View.VISIBLE);
						}
					}
				}, new com.calvivik.view.task.Callback<Exception>() {

					@Override
					public void onCallback(Exception result) {
						ExceptionWorkAndToast.ExceptionToast(activity, result);
					}
				});
	}

	/**
	 * A null or empty list leaves the strip as loadData cleared it; otherwise every stored person
	 * is added in list order and the count is refreshed once at the end.
	 */
	private void changeSelectFromOther(ArrayList<Map<String, String>> list) {
		if (isSelectMode && list != null && !list.isEmpty()) {
			addViews.clear();
			select_add.removeAllViews();
			for (Map<String, String> map : list) {
				addSelect(map);
			}
			updateSelectNum();
		}
	}

	@Override
	public void doOtherClick(Object object) {
		isOperationData = true;
		@SuppressWarnings("unchecked")
		Map<String, String> map = (Map<String, String>) object;
		if (isSelectMode && map != null) {// select people
			String id = map.get("ID");
			if (ActivityUtil.isNull(id)) {
				return;
			}
			// Single select resets every other id held in addViews to "0", sets this id to "1",
			// records it as recent and closes with RESULT_OK at once.
			if (isSingleSelecte) {// select single
				for (Map.Entry<String, View> entry : addViews.entrySet()) {
					if (!id.equals(entry.getKey())) {
						SQLTransaction.getInstance().updateHrmResource(entry.getKey(), "0");
					}
				}
				SQLTransaction.getInstance().updateHrmResource(id, "1");
				ActivityUtil.updateRecent(map);
				WeaverApplication.mPref.edit().putString("operationStatus", "0").commit();
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
				activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				return;
			}

			// A row already marked "1" is unselected: its avatar and map entry go, the database
			// flag becomes "0" and the lists redraw.
			if ("1".equals(map.get("selected"))) {// already selected: remove the image
				select_add.removeView(addViews.get(id));
				addViews.remove(id);
				updateSelectNum();
				SQLTransaction.getInstance().updateHrmResource(id, "0");
				map.put("selected", "");
				notifyListData();
				return;
			} else {
				addSelect(map);
				// Message 101 scrolls the strip fully right so the new avatar at the end is
				// visible.
				Handler.sendEmptyMessage(101);
			}
		}
		// Reached after adding in select mode, and also when select mode is off, where the row is
		// still marked selected.
		updateSelectNum();
		// The shared counter is pre-incremented, so each pick gets the next order number; if it
		// stood at 4, this person is stored with "5".
		SQLTransaction.getInstance().updateHrmResource(map.get("ID"), "1", "" + (++ChatSelectPeopleActivity.selectOrderIndex));
		map.put("selected", "1");
		notifyListData();
	}

	/**
	 * Same toggle as doOtherClick but for a tree node, using the node's checked state instead of
	 * the "selected" value; outside select mode it only sets isOperationData.
	 */
	public void doOtherClickForOrigan(Node node) {
		isOperationData = true;
		if (isSelectMode && node != null) {// select people
			String id = node.getValue();
			if (ActivityUtil.isNull(id)) {
				return;
			}
			if (isSingleSelecte) {// select single
				for (Map.Entry<String, View> entry : addViews.entrySet()) {
					if (!id.equals(entry.getKey())) {
						SQLTransaction.getInstance()
								.updateHrmResource(entry.getKey(), "0");
					}
				}
				SQLTransaction.getInstance().updateHrmResource(id, "1");
				// Recent-contact tracking here gets a map holding only the ID, since the node
				// carries no row map.
				Map<String, String> map = new HashMap<String, String>();
				map.put("ID", id);
				ActivityUtil.updateRecent(map);
				WeaverApplication.mPref.edit()
						.putString("operationStatus", "0").commit();
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
				activity.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
				return;
			}
			if (node.isChecked()) {// already selected: remove the image
				select_add.removeView(addViews.get(id));
				addViews.remove(id);
				updateSelectNum();
				SQLTransaction.getInstance().updateHrmResource(id, "0");
				node.setChecked(false);
				notifyListData();
				return;
			} else {
				addSelectForNode(node);
				Handler.sendEmptyMessage(101);
			}
			updateSelectNum();
			SQLTransaction.getInstance().updateHrmResource(id, "1",
					"" + (++ChatSelectPeopleActivity.selectOrderIndex));
			node.setChecked(true);
			notifyListData();
		}
	}

	/**
	 * Mirrors addSelect, but takes id, name and head URL from the node and tags the view with the
	 * node.
	 */
	private void addSelectForNode(Node node) {
		View view = null;
		String id = node.getValue();
		if (ActivityUtil.isNull(id)) {
			return;
		}
		// A person already in the map keeps one view, which is removed and re-added at the end, so
		// re-picking never duplicates an avatar.
		if (addViews.containsKey(id)) {
			view = addViews.get(id);
			select_add.removeView(view);
		} else {
			view = View.inflate(activity, R.layout.round_image, null);
			view.setTag(R.id.tag_first, id);
			view.setTag(R.id.tag_second, node);
			String header = node.getHeadUrl();
			ImageView head = (ImageView) view.findViewById(R.id.image);
			if (ActivityUtil.isNull(header)) {
				head.setVisibility(View.GONE);
				TextView name = (TextView) view.findViewById(R.id.round_text);
				name.setVisibility(View.VISIBLE);
				String temp = node.getText();
				if (temp == null) {
					temp = "";
				}
				// Shows the last two characters of the name when there is no head image, e.g.
				// "Anderson" shows "on" and "Li" stays "Li".
				name.setText(temp.length() > 2 ? temp.substring(temp.length() - 2,
						temp.length()) : temp);
			} else {
				// The image URL is derived from the server address by swapping "client" for
				// "downloadpic" and asking for a thumbnail.
				String url = Constants.serverAdd.replace("client", "downloadpic")
						+ "?url=" + node.getHeadUrl() + "&thumbnail=1";
				ImageLoader.getInstance(activity).DisplayImage(url, head,
						false, R.drawable.widget_dface_loading);
			}
			view.setOnClickListener(this);
			addViews.put(id, view);
		}
		// Each added or moved avatar fades from half to full opacity over one second.
		AlphaAnimation animation = new AlphaAnimation(0.5f, 1f);
		animation.setDuration(1000);
		view.startAnimation(animation);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(select_iamge_margin, select_iamge_margin,
				select_iamge_margin, select_iamge_margin);
		select_add.addView(view, params);
	}

	/**
	 * Writes the strip's child count into both buttons, capped at "99+": 0 gives "(0)", 12 gives
	 * "(12)", 150 gives "(99+)".
	 */
	private void updateSelectNum() {
		if (isSelectMode) {
			String num = null;
			if (select_add.getChildCount() <= 0) {
				num = "0";
			} else if (select_add.getChildCount() > 99) {
				num = "99+";
			} else {
				num = select_add.getChildCount() + "";
			}
			select_sure.setText(getString(R.string.sure) + "(" + num + ")");
			order_button.setText(getString(R.string.selected) + "(" + num + ")");
		}
	}

	/**
	 * Creates or reuses the avatar for a row map and appends it to the strip; a row without "ID"
	 * is ignored.
	 */
	private void addSelect(Map<String, String> map) {
		View view = null;
		String id = map.get("ID");
		if (ActivityUtil.isNull(id)) {
			return;
		}
		if (addViews.containsKey(id)) {
			view = addViews.get(id);
			select_add.removeView(view);
		} else {
			view = View.inflate(activity, R.layout.round_image, null);
			view.setTag(R.id.tag_first, id);
			view.setTag(R.id.tag_second, map);
			String header = map.get("HeaderURL");
			ImageView head = (ImageView) view.findViewById(R.id.image);
			if (ActivityUtil.isNull(header)) {
				head.setVisibility(View.GONE);
				TextView name = (TextView) view.findViewById(R.id.round_text);
				name.setVisibility(View.VISIBLE);
				String temp = map.get("Name");
				if (temp == null) {
					temp = "";
				}
				name.setText(temp.length() > 2 ? temp.substring(temp.length() - 2,
						temp.length()) : temp);
			} else {
				String url = Constants.serverAdd.replace("client", "downloadpic")
						+ "?url=" + map.get("HeaderURL") + "&thumbnail=1";
				ImageLoader.getInstance(activity).DisplayImage(url, head,
						false, R.drawable.widget_dface_loading);
			}
			// Tapping an avatar reaches onClick, which only acts on the back and confirm ids.
			view.setOnClickListener(this);
			addViews.put(id, view);
		}
		AlphaAnimation animation = new AlphaAnimation(0.5f, 1f);
		animation.setDuration(1000);
		view.startAnimation(animation);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(select_iamge_margin, select_iamge_margin,
				select_iamge_margin, select_iamge_margin);
		select_add.addView(view, params);
	}

	/**
	 * Redraws both the search results, when a search adapter exists, and the tree list, so a
	 * change shows whichever list is visible.
	 */
	private void notifyListData() {
		if (textWatch != null && textWatch.getAdapter() != null) {
			textWatch.getAdapter().notifyDataSetChanged();
		}
		if (organizationAdapter != null) {
			organizationAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Runs on the main looper, so messages from the adapter or other threads update views safely;
	 * 100 hides the loading overlay and 101 scrolls the strip.
	 */
	private Handler Handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				loadingAnim.stop();
				load_view.setVisibility(View.GONE);
			} else if (msg.what == 101) {
				buttom_scoll.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key follows the same rule as the back buttons and consumes the event when an
		// activity is attached.
		if (KeyEvent.KEYCODE_BACK == keyCode && activity != null) {
			if (isOperationData) {
				Intent intent = new Intent();
				intent.putExtra("updateSelectedDate", true);
				activity.setResult(Activity.RESULT_CANCELED, intent);
			}
			activity.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View view) {
		NBSActionInstrumentation.onClickEventEnter(view, this);
		int id = view.getId();
		if (id == R.id.top_back) {
			if (activity != null) {
				if (isOperationData) {
					Intent intent = new Intent();
					intent.putExtra("updateSelectedDate", true);
					activity.setResult(Activity.RESULT_CANCELED, intent);
				}
				activity.finish();
			}
		} else if (id == R.id.select_sure) {
			// Confirm keeps the selection already written to the database and returns RESULT_OK.
			WeaverApplication.mPref.edit().putString("operationStatus", "0").commit();
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
			activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		NBSActionInstrumentation.onClickEventExit();
	}

	/**
	 * Applies swipe mode, actions, offsets and timing from SettingsManager to a list.
	 */
	private void initSwipeListView(SwipeListView listView) {
		DisplayMetrics metrics = ActivityUtil.getDisplayMetrics(activity);

		// Set swipe properties
		SettingsManager settings = SettingsManager.getInstance();
		listView.setSwipeMode(settings.getSwipeMode());
		listView.setSwipeActionLeft(settings.getSwipeActionLeft());
		listView.setSwipeActionRight(settings.getSwipeActionRight());
		listView.setOffsetLeft(WeaverUtil.convertDpToPixel(activity, settings.getSwipeOffsetLeft()));
		// The second left offset is the screen width minus 120 dp; on a 1080 px screen at density
		// 3 that is 1080 - 360 = 720 px.
		listView.setOffsetLeft2(metrics.widthPixels - WeaverUtil.convertDpToPixel(activity, 120.0F));
		listView.setOffsetRight(WeaverUtil.convertDpToPixel(activity, settings.getSwipeOffsetRight()));
		listView.setAnimationTime(settings.getSwipeAnimationTime());
		listView.setSwipeOpenOnLongPress(settings.isSwipeOpenOnLongPress());
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Instrumentation calls bracket each lifecycle callback, starting before the super call
		// and ending after it where both are present.
		NBSTraceEngine.startTracingInFragment(this.getClass().getName());
		super.onCreate(savedInstanceState);
		NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
	}

	@Override
	public void onPause() {
		NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), this.isVisible());
		super.onPause();
	}

	@Override
	public void onResume() {
		NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.valtenor.fragment.GroupFragment");
		super.onResume();
		NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.valtenor.fragment.GroupFragment");
	}

	@Override
	public void onStart() {
		NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.valtenor.fragment.GroupFragment");
		super.onStart();
		NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.valtenor.fragment.GroupFragment");
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		NBSFragmentSession.setUserVisibleHint(isVisibleToUser,this.getClass().getName());
		super.setUserVisibleHint(isVisibleToUser);
	}
}
