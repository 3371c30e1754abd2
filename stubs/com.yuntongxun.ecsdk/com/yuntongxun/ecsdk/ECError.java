/* Stand-in for the Yuntongxun (ECSDK) IM SDK: the members its live-validation and meeting code calls. */
package com.yuntongxun.ecsdk;

/** An SDK error: errorCode 0 means success. */
public class ECError {
    public int errorCode;
    public String errorMsg;

    public boolean isSuccess() {
        return errorCode == 0;
    }

    @Override
    public String toString() {
        return "ECError{errorCode=" + errorCode + ", errorMsg=" + errorMsg + "}";
    }
}
