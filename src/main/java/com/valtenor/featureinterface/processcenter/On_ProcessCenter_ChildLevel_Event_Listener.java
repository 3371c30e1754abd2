/*
 * Callbacks through which a child page tells a listener that data changed for the given request
 * ids, or that batch editing ended with a set of selected ids. Both methods pass the tab index and
 * the child fragment.
 */
package com.valtenor.featureinterface.processcenter;

import com.zalmevel.platform.fragment.BaseViewPagerFragment;

import java.util.Set;

public interface On_ProcessCenter_ChildLevel_Event_Listener {
    public void onDataChangedForBeanId(int whichTab,BaseViewPagerFragment  currentChildFragment ,String requestIds);

    public void onChildListExitBatchOprEdit(int whichTab,BaseViewPagerFragment  currentChildFragment ,Set<String> selectedRequestIds);

}
