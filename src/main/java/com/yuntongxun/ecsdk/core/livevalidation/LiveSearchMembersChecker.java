/*
 * Checks a member-search condition builder: the error code starts at 0, becomes 170012 when roomId
 * or userId is null, and the ECError is then thrown in an ECErrorException on every call.
 */
package com.yuntongxun.ecsdk.core.livevalidation;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECLiveSearchMembersConditionBuilder;
import com.yuntongxun.ecsdk.core.ECErrorException;

/**
 * 主要用来对查询聊天室用户接口参数进行校验
 */
public final class LiveSearchMembersChecker extends ParamChecker<ECLiveSearchMembersConditionBuilder> {

    /**
     * Struct an instance by a paramater {@code object}.
     *
     * @param object target object to be verified.
     */
    public LiveSearchMembersChecker(ECLiveSearchMembersConditionBuilder object) {
        super(object);
    }

    @Override
    public final void validate() throws ECErrorException {
        ECError error = new ECError();
        error.errorCode = 0;
        ECLiveSearchMembersConditionBuilder searchMembersConditionBuilder = param;
        // Both ids are required; a null builder throws NullPointerException on this read instead
        // of reaching the error code.
        if (searchMembersConditionBuilder.roomId == null || searchMembersConditionBuilder.userId == null) {
            error.errorCode = 170012;
        }
        throw new ECErrorException(error);
    }
}
