/*
 * Collects the filters for an advanced list search: a keyword, a flow id, an optional request id,
 * creators chosen on a separate people picker, an archive status, a date range (a preset or two
 * custom dates) and a two-level list type. onCreate fills every control from the launching
 * intent's extras, and the search button returns the same extra keys through setResult, so a
 * caller can pass a result back in to reopen the screen in the same state. The list-type popup is
 * built on its first use from the local WorkFlowType table on a background task, and the open list
 * shows the selection restored from the current parent and child IDs. Creator choices come back in
 * onResume, read from a shared preference flag and a stored selection table rather than from an
 * activity result.
 */
package com.valtenor.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.sqlite.EM_DBHelper;
import com.zalmevel.platform.sqlite.SQLTransaction;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Config;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.StringUtils;
import com.valtenor.adapter.ListConditionAdapter;
import com.valtenor.bean.ListCondition;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.CalUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Description:列表高级搜索
 */
public class ListAdvanceSearchActivity extends BaseActivity implements View.OnClickListener {

    public NBSTraceUnit _nbs_trace;

    /**
     * 高级搜索选中的创建人ID，逗号分隔
     */
    private StringBuffer selects_user = new StringBuffer("");
    /**
     * Display names of the chosen creators, comma-joined in the same order as selects_user; shown
     * in creator__text and returned under "selects_user_name".
     */
    private StringBuffer selects_user_name = new StringBuffer("");
    /**
     * Keyword field; both read and returned under the extra key "keywork".
     */
    private EditText flow_edit;
    /**
     * 流程id和流程请求id编辑
     */
    private EditText flow_id_text, flow_request_text;
    /**
     * Tapping opens the people picker; a long press offers to clear the chosen creators.
     */
    private TextView creator__text;
    /**
     * Scrolled to the bottom by handler when the custom date row is revealed.
     */
    private ScrollView scrollview;

    //是否存档TextView列表
    private List<TextView> archiveTexts = new ArrayList<TextView>(1);
    //时间TextView列表
    private List<TextView> datesTexts = new ArrayList<TextView>(1);

    //自定义类型时间的开始时间
    private int[] eventBeginDate = new int[3];
    //自定义类型时间的结束时间
    private int[] eventEndDate = new int[3];
    //时间选择layout
    private View date_layout, begein_date_text, end_date_text;
    //开始时间和结束时间
    private TextView show_begein_date_text, show_end_date_text;

    /**
     *存档状态
     * 1 是全部，2 是未存档，3 是已存档
     */
    private int archivestatus;
    /**
     * 时间的枚举int,1-5对应本周-自定义
     */
    private int currDatesSelect;
    /**
     * 列表类型上级
     */
    private String parentName;
    /**
     * 列表类型String
     */
    private String listtypestr;
    /**
     * 当前选中的上级ID
     */
    private String currParentSelectId;
    /**
     * 当前选中的子级ID
     */
    private String currChildSelectedId;

    /**
     * 可见子级的上级ID集合，用于区分上级是否可见
     */
    private Set<String> listtypesParents = new TreeSet<>();
    /**
     * 列表类型的文本
     */
    private TextView path_text;
    /**
     * Created once, on the first call to showConditionPop, and then reused; set back to null when
     * loading its data fails, so the next tap builds it again.
     */
    private PopupWindow conditionPop;
    /**
     * Index into allParents of the highlighted parent; 0 is the leading "all types" row.
     */
    private int currParentSelect;
    /**
     * Index into currChilds of the highlighted child; 0 is the leading "all" row that each
     * non-zero parent gets.
     */
    private int currChildSelect;
    /**
     * Adapter over allParents for the left list, created in the load callback.
     */
    private ListConditionAdapter canditonParentAdapter;
    /**
     * Adapter over currChilds for the right list; replaced each time a different parent is chosen.
     */
    private ListConditionAdapter canditonChildAdapter;
    /**
     * 原始的所有上级
     */
    private List<ListCondition> allParents = new ArrayList<ListCondition>();
    /**
     * 原始的所有子级
     */
    private List<ListCondition> allChilds = new ArrayList<ListCondition>();
    /**
     * 当前上级的子级
     */
    private List<ListCondition> currChilds = new ArrayList<ListCondition>();

