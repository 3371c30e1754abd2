/* Stand-in for the iFlytek speech SDK (MSC / speech service): the members the app calls. Synthesis
 * hands on to the platform TextToSpeech; no recognition service exists here, so recognition reports
 * an error to its listener. */
package com.iflytek.cloud;

public final class Setting {
    static volatile boolean showLog;

    private Setting() {
    }

    public static void setShowLog(boolean show) {
        showLog = show;
    }
}
