/*
 * Shows a list of recent contacts, with header entries that open department, subordinate,
 * all-people, common-group, organization and group screens. In select mode it also lets the user
 * pick people, who appear as round chips in a bottom strip, and it saves each pick through
 * SQLTransaction.updateHrmResource. onCreateView reads the arguments and initView wires the title
 * bar, then onViewCreated calls loadData(true). loadData fills the static allUserList and rebuilds
 * recentList and the selected list on a background task, then builds the header once, the adapter,
 * the swipe listener and the search watcher. Picks arrive through doOtherClick, chip and header
 * taps through onClick, and child screen results through onActivityResult. The addViews map and
 * the select_add children must stay in step, and a row counts as picked when its "selected" value
 * is "1".
 */
package com.valtenor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.zalmevel.platform.sqlite.EM_DBHelper;
import com.zalmevel.platform.sqlite.SQLTransaction;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Config;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.StringUtils;
import com.valtenor.activity.AddressDeatilActivity;
import com.valtenor.activity.AddressWeXinGroupActivity;
import com.valtenor.activity.ChatSelectPeopleActivity;
import com.valtenor.activity.OrderSelectedPeopleActivity;
import com.valtenor.adapter.WorkCenterHRListAdapter;
import com.valtenor.utils.SettingsManager;
import com.valtenor.view.AsynImage.cache.ImageLoader;
import com.valtenor.view.listener.WorkCenetrAddressListViewListener;
import com.valtenor.view.listener.WorkCenterSearchTextWatcher;
import com.valtenor.view.widget.SwipeListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.Callable;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Acts as the click listener for the header entries, the chips and the confirm button. It also
 * forwards list taps into doOtherClick while in select mode.
 */
public class AddressFragment extends BaseViewPagerFragment implements OnClickListener {

    /**
     * Holds the recent contact rows, rebuilt by every loadData. The same instance is handed to the
     * adapter, the list listener and the search watcher, so it is cleared and refilled in place
     * rather than replaced.
     */
    private ArrayList<Map<String, String>> recentList = new ArrayList<Map<String, String>>(1);
    /**
     * Static, so it is shared by every instance and outlives this fragment. It is queried only
     * when it is null or empty, and in select mode each row's "selected" mark is reset on every
     * load.
     */
    public static ArrayList<Map<String, String>> allUserList = new ArrayList<Map<String, String>>(1);
    private WorkCenterSearchTextWatcher textWatch;
    private SwipeListView listView;
    private View headView;
    private View no_image;
    private View no_text;
    private View same_dept_layout;
    private View organization_layout;
    private View subordinate_layout;
    private View common_group_layout;
    private View all_person_layout;
    private View wei_xin_group_layout;
    private EditText condition_text;
    private View view;
    private boolean isFirstCreated = true;
    /**
     * Maps a person ID to its chip view in insertion order, so chips appear in the order they were
     * picked. Every removal from select_add must also remove the key here, or addSelect would
     * reuse a stale view.
     */
    private Map<String,View> addViews = new LinkedHashMap<String, View>(1);
    /**
     * Chip margin in pixels, read only in select mode and applied on all four sides of each chip.
     */
    private int select_iamge_margin;
    private LinearLayout select_add;
    private TextView select_sure;
    private boolean shouldGetSelectedData;
    private boolean shouldOrder;
    private TextView order_button;
    private WorkCenterHRListAdapter adapter;
    private HorizontalScrollView buttom_scoll;
    private View load_view;
    private AnimationDrawable loadingAnim;
    /**
     * Set and cleared only by setLoadingVisible. loadData checks it so that a second load cannot
     * start while one is still running.
     */
    private boolean isLoading;
    private boolean isSingleSelecte = false;

    /**
     * Handles back only when the caller asked for the selection. If any pick changed
     * (isOperationData), it returns RESULT_CANCELED with updateSelectedDate set, so the caller can
     * tell the stored selection changed. It consumes the key only while activity is non-null.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (shouldGetSelectedData) {
            if (KeyEvent.KEYCODE_BACK == keyCode) {
                if (activity != null) {
                    if(isOperationData){
                        Intent intent = new Intent();
                        intent.putExtra("updateSelectedDate", true);
                        activity.setResult(Activity.RESULT_CANCELED, intent);
                    }
                    activity.finish();
                    return true;
                }

            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sets no arguments, while onCreateView reads several values from getArguments(), so the
     * caller must attach an arguments bundle before the view is created.
     */
    public static final BaseViewPagerFragment newInstance() {
        AddressFragment f = new AddressFragment();
        return f;
    }

