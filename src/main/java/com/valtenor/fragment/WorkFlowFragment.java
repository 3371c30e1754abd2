/*
 * An empty pager fragment that takes all its behavior from BaseViewPagerFragment.
 */
package com.valtenor.fragment;

import com.zalmevel.platform.fragment.BaseViewPagerFragment;

public  class WorkFlowFragment extends BaseViewPagerFragment {
}
