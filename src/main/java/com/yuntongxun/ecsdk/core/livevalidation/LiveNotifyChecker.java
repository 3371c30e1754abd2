package com.yuntongxun.ecsdk.core.livevalidation;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECLiveNotifyWrapper;
import com.yuntongxun.ecsdk.core.ECErrorException;

/**
 * 主要用来对聊天室通知接口参数进行校验
 */
public final class LiveNotifyChecker extends ParamChecker<ECLiveNotifyWrapper> {
    /**
     * Struct an instance by a paramater {@code object}.
     *
     * @param object target object to be verified.
     */
    public LiveNotifyChecker(ECLiveNotifyWrapper object) {
        super(object);
    }

    @Override
    public final void validate() throws ECErrorException {
        ECError error = new ECError();
        error.errorCode = 0;
        ECLiveNotifyWrapper notifyWrapper = param;
        // The code becomes 170012 when the wrapper or its notifyExt is null. The null wrapper is
        // tested first so the field read cannot throw.
        if (notifyWrapper == null || notifyWrapper.notifyExt == null) {
            error.errorCode = 170012;
        }
        throw new ECErrorException(error);
    }
}
