/*
 * Screen for creating, viewing, editing, finishing and deleting one schedule entry. onCreate
 * either fetches the entry by id in a background task or goes straight to initView, which fills
 * the form from the CalInfo in the intent extra "calInfo". Fields hold the working state:
 * begin/end date and time arrays, reminder offsets, importance, alarm type, type id and recipient
 * ids. Pickers, option screens (request code 100) and the people picker (read back in onResume)
 * update these fields. The confirm button validates and calls sure to post to the server and
 * mirror the result locally, while delete and finish go through a confirmation dialog to doDelete.
 */
package com.valtenor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.bean.CalInfo;
import com.zalmevel.platform.sqlite.EM_DBHelper;
import com.zalmevel.platform.sqlite.SQLTransaction;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Config;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.EMobileHttpClientData;
import com.talrilia.common.ObjectToFile;
import com.valtenor.bean.CaItem;
import com.valtenor.bean.CalType;
import com.valtenor.view.wheelView.NumericWheelAdapter;
import com.valtenor.view.wheelView.WheelView;
import com.valtenor.view.widget.RecleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.CalUtil;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 添加日程界面
 */
public class AddCalActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Header controls: back closes with RESULT_CANCELED, the menu is hidden in initView, and the
	 * confirm button triggers validation and save.
	 */
	private View top_back;
	private View menu;
	private View sure;

	/**
	 * Title input; checkSchedual refuses to save while it is empty, and it is disabled for
	 * read-only entries.
	 */
	private EditText cal_title;

	/**
	 * Header title text, taken from the intent extra "title".
	 */
	private TextView title;

	/**
	 * Shows the schedule type name; it is hidden when a new entry switches to the local-agenda
	 * alarm type.
	 */
	private TextView type_value;
	private View type_layout;

	/**
	 * Tapping this row opens the people picker unless the entry is a device-calendar entry or uses
	 * alarm type 0.
	 */
	private View receiver_layouot;
	private TextView receiver;


	/**
	 * Notes input, sent as the description and disabled for read-only entries.
	 */
	private EditText descriptor;

	private TextView how_long_text;

	/**
	 * 提醒的类型选择
	 */
	private View tip_select;

	/**
	 * Alarm type name inside the expandable reminder section.
	 */
	private TextView tip_text;

	/**
	 * Row that toggles the expandable reminder section open and closed.
	 */
	private View tip_type;

	/**
	 * Collapsed summary of the alarm type; it is made invisible while the section is expanded.
	 */
	private TextView alarm_text;

	/**
	 * Arrow icon whose drawable is swapped when the reminder section is toggled.
	 */
	private ImageView tip_pic;
	private View tip_content;

	/**
	 * 重要性
	 */
	private View important;

	/**
	 * Label for the importance level (general, important or emergency).
	 */
	private TextView important_content;

	/**
	 * Importance marker whose paint colour follows important_value.
	 */
	private RecleImageView important_image;

	/**
	 * 设置时间段布局
	 */
	private TextView begin_day;
	/**
	 * Date and time labels; each opens a picker that writes back into the matching event array.
	 */
	private TextView end_day;
	private TextView begin_time;
	private TextView end_time;

	/**
	 * 设置提醒时间布局
	 */
	private View before_layout;
	/**
	 * Rows for the reminder offsets; the after row is hidden for the local-agenda alarm type (0).
	 */
	private View after_layout;

	/**
	 * Labels showing the before/after arrays as days, hours and minutes through the day_hour_min
	 * format.
	 */
	private TextView before_text_tip;
	private TextView after_text_tip;

	/**
	 * 需要删除的布局
	 */
	private View delete_layout;

	/** 完成布局 */
	private View accomplish_layout;

	/**
	 * Delete and finish buttons; both lead to deleteOrAccomplish with the operation "del" or
	 * "over".
	 */
	private View delete;
	private View accomplish;

	/**
	 * Set by selectPeople just before the picker starts and cleared by onResume, so recipients are
	 * reloaded only on a return from that picker.
	 */
	private boolean isSelectPeople;

	/**
	 * Schedule scope sent in every server URL; initView falls back to one derived from the
	 * navigation items when the intent has none.
	 */
	private String scopeid = "";

	/**
	 * Request code for the option screens; onActivityResult compares against the literal 100, so
	 * the two must stay equal.
	 */
	private final int REQUEST_CODE = 100;

	/** 重要性 */
	private final int IMPORTANT = 0;
	/** 提醒类型 */
	private final int TIP_TYPE = 1;
	/** 日程类型 */
	private final int TYPE = 2;
	/** 提醒时间的选择 */
	private final int START_OR_END = 2;
	/** 设置日程的持续多久 */
	private final int HOW_LONG = 3;

	/** 标记是否是新建 */
	private boolean isAdd;

	/** 标记是否可以编辑 */
	private boolean canEdit;

	/** 传来的计划 */
	private CalInfo calInfo;

	/** 开始时间的数组 */
	public int[] eventBeginDate = new int[3];
	/**
	 * Begin time as {hour, minute}, paired with eventBeginDate as {year, month counted from 1,
	 * day}; both are replaced wholesale in initView and edited in place by the pickers.
	 */
	public int[] eventBeginTime = new int[2];

	/** 结束时间的数组 */
	public int[] eventEndDate = new int[3];
	/**
	 * End time as {hour, minute}, paired with eventEndDate in the same layout as the begin arrays.
	 */
	public int[] eventEndTime = new int[2];

	/** 日程类型 */
	private CalType type = new CalType();

	/** 开始 */
	private int[] before = new int[] { 0, 0, 0 };
	/** 结束 */
	private int[] after = new int[] { 0, 0, 0 };

	/** 重要参数 */
	private int important_value = 1;

	/** 提醒参数 */
	private int alarm_value = 1;

	/** 日程类型的ID */
	private String type_id;

	/** 选择人的ID */
	private StringBuffer selects_user = new StringBuffer("");
	/** 选择人的名字 */
	private StringBuffer selects_user_name = new StringBuffer("");

	private boolean sureBtnEnable = true;

	// 创建完以后要不要重新加载listview
	private boolean shouldAddRelaodData = false;

	/**
	 * With the extra shouldLoadData the form is built only after the entry arrives from the
	 * server; otherwise initView runs at once and relies on the intent already holding calInfo.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(this.getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_cal);

		// 需要时先加载日程详情再初始化界面
		if (getIntent() != null && getIntent().getBooleanExtra("shouldLoadData", false)) {
			openAnSchudualAfterLoaed(AddCalActivity.this, getIntent().getStringExtra("detailid"));
		} else {
			initView();
		}
		NBSAppInstrumentation.activityCreateEndIns();

	}

	/**
	 * Fetches the entry with detailID for the current scope on a background task with a progress
	 * dialog, caches it in SCHEDULEDATA and copies its fields into a CalInfo. On failure the
	 * callback only shows a toast, so the layout is set but no views are bound.
	 */
	public void openAnSchudualAfterLoaed(final Activity context, final String detailID) {
		EMobileTask.doAsync(context, context.getString(R.string.prompt), context.getString(R.string.downloading), new Callable<CalInfo>() {

			@Override
			public CalInfo call() throws Exception {
				// Any exception in this block, including one from the insert, is swallowed and the
				// task returns null.
				try {
					Map<String, String> map = WeaverUtil.getCalToMap(CalUtil.getSchedualDateWithId(detailID, CalUtil.getSceduleScopeId(WeaverApplication.navItems)));
					// A null or empty map means nothing was found, and the task falls through to
					// return null.
					if (map != null && !map.isEmpty()) {
						// The insert happens only when no row with this id exists, so opening the
						// same entry twice does not duplicate it; an existing row is left
						// unchanged.
						if (!SQLTransaction.getInstance().hasRecordInTable("SCHEDULEDATA", "id", detailID)) {
							// The insert runs inside a non-exclusive transaction that is marked
							// successful before it is ended.
							EM_DBHelper.getEMDBHelper().getSQLDatabase().beginTransactionNonExclusive();
							EM_DBHelper.getEMDBHelper().insert("SCHEDULEDATA", map);
							EM_DBHelper.getEMDBHelper().getSQLDatabase().setTransactionSuccessful();
							EM_DBHelper.getEMDBHelper().getSQLDatabase().endTransaction();
						}
						// These keys are the same column names that getCalToMap in sure writes,
						// plus id.
						CalInfo calInfo = new CalInfo();
						calInfo.setId(map.get("id"));
						calInfo.setTitle(map.get("title"));
						calInfo.setStartdate(map.get("startdate"));
						calInfo.setEnddate(map.get("enddate"));
						calInfo.setCreatedate(map.get("createdate"));
						calInfo.setCreatorid(map.get("creatorid"));
						calInfo.setCreator(map.get("creator"));
						calInfo.setNotes(map.get("notes"));
						calInfo.setUrgentlevel(map.get("urgentlevel"));
						calInfo.setTouser(map.get("touser"));
						calInfo.setScheduletype(map.get("scheduletype"));
						calInfo.setAlarmtype(map.get("alarmtype"));
						calInfo.setAlarmstart(map.get("alarmstart"));
						calInfo.setAlarmend(map.get("alarmend"));
						calInfo.setCanFinish(map.get("canFinish"));
						calInfo.setCanEdit(map.get("canEdit"));
						return calInfo;
					}
				} catch (Exception e) {
				}
				return null;
			}
		}, new Callback<CalInfo>() {

			@Override
			public void onCallback(CalInfo result) {
				// Null covers both "not found" and any exception inside call.
				if (result == null) {
					DisplayToast(getResources().getString(R.string.download_fail_try_again));
				} else {
					// Writing into this activity's own intent lets initView read the entry the
					// same way as when a caller passed it directly.
					getIntent().putExtra("calInfo", result);
					getIntent().putExtra("title", result.getTitle());
					initView();
				}
			}
		}, false);
	}

	/**
	 * Binds every view and fills the form from the intent's calInfo, which must be present because
	 * its fields are read without a null check. New entries hide delete, finish and the bottom
	 * bar, and begin/end default to now when both dates are blank. Existing entries restore type,
	 * urgency, alarm type, reminder offsets and edit/finish permissions.
	 */
	private void initView() {
		// The header colour comes from the shared config, which is created with its defaults if
		// not yet set.
		if (Constants.config == null) {
			Constants.config = new Config();
		}
		findViewById(R.id.head).setBackgroundColor(Constants.config.navcolor);
		Intent intent;
		intent = getIntent();
		// Stored so the caller's choice about reloading its list survives into the save path.
		shouldAddRelaodData = intent.getBooleanExtra("shouldAddRelaodData", false);
		scopeid = intent.getStringExtra("scopeid");

		if (ActivityUtil.isNull(scopeid)) {
			scopeid = CalUtil.getSceduleScopeId(WeaverApplication.navItems);
		}
		// 判断是否是新建
		isAdd = intent.getBooleanExtra("isAdd", false);

		delete_layout = findViewById(R.id.delete_layout);
		delete = findViewById(R.id.delete);
		delete.setOnClickListener(this);

		accomplish_layout = findViewById(R.id.accomplish_layout);
		accomplish = findViewById(R.id.accomplish);
		accomplish.setOnClickListener(this);

		top_back = findViewById(R.id.top_back);
		top_back.setOnClickListener(this);

		receiver_layouot = findViewById(R.id.receiver_layouot);
		receiver_layouot.setOnClickListener(this);

		receiver = (TextView) findViewById(R.id.receiver);

		type_layout = findViewById(R.id.type_layout);
		type_layout.setOnClickListener(this);
		type_value = (TextView) findViewById(R.id.type_value);
		// For new entries the default type is the first stored type; for existing entries it is
		// overwritten below by the entry's own type. If the query yields null, type_id stays
		// unset.
		type = EM_DBHelper.getEMDBHelper().queryFirstType();
		if(type != null){
			type_value.setText(type.getName());
			type_id = type.getId();
		}

		menu = findViewById(R.id.menu);
		// The menu is hidden and the confirm button shown; read-only entries hide the confirm
		// button again further down.
		menu.setVisibility(View.INVISIBLE);

		sure = findViewById(R.id.sure);
		sure.setVisibility(View.VISIBLE);
		sure.setOnClickListener(this);


		cal_title = (EditText) findViewById(R.id.cal_title);

		title = (TextView) findViewById(R.id.title);
		title.setText(intent.getStringExtra("title"));

		descriptor = (EditText) findViewById(R.id.descriptor);

		tip_type = findViewById(R.id.tip_type);
		tip_type.setOnClickListener(this);
		alarm_text = (TextView) findViewById(R.id.alarm_text);
		tip_pic = (ImageView) findViewById(R.id.tip_pic);

		tip_content = findViewById(R.id.tip_content);

		important = findViewById(R.id.important);
		important.setOnClickListener(this);

		important_content = (TextView) findViewById(R.id.important_content);
		important_image = (RecleImageView) findViewById(R.id.important_image);

		begin_day = (TextView) findViewById(R.id.begin_day);
		begin_day.setOnClickListener(this);

		end_day = (TextView) findViewById(R.id.end_day);
		end_day.setOnClickListener(this);

		begin_time = (TextView) findViewById(R.id.begin_time);
		begin_time.setOnClickListener(this);

		end_time = (TextView) findViewById(R.id.end_time);
		end_time.setOnClickListener(this);

		tip_select = findViewById(R.id.tip_select);
		tip_select.setOnClickListener(this);
		tip_text = (TextView) findViewById(R.id.tip_text);

		before_layout = findViewById(R.id.before_layout);
		before_layout.setOnClickListener(this);
		before_text_tip = (TextView) findViewById(R.id.start_text_tip);

		after_layout = findViewById(R.id.after_layout);
		after_layout.setOnClickListener(this);
		after_text_tip = (TextView) findViewById(R.id.after_text_tip);

		calInfo = (CalInfo) intent.getSerializableExtra("calInfo");

		cal_title.setText(calInfo.getTitle());
		descriptor.setText(calInfo.getNotes());

		String datetimeStart = calInfo.getStartdate();
		String datetimeEnd = calInfo.getEnddate();

		// getDateArr and getTimeArr split the stored date-time text into the arrays used by the
		// pickers and by getTimeStr when saving.
		eventBeginDate = CalUtil.getDateArr(datetimeStart);
		eventBeginTime = CalUtil.getTimeArr(datetimeStart);

		// Index 0 is the year and indexes 1 and 2 are month and day; the label is month/day from
		// the resource format followed by the weekday name.
		begin_day.setText(String.format(getResources().getString(R.string.month_and_day), eventBeginDate[1], eventBeginDate[2]) + " "
				+ CalUtil.getWeekFromYearMonthDay(eventBeginDate[0], eventBeginDate[1], eventBeginDate[2], 0));
		begin_time.setText(CalUtil.getTimeText(eventBeginTime[0], eventBeginTime[1]));

		eventEndDate = CalUtil.getDateArr(datetimeEnd);
		eventEndTime = CalUtil.getTimeArr(datetimeEnd);

		end_time.setText(CalUtil.getTimeText(eventEndTime[0], eventEndTime[1]));
		end_day.setText(String.format(getResources().getString(R.string.month_and_day), eventEndDate[1], eventEndDate[2]) + " "
				+ CalUtil.getWeekFromYearMonthDay(eventEndDate[0], eventEndDate[1], eventEndDate[2], 0));

		// touser is a comma-separated id list, and a null value is treated as empty.
		selects_user = new StringBuffer(calInfo.getTouser() == null ? "" : calInfo.getTouser());
		if (!ActivityUtil.isNull(selects_user.toString())) {
			String[] selectUserArray = selects_user.toString().split(",");
			if (selectUserArray != null && selectUserArray.length > 0) {
				for (int i = 0; i < selectUserArray.length; i++) {
					String everyUserId = selectUserArray[i];
					// Each id is mapped to a name, and unknown ids become empty names so positions
					// still line up: two ids where only the first is known give that name followed
					// by a trailing comma.
					String userName = SQLTransaction.getInstance().queryNameByID(everyUserId);
					if (userName == null) {
						userName = "";
					}
					// A comma is added only between names, not after the last one.
					if (i == selectUserArray.length - 1) {
						selects_user_name.append(userName);
					} else {
						selects_user_name.append(userName).append(",");
					}
				}
			}
		} else {
			// With no recipients, the current user becomes the sole default recipient by both name
			// and id.
			selects_user_name = new StringBuffer(Constants.contactItem.lastname);
			selects_user = new StringBuffer(Constants.contactItem.id);
		}

		receiver.setText(selects_user_name.toString());

		// New entry: when both dates are blank, begin and end are set to the same current minute.
		// checkSchedual rejects equal times, so the user must move one of them before saving.
		if (isAdd) {
			delete_layout.setVisibility(View.GONE);
			accomplish_layout.setVisibility(View.GONE);
			if (ActivityUtil.isNull(calInfo.getStartdate()) && ActivityUtil.isNull(calInfo.getEnddate())) {
				Calendar calendar = Calendar.getInstance();
				int year = calendar.get(Calendar.YEAR);
				// Calendar.MONTH counts from 0, so 1 is added to match the arrays' 1-based month.
				int month = calendar.get(Calendar.MONTH) + 1;
				int day = calendar.get(Calendar.DATE);

				eventBeginDate[0] = eventEndDate[0] = year;
				eventBeginDate[1] = eventEndDate[1] = month;
				eventBeginDate[2] = eventEndDate[2] = day;

				String tempDay = CalUtil.getWeekString(calendar, 0);
				String date_result = String.format(getResources().getString(R.string.month_and_day), month, day) + " " + tempDay;

				int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
				int currentMinu = calendar.get(Calendar.MINUTE);

				eventBeginTime[0] = eventEndTime[0] = currentHour;
				eventBeginTime[1] = eventEndTime[1] = currentMinu;
				String time_result = CalUtil.getTimeText(currentHour, currentMinu);

				begin_day.setText(date_result);
				end_day.setText(date_result);
				begin_time.setText(time_result);
				end_time.setText(time_result);
			}
			alarm_text.setText(getResources().getString(R.string.not_remind));
			// New entries have no bottom bar at all, since they can be neither deleted nor
			// finished yet.
			findViewById(R.id.bottom_layout).setVisibility(View.GONE);
		} else {
			// 日程类型
			type_id = calInfo.getScheduletype();
			// Looks up the display name of the entry's stored type id.
			String typeResult = EM_DBHelper.getEMDBHelper().querySchudeleType(type_id);
			type_value.setText(typeResult);

			// urgentlevel "1", "2" and "3" map to general, important and emergency. Any other
			// value keeps the default important_value of 1 and leaves the labels as laid out.
			if ("1".equals(calInfo.getUrgentlevel())) {
				important_value = 1;
				important_content.setText(getResources().getString(R.string.general));
				important_image.setPaintColor(Color.parseColor("#BFBEBF"));
			} else if ("2".equals(calInfo.getUrgentlevel())) {
				important_value = 2;
				important_image.setPaintColor(Color.parseColor("#FFCD5C"));
				important_content.setText(getResources().getString(R.string.important));
			} else if ("3".equals(calInfo.getUrgentlevel())) {
				important_value = 3;
				important_image.setPaintColor(getResources().getColor(R.color.urgent_red));
				important_content.setText(getResources().getString(R.string.emergency));
			}
			// 以下是加入提醒
			important_image.invalidate();
			// alarmtype 1 means no reminder, 2 message, 3 email and 0 local agenda. Both offset
			// rows are shown for 2 and 3, and only the before row for 0. A non-numeric value
			// throws before the assignment, so alarm_value keeps its default of 1.
			try {
				alarm_value = Integer.parseInt(calInfo.getAlarmtype());
				if (alarm_value == 1) {
					tip_text.setText(getResources().getString(R.string.not_remind));
					alarm_text.setText(getResources().getString(R.string.not_remind));
				} else if (alarm_value == 2) {
					tip_text.setText(getResources().getString(R.string.message));
					alarm_text.setText(getResources().getString(R.string.message));
					before_layout.setVisibility(View.VISIBLE);
					after_layout.setVisibility(View.VISIBLE);
				} else if (alarm_value == 3) {
					tip_text.setText(getResources().getString(R.string.email));
					alarm_text.setText(getResources().getString(R.string.email));
					before_layout.setVisibility(View.VISIBLE);
					after_layout.setVisibility(View.VISIBLE);
				} else if (alarm_value == 0) {
					tip_text.setText(getResources().getString(R.string.local_agenda));
					alarm_text.setText(getResources().getString(R.string.local_agenda));
					before_layout.setVisibility(View.VISIBLE);
					after_layout.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The stored alarmstart/alarmend values are converted by getYearMonthDayFromMin into
			// the three-element before/after arrays; sure sends them back through getMinFromDate.
			before = CalUtil.getYearMonthDayFromMin(calInfo.getAlarmstart());
			after = CalUtil.getYearMonthDayFromMin(calInfo.getAlarmend());


			// Read-only mode hides delete and confirm, locks title and notes, and expands the
			// reminder section for reading. onClick then ignores every control except back and
			// finish.
			canEdit = "1".equals(calInfo.getCanEdit()) ? true : false;
			if (!canEdit) {
				delete_layout.setVisibility(View.GONE);
				sure.setVisibility(View.INVISIBLE);
				cal_title.setEnabled(false);
				descriptor.setEnabled(false);
				tip_content.setVisibility(View.VISIBLE);
				alarm_text.setVisibility(View.INVISIBLE);
				tip_pic.setBackgroundResource(R.drawable.sq_cal_dwon);
			}

			// The finish button appears only when the entry says it can be finished, independent
			// of canEdit.
			if ("1".equals(calInfo.getCanFinish())) {
				accomplish_layout.setVisibility(View.VISIBLE);
			} else {
				accomplish_layout.setVisibility(View.GONE);
			}

		}

		// Both offset labels are set in either mode; for new entries they show the zero defaults.
		before_text_tip.setText(String.format(getResources().getString(R.string.day_hour_min), before[0], before[1], before[2]));
		after_text_tip.setText(String.format(getResources().getString(R.string.day_hour_min), after[0], after[1], after[2]));

	}

	/**
	 * Every close, including back and closes after a save or delete, uses the right-slide
	 * animation pair.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * When a view has focus, the keyboard is hidden first. Editing actions run only for new or
	 * editable entries; the finish button also works on read-only entries, and in read-only mode
	 * every other control except back is ignored.
	 */
	@Override
	public void onClick(View v) {

		NBSActionInstrumentation.onClickEventEnter(v, this);

		InputMethodManager inputManager = (InputMethodManager) AddCalActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null) {
			inputManager.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), 0);
		}

		if (isAdd || canEdit || R.id.accomplish == v.getId()) {
			if (v.getId() == R.id.accomplish) {
				String content = getResources().getString(R.string.sure_over_cal);
				// Finishing an entry created by someone else uses a different confirmation text.
				if (Constants.contactItem != null && !Constants.contactItem.id.equals(calInfo.getCreatorid())) {
					content = getResources().getString(R.string.sure_over_cal_and_tip);
				}
				deleteOrAccomplish(content, "over");
			} else if (v.getId() == R.id.delete) {
				String content = getResources().getString(R.string.sure_del_cal);
				deleteOrAccomplish(content, "del");
			} else if (v.getId() == R.id.sure) {
				// checkSchedual shows its own toast on failure, and no save is attempted.
				if (!checkSchedual()) {
					NBSActionInstrumentation.onClickEventExit();
					return;
				}
				// The create/edit choice becomes the operation parameter of the server request.
				if (isAdd) {
					sure("create");
				} else {
					sure("edit");
				}
			} else if (v.getId() == R.id.top_back) {
				setResult(RESULT_CANCELED);
				finish();
			} else if (v.getId() == R.id.begin_day) {
				selectDate(begin_day, true);
			} else if (v.getId() == R.id.end_day) {
				selectDate(end_day, false);
			} else if (v.getId() == R.id.begin_time) {
				selectTime(begin_time, true);
			} else if (v.getId() == R.id.end_time) {
				selectTime(end_time, false);
			} else if (v.getId() == R.id.important) {
				// Importance values run 1 to 3 but the option list index starts at 0, hence the
				// minus one. alarm_value is passed unchanged because its values start at 0.
				openSelect(IMPORTANT, important_value - 1);
			} else if (v.getId() == R.id.tip_select) {
				openSelect(TIP_TYPE, alarm_value);
			} else if (v.getId() == R.id.before_layout) {
				selectBeginOrEnd(true);
			} else if (v.getId() == R.id.after_layout) {
				selectBeginOrEnd(false);
			} else if (v.getId() == R.id.type_layout) {
				selectType();
			} else if (v.getId() == R.id.receiver_layouot) {
				selectPeople();
			}else if (v.getId() == R.id.tip_type) {
				// Toggles the reminder section, switching between the collapsed summary with a
				// right arrow and the expanded content with a down arrow.
				if (tip_content.getVisibility() == View.VISIBLE) {
					tip_content.setVisibility(View.GONE);
					alarm_text.setVisibility(View.VISIBLE);
					tip_pic.setBackgroundResource(R.drawable.sq_cal_right);
				} else {
					tip_content.setVisibility(View.VISIBLE);
					alarm_text.setVisibility(View.INVISIBLE);
					tip_pic.setBackgroundResource(R.drawable.sq_cal_dwon);
				}
			}
		} else {
			// Read-only path: only back does anything here.
			if (v.getId() == R.id.top_back) {
				setResult(RESULT_CANCELED);
				finish();
			}
			NBSActionInstrumentation.onClickEventExit();
			return;
		}
		NBSActionInstrumentation.onClickEventExit();

	}

	/**
	 * Asks for confirmation. operation is "over" for finishing or "del" for deleting, and doDelete
	 * passes it to the server unchanged; cancel closes the dialog and does nothing.
	 */
	private void deleteOrAccomplish(String contentTip, final String operation) {
		AlertDialog.Builder builder = new AlertDialog.Builder(AddCalActivity.this);
		builder.setTitle(R.string.prompt);
		builder.setMessage(contentTip);
		builder.setNegativeButton(getResources().getString(R.string.cancel), null);
		builder.setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				doDelete(operation);
			}

		});
		builder.show();
	}

	/**
	 * Device-calendar entries (existing, with a calendar id, and with calendar access) are removed
	 * only from the device calendar. Otherwise the server is called; on success the linked device
	 * event and the SCHEDULEDATA row are deleted, except when finishing someone else's entry. The
	 * callback closes the screen in both outcomes.
	 */
	private void doDelete(final String operation) {
		doAsync(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				if (CalUtil.hasLocalCal(AddCalActivity.this) && isLocalCal()) {
					return CalUtil.deleteEvent(AddCalActivity.this, calInfo.getCalId());
				} else {
					if (calInfo == null) {
						return false;
					}

					// A null id is sent as an empty detailid.
					String tempId = calInfo.getId() == null ? "" : calInfo.getId();
					String url = Constants.serverAdd + "?method=postjson&module=4&scope=" + scopeid + "&operation=" + operation + "&detailid=" + tempId
							+ "&sessionkey=" + Constants.sessionKey;
					JSONObject object = OkHttpHelper.getInstance(AddCalActivity.this).getAndGetJson(url);
					String result = ActivityUtil.getDataFromJson(object, "result");
					String creatorID = calInfo.getCreatorid();
					// "1" and "2" both count as success; any other result, including a missing
					// one, returns false before local data is touched.
					if ("1".equals(result) || "2".equals(result)) {
						// Finishing an entry created by another user leaves local data as is and
						// reports success.
						if ("over".equals(operation) && !Constants.contactItem.id.equals(creatorID)) {
							return true;
						}
					} else {
						return false;
					}
					// The device event linked to this schedule id is removed only when calendar
					// access exists and such an event is found.
					if (CalUtil.hasLocalCal(AddCalActivity.this)) {
						String deleteSchedual = CalUtil.getEventIdFromSchedualId(AddCalActivity.this, tempId);
						if (!ActivityUtil.isNull(deleteSchedual)) {
							CalUtil.deleteEvent(AddCalActivity.this, deleteSchedual);
						}
					}
					// The id is quoted with sqlEscapeString before it goes into the where clause.
					CalUtil.deleteCal("id=" + DatabaseUtils.sqlEscapeString(tempId));
					return true;
				}
			}
		}, new Callback<Boolean>() {

			@Override
			public void onCallback(Boolean out) {
				// On success the result code is 1 and a list-refresh broadcast is sent; on failure
				// the result is RESULT_CANCELED.
				if (out) {
					DisplayToast(getResources().getString(R.string.cal_success));
					Intent intent = new Intent();
					setResult(1, intent);
					sendRrfreshListView();
				} else {
					DisplayToast(getResources().getString(R.string.cal_failed));
					setResult(RESULT_CANCELED);
				}
				finish();
			}
		}, new Callback<Exception>() {

			@Override
			public void onCallback(Exception result) {

			}

		}, true, getResources().getString(R.string.processing));
	}

	/**
	 * Picks up recipients chosen in the people picker. This happens only when this screen launched
	 * it (isSelectPeople) and the shared preference operationStatus is "0".
	 */
	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
		super.onResume();
		
		// 从选人界面返回后加载已经选中的人
		String status = WeaverApplication.mPref.getString("operationStatus", "2");
		boolean selectType = isSelectPeople;

		if (selectType && "0".equals(status)) {
			// Selected rows come from the SelectedOrder table in order and are joined into
			// parallel id and name lists. A null list keeps the previous selection but still
			// resets the flags.
			ArrayList<Map<String, String>> orderList = SQLTransaction.getInstance().selectedList("SelectedOrder");
			if (orderList != null) {
				selects_user = null;
				selects_user = new StringBuffer("");
				selects_user_name = null;
				selects_user_name = new StringBuffer("");
				for (int i = 0; i < orderList.size(); i++) {

					// Commas go only between entries: three rows a, b, c give "a,b,c".
					if (i < orderList.size() - 1) {
						selects_user.append(orderList.get(i).get("ID")).append(",");
						selects_user_name.append(orderList.get(i).get("Name")).append(",");
					} else {
						selects_user.append(orderList.get(i).get("ID"));
						selects_user_name.append(orderList.get(i).get("Name"));
					}
				}
			}
			if (receiver != null) {
				receiver.setText(selects_user_name);
			}

			// Resetting the flag and the preference to "2" keeps a later resume from reloading the
			// same selection.
			isSelectPeople = false;

			WeaverApplication.mPref.edit().putString("operationStatus", "2").commit();
		}
		NBSAppInstrumentation.activityResumeEndIns();
	}

	/**
	 * Recipients cannot be changed for a device-calendar entry or while the alarm type is local
	 * agenda (0).
	 */
	private void selectPeople() {
		if (isLocalCal() || alarm_value == 0) {
			DisplayToast(getResources().getString(R.string.local_cannot_edit));
			return;
		}

		isSelectPeople = true;
		Intent toPeopleActivity = new Intent(AddCalActivity.this, ChatSelectPeopleActivity.class);
		toPeopleActivity.putExtra("shouldOrder", true);
		ArrayList<String> filterList = new ArrayList<String>();
		// Current ids are passed as selectedIDs for the picker. An empty selection sends one empty
		// string, because splitting "" on commas yields {""}.
		String[] selectUserArray = selects_user.toString().split(",");
		if (selectUserArray != null && selectUserArray.length > 0) {
			for (int i = 0; i < selectUserArray.length; i++) {
				String everyUserId = selectUserArray[i];
				filterList.add(everyUserId);
			}
		}
		toPeopleActivity.putStringArrayListExtra("selectedIDs", filterList);

		// Started without a result request; the choice comes back through onResume.
		startActivity(toPeopleActivity);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * Uses the same lock as selectPeople, then opens the option screen with code TYPE and the
	 * current type_id. The choice returns in onActivityResult case 2.
	 */
	private void selectType() {
		if (isLocalCal() || alarm_value == 0) {
			DisplayToast(getResources().getString(R.string.local_cannot_edit));
			return;
		}
		Intent intent = new Intent(this, AddCalSelectActivity.class);
		intent.putExtra("type", TYPE);
		intent.putExtra("type_id", type_id);
		intent.putExtra("isAdd", isAdd);
		startActivityForResult(intent, REQUEST_CODE);
	}

	/**
	 * Three wheels pick days 0-10, hours 0-23 and minutes 0-59, preset from before (begin) or
	 * after (end). The arrays and labels change only on confirm; cancel keeps them.
	 */
	private void selectBeginOrEnd(final boolean isBegin) {

		AlertDialog.Builder builder = new AlertDialog.Builder(AddCalActivity.this);
		View wheel = View.inflate(AddCalActivity.this, R.layout.wheel, null);
		final WheelView day_wheel = (WheelView) wheel.findViewById(R.id.day_wheel);
		day_wheel.setViewAdapter(new NumericWheelAdapter(AddCalActivity.this, 0, 10));

		final WheelView hour_wheel = (WheelView) wheel.findViewById(R.id.hour_wheel);
		hour_wheel.setViewAdapter(new NumericWheelAdapter(AddCalActivity.this, 0, 23));

		final WheelView miu_wheel = (WheelView) wheel.findViewById(R.id.miu_wheel);
		miu_wheel.setViewAdapter(new NumericWheelAdapter(AddCalActivity.this, 0, 59));

		if (isBegin) {
			builder.setTitle(getResources().getString(R.string.before));
			day_wheel.setCurrentItem(before[0]);
			hour_wheel.setCurrentItem(before[1]);
			miu_wheel.setCurrentItem(before[2]);
		} else {
			builder.setTitle(getResources().getString(R.string.after));
			day_wheel.setCurrentItem(after[0]);
			hour_wheel.setCurrentItem(after[1]);
			miu_wheel.setCurrentItem(after[2]);
		}

		builder.setView(wheel);
		builder.setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (isBegin) {
					// Wheel indexes are stored directly, the same indexes used to preset the
					// wheels.
					before[0] = day_wheel.getCurrentItem();
					before[1] = hour_wheel.getCurrentItem();
					before[2] = miu_wheel.getCurrentItem();

					before_text_tip.setText(String.format(getResources().getString(R.string.day_hour_min), before[0], before[1], before[2]));
				} else {
					after[0] = day_wheel.getCurrentItem();
					after[1] = hour_wheel.getCurrentItem();
					after[2] = miu_wheel.getCurrentItem();

					after_text_tip.setText(String.format(getResources().getString(R.string.day_hour_min), after[0], after[1], after[2]));
				}
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.show();
	}

	/**
	 * Runs on a background task that builds the request from the form and may write the device
	 * calendar. It posts through doCal and, on result "1", mirrors the reply into SCHEDULEDATA:
	 * insert for new entries, update for edits. Editing a device-calendar entry with a non-local
	 * alarm returns the local update's outcome instead.
	 */
	private void sure(final String operation) {
		doAsync( new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				String title = cal_title.getText().toString() == null ? "" : cal_title.getText().toString();
				String descriptorResult = descriptor.getText().toString() == null ? "" : descriptor.getText().toString();

				// getTimeStr formats the arrays as text; checkSchedual parses the same text with
				// the pattern yyyy-MM-dd HH:mm:ss.
				String beginTime = CalUtil.getTimeStr(eventBeginDate, eventBeginTime);
				String endTime = CalUtil.getTimeStr(eventEndDate, eventEndTime);

				String url = Constants.serverAdd + "?method=postjson&module=4&scope=" + scopeid + "&operation="
								+ operation + "&sessionkey=" + Constants.sessionKey;

				String shcudeID = "";
				if (calInfo != null) {
					shcudeID = calInfo.getId() == null ? "" : calInfo.getId();
				}

				// Reminder offsets are sent as single minute counts built from the
				// days/hours/minutes arrays.
				int beginMins = CalUtil.getMinFromDate(before[0], before[1], before[2]);
				int endMins = CalUtil.getMinFromDate(after[0], after[1], after[2]);

				// Local agenda entries are forced to importance 1 and to the current user as sole
				// recipient, overriding the form.
				if (alarm_value == 0) {
					important_value = 1;
					selects_user = new StringBuffer(Constants.contactItem.id);
				}

				// When editing a local-agenda entry with calendar access, the linked device event
				// is updated, or created if none exists, before the server call.
				if (alarm_value == 0 && !isAdd && CalUtil.hasLocalCal(AddCalActivity.this)) {
					// 是否存在相同事件，没有相同事件只新建事件，有则更新
					String SchedualEvent = CalUtil.schedualInCalEventId(calInfo.getId(), AddCalActivity.this);
					if (!ActivityUtil.isNull(SchedualEvent)) {
						CalUtil.updateLocalCal(AddCalActivity.this, SchedualEvent, title, descriptorResult, eventBeginDate, eventBeginTime,
								eventEndDate, eventEndTime, beginMins);
					} else {
						CalUtil.addEvent(AddCalActivity.this, title, descriptorResult, eventBeginDate, eventBeginTime, eventEndDate, eventEndTime,
								beginMins, calInfo.getId());
					}
				}

				JSONObject json = new JSONObject();
				if ("edit".equals(operation)) {
					json = EMobileHttpClientData.doCal(url, shcudeID, title, descriptorResult, beginTime, endTime, important_value + "",
							selects_user.toString(), type_id, alarm_value + "", beginMins + "", endMins + "");
					// For edits with a non-local alarm and a device calendar id, the local
					// update's result is returned and the cache update below is skipped.
					if (alarm_value != 0) {
						// 如果存在本地日程要修改一下本地日程
						if (isLocalCal()) {
							return CalUtil.updateLocalCal(AddCalActivity.this, calInfo.getCalId(), title, descriptorResult, eventBeginDate,
									eventBeginTime, eventEndDate, eventEndTime, beginMins);
						}
					}
				} else {
					json = EMobileHttpClientData.doCal(url, shcudeID, title, descriptorResult, beginTime, endTime, important_value + "",
							selects_user.toString(), type_id, alarm_value + "", beginMins + "", endMins + "");
					// A new local-agenda event is created after the server reply, so it can be
					// linked to the returned detailid.
					if (alarm_value == 0) {
						String id = ActivityUtil.getDataFromJson(json, "detailid");
						CalUtil.addEvent(AddCalActivity.this, title, descriptorResult, eventBeginDate, eventBeginTime, eventEndDate, eventEndTime,
								beginMins, id);
					}
				}

				String result = ActivityUtil.getDataFromJson(json, "result");
				if ("1".equals(result)) {
					// A new entry is cached only if the list owner is among the recipients; the
					// owner is the scheduleSelectUser preference, or the current user when that is
					// blank. Recipients "3,7" with owner 7 insert the row, while owner 5 skips it.
					if (isAdd) {
						String detailInfo = ActivityUtil.getDataFromJson(json, "data");
						if (!ActivityUtil.isNull(detailInfo)) {
							String[] selectUserArray = selects_user.toString().split(",");
							String selectUserId = WeaverApplication.mPref.getString("scheduleSelectUser", "");
							if (ActivityUtil.isNull(selectUserId)) {
								selectUserId = Constants.contactItem.id;
							}
							for (int i = 0; i < selectUserArray.length; i++) {
								if (selectUserArray[i].equals(selectUserId)) {
									EM_DBHelper.getEMDBHelper().getSQLDatabase().beginTransactionNonExclusive();
									JSONObject dataJson = new JSONObject(detailInfo);
									Map<String, String> map = getCalToMap(dataJson);
									// getCalToMap sets no id, so the server's detailid becomes the
									// row key.
									map.put("id", ActivityUtil.getDataFromJson(json, "detailid"));
									EM_DBHelper.getEMDBHelper().insert("SCHEDULEDATA", map);
									EM_DBHelper.getEMDBHelper().getSQLDatabase().setTransactionSuccessful();
									EM_DBHelper.getEMDBHelper().getSQLDatabase().endTransaction();
									break;
								}
							}
						}
					} else {
						// For edits, the existing row with shcudeID is overwritten, and the id
						// passes through sqlEscapeString.
						JSONObject dataJson = new JSONObject(ActivityUtil.getDataFromJson(json, "data"));
						Map<String, String> map = getCalToMap(dataJson);
						String where = " where id = " + DatabaseUtils.sqlEscapeString(shcudeID);
						EM_DBHelper.getEMDBHelper().update("SCHEDULEDATA", map, where);
					}
					return true;
				} else {
					return false;
				}

			}
			
			// Copies the reply's fields into a SCHEDULEDATA column map; title and notes use the
			// three-argument getDataFromJson variant. A missing or empty enddate is replaced by a
			// fixed fallback value, so that column is never blank.
			private Map<String, String> getCalToMap(JSONObject dataJson) {
				Map<String, String> map = new HashMap<String, String>(1);
				map.put("title", ActivityUtil.getDataFromJson(dataJson, "title", true));
				map.put("startdate", ActivityUtil.getDataFromJson(dataJson, "startdate"));
				String enddate = ActivityUtil.getDataFromJson(dataJson, "enddate");
				if (enddate == null || "".equals(enddate))
					enddate = "2999-12-31 00:00:00";
				map.put("enddate", enddate);
				map.put("createdate", ActivityUtil.getDataFromJson(dataJson, "createdate"));
				map.put("creatorid", ActivityUtil.getDataFromJson(dataJson, "creatorid"));
				map.put("creator", ActivityUtil.getDataFromJson(dataJson, "creator"));
				map.put("notes", ActivityUtil.getDataFromJson(dataJson, "notes", true));
				map.put("urgentlevel", ActivityUtil.getDataFromJson(dataJson, "urgentlevel"));
				map.put("touser", ActivityUtil.getDataFromJson(dataJson, "touser"));
				map.put("scheduletype", ActivityUtil.getDataFromJson(dataJson, "scheduletype"));
				map.put("alarmtype", ActivityUtil.getDataFromJson(dataJson, "alarmtype"));
				map.put("alarmstart", ActivityUtil.getDataFromJson(dataJson, "alarmstart"));
				map.put("alarmend", ActivityUtil.getDataFromJson(dataJson, "alarmend"));
				map.put("canFinish", ActivityUtil.getDataFromJson(dataJson, "canFinish"));
				map.put("canEdit", ActivityUtil.getDataFromJson(dataJson, "canEdit"));
				return map;
			}
		}, new Callback<Boolean>() {

			@Override
			public void onCallback(Boolean out) {
				// On success the cached JSON file is deleted; its name is built from the
				// scheduleSelectUser and scheduleIsShared preferences.
				if (out) {
					ObjectToFile.deleteExitsFile("Schedual_Json_Data_Start_Name_selectUser_" + WeaverApplication.mPref.getString("scheduleSelectUser", "") + "_isShare_" + WeaverApplication.mPref.getString("scheduleIsShared", ""));
					DisplayToast(getResources().getString(R.string.cal_success));
					if(alarm_value == 0 && !isAdd){
						setResult(RESULT_CANCELED);
						finish();
					}
					Intent intent = new Intent();
					setResult(1, intent);
					sendRrfreshListView();
				} else {
					DisplayToast(getResources().getString(R.string.cal_failed));
					setResult(RESULT_CANCELED);
				}
				finish();
			}
		}, new Callback<Exception>() {
			// On an exception from the task, only sureBtnEnable is reset.
			@Override
			public void onCallback(Exception result) {
				sureBtnEnable = true;
			}
		}, true, getResources().getString(R.string.processing));
	}
	
	/**
	 * Asks receivers of this action to refresh their list, using the operation extra
	 * "refrest_list".
	 */
	private void sendRrfreshListView() {
		Intent intent = new Intent("com.calvivik.view.updatalistformWebView");
		intent.putExtra("operation", "refrest_list");
		sendBroadcast(intent);
	}

	/**
	 * Rejects an empty title and any begin that is not strictly before end. Begin and end both set
	 * to 09:00 on the same day give compareTo 0 and the error toast. A parse failure is caught and
	 * returns false without a toast.
	 */
	private boolean checkSchedual() {
		try {
			if (cal_title.getText() == null || "".equals(cal_title.getText().toString())) {
				DisplayToast(getResources().getString(R.string.title_null));
				return false;
			}

			String beginTime = CalUtil.getTimeStr(eventBeginDate, eventBeginTime);
			String endTime = CalUtil.getTimeStr(eventEndDate, eventEndTime);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			Calendar beginDate = Calendar.getInstance();
			beginDate.setTime(sdf.parse(beginTime));

			Calendar endDate = Calendar.getInstance();
			endDate.setTime(sdf.parse(endTime));

			int result = beginDate.compareTo(endDate);
			if (result >= 0) {
				DisplayToast(getResources().getString(R.string.start_time_end_time_error));
				return false;
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}



	/**
	 * The back key behaves like the header back button, closing with RESULT_CANCELED; other keys
	 * get default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 选择时间
	 */
	private void selectTime(final TextView show, final boolean isBegin) {
		// The dialog is preset through a Calendar built from the arrays, with the month turned
		// back to 0-based. Confirming changes only the hour and minute of begin or end, plus the
		// label, in 24-hour mode.
		Calendar calendar = Calendar.getInstance();
		if (isBegin) {
			calendar.set(eventBeginDate[0], eventBeginDate[1] - 1, eventBeginDate[2], eventBeginTime[0], eventBeginTime[1]);
		} else {
			calendar.set(eventEndDate[0], eventEndDate[1] - 1, eventEndDate[2], eventEndTime[0], eventEndTime[1]);
		}

		TimePickerDialog timeDialog = new TimePickerDialog(AddCalActivity.this, new TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				String time_result = CalUtil.getTimeText(hourOfDay, minute);

				show.setText(time_result);
				if (isBegin) {
					eventBeginTime[0] = hourOfDay;
					eventBeginTime[1] = minute;
				} else {
					eventEndTime[0] = hourOfDay;
					eventEndTime[1] = minute;
				}
			}

		}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);

		timeDialog.show();
	}

	/**
	 * 选择日期
	 */
	private void selectDate(final TextView show, final boolean isBegin) {
		// onDateSet gives a 0-based month, stored plus one to keep the arrays 1-based; a fresh
		// Calendar with the chosen date supplies the weekday label. Times are untouched, and the
		// order of begin and end is checked only in checkSchedual.
		try {
			Calendar calendar = Calendar.getInstance();
			if (isBegin) {
				calendar.set(eventBeginDate[0], eventBeginDate[1] - 1, eventBeginDate[2]);
			} else {
				calendar.set(eventEndDate[0], eventEndDate[1] - 1, eventEndDate[2]);
			}

			DatePickerDialog datePickerDialog = new DatePickerDialog(AddCalActivity.this, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
					Calendar calendar = Calendar.getInstance();
					calendar.set(Calendar.YEAR, year);
					calendar.set(Calendar.MONTH, month);
					calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					String tempDay = CalUtil.getWeekString(calendar, 0);
					String date_result = String.format(getResources().getString(R.string.month_and_day), month + 1, dayOfMonth) + " " + tempDay;
					show.setText(date_result);
					if (isBegin) {
						eventBeginDate[0] = year;
						eventBeginDate[1] = month + 1;
						eventBeginDate[2] = dayOfMonth;
					} else {
						eventEndDate[0] = year;
						eventEndDate[1] = month + 1;
						eventEndDate[2] = dayOfMonth;
					}
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));

			datePickerDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only for an existing entry whose CalInfo carries a non-empty device calendar id; new
	 * entries never count as local.
	 */
	private boolean isLocalCal() {
		if (!isAdd) {
			if (calInfo != null && calInfo.getCalId() != null && !"".equals(calInfo.getCalId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The alarm-type list (type 1) is locked only for device-calendar entries; the other lists are
	 * also locked while the alarm type is local agenda. onActivityResult dispatches on resultCode
	 * using the same codes 0, 1 and 2.
	 */
	private void openSelect(int type, int selected) {
		boolean isLocal = isLocalCal();
		if ((type == 1 && isLocal) || (type != 1 && (isLocal || alarm_value == 0))) {
			DisplayToast(getResources().getString(R.string.local_cannot_edit));
			return;
		}
		Intent intent = new Intent(this, AddCalSelectActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("selected", selected);
		intent.putExtra("isAdd", isAdd);
		startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results for request 100 that carry a CaItem are handled here; the item's value text
		// is parsed as the new level or alarm type.
		if (requestCode == 100 && data != null && data.getSerializableExtra("CaItem") != null && data.getSerializableExtra("CaItem") instanceof CaItem) {
			CaItem item = (CaItem) data.getSerializableExtra("CaItem");
			switch (resultCode) {
			case 0:
				important_content.setText(item.getName());
				this.important_value = Integer.parseInt(item.getValue());
				if (important_value == 1) {
					important_image.setPaintColor(Color.parseColor("#BFBEBF"));
				} else if (important_value == 2) {
					important_image.setPaintColor(Color.parseColor("#FFCD5C"));
				} else if (important_value == 3) {
					important_image.setPaintColor(getResources().getColor(R.color.urgent_red));
				}
				important_image.invalidate();

				break;
			// No reminder (1) hides both rows and zeroes both offsets; message and email show both
			// rows. Local agenda (0) shows only the before row and, on new entries, also clears
			// offsets, recipients, importance and the type label. Unknown values show both rows.
			case 1:

				tip_text.setText(item.getName());
				tip_text.setTag(item);
				alarm_value = Integer.parseInt(item.getValue());
				// Re-shows the type label in case an earlier choice of local agenda hid it.
				type_value.setVisibility(View.VISIBLE);
				if (alarm_value == 1) {
					alarm_text.setText(getResources().getString(R.string.not_remind));
					before_layout.setVisibility(View.GONE);
					after_layout.setVisibility(View.GONE);
					before = new int[] { 0, 0, 0 };
					after = new int[] { 0, 0, 0 };
				} else if (alarm_value == 2) {
					alarm_text.setText(getResources().getString(R.string.message));
					before_layout.setVisibility(View.VISIBLE);
					after_layout.setVisibility(View.VISIBLE);
				} else if (alarm_value == 3) {
					alarm_text.setText(getResources().getString(R.string.email));
					before_layout.setVisibility(View.VISIBLE);
					after_layout.setVisibility(View.VISIBLE);
				} else if (alarm_value == 0) {
					before_layout.setVisibility(View.VISIBLE);
					after_layout.setVisibility(View.GONE);
					if (isAdd) {
						before = new int[] { 0, 0, 0 };
						after = new int[] { 0, 0, 0 };

						alarm_text.setText(getResources().getString(R.string.local_agenda));
						selects_user = new StringBuffer("");
						selects_user_name = new StringBuffer("");
						receiver.setText("");
						important_value = 1;
						important_image.setPaintColor(Color.parseColor("#BFBEBF"));
						important_image.invalidate();
						important_content.setText(getResources().getString(R.string.general));
						type_value.setVisibility(View.INVISIBLE);
					}

				} else {
					before_layout.setVisibility(View.VISIBLE);
					after_layout.setVisibility(View.VISIBLE);
				}
				break;
			// Type choice: the item value becomes the type id sent on save.
			case 2:
				type_id = item.getValue();
				type_value.setText(item.getName());
				break;
			default:
				break;
			}
			// Handled results return early, so the superclass sees only other requests.
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onRestart() {
		// Monitoring hooks wrap the superclass lifecycle calls for restart, start and stop.
		NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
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

	public NBSTraceUnit _nbs_trace;
}
