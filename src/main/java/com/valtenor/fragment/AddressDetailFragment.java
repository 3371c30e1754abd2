/*
 * Shows a list of people from the local database for one of four scopes (same department,
 * subordinates, whole company or a group), picked by the "currIndex" argument, and in select mode
 * lets the user choose people. loadData runs the queries off the main thread through EMobileTask,
 * then its callback refills the shared dataList and rebuilds the adapter, swipe listener and
 * search text watcher around it. Each pick or unpick sets the row's "selected" flag, writes the
 * state through updateHrmResource and adds or removes a round avatar in select_add, tracked by
 * person ID in addViews. The counts on the confirm and order buttons come from select_add's child
 * count. Confirming finishes the host activity with RESULT_OK, while leaving by back adds
 * "updateSelectedDate" to a RESULT_CANCELED result when isOperationData shows the selection
 * changed.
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
import com.valtenor.adapter.WorkCenterHRListAdapter;
import com.valtenor.bean.WorkCenterBean;
import com.valtenor.utils.SelectPeopleFilterManager;
import com.valtenor.utils.SettingsManager;
import com.valtenor.view.AsynImage.cache.ImageLoader;
import com.valtenor.view.listener.WorkCenetrAddressListViewListener;
import com.valtenor.view.listener.WorkCenterSearchTextWatcher;
import com.valtenor.view.widget.LetterSideBar;
import com.valtenor.view.widget.SwipeListView;
import com.valtenor.view.widget.SwipeListViewTouchListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

public class AddressDetailFragment extends BaseViewPagerFragment implements View.OnClickListener,
        LetterSideBar.OnTouchingLetterChangedListener {
    public NBSTraceUnit _nbs_trace;
    /**
     * Scope codes compared against currIndex; "-1" (same department) is also currIndex's default
     * when no argument is given.
     */
    private final String Same_Dept_Index = "-1";
    private final String Sub_Index = "-2";
    private final String All_Index = "-3";
    private final String HrmGroup_Index = "-4";
    /**
     * Rows shown in the list; the adapter, swipe listener and text watcher all hold this same
     * list, so loadData clears and refills it in place instead of assigning a new one.
     */
    public ArrayList<Map<String, String>> dataList = new ArrayList<Map<String, String>>(1);
    private SwipeListView listView;
    private LetterSideBar letter_sidebar;
    private View load_view;
    private TextView titleText;
    private WorkCenterHRListAdapter adapter;
    private EditText condition_text;
    private WorkCenterSearchTextWatcher textWatch;
    private String currIndex = "-1";
    private AnimationDrawable loadingAnim;
    /**
     * Groups for the group scope; loaded only while empty, and the first one becomes the current
     * group.
     */
    private List<WorkCenterBean> addressContonts = new ArrayList<WorkCenterBean>(1);
    /**
     * Stays -1 until a group is loaded; loadData skips the per-group query while it is negative.
     */
    private int currGroupId = -1;
    /**
     * Person ID to avatar view in select_add, kept in insertion order; also handed to the search
     * watcher so it sees the same selection.
     */
    private Map<String, View> addViews = new LinkedHashMap<String, View>(1);
    private LinearLayout select_add;
    private TextView select_sure;
    /**
     * Pixel margin put on all four sides of each avatar added to select_add.
     */
    private int select_iamge_margin;
    private boolean isSelectMode;
    private boolean shouldOrder;
    private boolean isSingleSelecte = false;
    private TextView order_button;
    private View ll_select;
    private ImageView iv_select;
    private boolean isAllSelect = false;
    private HorizontalScrollView buttom_scoll;
    /**
     * Set whenever the selection changes; the back paths then add "updateSelectedDate" to the
     * cancelled result.
     */
    private boolean isOperationData;// 是否有数据操作

    /**
     * Returns an instance with no arguments; onCreateView reads currIndex and the mode flags from
     * getArguments() only when a bundle is present.
     */
    public static final BaseViewPagerFragment newInstance() {
        return new AddressDetailFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.valtenor.fragment.AddressDetailFragment",
                container);
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with no parent, so the returned view is attached by the caller.
        View view = inflater.inflate(R.layout.address_detail_layout, null);
        Bundle bundle = getArguments();
        // Without arguments the fragment keeps scope "-1" with select mode and single select off.
        if (bundle != null) {
            currIndex = bundle.getString("currIndex");
            isSelectMode = bundle.getBoolean("isSelectMode");
            isSingleSelecte = bundle.getBoolean("isSingleSelecte", false);
            shouldOrder = getArguments().getBoolean("shouldOrder", false);
        }
        // intiView must run before loadData, which uses load_view, loadingAnim and, in select
        // mode, select_add and the button views set here.
        intiView(view);
        loadData(true);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.valtenor.fragment.AddressDetailFragment");
        return view;
    }

    /**
     * Called with a row map as dataTag, including from the select-all loop in onClick; does
     * nothing unless in select mode, and toggles the row between selected and unselected.
     */
    @Override
    public void doOtherClick(Object dataTag) {
        if (!isSelectMode) {
            return;
        }
        isOperationData = true;
        @SuppressWarnings("unchecked")
        Map<String, String> data = (Map<String, String>) dataTag;
        if (data != null) {
            String key = data.get("ID");
            // Single select: every other ID in addViews is written back as "0", this one as "1",
            // the person is recorded as recent and the activity finishes with RESULT_OK at once.
            if (isSingleSelecte) {
                for (Map.Entry<String, View> entry : addViews.entrySet()) {
                    if (!key.equals(entry.getKey())) {
                        SQLTransaction.getInstance().updateHrmResource(entry.getKey(), "0");
                    }
                }
                SQLTransaction.getInstance().updateHrmResource(key, "1");
                ActivityUtil.updateRecent(data);
                WeaverApplication.mPref.edit().putString("operationStatus", "0").commit();
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                return;
            }
            if (ActivityUtil.isNull(key)) {
                return;
            }
            // Row already selected: removes its avatar, writes "0", clears the flag and refreshes
            // the list, returning before the add steps below.
            if ("1".equals(data.get("selected"))) {// 取消选择
                select_add.removeView(addViews.get(key));
                addViews.remove(key);
                updateSelectNum();
                SQLTransaction.getInstance().updateHrmResource(key, "0");
                data.put("selected", "");
                notifyListData();
                return;
            } else {// 增加选择
                addSelect(data);
                // Any message makes the handler scroll the avatar strip to its right end, where
                // addSelect just placed the new avatar.
                handler.sendEmptyMessage(1);
            }
        }
        data.put("selected", "1");
        updateSelectNum();
        notifyListData();
        // Pre-increments the shared static selectOrderIndex and stores it as a string with the "1"
        // state, so a counter at 4 stores "5" for this pick.
        SQLTransaction.getInstance().updateHrmResource(data.get("ID"), "1",
                "" + (++ChatSelectPeopleActivity.selectOrderIndex));
    }

    /**
     * Bound to the main looper and ignores the message contents; the scroll runs from the queue
     * after the current call has returned.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (buttom_scoll != null) {
                buttom_scoll.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        }
    };

    /**
     * 同步同一个数据在多个列表出现时的选中状态
     */
    private void notifyListData() {
        // When the search watcher exposes an adapter, that one is refreshed instead of the main
        // adapter, since the same row map may appear in both lists.
        if (textWatch != null && textWatch.getAdapter() != null) {
            textWatch.getAdapter().notifyDataSetChanged();
        } else if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reuses the avatar already kept for this ID but removes and re-adds it, so a repeated add
     * moves it to the end of the strip; a new avatar carries the ID and the row map as tags for
     * onClick.
     */
    private void addSelect(Map<String, String> data) {
        String key = data.get("ID");
        if (ActivityUtil.isNull(key)) {
            return;
        }
        View round = null;
        if (addViews.containsKey(key)) {
            round = addViews.get(key);
            select_add.removeView(round);
        } else {
            round = View.inflate(activity, R.layout.round_image, null);
            round.setTag(R.id.tag_first, key);
            round.setTag(R.id.tag_second, data);
            String imageUrl = data.get("HeaderURL");
            ImageView image = (ImageView) round.findViewById(R.id.image);
            if (ActivityUtil.isNull(imageUrl)) {
                image.setVisibility(View.GONE);
                TextView round_text = (TextView) round.findViewById(R.id.round_text);
                round_text.setVisibility(View.VISIBLE);
                String name = data.get("Name");
                if (name == null) {
                    name = "";
                }
                // Without a picture the avatar shows the name's last two characters, so "Wang Lei"
                // shows "ei", "Li" stays "Li" and a null name shows nothing.
                round_text.setText(name.length() > 2 ? name.substring(name.length() - 2, name.length()) : name);
            } else {
                // The picture address is the server address with "client" replaced by
                // "downloadpic", plus the header URL and thumbnail=1 as query parameters.
                String url = Constants.serverAdd.replace("client", "downloadpic") + "?url=" + data.get("HeaderURL")
                        + "&thumbnail=1";
                ImageLoader.getInstance(activity).DisplayImage(url, image, false, R.drawable.widget_dface_loading);
            }
            round.setOnClickListener(this);
            addViews.put(key, round);
        }
        // Fades the avatar from half to full opacity over 1000 ms each time it is placed.
        AlphaAnimation alpha = new AlphaAnimation(0.5F, 1.0F);
        alpha.setDuration(1000);
        round.startAnimation(alpha);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        param.setMargins(select_iamge_margin, select_iamge_margin, select_iamge_margin, select_iamge_margin);
        select_add.addView(round, param);
    }

    /**
     * Label count follows select_add's children: 0 shows "(0)", 37 shows "(37)" and 120 shows
     * "(99+)"; outside select mode nothing is touched.
     */
    private void updateSelectNum() {
        if (isSelectMode) {
            String name;
            if (select_add.getChildCount() <= 0) {
                name = "0";
            } else if (select_add.getChildCount() > 99) {
                name = "99+";
            } else {
                name = "" + select_add.getChildCount();
            }
            select_sure.setText(getString(R.string.sure) + "(" + name + ")");
            order_button.setText(getString(R.string.selected) + "(" + name + ")");
        }
    }

    private void intiView(View rootView) {
        // The select views are only looked up in select mode and stay null otherwise, which is why
        // later code checks isSelectMode before using them.
        if (isSelectMode) {
            order_button = (TextView) rootView.findViewById(R.id.right_text);
            // Multi-select shows the selection bar and an order button that opens the ordering
            // screen with request code 100, handled in onActivityResult.
            if (!isSingleSelecte) {
                rootView.findViewById(R.id.select_layout).setVisibility(View.VISIBLE);
                order_button.setText("");
                order_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        Intent intent = new Intent(activity, OrderSelectedPeopleActivity.class);
                        startActivityForResult(intent, 100);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
            buttom_scoll = ((HorizontalScrollView) rootView.findViewById(R.id.buttom_scoll));
            select_sure = (TextView) rootView.findViewById(R.id.select_sure);
            select_sure.setOnClickListener(this);
            select_add = (LinearLayout) rootView.findViewById(R.id.select_add);
            select_iamge_margin = getResources().getDimensionPixelSize(R.dimen.select_iamge_margin);
        }
        rootView.findViewById(R.id.top_back).setOnClickListener(this);
        titleText = (TextView) rootView.findViewById(R.id.title);
        // title comes from the base fragment.
        titleText.setText(title);
        condition_text = (EditText) rootView.findViewById(R.id.condition_text);
        load_view = rootView.findViewById(R.id.load_view);
        loadingAnim = (AnimationDrawable) rootView.findViewById(R.id.anim).getBackground();
        listView = (SwipeListView) rootView.findViewById(R.id.userListView);
        initSwipeListView(listView);
        listView.removeFooterView();
        listView.setLongPressedListener(new SwipeListViewTouchListener.LongPressedListener() {
            @Override
            public void longPressed() {
            }
        });
        letter_sidebar = (LetterSideBar) rootView.findViewById(R.id.allperson_letter_sidebar);
        letter_sidebar.setOnTouchingLetterChangedListener(this);
        // Only the group scope makes the title clickable; loadData also gives it a down arrow
        // there once groups exist.
        if (HrmGroup_Index.equals(currIndex)) {
            titleText.setOnClickListener(this);
        }
        // Same exit as top_back in onClick and the back key in onKeyDown.
        rootView.findViewById(R.id.top_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (activity != null) {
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
    }

    /**
     * Request 100 with RESULT_OK from the ordering screen finishes this screen as confirmed; any
     * other result reloads only when it carries clearAllData set to true.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            EMobileTask.doAsync(activity, null, getString(R.string.being_processed_please_wait), new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    // The background work is only a 100 ms pause so the progress message shows;
                    // the success callback does the finishing.
                    Thread.sleep(100);
                    return true;
                }
            }, new Callback<Boolean>() {
                @Override
                public void onCallback(final Boolean result) {
                    WeaverApplication.mPref.edit().putString("operationStatus", "0").commit();
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                    activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                }

            }, new Callback<Exception>() {
                @Override
                public void onCallback(final Exception result) {
                }
            });
        } else {
            if (data != null) {
                boolean clearAllData = data.getBooleanExtra("clearAllData", false);
                if (clearAllData) {
                    // 清空所有数据
                    loadData(false);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * isFromCreate is true for the first load from onCreateView; false also resets every selection
     * in the database and in the shared user list and marks the data as changed.
     */
    private void loadData(final boolean isFromCreate) {
        load_view.setVisibility(View.VISIBLE);
        loadingAnim.start();
        if (isSelectMode) {
            // The avatar strip is emptied before loading; the callback rebuilds it from the stored
            // selection through changeSelectFromOther.
            if (select_add != null && select_add.getChildCount() > 0) {
                select_add.removeAllViews();
            }
        }
        updateSelectNum();
        // Filled on the worker thread and read in the success callback, which copies it into
        // dataList.
        final ArrayList<Map<String, String>> loadedList = new ArrayList<Map<String, String>>();
        EMobileTask.doAsync(activity, null, null, new Callable<ArrayList<Map<String, String>>>() {
            @Override
            public ArrayList<Map<String, String>> call() throws Exception {
                // The shared AddressFragment.allUserList is filled from the database only while it
                // is empty, so later loads reuse it.
                if (AddressFragment.allUserList == null || AddressFragment.allUserList.isEmpty()) {
                    AddressFragment.allUserList.addAll(SQLTransaction.getInstance()
                            .queryHRAllPeopelForWorkCenter());
                }
                if (!isFromCreate) {
                    // 清空所有数据
                    SQLTransaction.getInstance().resetPeopleUnseletect();
                    // Row maps in allUserList are the same objects other lists may show, so their
                    // flags are cleared as well as the database state.
                    for (Map<String, String> data : AddressFragment.allUserList) {// 清空选择状态
                        data.put("selected", "");
                    }
                    isOperationData = true;
                }
                loadedList.clear();
                if (Same_Dept_Index.equals(currIndex)) {
                    // 同级
                    if (Constants.contactItem != null && ActivityUtil.isNull(Constants.contactItem.deptId)) {
                        Constants.contactItem.deptId = SQLTransaction.getInstance().getLoginedDeptId();
                    }
                    loadedList.addAll(SQLTransaction.getInstance().queryHRAllPeopelForWorkCenter(" DepartmentID = '"
                            + (Constants.contactItem != null ? Constants.contactItem.deptId
                            : SQLTransaction.getInstance().getLoginedDeptId()) + "' "));
                } else if (Sub_Index.equals(currIndex)) {
                    // 下属
                    if (Constants.contactItem != null && !ActivityUtil.isNull(Constants.contactItem.id)) {
                        // Subordinates: people whose managerID equals the contact item's id; with
                        // no contact id the list stays empty.
                        loadedList.addAll(SQLTransaction.getInstance().queryHRAllPeopelForWorkCenter(
                                " managerID = '" + Constants.contactItem.id + "' "));
                    }
                } else if (All_Index.equals(currIndex)) {
                    // 全公司
                    if (ActivityUtil.isNull(SelectPeopleFilterManager.getInstance().getWhereSql())) {
                        loadedList.addAll(AddressFragment.allUserList);
                    } else {
                        loadedList.addAll(SQLTransaction.getInstance().queryHRAllPeopelForWorkCenter(null));
                    }
                } else if (HrmGroup_Index.equals(currIndex)) {
                    // Group scope: groups are loaded on the first pass only, the first is marked
                    // selected and its index becomes currGroupId, whose people are then queried.
                    if (addressContonts.isEmpty()) {
                        ArrayList<WorkCenterBean> addressContontsTemp = SQLTransaction
                                .getInstance().queryHrmGroupForAddress();
                        if (addressContontsTemp != null && !addressContontsTemp.isEmpty()) {
                            addressContonts.addAll(addressContontsTemp);
                            addressContonts.get(0).setSelected(true);
                            currGroupId = addressContonts.get(0).getIndex();
                        }
                    }
                    if (currGroupId >= 0) {
                        loadedList.clear();
                        loadedList.addAll(SQLTransaction.getInstance().queryHrmResourceByGroup(currGroupId + ""));
                    }
                }
                // The returned selected people, ordered by "SelectedOrder", feed the avatar strip
                // in the callback, while loadedList carries the rows shown.
                return SQLTransaction.getInstance().selectedList("SelectedOrder");
            }
        }, new Callback<ArrayList<Map<String, String>>>() {
            @Override
            public void onCallback(final ArrayList<Map<String, String>> result) {
                // 刷新已选列表
                changeSelectFromOther(result);
                // Scrolls the rebuilt strip to its last avatar.
                handler.sendEmptyMessage(1);
                loadingAnim.stop();
                load_view.setVisibility(View.GONE);
                dataList.clear();
                dataList.addAll(loadedList);
                // A new adapter is made on every load, given dataList as both of its lists.
                adapter = new WorkCenterHRListAdapter(activity, AddressDetailFragment.this,
                        dataList, dataList, isSelectMode, isSingleSelecte);
                listView.setAdapter(adapter);
                // The select-all header appears only for multi-select outside the whole-company
                // scope when rows exist, and is created and added once since ll_select is kept.
                if (dataList != null && dataList.size() != 0
                        && isSelectMode
                        && !isSingleSelecte && !All_Index.equals(currIndex)) {
                    if (ll_select == null) {
                        ll_select = View.inflate(activity, R.layout.select_all_layout, null);
                        iv_select = (ImageView) ll_select.findViewById(R.id.iv_select);
                        ll_select.setOnClickListener(AddressDetailFragment.this);
                        listView.addHeadChild(ll_select);
                    }
                }
                WorkCenetrAddressListViewListener listViewListener = new WorkCenetrAddressListViewListener(
                        activity, dataList, isSelectMode);
                listViewListener.setBaseFragment(AddressDetailFragment.this);
                listView.setSwipeListViewListener(listViewListener);
                // The previous watcher is detached first so each reload leaves only one watcher on
                // the search field.
                if (textWatch != null) {
                    condition_text.removeTextChangedListener(textWatch);
                }
                textWatch = new WorkCenterSearchTextWatcher(activity,
                        AddressDetailFragment.this, listView, dataList,
                        AddressFragment.allUserList, letter_sidebar, listViewListener, isSelectMode, isSingleSelecte);
                textWatch.setAddViews(addViews);
                condition_text.addTextChangedListener(textWatch);
                if (HrmGroup_Index.equals(currIndex) && addressContonts != null && !addressContonts.isEmpty()) {
                    setWorkCenterTitleRightDrawable(R.drawable.navigationbar_arrow_down);
                }
                // The order button is shown only when the "shouldOrder" argument was set and
                // multiple selection is on.
                if (shouldOrder && !isSingleSelecte) {
                    order_button.setVisibility(View.VISIBLE);
                }
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(final Exception result) {
                // On failure the loader is hidden and the error is shown as a toast; the list
                // keeps its previous contents.
                loadingAnim.stop();
                load_view.setVisibility(View.GONE);
                ExceptionWorkAndToast.ExceptionToast(activity, result);
            }
        });
    }

    // 刷新除选择页面外的已选列表
    private void changeSelectFromOther(ArrayList<Map<String, String>> result) {
        // Rebuilds the avatar strip and addViews in the given order, so the strip matches the
        // stored selection; an empty or null result returns without touching them.
        if (!isSelectMode || result == null || result.isEmpty()) {
            return;
        }
        addViews.clear();
        select_add.removeAllViews();
        for (Map<String, String> map : result) {
            addSelect(map);
        }
        updateSelectNum();
    }

    public void setWorkCenterTitleRightDrawable(int resId) {
        Drawable drawableRight = null;
        // Passing -1 sets no drawable, which removes any right icon from the title.
        if (resId != -1) {
            drawableRight = getResources().getDrawable(resId);
            // 此为必须代码，必须代码，必须代码
            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
            // 这一步必须要做,否则不会显示.
        }
        // setCompoundDrawables draws with the bounds already on the drawable, which is why they
        // are set just above.
        if (titleText != null) {
            titleText.setCompoundDrawables(null, null, drawableRight, null);
        }
    }

    @Override
    public void onDestroy() {
        if (loadingAnim != null) {
            loadingAnim.stop();
        }
        // Only empties the shared list; the adapter and watchers still hold the same, now empty,
        // list.
        if (dataList != null) {
            dataList.clear();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns true to consume the key when an activity is attached; otherwise the base
        // class handles it.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (activity != null) {
                if (isOperationData) {
                    Intent intent = new Intent();
                    intent.putExtra("updateSelectedDate", true);
                    activity.setResult(Activity.RESULT_CANCELED, intent);
                }
                activity.finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        // Tapping an avatar removes that selection; the tag_second map is the same row object the
        // list shows, so clearing its flag updates the row too.
        if (id == R.id.round_layout) {
            if (v.getTag(R.id.tag_first) != null) {
                // 删除该已选
                String key = v.getTag(R.id.tag_first).toString();
                select_add.removeView(v);
                addViews.remove(key);
                updateSelectNum();
                SQLTransaction.getInstance().updateHrmResource(key, "0");
                if (v.getTag(R.id.tag_second) != null) {
                    @SuppressWarnings("unchecked")
                    Map<String, String> data = (Map<String, String>) v.getTag(R.id.tag_second);
                    data.put("selected", "");
                    notifyListData();
                }
            }
            isOperationData = true;
        } else if (id == R.id.top_back) {
            if (activity != null) {
                if (isOperationData) {
                    Intent intent = new Intent();
                    intent.putExtra("updateSelectedDate", true);
                    activity.setResult(Activity.RESULT_CANCELED, intent);
                }
                activity.finish();
            }
        } else if (id == R.id.ll_select) {
            // The header toggles isAllSelect, then calls doOtherClick for each row whose state
            // differs, e.g. with three rows and one selected, turning all on calls it for the
            // other two.
            if (isAllSelect) {
                iv_select.setImageResource(R.drawable.work_center_push_unselect);
                isAllSelect = false;
            } else {
                iv_select.setImageResource(R.drawable.work_center_push_select);
                isAllSelect = true;
            }
            for (int i = 0; i < dataList.size(); i++) {
                Map<String, String> data = dataList.get(i);
                if (isAllSelect) {
                    if (!"1".equals(data.get("selected"))) {
                        doOtherClick(dataList.get(i));
                    }
                } else {// 取消全选
                    if ("1".equals(data.get("selected"))) {
                        doOtherClick(dataList.get(i));
                    }
                }
            }
        } else if (id == R.id.select_sure) {
            // Confirm: records operationStatus "0", returns RESULT_OK and finishes with the
            // slide-out animation.
            WeaverApplication.mPref.edit().putString("operationStatus", "0").commit();
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
            activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Applies the swipe settings from SettingsManager, converting the left and right offsets from
     * dp to pixels.
     */
    private void initSwipeListView(SwipeListView listView) {
        SettingsManager settings = SettingsManager.getInstance();
        listView.setSwipeMode(settings.getSwipeMode());
        listView.setSwipeActionLeft(settings.getSwipeActionLeft());
        listView.setSwipeActionRight(settings.getSwipeActionRight());
        listView.setOffsetLeft(WeaverUtil.convertDpToPixel(activity, settings.getSwipeOffsetLeft()));
        listView.setOffsetRight(WeaverUtil.convertDpToPixel(activity, settings.getSwipeOffsetRight()));
        listView.setAnimationTime(settings.getSwipeAnimationTime());
        listView.setSwipeOpenOnLongPress(settings.isSwipeOpenOnLongPress());
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        if (ActivityUtil.isNull(s)) {
            return;
        }
        int position = 0;
        if (dataList != null && !dataList.isEmpty()) {
            for (int i = 0; i < dataList.size(); i++) {
                String pyName = dataList.get(i).get("PYName");
                if (pyName == null || pyName.length() == 0) {
                    continue;
                }
                if ("a".equals(s)) {
                    position = 0;
                } else {
                    if (ActivityUtil.character2ASCII(pyName.substring(0, 1)) < ActivityUtil
                            .character2ASCII(s) + 32) {
                        position++;
                    }
                }
            }
            listView.setSelectionFromTop(position, 0);
        }
    }
    /**
     * The lifecycle overrides from here on only wrap the base calls with the tracing session hooks
     * keyed by this class name.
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
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.valtenor.fragment.AddressDetailFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.valtenor.fragment.AddressDetailFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.valtenor.fragment.AddressDetailFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.valtenor.fragment.AddressDetailFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
