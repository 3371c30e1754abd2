/*
 * Runs a keyword search and shows the results as a paged list: groups when the intent's data_type
 * is 1, conversations that contain matching messages when it is 2. onCreate reads the keyword and
 * user ids and calls initView, which wires the views and starts the first search if a keyword came
 * in. searchMessageData calls the server on a background task, and the rows reach the shared data
 * list on the main thread. The handler then refreshes the list and empty view. pageNumber,
 * isLoading and mHasMoreLocalMessagesDown control paging. The filter fields come from the
 * attribute screen through onActivityResult, and a keyboard search clears them.
 */
package com.talrilia.imkit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.widget.RoundImageView;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.widget.AsyncImageView;
import com.talrilia.imkit.widget.AutoRefreshListView;
import com.talrilia.imkit.widget.RoundText;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.PictureUrlUtil;
import weaver.fw.com.weaverlibrary.R;

//查询_消息列表
public class MessageSearchDetailActivity extends BaseActivity {
    /**
     * Loading indicator. It is shown when a fresh search starts, and handler message 2 or
     * initReturnData hides it.
     */
    private View progress;
    /**
     * Adapter that renders the shared data list; dataType decides which row layout it fills.
     */
    private MessageMoreAdapter mListAdapter;
    /**
     * Current keyword. The text watcher updates it on every edit, and it is also set from the
     * search button and onActivityResult; it is sent to the server and used to highlight matches
     * in group rows.
     */
    private String click_search_key;
    /**
     * Load-more gate. It holds whether the last page returned at least 20 entries, the page size
     * of every request; onRefreshFromEnd checks it and resetView sets it back to true.
     */
    private boolean mHasMoreLocalMessagesDown = true;
    /**
     * 1-based page index sent with the next request; each fresh search sets it back to 1 before
     * calling searchMessageData.
     */
    private int pageNumber = 1;
    private Activity activity;
    private TextView empty_view;
    /**
     * Set true only by a load-more in onRefreshFromEnd and cleared when a response or failure is
     * handled, so a second load-more is refused while one is pending. Fresh searches neither set
     * nor check it.
     */
    private boolean isLoading = false;
    private EditText condition_text;
    private TextView tv_defalut_tip;
    /**
     * Rows shown by the adapter, one map of string fields per row. It is changed only from
     * main-thread code: listeners, onActivityResult and runnables posted to the handler.
     */
    private List<Map<String, String>> data = new ArrayList<Map<String, String>>();
    /**
     * Read from shared preferences. It is stripped from the stored message user id and re-appended
     * after "|" to private-chat target ids.
     */
    private String ryudid;
    /**
     * Own user id without the "|" + ryudid suffix, for example "42|abc" with ryudid "abc" gives
     * "42". It is used to strip the current user out of private-chat target ids.
     */
    private String userId;
    private AutoRefreshListView listview;
    private ImageView delete_btn;
    /**
     * From the intent extra data_type, default 0. 1 searches groups and 2 searches messages; any
     * other value sends no request.
     */
    private int dataType;
    /**
     * Raw JSON string the filter screen returns for the chosen creator. It is passed back
     * unchanged when that screen is reopened, while return_create_name keeps only its "id" field.
     */
    private String createData;
    private String return_create_name;
    /**
     * Group type filter from the filter screen; null when unset or after a keyboard search.
     */
    private String return_group_type;
    /**
     * Group flag filter from the filter screen; null when unset or after a keyboard search.
     */
    private String return_group_flag;
    /**
     * Time range filter as longs; 0 means unset, which is also getLongExtra's default when the
     * filter screen sends nothing.
     */
    private long return_start = 0;
    private long return_end = 0;

