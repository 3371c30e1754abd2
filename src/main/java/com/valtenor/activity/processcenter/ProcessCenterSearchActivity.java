/*
 * Searches the process center across three tabs, each backed by a child fragment that receives the
 * query. The query comes from the text field, trimmed and lowercased on every change. It is
 * submitted either by the keyboard's search action or by tapping a saved history tag. Each submit
 * moves the query to the front of a history list stored under a fixed key and shown as tags. It
 * then pushes the query to every fragment that implements OnSearchContentConfirmListener.
 * Data-change events from one fragment are sent back out to all fragments through the parent-level
 * listener. The nested contract opens the screen with an optional Menu and reads back no result.
 */
package com.valtenor.activity.processcenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.growingio.android.sdk.collection.GrowingIO;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.fragment.BaseViewPagerFragment;
import com.zalmevel.platform.widget.SlidePagingConfigViewPage;
import com.talrilia.common.ObjectToFile;
import com.valtenor.featureinterface.processcenter.On_ProcessCenter_ChildLevel_Event_Listener;
import com.valtenor.featureinterface.processcenter.On_ProcessCenter_ParentLevel_Event_Listener;
import com.valtenor.fragment.processcenter.ProcessCenterSearchChildFragment;
import com.valtenor.saic.adapter.FragmentAdapter;
import com.valtenor.saic.utils.JsonUtils;
import com.valtenor.saic.view.flowlayout.FlowLayout;
import com.valtenor.saic.view.flowlayout.TagAdapter;
import com.valtenor.saic.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.bean.Menu;
import weaver.fw.com.weaverlibrary.R;

public class ProcessCenterSearchActivity extends BaseActivity implements TextWatcher, TextView.OnEditorActionListener, TagFlowLayout.OnTagClickListener, View.OnClickListener, On_ProcessCenter_ChildLevel_Event_Listener, ViewPager.OnPageChangeListener {

    public NBSTraceUnit _nbs_trace;
    private RelativeLayout head_layout_process_center;
    private ImageView iv_back, iv_delete, iv_history_search_clear;
    private EditText et_search;
    private TabLayout tab_processcenter_search;
    private SlidePagingConfigViewPage vp_processcenter_search;
    private FragmentAdapter fragmentAdapter;
    private List<String> tabTitles;
    private List<BaseViewPagerFragment> viewList;
    /**
     * This starts empty and initData replaces it with the stored history, newest first. The same
     * list instance is handed to the tag adapter, so edits here are what the adapter shows after
     * setData.
     */
    private List<String> historySearchList = new ArrayList<>(); // 来自持久化工具类
    private TagFlowLayout flow_search_history_records;
    private TagAdapter mRecordsAdapter;
    private RelativeLayout rl_search_history;
    private Menu menu;
    /**
     * Updated on every text change as the trimmed, lowercased input. It stays null until the first
     * change, and both the history logic and the fragment calls use this value rather than
     * re-reading the field.
     */
    private String searchContent;// 搜索的内容


    /**
     * The beanId and source fragment are not used. The data goes to every fragment that implements
     * the parent-level listener, including the one that reported it.
     */
    @Override
    public void onDataChangedForBeanId(int beanId, BaseViewPagerFragment fragment, String data) {
        notifyChildForSingleDataChanged(data);
    }

    /**
     * Only fragments that implement the parent-level interface are told, and the others are
     * skipped.
     */
    private void notifyChildForSingleDataChanged(String data) {
        for (BaseViewPagerFragment baseViewPagerFragment : viewList) {
            if (baseViewPagerFragment instanceof On_ProcessCenter_ParentLevel_Event_Listener) {
                ((On_ProcessCenter_ParentLevel_Event_Listener) baseViewPagerFragment).onDataChangedForBeanId(this, data);
            }
        }
    }
    @Override
    public void onChildListExitBatchOprEdit(int tagId, BaseViewPagerFragment fragment, Set<String> checkedIdSet) {
    }

