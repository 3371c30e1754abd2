/*
 * Lets the user pick one or more entries from a paged list loaded from a URL passed in the Intent,
 * alongside ids and names that arrive already selected. onCreate reads those extras, seeds the
 * adapter's history-selected map with them and starts the first DownLoadAsy page load. Each load
 * appends the page number and the encoded filter keyword to the base URL, parses a JSON reply with
 * hasNext and result, and marks rows selected by id. Searching resets the paging, and scrolling to
 * the footer fetches the next page. mHandler updates the selection counter, and the confirm and
 * back buttons write an operationStatus value to shared preferences before closing.
 */
package com.valtenor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtils;
import com.valtenor.adapter.CommonListAdapter;
import com.valtenor.base.BaseHrActivity;
import com.valtenor.utils.HRActivityManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

public class CommonListActivity extends BaseHrActivity {
    /**
     * Fixed at 20 and added to the base URL only once, in onCreate.
     */
    private int pageSize = 20;
    /**
     * Counts pages already requested. doInBackground increments it before building the URL, so the
     * first request asks for page 1, and every new search sets it back to 0.
     */
    private int pageNo = 0;
    private String urlString;
    private String[] selectePeople;
    private String[] selectePeopleName;
    private CommonListAdapter mAdapter;
    private ImageView search_image;
    /**
     * Maps an id to its row map. It is re-read from mAdapter.getHistorySelected() before each
     * search and after the selection screen returns, and doInBackground marks any row whose id is
     * a key here as selected.
     */
    private Map<String, Map<String, String>> idItem;
    /**
     * Starts false and becomes true after the first load finishes, so the ViewSwitcher is advanced
     * only once.
     */
    private boolean firstTime;
    private ViewSwitcher mViewSwitcher;
    private InputMethodManager imm;
    private ListView listView;
    private View listviewFooter;
    private TextView listview_foot_more;
    private ProgressBar listview_foot_progress;
    private EditText filterEditText;

    /**
     * Taken from the last response. The scroll listener only requests another page while it is
     * true.
     */
    private boolean hasNext;
    /**
     * Set true only by the scroll listener and cleared in onPostExecute, so scrolling cannot start
     * a second page load while one is running.
     */
    private boolean isLoading;
    private DownLoadAsy mDownLoadTask;
    /**
     * While true, rows are also matched against the preselected ids from the Intent. It becomes
     * false after the selection screen returns with result code 30.
     */
    private boolean isFromWeb = true;

    private TextView selecTextView;
    /**
     * Running count in multi-select mode. It starts at the number of preselected ids.
     */
    private int selecteNum = 0;
    private Animation scaleAnimation;
    private String title = "";

    /**
     * Charset used to URL-encode the keyword. It becomes UTF-8 only when the enCode extra equals
     * "UTF-8", ignoring case.
     */
    private String enCode = "GBK";

    private TextView selectedButton;
    private boolean isSingleMode;

    private TextView comfirmButton, goBackButton;

    /**
     * Built on the main looper so the counter TextView is touched on the UI thread. The adapter
     * receives this handler in onCreate.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // selection count changed in the adapter
            if (msg.what == 1000) {
                // In single mode arg1 is shown as the count itself. In multi mode it is a delta:
                // with selecteNum 3 and arg1 -1, the counter shows 2.
                if (isSingleMode) {
                    selecTextView.setText(msg.arg1 + "");
                } else {
                    selecteNum += msg.arg1;
                    selecTextView.setText(selecteNum + "");
                }
                selecTextView.startAnimation(scaleAnimation);
            }
        }
    };

    /**
     * Fetches one page on a background thread and appends it to the adapter on the UI thread. A
     * task cancelled with cancel(false) goes to onCancelled instead of onPostExecute, so its page
     * is not appended.
     */
    class DownLoadAsy extends AsyncTask<Void, Void, ArrayList<Map<String, String>>> {


