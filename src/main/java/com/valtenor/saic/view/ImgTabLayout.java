package com.valtenor.saic.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling row of text tabs with an underline under the selected one. Tabs come from setData or from
 * a ViewPager's page titles; a tap selects a tab and tells the listener (or turns the pager);
 * clickTabSelItem moves the selection without telling the listener.
 */
public class ImgTabLayout extends HorizontalScrollView {

    public interface OnTabLayoutItemSelectListener {
        void onTabLayoutItemSelect(int position);
    }

    private final LinearLayout strip;
    private final List<TextView> tabs = new ArrayList<>();
    private OnTabLayoutItemSelectListener listener;
    private ViewPager viewPager;
    private int selected = -1;
    private final int selectedColor = Color.parseColor("#0BE0D7");
    private final int normalColor = Color.parseColor("#666666");

    public ImgTabLayout(Context context) {
        this(context, null);
    }

    public ImgTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnTabLayoutItemSelectListener(OnTabLayoutItemSelectListener listener) {
        this.listener = listener;
    }

    public void setData(List<CharSequence> titles) {
        strip.removeAllViews();
        tabs.clear();
        selected = -1;
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < titles.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, 0, pad, 0);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                    if (viewPager != null) viewPager.setCurrentItem(index);
                    if (listener != null) listener.onTabLayoutItemSelect(index);
                }
            });
            strip.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            tabs.add(tab);
        }
        if (!tabs.isEmpty()) select(0);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        List<CharSequence> titles = new ArrayList<>();
        if (pager.getAdapter() != null) {
            for (int i = 0; i < pager.getAdapter().getCount(); i++) {
                CharSequence t = pager.getAdapter().getPageTitle(i);
                titles.add(t == null ? "" : t);
            }
        }
        setData(titles);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(pager.getCurrentItem());
    }

    public void clickTabSelItem(int position) {
        select(position);
    }

    private void select(int position) {
        if (position < 0 || position >= tabs.size() || position == selected) return;
        selected = position;
        for (int i = 0; i < tabs.size(); i++) {
            TextView tab = tabs.get(i);
            boolean on = i == position;
            tab.setTextColor(on ? selectedColor : normalColor);
            tab.getPaint().setFakeBoldText(on);
            if (on) {
                GradientDrawable line = new GradientDrawable();
                line.setColor(selectedColor);
                line.setSize((int) Math.ceil(tab.getPaint().measureText(tab.getText().toString())), 4);
                tab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, line);
            } else {
                tab.setCompoundDrawables(null, null, null, null);
            }
            tab.invalidate();
        }
        final View tab = tabs.get(position);
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        });
    }
}
