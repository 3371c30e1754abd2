/* Stand-in for SmartRefreshLayout (com.scwang.smartrefresh): only the members the project calls. */
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshFooterCreator {
    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
