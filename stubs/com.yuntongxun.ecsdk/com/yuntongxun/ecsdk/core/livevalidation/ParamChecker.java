/* Stand-in for the Yuntongxun (ECSDK) IM SDK: the members its live-validation and meeting code calls. */
package com.yuntongxun.ecsdk.core.livevalidation;

import com.yuntongxun.ecsdk.core.ECErrorException;

/** Checks the parameters of one SDK call; validate() reports the outcome as an ECErrorException. */
public abstract class ParamChecker<T> {
    protected final T param;

    protected ParamChecker(T param) {
        this.param = param;
    }

    public abstract void validate() throws ECErrorException;
}
