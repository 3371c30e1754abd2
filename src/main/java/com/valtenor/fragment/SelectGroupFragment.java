/*
 * Shows the people of a chat as a list where rows can be selected. In a private conversation that
 * is the one peer; otherwise it is the members of a discussion. A strip of round chips mirrors the
 * selection, and the confirm button shows how many are chosen. loadData reads rows from the local
 * HrmResource table on a worker thread and writes the incoming "selectedIDs" argument into that
 * table's selected flag and order index. Its UI-thread callback then builds the chips and attaches
 * the adapter, swipe listener and search watcher, all sharing dataList. Row taps arrive in
 * doOtherClick, and chip and select-all taps in onClick; each keeps the row map's "selected" key,
 * the addViews chips and the table in step.
 */
package com.valtenor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.fragment.BaseViewPagerFragment;
import com.zalmevel.platform.sqlite.EM_DBHelper;
import com.zalmevel.platform.sqlite.SQLTransaction;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.talrilia.imkit.RongIM;
import com.valtenor.activity.ChatSelectPeopleActivity;
import com.valtenor.adapter.WorkCenterHRListAdapter;
import com.valtenor.utils.SettingsManager;
import com.valtenor.view.AsynImage.cache.ImageLoader;
import com.valtenor.view.listener.WorkCenetrAddressListViewListener;
import com.valtenor.view.listener.WorkCenterSearchTextWatcher;
import com.valtenor.view.widget.LetterSideBar;
import com.valtenor.view.widget.SwipeListView;
import com.valtenor.view.widget.SwipeListViewTouchListener;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

public class SelectGroupFragment extends BaseViewPagerFragment implements View.OnClickListener, LetterSideBar.OnTouchingLetterChangedListener {
    public NBSTraceUnit _nbs_trace;
    private SwipeListView listView;
    private WorkCenterHRListAdapter adapter;
    private WorkCenterSearchTextWatcher textWatch;
    private LetterSideBar letter_sidebar;
    private EditText condition_text;
    private TextView titleText;
    private View load_view;
    private AnimationDrawable loadingAnim;
    /**
     * ADD_SMG is the request code used to start ChatSelectPeopleActivity, and the only code
     * onActivityResult acts on.
     */
    private final int ADD_SMG = 100, MINUS_SMG = 100;
    /**
     * Rows shown by the list, each a map of HrmResource columns plus a "selected" key ("1" when
     * chosen, "" or "0" otherwise). The same instance goes to the adapter, the swipe listener and
     * the search watcher, so in-place changes reach all of them.
     */
    public ArrayList<Map<String, String>> dataList = new ArrayList<Map<String, String>>(1);
    /**
     * In a private conversation the code expects this to contain '|' and takes the part before the
     * first '|' as the HrmResource ID, e.g. "42|abc" gives "42".
     */
    private String targetId;//群组id或者对方userId
	/**
	 * Gates the chip strip, confirm button and select-all views; when false those views are never
	 * looked up and stay null.
	 */
	private boolean isSelectMode = true;// 是否是选择模式
	private LinearLayout select_add;
	private TextView select_sure;
	private HorizontalScrollView buttom_scoll;
	/**
	 * Pixel size read from a dimension resource, applied as the margin on all four sides of each
	 * chip.
	 */
	private int select_iamge_margin;
	/**
	 * Chip views keyed by person ID in insertion order, kept in step with the children of
	 * select_add; also handed to the search watcher through setAddViews.
	 */
	private Map<String, View> addViews = new LinkedHashMap<String, View>(1);
	private RelativeLayout ll_select;
	private ImageView iv_select;
	/**
	 * Current state of the select-all icon; addSelect and SelectMembers read it to decide between
	 * adding and removing chips.
	 */
	private boolean isAllSelect = false;
	/**
	 * Marks that a select-all pass or a select-all reset has happened. Together with isAllSelect
	 * it picks addSelect's branch, and SelectMembers sets it back to false when its pass ends.
	 */
	private boolean isClickAll = false;

