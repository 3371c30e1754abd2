package com.zalmevel.platform.listener;

/**
 * A web page fragment that handles the back key itself: backKeyDown goes back in its history or
 * closes, backListener sets what a page's own back handler runs.
 */
public interface WebViewFunction {
    void backKeyDown();

    void backListener(String function);
}