        @Override
        protected ArrayList<Map<String, String>> doInBackground(Void... params) {

            ArrayList<Map<String, String>> returnList = new ArrayList<Map<String, String>>();
            try {
                // Incremented before the request is sent, so pageNo moves on even when the request
                // fails.
                pageNo++;
                String key = filterEditText.getText().toString().trim();
                // For example, base "…&pageSize=20" with pageNo 2 and keyword "ab" gives
                // "…&pageSize=20&pageno=2&keyword=ab".
                String url = urlString + "&pageno=" + pageNo + "&keyword=" + URLEncoder.encode(key, enCode);

                JSONObject json = OkHttpHelper.getInstance(CommonListActivity.this).getAndGetJson(url);
                // Written on the background thread and later read by onPostExecute and the scroll
                // listener.
                hasNext = json.getBoolean("hasNext");
                JSONArray jsonArray = json.getJSONArray("result");
                JSONObject jsonObj;
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObj = (JSONObject) jsonArray.get(i);
                    Map<String, String> tempMap = new HashMap<String, String>();
                    tempMap.put("id", jsonObj.getString("id"));
                    tempMap.put("show1", jsonObj.getString("show1"));

                    // When count is present, keys show2 through showN are filled and missing ones
                    // get "". For count "4" that is show2, show3 and show4. A non-numeric count
                    // throws, and the outer catch then fails the whole page.
                    if (!ActivityUtil.getDataFromJson(jsonObj, "count").equals("")) {
                        tempMap.put("count", jsonObj.getString("count"));
                        int num = Integer.parseInt(jsonObj.getString("count"));
                        for (int j = 2; j < num + 1; j++) {
                            if (jsonObj.has("show" + j))
                                tempMap.put("show" + j, jsonObj.getString("show" + j));
                            else
                                tempMap.put("show" + j, "");
                        }
                    } else {
                        // Without count only show2 is copied, trimmed, and a missing show2 becomes
                        // "".
                        try {
                            tempMap.put("show2", StringUtils.trimToEmpty(jsonObj.getString("show2")));
                        } catch (Exception e) {
                            tempMap.put("show2", "");
                        }
                    }

                    // Sets "1" on the first matching id and "0" on each miss before it. With an
                    // empty selectePeople, no "selected" key is written here.
                    if (isFromWeb) {
                        for (int j = 0; j < selectePeople.length; j++) {
                            if (tempMap.get("id").equals(selectePeople[j])) {
                                tempMap.put("selected", "1");
                                break;
                            } else
                                tempMap.put("selected", "0");
                        }
                    }
                    // A match in the history map forces "1" even when isFromWeb is false. A row
                    // that matches nothing may therefore have no "selected" key at all.
                    for (Map.Entry<String, Map<String, String>> entry : idItem.entrySet()) {
                        String obj = entry.getKey();
                        if (obj != null) {
                            if (obj.equals(tempMap.get("id"))) {
                                tempMap.put("selected", "1");
                                break;
                            }
                        }
                    }

                    returnList.add(tempMap);
                }
                return returnList;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }

        @Override
        protected void onPostExecute(ArrayList<Map<String, String>> result) {
            super.onPostExecute(result);
            // null means the request failed, a non-empty list is appended, and an empty list shows
            // a no-data toast.
            if (result == null) {
                Toast.makeText(CommonListActivity.this, R.string.request_failed, Toast.LENGTH_LONG).show();
            } else if (result.size() > 0) {
                mAdapter.add(result);
            } else {
                Toast.makeText(CommonListActivity.this, "没有数据", Toast.LENGTH_LONG).show();
            }
            // The footer progress is hidden in every case, but the footer text changes to
            // load_full only when the server says there is no next page.
            listview_foot_progress.setVisibility(View.GONE);
            if (!hasNext) {
                listview_foot_more.setText(R.string.load_full);
            }
            isLoading = false;
            if (!firstTime) {
                mViewSwitcher.showNext();
                firstTime = true;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);

        HRActivityManager.getInstance().add(this);

        idItem = new HashMap<String, Map<String, String>>();
        Intent intent = getIntent();
        if ("UTF-8".equalsIgnoreCase(intent.getStringExtra("enCode"))) {
            enCode = "UTF-8";
        }
        String selectedPeople = intent.getStringExtra("selectedPeople");
        // Ids are comma-separated. A null or blank extra gives an empty array, so the later loops
        // over it run zero times.
        if (selectedPeople != null && selectedPeople.trim().length() > 0) {
            selectePeople = selectedPeople.split(",");
        } else {
            selectePeople = new String[0];
        }

        String selectedName = intent.getStringExtra("selectedName");
        // Names are split on their own and paired with ids by index in the seeding loop below.
        if (selectedName != null && selectedName.trim().length() > 0) {
            selectePeopleName = selectedName.split(",");
        } else {
            selectePeopleName = new String[0];
        }
        setContentView(R.layout.activity_common_list_layout);
        // Kept in a field because it is also passed on to SelectedCommonListActivity.
        title = intent.getStringExtra("title");
        if (title != null && !"".equals(title)) {
            TextView titleView = (TextView) findViewById(R.id.title);
            titleView.setText(title);
        }

        scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scale);
        mViewSwitcher = (ViewSwitcher) findViewById(R.id.common_list_switcher);