	/**
	 * Built with no arguments; onCreateView, intiView and loadData read "targetId",
	 * "ConversationType" and "selectedIDs" from the arguments, so those are expected to be set
	 * before the view is created.
	 */
	public static final BaseViewPagerFragment newInstance(){
		return new SelectGroupFragment();
    }
	/**
	 * PRIVATE takes the single-peer path in loadData; any other value, including null when no
	 * arguments were given, takes the discussion path.
	 */
	private Conversation.ConversationType conType;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.valtenor.fragment.SelectGroupFragment", container);
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.select_group_people_layout, null);
		Bundle bundle = getArguments();
		if (bundle != null) {
			targetId = bundle.getString("targetId");
			conType  = (Conversation.ConversationType) bundle.getSerializable("ConversationType");
		}

		intiView(view);
		loadData();
		NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.valtenor.fragment.SelectGroupFragment");
		return view;
	}

	/**
	 * Set once the user changes the selection here; on back it makes the host finish with the
	 * "updateSelectedDate" extra so the caller knows to reload.
	 */
	private boolean isOperationData;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case ADD_SMG:// 聊天室添加成员
				if (data != null && data.getBooleanExtra("updateSelectedDate", false)){
					load_view.setVisibility(View.VISIBLE);
					EMobileTask.doAsync(getActivity(), null, null, new Callable<ArrayList<Map<String,String>>>() {
						@Override
						public ArrayList<Map<String, String>> call() throws Exception {
							// Runs off the UI thread and only reads the stored "SelectedOrder"
							// list. The rows of dataList are marked on the UI thread in the callback.
							ArrayList<Map<String,String>> ids = SQLTransaction.getInstance().selectedList(
									"SelectedOrder");
							return ids;
						}
					}, new Callback<ArrayList<Map<String, String>>>() {

						@Override
						public void onCallback(ArrayList<Map<String, String>> result) {
							if (dataList != null) {
								// Each row is compared with every selected entry, so n rows and m
								// selections cost n times m comparisons; rows without an ID end
								// with "selected" set to "".
								for (Map<String, String> member : dataList) {
									String mem_id = member.get("ID");
									String selected = "";
									if (mem_id != null) {
										for (Map<String, String> id : result) {
											if (mem_id.equals(id.get("ID"))) {
												selected = "1";
												break;
											}
										}
									}
									member.put("selected", selected);
								}
							}
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							load_view.setVisibility(View.GONE);
							// Replaces the whole chip strip with the stored list; the handler
							// message then scrolls the strip to its right end.
							changeSelectFromOther(result);
							handler.sendEmptyMessage(1);
							load_view.setVisibility(View.GONE);
						}
					}, new Callback<Exception>() {

						@Override
						public void onCallback(Exception result) {
							ExceptionWorkAndToast.ExceptionToast(activity, result);
						}
					});
					break;
				}else {
					activity.finish();
				}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

    /**
     * 更新单个状态
     */
    private void notifyListData() {
        if (textWatch != null && textWatch.getAdapter() != null) {
            textWatch.getAdapter().notifyDataSetChanged();
        } else {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
	 * 选中按钮
	 * @param mMap
	 */
    private void addSelect(Map<String,String> mMap){
		String id = mMap.get("ID");
		if (ActivityUtil.isNull(id))
			return;
		View view = null;
		if (isAllSelect && isClickAll) {
			if (!addViews.containsKey(id)) {
				view = View.inflate(activity, R.layout.round_image, null);
				view.setTag(R.id.tag_first, id);
				view.setTag(R.id.tag_second, mMap);
				String header = mMap.get("HeaderURL");
				ImageView image = (ImageView) view.findViewById(R.id.image);
				if(ActivityUtil.isNull(header)){
					image.setVisibility(View.GONE);
					TextView textView = (TextView) view.findViewById(R.id.round_text);
					textView.setVisibility(View.VISIBLE);
					String name = mMap.get("Name");
					if(null == name){
						name = "";
					}
					// Without a header image the chip shows the last two characters of the name,
					// e.g. "Alexander" gives "er"; names of two characters or fewer are shown
					// whole, and a null name gives an empty label.
					textView.setText(name.length()>2?name.substring(name.length()-2, name.length()):name);
				}else{
					// Thumbnail URL: the server address with "client" replaced by "downloadpic",
					// followed by the header path as the url parameter and thumbnail=1.
					String url = Constants.serverAdd.replace("client", "downloadpic")
							+ "?url="
							+ mMap.get("HeaderURL")
							+ "&thumbnail=1";
					ImageLoader mImageLoader = ImageLoader.getInstance(activity);
					mImageLoader.DisplayImage(url, image, false, R.drawable.widget_dface_loading);
				}
				view.setOnClickListener(this);
				// The chip is recorded here but added to select_add only at the end of the method,
				// together with its animation and margins.
				addViews.put(id,view);
			}
		}else if (!isAllSelect && isClickAll) {
			// Select-all was just turned off, so an existing chip is removed; SelectMembers calls
			// this only for rows that already have a chip.
			if (addViews.containsKey(id)) {
				final View view1 = addViews.get(id);
				select_add.removeView(view1);
				addViews.remove(id);
			} else {
				view = View.inflate(activity, R.layout.round_image, null);
				view.setTag(R.id.tag_first, id);
				view.setTag(R.id.tag_second, mMap);
				String header = mMap.get("HeaderURL");
				ImageView image = (ImageView) view.findViewById(R.id.image);
				if (ActivityUtil.isNull(header)) {
					image.setVisibility(View.GONE);
					TextView textView = (TextView) view.findViewById(R.id.round_text);
					textView.setVisibility(View.VISIBLE);
					String name = mMap.get("Name");
					if (null == name) {
						name = "";
					}
					textView.setText(name.length() > 2 ? name.substring(name.length() - 2, name.length()) : name);
				} else {
					String url = Constants.serverAdd.replace("client", "downloadpic")
							+ "?url="
							+ mMap.get("HeaderURL")
							+ "&thumbnail=1";
					ImageLoader mImageLoader = ImageLoader.getInstance(activity);
					mImageLoader.DisplayImage(url, image, false, R.drawable.widget_dface_loading);
				}
				view.setOnClickListener(this);
				addViews.put(id, view);
			}
		}else{
			// Plain row tap with no select-all pass running: the same toggle as above.
			if (addViews.containsKey(id)) {
				final View view1 = addViews.get(id);
				select_add.removeView(view1);
				addViews.remove(id);
			} else {
				view = View.inflate(activity, R.layout.round_image, null);
				view.setTag(R.id.tag_first, id);
				view.setTag(R.id.tag_second, mMap);
				String header = mMap.get("HeaderURL");
				ImageView image = (ImageView) view.findViewById(R.id.image);
				if (ActivityUtil.isNull(header)) {
					image.setVisibility(View.GONE);
					TextView textView = (TextView) view.findViewById(R.id.round_text);
					textView.setVisibility(View.VISIBLE);
					String name = mMap.get("Name");
					if (null == name) {
						name = "";
					}
					textView.setText(name.length() > 2 ? name.substring(name.length() - 2, name.length()) : name);
				} else {
					String url = Constants.serverAdd.replace("client", "downloadpic")
							+ "?url="
							+ mMap.get("HeaderURL")
							+ "&thumbnail=1";
					ImageLoader mImageLoader = ImageLoader.getInstance(activity);
					mImageLoader.DisplayImage(url, image, false, R.drawable.widget_dface_loading);
				}
				view.setOnClickListener(this);
				addViews.put(id, view);
			}
		}
		// view is non-null only when a chip was created, so removals skip this; a new chip fades
		// from half to full opacity over 1000 ms.
		if (view != null) {
			AlphaAnimation animation = new AlphaAnimation(0.5f, 1.0f);
			animation.setDuration(1000);
			view.startAnimation(animation);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(select_iamge_margin, select_iamge_margin, select_iamge_margin, select_iamge_margin);
			select_add.addView(view, params);
		}
	}
	
	private void updateSelectNum(){
		// The count is the number of chips, shown as at most 99, e.g. 150 chips reads "(99)" and
		// an empty strip reads "(0)".
		String selectNum = select_add.getChildCount() <= 0?"0":
			select_add.getChildCount()>99?"99":select_add.getChildCount()+"";
		select_sure.setText(getString(R.string.sure)+"("+selectNum+")");
	}
	
	/**
	 * Looks up all views and wires their listeners. In a private conversation whose peer is
	 * already in "selectedIDs", select-all starts on with both flags true, so the chips built
	 * later by changeSelectFromOther and doOtherClick are only added, never toggled off.
	 */
	private void intiView(View view) {
		//选择组件
		if (isSelectMode) {
			view.findViewById(R.id.select_layout).setVisibility(View.VISIBLE);
			buttom_scoll = (HorizontalScrollView) view
					.findViewById(R.id.buttom_scoll);
			select_sure = (TextView) view.findViewById(R.id.select_sure);
			select_sure.setOnClickListener(this);
			select_add = (LinearLayout) view.findViewById(R.id.select_add);
			select_iamge_margin = getResources().getDimensionPixelSize(
					R.dimen.select_iamge_margin);
			ll_select = (RelativeLayout) view.findViewById(R.id.ll_select);
			iv_select = (ImageView) view.findViewById(R.id.iv_select);
			ll_select.setOnClickListener(this);

			if (Conversation.ConversationType.PRIVATE == conType){
				// conType can only be PRIVATE when arguments were present, so bundle is non-null
				// here.
				Bundle bundle = getArguments();
				//单聊时，对方已在选中列表中则标记为全选
				ArrayList<String> selectedIDs = bundle.getStringArrayList("selectedIDs");
				if (selectedIDs == null || selectedIDs.size() == 0) {
				} else {
					// Same '|' split as targetId in loadData, giving the peer's HrmResource ID to
					// look for among the selected IDs.
					int find = targetId.indexOf("|");
					String targetPersonId = targetId.substring(0, find);
					if (selectedIDs.contains(targetPersonId)) {
						isClickAll = true;
						isAllSelect = true;
						iv_select.setImageResource(R.drawable.work_center_push_select);
					}
				}
			}

		}
		// Opens the people picker; its result comes back through onActivityResult under ADD_SMG.
		view.findViewById(R.id.rl_receiver).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				Intent intent = new Intent(getActivity(), ChatSelectPeopleActivity.class);
				intent.putExtra("shouldGetSelectedData", true);
				startActivityForResult(intent, ADD_SMG);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		view.findViewById(R.id.top_back).setOnClickListener(this);
		titleText = (TextView) view.findViewById(R.id.title);
		titleText.setText(title);
		condition_text = (EditText) view.findViewById(R.id.condition_text);
		load_view = view.findViewById(R.id.load_view);
		// The anim view's background must be an AnimationDrawable for this cast to succeed.
		loadingAnim = (AnimationDrawable) view.findViewById(R.id.anim).getBackground();
		listView = (SwipeListView) view.findViewById(R.id.userListView);
		initSwipeListView(listView);
		listView.removeFooterView();
        listView.setLongPressedListener(new SwipeListViewTouchListener.LongPressedListener() {
            @Override
            public void longPressed() {
            }
        });

		letter_sidebar = (LetterSideBar) view.findViewById(R.id.allperson_letter_sidebar);
		// Touches on the letter sidebar arrive in onTouchingLetterChanged.
		letter_sidebar.setOnTouchingLetterChangedListener(this);
	}

	/**
	 * Both paths start on a worker thread. They fill the shared AddressFragment.allUserList cache
	 * when it is empty, reset every person to unselected in the table and continue the order index
	 * from its stored maximum. Each selected ID is then marked with the next index and its row
	 * collected for the chips. dataList then receives the peer, or every discussion member sorted
	 * by PYName. The UI-thread callback builds the chips from the collected rows and attaches the
	 * adapter, swipe listener and search watcher to dataList.
	 */
	private void loadData() {
		load_view.setVisibility(View.VISIBLE);
		loadingAnim.start();
        // Rows are appended below rather than replaced, so the list is emptied first.
        dataList.clear();
		if (conType == Conversation.ConversationType.PRIVATE) {
			EMobileTask.doAsync(activity, null, null, new Callable<ArrayList<Map<String, String>>>() {
				@Override
				public ArrayList<Map<String, String>> call() throws Exception {
					int find = targetId.indexOf("|");
					String targetPersonId = targetId.substring(0, find);
					ArrayList<Map<String, String>> resultList =  new ArrayList<Map<String, String>>();
					// Filled once and shared as a static; the search watcher receives it as the
					// full list of people to search.
					if (AddressFragment.allUserList == null || AddressFragment.allUserList.isEmpty()) {
						AddressFragment.allUserList = new ArrayList<Map<String, String>>(1);
						AddressFragment.allUserList.addAll(SQLTransaction.getInstance().queryHRAllPeopelForWorkCenter());
					}
					SQLTransaction.getInstance().resetPeopleUnseletect();
					ChatSelectPeopleActivity.selectOrderIndex = SQLTransaction.getInstance().getSelectMaxOrderIndex();
					ArrayList<String> selectedIDs = getArguments().getStringArrayList("selectedIDs");
					if (selectedIDs != null) {
						for (String selectedID : selectedIDs) {
							// Pre-increment gives each selected ID the next order index, e.g. a
							// stored maximum of 5 and IDs [a, b] store "6" and "7", and later row
							// taps continue from 8.
							SQLTransaction.getInstance().updateHrmResource(selectedID, "1", "" + ++ChatSelectPeopleActivity.selectOrderIndex);
							String selectPersonSQL = "select ID,Name,PYName,HeaderURL, SubCompanyName,DepartmentName, title, mobile, tel, email,  managerName,statusName,locationName,managerID,DepartmentID,PYName " + " from HrmResource " + " where ID = '" + escapeSqlValue(selectedID) + "' ";
							ArrayList<Map<String, String>> persons = EM_DBHelper.getEMDBHelper().queryBySql(selectPersonSQL);
							// IDs with no HrmResource row are skipped, so they get no chip.
							if (persons == null || persons.isEmpty()) {
								continue;
							}
							Map<String, String> person = persons.get(0);
							person.put("selected", "1");
							resultList.add(person);
						}
					}
					String selectPersonSQL = "select ID,Name,PYName,HeaderURL, SubCompanyName,DepartmentName, title, mobile, tel, email,  managerName,statusName,locationName,managerID,DepartmentID,PYName " + " from HrmResource " + " where ID = '" + escapeSqlValue(targetPersonId) + "' ";
					ArrayList<Map<String, String>> persons = EM_DBHelper.getEMDBHelper().queryBySql(selectPersonSQL);
					if (persons != null && !persons.isEmpty()) {
						Map<String, String> person = persons.get(0);
						// The peer starts selected only when it is in "selectedIDs", matching the
						// select-all icon set in intiView.
						if (selectedIDs != null && selectedIDs.contains(targetPersonId)) {
							person.put("selected", "1");
						}
						dataList.add(person);
					}
					// Returns the selected rows, not dataList; the callback turns them into chips
					// in "selectedIDs" order.
					return resultList;
				}
			}, new Callback<ArrayList<Map<String, String>>>() {
				@Override
				public void onCallback(ArrayList<Map<String, String>> result) {
					changeSelectFromOther(result);
					handler.sendEmptyMessage(1);
					load_view.setVisibility(View.GONE);
					// Built on the UI thread after the worker has filled dataList.
					adapter = new WorkCenterHRListAdapter(activity, SelectGroupFragment.this, dataList, dataList,isSelectMode,false);
					listView.setAdapter(adapter);
					final WorkCenetrAddressListViewListener listViewListener = new WorkCenetrAddressListViewListener(activity, dataList,isSelectMode);
					listViewListener.setBaseFragment(SelectGroupFragment.this);
					listView.setSwipeListViewListener(listViewListener);
					textWatch = new WorkCenterSearchTextWatcher(activity, SelectGroupFragment.this, listView, dataList, AddressFragment.allUserList, letter_sidebar, listViewListener, isSelectMode,false);
					// Gives the watcher the chip map so it works against the same chips as this
					// fragment.
					textWatch.setAddViews(addViews);
					condition_text.addTextChangedListener(textWatch);
				}
			}, new Callback<Exception>() {

				@Override
				public void onCallback(Exception e) {
					ExceptionWorkAndToast.ExceptionToast(activity, e);
				}
			});
		} else {
			// The discussion comes from the IM client; onSuccess is also reached with null from
			// onError below.
			RongIM.getInstance().getDiscussion(targetId,new RongIMClient.ResultCallback<Discussion>() {
				@Override
				public void onSuccess(Discussion discussion) {
					EMobileTask.doAsync(activity, null, null, new Callable<ArrayList<Map<String, String>>>() {
						@Override
						public ArrayList<Map<String, String>> call() throws Exception {
							ArrayList<Map<String, String>> resultList =  new ArrayList<Map<String, String>>();
							if (AddressFragment.allUserList == null || AddressFragment.allUserList.isEmpty()) {
								AddressFragment.allUserList = new ArrayList<Map<String, String>>(1);
								AddressFragment.allUserList.addAll(SQLTransaction.getInstance().queryHRAllPeopelForWorkCenter());
							}
							SQLTransaction.getInstance().resetPeopleUnseletect();
							ChatSelectPeopleActivity.selectOrderIndex = SQLTransaction.getInstance().getSelectMaxOrderIndex();
							ArrayList<String> selectedIDs = getArguments().getStringArrayList("selectedIDs");
							if (selectedIDs != null) {
								for (String selectedID : selectedIDs) {
									SQLTransaction.getInstance().updateHrmResource(selectedID, "1", "" + ++ChatSelectPeopleActivity.selectOrderIndex);
									String selectPersonSQL = "select ID,Name,PYName,HeaderURL, SubCompanyName,DepartmentName, title, mobile, tel, email,  managerName,statusName,locationName,managerID,DepartmentID,PYName " + " from HrmResource " + " where ID = '" + escapeSqlValue(selectedID) + "' ";
									ArrayList<Map<String, String>> persons = EM_DBHelper.getEMDBHelper().queryBySql(selectPersonSQL);
									if (persons == null || persons.isEmpty()) {
										continue;
									}
									Map<String, String> person = persons.get(0);
									person.put("selected", "1");
									resultList.add(person);
								}
							}
							// A null discussion leaves dataList empty, but chips are still built
							// from the selected IDs.
							if (discussion != null) {
								for (String selectedUserId : discussion.getMemberIdList()) {
									// Member IDs are expected to contain '|', like targetId; the
									// part before it is the HrmResource ID.
									int find = selectedUserId.indexOf("|");
									String targetPersonId = selectedUserId.substring(0, find);
									String selectPersonSQL = "select ID,Name,PYName,HeaderURL, SubCompanyName,DepartmentName, title, mobile, tel, email,  managerName,statusName,locationName,managerID,DepartmentID,PYName " + " from HrmResource " + " where ID = '" + escapeSqlValue(targetPersonId) + "' ";
									ArrayList<Map<String, String>> persons = EM_DBHelper.getEMDBHelper().queryBySql(selectPersonSQL);
									if (persons != null && !persons.isEmpty()) {
										Map<String, String> person = persons.get(0);
										if (selectedIDs != null && selectedIDs.contains(targetPersonId)) {
											person.put("selected", "1");
										}
										dataList.add(person);
									}
								}

								// Rows with a null PYName sort first; others use String.compareTo,
								// which orders by UTF-16 code, so ["li", null, "Wang"] becomes
								// [null, "Wang", "li"] because 'W' is below 'l'.
								Collections.sort(dataList, new Comparator<Map<String, String>>() {
									@Override
									public int compare(Map<String, String> member1, Map<String, String> member2) {
										String pyname1 = getPYname(member1);
										String pyname2 = getPYname(member2);
										if (pyname2 == null &&  pyname1== null){
											return 0;
										} else  if (pyname2 == null) {
											return 1;
										} else if (pyname1 == null) {
											return -1;
										} else {
											return pyname1.compareTo(pyname2);
										}
									}

									private String getPYname(Map<String, String> member) {
										return member.get("PYName");
									}
								});
							}
							return resultList;
						}
					}, new Callback<ArrayList<Map<String, String>>>() {
						@Override
						public void onCallback(ArrayList<Map<String, String>> result) {
							changeSelectFromOther(result);
							handler.sendEmptyMessage(1);
							load_view.setVisibility(View.GONE);
							adapter = new WorkCenterHRListAdapter(activity, SelectGroupFragment.this, dataList, dataList,isSelectMode,false);
							listView.setAdapter(adapter);
							final WorkCenetrAddressListViewListener listViewListener = new WorkCenetrAddressListViewListener(activity, dataList,isSelectMode);
							listViewListener.setBaseFragment(SelectGroupFragment.this);
							listView.setSwipeListViewListener(listViewListener);
							textWatch = new WorkCenterSearchTextWatcher(activity, SelectGroupFragment.this, listView, dataList, AddressFragment.allUserList, letter_sidebar, listViewListener, isSelectMode,false);
							textWatch.setAddViews(addViews);
							condition_text.addTextChangedListener(textWatch);
						}
					}, new Callback<Exception>() {
						@Override
						public void onCallback(Exception e) {
							ExceptionWorkAndToast.ExceptionToast(activity, e);
						}
					});
				}

				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {
					// Only while attached: shows a toast and then runs the success path with null,
					// so chips and an empty list are still built.
					if (isAdded()) {
						ActivityUtil.DisplayToast(getActivity(), getString(R.string.request_failed));
						onSuccess(null);
					}
				}
			});
		}
	}

	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escapeSqlValue(String value) {
		// Doubles each single quote so the value stays inside the quoted SQL literal, e.g.
		// "O'Neil" becomes "O''Neil"; null stays null, and concatenation then writes the text
		// null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * The chip strip is replaced by result; an empty result clears it. A null result keeps the
	 * current chips. addViews is cleared first, so every addSelect call here adds a chip whatever
	 * the select-all flags are.
	 */
	private void changeSelectFromOther(ArrayList<Map<String, String>> result){
		if (isSelectMode && result != null) {
			addViews.clear();
			select_add.removeAllViews();
			for (Map<String, String> mMap : result) {
				if(ActivityUtil.isNull(mMap.get("ID")))
					continue;
				addSelect(mMap);
				// One scroll message per added chip; the handler scrolls the strip to its end each
				// time.
				handler.sendEmptyMessage(1);
				updateSelectNum();
			}
			// Runs after the loop as well, so an empty result still sets the count to "(0)".
			updateSelectNum();
		}
	}

	/**
	 * Runs on the main looper for any message: scrolls the chip strip to its right end so the
	 * newest chip is visible; the message code is ignored.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (buttom_scoll != null) {
				buttom_scoll.fullScroll(View.FOCUS_RIGHT);
			}
		}
	};

	@Override
	public void doOtherClick(Object o) {
		isOperationData = true;
		Map<String, String> mMap = (Map<String, String>) o;
		if (isSelectMode && mMap != null) {
			String id = mMap.get("ID");
			if(ActivityUtil.isNull(id))
				return;
			if ("1".equals(mMap.get("selected"))) {
				View view1 = addViews.get(id);
				select_add.removeView(view1);
				addViews.remove(id);
				updateSelectNum();
				SQLTransaction.getInstance().updateHrmResource(id, "0");
				mMap.put("selected", "");
				notifyListData();
				// At least one member is now unselected, so the select-all icon is reset;
				// isClickAll becomes true, which keeps later addSelect calls in toggle mode.
				ChangeAllSelectImg();
				return;
			}

			addSelect(mMap);
			handler.sendEmptyMessage(1);
		}
		updateSelectNum();
		// Stored with the next order index, e.g. a current index of 7 stores "8".
		SQLTransaction.getInstance().updateHrmResource(mMap.get("ID"), "1",
				"" + ++ChatSelectPeopleActivity.selectOrderIndex);
		mMap.put("selected", "1");
		notifyListData();
	}

	/**
	 * 设置标题右侧图片
	 */
	public void setWorkCenterTitleRightDrawable(int resid) {
		Drawable rightDrawable = null;
		if (resid != -1) {
			rightDrawable = getResources().getDrawable(resid);
			rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
		}
		titleText.setCompoundDrawables(null, null, rightDrawable, null);
	}

	@Override
	public void onDestroy() {
		// Stops the loading animation and empties dataList, the list the adapter and search
		// watcher also read.
		if (loadingAnim != null) {
			loadingAnim.stop();
		}

        if(dataList != null) {
            dataList.clear();
        }
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		int id = v.getId();
		// A view with this id carrying tag_first is a chip: it leaves the strip and addViews, and
		// its person is cleared in the table and in the row map from tag_second.
		if (id == R.id.round_layout) {
			if (v.getTag(R.id.tag_first) != null) {
				String ids = v.getTag(R.id.tag_first).toString();
				select_add.removeView(v);
				addViews.remove(ids);
				updateSelectNum();
				SQLTransaction.getInstance().updateHrmResource(ids, "0");
				if (v.getTag(R.id.tag_second) != null) {
					Map<String,String> mMap = (Map<String,String>) v.getTag(R.id.tag_second);
					mMap.put("selected", "");
					notifyListData();
				}
			}
			isOperationData= true;
		} else if (id == R.id.top_back) {
			if (activity != null){
				if (isOperationData) {
					Intent intent = new Intent();
					intent.putExtra("updateSelectedDate", true);
					activity.setResult(Activity.RESULT_CANCELED, intent);
				}
				activity.finish();
			}
		} else if (id == R.id.select_sure) {
			// Writes "operationStatus" as "0" synchronously with commit before finishing with
			// RESULT_OK.
			WeaverApplication.mPref.edit().putString("operationStatus", "0").commit();
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
			activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		} else if (id == R.id.ll_select) {
			// Flips the select-all icon and state; isClickAll set here makes addSelect follow the
			// select-all branches during SelectMembers.
			isClickAll = true;
			if(isAllSelect){
				iv_select.setImageResource(R.drawable.work_center_push_unselect);
				isAllSelect = false;
			}else{
				iv_select.setImageResource(R.drawable.work_center_push_select);
				isAllSelect = true;
			}
			SelectMembers();
		}
		NBSActionInstrumentation.onClickEventExit();
	}

	/**
	 * Worker thread: writes "1" or "0" to the table's selected column and to each row map for
	 * every row in dataList, without an order index. On the UI thread, with select-all on it adds
	 * a chip for each row lacking one. With select-all off it calls addSelect only for rows that
	 * have a chip, which removes them. Chips for people outside dataList are left alone. Finally
	 * isClickAll is cleared so later taps toggle.
	 */
	private void SelectMembers(){
		EMobileTask.doAsync(activity, null, null, new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				String select = "0";
				if(isAllSelect) {
					select = "1";
				}
				for (Map<String, String> mMap : dataList) {
					String id = mMap.get("ID");
					Map<String, String> map = new HashMap<String, String>();
					map.put("selected", select);
					String where = " where ID = '" + escapeSqlValue(id) + "'";
					EM_DBHelper.getEMDBHelper().update("HrmResource", map, where);
					mMap.remove("selected");
					mMap.put("selected", select);
				}
				return true;
			}
		}, new Callback<Boolean>() {
			@Override
			public void onCallback(Boolean result) {
				adapter.setDataList(dataList);
				adapter.notifyDataSetChanged();
				for (Map<String, String> mMap : dataList) {
					if (isAllSelect || addViews.containsKey(mMap.get("ID"))) {
						addSelect(mMap);
					}
				}
				updateSelectNum();
				isClickAll = false;
			}
		});
	}

	/**
	 * Swipe settings come from SettingsManager; the left and right offsets are given in dp and
	 * converted to pixels here.
	 */
	private void initSwipeListView(SwipeListView swipeListView) {
		SettingsManager settings = SettingsManager.getInstance();
		swipeListView.setSwipeMode(settings.getSwipeMode());
		swipeListView.setSwipeActionLeft(settings.getSwipeActionLeft());
		swipeListView.setSwipeActionRight(settings.getSwipeActionRight());
		swipeListView.setOffsetLeft(WeaverUtil.convertDpToPixel(activity, settings.getSwipeOffsetLeft()));
		swipeListView.setOffsetRight(WeaverUtil.convertDpToPixel(activity, settings.getSwipeOffsetRight()));
		swipeListView.setAnimationTime(settings.getSwipeAnimationTime());
		swipeListView.setSwipeOpenOnLongPress(settings.isSwipeOpenOnLongPress());
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		if (ActivityUtil.isNull(s))
			return;
		int position = 0;
		if (dataList != null && !dataList.isEmpty()) {
			for (int i = 0; i < dataList.size(); i++) {
				Map<String, String> hash = dataList.get(i);
				String pinyin = hash.get("PYName");
				if(pinyin==null || pinyin.length()==0) {
				}else if ("a".equals(s)) {
					position = 0;
				} else if (ActivityUtil.character2ASCII(pinyin.substring(0, 1)) < ActivityUtil.character2ASCII(s) + 32) {
					position ++;
				}
			}
			listView.setSelectionFromTop(position, 0);
		}
	}

	/**
	 * Sets the select-all icon to off; isClickAll true keeps later addSelect calls in toggle mode
	 * instead of add-only.
	 */
	public void ChangeAllSelectImg(){
        isClickAll = true;
		isAllSelect = false;
		iv_select.setImageResource(R.drawable.work_center_push_unselect);
	}

	private String[] setLetterSideBarData(List<Map<String, String>> pinyinList) {
        String[] letter = new String[0];
        if (pinyinList != null && pinyinList.size() != 0) {
            for (Map<String, String> member : pinyinList) {
                String word = String.valueOf(member.get("PYName").charAt(0));

                //排除数组中已经存在的字母
                for (int i = 0; i < letter.length; i++) {
                    if (letter[i].equals(word))
                        break;
                    if (i == letter.length - 1) {
                        letter[i + 1] = word;
                    }
                }
            }
            Arrays.sort(letter);
        }
        return letter;
    }

	/**
	 * The lifecycle overrides below wrap each super call between tracing begin and end hooks and
	 * change no fragment state.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracingInFragment(getClass().getName());
		super.onCreate(savedInstanceState);
		NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
	}

	@Override
	public void onPause() {
		NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
		super.onPause();
	}

	@Override
	public void onResume() {
		NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.valtenor.fragment.SelectGroupFragment");
		super.onResume();
		NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.valtenor.fragment.SelectGroupFragment");
	}

	@Override
	public void onStart() {
		NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.valtenor.fragment.SelectGroupFragment");
		super.onStart();
		NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.valtenor.fragment.SelectGroupFragment");
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
		super.setUserVisibleHint(isVisibleToUser);
	}
}
