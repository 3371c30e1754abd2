/*
 * Lets the user edit a set of message search filters and hands them back to the caller. The
 * filters are a keyword, a creator, a flag text, a group type and a creation-date range. onCreate
 * reads the current filters from intent extras, and initView shows them and wires every tappable
 * view to the single onClick dispatcher. The creator comes back from SelectHrmActivity through
 * HrmManager's shared map in onActivityResult, and the dates come from a TimePickerView. The
 * chosen state lives in the views themselves and in selectUserMap, and the search button turns the
 * displayed texts back into "return_*" extras under result code 120.
 */
package com.talrilia.imkit.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.utils.HrmManager;

import io.rong.imlib.model.Node;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.SelectHrmActivity;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class MessageSearchAttributeActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_select_name, tv_group_type, tv_data_start, tv_data_end;
    private EditText et_group_or_user_name, et_group_tag;
    /**
     * Holds the chosen creator as "id" and "name" keys. It starts empty and is replaced by the
     * parsed create_name extra. Its length decides whether return_create_name is sent.
     */
    private JSONObject selectUserMap = new JSONObject();
    private ImageView iv_group_tag;
    private LinearLayout ll_group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_search_attri_layout);
        Intent intent = getIntent();
        // Kept in a field only so initView can prefill the keyword box and place the cursor after
        // it.
        search_key = intent.getStringExtra("search_key");
        String create_name = intent.getStringExtra("create_name");
        String group_flag = intent.getStringExtra("group_flag");
        String group_type = intent.getStringExtra("group_type");
        // getLongExtra defaults to 0 here, so a missing extra and an explicit 0 both mean no date
        // is shown.
        long start_temp = intent.getLongExtra("start_temp", 0);
        long end_temp = intent.getLongExtra("end_temp", 0);
        initView(create_name, group_flag, group_type, start_temp, end_temp);
    }

    private String search_key;
    /**
     * Clear buttons for each input. Each one is VISIBLE while its field holds a value and
     * INVISIBLE, keeping its layout space, while the field is empty.
     */
    private View iv_dele_group_input, iv_dele_flag_input, iv_dele_start_input, iv_dele_end_input;
    private ImageView iv_dele_user;


    /**
     * Localizes every label through LanguageUtil, prefills the inputs from the caller's filters,
     * sets each clear button to match its field and registers this activity as click listener. It
     * also attaches watchers so the two clear buttons for the editable fields follow their text.
     */
    private void initView(String create_name, String group_flag, String group_type, long start_temp, long end_temp) {
        TextView tv_group_attri_tip = findViewById(R.id.tv_name_title);
        TextView tv_group_tip = findViewById(R.id.tv_create_name);
        TextView tv_group_name_tip = findViewById(R.id.tv_flag_name);
        TextView tv_create_start_tip = findViewById(R.id.tv_start_name);
        TextView tv_create_end_tip = findViewById(R.id.tv_end_name);

        tv_group_attri_tip.setText(LanguageUtil.getText(this, "group_or_member"));
        tv_group_tip.setText(LanguageUtil.getText(this, "create_name"));
        tv_group_name_tip.setText(LanguageUtil.getText(this, "set_group_flag1"));
        tv_create_start_tip.setText(LanguageUtil.getText(this, "start_create_time"));
        tv_create_end_tip.setText(LanguageUtil.getText(this, "end_create_time"));

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(LanguageUtil.getText(this, "group_attri_title"));

        TextView tv_right = findViewById(R.id.tv_right);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(LanguageUtil.getText(this, "search"));
        tv_right.setOnClickListener(this);

        TextView tv_tip = findViewById(R.id.tv_all_tip);
        tv_tip.setText(LanguageUtil.getText(this, "all_group"));
        TextView tv_all = findViewById(R.id.tv_all);
        TextView tv_my_create = findViewById(R.id.tv_my_create);
        TextView tv_my_join = findViewById(R.id.tv_my_join);
        tv_all.setText(LanguageUtil.getText(this, "all_group"));
        tv_my_create.setText(LanguageUtil.getText(this, "my_create"));
        tv_my_join.setText(LanguageUtil.getText(this, "my_join"));
        iv_group_tag = findViewById(R.id.iv_group_tag);
        ll_group = findViewById(R.id.ll_group);
        tv_group_type = findViewById(R.id.tv_group_type);
        tv_data_end = findViewById(R.id.tv_data_end);
        tv_data_start = findViewById(R.id.tv_data_start);
        tv_select_name = findViewById(R.id.tv_select_name);
        // The same hint key is used for the creator text and both date texts.
        tv_select_name.setHint(LanguageUtil.getText(this, "choose_tel_or_sms"));
        tv_data_start.setHint(LanguageUtil.getText(this, "choose_tel_or_sms"));
        tv_data_end.setHint(LanguageUtil.getText(this, "choose_tel_or_sms"));

        et_group_or_user_name = findViewById(R.id.et_group_or_user_name);
        et_group_tag = findViewById(R.id.et_group_tag);

        et_group_or_user_name.setHint(LanguageUtil.getText(this, "please_input"));
        et_group_tag.setHint(LanguageUtil.getText(this, "please_input"));

        findViewById(R.id.iv_edit_icon).setOnClickListener(this);
        findViewById(R.id.iv_name_icon).setOnClickListener(this);

        iv_dele_group_input = findViewById(R.id.iv_dele_group_input);
        iv_dele_flag_input = findViewById(R.id.iv_dele_flag_input);
        iv_dele_start_input = findViewById(R.id.iv_dele_start_input);
        iv_dele_end_input = findViewById(R.id.iv_dele_end_input);
        iv_dele_user = findViewById(R.id.iv_dele_user);

        // create_name is expected to be a JSON object. If the constructor throws, the assignment
        // never happens, so selectUserMap stays the empty object and the clear button is hidden.
        if (StringUtils.isNotEmpty(create_name)) {
            try {
                selectUserMap = new JSONObject(create_name);
                String userName = MessageUtils.getDataFromJson(selectUserMap, "name");
                tv_select_name.setText(userName);
                iv_dele_user.setVisibility(View.VISIBLE);
            } catch (Exception es) {
                es.printStackTrace();
                iv_dele_user.setVisibility(View.INVISIBLE);
            }
        } else {
            iv_dele_user.setVisibility(View.INVISIBLE);
        }
        iv_dele_user.setOnClickListener(this);
        iv_dele_group_input.setOnClickListener(this);
        iv_dele_flag_input.setOnClickListener(this);
        iv_dele_start_input.setOnClickListener(this);
        iv_dele_end_input.setOnClickListener(this);

        if (StringUtils.isNotEmpty(group_flag)) {
            et_group_tag.setText(group_flag);
            iv_dele_flag_input.setVisibility(View.VISIBLE);
        } else {
            iv_dele_flag_input.setVisibility(View.INVISIBLE);
        }
        // "1" shows the my-create text and "2" the my-join text; an empty value shows all-groups.
        // Any other non-empty value leaves the layout's own text, which the search step maps to a
        // null type.
        if (StringUtils.isNotEmpty(group_type)) {
            if ("1".equals(group_type)) {
                tv_group_type.setText(LanguageUtil.getText(this, "my_create"));
            } else if ("2".equals(group_type)) {
                tv_group_type.setText(LanguageUtil.getText(this, "my_join"));
            }
        } else {
            tv_group_type.setText(LanguageUtil.getText(this, "all_group"));
        }

        // Only the local calendar day is shown, so any time of day in the timestamp is dropped.
        if (start_temp != 0) {
            Date date = new Date(start_temp);
            String time_start = getTime(date);
            tv_data_start.setText(time_start);
            iv_dele_start_input.setVisibility(View.VISIBLE);
        } else {
            iv_dele_start_input.setVisibility(View.INVISIBLE);
        }
        if (end_temp != 0) {
            Date date = new Date(end_temp);
            String time_end = getTime(date);
            tv_data_end.setText(time_end);
            iv_dele_end_input.setVisibility(View.VISIBLE);
        } else {
            iv_dele_end_input.setVisibility(View.INVISIBLE);
        }
        if (StringUtils.isNotEmpty(search_key)) {
            et_group_or_user_name.setText(search_key);
            // Moves the cursor to the end of the prefilled keyword.
            et_group_or_user_name.setSelection(search_key.length());
            iv_dele_group_input.setVisibility(View.VISIBLE);
        } else {
            iv_dele_group_input.setVisibility(View.INVISIBLE);
        }
        View ll_all_group = findViewById(R.id.ll_all_group);
        View ll_create_start = findViewById(R.id.ll_create_start);
        View ll_create_end = findViewById(R.id.ll_create_end);
        View ll_create_name = findViewById(R.id.ll_create_name);
        ll_create_name.setOnClickListener(this);
        tv_all.setOnClickListener(this);
        tv_my_create.setOnClickListener(this);
        tv_my_join.setOnClickListener(this);
        ll_all_group.setOnClickListener(this);
        ll_create_end.setOnClickListener(this);
        ll_create_start.setOnClickListener(this);
        // This watcher only toggles the flag clear button. It reads the current visibility first
        // so setVisibility runs only when the state actually changes.
        et_group_tag.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = s.toString();
                int vis = iv_dele_flag_input.getVisibility();
                if (StringUtils.isNotEmpty(content)) {
                    if (vis != View.VISIBLE) {
                        iv_dele_flag_input.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (vis != View.INVISIBLE) {
                        iv_dele_flag_input.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Same toggling as above for the keyword field's clear button.
        et_group_or_user_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = s.toString();
                int vis = iv_dele_group_input.getVisibility();
                if (StringUtils.isNotEmpty(content)) {
                    if (vis != View.VISIBLE) {
                        iv_dele_group_input.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (vis != View.INVISIBLE) {
                        iv_dele_group_input.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Focuses the matching text box first, then InputMethod opens the keyboard after a short
        // delay.
        if (id == R.id.iv_edit_icon || id == R.id.iv_name_icon) {
            if (id == R.id.iv_name_icon) {
                et_group_or_user_name.requestFocus();
            } else {
                et_group_tag.requestFocus();
            }
            InputMethod();
        } else if (id == R.id.iv_dele_group_input || id == R.id.iv_dele_flag_input || id == R.id.iv_dele_start_input || id == R.id.iv_dele_end_input) {
            if (id == R.id.iv_dele_group_input) {
                // Clearing the text also fires the watcher. The explicit hide makes the result the
                // same either way.
                et_group_or_user_name.setText(null);
                iv_dele_group_input.setVisibility(View.INVISIBLE);
            } else if (id == R.id.iv_dele_flag_input) {
                et_group_tag.setText(null);
                iv_dele_flag_input.setVisibility(View.INVISIBLE);
            } else if (id == R.id.iv_dele_start_input) {
                // The date texts have no watcher, so their clear buttons must be hidden by hand
                // here.
                iv_dele_start_input.setVisibility(View.INVISIBLE);
                tv_data_start.setText(null);
            } else {
                iv_dele_end_input.setVisibility(View.INVISIBLE);
                tv_data_end.setText(null);
            }
        } else if (id == R.id.iv_dele_user) {
            // Only "id" and "name" are removed. Any other keys that came in with the parsed
            // create_name extra stay, and they keep the map non-empty when it is returned.
            selectUserMap.remove("id");
            selectUserMap.remove("name");
            tv_select_name.setText(null);
            iv_dele_user.setVisibility(View.INVISIBLE);
        } else if (id == R.id.ll_create_name) {
            // Opens the person picker for a single selection, passing the limit as both a data-URI
            // query parameter and an extra. Request code 10086 is the one onActivityResult
            // handles.
            Intent intent = new Intent(this, SelectHrmActivity.class);
            String currentServiceUrl = RongContext.getInstance().getCurrentServiceUrl();
            intent.putExtra("server", currentServiceUrl);
            intent.putExtra("selectedType", "1");
            Uri uri = Uri.parse("totalNum");
            uri = uri.buildUpon().appendQueryParameter("totalNum", "1").build();
            intent.setData(uri);
            intent.putExtra("totalNum", "1");
            startActivityForResult(intent, 10086);
        } else if (id == R.id.ll_all_group) {
            // Expands or collapses the group-type option panel and swaps the arrow icon to match.
            if (ll_group.getVisibility() == View.VISIBLE) {
                ll_group.setVisibility(View.GONE);
                iv_group_tag.setImageResource(R.drawable.doc_right_arrow);
            } else {
                ll_group.setVisibility(View.VISIBLE);
                iv_group_tag.setImageResource(R.drawable.arrow_dow_weaver);
            }
        } else if (id == R.id.ll_create_start) {
            showDataTime(tv_data_start);
        } else if (id == R.id.ll_create_end) {
            showDataTime(tv_data_end);
        } else if (id == R.id.tv_right) {
            // Builds the result from what the views show now. The keyword and flag are always
            // sent, possibly as empty strings.
            Intent data = new Intent();
            data.putExtra("return_key", et_group_or_user_name.getText().toString());
            if (selectUserMap != null && selectUserMap.length() > 0) {
                data.putExtra("return_create_name", selectUserMap.toString());
            }
            // The group type is recovered by comparing the displayed text with the localized
            // labels. All-groups, or any text that matches neither label, yields a null extra.
            String group_type = tv_group_type.getText().toString();
            String returnGroupType = null;
            if (LanguageUtil.getText(this, "my_create").equals(group_type)) {
                returnGroupType = "1";
            } else if (LanguageUtil.getText(this, "my_join").equals(group_type)) {
                returnGroupType = "2";
            }
            data.putExtra("return_group_type", returnGroupType);
            data.putExtra("return_group_flag", et_group_tag.getText().toString());

            String start = tv_data_start.getText().toString();
            String end = tv_data_end.getText().toString();
            if (StringUtils.isNotEmpty(start)) {
                data.putExtra("return_start", getTimeStamp(start));
            }
            // A date text parses to local midnight of that day. Adding 24*60*60*1000 = 86,400,000
            // and subtracting 1,000 gives 86,399,000 ms later, which is 23:59:59, so the end day
            // is included.
            if (StringUtils.isNotEmpty(end)) {
                //需要根据“24小时”计算 毫秒数
                data.putExtra("return_end", getTimeStamp(end) + 24 * 60 * 60 * 1000 - 1000);
            }

            // Callers must check for result code 120 to read these extras.
            setResult(120, data);
            finish();
        } else if (id == R.id.tv_all) {
            tv_group_type.setText(LanguageUtil.getText(this, "all_group"));
        } else if (id == R.id.tv_my_create) {
            tv_group_type.setText(LanguageUtil.getText(this, "my_create"));
        } else if (id == R.id.tv_my_join) {
            tv_group_type.setText(LanguageUtil.getText(this, "my_join"));
        }
    }

    /**
     * Schedules a toggle of the soft keyboard 300 ms later on a Timer thread, which gives the
     * focus change time to apply. toggleSoftInput shows the keyboard if it is hidden and hides it
     * if it is shown. The timer cancels itself after its single run.
     */
    private void InputMethod() {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                timer.cancel();
            }
        }, 300);
    }

    /**
     * Parses a yyyy-MM-dd text in the default time zone to epoch millis at local midnight. If
     * parsing throws, the initial new Date() is kept, so the current time is returned.
     */
    private long getTimeStamp(String formate_date) {
        Date date = new Date();
        try {
            SimpleDateFormat dateFormate = new SimpleDateFormat("yyyy-MM-dd");
            date = dateFormate.parse(formate_date);
        } catch (Exception es) {
            es.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * Hides the keyboard, then opens a year-month-day picker that can range up to today. The
     * chosen day is written into the given TextView.
     */
    private void showDataTime(TextView textView) {
        try {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager.isActive()) {
                // getCurrentFocus can return null. Any failure in hiding the keyboard is caught
                // and only logged, so the picker still opens.
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Date date = new Date(System.currentTimeMillis());
        // Each pattern ends with a space, for example "MM " gives "07 ". Double.parseDouble trims
        // surrounding whitespace, so the int cast yields 7.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy ");
        String currentyear = dateFormat.format(date);//当前年
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("MM ");
        String currentMonth = dateFormat1.format(date);//当前月
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("dd ");
        String currentDay = dateFormat2.format(date);

        int temp_year = (int) Double.parseDouble(currentyear);
        int temp_month = (int) Double.parseDouble(currentMonth);
        int temp_day = (int) Double.parseDouble(currentDay);

        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // The lower bound is fixed in code. Calendar months are zero-based, so 0 means January.
        startDate.set(2015, 0, 1);
        Calendar endDate = Calendar.getInstance();
        // Subtracts 1 to turn the 1-based month into Calendar's zero-based month. This sets today
        // as the upper bound, so future days can't be picked.
        endDate.set(temp_year, temp_month - 1, temp_day);//当前时间yyyy MM dd
        String yl = LanguageUtil.getText(this, "year");
        String mL = LanguageUtil.getText(this, "month");
        // A localized label of "-" is replaced by an empty string so no suffix is drawn after the
        // year or month.
        String resultYearLabel = "-".equals(yl) ? "" : yl;
        String resultMonthLabel = "-".equals(mL) ? "" : mL;

        // The textView parameter is compared by identity with tv_data_start to decide which clear
        // button to show. Any other view shows the end date's clear button.
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                textView.setText(getTime(date));
                if (textView == tv_data_start) {
                    iv_dele_start_input.setVisibility(View.VISIBLE);
                } else {
                    iv_dele_end_input.setVisibility(View.VISIBLE);
                }
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel(resultYearLabel, resultMonthLabel, LanguageUtil.getText(this, "day"), "", "", "")
                .isCenterLabel(false)
                .setDividerColor(Color.GRAY)
                .setTextColorCenter(Color.BLACK)
                .setTextColorOut(Color.LTGRAY)
                .setContentSize(21)
                .setDate(selectedDate)
                .setLineSpacingMultiplier(1.2f)
                .setTextXOffset(-10, 0, 10, 0, 0, 0)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();
        // The picker opens immediately with the current time preselected. Nothing is written back
        // until the user confirms a day.
        pvTime.show();
    }

    /**
     * Must use the same pattern as getTimeStamp so that displayed dates parse back to the same
     * local day.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only request 10086 is handled. resultCode isn't checked, so HrmManager's map is read
        // whenever that request returns.
        switch (requestCode) {
            case 10086:
                Map<String, Node> map = HrmManager.getManager().getData();
                if (map != null) {
                    Collection<Node> values = map.values();
                    Iterator<Node> iterator = values.iterator();
                    // Every node with a non-empty name overwrites the text and map, so the last
                    // one in map iteration order wins. With the picker limited to one person,
                    // normally only one node is present.
                    while (iterator.hasNext()) {
                        Node node = iterator.next();
                        if (StringUtils.isNotEmpty(node.name)) {
                            tv_select_name.setText(node.name);
                            iv_dele_user.setVisibility(View.VISIBLE);
                            try {
                                // The stored id is the node id, then "|", then the "ryudid"
                                // preference, which is empty when that preference is absent.
                                selectUserMap.put("id", node.id + "|" + (RongContext.getInstance().sharedPreferences.getString("ryudid", "")));
                                selectUserMap.put("name", node.name);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Clears the shared selection after reading it so a later pick doesn't see
                    // stale nodes.
                    HrmManager.getManager().clear();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
