/* Stand-in for the Yuntongxun (ECSDK) IM SDK: the members its live-validation and meeting code calls. */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECError;

/** Carries an ECError out of a check; its errorCode tells whether the check passed (0). */
public class ECErrorException extends Exception {
    private final ECError error;

    public ECErrorException(ECError error) {
        super(String.valueOf(error));
        this.error = error;
    }

    public ECError getError() {
        return error;
    }
}