    /**
     * 滑动到指定页
     *
     * @param position
     */
    @Override
    public void onPageSelected(int position) {
        // The position indexes tabTitles, which has the same order as viewList. The first title is
        // matched with contains and the other two with equals, and each match sends a different
        // analytics event.
        NBSActionInstrumentation.onPageSelectedEnter(position, this);
        String keys = tabTitles.get(position);
        GrowingIO instance = GrowingIO.getInstance();
        if (keys.contains("待办")) {
            instance.track("feature_name_backlog_click");
        } else if (keys.equals("已办")) {
            instance.track("feature_name_done_click");
        } else if (keys.equals("已发起")) {
            instance.track("feature_name_initiate_click");
        }
        NBSActionInstrumentation.onPageSelectedExit();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The init order matters. initStyle needs the header view from initView, initData passes
        // the Menu read by initStyle into each fragment, and initEvent attaches listeners once the
        // adapter and history tags exist.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process_center_search);
        initView();
        initStyle();
        initData();
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initView() {
        head_layout_process_center = findViewById(R.id.head_layout_process_center);
        iv_back = findViewById(R.id.iv_back);
        et_search = findViewById(R.id.et_search);
        iv_delete = findViewById(R.id.iv_delete);
        tab_processcenter_search = findViewById(R.id.tab_processcenter_search);
        vp_processcenter_search = findViewById(R.id.vp_processcenter_search);
        rl_search_history = (RelativeLayout) findViewById(R.id.rl_search_history);
        flow_search_history_records = findViewById(R.id.flow_search_history_records);
        iv_history_search_clear = findViewById(R.id.iv_history_search_clear);
    }

    private void initStyle() {
        // If there is no "menu" extra, menu stays null, the default header colour is kept, and the
        // fragments get a null menu.
        if (getIntent() != null) {
            if (getIntent().hasExtra("menu")) {
                menu = (Menu) getIntent().getSerializableExtra("menu");
                if (menu != null) {
                    setStatusBarColorBg(menu.top_bgcolor);
                    head_layout_process_center.setBackgroundColor(menu.top_bgcolor);
                }
            }
        }
    }

    private void initData() {
        tabTitles = new ArrayList<>();
        tabTitles.add("待办");
        tabTitles.add("已办");
        tabTitles.add("已发起");
        viewList = new ArrayList<>();
        // Each fragment gets its own tab index, 0, 1 or 2, in the same order as tabTitles.
        viewList.add(ProcessCenterSearchChildFragment.newInstance(0, menu));
        viewList.add(ProcessCenterSearchChildFragment.newInstance(1, menu));
        viewList.add(ProcessCenterSearchChildFragment.newInstance(2, menu));
        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), tabTitles, viewList);
        vp_processcenter_search.setAdapter(fragmentAdapter);
        tab_processcenter_search.setupWithViewPager(vp_processcenter_search);
        // With exactly three pages, a limit of 3 keeps every page retained while the user switches
        // tabs.
        vp_processcenter_search.setOffscreenPageLimit(3);

