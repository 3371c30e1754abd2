package com.nj.wellsign.young.wellsignsdk.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** Title bar of the picture screens: a back control (icon and text) on the left, a title, and a text action on the right. */
public class HqTitleBar extends RelativeLayout {
    public ImageView ivLeft;
    public TextView tvLeft;
    public TextView tvTitle;
    public TextView tvRight;
    private final LinearLayout leftView;

    public HqTitleBar(Context context) {
        this(context, null);
    }

    public HqTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        leftView = new LinearLayout(context);
        leftView.setGravity(Gravity.CENTER_VERTICAL);
        leftView.setPadding(pad, 0, pad, 0);
        ivLeft = new ImageView(context);
        ivLeft.setImageResource(android.R.drawable.ic_media_previous);
        tvLeft = new TextView(context);
        tvLeft.setText("返回");
        tvLeft.setTextColor(Color.BLACK);
        leftView.addView(ivLeft);
        leftView.addView(tvLeft);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_LEFT);
        addView(leftView, lp);

        tvTitle = new TextView(context);
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setTextSize(17);
        LayoutParams tp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tp.addRule(CENTER_IN_PARENT);
        addView(tvTitle, tp);

        tvRight = new TextView(context);
        tvRight.setGravity(Gravity.CENTER);
        tvRight.setPadding(pad, 0, pad, 0);
        LayoutParams rp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rp.addRule(ALIGN_PARENT_RIGHT);
        addView(tvRight, rp);
    }

    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    public void setRightText(CharSequence text) {
        tvRight.setText(text);
    }

    public void setLeftViewClickListener(View.OnClickListener l) {
        leftView.setOnClickListener(l);
    }

    public void setRightViewClickListener(View.OnClickListener l) {
        tvRight.setOnClickListener(l);
    }
}
