package com.zalmevel.teams.imkit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.utils.DensityUtils;

/**
 * A settings row: title, content text or a switch, and a bottom line.
 */
public class CommonFieldView extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CommonFieldView view, boolean checked);
    }

    private final TextView titleView;
    private final TextView contentView;
    private final SwitchCompat switchView;
    private final View bottomLine;
    private OnCheckedChangeListener checkedChangeListener;

    public CommonFieldView(Context context) {
        this(context, null);
    }

    public CommonFieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtils.dp2px(14);
        row.setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        titleView.setTextColor(0xFF333333);
        contentView = new TextView(context);
        contentView.setTextColor(0xFF999999);
        contentView.setGravity(Gravity.END);
        switchView = new SwitchCompat(context);
        row.addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        row.addView(contentView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        row.addView(switchView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        bottomLine = new View(context);
        bottomLine.setBackgroundColor(0xFFE5E5E5);
        addView(bottomLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonFieldView);
        titleView.setText(a.getString(R.styleable.CommonFieldView_cfv_title));
        contentView.setText(a.getString(R.styleable.CommonFieldView_cfv_content));
        boolean showSwitch = a.getBoolean(R.styleable.CommonFieldView_cfv_switch, false);
        a.recycle();
        switchView.setVisibility(showSwitch ? VISIBLE : GONE);
        contentView.setVisibility(showSwitch ? GONE : VISIBLE);
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (checkedChangeListener != null && buttonView.isPressed()) {
                    checkedChangeListener.onCheckedChanged(CommonFieldView.this, isChecked);
                }
            }
        });
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setChecked(boolean checked) {
        switchView.setChecked(checked);
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    public void setShowBottomLine(boolean show) {
        bottomLine.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        switchView.setEnabled(enabled);
    }
}
