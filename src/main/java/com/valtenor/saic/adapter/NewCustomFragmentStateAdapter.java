package com.valtenor.saic.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.zalmevel.platform.fragment.BaseViewPagerFragment;

import java.util.List;

/** The module pages under the discover page's tabs (ViewPager2). */
public class NewCustomFragmentStateAdapter extends FragmentStateAdapter {
    private final List<BaseViewPagerFragment> fragments;

    public NewCustomFragmentStateAdapter(@NonNull Fragment fragment, List<BaseViewPagerFragment> fragments) {
        super(fragment);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
