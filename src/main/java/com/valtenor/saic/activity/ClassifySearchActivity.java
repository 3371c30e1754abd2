/*
 * Runs a full-text search screen made of a text field, a saved list of past searches shown as
 * tags, and a pager of three result fragments. Typing updates searchContent through the
 * TextWatcher callbacks. Pressing the keyboard search action or tapping a history tag moves the
 * term to the front of the history, asks the peer-circle fragment to load its list, and calls
 * search(). search() shows a progress dialog and runs downloadData() through doAsync;
 * downloadData() fetches JSON from the application server and fills yingyongData and zixunData,
 * and both callbacks then pass those lists to the other two fragments through
 * notificationUpdate(). The history is stored as a JSON string array under the SALC_HISTORY_SEARCH
 * key; it is read once on creation and rewritten after each search or clear.
 */
package com.valtenor.saic.activity;

import android.app.ProgressDialog;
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
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.calvivik.view.task.Callback;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.fragment.BaseViewPagerFragment;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.LogUtils;
import com.talrilia.common.ObjectToFile;
import com.valtenor.saic.adapter.FragmentAdapter;
import com.valtenor.saic.fragment.search.SearshAllFunctionsFragment;
import com.valtenor.saic.fragment.search.SearshDiscoverRecommendFrament;
import com.valtenor.saic.fragment.search.SearshPeerCrcleFragment;
import com.valtenor.saic.utils.CheckUtils;
import com.valtenor.saic.utils.JsonUtils;
import com.valtenor.saic.view.ImgTabLayout;
import com.valtenor.saic.view.flowlayout.FlowLayout;
import com.valtenor.saic.view.flowlayout.TagAdapter;
import com.valtenor.saic.view.flowlayout.TagFlowLayout;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.util.JSonUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 全文搜索
 */