        listView = (ListView) findViewById(R.id.userListView);
        // The footer is added before setAdapter, and the scroll listener finds the end of the list
        // by the footer's position.
        listviewFooter = this.getLayoutInflater().inflate(R.layout.listview_footer, null);
        listView.addFooterView(listviewFooter);
        listview_foot_more = (TextView) listviewFooter.findViewById(R.id.listview_foot_more);
        listview_foot_progress = (ProgressBar) listviewFooter.findViewById(R.id.listview_foot_progress);
        selecTextView = (TextView) findViewById(R.id.textview_num);
        selecTextView.setText("" + selectePeople.length);
        selecteNum = selectePeople.length;

        selectedButton = (TextView) findViewById(R.id.selectedButton);
        selectedButton.setOnClickListener(onClickListener);

        filterEditText = (EditText) findViewById(R.id.filter_edittext);
        filterEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    filterEditText.setHint("");
                } else {
                    filterEditText.setHint(getResources().getString(R.string.search));
                }
            }
        });
        filterEditText.setOnEditorActionListener(myOnEditorActionListener);


        search_image = (ImageView) findViewById(R.id.search_image);
        search_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                CloseSoftInput(filterEditText);
                // Re-reads the history map, cancels any running load, clears the rows and restarts
                // paging from page 1 with the current keyword.
                idItem = mAdapter.getHistorySelected();
                if (mDownLoadTask != null) {
                    mDownLoadTask.cancel(false);
                }
                mAdapter.clear();
                pageNo = 0;
                mDownLoadTask = new DownLoadAsy();
                mDownLoadTask.execute();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        comfirmButton = (TextView) findViewById(R.id.comfirm);
        comfirmButton.setOnClickListener(onClickListener);

        goBackButton = (TextView) findViewById(R.id.back);
        goBackButton.setOnClickListener(onClickListener);

        // Base URL for every page request. Page number and keyword are appended per request in
        // doInBackground.
        urlString = intent.getStringExtra("url") + "&pageSize=" + pageSize;
        isSingleMode = intent.getBooleanExtra("isSingleSelecte", false);
        mAdapter = new CommonListAdapter(mHandler, CommonListActivity.this, isSingleMode);
        listView.setAdapter(mAdapter);
        listView.setOnScrollListener(onScrollListener);

        // Seeds the history map with the preselected entries, each marked selected "1". With ids
        // "5,7" and the single name "A", id 7 gets an empty show1.
        idItem = mAdapter.getHistorySelected();
        Map<String, String> tempMap;

        for (int i = 0; i < selectePeople.length; i++) {
            tempMap = new HashMap<String, String>();
            tempMap.put("show1", i < selectePeopleName.length ? selectePeopleName[i] : "");
            tempMap.put("id", selectePeople[i]);
            tempMap.put("selected", "1");
            idItem.put(selectePeople[i], tempMap);
        }

        // First page load. Its onPostExecute advances the ViewSwitcher.
        mDownLoadTask = new DownLoadAsy();
        mDownLoadTask.execute();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        // selectedButton calls getSelected and opens SelectedCommonListActivity with request code
        // 100. Confirm stores operationStatus "0" and calls closeAll. Back stores "2", sets the
        // application's selected list to null and finishes.
        public void onClick(final View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            int id = v.getId();
            if (id == R.id.selectedButton) {
                mAdapter.getSelected();
                Intent intent = new Intent(CommonListActivity.this, SelectedCommonListActivity.class);
                intent.putExtra("title", title);
                startActivityForResult(intent, 100);
            } else if (id == R.id.comfirm) {
                mAdapter.getSelected();
                WeaverApplication.mPref.edit().putString("operationStatus", "0").commit();
                closeAll();
            } else if (id == R.id.back) {
                WeaverApplication.mPref.edit().putString("operationStatus", "2").commit();
                WeaverApplication.application.setSelectedList(null);

                finish();
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    private TextView.OnEditorActionListener myOnEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // The search action repeats the search-icon steps and also requests focus on the
            // editor. Returning true for every action consumes them all, including non-search
            // ones.
            switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:// 搜索
                    CloseSoftInput(filterEditText);
                    v.requestFocus();
                    idItem = mAdapter.getHistorySelected();
                    if (mDownLoadTask != null) {
                        mDownLoadTask.cancel(false);
                    }
                    mAdapter.clear();
                    pageNo = 0;
                    mDownLoadTask = new DownLoadAsy();
                    mDownLoadTask.execute();
                    break;
            }
            return true;
        }
    };

    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView listView1, int scrollState) {
            // With no rows there is nothing to page through.
            if (mAdapter.getCount() == 0) {
                return;
            }
            boolean scrollEnd = false;
            try {
                // The end counts as reached when the footer's position equals the last visible
                // position. If that lookup throws, the list is treated as not at the end.
                if (listView1.getPositionForView(listviewFooter) == listView1.getLastVisiblePosition()) {
                    scrollEnd = true;
                }
            } catch (Exception e) {
                scrollEnd = false;
            }
            // The check runs only on scroll state changes, and the load starts only when another
            // page exists and none is loading.
            if (scrollEnd && hasNext && !isLoading) {
                isLoading = true;
                listview_foot_more.setText(R.string.load_ing);
                listview_foot_progress.setVisibility(View.VISIBLE);
                mDownLoadTask = new DownLoadAsy();
                mDownLoadTask.execute();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    protected void CloseSoftInput(View view) {
        // The keyboard is hidden only for a view attached to a window; otherwise the method does
        // nothing.
        if (view == null || view.getWindowToken() == null) {

        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with repeat count 0 finishes with a slide animation. Returning true consumes every
        // key, so no other key reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A touch-down while something has focus hides the keyboard. The filter loses focus only
        // when it is empty, which brings back its search hint through the focus listener.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null) {
                CloseSoftInput(getCurrentFocus());
                String key = filterEditText.getText().toString().trim();
                if (key.length() == 0) {
                    filterEditText.clearFocus();
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Characters 0–255 are copied unchanged. Others become their UTF-8 bytes as %XX, so U+4E2D
     * gives "%E4%B8%AD". Those bytes are all 0x80 or above, so every escape has two hex digits.
     */
    public String Utf8URLencode(String text) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= 0 && c <= 255) {
                result.append(c);
            } else {
                byte[] b = new byte[0];
                try {
                    b = Character.toString(c).getBytes("UTF-8");
                } catch (Exception ex) {
                }
                for (int j = 0; j < b.length; j++) {
                    int k = b[j];
                    // Turns the signed byte into 0–255 before hex formatting, for example -28
                    // becomes 228, written as E4.
                    if (k < 0)
                        k += 256;
                    result.append("%" + Integer.toHexString(k).toUpperCase());
                }
            }
        }
        return result.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 20 rebuilds the count and history map from the application's selected list, calls
        // getSelected and finishes. Code 30 rebuilds them, stays open and stops matching the
        // Intent's preselected ids. Any other code only reaches super.
        if (20 == resultCode) {
            mAdapter.notifyDataSetChanged();
            ArrayList<Map<String, String>> selected = WeaverApplication.application.getSelectedList();
            selecteNum = selected.size();
            selecTextView.setText(selecteNum + "");
            idItem = mAdapter.getHistorySelected();
            idItem.clear();
            for (int i = 0; i < selected.size(); i++) {
                idItem.put(selected.get(i).get("id"), selected.get(i));
            }
            mAdapter.getSelected();
            finish();
        } else if (30 == resultCode) {
            mAdapter.notifyDataSetChanged();
            ArrayList<Map<String, String>> selected = WeaverApplication.application.getSelectedList();
            selecteNum = selected.size();
            selecTextView.setText(selecteNum + "");
            idItem = mAdapter.getHistorySelected();
            idItem.clear();
            for (int i = 0; i < selected.size(); i++) {
                idItem.put(selected.get(i).get("id"), selected.get(i));
            }
            isFromWeb = false;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    public NBSTraceUnit _nbs_trace;
    /**
     * Each lifecycle override wraps the super call with the monitoring agent's begin and end
     * hooks.
     */
    @Override protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
