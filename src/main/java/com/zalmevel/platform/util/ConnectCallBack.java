package com.zalmevel.platform.util;

import io.rong.imlib.RongIMClient;

/**
 * Result of the IM login that MessageService runs (ActivityUtil.ConnectXmpp).
 */
public interface ConnectCallBack {

    /** Logged in; userId is the IM user id ("userid|udid"). */
    void onSuccess(String userId);

    void onFail(RongIMClient.ErrorCode errorCode);
}