    private View address_search_layout;
    private boolean isSelectMode;
    private String titleStr;

    public NBSTraceUnit _nbs_trace;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.valtenor.fragment.AddressFragment", container);
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with no parent, so the root layout params from the XML are not applied against
        // a container.
        view = inflater.inflate(R.layout.address_fragment_layout, null);
        address_search_layout = view.findViewById(R.id.address_search_layout);
        condition_text = (EditText) view.findViewById(R.id.condition_text);
        load_view = view.findViewById(R.id.load_view);
        // The background of the anim view must be an AnimationDrawable, otherwise this cast throws
        // while the view is being created.
        loadingAnim = (AnimationDrawable) view.findViewById(R.id.anim).getBackground();
        listView = (SwipeListView) view.findViewById(R.id.userListView);
        // These flags must be read before initView, which branches on isSelectMode,
        // isSingleSelecte and titleStr. The title falls back to the select_person string when no
        // title is given.
        Bundle bundle = getArguments();
        shouldOrder = getArguments().getBoolean("shouldOrder", false);
        shouldGetSelectedData = bundle.getBoolean("shouldGetSelectedData", false);
        isSelectMode = bundle.getBoolean("isSelectMode", false);
        isSingleSelecte = bundle.getBoolean("isSingleSelecte", false);
        titleStr = bundle.getString("title", getString(R.string.select_person));
        initView();
        initSwipeListView(listView);
        // The footer is removed right after setup, so the list shows only the header and the rows.
        listView.removeFooterView();
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.valtenor.fragment.AddressFragment");
        return view;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view,savedInstanceState);
        // If the base class field object holds a View, it is hidden before the first load starts.
        if(object != null && object instanceof View){
            ((View)object).setVisibility(View.INVISIBLE);
        }
        // Passing true lets the first load apply the selectedIDs argument. Later reloads pass
        // false so they do not mark those IDs again.
        loadData(true);
    }

    private void initView() {
        // Select mode shows the given title and wires both back controls with the same result
        // logic as onKeyDown. In the other mode the back control is simply hidden.
        if (isSelectMode) {
            ((TextView) view.findViewById(R.id.title)).setText(titleStr);
            View top_back = view.findViewById(R.id.top_back);
            // The back container is hidden yet still gets a listener. The top_back_iv listener
            // below repeats the same logic.
            top_back.setVisibility(View.INVISIBLE);
            top_back.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (shouldGetSelectedData) {
                        if(isOperationData){
                            Intent intent = new Intent();
                            intent.putExtra("updateSelectedDate", true);
                            activity.setResult(Activity.RESULT_CANCELED, intent);
                        }
                    }
                    activity.finish();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            view.findViewById(R.id.top_back_iv).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (shouldGetSelectedData) {
                        if(isOperationData){
                            Intent intent = new Intent();
                            intent.putExtra("updateSelectedDate", true);
                            activity.setResult(Activity.RESULT_CANCELED, intent);
                        }
                    }
                    activity.finish();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            order_button = (TextView) view.findViewById(R.id.right_text);
            // Multi-select shows the bottom selection bar and an order button that opens
            // OrderSelectedPeopleActivity with request code 100. The button starts with empty
            // text, is filled by updateSelectNum, and is made visible only after a load when
            // shouldOrder is set.
            if (!isSingleSelecte) {
                view.findViewById(R.id.select_layout).setVisibility(View.VISIBLE);
                order_button.setText("");
                order_button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        Intent intent = new Intent(activity, OrderSelectedPeopleActivity.class);
                        startActivityForResult(intent, 100);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
            buttom_scoll = (HorizontalScrollView) view.findViewById(R.id.buttom_scoll);
            select_sure = (TextView) view.findViewById(R.id.select_sure);
            select_sure.setOnClickListener(this);
            select_add = (LinearLayout) view.findViewById(R.id.select_add);
            // Everything wired here exists only in select mode, so the select-mode paths in
            // loadData, updateSelectNum and addSelect depend on these fields being set.
            select_iamge_margin = getResources().getDimensionPixelSize(R.dimen.select_iamge_margin);
        } else {
            ((TextView) view.findViewById(R.id.title)).setText(getArguments().getString("title", ""));
            view.findViewById(R.id.top_back).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.valtenor.fragment.AddressFragment");
        super.onResume();
        // Outside select mode a resume reloads only when the shouldUpdeRecent preference is set. A
        // successful load clears the flag again, so each request causes at most one reload.
        if (!isSelectMode) {
            if (WeaverApplication.mPref.getBoolean("shouldUpdeRecent", false)) {
                loadData(false);
            }
        }
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.valtenor.fragment.AddressFragment");
    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Request code 100 is shared by the order screen and every header screen, so all of their
        // results are handled here.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                // On RESULT_OK it waits briefly on a background task and then finishes the host
                // activity. The error callback ignores failures.
                EMobileTask.doAsync(activity, null, getString(R.string.being_processed_please_wait), new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        Thread.sleep(100);
                        return true;
                    }
                }, new Callback<Boolean>() {
                    @Override
                    public void onCallback(Boolean e) {
                        activity.finish();
                    }
                }, new Callback<Exception>() {
                    @Override
                    public void onCallback(Exception e) {
                    }
                });
            } else {
                // For other results, updateSelectedDate rebuilds the chips from the SelectedOrder
                // table, while clearAllData triggers a full reload instead.
                if (data != null) {
                    boolean updateSelectedDate = data.getBooleanExtra("updateSelectedDate", false);
                    if (updateSelectedDate) {
                        setLoadingVisible(true);
                        EMobileTask.doAsync(activity, null, null, new Callable<ArrayList<Map<String, String>>>() {
                                    @Override
                                    public ArrayList<Map<String, String>> call() throws Exception {
                                        // Clears the mark on every recent row, then walks the
                                        // stored selection in order. A selected ID that is also
                                        // recent reuses that recent map, marked "1", so the chip
                                        // and the list row share one object. Otherwise the
                                        // database row is used. For selected [A, B] with only B
                                        // recent, the result is [A's row, B's recent map].
                                        ArrayList<Map<String, String>> result = new ArrayList<Map<String, String>>(1);

                                        ArrayList<Map<String, String>> selectedList = SQLTransaction.getInstance().selectedList("SelectedOrder");
                                        try {
                                            for (Map<String, String> m : recentList) {
                                                m.put("selected", "");
                                            }
                                            for (Map<String, String> m : selectedList) {
                                                String id = m.get("ID");
                                                boolean has = false;
                                                for (Map<String, String> ree : recentList) {
                                                    String hid = ree.get("ID");
                                                    // A selected row without an ID throws inside the
                                                    // try, so the rows gathered up to that point are
                                                    // returned.
                                                    if (id.equals(hid)) {
                                                        ree.put("selected", "1");
                                                        result.add(ree);
                                                        has = true;
                                                        break;
                                                    }
                                                }
                                                if (!has) {
                                                    result.add(m);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        return result;
                                    }
                                }, new Callback<ArrayList<Map<String, String>>>() {
                                    @Override
                                    public void onCallback(final ArrayList<Map<String, String>> e) {
                                        // Hides the spinner, rebuilds every chip from the result,
                                        // refreshes whichever list adapter is active, and then
                                        // scrolls the strip to its right end.
                                        setLoadingVisible(false);
                                        changeSelectFromOther(e);
                                        notifyListData();
                                        handler.sendEmptyMessage(1);
                                    }
                                }, new Callback<Exception>() {
                                    @Override
                                    public void onCallback(Exception e) {
                                    }
                                }
                        );


                    } else {
                        // The clearAllData path reloads everything. loadData returns early if the
                        // search box holds text or a load is still running.
                        boolean clearAllData = data.getBooleanExtra("clearAllData", false);
                        if (clearAllData) {
                            loadData(false);
                        }
                    }
                }
            }
        }
        // The base class is called for every request code, after this fragment's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Rebuilds the chip strip from scratch in the given order and then refreshes the counter.
     */
    private void changeSelectFromOther(ArrayList<Map<String, String>> datas) {
        // A null result leaves the existing chips untouched.
        if (datas != null) {
            // Both the map and the strip are cleared, so addSelect inflates fresh chips instead of
            // moving old ones.
            addViews.clear();
            select_add.removeAllViews();
            for (Map<String, String> s : datas) {
                addSelect(s);
            }
            updateSelectNum();
        }
    }

    /**
     * Shows either the spinner or the search box and list, never both, and keeps isLoading in step
     * with what is shown.
     */
    private void setLoadingVisible(boolean visible) {
        isLoading = visible;
        if (visible) {
            loadingAnim.start();
            load_view.setVisibility(View.VISIBLE);
            address_search_layout.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        } else {
            loadingAnim.stop();
            load_view.setVisibility(View.GONE);
            address_search_layout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the background task of the most recent loadData, which onDestroy cancels.
     */
    private AsyncTask<?,?,?> task;

    @Override
    public void onDestroy() {
        // Cancelling with interruption lets a running load stop while the fragment is being
        // destroyed.
        if(task != null){
            task.cancel(true);
            task = null;
        }
        super.onDestroy();
    }

    /**
     * Filled on the background thread in select mode. It is read by addSelected only when the
     * header is built for the first time.
     */
    private ArrayList<Map<String,String>> selectDataFromDatabase;
    private void loadData(final boolean isCreate) {
        try {
            // Skips the reload while the search box holds text, so the watcher's results stay on
            // screen. Any error reading the box also skips the load.
            if (StringUtils.isNotEmpty(condition_text.getText().toString().trim())) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (isLoading) {
            return;
        }
        setLoadingVisible(true);
        // Only the strip's children are removed here. addViews keeps its entries, so a later
        // addSelect reuses those chip views.
        if (isSelectMode) {
            if (select_add != null) {
                int childCount = select_add.getChildCount();
                if (childCount > 0) {
                    select_add.removeAllViews();
                }
            }
        }
        // With the strip emptied, this shows a count of 0 until the chips are added back.
        updateSelectNum();

        task = EMobileTask.doAsyncReturnAsyTask(activity, null, null, new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        // The user list is loaded once and then reused from the static field by
                        // later loads and instances.
                        if(allUserList == null || allUserList.isEmpty()){
                            allUserList = SQLTransaction.getInstance().queryHRAllPeopelForWorkCenter();
                        }
                        // In select mode the marks on every user are cleared. Unless the caller
                        // wants the existing selection, the database selection is reset as well.
                        // The static order counter then resumes from the stored maximum.
                        if(isSelectMode ){
                            if(addViews != null ){
                                for(Map<String,String> data : allUserList){
                                    data.put("selected","");
                                }
                            }
                            if (!shouldGetSelectedData) {
                                SQLTransaction.getInstance().resetPeopleUnseletect();
                            }
                            ChatSelectPeopleActivity.selectOrderIndex = SQLTransaction.getInstance().getSelectMaxOrderIndex();
                            // On the first load each passed ID is marked selected with the next
                            // order index. If the maximum is 4 and selectedIDs is [x, y], x is
                            // stored with 5 and y with 6.
                            if(isCreate){
                                ArrayList<String> selectedIDs = getArguments().getStringArrayList("selectedIDs");
                                if(selectedIDs != null){
                                    for(String id : selectedIDs){
                                        SQLTransaction.getInstance().updateHrmResource(id,"1", "" + (++ChatSelectPeopleActivity.selectOrderIndex));
                                    }
                                }
                            }
                            selectDataFromDatabase = SQLTransaction.getInstance().selectedList("SelectedOrder");

                        }
                        // The shared recent list is rebuilt from the recent-entry table, one
                        // HrmResource lookup per entry.
                        recentList.clear();
                        ArrayList<Map<String, String>> recentListData = SQLTransaction.getInstance().getRecentListData();
                        if(recentListData != null){
                            for(Map<String, String> m : recentListData ){
                                String recentId = m.get("ID");
                                // quotes are doubled so the ID cannot break out of the SQL literal
                                String where = " where ID ='" + (recentId == null ? null : recentId.replace("'", "''")) + "' ";
                                // Only the first matching row is kept, and entries with no
                                // matching row are dropped. A null ID is concatenated into the
                                // text null.
                                ArrayList list = EM_DBHelper.getEMDBHelper().query("HrmResource", null, where, null, " order by PYName,Name");
                                if (list != null && !list.isEmpty()) {
                                    recentList.add((Map<String, String>) list.get(0));
                                }
                            }
                        }
                        // Swaps each selected row for the recent row with the same ID where one
                        // exists, so toggling a chip and toggling a list row change the same map.
                        if (selectDataFromDatabase != null) {
                            ArrayList<Map<String, String>> newList = new ArrayList<>();
                            for (Map<String, String> m : selectDataFromDatabase) {
                                String id = m.get("ID");
                                Map<String, String> outData = null;
                                boolean has = false;
                                for (Map<String, String> ree : recentList) {
                                    String hid = ree.get("ID");
                                    if (id.equals(hid)) {
                                        outData = ree;
                                        has = true;
                                        break;
                                    }
                                }
                                if (has) {
                                    newList.add(outData);
                                } else {
                                    newList.add(m);
                                }
                            }
                            // The list is refilled in place, keeping its instance for addSelected.
                            selectDataFromDatabase.clear();
                            selectDataFromDatabase.addAll(newList);
                            newList.clear();
                        }
                        recentListData.clear();
                        return true;
                    }
                }, new Callback<Boolean>() {
                    @Override
                    public void onCallback(Boolean e) {
                        setLoadingVisible(false);
                        // The header is inflated and wired only once per fragment instance. Later
                        // loads only rebuild the adapter, listener and watcher.
                        if (isFirstCreated) {
                            if (Constants.config == null) {
                                Constants.config = new Config();
                            }

                            // The organization flag picks between the two header layouts. Both
                            // must contain every view id looked up below.
                            if(Constants.config.shouldShowOrganization){
                                headView = View.inflate(activity, R.layout.address_list_head, null);
                            }else{
                                headView = View.inflate(activity, R.layout.address_list_head_whithnot_orangization, null);
                            }
                            no_image = headView.findViewById(R.id.no_image);
                            no_text = headView.findViewById(R.id.no_text);


                            same_dept_layout = headView.findViewById(R.id.same_dept_layout);
                            same_dept_layout.setOnClickListener(AddressFragment.this);
                            organization_layout = headView.findViewById(R.id.organization_layout);
                            organization_layout.setOnClickListener(AddressFragment.this);
                            subordinate_layout = headView.findViewById(R.id.subordinate_layout);
                            subordinate_layout.setOnClickListener(AddressFragment.this);
                            common_group_layout = headView.findViewById(R.id.common_group_layout);
                            common_group_layout.setOnClickListener(AddressFragment.this);
                            all_person_layout = headView.findViewById(R.id.all_person_layout);
                            all_person_layout.setOnClickListener(AddressFragment.this);

                            wei_xin_group_layout = headView.findViewById(R.id.wei_xin_group_layout);
                            if (Constants.config == null) {
                                Constants.config = new Config();
                            }
                            // The group entry is clickable only when the message center is enabled
                            // outside select mode. Otherwise, with the organization entry hidden,
                            // the last divider is removed, or else the group entry is made
                            // invisible.
                            if (Constants.config.messagecenter && !isSelectMode) {
                                wei_xin_group_layout.setOnClickListener(AddressFragment.this);
                            } else {
                                if(Constants.config != null && !Constants.config.shouldShowOrganization){
                                    headView.findViewById(R.id.last_line).setVisibility(View.GONE);
                                }else{
                                    wei_xin_group_layout.setVisibility(View.INVISIBLE);
                                }
                            }
                            listView.headView.addView(headView);
                            isFirstCreated = false;
                            // Chips for the stored selection are added only with the first header
                            // build, because later loads do not rebuild them here.
                            if (isSelectMode) {
                                addSelected();
                            }
                        }
                        if (!(recentList == null || recentList.isEmpty())) {
                            no_image.setVisibility(View.GONE);
                            no_text.setVisibility(View.GONE);
                        }
                        // The empty-state image and text show only when there are no recent
                        // contacts.
                        if (!(recentList == null || recentList.isEmpty())) {
                            no_image.setVisibility(View.GONE);
                            no_text.setVisibility(View.GONE);
                        }else{
                            no_image.setVisibility(View.VISIBLE);
                            no_text.setVisibility(View.VISIBLE);
                        }

                        // A new adapter is created on every load, so any earlier adapter is
                        // dropped.
                        adapter = new WorkCenterHRListAdapter(activity, AddressFragment.this,
                                recentList, recentList, isSelectMode,
                                isSingleSelecte);
                        adapter.setShouldShowChartHint(false);
                        listView.setAdapter(adapter);
                        WorkCenetrAddressListViewListener listener = new WorkCenetrAddressListViewListener(
                                activity, recentList, isSelectMode);
                        listener.setBaseFragment(AddressFragment.this);
                        // The offset is the header count, so the listener can map list positions
                        // back to recentList indexes.
                        listener.setOffsetIndex(listView.getHeaderViewsCount());
                        listView.setSwipeListViewListener(listener);
                        // The previous watcher is removed first, so repeated loads do not stack
                        // several watchers on the search box.
                        if (textWatch != null) {
                            condition_text.removeTextChangedListener(textWatch);
                        }
                        // The watcher searches allUserList and swaps its own adapter into the
                        // list. It shares addViews and hides the header while a search is active.
                        textWatch = new WorkCenterSearchTextWatcher(activity, AddressFragment.this,
                                listView, recentList, allUserList, null,
                                listener, isSelectMode, isSingleSelecte);
                        textWatch.setAddViews(addViews);
                        textWatch.setHideViewWhenSearching(headView);
                        condition_text.addTextChangedListener(textWatch);
                        // Clearing the flag stops onResume from reloading again until something
                        // sets it back.
                        WeaverApplication.mPref.edit().putBoolean("shouldUpdeRecent", false).commit();
                        if (shouldOrder && !isSingleSelecte) {
                            order_button.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Callback<Exception>() {
                    @Override
                    public void onCallback(Exception e) {
                        // On failure the spinner is hidden and the exception is shown as a toast.
                        // The header and adapter stay as they were.
                        setLoadingVisible(false);
                        ExceptionWorkAndToast.ExceptionToast(activity, e);
                    }
                }
        );
    }

    /**
     * Adds a chip for each stored selected row that has an ID, updating the counter after each
     * one, and then scrolls the strip to the end.
     */
    private void addSelected() {
        if(selectDataFromDatabase != null ){
            for (Map<String, String> m : selectDataFromDatabase) {
                if (ActivityUtil.isNull(m.get("ID"))) {
                    continue;
                }
                addSelect(m);
                updateSelectNum();
            }
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void doOtherClick(Object obj) {
        if (!isSelectMode) {
            return;
        }
        isOperationData = true;

        Map<String, String> m = (Map<String, String>) obj;
        boolean issele = false;
        if (m != null) {
            String id2 = m.get("ID");
            if (ActivityUtil.isNull(id2)) {
                return;
            }
            // Single select clears every other chip's database flag, marks this person and records
            // them as recent. It then sets operationStatus to "0", returns RESULT_OK and closes at
            // once.
            if (isSingleSelecte) {
                for (Entry<String, View> d : addViews.entrySet()) {
                    if (!id2.equals(d.getKey())) {
                        SQLTransaction.getInstance().updateHrmResource(d.getKey(), "0");
                    }
                }
                SQLTransaction.getInstance().updateHrmResource(id2, "1");
                ActivityUtil.updateRecent(m);
                WeaverApplication.mPref.edit().putString("operationStatus", "0").commit();
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                return;
            }
            // Tapping a row already marked "1" removes its chip and key, saves it as unselected
            // and clears its mark.
            if ("1".equals(m.get("selected"))) {
                issele = true;
                select_add.removeView(addViews.get(id2));
                addViews.remove(id2);
                updateSelectNum();
                SQLTransaction.getInstance().updateHrmResource(id2, "0");
                m.put("selected", "");
                notifyListData();
            } else {
                // An unmarked row gets a chip, and the strip scrolls so the new chip is in view.
                addSelect(m);
                handler.sendEmptyMessage(1);
            }
        }
        // For a row that was not already selected, this marks it, refreshes the count and list,
        // and saves the next order index. With the counter at 6, the row is stored with order 7.
        if(!issele ){
            m.put("selected", "1");
            updateSelectNum();
            notifyListData();
            SQLTransaction.getInstance().updateHrmResource(m.get("ID"), "1", "" + (++ChatSelectPeopleActivity.selectOrderIndex));
        }
    }

    /**
     * Runs on the main looper, so background callbacks can post to it. Any message scrolls the
     * chip strip to its right end, whatever its what value.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            buttom_scoll.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
        }
    };

    /**
     * Counts the strip's children, not addViews, and caps the label. 0 children give "(0)", 42
     * give "(42)", and 120 give "(99+)".
     */
    private void updateSelectNum() {
        if (isSelectMode) {
            String num = "";
            if (select_add.getChildCount() <= 0) {
                num = "0";
            } else {
                if (select_add.getChildCount() > 99) {
                    num = "99+";
                } else {
                    num = select_add.getChildCount() + "";
                }
            }
            select_sure.setText(getString(R.string.sure) + "(" + num + ")");
            order_button.setText(getString(R.string.selected) + "(" + num + ")");
        }
    }

    /**
     * Ignores rows without an ID. A known ID has its chip moved to the end of the strip, while a
     * new ID gets a chip tagged with its ID and row map. The round_layout branch of onClick relies
     * on those tags to remove it.
     */
    private void addSelect(Map<String, String> m) {
        String id1 = m.get("ID");
        if (ActivityUtil.isNull(id1)) {
            return;
        }
        View view;
        if (addViews.containsKey(id1)) {
            view = addViews.get(id1);
            select_add.removeView(view);
        } else {
            view = View.inflate(activity, R.layout.round_image, null);
            view.setTag(R.id.tag_first, id1);
            view.setTag(R.id.tag_second, m);
            String headerURL = m.get("HeaderURL");
            ImageView image = (ImageView) view.findViewById(R.id.image);
            if (ActivityUtil.isNull(headerURL)) {
                image.setVisibility(View.GONE);
                TextView round_text = (TextView) view.findViewById(R.id.round_text);
                round_text.setVisibility(View.VISIBLE);
                String str = m.get("Name");
                if (str == null) {
                    str = "";
                }
                // Without a photo the chip shows the last two characters of the name, so "Anna"
                // becomes "na". A missing name shows nothing.
                if (str.length() > 2) {
                    str = str.substring(str.length() - 2, str.length());
                }
                round_text.setText(str);
            } else {
                // Builds the thumbnail URL by replacing every "client" in the server address with
                // "downloadpic". A server ending in /client gives
                // .../downloadpic?url=<HeaderURL>&thumbnail=1.
                String url = Constants.serverAdd.replace("client", "downloadpic") + "?url=" + m.get("HeaderURL") + "&thumbnail=1";
                ImageLoader load = ImageLoader.getInstance(activity);
                load.DisplayImage(url, image, false, R.drawable.widget_dface_loading);
            }
            view.setOnClickListener(this);
            addViews.put(id1, view);
        }
        // Each added or moved chip fades in from half opacity over one second.
        AlphaAnimation anim = new AlphaAnimation(0.5F, 1.0F);
        anim.setDuration(1000);
        view.startAnimation(anim);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(select_iamge_margin, select_iamge_margin, select_iamge_margin, select_iamge_margin);
        select_add.addView(view, params);
    }

    /**
     * Refreshes the search adapter while the watcher has one, and otherwise the main list adapter.
     */
    private void notifyListData() {
        if (textWatch != null && textWatch.getAdapter() != null) {
            textWatch.getAdapter().notifyDataSetChanged();
        } else if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Set by any change to the selection. The back handlers read it to decide whether to report
     * updateSelectedDate.
     */
    private boolean isOperationData;
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Every click except the group entry, including chips and the confirm button, is blocked
        // with a toast until HR resources have loaded for the first time.
        if (v.getId() != R.id.wei_xin_group_layout) {
            if (WeaverUtil.isHResouceFirstNotLoaded()) {
                ActivityUtil.DisplayToast(activity, getResources().getString(R.string.resourse_is_loading));
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
        }
        // These extras give every child screen the same selection mode, title and order setting.
        Intent intent = new Intent();
        intent.putExtra("isSingleSelecte", isSingleSelecte);
        intent.putExtra("isSelectMode", isSelectMode);
        intent.putExtra("title", titleStr);
        intent.putExtra("shouldOrder", shouldOrder);
        int viewId = v.getId();
        // A chip tap removes the chip and its key, saves the person as unselected and clears the
        // mark on the shared row map, which the list then shows as unpicked.
        if (viewId == R.id.round_layout) {
            if (v.getTag(R.id.tag_first) != null) {
                String id = v.getTag(R.id.tag_first).toString();
                select_add.removeView(v);
                addViews.remove(id);
                updateSelectNum();
                SQLTransaction.getInstance().updateHrmResource(id, "0");
                if (v.getTag(R.id.tag_second) != null) {
                    Map<String, String> m = (Map<String, String>) v.getTag(R.id.tag_second);
                    m.put("selected", "");
                    notifyListData();
                }
            }
            isOperationData = true;
            NBSActionInstrumentation.onClickEventExit();
            return;
        } else if (viewId == R.id.select_sure) {
            WeaverApplication.mPref.edit().putString("operationStatus", "0").commit();
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
            activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            NBSActionInstrumentation.onClickEventExit();
            return;
        } else if (viewId == R.id.same_dept_layout) {
            intent.setClass(activity, AddressDeatilActivity.class);
            intent.putExtra("currIndex", "-1");
            intent.putExtra("title", getString(R.string.same_dept));
        } else if (viewId == R.id.subordinate_layout) {
            intent.putExtra("currIndex", "-2");
            intent.setClass(activity, AddressDeatilActivity.class);
            intent.putExtra("title", getString(R.string.subordinate));
        } else if (viewId == R.id.all_person_layout) {
            intent.putExtra("currIndex", "-3");
            intent.setClass(activity, AddressDeatilActivity.class);
            intent.putExtra("title", getString(R.string.all_person));
        } else if (viewId == R.id.common_group_layout) {
            intent.putExtra("currIndex", "-4");
            intent.setClass(activity, AddressDeatilActivity.class);
            intent.putExtra("title", getString(R.string.common_group));
            intent.putExtra("isGroup", true);
        } else if (viewId == R.id.organization_layout) {
            intent.putExtra("currIndex", "-5");
            intent.setClass(activity, AddressDeatilActivity.class);
            intent.putExtra("title", getString(R.string.organization));
        } else if (viewId == R.id.wei_xin_group_layout) {
            intent.putExtra("currIndex", "-7");
            intent.putExtra("title", getString(R.string.wei_xin_group));
            intent.setClass(activity, AddressWeXinGroupActivity.class);
        }
        // Every header screen uses request code 100, so its result comes back through
        // onActivityResult.
        startActivityForResult(intent, 100);
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Applies the stored swipe settings to the list. The left and right offsets are converted from
     * dp to pixels first.
     */
    private void initSwipeListView(SwipeListView newListView) {

        SettingsManager settings = SettingsManager.getInstance();
        newListView.setSwipeMode(settings.getSwipeMode());
        newListView.setSwipeActionLeft(settings.getSwipeActionLeft());
        newListView.setSwipeActionRight(settings.getSwipeActionRight());
        newListView.setOffsetLeft(WeaverUtil.convertDpToPixel(activity, settings.getSwipeOffsetLeft()));
        newListView.setOffsetRight(WeaverUtil.convertDpToPixel(activity, settings.getSwipeOffsetRight()));
        newListView.setAnimationTime(settings.getSwipeAnimationTime());
        newListView.setSwipeOpenOnLongPress(settings.isSwipeOpenOnLongPress());
        return;
    }

    /**
     * Each lifecycle hook from here on wraps the base call with the matching instrumentation
     * session call.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
      NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);

        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    public void onPause() {
        // The pause report includes whether the fragment is currently visible.
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(),"com.valtenor.fragment.AddressFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.valtenor.fragment.AddressFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The visibility hint is reported before the base class records it.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
