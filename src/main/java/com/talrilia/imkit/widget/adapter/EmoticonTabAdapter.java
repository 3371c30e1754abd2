package com.talrilia.imkit.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** The emoji board: a page per tab (built-in emoji, then the server's custom ones) and a row of tab buttons. */
public class EmoticonTabAdapter {
    /** one tab of the board */
    public interface IEmoticonTab {
        String obtainTabTitle(Context context);

        View obtainTabPager(Context context);
    }

    private final List<IEmoticonTab> tabs = new ArrayList<>();
    private final List<String> tags = new ArrayList<>();
    private final EditText edit;
    private FrameLayout page;

    public EmoticonTabAdapter(ViewGroup container, EditText edit) {
        this.edit = edit;
    }

    public void initTabs(IEmoticonTab tab, String tag) {
        tabs.clear();
        tags.clear();
        addTab(tab, tag);
    }

    public void addTab(IEmoticonTab tab, String tag) {
        tabs.add(tab);
        tags.add(tag);
    }

    /** builds the board into container, showing the first tab */
    public void bindView(ViewGroup container) {
        Context c = container.getContext();
        container.removeAllViews();
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        page = new FrameLayout(c);
        int h = (int) (200 * c.getResources().getDisplayMetrics().density);
        root.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
        HorizontalScrollView scroll = new HorizontalScrollView(c);
        LinearLayout bar = new LinearLayout(c);
        for (int i = 0; i < tabs.size(); i++) {
            final int index = i;
            TextView t = new TextView(c);
            t.setText(tabs.get(i).obtainTabTitle(c));
            int pad = (int) (12 * c.getResources().getDisplayMetrics().density);
            t.setPadding(pad, pad / 2, pad, pad / 2);
            t.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            bar.addView(t);
        }
        scroll.addView(bar);
        root.addView(scroll);
        container.addView(root);
        if (!tabs.isEmpty()) select(0);
    }

    public void select(int index) {
        if (page == null || index < 0 || index >= tabs.size()) return;
        page.removeAllViews();
        page.addView(tabs.get(index).obtainTabPager(page.getContext()));
    }

    public int getTabCount() {
        return tabs.size();
    }
}
