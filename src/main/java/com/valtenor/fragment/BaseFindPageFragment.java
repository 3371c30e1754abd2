/*
 * Shows a pager-hosting fragment whose view is inflated from base_home_page_fragment. Every
 * lifecycle callback it overrides is wrapped in NBS tracing calls around the superclass call.
 * Begin and start calls run before super and end calls run after it, so each recorded span covers
 * the parent's own work. onPause and setUserVisibleHint only report before delegating.
 */
package com.valtenor.fragment;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.fragment.BaseViewPagerFragment;
import com.valtenor.view.PagerSlidingTabStripForFind;

import weaver.fw.com.weaverlibrary.R;

public class BaseFindPageFragment extends BaseViewPagerFragment {
    public NBSTraceUnit _nbs_trace;
    private View baseHomepageView;
    public ViewPager pager;
    public HomePagerAdapter adapter;
    private PagerSlidingTabStripForFind tabs;


    private SparseArray<BaseViewPagerFragment> fragmentArray = new SparseArray<>();
    /**
     * Returns the fragment typed as BaseViewPagerFragment so callers can hold it like any other
     * page fragment; no arguments bundle is attached.
     */
    public static final BaseViewPagerFragment newInstance() {
        return new BaseFindPageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The Begin and End calls pass the same class name and literal, so the tracer can pair
        // them around the inflation.
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.valtenor.fragment.BaseFindPageFragment",
                container);
        // Inflated without a parent, so nothing is attached here; the fragment manager adds the
        // returned view to its container.
        baseHomepageView = inflater.inflate(R.layout.base_home_page_fragment, null);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.valtenor.fragment.BaseFindPageFragment");
        return baseHomepageView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing has to start before super.onCreate so the parent's setup falls inside the span
        // that fragmentOnCreateEnd closes.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        // Visibility is read and reported before super.onPause runs, so it reflects the state at
        // the moment the pause begins.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.valtenor.fragment.BaseFindPageFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.valtenor.fragment.BaseFindPageFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "com.valtenor.fragment.BaseFindPageFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.valtenor.fragment.BaseFindPageFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    public static class HomePagerAdapter extends FragmentPagerAdapter {
        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return 0;
        }

    }
}
