/* Stand-in for the iFlytek speech SDK (MSC / speech service): the members the app calls. Synthesis
 * hands on to the platform TextToSpeech; no recognition service exists here, so recognition reports
 * an error to its listener. */
package com.iflytek.cloud;

public class SpeechError extends Exception {
    private final int errorCode;

    public SpeechError(int errorCode) {
        super("error " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** A readable description; with withCode the code follows it, e.g. "... (错误码:21001)". */
    public String getPlainDescription(boolean withCode) {
        String text;
        switch (errorCode) {
            case ErrorCode.SUCCESS:
                text = "";
                break;
            case ErrorCode.ERROR_COMPONENT_NOT_INSTALLED:
                text = "没有安装语音组件";
                break;
            case ErrorCode.ERROR_ENGINE_INIT_FAIL:
                text = "引擎初始化失败";
                break;
            case ErrorCode.ERROR_ENGINE_BUSY:
                text = "引擎忙";
                break;
            case ErrorCode.ERROR_INVALID_PARAM:
                text = "无效的参数";
                break;
            default:
                text = "未知错误";
                break;
        }
        return withCode && !text.isEmpty() ? text + "(错误码:" + errorCode + ")" : text;
    }

    @Override
    public String toString() {
        return getPlainDescription(true);
    }
}