    /**
     * Title bar; takes its color from the shared config and anchors the popup, which is offset up
     * by the bar's height so that it starts at the bar's top edge.
     */
    private View top_layout;
    /**
     * 可见的列表类型ID，逗号分隔
     */
    private String listtypes;
    //为true则全部列表类型可见
    private boolean isAllSelect;
    /**
     * 是否已跳转选人界面，返回时读取选人结果
     */
    private boolean isSelectPeople;

    /**
     * Restores the whole filter state from the intent: each extra absent from the intent leaves
     * its control at its default (empty text, archive status 1, date choice 0).
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing instrumentation wraps the lifecycle; this start call and the end call at the
        // bottom bracket the creation work.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens and pans instead of resizing when
        // it does appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setContentView(R.layout.activity_list_advance_search);

        Intent intent = getIntent();

        // 需要时显示流程请求编号
        if (intent.getBooleanExtra("shouldShowRequest", false)) {
            // The request-id row is hidden unless asked for, and flow_request_text stays null in
            // that case; onClick checks for null before reading it.
            findViewById(R.id.request_id_layout).setVisibility(View.VISIBLE);
            flow_request_text = (EditText) findViewById(R.id.flow_request_text);
            flow_request_text.setText(intent.getStringExtra("flowRequestId"));
        }

        findViewById(R.id.top_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The back arrow only finishes: it sets no result and, unlike top_back, writes no
                // operationStatus.
                ListAdvanceSearchActivity.this.finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        //列表类型
        this.isAllSelect = intent.getBooleanExtra("isAllSelect", false);
        // Comma-separated visible type IDs, matched exactly (no trimming) against each child row's
        // id in isFlowCanShow.
        this.listtypes = intent.getStringExtra("listtypes");
        currParentSelectId = intent.getStringExtra("currParentSelectId");
        currChildSelectedId = intent.getStringExtra("currChildSelectedId");

        top_layout = findViewById(R.id.top_layout);

        ///*顶部bar颜色设置*/
        if (Constants.config == null) {
            Constants.config = new Config();
        }
        top_layout.setBackgroundColor(Constants.config.navcolor);

        flow_edit = (EditText) findViewById(R.id.flow_edit);
        flow_edit.setText(intent.getStringExtra("keywork"));

        listtypestr = intent.getStringExtra("listtypestr");
        // Name of the chosen parent, used as the path text when the child "all" row is picked;
        // starts as the "all types" label.
        parentName = getString(R.string.all_type);
        path_text = (TextView) findViewById(R.id.path_text);
        // With no listtypestr passed in, the path text keeps the layout's default text.
        if (!StringUtils.isEmpty(listtypestr))
            path_text.setText(listtypestr);
        path_text.setOnClickListener(this);
        scrollview = (ScrollView) findViewById(R.id.scrollview);

