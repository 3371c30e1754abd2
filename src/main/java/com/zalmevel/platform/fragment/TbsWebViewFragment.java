package com.zalmevel.platform.fragment;

import android.app.Activity;
import android.webkit.WebView;

import com.zalmevel.platform.widget.WaterMarkTbsWebView;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.WebViewUtil;

/**
 * The web page fragment on the X5 engine (chosen by WebViewUtil.isUseTbsWebView): the same page
 * as WebViewFragment in a WaterMarkTbsWebView, with the X5 local storage set up.
 */
public class TbsWebViewFragment extends WebViewFragment {

    public static TbsWebViewFragment newInstance() {
        return new TbsWebViewFragment();
    }

    @Override
    protected WebView createWebView(Activity activity) {
        WaterMarkTbsWebView view = new WaterMarkTbsWebView(activity);
        WebViewUtil.enabledX5WebViewLocalStorage(view);
        if (WeaverApplication.config != null && getArguments() != null) {
            view.setWarterMart(WeaverApplication.config.watermarkData,
                    getArguments().getBoolean("shouldShowWater", false));
        }
        return view;
    }
}
