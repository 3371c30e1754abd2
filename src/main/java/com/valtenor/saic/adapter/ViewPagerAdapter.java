/*
 * Pages a ViewPager through GridViews that were built in advance. Each page object is the GridView
 * itself: it is added to the container when instantiated and removed when destroyed. The list is
 * used as given, so each GridView must have no other parent when the pager adds it.
 */
package com.valtenor.saic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {


    private List<GridView> mViewList;
    private Context mContext;

    public ViewPagerAdapter(List<GridView> mViewList, Context mContext) {
        this.mViewList = mViewList;
        this.mContext = mContext;
    }

    /**
     * Keeps the default result, which reports every page as unchanged, so notifyDataSetChanged
     * does not rebuild existing pages.
     */
    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same instance that instantiateItem added, so the view can be added again
        // later.
        container.removeView(mViewList.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Returns the view itself as the page key, which lets isViewFromObject match pages by
        // identity.
        container.addView(mViewList.get(position));
        return mViewList.get(position);
    }

    @Override
    public int getCount() {
        return mViewList == null ? 0 : mViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
