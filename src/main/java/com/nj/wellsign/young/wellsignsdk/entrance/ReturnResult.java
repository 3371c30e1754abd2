package com.nj.wellsign.young.wellsignsdk.entrance;

/** Result of an SDK call: code 0 means success, anything else a failure with its message. */
public class ReturnResult {
    private final int returnCode;
    private final String message;

    public ReturnResult(int returnCode, String message) {
        this.returnCode = returnCode;
        this.message = message;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getMessage() {
        return message;
    }
}
