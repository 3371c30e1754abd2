/* Stand-in for SmartRefreshLayout (com.scwang.smartrefresh): only the members the project calls. */
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
}
