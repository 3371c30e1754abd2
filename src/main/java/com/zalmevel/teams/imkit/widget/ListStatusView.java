package com.zalmevel.teams.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.utils.DensityUtils;

/**
 * The empty or footer row of a list: "loading", "no data" or "no more data".
 */
public class ListStatusView extends AppCompatTextView {

    public ListStatusView(Context context) {
        this(context, null);
    }

    public ListStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int padding = DensityUtils.dp2px(16);
        setPadding(padding, padding, padding, padding);
        setTextColor(0xFF999999);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void showLoadingText() {
        setText(R.string.et_list_loading);
    }

    public void showNoDataText() {
        setText(R.string.et_list_no_data);
    }

    public void showNoMoreDataText() {
        setText(R.string.et_list_no_more_data);
    }
}
