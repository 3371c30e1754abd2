/*
 * Base for pages hosted in a view pager, giving them arguments, a selection lifecycle and no-op
 * hooks. onCreateView copies moduleid, scopeid, title and hideBack from the arguments and stores
 * "moduleid,scopeid" as the tag that equalsTag matches. onFragmentSelected runs firstLoadData only
 * on an instance's first selection and onViwePagerFragmentResume on every selection. onViewCreated
 * makes that call itself when the isDefaultSelected argument is true. Lifecycle overrides wrap the
 * super calls in NBS session tracing, and subclasses override the key, title, menu and click hooks
 * they handle.
 */
package com.zalmevel.platform.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.util.ActivityUtil;
import com.valtenor.bean.WorkCenterMenuBean;

import java.util.ArrayList;
import java.util.List;

import weaver.fw.com.fragment.AppDragFragment;
import weaver.fw.com.weaverlibrary.R;

public abstract class BaseViewPagerFragment extends BaseFragment {
    /**
     * Argument key for a child page index; the -1 below marks that no index was given, and
     * indexForChild starts at that value.
     */
    public final static String KEY_EXTRA_BASEVIEWPAGERFRAGMENT_INDEX_FOR_CHILD_PAGE = "indexForChild";

    public final static int INVALID_VALUE_FOR_EXTRA_BASEVIEWPAGERFRAGMENT_INDEX_FOR_CHILD_PAGE = -1;

    public NBSTraceUnit _nbs_trace;

    // 对应可能具有的某些属性值
    protected String moduleid, scopeid;
    protected Object object;
    protected Activity activity;
    protected int indexForChild = INVALID_VALUE_FOR_EXTRA_BASEVIEWPAGERFRAGMENT_INDEX_FOR_CHILD_PAGE;
    /**
     * Cleared only after firstLoadData returns, so if it throws, the next selection tries the
     * first load again.
     */
    private boolean isFirstShowFragment = true;
    public String title;
    public String leftMenuImageUrl;
    public String rightMenuImageUrl;
    /**
     * Filled from the "hideBack" argument in onCreateView, false when that argument is absent.
     */
    protected boolean isShowBack = false;
    protected List<WorkCenterMenuBean> menuDatas = new ArrayList<>();
    public boolean shouldLoadData = true;

    // 隐藏或显示加载布局
    public void hideLoading() {
        // Relies on the public view field being set by a subclass; a null view or a layout without
        // loading_layout throws, and the exception is only printed.
        try {
            view.findViewById(R.id.loading_layout).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showLoading() {
        try {
            view.findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFragmentForJsapi(AppDragFragment fragmentForJsapi) {}

    protected String tag;

    // 判断moduleid和scopeid组成的tag是否与当前tag一致
    public boolean equalsTag(final String moduleid,final String scopeid) {
        // For ids "12" and "3" this builds "12,3"; null ids concatenate as "null,null", while
        // onCreateView swaps ids rejected by ActivityUtil.isNull for empty strings before building
        // its tag.
        String tag=moduleid+","+scopeid;
        if (ActivityUtil.isNull(tag)) {
            return false;
        }
        // If no tag was ever set, this.tag is null and equals returns false for any pair.
        if (tag.equals(this.tag)) {
            return true;
        }
        return false;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getScopeid() {
        return scopeid;
    }

    public String getModuleid() {
        return moduleid;
    }

    public Object getObject() {
        return object;
    }


    public void setObject(Object object) {
        this.object = object;
    }

    // 选中一个fragment之后执行，首次选中时加载数据
    public final void onFragmentSelected(boolean noNeedUpdateTag) {
        if (isFirstShowFragment) {
            firstLoadData();
            isFirstShowFragment = false;
        }
        onViwePagerFragmentResume(noNeedUpdateTag);
    }

    /**
     * 某些类似onResume的功能
     */
    public void onViwePagerFragmentResume(boolean noNeedUpdateTag) {

    }

    /**
     * 第一次加载的时候，需要加载数据的功能
     */
    public void firstLoadData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The page marked isDefaultSelected is selected here as soon as its view exists, with
            // noNeedUpdateTag false, so it runs its first load without waiting for a selection
            // call from outside.
            boolean isDefaultSelected = getArguments().getBoolean("isDefaultSelected");
            if (isDefaultSelected) {
                onFragmentSelected(false);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(),
                "com.zalmevel.platform.fragment.BaseViewPagerFragment", container);
        // Taken from the current host; onAttach may already have filled it from the attach
        // context.
        activity = getActivity();
        Bundle arguments = getArguments();
        if (arguments != null) {
            moduleid = getArguments().getString("moduleid");
            // Values rejected by ActivityUtil.isNull become empty strings, so with both ids
            // rejected the tag below is ",".
            if (ActivityUtil.isNull(moduleid)) {
                moduleid = "";
            }
            scopeid = getArguments().getString("scopeid");
            if (ActivityUtil.isNull(scopeid)) {
                scopeid = "";
            }
            title = getArguments().getString("title");
            if (ActivityUtil.isNull(title)) {
                title = "";
            }
            isShowBack = getArguments().getBoolean("hideBack", false);
            // Only set when arguments exist; without them the tag stays whatever setTag last
            // stored.
            setTag(moduleid + "," + scopeid);
        }
        // The base Fragment returns null here unless its constructor was given a layout id, so
        // subclasses build their own view.
        View view = super.onCreateView(inflater, container,
                savedInstanceState);
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(),
                "com.zalmevel.platform.fragment.BaseViewPagerFragment");
        return view;
    }

    public void doWorkByActivity() {
    };

    /**
     * These hooks return false or do nothing by default; subclasses override the ones they handle.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean doTitle(View v) {
        return false;
    }

    public boolean doRightMenu() {
        return false;
    }

    public boolean doLeftMenu() {
        return false;
    }

    public void doOtherClick(Object data) {};


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps an activity already set elsewhere; the cast requires the attach context to be an
        // Activity and throws ClassCastException otherwise.
        if (activity == null) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onPause() {
        // Pause tracing only records the class name and whether the fragment is visible, before
        // super runs.
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), this.isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(),
                "com.zalmevel.platform.fragment.BaseViewPagerFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(),
                "com.zalmevel.platform.fragment.BaseViewPagerFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(this.getClass().getName(), "com.zalmevel.platform.fragment.BaseViewPagerFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.zalmevel.platform.fragment.BaseViewPagerFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
