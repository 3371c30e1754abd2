package com.talrilia.imkit.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;

/** A date and time picker dialog; OK reports year, month (0-based), day, hour and minute. */
public class DateDialog extends Dialog {
    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute);
    }

    private final OnDateSetListener listener;
    private final DatePicker datePicker;
    private final TimePicker timePicker;

    public DateDialog(Context context, OnDateSetListener listener) {
        super(context);
        this.listener = listener;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        datePicker = new DatePicker(context);
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        Calendar now = Calendar.getInstance();
        datePicker.init(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), null);
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DateDialog.this.listener != null) {
                    DateDialog.this.listener.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                            timePicker.getHour(), timePicker.getMinute());
                }
                dismiss();
            }
        });
        root.addView(datePicker);
        root.addView(timePicker);
        root.addView(ok);
        setContentView(root);
    }

    /** Opens at the given date (month 0-based) and time. */
    public DateDialog(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth,
                      int hourOfDay, int minute) {
        this(context, listener);
        datePicker.updateDate(year, monthOfYear, dayOfMonth);
        timePicker.setHour(hourOfDay);
        timePicker.setMinute(minute);
    }

    public void showPicker() {
        show();
    }
}