    /**
     * Created on the thread that builds the activity, so what == 2 and 3 run there. 2 is the
     * "results arrived" signal: it hides progress, toggles the empty view and redraws the list.
     * 3 says the request failed: it ends the load, so a later load-more asks for the same page
     * again, and then does what 2 does.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    isLoading = false;
                    listview.onRefreshComplete(0, 0, false);
                case 2:
                    if (progress !=null && progress.getVisibility() == View.VISIBLE) {
                        progress.setVisibility(View.GONE);
                    }
                    if (data != null) {
                        if (data.size() == 0) {
                            empty_view.setVisibility(View.VISIBLE);
                        } else {
                            empty_view.setVisibility(View.GONE);
                        }
                        // Notified even when no rows were added, so a failed or empty load-more
                        // still redraws the list.
                        mListAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_search_detail);
        activity = this;
        Intent intent = getIntent();
        // May be null when the caller sent no keyword; initView searches only when it is
        // non-empty.
        click_search_key = intent.getStringExtra("search_key");
        String search_title = intent.getStringExtra("search_title");
        // Decides the request in searchMessageData, the row layout in getView and the behaviour of
        // the tv_search button.
        dataType = intent.getIntExtra("data_type", 0);
        String current_msg_userId = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");
        ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
        // The stored value carries the "|" + ryudid suffix; removing it leaves the bare user id
        // compared against private-chat target ids.
        userId = current_msg_userId.replace("|" + ryudid, "");
        // Must run after dataType and click_search_key are set, because initView picks the button
        // label from dataType and may start the first search.
        initView(search_title);
    }

    /**
     * 更新listview数据
     *
     * @param results
     */
    private void initReturnData(JSONObject results) {
        // Hidden here as well as by message 2, so the indicator disappears as soon as a group
        // response is handled.
        progress.setVisibility(View.GONE);
        // A missing or unreadable "allGroups" array counts as 0 groups, which ends paging and
        // leaves the list unchanged.
        JSONArray result_array1 = MessageUtils.getArrDataFromJson(results, "allGroups");
        int result_array1_length = 0;
        if (result_array1 != null) {
            result_array1_length = result_array1.length();
        }
        // The first argument is the count only when more than one group came back. For example 20
        // groups pass (20, 20, false), 1 group passes (0, 1, false) and none passes (0, 0, false).
        listview.onRefreshComplete((result_array1_length > 1 ? result_array1_length : 0), result_array1_length, false);

        // A page shorter than the page size of 20 is treated as the last one. For example 20
        // groups keep load-more on and 7 turn it off; a final page of exactly 20 leads to one more
        // request that returns fewer.
        mHasMoreLocalMessagesDown = result_array1_length >= 20;
        // Advanced once per handled response, so the next load-more asks for the following page.
        // It is reset to 1 in onActivityResult, the keyboard and button searches and resetView.
        pageNumber++;
        isLoading = false;
        // Each group becomes one map appended after earlier pages. An entry that cannot be read is
        // logged and skipped, and the rest are still added.
        for (int i = 0; i < result_array1_length; i++) {
            try {
                JSONObject item_object = result_array1.getJSONObject(i);
                String groupContainMember = MessageUtils.getDataFromJson(item_object, "groupContainMember");
                String groupIconUrl = MessageUtils.getDataFromJson(item_object, "groupIconUrl");
                String groupId = MessageUtils.getDataFromJson(item_object, "groupId");
                String groupMemberSize = MessageUtils.getDataFromJson(item_object, "groupMemberSize");
                String groupName = MessageUtils.getDataFromJson(item_object, "groupName");

                Map<String, String> map = new HashMap<String, String>();
                map.put("groupContainMember", groupContainMember);
                map.put("groupIconUrl", groupIconUrl);
                map.put("groupId", groupId);
                map.put("groupMemberSize", groupMemberSize);
                map.put("groupName", groupName);
                // optString gives "" when the field is absent, which setGroupTypeImg receives in
                // getView.
                map.put("groupType", item_object.optString("groupType"));
                data.add(map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Queued on the main thread so the empty view reflects the new total; with zero rows
        // overall it becomes visible.
        handler.sendEmptyMessage(2);
    }

    /**
     * 请求消息搜索数据
     */
    private void searchMessageData() {
        // EMobileTask.doAsync runs the callable off the main thread, and its final Callback does
        // nothing, so every UI update goes through the handler. Callers must set pageNumber,
        // click_search_key and the filters before calling.
        EMobileTask.doAsync(activity, null, null, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Group search: the keyword, the page size of 20, the current page and all filter
                // fields go into one request.
                if(1 == dataType) {
                    //有筛选条件或条件全为空时按条件查询群组，否则按群名查询
                    if ((StringUtils.isNotEmpty(return_create_name) || StringUtils.isNotEmpty(return_group_flag) ||
                            StringUtils.isNotEmpty(return_group_type) || StringUtils.isNotEmpty(click_search_key) ||
                            return_end != 0 || return_start != 0)
                            || (StringUtils.isEmpty(return_create_name) &&
                            StringUtils.isEmpty(return_group_flag) &&
                            StringUtils.isEmpty(return_group_type) &&
                            StringUtils.isEmpty(click_search_key) &&
                            return_end == 0 && return_start == 0)) {
                        // Filters left unset go out as null strings or 0 times. The callbacks may
                        // arrive on any thread, so onSuccess posts initReturnData to the main
                        // thread and onError sends message 3.
                        MessageUtils.getGroupsContainsData(click_search_key, 20, pageNumber,
                                return_create_name, return_group_type, return_group_flag,
                                return_start, return_end, new RongIMClient.ResultCallback() {
                                    @Override
                                    public void onSuccess(final Object object) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                initReturnData((JSONObject) object);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode errorCode) {
                                        handler.sendEmptyMessage(3);
                                    }
                                });
                    } else {
                        MessageUtils.getGroupTitleContainsData(click_search_key, 20, pageNumber,
                                new RongIMClient.ResultCallback() {
                                    @Override
                                    public void onSuccess(final Object object) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                initReturnData((JSONObject) object);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode errorCode) {
                                        handler.sendEmptyMessage(3);
                                    }
                                });
                    }
                } else if(dataType == 2){
                    // The latch turns the asynchronous callback into a blocking wait inside the
                    // background callable, so the batch user lookup below can run in the same task
                    // once results exist. onError counts down without setting result.t, which
                    // sends control to the branch that ends the load and refreshes the UI.
                    final CountDownLatch cdl = new CountDownLatch(1);
                    final RongIMClient.ResultCallback.Result result = new RongIMClient.ResultCallback.Result();
                    // Message search for the keyword within the current user's messages, 20
                    // conversations per page; the callback only stores the result and releases the
                    // latch.
                    MessageUtils.getMessageContainsData(click_search_key, MessageUtils.getUseridByMessageUserid(), 20, pageNumber, new RongIMClient.ResultCallback() {
                        @Override
                        public void onSuccess(Object object) {
                            result.t = object;
                            cdl.countDown();
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            cdl.countDown();
                        }
                    });


                    try {
                        // Blocks this background task until either callback fires. An interruption
                        // is logged and leaves result.t null, which ends in message 3.
                        cdl.await();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(result.t != null){
                        // Advanced on the background thread as soon as a result exists, before the
                        // rows are built.
                        pageNumber++;
                        JSONObject result_temp = (JSONObject) result.t;
                        JSONObject chatMessage_JsonObject = MessageUtils.getJSONFromJson(result_temp, "chatMessage");
                        // Same rule as the group path: fewer than 20 conversations marks the last
                        // page.
                        mHasMoreLocalMessagesDown = chatMessage_JsonObject.length() >= 20;

                        int chatMessage_length = 0;
                        if (chatMessage_JsonObject != null) {
                            chatMessage_length = chatMessage_JsonObject.length();
                        }
                        final int rows_length = chatMessage_length;
                        // Rows are built here and handed to the list on the main thread.
                        final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();

                        // First pass: it collects only the partner ids of private chats
                        // (targetType "1"), so that their names and avatars can be fetched in a
                        // single batch call.
                        Iterator<String> chatMessage_iterator = chatMessage_JsonObject.keys();
                        List<String> user_id_list = new ArrayList<String>();
                        while (chatMessage_iterator.hasNext()) {
                            String tempKey = chatMessage_iterator.next();
                            JSONObject item = MessageUtils.getJSONFromJson(chatMessage_JsonObject, tempKey);
                            String targetId = MessageUtils.getDataFromJson(item, "targetId");
                            String targetType = MessageUtils.getDataFromJson(item, "targetType");
                            if ((!StringUtils.isEmpty(targetId) || !StringUtils.isEmpty(targetType))) {
                                if ("1".equals(targetType)) {
                                    if (targetId.contains("-")) {
                                        // A private-chat id can combine both users with "-". With
                                        // userId "42", both "42-77" and "77-42" become "77".
                                        targetId = targetId.replace("-" + userId, "").replace(userId + "-", "");
                                    }
                                    user_id_list.add(targetId);
                                }
                            }
                        }

                        // Returns user JSON objects that the second pass matches by their "userId"
                        // field. It runs here on the background thread before any row is built.
                        JSONArray user_info_json_array = ActivityUtil.getUserDataIfNoLocalByServer(activity, user_id_list);

                        // Second pass: it builds one row for each entry that has at least one of
                        // msgCount, targetId or targetType; an entry that throws is logged and
                        // skipped.
                        Iterator<String> chatMessage_iterator_user = chatMessage_JsonObject.keys();
                        while (chatMessage_iterator_user.hasNext()) {
                            try {
                                String tempKey_user = chatMessage_iterator_user.next();
                                JSONObject item = MessageUtils.getJSONFromJson(chatMessage_JsonObject, tempKey_user);

                                String msgCount = MessageUtils.getDataFromJson(item, "msgCount");
                                String targetId = MessageUtils.getDataFromJson(item, "targetId");
                                String targetType = MessageUtils.getDataFromJson(item, "targetType");
                                if ((!StringUtils.isEmpty(msgCount) || !StringUtils.isEmpty(targetId) || !StringUtils.isEmpty(targetType))) {
                                    String groupName = MessageUtils.getDataFromJson(item, "groupName");
                                    String groupIconUrl = MessageUtils.getDataFromJson(item, "groupIconUrl");
                                    Map<String, String> map = new HashMap<String, String>();
                                    // For private chats the group name and icon are replaced by
                                    // the partner's user_name and avatar. If no user matches, the
                                    // server's groupName and groupIconUrl stay.
                                    if ("1".equals(targetType)) {
                                        if (targetId.contains("-")) {
                                            targetId = targetId.replace("-" + userId, "").replace(userId + "-", "");
                                        }
                                        for (int i = 0; i < user_info_json_array.length(); i++) {
                                            try {
                                                JSONObject everyUser = user_info_json_array.getJSONObject(i);
                                                String userId_temp = ActivityUtil.getDataFromJson(everyUser, "userId");
                                                if(userId_temp.equals(targetId)){
                                                    groupName = ActivityUtil.getDataFromJson(everyUser, "user_name");
                                                    String user_avatar = ActivityUtil.getDataFromJson(everyUser, "user_avatar");

                                                    // user_avatar is itself a JSON string. If it fails
                                                    // to parse, the error is logged and the loop tries
                                                    // the next user; groupName has then already been
                                                    // replaced.
                                                    JSONObject headText = new JSONObject(user_avatar);
                                                    groupIconUrl = MessageUtils.getDataFromJson(headText, "media_id");
                                                    // An avatar without a media id stores show_name and
                                                    // show_color instead, which getView draws as a text
                                                    // avatar.
                                                    if (StringUtils.isEmpty(groupIconUrl)) {
                                                        String show_name = MessageUtils.getDataFromJson(headText, "show_name");
                                                        String show_color = MessageUtils.getDataFromJson(headText, "show_color");
                                                        map.put("show_name", show_name);
                                                        map.put("show_color", show_color);
                                                    }
                                                    break;
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // The "|" + ryudid suffix is re-appended after the lookup,
                                        // for example "77" becomes "77|abc"; this is the form the
                                        // result screen receives as targetId.
                                        targetId = targetId + "|" + ryudid;
                                    }

                                    map.put("msgCount", msgCount);
                                    map.put("targetId", targetId);
                                    map.put("targetType", targetType);
                                    map.put("groupName", groupName);
                                    map.put("groupIconUrl", groupIconUrl);
                                    // Defaults to "0" when the entry has no groupType, unlike the
                                    // group path, which stores "".
                                    map.put("groupType", item.optString("groupType", "0"));
                                    rows.add(map);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The post and message 2 are queued on the same main looper in this order,
                        // so the rows are added before message 2 refreshes the list and the empty
                        // view.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Same argument pattern as initReturnData: the count is passed
                                // first only when more than one conversation came back.
                                listview.onRefreshComplete((rows_length > 1 ? rows_length : 0), rows_length, false);
                                isLoading = false;
                                data.addAll(rows);
                            }
                        });
                        handler.sendEmptyMessage(2);
                    } else {
                        // No result after the latch opens, from onError or an interruption;
                        // message 3 ends the load and refreshes the list.
                        handler.sendEmptyMessage(3);
                    }
                }
                // The result is not used, because the completion Callback ignores it.
                return null;
            }
        }, new Callback<Boolean>() {
            @Override
            public void onCallback(Boolean result) {
            }
        });
    }

    /**
     * Toggles the soft keyboard: it shows it if hidden and hides it if shown. It is used on the
     * keyboard search action and once 500 ms after the views are set up.
     */
    private void inputMenuMethod() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 110 is the request code used when opening the filter screen. A cancelled return with no
        // Intent leaves the current results untouched.
        if(requestCode == 110 && data != null) {
            try {
                String return_key = data.getStringExtra("return_key");
                createData = data.getStringExtra("return_create_name");
                if(StringUtils.isNotEmpty(createData)) {
                    JSONObject object = null;
                    try {
                        // Only the "id" field of the creator JSON is sent to the server; if
                        // parsing fails, the previous return_create_name stays.
                        object = new JSONObject(createData);
                        return_create_name = MessageUtils.getDataFromJson(object, "id");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    return_create_name = null;
                }
                return_group_type = data.getStringExtra("return_group_type");
                return_group_flag = data.getStringExtra("return_group_flag");
                // Both times fall back to 0, meaning unset, when the filter screen leaves them
                // out.
                return_start = data.getLongExtra("return_start", 0);
                return_end = data.getLongExtra("return_end", 0);

                click_search_key = return_key;

                // setText fires the text watcher first. It overwrites click_search_key with the
                // same text and, when that text is empty, runs resetView before this search
                // continues.
                condition_text.setText(click_search_key);
                condition_text.setSelection(click_search_key.length());
                progress.setVisibility(View.VISIBLE);
                empty_view.setVisibility(View.GONE);

                // A changed filter set always starts again from page 1 with an empty list.
                pageNumber = 1;
                this.data.clear();
                try {
                    tv_defalut_tip.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hidenInputMethod();
                // Any exception in this block is logged and ignored, leaving whatever state was
                // already set.
                searchMessageData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Hides the keyboard for the focused view. Any exception, including the one raised when no
     * view has focus, is logged and ignored.
     */
    private void hidenInputMethod(){
        try {
            InputMethodManager service = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if(service.isActive()){
                service.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //初始化VIEW
    private void initView(String search_title) {
        // The empty view starts hidden and is shown only by handler message 2 when a response
        // leaves the list with no rows.
        empty_view = (TextView) findViewById(R.id.empty_view);
        empty_view.setText(LanguageUtil.getText(this, "recycler_swipe_data_empty"));
        empty_view.setVisibility(View.GONE);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tv_search = (TextView) findViewById(R.id.tv_search);
        // The label is "more" for group search, where the button opens the filter screen, and
        // "search" for message search, where it runs the search; other types keep the layout's
        // label.
        if(dataType == 1){
            tv_search.setText(LanguageUtil.getText(this, "more"));
        } else if(dataType == 2){
            tv_search.setText(LanguageUtil.getText(this, "search"));
        }

        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Group search hands the typed keyword and current filters to the filter screen.
                // The search itself runs later in onActivityResult with request code 110.
                if(dataType == 1){
                    Intent i = new Intent(MessageSearchDetailActivity.this, MessageSearchAttributeActivity.class);
                    i.putExtra("search_key", condition_text.getText().toString());
                    i.putExtra("create_name", createData);
                    i.putExtra("group_flag", return_group_flag);
                    i.putExtra("group_type", return_group_type);
                    i.putExtra("start_temp", return_start);
                    i.putExtra("end_temp", return_end);
                    startActivityForResult(i, 110);
                } else {
                    // Other types search the typed text directly from page 1. Empty text does
                    // nothing, and the filter fields are kept.
                    click_search_key = condition_text.getText().toString();
                    if (StringUtils.isNotEmpty(click_search_key)) {
                        progress.setVisibility(View.VISIBLE);
                        empty_view.setVisibility(View.GONE);
                        pageNumber = 1;
                        data.clear();
                        mListAdapter.notifyDataSetChanged();
                        hidenInputMethod();
                        searchMessageData();
                    }
                }
            }
        });
        progress = findViewById(R.id.refresh_loading);
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(search_title);

        tv_defalut_tip = (TextView) findViewById(R.id.tv_defalut_tip);
        tv_defalut_tip.setVisibility(View.VISIBLE);

        listview = (AutoRefreshListView) findViewById(R.id.listview);
        listview.requestDisallowInterceptTouchEvent(true);
        // END mode means only the bottom of the list triggers loading, which is why
        // onRefreshFromStart is empty.
        listview.setMode(AutoRefreshListView.Mode.END);

        mListAdapter = new MessageMoreAdapter();
        listview.setAdapter(mListAdapter);
        listview.setOnRefreshListener(new AutoRefreshListView.OnRefreshListener() {
            @Override
            public void onRefreshFromStart() {
            }

            @Override
            public void onRefreshFromEnd() {
                // Loads the next page only if the last page was full and no load-more is pending;
                // otherwise the refresh is completed at once so the footer stops.
                if (mHasMoreLocalMessagesDown && !isLoading) {
                    isLoading = true;
                    searchMessageData();
                } else {
                    listview.onRefreshComplete(0, 0, false);
                }
            }
        });

        delete_btn = (ImageView) findViewById(R.id.delete_btn);

        condition_text = (EditText) findViewById(R.id.condition_text);
        // The keyboard's search action runs a fresh search from page 1 and clears every filter, so
        // the keyword alone applies. It consumes the action even when the text is empty.
        condition_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    inputMenuMethod();
                    String temp = condition_text.getText().toString();
                    if (StringUtils.isNotEmpty(temp)) {
                        try {
                            tv_defalut_tip.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        progress.setVisibility(View.VISIBLE);
                        empty_view.setVisibility(View.GONE);
                        pageNumber = 1;
                        data.clear();
                        return_create_name = null;
                        return_group_type = null;
                        return_group_flag = null;
                        return_start = 0;
                        return_end = 0;
                        createData = null;
                        mListAdapter.notifyDataSetChanged();
                        searchMessageData();
                    }
                    return true;
                }
                return false;

            }
        });

        // Every edit updates click_search_key, so load-more requests and highlighting use the
        // current text even before a search is submitted. Clearing the text resets the screen.
        condition_text.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                click_search_key = s.toString();
                if (StringUtils.isEmpty(click_search_key)) {
                    resetView();
                } else {
                    delete_btn.setVisibility(View.VISIBLE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        // The watcher is already attached, so setText below also shows the delete button through
        // it before the first search starts.
        if (StringUtils.isNotEmpty(click_search_key)) {
            condition_text.setText(click_search_key);
            condition_text.setSelection(click_search_key.length());
            tv_defalut_tip.setText("");
            delete_btn.setVisibility(View.VISIBLE);
            progress.setVisibility(View.VISIBLE);
            empty_view.setVisibility(View.GONE);
            searchMessageData();
        } else {
            // With no starting keyword, only the hint and tip are shown and no request is sent
            // until the user searches.
            condition_text.setHint(LanguageUtil.getText(activity, "input_key_word1"));
            tv_defalut_tip.setText(LanguageUtil.getText(activity, "input_key_word1"));
            delete_btn.setVisibility(View.GONE);
        }

        delete_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher, which calls resetView to empty the list and
                // restore the tip.
                condition_text.setText("");
            }
        });

        //延迟500毫秒切换键盘
        final Timer timer = new Timer();
        // TimerTask.run executes on the Timer's own thread after 500 ms. Cancelling inside the
        // task lets that thread end after this single run.
        timer.schedule(new TimerTask() {
            public void run() {

                inputMenuMethod();
                timer.cancel();

            }

        }, 500);
    }

    //初始换状态
    private void resetView() {
        // Restores the idle state: no rows, page 1 and load-more enabled. The filter fields and
        // isLoading are not touched.
        try {
            condition_text.setHint(LanguageUtil.getText(activity, "input_key_word1"));
            tv_defalut_tip.setText(LanguageUtil.getText(activity, "input_key_word1"));
            empty_view.setVisibility(View.GONE);
            delete_btn.setVisibility(View.GONE);
            pageNumber = 1;
            mHasMoreLocalMessagesDown = true;
            data.clear();
            try {
                tv_defalut_tip.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //列表适配器
    private class MessageMoreAdapter extends BaseAdapter {


        /**
         * Reads the shared data list directly, so callers must call notifyDataSetChanged after
         * each change to it.
         */
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates search_more_msg_item once per recycled view and keeps its children in a
         * ViewHolder tag, so only data binding repeats.
         */
        @Override
        public View getView(final int position, View v, final ViewGroup parent) {
            View view = null;
            ViewHolder viewHolder = null;
            if (null == v) {
                viewHolder = new ViewHolder();
                view = View.inflate(activity, R.layout.search_more_msg_item, null);
                viewHolder.async_icon = (AsyncImageView) view.findViewById(R.id.async_icon);
                viewHolder.userinfo_icon = (RoundImageView) view.findViewById(R.id.userinfo_icon);
                viewHolder.tv_content = (TextView) view.findViewById(R.id.tv_content);
                viewHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
                viewHolder.view_end_line = view.findViewById(R.id.view_end_line);
                viewHolder.view_line = view.findViewById(R.id.view_line);
                viewHolder.ll_user_content = (LinearLayout) view.findViewById(R.id.ll_user_content);
                viewHolder.head_text = (RoundText) view.findViewById(R.id.head_text);
                viewHolder.iv_card = (ImageView) view.findViewById(R.id.iv_card);
                viewHolder.img_group_type = (ImageView) view.findViewById(R.id.img_group_type);
                view.setTag(viewHolder);
            } else {
                view = v;
                viewHolder = (ViewHolder) v.getTag();
            }

            final Map<String, String> objData = data.get(position);
            // Group row: member names highlighted against the keyword, the member count, a group
            // icon and a click that opens the group chat.
            if (1 == dataType) {
                final String groupId = objData.get("groupId");
                viewHolder.userinfo_icon.setVisibility(View.GONE);
                viewHolder.async_icon.setVisibility(View.VISIBLE);
                viewHolder.ll_user_content.setVisibility(View.GONE);
                String groupContainMember = objData.get("groupContainMember");
                if (StringUtils.isNotEmpty(groupContainMember)) {
                    // Builds "search_contain" text + ":" + member names + "等" + member count +
                    // "person1" text, then highlights click_search_key in it.
                    viewHolder.tv_content.setText(MessageUtils.matcherSearchTitle(getResources().getColor(R.color.blue), LanguageUtil.getText(activity, "search_contain") + ":" + groupContainMember + "等" + objData.get("groupMemberSize") + LanguageUtil.getText(activity, "person1"), click_search_key));
                } else {
                    viewHolder.tv_content.setText(LanguageUtil.getText(activity, "search_contain") + ":" + objData.get("groupMemberSize") + LanguageUtil.getText(activity, "person1"));
                }

                viewHolder.async_icon.setAvatar(null, R.drawable.rc_default_discussion_portrait);
                String groupIconUrl = objData.get("groupIconUrl");
                try {
                    if (StringUtils.isNotEmpty(groupIconUrl)) {
                        // Icons load from the current service URL plus "/api/media/get?media_id="
                        // and the stored id; any error falls back to the default group portrait.
                        String imageUrl = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + groupIconUrl;
                        viewHolder.async_icon.setAvatar(imageUrl, R.drawable.rc_default_discussion_portrait);
                    } else {
                        viewHolder.async_icon.setAvatar(null, R.drawable.rc_default_discussion_portrait);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    viewHolder.async_icon.setAvatar(null, R.drawable.rc_default_discussion_portrait);
                }
                viewHolder.tv_title.setText(MessageUtils.matcherSearchTitle(getResources().getColor(R.color.blue), objData.get("groupName"), click_search_key));

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Constants.create_chat decides whether tapping opens the group chat or
                        // only shows a no-permission toast.
                        if (Constants.create_chat) {
                            RongIM.getInstance().startDiscussionChat(activity, groupId, objData.get("groupName"));
                        } else {
                            Toast.makeText(activity, LanguageUtil.getText(activity, "no_chat_perssion"), Toast.LENGTH_SHORT).show();
                        }

                    }
                });

                PictureUrlUtil.setGroupTypeImg(viewHolder.img_group_type, objData.get("groupType"));
            } else if(dataType == 2){
                PictureUrlUtil.setGroupTypeImg(viewHolder.img_group_type, objData.get("groupType"));
                viewHolder.userinfo_icon.setVisibility(View.GONE);
                viewHolder.async_icon.setVisibility(View.VISIBLE);
                viewHolder.tv_content.setVisibility(View.VISIBLE);
                viewHolder.ll_user_content.setVisibility(View.GONE);
                String groupName = objData.get("groupName");
                String targetId = objData.get("targetId");
                String groupIconUrl = objData.get("groupIconUrl");
                if ("1".equals(objData.get("targetType"))) {
                    if(StringUtils.isNotEmpty(groupIconUrl)) {
                        viewHolder.async_icon.setVisibility(View.VISIBLE);
                        viewHolder.head_text.setVisibility(View.GONE);
                        String imageUrl = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + groupIconUrl;
                        viewHolder.async_icon.setAvatar(imageUrl, R.drawable.rc_default_portrait);
                    } else{
                        viewHolder.async_icon.setVisibility(View.GONE);
                        viewHolder.head_text.setVisibility(View.VISIBLE);
                        String show_color = objData.get("show_color");
                        String show_name = objData.get("show_name");
                        viewHolder.head_text.setText(show_name);
                        // show_color comes straight from the user's avatar JSON and is passed to
                        // RoundText unchanged.
                        viewHolder.head_text.setBackgroundColor(show_color);
                    }
                } else {
                    String imageUrl = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + groupIconUrl;
                    viewHolder.async_icon.setAvatar(imageUrl, R.drawable.rc_default_discussion_portrait);
                }


                viewHolder.tv_title.setText(groupName);
                viewHolder.tv_content.setVisibility(View.VISIBLE);
                viewHolder.tv_content.setText(objData.get("msgCount") + LanguageUtil.getText(activity, "message_count"));

                // The listener is bound again on every bind because recycled views would otherwise
                // keep an earlier row's click target.
                setItemOnClick(view, objData, click_search_key);
                // Only the last row shows the end divider; every other row shows the normal
                // separator.
                if (position == data.size() - 1) {
                    viewHolder.view_end_line.setVisibility(View.VISIBLE);
                    viewHolder.view_line.setVisibility(View.GONE);
                } else {
                    viewHolder.view_end_line.setVisibility(View.GONE);
                    viewHolder.view_line.setVisibility(View.VISIBLE);
                }
            }
            return view;
        }

    }

    /**
     * Holds the child views of one inflated row, found once in getView and reused through the view
     * tag.
     */
    class ViewHolder {
        AsyncImageView async_icon;
        TextView tv_title;
        TextView tv_content;
        View view_end_line;
        View view_line;
        RoundImageView userinfo_icon;
        LinearLayout ll_user_content;
        RoundText head_text;
        ImageView iv_card;
        ImageView img_group_type;
    }

    //跳转到会话消息搜索activity
    public void setItemOnClick(View view, final Map<String, String> itemMap, final String key_word) {
        view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(activity, MessageSearchResultActivity.class);
                                        intent.putExtra("title", itemMap.get("groupName"));
                                        intent.putExtra("targetId", itemMap.get("targetId"));
                                        intent.putExtra("count", itemMap.get("msgCount"));
                                        intent.putExtra("category", itemMap.get("targetType"));
                                        intent.putExtra("keyword", key_word);
                                        intent.putExtra("groupType", itemMap.get("groupType"));
                                        startActivity(intent);
                                    }
                                }
        );
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

}