        ///*搜索栏*/
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.doc_super_search_text);
        findViewById(R.id.top_back).setOnClickListener(this);
        findViewById(R.id.cancle).setOnClickListener(this);
        findViewById(R.id.search).setOnClickListener(this);

        flow_id_text = (EditText) findViewById(R.id.flow_id_text);
        if (!ActivityUtil.isNull(intent.getStringExtra("flowId"))) {
            flow_id_text.setText(intent.getStringExtra("flowId"));
        }
        creator__text = (TextView) findViewById(R.id.creator__text);
        creator__text.setOnClickListener(this);
        // Long press asks for confirmation and, on confirm, empties the text and replaces both ID
        // and name buffers, so a later search returns empty creators.
        creator__text.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                NBSActionInstrumentation.onLongClickEventEnter(v, this);
                AlertDialog.Builder builder = new AlertDialog.Builder(ListAdvanceSearchActivity.this);
                builder.setMessage(getResources().getString(R.string.doc_super_clear_data));
                builder.setTitle(getResources().getString(R.string.prompt));
                builder.setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        creator__text.setText(null);
                        selects_user = new StringBuffer("");
                        selects_user_name = new StringBuffer("");
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.cancel), null);
                builder.create().show();
                NBSActionInstrumentation.onLongClickEventExit();
                return true;
            }
        });
        // The creator IDs and names are restored together, with the names also shown in
        // creator__text.
        if (!ActivityUtil.isNull(intent.getStringExtra("selects_user"))) {
            selects_user = new StringBuffer(intent.getStringExtra("selects_user"));
            selects_user_name = new StringBuffer(intent.getStringExtra("selects_user_name"));
            creator__text.setText(selects_user_name);
        }

        ///*存档状态的初始化数据*/
        TextView archive_all_text = (TextView) findViewById(R.id.archive_all_text);
        archive_all_text.setOnClickListener(this);
        TextView hava_no_archiving_text = (TextView) findViewById(R.id.hava_no_archiving_text);
        hava_no_archiving_text.setOnClickListener(this);
        TextView archived_text = (TextView) findViewById(R.id.archived_text);
        archived_text.setOnClickListener(this);
        archiveTexts.add(archive_all_text);
        archiveTexts.add(hava_no_archiving_text);
        archiveTexts.add(archived_text);
        // Defaults to 1 (all). Only the selected view is worked out here; textsSelect then sets
        // archivestatus again from the list index plus one, so values 1, 2 and 3 map to the three
        // views in list order.
        archivestatus = intent.getIntExtra("archivestatus", 1);
        int tempID = R.id.archive_all_text;
        if (archivestatus == 2) {
            tempID = R.id.hava_no_archiving_text;
        } else if (archivestatus == 3) {
            tempID = R.id.archived_text;
        }
        textsSelect(this.archiveTexts, tempID);

        ///*时间的初始化数据*/
        TextView all_date_text = (TextView) findViewById(R.id.all_date_text);
        all_date_text.setOnClickListener(this);
        TextView this_week_text = (TextView) findViewById(R.id.this_week_text);
        this_week_text.setOnClickListener(this);
        TextView this_month_text = (TextView) findViewById(R.id.this_month_text);
        this_month_text.setOnClickListener(this);
        TextView this_season_text = (TextView) findViewById(R.id.this_season_text);
        this_season_text.setOnClickListener(this);
        TextView this_year_text = (TextView) findViewById(R.id.this_year_text);
        this_year_text.setOnClickListener(this);
        TextView custom_text = (TextView) findViewById(R.id.custom_text);
        custom_text.setOnClickListener(this);
        date_layout = findViewById(R.id.date_layout);
        datesTexts.add(all_date_text);
        datesTexts.add(this_week_text);
        datesTexts.add(this_month_text);
        datesTexts.add(this_season_text);
        datesTexts.add(this_year_text);
        datesTexts.add(custom_text);

        // Both custom dates start at today. The month is stored 1-based because Calendar.MONTH is
        // 0-based: for March, get returns 2 and the array holds 3.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        eventBeginDate[0] = eventEndDate[0] = year;
        eventBeginDate[1] = eventEndDate[1] = month + 1;
        eventBeginDate[2] = eventEndDate[2] = dayOfMonth;

        // Defaults to 0, the "all dates" view. Value 5 (custom) also loads the passed begin and
        // end strings into the date arrays through CalUtil.getDateArr.
        currDatesSelect = intent.getIntExtra("currDatesSelect", 0);
        tempID = R.id.all_date_text;
        if (currDatesSelect == 1) {
            tempID = R.id.this_week_text;
        } else if (currDatesSelect == 2) {
            tempID = R.id.this_month_text;
        } else if (currDatesSelect == 3) {
            tempID = R.id.this_season_text;
        } else if (currDatesSelect == 4) {
            tempID = R.id.this_year_text;
        } else if (currDatesSelect == 5) {
            tempID = R.id.custom_text;
            String start_str = intent.getStringExtra("listCustomBeginTime");
            String end_str = intent.getStringExtra("listCustomEndTime");
            eventBeginDate = CalUtil.getDateArr(start_str);
            eventEndDate = CalUtil.getDateArr(end_str);
        }
        // For the date list, textsSelect also shows or hides date_layout depending on whether
        // custom was chosen.
        textsSelect(this.datesTexts, tempID);

        begein_date_text = findViewById(R.id.begein_date_text);
        begein_date_text.setOnClickListener(this);
        end_date_text = findViewById(R.id.end_date_text);
        end_date_text.setOnClickListener(this);
        show_begein_date_text = (TextView) findViewById(R.id.show_begein_date_text);
        show_begein_date_text.setOnClickListener(this);
        show_end_date_text = (TextView) findViewById(R.id.show_end_date_text);
        show_end_date_text.setOnClickListener(this);
        // Shown as yyyy-MM-dd via getDateStringForArr, for example {year, 3, 7} becomes
        // "year-03-07".
        show_begein_date_text.setText(getDateStringForArr(eventBeginDate));
        show_end_date_text.setText(getDateStringForArr(eventEndDate));

        ///*某些类型的列表隐藏存档ＵＩ*/
        if (!intent.getBooleanExtra("shouldShowAchive", true)) {
            findViewById(R.id.archive_layout).setVisibility(View.GONE);
            findViewById(R.id.line_temp3).setVisibility(View.INVISIBLE);
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Single click dispatcher for every control on the screen and for the popup's root view; each
     * branch leaves through the instrumentation exit call.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        // The popup's root view has this listener, so a tap on the popup outside its two lists
        // closes it without changing the selection.
        if (id == R.id.list_condition_pop) {
            conditionPop.dismiss();
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        if (id == R.id.path_text) {
            showConditionPop();
        } else if (id == R.id.search) {
            // An invalid custom range shows a toast inside isValidity and keeps the screen open.
            if (!isValidity()) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            // The result uses the same extra keys that onCreate reads, so passing these extras
            // back in restores the same filters.
            Intent intent = new Intent();
            intent.putExtra("keywork", flow_edit.getText().toString());
            intent.putExtra("flowId", flow_id_text.getText().toString());
            if (flow_request_text != null) {
                intent.putExtra("flowRequestId", flow_request_text.getText().toString());
            }
            if (selects_user != null) {
                intent.putExtra("selects_user", selects_user.toString());
            }
            if (selects_user_name != null) {
                intent.putExtra("selects_user_name", selects_user_name.toString());
            }
            intent.putExtra("archivestatus", archivestatus);
            intent.putExtra("currDatesSelect", currDatesSelect);
            // Custom bounds are sent only for choice 5; the end gets 23:59:59 so the whole end day
            // falls in range, the begin gets 00:00:00.
            if (currDatesSelect == 5) {
                intent.putExtra("listCustomBeginTime", CalUtil.getTimeStr(eventBeginDate, new int[]{0, 0, 0}));
                intent.putExtra("listCustomEndTime", CalUtil.getTimeStr(eventEndDate, new int[]{23, 59, 59}));
            }
            intent.putExtra("currParentSelectId", currParentSelectId);
            intent.putExtra("currChildSelectedId", currChildSelectedId);
            intent.putExtra("listtypestr", listtypestr);
            setResult(RESULT_OK, intent);
            // Writes "2" to operationStatus before leaving; onResume reads picker results only
            // when this value is "0".
            WeaverApplication.mPref.edit().putString("operationStatus", "2").commit();
            finish();
        } else if (id == R.id.show_begein_date_text || id == R.id.begein_date_text) {
            selectDate(true);
        } else if (id == R.id.show_end_date_text || id == R.id.end_date_text) {
            selectDate(false);
        } else if (id == R.id.all_date_text || id == R.id.this_week_text || id == R.id.this_month_text || id == R.id.this_season_text || id == R.id.this_year_text || id == R.id.custom_text) {
            textsSelect(this.datesTexts, v.getId());
        } else if (id == R.id.archive_all_text || id == R.id.hava_no_archiving_text || id == R.id.archived_text) {
            textsSelect(this.archiveTexts, v.getId());
        } else if (id == R.id.creator__text) {
            selectPeople();
        } else if (id == R.id.top_back) {
            WeaverApplication.mPref.edit().putString("operationStatus", "2").commit();
            finish();
        } else if (id == R.id.cancle) {
            flow_edit.setText("");
            listtypestr = "";
            path_text.setText("");
            currParentSelectId = "";
            currChildSelectedId = "";
            flow_id_text.setText("");
            creator__text.setText("");
            selects_user = new StringBuffer("");
            selects_user_name = new StringBuffer("");
            if (archiveTexts != null && !archiveTexts.isEmpty()) {
                archiveTexts.get(0).performClick();
            }
            if (datesTexts != null && !datesTexts.isEmpty()) {
                datesTexts.get(0).performClick();
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /***
     * 显示列表类型选择PopupWindow
     */
    private void showConditionPop() {
        // The first call inflates the popup, wires both lists and starts the background load; the
        // popup is shown only in the load's success callback. Later calls reshow the same popup
        // with its earlier lists and selection.
        if (conditionPop == null) {
            if (conditionPop == null) {
                View view = View.inflate(this, R.layout.list_advance_condition_pop_layout, null);
                view.setOnClickListener(this);

                final ListView left_listview = (ListView) view.findViewById(R.id.left_listview);
                final ListView right_listview = (ListView) view.findViewById(R.id.right_listview);

                // Choosing a different parent marks it, stores its id (null becomes "") and
                // rebuilds currChilds as an "all" row with id "-1" followed by every visible child
                // whose parentId equals that id. If a child's id equals currChildSelectedId, that
                // row is flagged and its index goes into currChildSelect. Example: children A and
                // C under parent 7 and B under 9, with C chosen before; picking 7 gives [all, A,
                // C] and currChildSelect 2.
                left_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        NBSActionInstrumentation.onItemClickEnter(view, position, this);
                        if (currParentSelect != position) {
                            if (canditonParentAdapter != null) {
                                String cp_id;
                                canditonParentAdapter.selecItemFromPosition(position);
                                cp_id = allParents.get(position).flowId;
                                if (cp_id == null) {
                                    cp_id = "";
                                }
                                currParentSelect = position;
                                currParentSelectId = cp_id;

                                //初始化当前的children,第1作为【全部】
                                currChilds.clear();
                                currChildSelect = 0;

                                ListCondition temp = new ListCondition();
                                // Position 0, the "all types" parent, leaves currChilds empty, so
                                // the right list shows nothing.
                                if (position != 0) {
                                    temp.flowId = "-1";
                                    temp.name = getString(R.string.all_type);
                                    if (temp.flowId.equals(currChildSelectedId)) {
                                        temp.isSelected = true;
                                    }
                                    currChilds.add(temp);

                                    for (int i = 0; i < allChilds.size(); i++) {
                                        temp = allChilds.get(i);
                                        // The child objects are shared between parents, so every
                                        // flag is cleared before it is set again from
                                        // currChildSelectedId.
                                        temp.isSelected = false;
                                        if (!ActivityUtil.isNull(currChildSelectedId) && currChildSelectedId.equals(temp.flowId)) {
                                            temp.isSelected = true;
                                        }
                                        if (cp_id.equals(temp.parentId)) {
                                            if (temp.isSelected) {
                                                currChildSelect = currChilds.size();
                                            }
                                            currChilds.add(temp);
                                        }
                                    }

                                }
                                canditonChildAdapter = new ListConditionAdapter(ListAdvanceSearchActivity.this, currChilds, false);
                                right_listview.setAdapter(canditonChildAdapter);
                                // Scrolls the new right list to the restored child, or to the top
                                // when nothing matched.
                                right_listview.setSelection(currChildSelect);

                                parentName = allParents.get(position).name;
                            }
                        }
                        // The "all types" parent applies at once, even when it is already
                        // selected: both IDs are cleared, the popup closes and the path shows the
                        // "all types" label.
                        if (position == 0) {
                            currParentSelectId = "";
                            currChildSelectedId = "";
                            conditionPop.dismiss();

                            parentName = getString(R.string.all_type);
                            listtypestr = parentName;
                            path_text.setText(listtypestr);
                        }
                        NBSActionInstrumentation.onItemClickExit();
                    }
                });
                right_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        NBSActionInstrumentation.onItemClickEnter(view, position, this);
                        // The click is highlighted when the current child index is 0 or differs
                        // from this position; canditonParentAdapter is non-null once the lists are
                        // loaded.
                        if (currChildSelect == 0 || (currChildSelect != position && canditonParentAdapter != null)) {
                            canditonChildAdapter.selecItemFromPosition(position);
                            currChildSelect = position;
                        }
                        // Stores the clicked row's id and name; picking the "all" row stores "-1"
                        // as the child id.
                        if (currChilds != null && position < currChilds.size()) {
                            ListCondition temp = currChilds.get(position);
                            currChildSelectedId = temp.flowId;
                            listtypestr = temp.name;
                        }
                        // For the "all" child row the path shows the parent's name rather than the
                        // row's "all types" label, for example a parent named "Finance" yields
                        // "Finance".
                        if (currChildSelect == 0) {
                            listtypestr = parentName;
                        }
                        path_text.setText(listtypestr);
                        if (conditionPop != null)
                            conditionPop.dismiss();
                        NBSActionInstrumentation.onItemClickExit();
                    }
                });

                // A focusable, full-screen popup. A background drawable is set because PopupWindow
                // needs one for outside touches and the back key to dismiss it on some platform
                // versions.
                conditionPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                conditionPop.setOutsideTouchable(false);
                conditionPop.setBackgroundDrawable(new BitmapDrawable());

                // Runs the callable off the main thread to read the type table, then the success
                // callback builds the adapters and shows the popup; on failure the error callback
                // drops the popup and shows a toast.
                EMobileTask.doAsync(this, "", "", new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        Cursor cursor = null;
                        try {
                            // All three lists are cleared first, so a reload after a failed
                            // attempt does not duplicate rows.
                            listtypesParents.clear();

                            allParents.clear();
                            allChilds.clear();
                            List<ListCondition> parentsInner = new ArrayList<>();
                            // Row 0 of the left list is "all types" with an empty id, selected
                            // when no parent id is stored.
                            ListCondition temp = new ListCondition();
                            temp.flowId = "";
                            temp.name = getString(R.string.all_type);
                            if (ActivityUtil.isNull(currParentSelectId)) {
                                temp.isSelected = true;
                            }
                            allParents.add(temp);

                            // The instanceof branch sends the query through the tracing wrapper;
                            // both branches run the same SQL.
                            SQLiteDatabase sqlDatabase = EM_DBHelper.getEMDBHelper().getSQLDatabase();
                            if (sqlDatabase instanceof SQLiteDatabase) {
                                cursor = NBSSQLiteInstrumentation.rawQuery(sqlDatabase, "select id,name,isParent,parent from WorkFlowType order by dsporder,name,id", null);
                            } else {
                                cursor = sqlDatabase.rawQuery("select id,name,isParent,parent from WorkFlowType order by dsporder,name,id", null);
                            }
                            // Rows whose isParent is "1" are held back in parentsInner. Other rows
                            // are children, kept only when isFlowCanShow passes, and that check
                            // also records their parent id in listtypesParents.
                            while (cursor.moveToNext()) {
                                temp = new ListCondition();
                                temp.flowId = getValue(cursor, "id");
                                if (!ActivityUtil.isNull(currParentSelectId)) {
                                    if (currParentSelectId.equals(temp.flowId)) {
                                        temp.isSelected = true;
                                    }
                                }
                                temp.name = getValue(cursor, "name");
                                String tempStr = getValue(cursor, "isParent");
                                temp.isParent = "1".equals(tempStr);
                                if (temp.isParent) {
                                    parentsInner.add(temp);
                                } else {
                                    temp.parentId = getValue(cursor, "parent");
                                    //根据是否可见，添加数据
                                    //列表类型是否可见，temp.flowId是否在listtypes中
                                    if (isFlowCanShow(temp)) {
                                        allChilds.add(temp);
                                    }
                                }
                            }
                            //若父属性不可见，则不添加
                            int currSelectIndex = 1;
                            for (int index = 0; index < parentsInner.size(); index++) {
                                temp = parentsInner.get(index);
                                if (isParentCanShow(temp.flowId)) {
                                    allParents.add(temp);
                                    if (temp.isSelected) {
                                        currParentSelect = currSelectIndex;
                                    }
                                    currSelectIndex++;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            throw e;
                        } finally {
                            if (cursor != null && !cursor.isClosed()) {
                                cursor.close();
                            }
                        }
                        // The success callback does not use this return value.
                        return null;
                    }

                    // Returns "" for a SQL null, for the literal text "null" and when reading the
                    // column throws, so callers can compare the result without null checks.
                    private String getValue(Cursor cursor, String arg) {
                        String temp = "";
                        try {
                            temp = cursor.getString(cursor.getColumnIndex(arg));
                            if (temp == null || "null".equals(temp)) {
                                temp = "";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return temp;
                    }

                    // With isAllSelect every parent shows; otherwise a parent shows only if its id
                    // is in listtypesParents, which isFlowCanShow filled earlier in the same pass.
                    private boolean isParentCanShow(String flowId) {
                        //列表类型，全部可见
                        if (isAllSelect) {
                            return true;
                        }
                        //判断子类，有可见，则父类可见
                        try {
                            Iterator<String> iter = listtypesParents.iterator();
                            while (iter.hasNext()) {
                                String parentId = iter.next();
                                if (flowId.equals(parentId)) {
                                    return true;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return false;
                    }

                    // Shows a child when its id exactly equals one of the comma-separated
                    // listtypes, for example "3,5" shows ids 3 and 5 but "3, 5" shows only 3. A
                    // null listtypes throws inside the try and the row is hidden.
                    private boolean isFlowCanShow(ListCondition temp) {
                        //列表类型，全部可见
                        if (isAllSelect) {
                            return true;
                        }
                        try {
                            String[] listArrays = listtypes.split(",");
                            for (int i = 0; i < listArrays.length; i++) {
                                String flowid = listArrays[i];
                                if (temp.flowId.equals(flowid)) {
                                    //可见，添加上级
                                    listtypesParents.add(temp.parentId);
                                    return true;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return false;
                    }
                }, new Callback<Boolean>() {
                    @Override
                    public void onCallback(Boolean result) {
                        // Adapters are created only now, after the lists are filled, and the popup
                        // is shown over the title bar.
                        canditonParentAdapter = new ListConditionAdapter(ListAdvanceSearchActivity.this, allParents, true);
                        left_listview.setAdapter(canditonParentAdapter);

                        canditonChildAdapter = new ListConditionAdapter(ListAdvanceSearchActivity.this, currChilds, false);
                        right_listview.setAdapter(canditonChildAdapter);

                        conditionPop.showAsDropDown(top_layout, 0, -top_layout.getHeight());

                        //左侧列表类型变化
                        if (currParentSelect != 0) {
                            int selectIndex = currParentSelect;
                            currParentSelect = 0;
                            left_listview.performItemClick(left_listview, selectIndex, selectIndex);
                            left_listview.setSelection(selectIndex);
                        }
                    }
                }, new Callback<Exception>() {

                    @Override
                    public void onCallback(Exception exception) {
                        // Clearing the popup makes the next tap on the path text build it and
                        // query again.
                        conditionPop = null;
                        ExceptionWorkAndToast.ExceptionToast(ListAdvanceSearchActivity.this, exception);
                    }
                }, false, true);
            }
        } else {
            conditionPop.showAsDropDown(top_layout, 0, -top_layout.getHeight());
        }
    }

    /**
     * 如果是自定义时间，判断日期的有效性
     *
     * @return
     */
    private boolean isValidity() {
        try {
            if (currDatesSelect == 5) {
                String startTime = CalUtil.getTimeStr(eventBeginDate, new int[]{0, 0, 0});
                String endTime = CalUtil.getTimeStr(eventEndDate, new int[]{0, 0, 0});
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                Calendar beginDate = Calendar.getInstance();
                beginDate.setTime(f.parse(startTime));
                Calendar endDate = Calendar.getInstance();
                endDate.setTime(f.parse(endTime));
                if (beginDate.compareTo(endDate) > 0) {
                    DisplayToast(getResources().getString(R.string.start_time_end_time_error));
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * 选择时间
     *
     * @param isBegin
     */
    private void selectDate(final boolean isBegin) {

        // Opens the picker at the stored date, converting the stored 1-based month back to
        // Calendar's 0-based month. The chosen month comes back 0-based and is stored plus one,
        // and only the chosen bound's text is updated.
        Calendar calendar = null;
        try {
            calendar = Calendar.getInstance();
            if (isBegin) {
                calendar.set(eventBeginDate[0], eventBeginDate[1] - 1, eventBeginDate[2]);
            } else {
                calendar.set(eventEndDate[0], eventEndDate[1] - 1, eventEndDate[2]);
            }
            new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                    if (isBegin) {
                        eventBeginDate[0] = year;
                        eventBeginDate[1] = month + 1;
                        eventBeginDate[2] = dayOfMonth;
                        show_begein_date_text.setText(getDateStringForArr(eventBeginDate));
                    } else {
                        eventEndDate[0] = year;
                        eventEndDate[1] = month + 1;
                        eventEndDate[2] = dayOfMonth;
                        show_end_date_text.setText(getDateStringForArr(eventEndDate));
                    }
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 控制各个TextView是否为选中
     *
     * @param textsList
     * @param id
     */
    private void textsSelect(List<TextView> textsList, int id) {
        // The list size tells the two lists apart: the 6-view date list stores the index itself (0
        // all, 1–5 week to custom) in currDatesSelect, and the 3-view archive list stores index
        // plus one in archivestatus. An id matching no view clears every highlight and leaves both
        // fields unchanged.
        for (int i = 0; i < textsList.size(); i++) {
            TextView temp = textsList.get(i);
            if (id == temp.getId()) {
                temp.setSelected(true);

                if (textsList.size() == 6) {
                    currDatesSelect = i;
                } else {
                    archivestatus = i + 1;
                }
            } else {
                temp.setSelected(false);
            }
        }
        if (textsList != null && textsList.size() == 6) {
            // Choosing custom reveals the date row and posts a message, so the scroll to the
            // bottom runs later on the main thread, after the visibility change.
            if (id == R.id.custom_text) {//自定义
                date_layout.setVisibility(View.VISIBLE);
                handler.sendEmptyMessage(0);
            } else {
                date_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Ignores the message's contents; each message flings and then scrolls fully down so the
     * revealed date row is in view.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            scrollview.fling(5);
            scrollview.fullScroll(ScrollView.FOCUS_DOWN);
        }

        ;
    };

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // Picker results are taken only when selectPeople set isSelectPeople and operationStatus
        // reads "0"; a missing value counts as "2".
        String tag = WeaverApplication.mPref.getString("operationStatus", "2");
        if (isSelectPeople && "0".equals(tag)) {
            // Joins the stored selection's ID and Name values with commas and no trailing comma:
            // rows (11, A) and (12, B) give "11,12" and "A,B". An empty result clears both; a null
            // result keeps the earlier values, though the text is still refreshed and the flag
            // cleared.
            ArrayList<Map<String, String>> mCacheList = SQLTransaction.getInstance().selectedList("SelectedOrder");
            if (mCacheList != null) {

                selects_user = null;
                selects_user = new StringBuffer("");
                selects_user_name = null;
                selects_user_name = new StringBuffer("");
                for (int i = 0; i < mCacheList.size(); i++) {
                    if (i < mCacheList.size() - 1) {
                        selects_user.append(mCacheList.get(i).get("ID"));
                        selects_user.append(",");
                        selects_user_name.append(mCacheList.get(i).get("Name"));
                        selects_user_name.append(",");
                    } else {
                        selects_user.append(mCacheList.get(i).get("ID"));
                        selects_user_name.append(mCacheList.get(i).get("Name"));
                    }
                }
            }
            if (creator__text != null)
                creator__text.setText(selects_user_name);
            isSelectPeople = false;
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * 调转选人界面
     */
    private void selectPeople() {
        // The flag tells onResume to read the picker's result. The current IDs are passed back as
        // preselected entries; an empty buffer splits into a single empty string.
        isSelectPeople = true;
        ArrayList<String> selectedIDs = new ArrayList<String>();
        String[] temp = selects_user.toString().split(",");
        if (temp != null && temp.length > 0) {
            for (int i = 0; i < temp.length; i++) {
                selectedIDs.add(temp[i]);
            }
        }

        Intent selectIntent = new Intent(this, ChatSelectPeopleActivity.class);
        selectIntent.putExtra("shouldOrder", true);
        selectIntent.putExtra("isSingleSelecte", true);
        selectIntent.putStringArrayListExtra("selectedIDs", selectedIDs);
        // Started without requesting a result; the choice comes back through the preference flag
        // and the SelectedOrder table read in onResume.
        startActivity(selectIntent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 获取时间拼接的字符串
     *
     * @param date 时间数组{2017,2,28}
     * @return 2017-02-28
     */
    private String getDateStringForArr(int[] date) {
        // Zero-pads month and day to two digits and leaves the year unpadded: {year, 3, 17}
        // becomes "year-03-17". An array shorter than three entries throws inside the try, which
        // makes the result "".
        String tempStr = "";
        try {
            String tempDate = "" + date[0];
            if (date[1] < 10) {
                tempDate += "-0" + date[1];
            } else {
                tempDate += "-" + date[1];
            }
            if (date[2] < 10) {
                tempDate += "-0" + date[2];
            } else {
                tempDate += "-" + date[2];
            }
            tempStr = tempDate;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempStr;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Adds nothing to the default key handling, so the back key finishes the screen without
        // writing a result.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Instrumentation brackets around the default restart, start and stop behavior; none of
        // them change the screen's state.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
