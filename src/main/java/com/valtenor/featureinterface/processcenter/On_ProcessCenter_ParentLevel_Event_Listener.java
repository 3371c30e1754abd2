/*
 * Parent-level listener that is told about changed request ids from either a child fragment or an
 * activity, through two overloads of onDataChangedForBeanId. It is also told about a batch
 * operation chosen for a child page's set of selected request ids.
 */
package com.valtenor.featureinterface.processcenter;

import com.zalmevel.platform.fragment.BaseViewPagerFragment;

import java.util.Set;

import weaver.fw.com.BaseActivity;

public interface On_ProcessCenter_ParentLevel_Event_Listener {
    public void onDataChangedForBeanId(BaseViewPagerFragment  currentChildFragment ,String requestIds);

    public void onDataChangedForBeanId(BaseActivity  currentChildActivity ,String requestIds);

    public void onBatchOprTypeSelectedForChildPage(BaseViewPagerFragment  currentChildFragment ,Set<String> selectedRequestIds);
}
