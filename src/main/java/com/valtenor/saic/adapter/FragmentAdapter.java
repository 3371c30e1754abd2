package com.valtenor.saic.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zalmevel.platform.fragment.BaseViewPagerFragment;

import java.util.List;

/** Tabbed pages with titles (process centre, searches); a title can be changed later, e.g. to add a count. */
public class FragmentAdapter extends FragmentPagerAdapter {
    private final List<String> titles;
    private final List<BaseViewPagerFragment> fragments;

    public FragmentAdapter(FragmentManager fm, List<String> titles, List<BaseViewPagerFragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position < titles.size() ? titles.get(position) : null;
    }

    public void setPageTitle(int position, String title) {
        if (position < titles.size()) {
            titles.set(position, title);
            notifyDataSetChanged();
        }
    }
}
