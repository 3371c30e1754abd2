/* Stand-in for the iFlytek speech SDK (MSC / speech service): the members the app calls. Synthesis
 * hands on to the platform TextToSpeech; no recognition service exists here, so recognition reports
 * an error to its listener. */
package com.iflytek.cloud;

public final class ErrorCode {
    public static final int SUCCESS = 0;
    public static final int ERROR_ENGINE_INIT_FAIL = 21003;
    public static final int ERROR_ENGINE_BUSY = 21004;
    public static final int ERROR_COMPONENT_NOT_INSTALLED = 21001;
    public static final int ERROR_INVALID_PARAM = 20012;

    private ErrorCode() {
    }
}