        // Clearing the history stores an empty string, which the isEmpty check treats as no
        // history. A null parse result is also replaced with an empty list, so the list is never
        // null after this.
        String json = (String) ObjectToFile.readObject("SAIC_DAIBAN_HISTORY_SEARCH");
        if (!TextUtils.isEmpty(json)) {
            historySearchList = JsonUtils.fromJsonArray(json, String.class);
        }
        if (historySearchList == null) {
            historySearchList = new ArrayList<>();
        }
        // Each tag is a TextView inflated from tv_history with the saved query as its text.
        mRecordsAdapter = new TagAdapter<String>(historySearchList) {
            @Override
            public View getView(FlowLayout parent, int position, String bean) {
                TextView tv = (TextView) LayoutInflater.from(ProcessCenterSearchActivity.this).
                        inflate(R.layout.tv_history, flow_search_history_records, false);
                tv.setText(bean);
                return tv;
            }
        };
        flow_search_history_records.setAdapter(mRecordsAdapter);
    }

    private void initEvent() {
        iv_back.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        iv_history_search_clear.setOnClickListener(this);
        et_search.addTextChangedListener(this);
        et_search.setOnEditorActionListener(this);
        flow_search_history_records.setOnTagClickListener(this);
        vp_processcenter_search.addOnPageChangeListener(this);
    }

    @Override
    public void onBackPressed() {
        // System back closes with RESULT_CANCELED, the same as the back icon. The result contract
        // ignores the result code anyway.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.iv_back) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.iv_delete) {
            et_search.setText("");
        } else if (id == R.id.iv_history_search_clear) {
            // The stored value becomes an empty string, not an empty JSON array, and initData
            // reads that as no history. The list is cleared in place so the adapter keeps the same
            // instance.
            ObjectToFile.writeObject("", "SAIC_DAIBAN_HISTORY_SEARCH");
            historySearchList.clear();
            if (mRecordsAdapter != null) {
                mRecordsAdapter.setData(historySearchList);
                mRecordsAdapter.notifyDataChanged();
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 搜索历史记录存储逻辑
     */
    private void searchHistoryDataLogic() {
        // a.写入
        historySearchList.remove(searchContent);
        // Removing and then inserting at index 0 moves a repeated query to the front without
        // duplicating it, so ["b","a"] becomes ["a","b"] after searching "a". The whole list is
        // saved as JSON on every search.
        historySearchList.add(0, searchContent);
        ObjectToFile.writeObject(JsonUtils.toJson(historySearchList), "SAIC_DAIBAN_HISTORY_SEARCH");
        // b.更新适配器数据
        if (mRecordsAdapter != null) {
            mRecordsAdapter.setData(historySearchList);
            mRecordsAdapter.notifyDataChanged();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // For example, "  Leave " becomes "leave". An empty query shows the history panel, but
        // typing text does not hide it; only a submit does.
        searchContent = s.toString().trim().toLowerCase();//用户输入的小写字符串

        if (TextUtils.isEmpty(searchContent)) {
            iv_delete.setVisibility(View.GONE);
            switchSearchHistory(true);
        } else {
            iv_delete.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard search action with a non-empty query is handled, and it returns true
        // to consume the event. Every other action returns false so the default editor handling
        // still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (!TextUtils.isEmpty(searchContent)) {
                //判断list是否包含
                if (viewList != null) {
                    if (vp_processcenter_search.getCurrentItem() < viewList.size()) {
                        switchSearchHistory(false);
                        // 搜索历史记录存储逻辑
                        searchHistoryDataLogic();
                        // The keyboard is hidden before the search so the results are not covered.
                        hideOrShowSoftInput(false, et_search);
                        search();
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 设置搜索结果回调
     */
    public interface OnSearchContentConfirmListener{
        /**
         * Child fragments implement this to receive the confirmed query from search().
         */
        void onSearchContentConfirm(String searchContent);
    }

    /**
     * 单击搜索历史记录项
     *
     * @param view
     * @param position
     * @param parent
     */
    @Override
    public void onTagClick(View view, int position, FlowLayout parent) {
        //填充到搜索编辑框
        et_search.setText(historySearchList.get(position));
        // setText above fires onTextChanged, so searchContent already holds the tag's trimmed,
        // lowercased text before it is stored and searched. The cursor is moved to the end of that
        // text.
        et_search.setSelection(et_search.length());
        switchSearchHistory(false);
        // 搜索历史记录存储逻辑
        searchHistoryDataLogic();
        hideOrShowSoftInput(false, et_search);
        search();
    }

    /**
     * true shows the history panel and false hides it. It is shown when the input becomes empty
     * and hidden on each submit.
     */
    private void switchSearchHistory(boolean flag) {
        if (flag) {
            rl_search_history.setVisibility(View.VISIBLE);
        } else {
            rl_search_history.setVisibility(View.GONE);
        }
    }

    /**
     * 获取搜索的内容
     *
     * @return
     */
    public String getSearchContent() {
        // Returns the last trimmed, lowercased input, or null if the field has not changed yet.
        return searchContent;
    }

    /**
     * 隐藏进度条
     */
    private void hideProgressDialog() {
        // Dismisses only a dialog that exists and is showing, so it is safe to call before any
        // dialog has been created.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 显示进度条
     */
    private void showProgressDialog() {
        // The dialog is created once, with no title and not cancelable, and the same instance is
        // shown again on later searches.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, null, "正在搜索中", false, false);
        }
        progressDialog.show();
    }

    /**
     * 搜索更新UI逻辑
     */
    private void search() {
        // Hiding before showing avoids stacking a second show on a dialog that is already visible.
        // The query is then given to each listener fragment in tab order, and the dialog is
        // dismissed after each fragment's call.
        hideProgressDialog();
        showProgressDialog();
        for (int i = 0; i < viewList.size(); i++) {
            BaseViewPagerFragment baseViewPagerFragment = viewList.get(i);
            if (baseViewPagerFragment != null && baseViewPagerFragment instanceof ProcessCenterSearchActivity.OnSearchContentConfirmListener) {
                ((ProcessCenterSearchActivity.OnSearchContentConfirmListener) baseViewPagerFragment).onSearchContentConfirm(searchContent);
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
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


    /**
     * The Menu input is optional and is passed as the "menu" extra only when it is non-null.
     * parseResult always returns null, so the caller gets no data back, just the return to the
     * calling screen.
     */
    public static class ProcessCenterSearchActivity_ResultContract extends ActivityResultContract<Menu, Void> {
        @Override
        public Intent createIntent(Context context, Menu input) {
            Intent intent = new Intent(context, ProcessCenterSearchActivity.class);
            if (input != null){
                intent.putExtra("menu",input);
            }
            return intent;
        }

        @Override
        public Void parseResult(int resultCode, @Nullable Intent intent) {
            return null;
        }
    }
}
