/*
 * Shows a paged list of workflow items loaded from the server, with keyword search, a two-level
 * type filter popup, an advanced-search screen and batch submission of checked items. A
 * pull-to-refresh goes through onRefresh and loadData, and EMobileTask runs loadDataFromeServer
 * off the UI thread. The refresh callback then refills listItems, rebuilds the adapter and writes
 * the list to a cache file that initView reads back on the next start. Load-more goes through
 * loadMoreDatas, which the list view calls directly. All filter fields (type ids, flowId, creator,
 * date range, archive status) are read only when a request is built, so any handler that changes
 * them must then call list_view.onRefreshStart and onRefresh. A broadcast receiver is registered
 * in onCreateView and unregistered in onDestroy; it marks items read or removes them after actions
 * taken in the detail web view.
 */
package com.valtenor.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.OkHttp.NameValuePair;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.fragment.BaseViewPagerFragment;
import com.zalmevel.platform.sqlite.EM_DBHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.NumberUtils;
import com.zalmevel.platform.widget.PullRefreshAndBottomLoadListView;
import com.zalmevel.platform.widget.RefreshableListView;
import com.talrilia.common.ObjectToFile;
import com.valtenor.activity.ListAdvanceSearchActivity;
import com.valtenor.activity.MainFlowActivity;
import com.valtenor.activity.PushSetActivity;
import com.valtenor.activity.SubMigSignActivity;
import com.valtenor.adapter.FlowListAdapter;
import com.valtenor.adapter.ListConditionAdapter;
import com.valtenor.adapter.MenuWorkAdapter;
import com.valtenor.bean.FlowListItem;
import com.valtenor.bean.ListCondition;
import com.valtenor.bean.WorkCenterMenuBean;
import com.valtenor.utils.SettingsManager;
import com.valtenor.view.widget.BaseSwipeListViewListener;
import com.valtenor.view.widget.SwipeListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.util.CalUtil;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 流程
 */
