/*
 * Checks a chat-room member info builder: the error code starts at 0, becomes 170012 when infoExt
 * or nickName is null, and the ECError is then thrown in an ECErrorException on every call.
 */
package com.yuntongxun.ecsdk.core.livevalidation;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECLiveChatRoomMemberInfoBuilder;
import com.yuntongxun.ecsdk.core.ECErrorException;

/**
 * 主要用来修改聊天室成员内容接口参数进行校验
 */
public final class LiveChatRoomMemberInfoChecker extends ParamChecker<ECLiveChatRoomMemberInfoBuilder> {
    /**
     * Struct an instance by a paramater {@code object}.
     *
     * @param object target object to be verified.
     */
    public LiveChatRoomMemberInfoChecker(ECLiveChatRoomMemberInfoBuilder object) {
        super(object);
    }

    @Override
    public final void validate() throws ECErrorException {
        ECError error = new ECError();
        error.errorCode = 0;
        ECLiveChatRoomMemberInfoBuilder infoBuilder = param;
        // param is read unguarded, so a null builder throws NullPointerException here.
        if (infoBuilder.infoExt == null || infoBuilder.nickName == null) {
            error.errorCode = 170012;
        }
        throw new ECErrorException(error);
    }
}
