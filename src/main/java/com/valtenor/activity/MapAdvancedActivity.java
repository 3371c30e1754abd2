/*
 * Presents a search filter for a map list: the user picks one time range (today, last week, last
 * month, custom, all) and one content type (all, sign-in, field sign-in), and the choice goes back
 * to the caller through setResult. initView restores an earlier choice from the launching intent's
 * timeRange, signType and custom begin/end extras. Clicks keep timeRange and signType matched to
 * the highlighted TextView through dateTextSelect and setSelectValue. Custom dates are held in two
 * int arrays edited by a DatePickerDialog and checked by isValidity before the result is sent.
 */
package com.valtenor.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Config;
import com.zalmevel.platform.util.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.util.CalUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 高级搜索
 */
public class MapAdvancedActivity extends BaseActivity implements View.OnClickListener {

    public static int requestCode = 100;
    public NBSTraceUnit _nbs_trace;
    private View top_back;
    private TextView title;

    //时间
    private TextView today_text; //今天
    private TextView last_week_text; //前一周
    private TextView last_month_text; //前一月
    private TextView custom_text; //自定义时间
    private TextView time_all_text; //全部时间

    private View date_layout;

    private View begein_date_text;
    private TextView show_begein_date_text;
    private View end_date_text;
    private TextView show_end_date_text;

    private TextView content_all_text; //全部内容
    private TextView sign_in_text; //签到
    private TextView business_sign_text; //外勤签到

    /**
     * The five time-range options, in the order today, week, month, custom, all; dateTextSelect
     * highlights one of them at a time.
     */
    private List<TextView> dateTexts = new ArrayList<TextView>(1);
    /**
     * The three content options, handled by dateTextSelect the same way as the time options.
     */
    private List<TextView> contentTexts = new ArrayList<TextView>(1);

    /**
     * Year, month from 1 to 12 (not Calendar's 0-based month) and day of the custom range start;
     * selectDate converts the month both ways.
     */
    public int[] eventBeginDate = new int[3];
    public int[] eventEndDate = new int[3];

    private String timeRange = "0"; //0:今天，1：最近一周，2：最近一月，3：自定义， 4：全部
    /**
     * Empty means all content, and "1" and "2" are the two sign types; it is sent back as the
     * signType extra.
     */
    private String signType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and activityCreateEndIns runs last, so the whole
        // creation is bracketed.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_advance_layout);

        // A default Config is created while the shared Constants.config is still null, so the
        // navcolor read below cannot throw.
        if (Constants.config == null) {
            Constants.config = new Config();
        }
        findViewById(R.id.top_layout).setBackgroundColor(Constants.config.navcolor);

