/*
 * Shows an organization tree and a search list so the user can pick people, either one person
 * (single-select mode) or several (multi-select mode), and keeps those picks in three places at
 * once: flags in the local database via SQLTransaction, "selected" entries or checked flags on the
 * in-memory rows, and a row of avatar chips in a bottom bar keyed by person ID in addViews.
 * onCreateView wires the views and calls loadData, which fills the shared user list off the main
 * thread and then builds the adapter, search watcher and swipe listeners and rebuilds the chips
 * from the database. Taps from the list arrive through doOtherClick (map rows) and
 * doOtherClickForOrigan (tree nodes), and each exit path reports back to the calling activity
 * through setResult.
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

import com.calvivik.view.task.Callback;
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
import com.valtenor.adapter.WorkCenterOrganizationAdapter;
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

/**
 * 组织架构选择人员页面
 */
public class OrganizationFragment extends BaseViewPagerFragment implements
		View.OnClickListener {

	public NBSTraceUnit _nbs_trace;

	private EditText condition_text;
	private SwipeListView listView;
	private SwipeListView search_list_view;
	private View load_view;
	private AnimationDrawable loadingAnim;
	private boolean isSelectMode;
	private boolean shouldOrder;

	private LinearLayout select_add;

	private HorizontalScrollView buttom_scoll;

	private View search_layout;

	private TextView titleText;

	private TextView select_sure;

	private int select_iamge_margin;

	/**
	 * Person ID to avatar chip in the bottom bar, kept in insertion order so a rebuild lays chips
	 * out in the order they were added; loadData hands the same map to the search text watcher, so
	 * both sides see one set of chips.
	 */
	private Map<String, View> addViews = new LinkedHashMap<String, View>(1);

	/**
	 * Returns an instance with no arguments, so onCreateView leaves isSelectMode, isSingleSelecte
	 * and shouldOrder false unless the caller sets arguments before the fragment is attached.
	 */
	public static final BaseViewPagerFragment newInstance() {
		return new OrganizationFragment();
	}

	private WorkCenterOrganizationAdapter organizationAdapter;
	/**
	 * Set whenever the selection changes; the three back paths then return RESULT_CANCELED with
	 * "updateSelectedDate" so the caller reloads its selected people.
	 */
	private boolean isOperationData;
	private boolean isSingleSelecte = false;
	/** 修改完成按钮,主要是排序人员 */
	private TextView order_button;

	private WorkCenterSearchTextWatcher textWatch;

	/**
	 * Runs on the main looper so background code can update views through it. Message 100 stops
	 * the loading animation and hides the overlay. It is passed to the organization adapter in
	 * loadData. Message 101 scrolls the chip bar to its right end so a newly added chip is
	 * visible.
	 */
	private Handler Handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				loadingAnim.stop();
				load_view.setVisibility(View.GONE);
			} else if (msg.what == 101) {
				buttom_scoll.fullScroll(View.FOCUS_RIGHT);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.valtenor.fragment.OrganizationFragment",container);
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated with a null parent, so layout params on the root come from the framework
		// defaults and not from the container.
		View view = inflater.inflate(R.layout.work_center_origantion_layout,
				null);
		Bundle bundle = getArguments();
		if (bundle != null) {
			isSelectMode = bundle.getBoolean("isSelectMode");
			 isSingleSelecte = bundle.getBoolean("isSingleSelecte", false);
			shouldOrder = getArguments().getBoolean("shouldOrder", false);
		}
		// The bottom bar, confirm button and chip margin exist only in select mode; later code
		// that touches select_add or select_sure checks isSelectMode first.
		if (isSelectMode) {
			order_button = (TextView) view.findViewById(R.id.right_text);
			// Only multi-select shows the bottom selection bar and lets the order button open the
			// reorder screen; its text stays empty until updateSelectNum fills in the count.
			if (!isSingleSelecte) {
				view.findViewById(R.id.select_layout).setVisibility(
						View.VISIBLE);
				order_button.setText("");
				order_button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						// Request code 100 is matched in onActivityResult, where RESULT_OK ends
						// this screen as confirmed.
						startActivityForResult(new Intent(activity,
								OrderSelectedPeopleActivity.class), 100);
						NBSActionInstrumentation.onClickEventExit();
					}
				});
			}
			
			buttom_scoll = (HorizontalScrollView) view
					.findViewById(R.id.buttom_scoll);
			
			select_sure = (TextView) view.findViewById(R.id.select_sure);
			select_sure.setOnClickListener(this);
			select_add = (LinearLayout) view.findViewById(R.id.select_add);
			select_iamge_margin = getResources().getDimensionPixelSize(
					R.dimen.select_iamge_margin);

		}
		

		view.findViewById(R.id.top_back_iv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						// Same exit logic as the top_back branch of onClick and as onKeyDown, so a
						// change to one should be copied to the other two.
						if (activity != null) {
							if (isOperationData) {
								// 通知上一页面更新已选择人员.
								Intent intent = new Intent();
								intent.putExtra("updateSelectedDate", true);
								activity.setResult(Activity.RESULT_CANCELED,
										intent);
							}
							activity.finish();
						}
						NBSActionInstrumentation.onClickEventExit();
					}
				});

		condition_text = (EditText) view.findViewById(R.id.condition_text);

		search_list_view = (SwipeListView) view
				.findViewById(R.id.search_list_view);
		initSwipeListView(search_list_view);
		search_list_view.removeFooterView();
		load_view = view.findViewById(R.id.load_view);
		View anim = view.findViewById(R.id.anim);
		// The anim view's background must be an AnimationDrawable or this cast throws; loadData
		// restarts it and handler message 100 stops it.
		loadingAnim = (AnimationDrawable) anim.getBackground();
		loadingAnim.start();
		search_layout = view.findViewById(R.id.search);
		view.findViewById(R.id.top_back).setOnClickListener(this);
		titleText = (TextView) view.findViewById(R.id.title);
		titleText.setText(title);
		listView = (SwipeListView) view.findViewById(R.id.userListView);
		initSwipeListView(listView);
		listView.removeFooterView();
		// Passing true keeps the stored selection, so the chips are rebuilt from the database once
		// the load finishes.
		loadData(true);
		NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.valtenor.fragment.OrganizationFragment");
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The reorder screen confirmed. A background task that only sleeps about 100 ms sits in
		// between, and its callback then marks operationStatus "0" and closes with RESULT_OK, as
		// the select_sure button does.
		if (resultCode == Activity.RESULT_OK && requestCode == 100) {
			EMobileTask.doAsync(activity, null,
					getString(R.string.being_processed_please_wait),
					new Callable<Boolean>() {

						@Override
						public Boolean call() throws Exception {
							Thread.sleep(100);
							return true;
						}
					}, new Callback<Boolean>() {

						@Override
						public void onCallback(Boolean param) {
							WeaverApplication.mPref.edit()
									.putString("operationStatus", "0").commit();
							activity.setResult(Activity.RESULT_OK);
							activity.finish();
							activity.overridePendingTransition(
									R.anim.push_right_in, R.anim.push_right_out);

						}
					}, new Callback<Exception>() {

						@Override
						public void onCallback(Exception param) {
						}
					});
		} else {
			if (data != null) {
				{
					boolean isClearSelectData = data.getBooleanExtra(
							"clearAllData", false);
					// The reorder screen asked to clear everything, so loadData(false) resets
					// every selection flag and empties the chip bar.
					if (isClearSelectData) {
						// 全部清空
						loadData(false);
					}
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void doOtherClick(Object param) {
		// Set before the mode and null checks, so even a tap outside select mode makes the back
		// paths report "updateSelectedDate".
		isOperationData = true;
		Map<String, String> map = (Map<String, String>) param;
		if (!isSelectMode || map == null) {
			return;
		} else {
			String id = map.get("ID");
			if (ActivityUtil.isNull(id)) {
				return;
			}
			// Single select finishes at once: each chip ID other than this one is flagged "0" in
			// the database, this ID is flagged "1" and recorded as recent, and the activity closes
			// with RESULT_OK.
			if (isSingleSelecte) {
				for (Map.Entry<String, View> vEntry : addViews.entrySet()) {
					if (!id.equals(vEntry.getKey())) {
						SQLTransaction.getInstance().updateHrmResource(
								vEntry.getKey(), "0");
					}
				}
				SQLTransaction.getInstance().updateHrmResource(id, "1");
				ActivityUtil.updateRecent(map);
				WeaverApplication.mPref.edit()
						.putString("operationStatus", "0").commit();
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
				activity.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
				return;

			} else {
				String selected = map.get("selected");
				boolean isSelected = "1".equals(selected);
				// A row whose "selected" value is "1" is toggled off: its chip is removed, its
				// database flag becomes "0" and the row is cleared, then the method returns before
				// the add steps below.
				if (isSelected) {

					// 已经选中,取消选择.
					select_add.removeView(addViews.get(id));
					addViews.remove(id);
					updateSelectNum();
					SQLTransaction.getInstance().updateHrmResource(id, "0");
					map.put("selected", "");
					notifyListData();
					return;
				} else {
					addSelect(map);
					Handler.sendEmptyMessage(101);
				}

			}
		}
		// Only the add branch reaches here. Each pick stores the next value of the shared
		// selectOrderIndex counter, so if the counter is 3 this person is saved with order "4";
		// this is the order later read back by the "SelectedOrder" query.
		updateSelectNum();
		SQLTransaction.getInstance().updateHrmResource(map.get("ID"), "1",
				(++ChatSelectPeopleActivity.selectOrderIndex) + "");
		map.put("selected", "1");
		notifyListData();
	}

	/**
	 * Tree-node counterpart of doOtherClick: the node's value is the person ID and its checked
	 * flag takes the place of the map's "selected" entry. In single select the recent entry gets a
	 * map that holds only "ID".
	 */
	public void doOtherClickForOrigan(final Node _node) {
		isOperationData = true;
		if (!isSelectMode || _node == null) {
			return;
		} else {
			final String id = _node.getValue();
			if (ActivityUtil.isNull(id)) {
				return;
			}
			if (isSingleSelecte) {
				for (Map.Entry<String, View> vEntry : addViews.entrySet()) {
					if (!id.equals(vEntry.getKey())) {
						SQLTransaction.getInstance().updateHrmResource(
								vEntry.getKey(), "0");
					}
				}
				SQLTransaction.getInstance().updateHrmResource(id, "1");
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

			} else {
				boolean isSelected = _node.isChecked();
				if (isSelected) {

					// 已经选中,取消选择.
					select_add.removeView(addViews.get(id));
					addViews.remove(id);
					updateSelectNum();
					SQLTransaction.getInstance().updateHrmResource(id, "0");
					_node.setChecked(false);

					notifyListData();
					return;
				} else {
					addSelectForNode(_node);
					Handler.sendEmptyMessage(101);
					updateSelectNum();
					SQLTransaction.getInstance().updateHrmResource(id, "1",
							(++ChatSelectPeopleActivity.selectOrderIndex) + "");
					_node.setChecked(true);
					notifyListData();
				}

			}
		}

	}

	/**
	 * Shows the number of chips in the bar on both the confirm and order buttons, capped in text:
	 * 0 chips gives "(0)", 5 gives "(5)", and 120 gives "(99+)".
	 */
	private void updateSelectNum() {
		if (isSelectMode) {
			String textNum;
			if (select_add.getChildCount() <= 0)
				textNum = "0";
			else if (select_add.getChildCount() > 99) {
				textNum = "99+";
			} else {
				textNum = select_add.getChildCount() + "";
			}
			select_sure.setText(getString(R.string.sure) + "(" + textNum + ")");
			order_button.setText(getString(R.string.selected) + "(" + textNum
					+ ")");
		}
	}

	/**
	 * 在底部已选栏中添加该节点人员的头像.
	 */
	private void addSelectForNode(Node node) {
		View selectUserView;
		String id = node.getValue();
		if (ActivityUtil.isNull(id)) {
			return;
		}
		if (addViews.containsKey(id)) {
			selectUserView = addViews.get(id);
			select_add.removeView(selectUserView);
		} else {
			selectUserView = View.inflate(activity, R.layout.round_image, null);
			selectUserView.setTag(R.id.tag_first, id);
			selectUserView.setTag(R.id.tag_second, node);
			String head = node.getHeadUrl();
			ImageView head_user = (ImageView) selectUserView
					.findViewById(R.id.image);
			if (ActivityUtil.isNull(head)) {
				head_user.setVisibility(View.GONE);
				TextView round_text = (TextView) selectUserView
						.findViewById(R.id.round_text);
				round_text.setVisibility(View.VISIBLE);
				String dname = node.getText();
				if (dname == null)
					dname = "";

				// With no avatar URL, the chip shows the last two characters of the name; "ABCD"
				// becomes "CD", and names of two characters or fewer are kept whole.
				if (dname.length() > 2)
					dname = dname.substring(dname.length() - 2, dname.length());

				round_text.setText(dname);

			} else {
				// The image URL is built from the server address with "client" replaced by
				// "downloadpic", followed by the head path and a thumbnail flag; the loading
				// drawable shows until the image arrives.
				String url = Constants.serverAdd.replace("client",
						"downloadpic")
						+ "?url=" + node.getHeadUrl() + "&thumbnail=1";
				ImageLoader.getInstance(activity).DisplayImage(url, head_user,
						false, R.drawable.widget_dface_loading);
			}
			selectUserView.setOnClickListener(this);
			addViews.put(id, selectUserView);
		}
		// Fades the chip from half to full opacity over one second, for new and moved chips alike.
		AlphaAnimation aa_new = new AlphaAnimation(0.5F, 1F);
		aa_new.setDuration(1000);
		selectUserView.startAnimation(aa_new);

		LinearLayout.LayoutParams l_p = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		l_p.setMargins(select_iamge_margin, select_iamge_margin,
				select_iamge_margin, select_iamge_margin);
		select_add.addView(selectUserView, l_p);
	}

	/**
	 * Same as addSelectForNode for map rows, reading "ID", "HeaderURL" and "Name"; the row map
	 * itself is kept as tag_second, so onClick clears its "selected" entry on removal.
	 */
	private void addSelect(Map<String, String> hr) {
		View selectUserView;
		String id = hr.get("ID");
		if (ActivityUtil.isNull(id)) {
			return;
		}
		if (addViews.containsKey(id)) {
			selectUserView = addViews.get(id);
			select_add.removeView(selectUserView);
		} else {
			selectUserView = View.inflate(activity, R.layout.round_image, null);
			selectUserView.setTag(R.id.tag_first, id);
			selectUserView.setTag(R.id.tag_second, hr);
			String head = hr.get("HeaderURL");
			ImageView head_user = (ImageView) selectUserView
					.findViewById(R.id.image);
			if (ActivityUtil.isNull(head)) {
				head_user.setVisibility(View.GONE);
				TextView round_text = (TextView) selectUserView
						.findViewById(R.id.round_text);
				round_text.setVisibility(View.VISIBLE);
				String dname = hr.get("Name");
				if (dname == null)
					dname = "";

				if (dname.length() > 2)
					dname = dname.substring(dname.length() - 2, dname.length());

				round_text.setText(dname);

			} else {
				String url = Constants.serverAdd.replace("client",
						"downloadpic")
						+ "?url=" + hr.get("HeaderURL") + "&thumbnail=1";
				ImageLoader.getInstance(activity).DisplayImage(url, head_user,
						false, R.drawable.widget_dface_loading);
			}
			selectUserView.setOnClickListener(this);
			addViews.put(id, selectUserView);
		}
		AlphaAnimation aa_new = new AlphaAnimation(0.5F, 1F);
		aa_new.setDuration(1000);
		selectUserView.startAnimation(aa_new);

		LinearLayout.LayoutParams l_p = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		l_p.setMargins(select_iamge_margin, select_iamge_margin,
				select_iamge_margin, select_iamge_margin);
		select_add.addView(selectUserView, l_p);
	}

	/**
	 * Refreshes the search results and the tree together, since a selection change in either must
	 * show in both.
	 */
	private void notifyListData() {
		if (textWatch != null) {
			if (textWatch.getAdapter() != null)
				textWatch.getAdapter().notifyDataSetChanged();
		}
		if (organizationAdapter != null) {
			organizationAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles back itself and returns true, so the activity's default back handling does not
		// also run.
		if (KeyEvent.KEYCODE_BACK == keyCode && activity != null) {
			if (isOperationData) {
				// 通知上一页面更新已选择人员.
				Intent intent = new Intent();
				intent.putExtra("updateSelectedDate", true);
				activity.setResult(Activity.RESULT_CANCELED, intent);
			}
			activity.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shows the loading overlay and clears the chips before the async load; the count then reads 0
	 * until changeSelectFromOther rebuilds them. isFromCreate false also clears every stored
	 * selection.
	 */
	private void loadData(final boolean isFromCreate) {
		load_view.setVisibility(View.VISIBLE);
		loadingAnim.start();
		if (isSelectMode && select_add != null && select_add.getChildCount() > 0) {
			select_add.removeAllViews();
		}
		updateSelectNum();

		EMobileTask.doAsync(activity, null, null,
				new Callable<ArrayList<Map<String, String>>>() {

					@Override
					public ArrayList<Map<String, String>> call() throws Exception {
						// AddressFragment.allUserList is static and shared with the other screens,
						// so the full people query runs only while that list is empty.
						if (AddressFragment.allUserList == null
								|| AddressFragment.allUserList.isEmpty()) {
							AddressFragment.allUserList
									.addAll(SQLTransaction.getInstance()
											.queryHRAllPeopelForWorkCenter());
						}
						// A reset clears the selection both in the database and on each cached
						// row, because the search list reads the cached rows.
						if (!isFromCreate) {
							// 如果不是新建组件那么根据选择的清空全部人员,并重新加载
							SQLTransaction.getInstance()
									.resetPeopleUnseletect();
							for (Map<String, String> map : AddressFragment.allUserList) {
								map.put("selected", "");
							}
							isOperationData = true;

						}
						// The rows returned here are the people still flagged as selected, read
						// with "SelectedOrder"; the callback turns them into chips.
						return SQLTransaction.getInstance().selectedList(
								"SelectedOrder");

					}
				}, new Callback<ArrayList<Map<String, String>>>() {

					@Override
					public void onCallback(final ArrayList<Map<String, String>> param) {

						WorkCenetrAddressListViewListener search_listener = new WorkCenetrAddressListViewListener(
								activity, AddressFragment.allUserList,
								isSelectMode);
						search_list_view
								.setSwipeListViewListener(search_listener);
						search_listener.setBaseFragment(OrganizationFragment.this);
						// Removes the old watcher before adding the new one; otherwise each reload
						// would leave another watcher running on the same field.
						if (textWatch != null) {
							condition_text.removeTextChangedListener(textWatch);
						}
						// The watcher searches allUserList into an empty result list, hides the
						// tree and shows search_list_view while a search is active, and shares
						// addViews so picks from search results update the same chips.
						OrganizationFragment.this.textWatch = new WorkCenterSearchTextWatcher(
								activity, OrganizationFragment.this,
								search_list_view,
								new ArrayList<Map<String, String>>(),
								AddressFragment.allUserList, null,
								search_listener, isSelectMode,isSingleSelecte);
						textWatch.setHideViewWhenSearching(listView);
						textWatch.setShowViewWhenSearching(search_list_view);

						textWatch.setAddViews(addViews);

						condition_text.addTextChangedListener(textWatch);
						// 组织架构列表
						organizationAdapter = new WorkCenterOrganizationAdapter(
								activity, OrganizationFragment.this, Handler,
								null, listView, search_layout, isSelectMode,
								isSingleSelecte);
						organizationAdapter.setCheckBox(true);// 设置checkbox;
						organizationAdapter.setExpandedCollapsedIcon(
								R.drawable.sys_tree_tree_ex,
								R.drawable.sys_tree_tree_ec);
						listView.setAdapter(organizationAdapter);

						// The tree gets its own swipe listener, marked as organization mode and
						// linked to the adapter; the search list's listener is the one given this
						// fragment.
						WorkCenetrAddressListViewListener listener = new WorkCenetrAddressListViewListener(
								activity, AddressFragment.allUserList,
								isSelectMode);
						listener.setOrganization(true);
						listener.setOrganizationAdapter(organizationAdapter);
						listView.setSwipeListViewListener(listener);
						changeSelectFromOther(param);
						// The order button appears only after the load, and only when ordering was
						// asked for in multi-select mode.
						if (shouldOrder && !isSingleSelecte) {
							order_button.setVisibility(View.VISIBLE);
						}
					}

				}, new Callback<Exception>() {

					@Override
					public void onCallback(Exception param) {
						ExceptionWorkAndToast.ExceptionToast(activity, param);
					}
				});

	}

	/**
	 * Rebuilds the chip bar from scratch in the returned order. An empty or null list leaves the
	 * current chips, which loadData has already cleared.
	 */
	private void changeSelectFromOther(
			ArrayList<Map<String, String>> param) {
		if (isSelectMode && param != null && !param.isEmpty()) {
			addViews.clear();
			select_add.removeAllViews();
			for (Map<String, String> map : param) {
				addSelect(map);
			}
			updateSelectNum();

		}
	}

	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		int viewId = v.getId();
		// A chip click: the ID in tag_first drives removal of the chip, map entry and database
		// flag, and tag_second is either a tree Node or a row map, each unchecked in its own way.
		if (viewId == R.id.round_layout) {
			Object node = v.getTag(R.id.tag_first);
			if (node != null) {
				String nodeId = node.toString();
				select_add.removeView(v);
				addViews.remove(nodeId);
				updateSelectNum();
				SQLTransaction.getInstance().updateHrmResource(nodeId, "");
				Object userInfo = v.getTag(R.id.tag_second);
				if (userInfo != null) {
					if (userInfo instanceof Node) {
						((Node) userInfo).setChecked(false);
					} else {
						Map<String, String> map = (Map<String, String>) userInfo;
						map.put("selected", "");
					}
					/** 重新设置搜索文字以刷新搜索结果 */
					condition_text.setText(condition_text.getText().toString());
					notifyListData();
				}

			}
			isOperationData = true;
		} else if (viewId == R.id.top_back) {
			if (activity != null) {
				if (isOperationData) {
					// 通知上一页面更新已选择人员.
					Intent intent = new Intent();
					intent.putExtra("updateSelectedDate", true);
					activity.setResult(Activity.RESULT_CANCELED, intent);
				}
				activity.finish();
			}
		} else if (viewId == R.id.select_sure) {

			// Confirms the selection as it stands: operationStatus is set to "0" and the activity
			// closes with RESULT_OK and the slide-right transition.
			WeaverApplication.mPref.edit().putString("operationStatus", "0")
					.commit();
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
			activity.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
		NBSActionInstrumentation.onClickEventExit();
	}

	/**
	 * 相关初始化操作
	 */
	private void initSwipeListView(SwipeListView instance_listView) {
		DisplayMetrics displayMetrics = ActivityUtil
				.getDisplayMetrics(activity);
		SettingsManager settings = SettingsManager.getInstance();
		instance_listView.setSwipeMode(settings.getSwipeMode());
		instance_listView.setSwipeActionLeft(settings.getSwipeActionLeft());
		instance_listView.setSwipeActionRight(settings.getSwipeActionRight());
		instance_listView.setOffsetLeft(WeaverUtil.convertDpToPixel(activity,
				settings.getSwipeOffsetLeft()));
		instance_listView
				.setOffsetLeft2(displayMetrics.widthPixels
						- WeaverUtil.convertDpToPixel(activity, 120.0f));
		instance_listView.setOffsetRight(WeaverUtil.convertDpToPixel(activity,
				settings.getSwipeOffsetRight()));
		instance_listView.setAnimationTime(settings.getSwipeAnimationTime());
		instance_listView.setSwipeOpenOnLongPress(settings
				.isSwipeOpenOnLongPress());

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The lifecycle overrides below wrap each super call in begin and end tracing calls and
		// change no behavior of their own.
		NBSTraceEngine.startTracingInFragment(this.getClass().getName());
		super.onCreate(savedInstanceState);
		NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
	}

	@Override
	public void onPause() {
		NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), isVisible());
		super.onPause();
	}

	@Override
	public void onResume() {
		NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.valtenor.fragment.OrganizationFragment");
		super.onResume();
		NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.valtenor.fragment.OrganizationFragment");
	}

	@Override
	public void onStart() {
		NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.valtenor.fragment.OrganizationFragment");
		super.onStart();
		NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.valtenor.fragment.OrganizationFragment");
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.getClass().getName());
		super.setUserVisibleHint(isVisibleToUser);
	}
}
