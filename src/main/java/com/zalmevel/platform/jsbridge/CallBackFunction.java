package com.zalmevel.platform.jsbridge;

/**
 * The answer to a web page's call into the app: the JSON text handed back to the page.
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
