/*
 * Callback a parent implements so that a child fragment can ask it to pull-to-refresh or to scroll
 * to top, passing itself as the argument.
 */
package com.valtenor.featureinterface.discover;

import com.zalmevel.platform.fragment.BaseViewPagerFragment;

public interface On_Discover_ParentLevel_Event_Listener {
    public void onParentPullToRefresh(BaseViewPagerFragment  childFragment);
    public void onParentScrollToTop(BaseViewPagerFragment  childFragment);
}
