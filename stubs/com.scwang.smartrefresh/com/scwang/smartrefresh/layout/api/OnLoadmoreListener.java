/* Stand-in for SmartRefreshLayout (com.scwang.smartrefresh): only the members the project calls. */
package com.scwang.smartrefresh.layout.api;

/** The 1.0 name of the load-more listener. */
public interface OnLoadmoreListener {
    void onLoadmore(RefreshLayout refreshlayout);
}