public class ClassifySearchActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    public NBSTraceUnit _nbs_trace;
    private ImageView topBackIv;
    //搜索
    private EditText etSearchTopic;
    //清除搜索输入框
    private ImageView ivInputClose;
    private ImgTabLayout imgTabLayout;
    private ViewPager umengFbHelpPager;
    /**
     * Pager pages in tab order: index 0 is recommend, 1 is all functions, 2 is peer circle, and
     * the titles list in setData() must follow this same order.
     */
    private List<BaseViewPagerFragment> viewList;
    /**
     * Trimmed, lower-cased copy of the search field, refreshed on every text change. It is both
     * the term that downloadData() sends and the entry written to history, and it stays null until
     * the first text change.
     */
    private String searchContent;
    //rl_searsh_list_layout
    private RelativeLayout rlSearshListLayout;
    //rl_searsh_history
    private RelativeLayout rlSearshHistory;
    //fl_search_records
    private TagFlowLayout flSearchRecords;
    //iv_delete_search_history
    private ImageView ivDeleteSearchHistory;
    //历史搜索
    private List<String> historySearchList = new ArrayList<>();
    /**
     * Raw-typed tag adapter built in getSearshHistory(). Each history change reaches the tag
     * layout through setData followed by notifyDataChanged.
     */
    private TagAdapter mRecordsAdapter;
    //发现推荐
    private SearshDiscoverRecommendFrament discoverRecommendFrament;
    //全部功能
    private SearshAllFunctionsFragment searshAllFunctionsFragment;
    //同行圈
    private SearshPeerCrcleFragment searshPeerCrcleFragment;
    //搜索的资讯数据
    private ArrayList<Map<String, String>> zixunData;
    //搜索的应用数据
    private ArrayList<Map<String, String>> yingyongData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The instrumentation start and end calls bracket the whole of creation so it is timed as
        // one unit.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify_searsh);
        // Views must be bound before setData() builds the pager and getSearshHistory() fills the
        // tag layout. The text watcher is attached last, after the history panel and adapter
        // exist, because onTextChanged changes the visibility of that panel.
        initView();
        setData();
        getSearshHistory();
        initOnListener();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Binds views and routes the back, clear-input and delete-history buttons to onClick(). The
     * search field's listeners are added separately in initOnListener().
     */
    private void initView() {
        topBackIv = findViewById(R.id.top_back_iv);
        topBackIv.setOnClickListener(this);

        etSearchTopic = findViewById(R.id.et_search_topic);
        ivInputClose = findViewById(R.id.iv_input_close);
        ivInputClose.setOnClickListener(this);

        imgTabLayout = findViewById(R.id.imgTab_layout);
        umengFbHelpPager = findViewById(R.id.umeng_fb_help_pager);
        rlSearshListLayout = findViewById(R.id.rl_searsh_list_layout);
        rlSearshHistory = findViewById(R.id.rl_searsh_history);
        flSearchRecords = findViewById(R.id.fl_search_records);
        ivDeleteSearchHistory = findViewById(R.id.iv_delete_search_history);
        ivDeleteSearchHistory.setOnClickListener(this);
    }

    private void setData() {
        List<String> titles = new ArrayList<>();
        titles.add("推荐");
        titles.add("全部功能");
        titles.add("同行圈");
        // Keeps direct references to the three fragments, because the search paths call methods on
        // them without going through the adapter.
        viewList = new ArrayList<>();
        discoverRecommendFrament = new SearshDiscoverRecommendFrament();
        searshAllFunctionsFragment = new SearshAllFunctionsFragment();
        searshPeerCrcleFragment = new SearshPeerCrcleFragment();

        viewList.add(discoverRecommendFrament);
        viewList.add(searshAllFunctionsFragment);
        viewList.add(searshPeerCrcleFragment);

        FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), titles, viewList);
        umengFbHelpPager.setAdapter(fragmentAdapter);
        imgTabLayout.setViewPager(umengFbHelpPager);
        initPageSelected();
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. Clearing the field with the close button goes through
        // onTextChanged, which hides the close button and shows the history panel again.
        NBSActionInstrumentation.onClickEventEnter(view, this);
        int id = view.getId();
        if (id == R.id.top_back_iv) {
            finish();
        } else if (id == R.id.iv_input_close) {
            etSearchTopic.setText("");
        } else if (id == R.id.iv_delete_search_history) {
            // Writing an empty string wipes the stored history, and getSearshHistory() treats an
            // empty stored value as no history on the next start.
            ObjectToFile.writeObject("", "SALC_HISTORY_SEARCH");
            historySearchList.clear();
            if (mRecordsAdapter != null) {
                // The same list instance is emptied rather than replaced, so the tag click
                // listener, which indexes historySearchList, matches what is displayed.
                mRecordsAdapter.setData(historySearchList);
                mRecordsAdapter.notifyDataChanged();
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void initPageSelected() {
        umengFbHelpPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                if (viewList != null && viewList.size() > 0) {
                    int size = viewList.size();
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }
        });
        // There are only three pages, so a limit of 3 keeps every fragment alive.
        // notificationUpdate() and the peer-circle load can then reach pages that are not on
        // screen.
        umengFbHelpPager.setOffscreenPageLimit(3);
    }

    private void getSearshHistory() {
        // The stored value is a JSON array string written by searshHistoryDataLogic(), newest term
        // first, for example ["abc","xyz"].
        String historySearch = (String) ObjectToFile.readObject("SALC_HISTORY_SEARCH");
        LogUtils.showInfoLog("获取只打印",""+historySearch);
        if (!TextUtils.isEmpty(historySearch)) {
            // A null parse result is replaced by an empty list, so the adapter and later add(0,
            // ...) calls always have a list to work on.
            historySearchList = (List<String>) JsonUtils.fromJsonArray(historySearch, String.class);
            if (historySearchList == null) {
                historySearchList = new ArrayList<>();
            }
        }

        mRecordsAdapter = new TagAdapter<String>(historySearchList) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // Each tag is a TextView inflated from tv_history without being attached, because
                // the flow layout adds the returned view itself.
                TextView tv = (TextView) LayoutInflater.from(ClassifySearchActivity.this).inflate(R.layout.tv_history, flSearchRecords, false);
                tv.setText(s);
                return tv;
            }
        };
        flSearchRecords.setAdapter(mRecordsAdapter);
        flSearchRecords.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public void onTagClick(View view, int position, FlowLayout parent) {
                etSearchTopic.setText("");
                // setText runs onTextChanged at once, so searchContent already holds the tapped
                // term, trimmed and lower-cased, when the history and search steps below read it.
                etSearchTopic.setText(historySearchList.get(position));
                Editable text = etSearchTopic.getText();
                // Puts the cursor after the inserted term.
                etSearchTopic.setSelection(text.length());

                // The history panel is hidden here, and it only reappears when onTextChanged sees
                // an empty field.
                rlSearshHistory.setVisibility(View.GONE);

                searshHistoryDataLogic();
                hideOrShowSoftInput(false, etSearchTopic);
                //加载同行圈数据
                searshPeerCrcleFragment.loadCommetnPeerCrcleList(searchContent);
                search();
            }
        });
    }

    /**
     * 添加历史搜索数据并且缓存
     */
    private void searshHistoryDataLogic() {

        // Removing first keeps entries unique and moves a repeat to the front. With history [a, b,
        // c] and a search for c, remove gives [a, b] and add(0) gives [c, a, b].
        historySearchList.remove(searchContent);
        //把当前搜索添加到数据的第一条
        historySearchList.add(0, searchContent);

        // The whole list is re-serialized and rewritten on every search, so the stored copy
        // matches the list in memory.
        ObjectToFile.writeObject(JsonUtils.toJson(historySearchList), "SALC_HISTORY_SEARCH");

        if (mRecordsAdapter != null) {

            mRecordsAdapter.setData(historySearchList);
            mRecordsAdapter.notifyDataChanged();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Normalizes input: "  Foo " becomes "foo", so the query and the history entries use lower
        // case without surrounding spaces.
        searchContent = charSequence.toString().trim().toLowerCase();
        // Only an empty field brings the history panel back. A non-empty field leaves the panel as
        // it is, and the two search paths hide it themselves.
        if (CheckUtils.isNotEmptyOrNull(searchContent)) {
            ivInputClose.setVisibility(View.VISIBLE);
        } else {
            ivInputClose.setVisibility(View.GONE);
            rlSearshHistory.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Exposes the current normalized search term outside the activity.
     */
    public String getSearchContent() {
        return searchContent;
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    private void initOnListener() {
        etSearchTopic.addTextChangedListener(this);
        // Only IME_ACTION_SEARCH with a non-empty term is consumed and returns true. Other
        // actions, and an empty field, return false so the default editor handling still applies.
        etSearchTopic.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(searchContent)) {
                        //  搜索Logic
                        if (viewList != null && viewList.size() > 0) {
                            // The current page only has to be a valid index. Once that holds, the
                            // search runs the same way whichever tab is shown.
                            int selecedPosition = umengFbHelpPager.getCurrentItem();
                            if (selecedPosition < viewList.size()) {

                                rlSearshHistory.setVisibility(View.GONE);
                                searshHistoryDataLogic();

                                hideOrShowSoftInput(false, etSearchTopic);
                                //加载同行圈数据
                                searshPeerCrcleFragment.loadCommetnPeerCrcleList(searchContent);

                                search();
                            }
                        }
                        return true;
                    }
                }
                return false;
            }
        });

    }

    private void search() {

        // Both result lists are cleared first. If the download fails, or an array is absent,
        // notificationUpdate() then passes null instead of the previous search's results.
        yingyongData = null;
        zixunData = null;

        // The progress dialog is created on the first search, cannot be cancelled by the user, and
        // is reused on later searches.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(ClassifySearchActivity.this, null, "正在搜索中", false, false);
        } else {
            progressDialog.show();
        }
        // downloadData() runs inside the Callable. Both the success and the error callback dismiss
        // the dialog and call notificationUpdate(), so the fragments are refreshed either way.
        doAsync(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                return downloadData();
            }
        }, new Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject pCallbackValue) {

                LogUtils.showInfoLog("ValteNor", "搜索打印pCallbackValue：" + pCallbackValue);

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                notificationUpdate();
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception pCallbackValue) {

                LogUtils.showErrorLog("ValteNor", "搜索打印异常pCallbackValue：" + pCallbackValue);

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                notificationUpdate();
            }
        }, false, "");
    }

    /**
     * Builds the query URL, fetches JSON and parses two arrays into the result fields. It returns
     * the raw JSON, or null when the request throws, in which case both result lists stay null
     * from search().
     */
    private JSONObject downloadData() {
        JSONObject json = null;

        try {

            // The term is URL-encoded as UTF-8, so a search for "a b" is sent as mc=a+b.
            String url = Constants.application_server_address + "/mobile/plugin/getCommunitis.jsp?" + "mc=" + URLEncoder.encode(searchContent, "UTF-8");
            LogUtils.showInfoLog("搜索打印url：",""+url);
            json = OkHttpHelper.getInstance(this).getAndGetJson(url);

        } catch (Exception e) {
            e.printStackTrace();
            // 在主线程弹出提示
            try {
                // This method runs inside doAsync's Callable rather than on the UI thread, so
                // dismissing the dialog and showing the toast are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        Toast.makeText(ClassifySearchActivity.this, getString(R.string.failed_to_get_data_form_server), Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return null;
        }

        // A null response skips parsing entirely, and both lists remain null.
        if (json != null) {

            // yingyong 应用, zixun 资讯

            LogUtils.showInfoLog("搜索打印：",""+NBSJSONObjectInstrumentation.toString(json));

            // 解析json数据
            JSONArray yingyong = ActivityUtil.getJSONArrDataFromJson(json, "yingyong");
            if (yingyong != null) {
                // An absent "yingyong" array leaves yingyongData null, while an empty array gives
                // an empty list. The all-functions fragment receives these two cases as different
                // values.
                yingyongData = new ArrayList<Map<String, String>>();
                LogUtils.showInfoLog("搜索打印1：",""+yingyong.length());
                for (int i = 0; i < yingyong.length(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    JSONObject myJsonObject = null;
                    try {
                        myJsonObject = (JSONObject) yingyong.get(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The six fields are copied as strings into a flat map under their JSON names,
                    // and the fragments look them up by these same keys.
                    String title = JSonUtil.getString(myJsonObject, "title");
                    String level1 = JSonUtil.getString(myJsonObject, "level1");
                    String orderid = JSonUtil.getString(myJsonObject, "orderid");
                    String mainid = JSonUtil.getString(myJsonObject, "mainid");
                    String sctp = JSonUtil.getString(myJsonObject, "sctp");
                    String url = JSonUtil.getString(myJsonObject, "url");

                    map.put("title", title);
                    map.put("level1", level1);
                    map.put("orderid", orderid);
                    map.put("mainid", mainid);
                    map.put("sctp", sctp);
                    map.put("url", url);

                    yingyongData.add(map);
                }
                LogUtils.showInfoLog("搜索打印2：",""+yingyongData);
            }

            // News entries are parsed the same way into zixunData, with fifteen string fields per
            // entry kept under their JSON names.
            JSONArray zixun = ActivityUtil.getJSONArrDataFromJson(json, "zixun");
            if (zixun != null) {
                zixunData = new ArrayList<Map<String, String>>();

                for (int i = 0; i < zixun.length(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    JSONObject myJsonObject = null;
                    try {
                        myJsonObject = (JSONObject) zixun.get(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String dt = JSonUtil.getString(myJsonObject, "dt");
                    String doccreatedate = JSonUtil.getString(myJsonObject, "doccreatedate");
                    String tp = JSonUtil.getString(myJsonObject, "tp");
                    String xt = JSonUtil.getString(myJsonObject, "xt");
                    String billid = JSonUtil.getString(myJsonObject, "billid");
                    String url = JSonUtil.getString(myJsonObject, "url");
                    String title = JSonUtil.getString(myJsonObject, "title");
                    String tablename = JSonUtil.getString(myJsonObject, "tablename");
                    String showname = JSonUtil.getString(myJsonObject, "showname");
                    String typeid = JSonUtil.getString(myJsonObject, "typeid");
                    String orderid = JSonUtil.getString(myJsonObject, "orderid");
                    String imgtype = JSonUtil.getString(myJsonObject, "imgtype");
                    String groupid = JSonUtil.getString(myJsonObject, "groupid");
                    String sfpl = JSonUtil.getString(myJsonObject, "sfpl");

                    String yds = JSonUtil.getString(myJsonObject, "yds");

                    map.put("dt",dt);
                    map.put("doccreatedate",doccreatedate);
                    map.put("tp",tp);
                    map.put("xt",xt);
                    map.put("billid",billid);
                    map.put("url", url);
                    map.put("title", title);
                    map.put("tablename",tablename);
                    map.put("showname",showname);
                    map.put("typeid",typeid);
                    map.put("orderid",orderid);
                    map.put("imgtype",imgtype);
                    map.put("groupid",groupid);
                    map.put("sfpl",sfpl);
                    map.put("yds",yds);

                    zixunData.add(map);
                }
            }
        }
        return json;
    }

    public void notificationUpdate() {
        // Hands the app list to the all-functions page and the news list to the recommend page.
        // The peer-circle page is loaded separately, through loadCommetnPeerCrcleList, before
        // search() starts.
        searshAllFunctionsFragment.showSearshNoDataLayout(yingyongData);
        discoverRecommendFrament.showSearshNoDataLayout(zixunData);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Passes every key straight to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // The lifecycle overrides below only wrap the superclass calls with instrumentation begin
        // and end markers.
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
        // Stop is reported to the application state monitor before the superclass handles it.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
