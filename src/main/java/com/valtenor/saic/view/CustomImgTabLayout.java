package com.valtenor.saic.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.valtenor.bean.discover.DiscoverModulesDto;

import java.util.ArrayList;
import java.util.List;

/**
 * The module tabs of the discover page over its ViewPager2. Only modules that have a page (type 1
 * recommend, type 2 circle) get a tab, in the order of the pages. A dot on a tab tells of new content:
 * setData shows it on the recommend or circle tabs as the refresh flags say.
 */
public class CustomImgTabLayout extends HorizontalScrollView {
    private final LinearLayout strip;
    private final List<TextView> titles = new ArrayList<>();
    private final List<View> dots = new ArrayList<>();
    private final List<Integer> types = new ArrayList<>();
    private ViewPager2 viewPager;
    private int selected = -1;

    public CustomImgTabLayout(Context context) {
        this(context, null);
    }

    public CustomImgTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public void setViewPager(Context context, ViewPager2 pager, List<DiscoverModulesDto> modules, boolean refresh) {
        if (viewPager != pager) {
            pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    select(position);
                }
            });
        }
        viewPager = pager;
        strip.removeAllViews();
        titles.clear();
        dots.clear();
        types.clear();
        selected = -1;
        for (DiscoverModulesDto module : modules) {
            Integer type = module.getModule_type();
            if (type == null || (type != 1 && type != 2)) continue;
            final int index = titles.size();
            FrameLayout cell = new FrameLayout(context);
            cell.setPadding(dp(12), 0, dp(12), 0);
            TextView title = new TextView(context);
            title.setText(module.getModule_name());
            title.setGravity(Gravity.CENTER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            cell.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            View dot = new View(context);
            dot.setBackgroundColor(Color.RED);
            dot.setVisibility(GONE);
            cell.addView(dot, new FrameLayout.LayoutParams(dp(6), dp(6), Gravity.TOP | Gravity.END));
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) viewPager.setCurrentItem(index);
                    select(index);
                }
            });
            strip.addView(cell, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            titles.add(title);
            dots.add(dot);
            types.add(type);
        }
        select(refresh ? Math.min(pager.getCurrentItem(), titles.size() - 1) : 0);
    }

    public void setData(List<DiscoverModulesDto> modules, Boolean isDiscoverRecommendRefresh, Boolean isDisCoverPeerCircleRefresh) {
        for (int i = 0; i < dots.size(); i++) {
            boolean show = types.get(i) == 1 ? Boolean.TRUE.equals(isDiscoverRecommendRefresh)
                    : Boolean.TRUE.equals(isDisCoverPeerCircleRefresh);
            dots.get(i).setVisibility(show && i != selected ? VISIBLE : GONE);
        }
    }

    private void select(int position) {
        if (position < 0 || position >= titles.size()) return;
        selected = position;
        for (int i = 0; i < titles.size(); i++) {
            boolean on = i == position;
            titles.get(i).setTextColor(on ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            titles.get(i).getPaint().setFakeBoldText(on);
            titles.get(i).invalidate();
        }
        dots.get(position).setVisibility(GONE);
    }
}
