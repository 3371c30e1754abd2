/*
 * Shows a calendar of field-attendance sign-ins for the current user. The launching Intent
 * supplies a server string and an optional Menu for theming. Each time a date is picked, and once
 * at start for today, two HTTP queries run through EMobileTask.doAsync. loadSignDayData fills the
 * shared signData list, which SignHistoryAdapter draws as a numbered timeline. loadSignMonthData
 * marks the month's signed days on the CalendarView as scheme dates. Dates go to the server as
 * zero-padded yyyy-MM-dd strings, and the month query always uses day 01.
 */
package com.valtenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.bean.Menu;
import weaver.fw.com.util.CalUtil;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Registers itself as the CalendarView's listener for select, year, month and intercept events;
 * only the select event starts network loads.
 */
public class DaKaCalendarActivity extends BaseActivity implements
        CalendarView.OnCalendarSelectListener,
        CalendarView.OnYearChangeListener,
        CalendarView.OnMonthChangeListener,
        CalendarView.OnCalendarInterceptListener {

    private CalendarLayout mCalendarLayout;
    private CalendarView mCalendarView;
    private ImageView iv_last_month;
    private ImageView iv_next_month;
    private TextView tv_year_month;
    private TextView tv_sign_calendar_date;
    private ListView listview_sign_calendar;
    private String server;
    /**
     * Optional theme source; when present, its top_bgcolor colors both the header bar and the
     * status bar.
     */
    private Menu menu;
    /**
     * Rows for the selected day, each map holding signDate, signTime and addr. Only the day
     * callback clears and refills it, and SignHistoryAdapter reads it by position.
     */
    private ArrayList<Map<String, String>> signData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daka_calendar_activity);
        Intent intent = getIntent();
        // Without extras, server and menu stay null and the layout's default header color is kept.
        if (intent != null) {
            this.server = intent.getStringExtra("server");
            this.menu = (Menu) intent.getSerializableExtra("menu");
        }
        // The coloring is wrapped so that any exception there is only printed and initView still
        // runs.
        try {
            if (menu != null) {
                findViewById(R.id.head_layout_daka_calendar).setBackgroundColor(menu.top_bgcolor);
                setStatusBarColorBg(menu.top_bgcolor);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Must run after setContentView, since every view it wires is looked up in that layout.
        initView();
    }

    private void initView() {
        findViewById(R.id.daka_calendar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mCalendarLayout = findViewById(R.id.calendarLayout);
        mCalendarView = findViewById(R.id.calendarView);
        // Listeners are registered before the first loads, so later date picks reach
        // onCalendarSelect.
        mCalendarView.setOnCalendarSelectListener(this);
        mCalendarView.setOnYearChangeListener(this);
        mCalendarView.setOnMonthChangeListener(this);
        mCalendarView.setOnCalendarInterceptListener(this);

        iv_last_month = findViewById(R.id.iv_last_month);
        iv_last_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCalendarView.scrollToPre();
            }
        });
        iv_next_month = findViewById(R.id.iv_next_month);
        iv_next_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCalendarView.scrollToNext();
            }
        });
        tv_year_month = findViewById(R.id.tv_year_month);
        // The header shows year and month without padding, for example month 3 as 3月.
        tv_year_month.setText(mCalendarView.getCurYear() + "年" + mCalendarView.getCurMonth() + "月");

        tv_sign_calendar_date = findViewById(R.id.tv_sign_calendar_date);
        int curMonth = mCalendarView.getCurMonth();
        String curMonthStr = "";
        // Pads the month to two digits, so 3 becomes "03" and 11 stays "11"; the day below is
        // padded the same way, giving yyyy-MM-dd for the queries.
        if (curMonth < 10) {
            curMonthStr = "0" + curMonth;
        } else {
            curMonthStr = curMonth + "";
        }
        int curDay = mCalendarView.getCurDay();
        String curDayStr = "";
        if (curDay < 10) {
            curDayStr = "0" + curDay;
        } else {
            curDayStr = curDay + "";
        }
        // The weekday here comes from CalUtil.getWeekStr with only the context, while
        // onCalendarSelect passes the picked Calendar to getWeekString2.
        tv_sign_calendar_date.setText(mCalendarView.getCurYear() + "-" + curMonthStr + "-" + curDayStr + " " + CalUtil.getWeekStr(DaKaCalendarActivity.this));

        listview_sign_calendar = findViewById(R.id.listview_sign_calendar);

        String curDate = mCalendarView.getCurYear() + "-" + curMonthStr + "-" + curDayStr;
        LogUtils.d("AttendLog", "外勤签到日历页面 当前日期 curDate ==> " + curDate);
        // Both loads start at once for today: first the day's records, then the month's markers.
        loadSignDayData(curDate);

        // The month query always asks for day 01, so month 3 sends "-03-01" after the year.
        String monthDayFirst = mCalendarView.getCurYear() + "-" + curMonthStr + "-01";
        LogUtils.d("AttendLog", "外勤签到日历页面 当前日期 monthDayFirst ==> " + monthDayFirst);
        loadSignMonthData(mCalendarView.getCurYear(), mCalendarView.getCurMonth(), monthDayFirst);

    }

    /**
     * 查询指定日期的签到数据
     *
     * @param date
     */
    private void loadSignDayData(final String date) {
        // Hands call() to EMobileTask.doAsync; the returned JSONObject goes to the first Callback
        // and an exception to the second. The two empty strings and the trailing false, true flags
        // are passed as they stand.
        EMobileTask.doAsync(DaKaCalendarActivity.this, "", "", new Callable<JSONObject>() {
            public JSONObject call() throws Exception {
                // The date is concatenated into the dayQuery path without encoding, and
                // WeaverUtil.getAuthUrl builds the request URL from that path.
                String DayDataUrl = WeaverUtil.getAuthUrl(DaKaCalendarActivity.this, "/api/hrm/fieldAttendanceSign/dayQuery?date=" + date);
                JSONObject andGetJson = OkHttpHelper.getInstance(DaKaCalendarActivity.this).getAndGetJson(DayDataUrl);
                LogUtils.d("AttendLog", "查询指定日期的签到数据 andGetJson ==> " + andGetJson);
                return andGetJson;
            }
        }, new Callback<JSONObject>() {

            public void onCallback(JSONObject pObject) {
                // A null response leaves signData and the list exactly as they were, unlike a
                // false status, which clears them below.
                if (pObject != null ) {
                    JSONArray jsonData = ActivityUtil.getJSONArrDataFromJson(pObject, "data");
                    String msg = ActivityUtil.getDataFromJson(pObject, "msg");
                    boolean status = ActivityUtil.getBooleanDataFromJson(pObject, "status");
                    LogUtils.d("AttendLog", "查询指定日期的签到数据 接口返回数据 msg ==> " + msg);
                    LogUtils.d("AttendLog", "查询指定日期的签到数据 接口返回数据 status ==> " + status);

                    // When status is false or data is missing, signData and the list are cleared
                    // too, so the previous day's rows don't stay on screen.
                    if (status && jsonData != null) {
                        // An empty array also clears the list, then a toast tells the user the day
                        // has no records.
                        if (jsonData.length() > 0) {
                            signData.clear();
                            for (int i = 0; i < jsonData.length(); i++) {
                                Map<String, String> map = new HashMap<>();
                                JSONObject jsonObject = null;
                                // If an element can't be read as an object, the exception is only
                                // printed and jsonObject stays null for the reads that follow.
                                try {
                                    jsonObject = jsonData.getJSONObject(i);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String address = ActivityUtil.getDataFromJson(jsonObject, "address");
                                String signTime = ActivityUtil.getDataFromJson(jsonObject, "signTime");
                                String signDate = ActivityUtil.getDataFromJson(jsonObject, "signDate");
                                LogUtils.d("AttendLog", "查询指定日期的签到数据 接口返回数据 address ==> " + address);
                                LogUtils.d("AttendLog", "查询指定日期的签到数据 接口返回数据 signTime ==> " + signTime);
                                LogUtils.d("AttendLog", "查询指定日期的签到数据 接口返回数据 signDate ==> " + signDate);
                                map.put("signDate", signDate);
                                map.put("signTime", signTime);
                                // All spaces are stripped from the address before it is stored, so
                                // "a b c" is shown as "abc".
                                address = address.replace(" ", "");
                                map.put("addr", address);
                                signData.add(map);
                            }
                            // A fresh adapter is set instead of notifying the old one, so the
                            // ListView reads the new size of signData.
                            listview_sign_calendar.setAdapter(new SignHistoryAdapter());
                        } else {
                            signData.clear();
                            listview_sign_calendar.setAdapter(new SignHistoryAdapter());
                            Toast.makeText(DaKaCalendarActivity.this, "当前日期没有签到数据！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        signData.clear();
                        listview_sign_calendar.setAdapter(new SignHistoryAdapter());
                    }

                }
            }
        }, new Callback<Exception>() {

            public void onCallback(Exception pCallbackValue) {
                // Failures are only logged; the list keeps whatever rows it showed before.
                LogUtils.e("AttendLog", "查询指定日期的签到数据 接口异常 pCallbackValue.toString() ==> " + pCallbackValue.toString());
            }

        }, false, true);
    }

    /**
     * 查询指定月份的签到数据
     *
     * @param selectYear
     * @param selectMonth
     * @param monthDay
     */
    private void loadSignMonthData(final int selectYear, final int selectMonth, final String monthDay) {
        LogUtils.d("AttendLog", "DaKaCalendarActivity 查询指定月份的签到数据 selectYear ==> " + selectYear);
        LogUtils.d("AttendLog", "DaKaCalendarActivity 查询指定月份的签到数据 selectMonth ==> " + selectMonth);
        LogUtils.d("AttendLog", "DaKaCalendarActivity 查询指定月份的签到数据 monthDay ==> " + monthDay);

        EMobileTask.doAsync(DaKaCalendarActivity.this, "", "", new Callable<JSONObject>() {
            public JSONObject call() throws Exception {
                // Same request pattern as the day query, but against monthQuery with the first day
                // of the month. Here doAsync gets no trailing flags.
                String monthDataUrl = WeaverUtil.getAuthUrl(DaKaCalendarActivity.this, "/api/hrm/fieldAttendanceSign/monthQuery?date=" + monthDay);
                JSONObject andGetJson = OkHttpHelper.getInstance(DaKaCalendarActivity.this).getAndGetJson(monthDataUrl);
                LogUtils.d("AttendLog", "查询指定月份的签到数据 andGetJson ==> " + andGetJson);
                return andGetJson;
            }
        }, new Callback<JSONObject>() {

            public void onCallback(JSONObject pObject) {
                if (pObject != null) {
                    // In this response data is an object, not an array, and this local name
                    // shadows the signData field, so the month load never touches the day list.
                    JSONObject signData = ActivityUtil.getJSONFromJson(pObject, "data");
                    String msg = ActivityUtil.getDataFromJson(pObject, "msg");
                    boolean status = ActivityUtil.getBooleanDataFromJson(pObject, "status");
                    LogUtils.d("AttendLog", "查询指定月份的签到数据 接口返回数据 jsonData ==> " + signData);
                    LogUtils.d("AttendLog", "查询指定月份的签到数据 接口返回数据 msg ==> " + msg);
                    LogUtils.d("AttendLog", "查询指定月份的签到数据 接口返回数据 status ==> " + status);

                    // Markers are set only when status is true and data has at least one key.
                    // Otherwise setSchemeDate isn't called and the calendar keeps its earlier
                    // markers.
                    if (status && signData != null && signData.length() != 0 && StringUtils.isNotEmpty(signData.toString())) {
                        LogUtils.d("AttendLog", "DaKaCalendarActivity 查询指定月份的签到数据 selectYear2 ==> " + selectYear);
                        LogUtils.d("AttendLog", "DaKaCalendarActivity 查询指定月份的签到数据 selectMonth2 ==> " + selectMonth);
                        Map<String, Calendar> map = new HashMap<>();
                        // Each key is read as a date ending in -dd. The text after the last dash
                        // is parsed as the day, so a key ending "-07" gives day 7. A non-numeric
                        // suffix makes Integer.parseInt throw.
                        Iterator<String> next = signData.keys();
                        while (next.hasNext()) {
                            String key = next.next();
                            LogUtils.d("AttendLog", "查询指定月份的签到数据 接口返回数据 data中的key next1==> " + key);
                            String day = StringUtils.substringAfterLast(key, "-");
                            LogUtils.d("AttendLog", "查询指定月份的签到数据 接口返回数据 data中的key day==> " + day);
                            // Year and month come from the method's arguments, not from the key.
                            // Two equal Calendars are built: one supplies the map key through
                            // toString, the other is stored as the value.
                            map.put(getSchemeCalendar(selectYear, selectMonth, Integer.parseInt(day)).toString(),
                                    getSchemeCalendar(selectYear, selectMonth, Integer.parseInt(day)));
                        }
                        mCalendarView.setSchemeDate(map);
                    }
                }
            }
        }, new Callback<Exception>() {

            public void onCallback(Exception pCallbackValue) {
                LogUtils.e("AttendLog", "查询指定月份的签到数据 接口异常 pCallbackValue.toString() ==> " + pCallbackValue.toString());
            }

        });
    }

    /**
     * Builds a bare Calendar with only year, month and day set; no scheme text or color is given
     * here.
     */
    private Calendar getSchemeCalendar(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        tv_year_month.setText(calendar.getYear() + "年" + calendar.getMonth() + "月");
        LogUtils.d("AttendLog", "DaKaCalendarActivity onCalendarSelect mCalendarView.getCurYear() ==> " + mCalendarView.getCurYear());
        LogUtils.d("AttendLog", "DaKaCalendarActivity onCalendarSelect mCalendarView.getCurMonth() ==> " + mCalendarView.getCurMonth());

        int month = calendar.getMonth();
        String monthStr = "";
        if (month < 10) {
            monthStr = "0" + month;
        } else {
            monthStr = month + "";
        }
        int curDay = calendar.getDay();
        String curDayStr = "";
        if (curDay < 10) {
            curDayStr = "0" + curDay;
        } else {
            curDayStr = curDay + "";
        }
        // Same yyyy-MM-dd form as at start, followed by the weekday that CalUtil.getWeekString2
        // derives from the picked Calendar.
        tv_sign_calendar_date.setText(calendar.getYear() + "-" + monthStr + "-" + curDayStr + " " + CalUtil.getWeekString2(calendar));

        String selectedDay = calendar.getYear() + "-" + monthStr + "-" + curDayStr;
        LogUtils.d("AttendLog", "DaKaCalendarActivity onCalendarSelect selectedDay ==> " + selectedDay);
        loadSignDayData(selectedDay);
        String selectedMonth = calendar.getYear() + "-" + monthStr + "-01";
        LogUtils.d("AttendLog", "DaKaCalendarActivity onCalendarSelect selectedMonth ==> " + selectedMonth);
        // The month query runs on every selection, even when the new date is in the month already
        // shown.
        loadSignMonthData(calendar.getYear(), calendar.getMonth(), selectedMonth);
    }

    @Override
    public boolean onCalendarIntercept(Calendar calendar) {
        return false;
    }

    @Override
    public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {

    }

    @Override
    public void onYearChange(int year) {
        LogUtils.d("AttendLog", "DaKaCalendarActivity onYearChange year ==> " + year);

    }

    @Override
    public void onMonthChange(int year, int month) {
        LogUtils.d("AttendLog", "DaKaCalendarActivity onMonthChange year ==> " + year);
        LogUtils.d("AttendLog", "DaKaCalendarActivity onMonthChange month ==> " + month);
        tv_year_month.setText(year + "年" + month + "月");
        String monthStr = "";
        if (month < 10) {
            monthStr = "0" + month;
        } else {
            monthStr = month + "";
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Has no data of its own: getCount and getItem read the outer signData directly, so the list
     * shows whatever the field holds when the ListView asks.
     */
    class SignHistoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return signData.size();
        }

        @Override
        public Object getItem(int position) {
            return signData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(DaKaCalendarActivity.this, R.layout.sign_history_item, null);
            final Map<String, String> signDataMap = signData.get(position);
            final String curSignTime = signDataMap.get("signTime");
            String curSignDate = signDataMap.get("signDate");
            String curAddr = signDataMap.get("addr");
            TextView sign_time = (TextView) view.findViewById(R.id.sign_time);
            TextView sign_address = (TextView) view.findViewById(R.id.sign_address);
            TextView first_kaoqinji = (TextView) view.findViewById(R.id.first_kaoqinji);
            View shu_line_history = view.findViewById(R.id.shu_line_history);
            View shu_line_history_top = view.findViewById(R.id.shu_line_history_top);
            // Rows are numbered from 1, so position 0 reads "第1次打卡" followed by the sign time.
            sign_time.setText("第" + (position + 1) + "次打卡 " + curSignTime);
            sign_address.setText(curAddr);
            // The first_kaoqinji label is hidden on every row of this list.
            first_kaoqinji.setVisibility(View.GONE);
            // The connector lines form a vertical timeline: the last row hides its lower line
            // (GONE), and the first row hides its upper line with INVISIBLE so the space is kept.
            // With a single row, both lines are hidden.
            if (position == signData.size() - 1) {
                shu_line_history.setVisibility(View.GONE);
            } else {
                shu_line_history.setVisibility(View.VISIBLE);
            }
            if (position == 0) {
                shu_line_history_top.setVisibility(View.INVISIBLE);
            } else {
                shu_line_history_top.setVisibility(View.VISIBLE);
            }
            return view;
        }
    }
}