        initView();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initView() {
        top_back = findViewById(R.id.top_back);
        top_back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.search));
        //时间
        today_text = (TextView) findViewById(R.id.today_text);
        today_text.setOnClickListener(this);
        last_week_text = (TextView) findViewById(R.id.last_week_text);
        last_week_text.setOnClickListener(this);
        last_month_text = (TextView) findViewById(R.id.last_month_text);
        last_month_text.setOnClickListener(this);
        custom_text = (TextView) findViewById(R.id.custom_text);
        custom_text.setOnClickListener(this);
        time_all_text = (TextView) findViewById(R.id.time_all_text);
        time_all_text.setOnClickListener(this);

        dateTexts.add(today_text);
        dateTexts.add(last_week_text);
        dateTexts.add(last_month_text);
        dateTexts.add(custom_text);
        dateTexts.add(time_all_text);

        date_layout = findViewById(R.id.date_layout);
        // The custom date row stays hidden unless the custom range is chosen.
        date_layout.setVisibility(View.GONE);

        begein_date_text = findViewById(R.id.begein_date_text);
        begein_date_text.setOnClickListener(this);
        end_date_text = findViewById(R.id.end_date_text);
        end_date_text.setOnClickListener(this);

        show_begein_date_text = (TextView) findViewById(R.id.show_begein_date_text);
        show_begein_date_text.setOnClickListener(this);
        show_end_date_text = (TextView) findViewById(R.id.show_end_date_text);
        show_end_date_text.setOnClickListener(this);

        // 默认选择今天
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Both ends of the custom range start at the current day, with January's Calendar value 0
        // stored as 1.
        eventBeginDate[0] = eventEndDate[0] = year;
        eventBeginDate[1] = eventEndDate[1] = month + 1;
        eventBeginDate[2] = eventEndDate[2] = day;

        show_begein_date_text.setText(getDateStringForArr(eventBeginDate));
        show_end_date_text.setText(getDateStringForArr(eventEndDate));

        //全部内容
        content_all_text = (TextView) findViewById(R.id.content_all_text);
        content_all_text.setOnClickListener(this);
        sign_in_text = (TextView) findViewById(R.id.sign_in_text);
        sign_in_text.setOnClickListener(this);
        business_sign_text = (TextView) findViewById(R.id.business_sign_text);
        business_sign_text.setOnClickListener(this);

        contentTexts.add(content_all_text);
        contentTexts.add(sign_in_text);
        contentTexts.add(business_sign_text);
        /** 操作 */
        findViewById(R.id.cancle).setOnClickListener(this);
        findViewById(R.id.search).setOnClickListener(this);

        //默认选择今天
        dateTextSelect(dateTexts, R.id.today_text);
        //默认选择全部内容
        dateTextSelect(contentTexts, R.id.content_all_text);

        // The defaults above already set timeRange to "0" and signType to "" through
        // setSelectValue; extras from the caller override them.
        Intent intent = getIntent();
        if (intent.getStringExtra("timeRange") != null) {
            timeRange = intent.getStringExtra("timeRange");
        }
        // "0" needs no change because today is already highlighted; a code outside 0 to 4 also
        // leaves today highlighted while timeRange keeps that code.
        if ("0".equals(timeRange)) {

        } else if ("1".equals(timeRange)) {
            //选择最近一周
            dateTextSelect(dateTexts, R.id.last_week_text);
        } else if ("2".equals(timeRange)) {
            //选择最近一月
            dateTextSelect(dateTexts, R.id.last_month_text);
        } else if ("3".equals(timeRange)) {
            //选择自定义
            dateTextSelect(dateTexts, R.id.custom_text);
            String listCustomBeginTime = intent.getStringExtra("listCustomBeginTime");
            String listCustomEndTime = intent.getStringExtra("listCustomEndTime");
            // For a custom range both arrays are replaced by what CalUtil.getDateArr returns for
            // the begin and end extras, and the date row is shown.
            eventBeginDate = CalUtil.getDateArr(listCustomBeginTime);
            eventEndDate = CalUtil.getDateArr(listCustomEndTime);
            show_begein_date_text.setText(getDateStringForArr(eventBeginDate));
            show_end_date_text.setText(getDateStringForArr(eventEndDate));
            date_layout.setVisibility(View.VISIBLE);
        } else if ("4".equals(timeRange)) {
            //选择全部
            dateTextSelect(dateTexts, R.id.time_all_text);
        }

        if (intent.getStringExtra("signType") != null) {
            signType = intent.getStringExtra("signType");
        }
        // When ActivityUtil.isNull reports the value, the all-content default set above stays.
        if (!ActivityUtil.isNull(signType)) {
            if ("1".equals(signType)) {
                //选择签到
                dateTextSelect(contentTexts, R.id.sign_in_text);
            } else if ("2".endsWith(signType)) {
                //选择外勤签到
                dateTextSelect(contentTexts, R.id.business_sign_text);
            }
        }

    }

    /**
     * Joins year, month and day with dashes, zero-padding month and day below 10: month 3 gives
     * "-03", month 11 gives "-11"; the year is not padded. A null or too-short array throws inside
     * the try and yields an empty string.
     */
    private String getDateStringForArr(int[] dateArr) {
        try {
            String str = "";

            str += dateArr[0];

            if (dateArr[1] < 10) {
                str += "-0" + dateArr[1];
            } else {
                str += "-" + dateArr[1];
            }
            if (dateArr[2] < 10) {
                str += "-0" + dateArr[2];
            } else {
                str += "-" + dateArr[2];
            }
            return str;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen without a result and consumes the key; other keys go to the base
        // class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 判断时间是否合理（开始时间不能大于结束时间）
     */
    private boolean isValidity() {
        // Only a custom range is checked. Both ends get the {0,0,0} time, are parsed with the
        // yyyy-MM-dd HH:mm:ss pattern and compared, so equal days pass and a begin day after the
        // end day shows a toast and returns false. Any exception is printed and the method returns
        // true.
        try {
            String listCustomBeginTime;
            String listCustomEndTime;
            if ("3".equals(timeRange)) {
                listCustomBeginTime = CalUtil.getTimeStr(eventBeginDate, new int[]{0, 0, 0});
                listCustomEndTime = CalUtil.getTimeStr(eventEndDate, new int[]{0, 0, 0});
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar beginCal = Calendar.getInstance();
                Date beginDate = sdf.parse(listCustomBeginTime);

                beginCal.setTime(beginDate);
                Calendar endCal = Calendar.getInstance();
                Date endDate = sdf.parse(listCustomEndTime);
                endCal.setTime(endDate);
                if (beginCal.compareTo(endCal) > 0) {
                    DisplayToast(getResources().getString(R.string.start_time_end_time_error));
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int clickId = v.getId();
        if (clickId == R.id.search) {//搜索
            // The click exit hook runs before the early return, so enter and exit calls stay
            // paired.
            if (!isValidity())   //如果判断不合法则终止不执行
            {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }

            Intent intent = new Intent();
            // Begin and end strings are sent for every time range, not only custom; the end gets
            // {23,59,59} while isValidity compared it at {0,0,0}, so a same-day range passes the
            // check.
            intent.putExtra("timeRange", timeRange);
            intent.putExtra("listCustomBeginTime", CalUtil.getTimeStr(eventBeginDate, new int[]{0, 0, 0}));
            intent.putExtra("listCustomEndTime", CalUtil.getTimeStr(eventEndDate, new int[]{23, 59, 59}));
            intent.putExtra("signType", signType);
            // Only this path returns RESULT_OK with data; back, cancel and the top back button
            // finish without it.
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (clickId == R.id.top_back || clickId == R.id.cancle) {  //返回
            finish();
        } else if (clickId == R.id.show_begein_date_text || clickId == R.id.begein_date_text) {//开始时间
            selectDate(true);
        } else if (clickId == R.id.show_end_date_text || clickId == R.id.end_date_text) {//结束时间
            selectDate(false);
        } else if (clickId == R.id.content_all_text || clickId == R.id.sign_in_text || clickId == R.id.business_sign_text) {//全部内容/签到/外勤签到

            dateTextSelect(contentTexts, v.getId());
        } else if (clickId == R.id.today_text || clickId == R.id.last_week_text || clickId == R.id.last_month_text ||
                clickId == R.id.custom_text || clickId == R.id.time_all_text) {//0:今天，1：最近一周，2：最近一月，3：自定义， 4：全部
            dateTextSelect(dateTexts, v.getId());

            // Custom shows the date row and any other range hides it; the stored dates are kept
            // for a later switch back.
            if (R.id.custom_text == v.getId()) {
                date_layout.setVisibility(View.VISIBLE);
            } else {
                date_layout.setVisibility(View.GONE);
            }
        }

        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 日历选择
     *
     * @param isBegin 是否为开始日历
     */
    private void selectDate(final boolean isBegin) {
        // The picker is seeded from the begin or end array with its 1-based month turned back into
        // Calendar's 0-based one; the listener writes the pick into the same array and refreshes
        // its label. Order of the two dates is checked only at search time.
        try {
            Calendar c = Calendar.getInstance();
            if (isBegin) {
                c.set(eventBeginDate[0], eventBeginDate[1] - 1, eventBeginDate[2]);
            } else {
                c.set(eventEndDate[0], eventEndDate[1] - 1, eventEndDate[2]);
            }
            DatePickerDialog dateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    if (isBegin) {
                        eventBeginDate[0] = year;
                        // The picker reports a 0-based month, so one is added to keep the array
                        // 1-based.
                        eventBeginDate[1] = monthOfYear + 1;
                        eventBeginDate[2] = dayOfMonth;
                        show_begein_date_text.setText(getDateStringForArr(eventBeginDate));
                    } else {
                        eventEndDate[0] = year;
                        eventEndDate[1] = monthOfYear + 1;
                        eventEndDate[2] = dayOfMonth;
                        show_end_date_text.setText(getDateStringForArr(eventEndDate));
                    }
                }
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            dateDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 对选择的TextView做一些格式处理
     *
     * @param textViews TextView数组
     * @param id        需要选中的id
     */
    private void dateTextSelect(List<TextView> textViews, int id) {
        // The chosen view is marked selected and disabled, so a second click on it does nothing;
        // the others are re-enabled. An id outside the list deselects all of them.
        for (TextView textView : textViews) {
            if (id == textView.getId()) {
                textView.setSelected(true);
                textView.setEnabled(false);
            } else {
                textView.setSelected(false);
                textView.setEnabled(true);
            }
        }
        setSelectValue(id);
    }

    /**
     * 设置选中的值
     *
     * @param id 选中的id
     */
    private void setSelectValue(int id) {
        // Time ids set timeRange and content ids set signType; any other id changes neither.
        if (id == R.id.today_text) {
            timeRange = "0";
        } else if (id == R.id.last_week_text) {
            timeRange = "1";
        } else if (id == R.id.last_month_text) {
            timeRange = "2";
        } else if (id == R.id.custom_text) {
            timeRange = "3";
        } else if (id == R.id.time_all_text) {
            timeRange = "4";
        } else if (id == R.id.content_all_text) {
            signType = "";
        } else if (id == R.id.sign_in_text) {
            signType = "1";
        } else if (id == R.id.business_sign_text) {
            signType = "2";
        }
    }

    @Override
    protected void onRestart() {
        // These lifecycle overrides only wrap the base calls with instrumentation hooks.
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

}