public class FlowFragment extends BaseViewPagerFragment implements RefreshableListView.OnRefreshListener,
        PullRefreshAndBottomLoadListView.OnLoadMoreDataListener,
        PullRefreshAndBottomLoadListView.OnLoadMoreDataListenerException, View.OnClickListener {

    /**
     * Request code that onActivityResult matches to copy the advanced-search choices back into the
     * filter fields.
     */
    private final int ADVANCE_SEARCH_REQUEST_CODE = 100;
    /**
     * Request code for the signature screen; its result either starts a batch submit or reopens
     * the screen.
     */
    private final int FLOW_SIGN_REQUEST = 101;
    /**
     * Built once on the first showMenuPop call and reused after that, so its menu entries are
     * fixed at first creation.
     */
    private PopupWindow menPop;
    private View menu_layout;
    private View menu;
    private View bottom_layout;
    private View search_layout;
    private View condition_layout;
    private View advanced_search;
    private View searchbtn;
    private EditText keytext;
    /**
     * Built lazily by showConditionPop. onRefresh sets it back to null, so the next open rebuilds
     * the categories from the listtypes that refresh returned.
     */
    private PopupWindow conditionPop;
    private SwipeListView list_view;
    public FlowListAdapter listAdapter;
    /**
     * Read from resources when the condition popup is first built and reused as an extra upward
     * offset each time the popup is shown.
     */
    private int work_center_head_heigh;
    private ListConditionAdapter canditonParentAdapter;//左侧条件listview Adpater
    private ListConditionAdapter canditonChildAdapter;//右侧条件listview Adpater
    /**
     * Page index the server last reported. loadMoreDatas asks for this value plus one.
     */
    private int currentpage = 1;
    /**
     * Page size the server reported; 0 when the response lacks it. It is echoed back on load-more
     * requests.
     */
    private int pagesize;
    /**
     * The server's "ishavenext" flag. 0 means no further page, and doException also forces it to 0
     * on any failure.
     */
    private int hasnext;
    /**
     * Comma-separated workflow ids the server returns only on refresh requests. isFlowCanShow uses
     * it to decide which database types appear in the condition popup.
     */
    private String listtypes;//列表类型
    /**
     * Label of the current type selection; it is passed to and returned from the advanced-search
     * screen.
     */
    private String listtypestr;
    /**
     * Set from every list response; it decides whether the batch-submit button asks for a
     * signature remark first.
     */
    private boolean isneedremark;//是否需要填写提交意见

    /**
     * The single list the adapter shows. The refresh callback clears and refills this same
     * instance instead of replacing it, and the receiver removes entries from it.
     */
    protected List<FlowListItem> listItems = new ArrayList<>();
    /**
     * Left-hand entries of the condition popup. Index 0 is always the "all types" entry added
     * before the database rows.
     */
    private List<ListCondition> allParents = new ArrayList<>();
    /**
     * Every child type that passed isFlowCanShow, whatever its parent.
     */
    private List<ListCondition> allChilds = new ArrayList<>();
    /**
     * Children of the selected parent as shown on the right. When a non-"all" parent is chosen,
     * index 0 is an "all" entry whose id is "-1".
     */
    private List<ListCondition> currChilds = new ArrayList<>();
    /**
     * Position in allParents; 0 means the "all types" entry.
     */
    private int currParentSelect;//当前选中的左侧listview
    private int currChildSelect;//当前选中的右侧listview
    /**
     * Empty means no type filter; getParentId turns it into the number sent as workflowtypeid.
     */
    private String currParentSelectId;//当前条件选中流程类型ID
    /**
     * The value "-1" comes from the right list's "all" entry and is sent to the server as an empty
     * workflowid.
     */
    private String currChildSelectedId = "";//当前条件选中ID

    /**
     * Values passed as the flag to loadDataFromeServer and the callbacks: 1 for refresh, 2 for
     * load-more; 3 is the message code the handler reacts to.
     */
    private static final int TYPE_ON_MORE = 2;
    private static final int TYPE_ON_REFRESH = 1;
    private static final int LOAD_DATA_LISTVIEW = 3;

    /**
     * Sent as "requestmark"; only the advanced-search screen sets it, and a keyword change clears
     * it.
     */
    private String flowId = "";
    private String parentName;
    /**
     * Sent as "detailid"; it comes back from advanced search, which only receives it when moduleid
     * is "-1005".
     */
    private String flowRequestId = "";
    /**
     * Sent as "createid". The name beside it is carried only so the advanced-search screen can
     * show it again.
     */
    private String selects_user = "";//创建人的id
    private String selects_user_name = "";//创建人姓名
    /**
     * Sent as "archivestatus". It defaults to 1 and returns to 1 whenever the keyword changes.
     */
    private int archivestatus = 1;
    /**
     * Chooses the date range: 1 week, 2 month, 3 quarter, 4 year, 5 custom. Any other value gives
     * empty start and end dates, so no date filter is sent.
     */
    private int currDatesSelect = 0;//高级搜索选择的时间
    /**
     * Parent ids of the children accepted by isFlowCanShow. The TreeSet removes duplicates, and
     * only parents found here are shown on the left.
     */
    private Set<String> listtypesParents = new TreeSet<>();
    /**
     * Remark text from the signature screen, sent as "remark" on batch submit. It is empty when no
     * remark is required.
     */
    private String signMark = "";

    /**
     * Custom range strings, used only when currDatesSelect is 5. Only the part before the first
     * space is sent.
     */
    private String listCustomBeginTime;
    private String listCustomEndTime;
    /**
     * Cache file key built in initView from moduleid and scopeid, so each module and scope pair
     * keeps its own cached list.
     */
    private String objectFileName;

    public FlowFragment() {
    }

    /**
     * Factory used by the view pager host; the fragment needs no arguments because moduleid,
     * scopeid and title live in the base class.
     */
    public static BaseViewPagerFragment newInstance() {
        return new FlowFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tracing hooks wrap the whole view creation, so the end call must stay just before
        // the return.
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(),
                "com.valtenor.fragment.FlowFragment", container);
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null parent; the caller attaches the returned view.
        View view = inflater.inflate(R.layout.work_center_list_content_advance, null);
        initView(view);
        bottom_layout = view.findViewById(R.id.bottom_layout);
        view.findViewById(R.id.batch_submission).setOnClickListener(this);
        view.findViewById(R.id.cancle).setOnClickListener(this);

        search_layout = view.findViewById(R.id.search_layout);

        condition_layout = view.findViewById(R.id.condition_layout);
        // The filter and advanced-search entry points are hidden in the layout by default and are
        // turned on for this list.
        condition_layout.setVisibility(View.VISIBLE);
        condition_layout.setOnClickListener(this);

        advanced_search = view.findViewById(R.id.advanced_search);
        advanced_search.setVisibility(View.VISIBLE);
        advanced_search.setOnClickListener(this);

        keytext = (EditText) view.findViewById(R.id.condition_text);
        keytext.setHint(getString(R.string.input_title_key_word));
        // The Enter key runs a search. If the typed text differs from the last keyword actually
        // sent, every filter is reset first, so a new keyword searches all types and dates. The
        // listener always returns false, so the key event still reaches the edit text.
        keytext.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // A search while a load is running is ignored, so two requests do not
                    // overwrite the shared paging fields.
                    if (list_view.isLoading) {
                        return false;
                    }
                    // currKey is compared below, so a null value is first turned into an empty
                    // string.
                    if (currKey == null) {
                        currKey = "";
                    }
                    if (!currKey.equals(keytext.getText().toString())) {
                        currParentSelect = 0;
                        currChildSelect = 0;
                        currParentSelectId = "";
                        currChildSelectedId = "";
                        flowId = "";
                        selects_user = "";
                        selects_user_name = "";
                        archivestatus = 1;
                        currDatesSelect = 0;
                        listCustomBeginTime = "";
                        listCustomEndTime = "";
                        listtypes = "";
                        parentName = "";
                        listtypestr = "";
                    }
                    doSearch();
                }
                return false;
            }
        });
        searchbtn = view.findViewById(R.id.search_image);
        searchbtn.setOnClickListener(this);

        // Listens for the detail web view's update broadcast. On Android 13 and later a runtime
        // receiver must declare whether it is exported; NOT_EXPORTED accepts broadcasts from this
        // app only. Registration uses the application context, so onDestroy must unregister
        // through the same context.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.calvivik.view.updatalistformWebView");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().getApplicationContext().registerReceiver(receiver, filter);
        }
        // Default label for the left-hand "all" selection; the condition popup copies it into
        // listtypestr when that entry is chosen.
        parentName = getString(R.string.all_type);
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.valtenor.fragment.FlowFragment");
        return view;
    }

    /**
     * Wires the header, sets up the list view and its listeners, then shows the cached list from
     * the last refresh so the screen is not blank before the network answers. Any failure is only
     * printed, so onCreateView still returns a view.
     */
    private void initView(View view) {
        try {
            // When isShowBack is true the back icon is hidden; otherwise it finishes the activity
            // through onClick.
            if (isShowBack) {
                view.findViewById(R.id.top_back_iv).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.top_back_iv).setOnClickListener(this);
            }

            menu_layout = view.findViewById(R.id.menu_layout);
            menu_layout.setVisibility(View.VISIBLE);
            menu_layout.setOnClickListener(this);
            menu = view.findViewById(R.id.menu);
            ((TextView) view.findViewById(R.id.title)).setText(title);
            view.findViewById(R.id.top_back).setOnClickListener(this);
            // The text back button gets a click listener but stays invisible.
            view.findViewById(R.id.top_back).setVisibility(View.INVISIBLE);//没有此功能，隐藏此按钮
            list_view = (SwipeListView) view.findViewById(R.id.list_view);
            initSwipeListView(list_view);
            list_view.setonRefreshListener(this);
            list_view.setLoadMoreDataListener(this);
            list_view.setLoadMoreDataListenerException(this);
            list_view.setSwipeListViewListener(new FlowListClickListenter());
            // For moduleid "A" and scopeid "B" the file name is "FlowFragment_A_B", the same name
            // the refresh callback and the receiver write to.
            objectFileName = "FlowFragment_" + moduleid + "_" + scopeid;
            ArrayList<FlowListItem> list = (ArrayList<FlowListItem>) ObjectToFile.readObject(objectFileName);
            // A missing or empty cache leaves listAdapter null; the first refresh callback then
            // creates it.
            if (list != null && !list.isEmpty()) {
                listItems.addAll(list);
                listAdapter = new FlowListAdapter(activity, listItems, list_view);
                list_view.setAdapter(listAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies swipe mode, actions, offsets (converted from dp to pixels), animation time and
     * long-press behaviour from the shared SettingsManager onto the list.
     */
    private void initSwipeListView(SwipeListView mSwipeListView) {
        SettingsManager settings = SettingsManager.getInstance();
        mSwipeListView.setSwipeMode(settings.getSwipeMode());
        mSwipeListView.setSwipeActionLeft(settings.getSwipeActionLeft());
        mSwipeListView.setSwipeActionRight(settings.getSwipeActionRight());
        mSwipeListView.setOffsetLeft(WeaverUtil.convertDpToPixel(activity, settings.getSwipeOffsetLeft()));
        mSwipeListView.setOffsetRight(WeaverUtil.convertDpToPixel(activity, settings.getSwipeOffsetRight()));
        mSwipeListView.setAnimationTime(settings.getSwipeAnimationTime());
        mSwipeListView.setSwipeOpenOnLongPress(settings.isSwipeOpenOnLongPress());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.valtenor.fragment.FlowFragment");
        super.onResume();
        // list_view is null until onCreateView has run, so a resume before that skips the call.
        if (list_view != null) {
            list_view.upEvent();
        }
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.valtenor.fragment.FlowFragment");
    }

    /**
     * Only runs onPause, which reports the pause to the tracer and calls the base class.
     */
    public void firstNotLoadedDestroy() {
        onPause();
    }

    /**
     * 请求网络数据
     *
     * @param type 1表示下拉刷新 2表示加载更多
     */
    private void loadData(int type, String currentPage, String pageSize) {
        // 开启线程去加载
        EMobileTask.doAsync(activity, null,
                getString(R.string.doc_net_request),
                asyncCallableOnFresh(scopeid, currentPage, "", type),
                asyncCallbackOnFresh(type),
                asyncCallbackExceptionOnFresh(type), false, false);
    }

    /**
     * Wraps the server call in a Callable so EMobileTask can run it off the UI thread; an
     * exception it throws goes to the exception callback.
     */
    private Callable<ArrayList<FlowListItem>> asyncCallableOnFresh(final String scopeid,
                                                                   final String currentPage,
                                                                   final String pageSize,
                                                                   final int type) {
        return new Callable<ArrayList<FlowListItem>>() {
            @Override
            public ArrayList<FlowListItem> call() throws Exception {
                return loadDataFromeServer(scopeid, currentPage, pageSize, type);
            }
        };
    }

    /**
     * Returns the UI-thread callback for the given request type. Refresh replaces the whole list;
     * the load-more callback does nothing, because load-more goes through loadMoreDatas; any other
     * type gets null.
     */
    private Callback<ArrayList<FlowListItem>> asyncCallbackOnFresh(final int type) {
        if (type == TYPE_ON_REFRESH) {
            return new Callback<ArrayList<FlowListItem>>() {
                @Override
                public void onCallback(ArrayList<FlowListItem> items) {
                    // hasnext was set by loadDataFromeServer just before this callback, so the
                    // list view's load-more footer follows the latest response.
                    if (hasnext == 0) {
                        list_view.setHasNext(false);
                    } else {
                        list_view.setHasNext(true);
                    }
                    // A null result leaves the shown list and the cache as they were.
                    if (items != null) {
                        // The same listItems instance is refilled because the receiver and the
                        // click listener read it directly.
                        listItems.clear();
                        listItems.addAll(items);
                        // Empties the returned list once its items have been copied into
                        // listItems.
                        items.clear();
                        // A new adapter starts with batch mode off, so the old flag is copied
                        // across; otherwise a refresh during batch selection would hide the
                        // checkboxes while the bottom bar stays visible.
                        boolean shouldShowBatch = false;
                        if (listAdapter != null) {
                            shouldShowBatch = listAdapter.shouldShowBatch ? true : false;
                        }
                        listAdapter = new FlowListAdapter(activity, listItems, list_view);
                        listAdapter.shouldShowBatch = shouldShowBatch;
                        list_view.setAdapter(listAdapter);
                        list_view.onRefreshComplete();
                        if (list_view.getVisibility() != View.VISIBLE) {
                            list_view.setVisibility(View.VISIBLE);
                        }
                        // Saves the fresh first page so initView can show it on the next start.
                        ObjectToFile.writeObject(listItems, objectFileName);
                    }
                }
            };
        } else if (type == TYPE_ON_MORE) {
            return new Callback<ArrayList<FlowListItem>>() {
                @Override
                public void onCallback(ArrayList<FlowListItem> t) {
                }
            };
        }
        return null;
    }

    /**
     * Every failure, whatever the request type, goes through doException.
     */
    private Callback<Exception> asyncCallbackExceptionOnFresh(int type) {
        return new Callback<Exception>() {
            @Override
            public void onCallback(Exception t) {
                doException(t);
            }
        };
    }

    /**
     * 异常捕获
     */
    private void doException(Exception t) {
        // A failed load stops paging and closes the refresh spinner, so the list does not stay in
        // its loading state.
        hasnext = 0;
        list_view.setHasNext(false);
        list_view.onRefreshComplete();
        ExceptionWorkAndToast.ExceptionToast(activity, t);
    }

    /**
     * Keyword sent with the last request. It is updated inside loadDataFromeServer, and the search
     * handlers compare it with the edit text to decide whether to reset the filters.
     */
    private String currKey = "";
    /**
     * JSON text of common phrases. openSign fetches it once, passes it to the signature screen and
     * refetches only while it is still empty.
     */
    private String phrase = "";

    /**
     * Converts the selected type id for the request, with 0 as the parse fallback. Ids above
     * 1000000 are reduced by 1000000: "1000005" becomes "5" and "42" stays "42".
     */
    private String getParentId() {
        try {
            int flowID = NumberUtils.toInt(currParentSelectId, 0);
            if (flowID > 1000000) {
                flowID = flowID - 1000000;
            }
            return flowID + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 载入列表数据
     *
     * @param flag 1表示下拉刷新 2表示加载更多
     * @return 返回的数据
     * @throws Exception 可能出现的异常
     */
    private ArrayList<FlowListItem> loadDataFromeServer(String scopeid, String currentPage, String pageSize, int flag) throws Exception {
        // Builds one list request from the current filter fields, posts it, updates the paging
        // fields and isneedremark as side effects, and returns only the items of the requested
        // page. It runs in EMobileTask's background Callable for refreshes and inside
        // loadMoreDatas for further pages.
        try {
            ArrayList<FlowListItem> currentnewData = new ArrayList<FlowListItem>();
            // Records the keyword actually sent, so later Enter or search clicks can tell whether
            // the user changed it.
            currKey = keytext.getText().toString();
            String url = Constants.application_server_address + "?sessionkey=" + Constants.sessionKey;
            NameValuePair para1 = new NameValuePair("method", "getwfpages");
            NameValuePair para2 = new NameValuePair("module", moduleid);
            NameValuePair para3 = new NameValuePair("scope", scopeid);
            NameValuePair para4 = new NameValuePair("keyword", currKey);
            NameValuePair para5 = new NameValuePair("pageindex", currentPage);
            NameValuePair para6 = new NameValuePair("pagesize", pageSize);
            // The "all" child entry carries id "-1", so choosing it sends no workflow filter.
            NameValuePair para7 = new NameValuePair("workflowid", "-1".equals(currChildSelectedId) ? "" : currChildSelectedId);
            NameValuePair para8 = new NameValuePair("workflowtypeid", getParentId());
            NameValuePair para9 = new NameValuePair("requestmark", flowId);
            NameValuePair para10 = new NameValuePair("createid", selects_user);
            NameValuePair para11 = new NameValuePair("createdatestart", getSearchBeginTime());
            NameValuePair para12 = new NameValuePair("createdateend", getSearchEndTime());
            // Only refresh requests (flag 1) ask the server for the workflow id list that fills
            // listtypes.
            NameValuePair para13 = new NameValuePair("isneedgetwfids", flag == 1 ? "1" : "");
            NameValuePair para14 = new NameValuePair("archivestatus", archivestatus + "");
            NameValuePair para15 = new NameValuePair("detailid", flowRequestId);
            LogUtils.showErrorLog("ValteNor", "para14 ==> " + para15.toString());
            org.json.JSONObject json = OkHttpHelper.getInstance(activity).postAndGetJson(url, para1, para2, para3, para4, para5, para6, para7, para8, para9, para10, para11, para12, para13, para14, para15);
            LogUtils.showErrorLog("ValteNor", "object ==> " + json);
            LogUtils.showErrorLog("ValteNor", "object.toString() ==> " + json.toString());

            // When fields are missing the fallbacks are page 1, size 0 and no next page, so paging
            // stops instead of looping.
            currentpage = NumberUtils.toInt(ActivityUtil.getDataFromJson(json, "pageindex"), 1);
            pagesize = NumberUtils.toInt(ActivityUtil.getDataFromJson(json, "pagesize"), 0);
            hasnext = NumberUtils.toInt(ActivityUtil.getDataFromJson(json, "ishavenext"), 0);
            // Only the exact string "1" makes batch submit ask for a signature.
            isneedremark = "1".equals(ActivityUtil.getDataFromJson(json, "isneedremark"));
            // Each element of "list" becomes one FlowListItem; the item also gets this fragment's
            // moduleid and scopeid so it can be opened later.
            JSONArray array = ActivityUtil.getJSONArrDataFromJson(json, "list");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                FlowListItem newItem = new FlowListItem();
                newItem.name = ActivityUtil.getDataFromJson(object, "subject");
                newItem.itemid = ActivityUtil.getDataFromJson(object, "id");
                newItem.isnew = ActivityUtil.getDataFromJson(object, "isnew");
                newItem.moduleid = moduleid;
                newItem.scopeid = scopeid;
                // Only the literal "true" allows batch submission; any other value or a missing
                // field leaves the item out of batchSubmit.
                newItem.canmultisubmit = "true".equals(ActivityUtil.getDataFromJson(object, "canmultisubmit"));
                newItem.creater = ActivityUtil.getDataFromJson(object, "creator");
                newItem.createtime = ActivityUtil.getDataFromJson(object, "createtime");
                // The raw create time is replaced by CalUtil's formatted form before display.
                newItem.createtime = CalUtil.transTimeStr(newItem.createtime);
                newItem.wftype = ActivityUtil.getDataFromJson(object, "wftype");
                newItem.creatorid = ActivityUtil.getDataFromJson(object, "creatorid");
                newItem.formsignaturemd5 = ActivityUtil.getDataFromJson(object, "formsignaturemd5");
                newItem.url = ActivityUtil.getDataFromJson(object, "url");
                // The owning user id is stored as accoutType; batchSubmit sends it as
                // belongtoUserids and the receiver matches it against belongtouserid.
                newItem.accoutType = ActivityUtil.getDataFromJson(object, "f_weaver_belongto_userid");
                newItem.f_weaver_belongto_usertype = ActivityUtil.getDataFromJson(object, "f_weaver_belongto_usertype");
                currentnewData.add(newItem);
            }

            ArrayList<FlowListItem> allitems = new ArrayList<FlowListItem>();
            if (flag == 1) {
                // listtypes is replaced only on refresh, so load-more pages keep the type list
                // from the first page.
                listtypes = ActivityUtil.getDataFromJson(json, "listtypes");
            } else if (flag == 2) {
                if (listItems != null && !listItems.isEmpty()) {
                    allitems.addAll(listItems);
                }
            }

            if (!currentnewData.isEmpty()) {
                allitems.addAll(currentnewData);
            }

            // The caller gets just this page: the refresh callback replaces listItems with it, and
            // loadMoreDatas hands it back to the list view.
            return currentnewData;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Bound to the looper of the thread that creates the fragment. Messages arriving after the
     * activity is finishing or destroyed are dropped, so no adapter is built on a dead activity.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        public void handleMessage(Message msg) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // Activity.isDestroyed exists only from API 17, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getActivity().isDestroyed()) {
                return;
            }
            LogUtils.showErrorLog("ValteNor", "FlowFragment == listItems.size() ==> " + listItems.size());
            // For LOAD_DATA_LISTVIEW it shows listItems in a new adapter, turns paging off and
            // starts a fresh refresh.
            if (msg.what == LOAD_DATA_LISTVIEW) {
                listAdapter = new FlowListAdapter(getActivity(), listItems, list_view);
                list_view.setAdapter(listAdapter);
                list_view.setHasNext(false);
                list_view.onRefreshStart();
                list_view.onRefresh();
            }
        }
    };

    /**
     * 下拉刷新，除第一次外其他情形调用
     */
    @Override
    public void onRefresh() {
        // Dropping the popup makes the next showConditionPop rebuild its categories from the
        // listtypes this refresh returns. The request always starts at page "1".
        conditionPop = null;
        loadData(TYPE_ON_REFRESH, "1", "");
    }

    /**
     * 加载更多的数据
     */
    @Override
    public ArrayList loadMoreDatas() throws Exception {
        // Called by the list view to fetch the next page. It returns null when the last response
        // said there is no next page, or when the request fails; a failure is also shown as a
        // toast.
        try {
            if (hasnext == 0) {
                list_view.setHasNext(false);
                return null;
            } else {
                list_view.setHasNext(true);
            }
            // If the server last reported pageindex 2 and pagesize 10, this asks for page "3" with
            // size "10".
            return loadDataFromeServer(scopeid, (currentpage + 1) + "", pagesize + "", TYPE_ON_MORE);
        } catch (Exception e) {
            e.printStackTrace();
            ExceptionWorkAndToast.ExceptionToast(activity, e);
        }
        return null;
    }

    /**
     * 展示popwindos
     */
    private void showMenuPop() {
        // Builds the top-right menu once. Its item handler dispatches on the bean id: 100 shows
        // the batch-submit bar and 101 opens push settings; the popup is dismissed after either.
        if (menPop == null) {
            View view = View.inflate(activity, R.layout.menu_layout, null);
            ListView listview = (ListView) view.findViewById(R.id.listview);
            final List<WorkCenterMenuBean> lists = new ArrayList<>(1);
            WorkCenterMenuBean bean = new WorkCenterMenuBean();
            bean.setId(101);
            bean.setTitle(getString(R.string.flow_message_reminder));
            bean.setIcon(R.drawable.work_center_weixin_notify);
            lists.add(bean);
            listview.setAdapter(new MenuWorkAdapter(activity, lists));
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    NBSActionInstrumentation.onItemClickEnter(view, position, this);
                    if (lists != null && position < lists.size()) {
                        if (lists.get(position).getId() == 100) {
                            showBatchViewVisible(true);
                        } else if (lists.get(position).getId() == 101) {
                            Intent intent = new Intent(activity, PushSetActivity.class);
                            activity.startActivity(intent);
                        }
                    }
                    if (menPop != null)
                        menPop.dismiss();
                    NBSActionInstrumentation.onItemClickExit();
                }
            });
            // Height is one item height per entry plus the arrow height; with one entry that is a
            // single item height plus the arrow.
            int h = getResources().getDimensionPixelSize(R.dimen.my_fragment_pop_item_height) * lists.size() + getResources().getDimensionPixelSize(R.dimen.my_fragment_arrow_height);
            menPop = new PopupWindow(view, getResources().getDimensionPixelSize(R.dimen.my_fragment_pop_width), h, true);
            menPop.setOutsideTouchable(false);
            menPop.setBackgroundDrawable(new BitmapDrawable());
        }
        // Shown under the menu icon, pulled up by create_offset_heith pixels.
        int h = getResources().getDimensionPixelSize(R.dimen.create_offset_heith);
        menPop.showAsDropDown(menu, 0, -h);
    }


    /**
     * Dispatches every click this fragment registered, by view id. The tracing enter call is
     * matched by an exit call on each early return and at the end.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int i = v.getId();
        if (i == R.id.menu_layout) {
            showMenuPop();
        } else if (i == R.id.top_back) {
            activity.finish();
        } else if (i == R.id.top_back_iv) {
            activity.finish();
        } else if (i == R.id.batch_submission) {
            // If the last response required a remark, the signature screen is opened first and its
            // result leads to batchSubmit; otherwise the remark is cleared and submission is
            // confirmed right away.
            if (isneedremark) {
                openSign();
            } else {
                signMark = "";
                batchSubmit();
            }

        } else if (i == R.id.cancle) {
            showBatchViewVisible(false);
        } else if (i == R.id.list_condition_pop) {
            // A click on the view with id list_condition_pop closes the condition popup.
            conditionPop.dismiss();
        } else if (i == R.id.condition_layout) {
            // Opening the filter during a load is refused with a toast, so the popup's lists are
            // not rebuilt while a response is still changing the fields.
            if (list_view != null && list_view.isLoading) {
                ActivityUtil.DisplayToast(activity, activity.getString(R.string.loading_data_please_try_to_load));
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            showConditionPop();
        } else if (i == R.id.search_image) {
            if (currKey == null) {
                currKey = "";
            }
            // Same rule as the Enter key: a changed keyword resets every filter before searching.
            if (!currKey.equals(keytext.getText().toString())) {
                currParentSelect = 0;
                currChildSelect = 0;
                currParentSelectId = "";
                currChildSelectedId = "";
                flowId = "";
                selects_user = "";
                selects_user_name = "";
                archivestatus = 1;
                currDatesSelect = 0;
                listCustomBeginTime = "";
                listCustomEndTime = "";
                listtypes = "";
                parentName = "";
                listtypestr = "";
            }
            doSearch();
        } else if (i == R.id.advanced_search) {
            if (list_view != null && list_view.isLoading) {
                ActivityUtil.DisplayToast(activity, activity.getString(R.string.loading_data_please_try_to_load));
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            // Hands the current filter state to the advanced-search screen; the edited state comes
            // back through onActivityResult under ADVANCE_SEARCH_REQUEST_CODE.
            Intent intent = new Intent(activity, ListAdvanceSearchActivity.class);
            intent.putExtra("listtypes", listtypes);
            intent.putExtra("keywork", keytext.getText().toString());
            intent.putExtra("flowId", flowId);
            // Only moduleid "-1005" passes flowRequestId and asks the screen to show that field.
            if ("-1005".equals(moduleid)) {
                intent.putExtra("flowRequestId", flowRequestId);
                intent.putExtra("shouldShowRequest", true);
            }
            intent.putExtra("selects_user", selects_user);
            intent.putExtra("selects_user_name", selects_user_name);
            intent.putExtra("archivestatus", archivestatus);
            intent.putExtra("currDatesSelect", currDatesSelect);
            intent.putExtra("currParentSelectId", currParentSelectId);
            intent.putExtra("currChildSelectedId", currChildSelectedId);
            intent.putExtra("listtypestr", listtypestr);
            // Custom start and end are passed only when the custom range (5) is selected.
            if (currDatesSelect == 5) {
                intent.putExtra("listCustomBeginTime", listCustomBeginTime);
                intent.putExtra("listCustomEndTime", listCustomEndTime);
            }
            // The archive option is shown only for moduleid "8" or "9".
            if ("8".equals(moduleid) || "9".equals(moduleid)) {
                intent.putExtra("shouldShowAchive", true);
            } else {
                intent.putExtra("shouldShowAchive", false);
            }
            startActivityForResult(intent, ADVANCE_SEARCH_REQUEST_CODE);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 批量提交
     */
    private void batchSubmit() {
        // Asks for confirmation, then posts the ids of all checked items that allow batch
        // submission, with their owner ids and signMark. The UI callback gets a message string;
        // only the success message hides the batch bar and refreshes the list.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.prompt));
        builder.setMessage(getString(R.string.sure_batch_submission));
        builder.setPositiveButton(getString(R.string.sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EMobileTask.doAsync(activity, null, getString(R.string.being_processed_please_wait),
                                new Callable<String>() {
                                    public String call() throws Exception {
                                        try {
                                            String selectitemstr = "";
                                            String accoutType = "";
                                            // Reads the adapter's current data, where the
                                            // isCheckSubmit flags set by taps in batch mode live.
                                            List<FlowListItem> datas = listAdapter.getDatas();
                                            if (datas != null) {
                                                for (FlowListItem item : datas) {
                                                    if (item.canmultisubmit && item.isCheckSubmit) {
                                                        // With items 11 and 12 checked, the loop builds
                                                        // "11," then "11,12,"; the trailing comma is cut off
                                                        // below to give "11,12".
                                                        selectitemstr += item.itemid + ",";
                                                        accoutType += item.accoutType + ",";
                                                    }
                                                }
                                            }
                                            // With nothing checked the user is told so and no
                                            // request is sent.
                                            if ("".equals(selectitemstr)) {
                                                return activity.getString(R.string.no_batch_submission_data);
                                            } else {
                                                String url = Constants.application_server_address + "/mobile/plugin/1/list/RequestListOperation.jsp?";
                                                NameValuePair para1 = new NameValuePair("multiSubIds", selectitemstr.substring(0, selectitemstr.length() - 1));
                                                NameValuePair para2 = new NameValuePair("belongtoUserids", accoutType.substring(0, accoutType.length() - 1));
                                                NameValuePair para3 = new NameValuePair("remark", signMark);
                                                NameValuePair para4 = new NameValuePair("isfrommobile", "1");
                                                OkHttpHelper pst = OkHttpHelper.getInstance(activity);
                                                org.json.JSONObject json = pst.postAndGetJson(url, para1, para3, para4, para2);
                                                String result = ActivityUtil.getDataFromJson(json, "result");
                                                // Only result "1" counts as success; any other value
                                                // falls through to the failure message.
                                                if ("1".equals(result)) {
                                                    return activity.getString(R.string.submission_success);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            throw e;
                                        }

                                        return activity.getString(R.string.submission_failed);
                                    }
                                }, new Callback<String>() {//请在这里做UI的操作
                                    @Override
                                    public void onCallback(String e) {
                                        ActivityUtil.DisplayToast(activity, e);
                                        // Success is recognized by comparing with the same
                                        // localized string the Callable returned.
                                        if (activity.getString(R.string.submission_success).equals(e)) {
                                            // After success the batch bar is hidden, the list
                                            // jumps to the top and reloads, so submitted items
                                            // disappear.
                                            showBatchViewVisible(false);
                                            list_view.setSelection(0);
                                            list_view.onRefreshStart();
                                            list_view.onRefresh();
                                        }

                                    }
                                }, new Callback<Exception>() {//这里是UI操作，异常的时候调用
                                    @Override
                                    public void onCallback(Exception e) {
                                        ExceptionWorkAndToast.ExceptionToast(activity, e);
                                    }
                                }, false, true);
                    }
                });
        // A null listener makes Cancel only dismiss the dialog.
        builder.setNegativeButton(getResources().getString(R.string.cancel), null);
        builder.create();
        builder.show();
    }

    /**
     * 打开签字意见界面
     */
    private void openSign() {
        // Warns that a remark is required, then opens the signature screen. The phrase list is
        // fetched first while phrase is empty, and cached after that.
        ActivityUtil.DisplayToast(activity, getString(R.string.signature_required));
        if (ActivityUtil.isNull(phrase)) {
            EMobileTask.doAsync(activity, null, getString(R.string.loading_common_language_instructions), new Callable<Boolean>() {
                        public Boolean call() throws Exception {
                            String url = Constants.application_server_address + "/mobile/plugin/1/list/PhraseJson.jsp";
                            OkHttpHelper pst = OkHttpHelper.getInstance(getActivity());
                            JSONObject json = pst.getAndGetJson(url);
                            if (json != null) {
                                // A null response leaves phrase empty, so the next openSign tries
                                // the fetch again.
                                phrase = json.toString();
                            }
                            // The value is ignored; the callback opens the signature screen
                            // whenever the fetch did not throw.
                            return true;
                        }
                    }, new Callback<Boolean>() {//请在这里做UI的操作
                        @Override
                        public void onCallback(Boolean e) {
                            // The current signMark is passed as markmsg, so a remark already typed
                            // appears again when the screen is reopened.
                            Intent intent = new Intent(activity, SubMigSignActivity.class);
                            intent.putExtra("markmsg", signMark);
                            intent.putExtra("phrase", phrase);
                            intent.putExtra("shouldHiddenBottom", true);
                            intent.putExtra("title", getString(R.string.signature_opinion));
                            startActivityForResult(intent, FLOW_SIGN_REQUEST);

                        }
                    }, new Callback<Exception>() {//这里是UI操作，异常的时候调用
                        @Override
                        public void onCallback(Exception e) {
                            ExceptionWorkAndToast.ExceptionToast(activity, e);
                        }
                    }, false, true);
        } else {
            Intent intent = new Intent(activity, SubMigSignActivity.class);
            intent.putExtra("markmsg", signMark);
            intent.putExtra("phrase", phrase);
            intent.putExtra("shouldHiddenBottom", true);
            intent.putExtra("title", getString(R.string.signature_opinion));
            startActivityForResult(intent, FLOW_SIGN_REQUEST);
        }

    }

    /**
     * 根据切换的筛选时间，获取开始时间
     *
     * @return
     */
    private String getSearchBeginTime() {
        // Returns the start date (yyyy-MM-dd) of the selected range, taking midnight of the first
        // day. Selection 0 gives "", because splitting "" yields [""]; any exception also gives
        // "".
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar ca = Calendar.getInstance();
            ca.set(Calendar.HOUR_OF_DAY, 0);
            ca.set(Calendar.MINUTE, 0);
            ca.set(Calendar.SECOND, 0);
            String str = "";
            if (currDatesSelect == 1) {//本周
                // Moves to the Sunday of the current week as Calendar places it.
                ca.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                str = sdf.format(ca.getTime());
            } else if (currDatesSelect == 2) {//本月
                ca.set(Calendar.DAY_OF_MONTH, 1);
                str = sdf.format(ca.getTime());
            } else if (currDatesSelect == 3) {//本季
                int currentMonth = ca.get(Calendar.MONTH);//月,0 to 11
                // Quarter start: month index 7 gives 7 - 7 % 3 = 6, and index 2 gives 0.
                ca.set(Calendar.MONTH, currentMonth - currentMonth % 3);
                ca.set(Calendar.DAY_OF_MONTH, 1);
                str = sdf.format(ca.getTime());
            } else if (currDatesSelect == 4) {//本年
                ca.set(Calendar.MONTH, 0);
                ca.set(Calendar.DAY_OF_MONTH, 1);
                str = sdf.format(ca.getTime());
            } else if (currDatesSelect == 5) {//自定义
                str = listCustomBeginTime;
            }
            // The time part is dropped, so only the date is sent as createdatestart.
            return str.split(" ")[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 根据切换的筛选时间，获取结束时间
     *
     * @return
     */
    private String getSearchEndTime() {
        // Returns the end date (yyyy-MM-dd) of the selected range at 23:59:59, with the same
        // empty-string rules as getSearchBeginTime.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar ca = Calendar.getInstance();
            ca.set(Calendar.HOUR_OF_DAY, 23);
            ca.set(Calendar.MINUTE, 59);
            ca.set(Calendar.SECOND, 59);
            String str = "";
            if (currDatesSelect == 1) {//本周
                // Moves to the Saturday of the current week as Calendar places it.
                ca.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
                str = sdf.format(ca.getTime());
            } else if (currDatesSelect == 2) {//本月
                // getActualMaximum gives the real last day, 28 to 31 depending on month and year.
                int day = ca.getActualMaximum(Calendar.DAY_OF_MONTH);
                ca.set(Calendar.DAY_OF_MONTH, day);
                str = sdf.format(ca.getTime());
            } else if (currDatesSelect == 3) {//本季
                int currentMonth = ca.get(Calendar.MONTH);//月,0 to 11
                // The day is set to 1 before the month is moved; otherwise a day such as 31 would
                // roll over into the next month when the target month is shorter.
                ca.set(Calendar.DAY_OF_MONTH, 1);
                // Quarter end: month index 7 gives 7 - 1 + 2 = 8, whose last day is then taken.
                ca.set(Calendar.MONTH, currentMonth - currentMonth % 3 + 2);
                int day = ca.getActualMaximum(Calendar.DAY_OF_MONTH);
                ca.set(Calendar.DAY_OF_MONTH, day);
                str = sdf.format(ca.getTime());
            } else if (currDatesSelect == 4) {//本年
                // Month index 11 is December; its maximum day is taken as the year's end.
                ca.set(Calendar.MONTH, 11);
                int day = ca.getActualMaximum(Calendar.DAY_OF_MONTH);
                ca.set(Calendar.DAY_OF_MONTH, day);
                str = sdf.format(ca.getTime());
            } else if (currDatesSelect == 5) {//自定义
                str = listCustomEndTime;
            }
            return str.split(" ")[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Handles three results. Advanced search copies every filter back and reloads. The signature
     * screen reopens itself on an empty remark, or goes on to batch confirmation. Result code 999,
     * from any request, only reloads the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == ADVANCE_SEARCH_REQUEST_CODE && data != null) {
            // loadDataFromeServer reads the keyword from keytext, so setting the text here is what
            // sends the returned keyword.
            keytext.setText(data.getStringExtra("keywork"));
            flowId = data.getStringExtra("flowId");
            flowRequestId = data.getStringExtra("flowRequestId");
            selects_user = data.getStringExtra("selects_user");
            selects_user_name = data.getStringExtra("selects_user_name");
            archivestatus = data.getIntExtra("archivestatus", 1);
            currDatesSelect = data.getIntExtra("currDatesSelect", 0);
            // The custom range is copied only for selection 5, so an old custom range stays in the
            // fields while another range is active.
            if (currDatesSelect == 5) {
                listCustomBeginTime = data.getStringExtra("listCustomBeginTime");
                listCustomEndTime = data.getStringExtra("listCustomEndTime");
            }
            currParentSelectId = data.getStringExtra("currParentSelectId");
            currChildSelectedId = data.getStringExtra("currChildSelectedId");
            listtypestr = data.getStringExtra("listtypestr");

            // Scrolls to the top and starts a refresh so the new filters apply from page 1.
            list_view.setSelection(0);
            list_view.onRefreshStart();
            list_view.onRefresh();
        } else if (resultCode == Activity.RESULT_OK && requestCode == FLOW_SIGN_REQUEST && data != null) {
            signMark = data.getStringExtra("markmsg");
            // An empty remark sends the user back to the signature screen until one is given.
            if (ActivityUtil.isNull(signMark)) {
                openSign();
            } else {
                batchSubmit();
            }
        } else if (resultCode == 999) {
            list_view.onRefreshStart();
            list_view.onRefresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 显示或隐藏批量提交栏
     */
    public void showBatchViewVisible(boolean show) {
        // Shows or hides the bottom batch bar and switches the adapter's checkbox mode to match.
        // Before the first load listAdapter may be null, so only the bar changes.
        if (show) {
            bottom_layout.setVisibility(View.VISIBLE);
        } else {
            bottom_layout.setVisibility(View.GONE);
        }
        if (listAdapter != null)
            listAdapter.setShouldShowBatch(show);
    }

    /**
     * 左右两侧条件筛选
     */
    private void showConditionPop() {
        // Opens the two-column type filter. On first use it loads the types from the local
        // WorkFlowType table in the background, keeping only types whose ids are in listtypes,
        // then shows the popup and replays the current selection. Later opens reuse the popup
        // until onRefresh drops it.
        if (conditionPop == null) {
            View view = View.inflate(activity, R.layout.list_condition_pop_layout, null);
            view.setOnClickListener(this);
            final ListView left_listview = (ListView) view.findViewById(R.id.left_listview);
            final ListView right_listview = (ListView) view.findViewById(R.id.right_listview);
            left_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {
                    NBSActionInstrumentation.onItemClickEnter(view, positon, this);
                    // Acts only when a different parent is tapped. It rebuilds currChilds as an
                    // "all" entry followed by that parent's children and records which child
                    // matches currChildSelectedId.
                    if (currParentSelect != positon && canditonParentAdapter != null && positon < allParents.size()) {
                        canditonParentAdapter.selecItemFromPosition(positon);
                        String typeid = allParents.get(positon).flowId;
                        if (typeid == null) {
                            typeid = "";
                        }
                        currParentSelect = positon;
                        currParentSelectId = typeid;
                        currChilds.clear();
                        ListCondition allflow = new ListCondition();
                        if (positon != 0) {//如果不是全部，
                            allflow.flowId = "-1";
                            allflow.name = getString(R.string.all_type);
                            if (allflow.flowId.equals(currChildSelectedId)) {
                                allflow.isSelected = true;
                            }
                            currChilds.add(allflow);
                            for (int i = 0; i < allChilds.size(); i++) {
                                ListCondition child = allChilds.get(i);
                                // Each child's flag is cleared first, so marks left from an
                                // earlier parent do not stay.
                                child.isSelected = false;
                                if (!ActivityUtil.isNull(currChildSelectedId) && currChildSelectedId.equals(child.flowId)) {
                                    child.isSelected = true;
                                    // currChildSelect is the size before the child is added, which
                                    // is its index: with "all" and child A already present, a
                                    // matching child B gets index 2.
                                    if (typeid.equals(child.parentId))
                                        currChildSelect = currChilds.size();
                                }
                                if (typeid.equals(child.parentId))
                                    currChilds.add(child);
                            }
                        }
                        // A new adapter is needed because currChilds was rebuilt.
                        canditonChildAdapter = new ListConditionAdapter(activity, currChilds, false);
                        right_listview.setAdapter(canditonChildAdapter);
                        right_listview.setSelection(currChildSelect);
                        parentName = allParents.get(positon).name;
                    }
                    // Choosing "all" clears both ids, hides the right list, closes the popup and
                    // reloads at once; other parents wait for a child choice.
                    if (positon == 0) {
                        right_listview.setVisibility(View.GONE);
                        currParentSelectId = "";
                        currChildSelectedId = "";
                        conditionPop.dismiss();
                        list_view.onRefreshStart();
                        list_view.onRefresh();
                        parentName = getString(R.string.all_type);
                        listtypestr = parentName;
                    } else {
                        right_listview.setVisibility(View.VISIBLE);
                    }
                    NBSActionInstrumentation.onItemClickExit();
                }
            });
            right_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {
                    NBSActionInstrumentation.onItemClickEnter(view, positon, this);
                    // Moves the right-hand highlight when nothing was chosen yet or the tapped row
                    // differs from the current one.
                    if (currChildSelect == 0 || (currChildSelect != positon && canditonParentAdapter != null)) {
                        canditonChildAdapter.selecItemFromPosition(positon);
                        currChildSelect = positon;
                    }
                    // The tapped child's id becomes the workflow filter; the "all" row's "-1" is
                    // later sent as empty.
                    if (currChilds != null && positon < currChilds.size()) {
                        ListCondition item = currChilds.get(positon);
                        currChildSelectedId = item.flowId;
                        listtypestr = item.name;
                    }
                    // For the "all" row the label falls back to the parent's name.
                    if (currChildSelect == 0) {
                        listtypestr = parentName;
                    }
                    if (conditionPop != null)
                        conditionPop.dismiss();
                    // Every child choice closes the popup and reloads the list with the new
                    // filter.
                    list_view.onRefreshStart();
                    list_view.onRefresh();
                    NBSActionInstrumentation.onItemClickExit();
                }
            });
            // Full-screen and focusable, so it takes touches and the back key while open.
            conditionPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            conditionPop.setOutsideTouchable(false);
            conditionPop.setBackgroundDrawable(new BitmapDrawable());
            work_center_head_heigh = getResources().getDimensionPixelSize(R.dimen.work_center_head_hight);

            // Background step that fills allParents and allChilds. Children are filtered while
            // rows are read, which also collects their parents in listtypesParents. Parents are
            // filtered only after the loop, because that set must be complete first. Exceptions
            // are printed and the cursor is always closed.
            EMobileTask.doAsync(activity, "", "",
                    new Callable<Boolean>() {
                        @Override
                        public Boolean call() throws Exception {
                            Cursor cursor = null;
                            try {
                                // The lists are shared with the UI callbacks, so they are cleared
                                // before being refilled rather than appended to.
                                listtypesParents.clear();
                                currChilds.clear();
                                allParents.clear();
                                allChilds.clear();
                                // Starts at 1 because position 0 is the "all" entry added just
                                // below.
                                int index = 1;
                                List<ListCondition> currParents = new ArrayList<ListCondition>();
                                ListCondition parent = new ListCondition();
                                // The "all" entry is marked selected only when no parent type is
                                // selected.
                                parent.flowId = "";
                                parent.name = getString(R.string.all_type);
                                if (ActivityUtil.isNull(currParentSelectId)) {
                                    parent.isSelected = true;
                                }
                                allParents.add(parent);
                                SQLiteDatabase db = EM_DBHelper.getEMDBHelper().getSQLDatabase();
                                // Rows come in display order, then by name and id, which sets the
                                // order of both columns.
                                cursor = NBSSQLiteInstrumentation.rawQuery(db, "select id,name,isParent,parent from WorkFlowType order by dsporder,name,id", null);
                                while (cursor.moveToNext()) {
                                    ListCondition con = new ListCondition();
                                    con.flowId = getValue(cursor, "id");
                                    if (!ActivityUtil.isNull(currParentSelectId) && currParentSelectId.equals(con.flowId)) {
                                        con.isSelected = true;
                                    }
                                    con.name = getValue(cursor, "name");
                                    con.isParent = "1".equals(getValue(cursor, "isParent"));
                                    if (con.isParent) {
                                        currParents.add(con);
                                    } else {
                                        con.parentId = getValue(cursor, "parent");
                                        if (isFlowCanShow(con)) {
                                            allChilds.add(con);
                                        }
                                    }
                                }

                                for (int i = 0; i < currParents.size(); i++) {
                                    ListCondition con = currParents.get(i);
                                    if (isParentCanShow(con.flowId)) {
                                        allParents.add(con);
                                        if (con.isSelected) {
                                            // Remembers the left-hand position of the previously
                                            // selected parent, so the callback can replay that
                                            // click.
                                            currParentSelect = index;
                                        }
                                        index++;
                                    }
                                }

                                // The return value is ignored; the UI callback reads the filled
                                // lists directly.
                                return null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (cursor != null && !cursor.isClosed()) {
                                    cursor.close();
                                }
                            }
                            return null;
                        }

                        // A parent is shown only if at least one visible child named it as its
                        // parent.
                        private boolean isParentCanShow(String id) {
                            try {
                                for (String parentId : listtypesParents) {
                                    if (id.equals(parentId)) {
                                        return true;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return false;
                        }

                        // Accepts a child whose id appears in the comma-separated listtypes, and
                        // records its parent. With listtypes "3,7" the type "7" is kept and "5" is
                        // dropped. A null listtypes throws inside the try and returns false, so no
                        // child is shown before the first refresh.
                        private boolean isFlowCanShow(ListCondition con) {
                            try {
                                String[] types = listtypes.split(",");
                                for (int i = 0; i < types.length; i++) {
                                    String typeStr = types[i];
                                    if (con.flowId.equals(typeStr)) {
                                        listtypesParents.add(con.parentId);
                                        return true;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return false;
                        }

                        // Reads a column as text, turning null, the literal "null" or a read error
                        // into "".
                        private String getValue(Cursor cursor, String key) {
                            try {
                                String value = cursor.getString(cursor.getColumnIndex(key));
                                if (value != null && !"null".equals(value)) {
                                    return value;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return "";
                        }
                    }, new Callback<Boolean>() {//请在这里做UI的操作
                        @Override
                        public void onCallback(Boolean obj) {
                            // 设置弹出popwindos的高度
                            int height = allParents == null ? 0 : allParents.size();
                            // Both columns get one item height per parent, capped at
                            // list_advance_pop_height; with 4 parents and an 80-pixel item height
                            // that is 320 pixels, unless the cap is lower.
                            height = height * getResources().getDimensionPixelSize(R.dimen.list_advance_pop_item_height);
                            if (height > getResources().getDimensionPixelSize(R.dimen.list_advance_pop_height)) {
                                height = getResources().getDimensionPixelSize(R.dimen.list_advance_pop_height);
                            }
                            left_listview.getLayoutParams().height = height;
                            right_listview.getLayoutParams().height = height;

                            canditonParentAdapter = new ListConditionAdapter(activity, allParents, true);
                            left_listview.setAdapter(canditonParentAdapter);
                            canditonChildAdapter = new ListConditionAdapter(activity, currChilds, false);
                            right_listview.setAdapter(canditonChildAdapter);
                            // With no children yet, the right column is hidden until a parent is
                            // chosen.
                            if (currChilds == null || currChilds.isEmpty()) {
                                right_listview.setVisibility(View.GONE);
                            }
                            // Shown with a negative y offset equal to the search bar height plus
                            // the head height, which raises it above the search bar's bottom edge.
                            conditionPop.showAsDropDown(search_layout, 0, -search_layout.getHeight() - work_center_head_heigh);
                            // currParentSelect is set to 0 before performItemClick; otherwise the
                            // listener's "position changed" check would skip rebuilding the
                            // children for the remembered parent.
                            if (currParentSelect != 0) {
                                int pos = currParentSelect;
                                currParentSelect = 0;
                                left_listview.performItemClick(left_listview, pos, pos);
                                left_listview.setSelection(pos);
                            }
                        }
                    }, new Callback<Exception>() {//这里是UI操作，异常的时候调用
                        @Override
                        public void onCallback(Exception e) {
                            ExceptionWorkAndToast.ExceptionToast(activity, e);
                        }
                    }, false, true);
        } else {
            // Reopens the existing popup with the same offset and its current lists.
            conditionPop.showAsDropDown(search_layout, 0, -search_layout.getHeight() - work_center_head_heigh);
        }
    }

    /**
     * Refuses to run during a load, hides the keyboard and starts a refresh; loadDataFromeServer
     * reads the keyword from keytext at request time.
     */
    public void doSearch() {
        if (list_view != null && list_view.isLoading) {
            ActivityUtil.DisplayToast(activity, activity.getString(R.string.loading_data_please_try_to_load));
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(keytext.getWindowToken(), 0);
        list_view.onRefreshStart();
        list_view.onRefresh();
    }

    /**
     * Reacts to the detail view's broadcast. It finds the item by detailid, and also by owner when
     * belongtouserid is given. "fresh" turns an unread item ("1") into read ("0"); "delete"
     * removes it and reloads. Afterwards the adapter's data is written to the cache file.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (listItems != null && listAdapter != null && intent != null
                    && "com.calvivik.view.updatalistformWebView".equals(intent.getAction())) {
                String moduleid = intent.getStringExtra("moduleid");
                String currScopeid = intent.getStringExtra("scopeid");
                String detailid = intent.getStringExtra("detailid");
                String operation = intent.getStringExtra("operation");
                String belongtouserid = intent.getStringExtra("belongtouserid");
                // Without moduleid or detailid no item is touched, but the cache is still
                // rewritten below.
                if (!ActivityUtil.isNull(moduleid) && !ActivityUtil.isNull(detailid)) {
                    for (int i = 0; i < listItems.size(); i++) {
                        FlowListItem item = listItems.get(i);
                        if (ActivityUtil.isNull(belongtouserid)) {
                            if (detailid.equals(item.itemid)) {
                                if ("1".equals(item.isnew) && "fresh".equals(operation)) {
                                    item.isnew = "0";
                                } else if ("delete".equals(operation)) {
                                    // The loop breaks right after this removal, so it never goes
                                    // on over the shortened list.
                                    listItems.remove(item);
                                    list_view.setSelection(0);
                                    list_view.onRefreshStart();
                                    list_view.onRefresh();
                                }

                                if (listAdapter != null) {
                                    listAdapter.notifyDataSetChanged();
                                }
                                break;
                            }
                        } else {
                            // With several accounts the same detailid can appear once per owner,
                            // so the owner id must match too.
                            if (detailid.equals(item.itemid) && belongtouserid.equals(item.accoutType)) {
                                if ("1".equals(item.isnew) && "fresh".equals(operation)) {
                                    item.isnew = "0";
                                } else if ("delete".equals(operation)) {
                                    listItems.remove(item);
                                    list_view.setSelection(0);
                                    list_view.onRefreshStart();
                                    list_view.onRefresh();
                                }

                                if (listAdapter != null) {
                                    listAdapter.notifyDataSetChanged();
                                }
                                break;
                            }
                        }
                    }
                }
            }
            // Keeps the cache file in step with the marks and removals made above.
            if (listAdapter != null) {
                ObjectToFile.writeObject(listAdapter.getDatas(), objectFileName);
            }
        }
    };

    /**
     * Handles taps on list rows. Rows are counted from 1, so position - 1 indexes listItems. In
     * batch mode a tap toggles the item's check; otherwise it opens the item.
     */
    class FlowListClickListenter extends BaseSwipeListViewListener {
        @Override
        public void onClickFrontView(int position) {
            if (listAdapter != null && listAdapter.shouldShowBatch) {
                listAdapter.checkSubmit(position - 1);
                return;
            }
            // Positions outside listItems after the offset, such as 0, are ignored.
            if (listItems != null && position - 1 >= 0 && position - 1 < listItems.size()) {
                FlowListItem item = listItems.get(position - 1);
                Intent intent = new Intent();
                intent.putExtra("moduleid", moduleid);
                intent.putExtra("scopeid", scopeid);
                intent.putExtra("detailid", item.itemid);
                intent.putExtra("belongtouserid", item.accoutType);
                intent.putExtra("f_weaver_belongto_usertype", item.f_weaver_belongto_usertype);
                // Items with their own url open in WebViewActivity under request code 123. Others
                // get a getpage URL built from the session key, item id, module, scope and owner
                // fields, and open in MainFlowActivity.
                if (!ActivityUtil.isNull(item.url)) {
                    intent.putExtra("url", item.url);
                    intent.putExtra("title", "流程表单");
                    intent.setClass(activity, WebViewActivity.class);
                    intent.putExtra("isNewWorkFlow", true);
                    startActivityForResult(intent, 123);
                } else {
                    String url = Constants.application_server_address + "?sessionkey=" + Constants.sessionKey + "&method=getpage&detailid=" + item.itemid
                            + "&module=" + moduleid + "&scope=" + scopeid + "&f_weaver_belongto_userid=" + item.accoutType + "&f_weaver_belongto_usertype=" + item.f_weaver_belongto_usertype;
                    intent.setClass(activity, MainFlowActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", item.name);
                    // Unread items are flagged so the detail screen knows the item was unread when
                    // opened.
                    if ("1".equals(item.isnew)) {
                        intent.putExtra("isUnread", true);
                    }
                    // CLEAR_TOP brings back an existing MainFlowActivity in the task instead of
                    // stacking another on top of it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }

        }

    }

    @Override
    public void onDestroy() {
        try {
            // Unregisters through the same application context used for registering. Unregistering
            // a receiver that is not registered throws IllegalArgumentException; the exception is
            // only printed.
            activity.getApplicationContext().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Load-more failures reported by the list view are shown as a toast.
     */
    @Override
    public void moreDataException(Exception e) {
        ExceptionWorkAndToast.ExceptionToast(activity, e);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before the base onCreate and ends after it, so the whole creation is
        // measured.
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    public NBSTraceUnit _nbs_trace;

    @Override
    public void onPause() {
        // Reports the pause and whether the fragment is visible before the base class runs.
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), this.isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        // The start hooks wrap the base onStart, as the other lifecycle methods do.
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(),
                "com.valtenor.fragment.FlowFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.valtenor.fragment.FlowFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The visibility change is reported to the tracer before the base class handles it.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
