/* Stand-in for the Yuntongxun (ECSDK) IM SDK: the members its live-validation and meeting code calls. */
package com.yuntongxun.ecsdk;

/** Parameters of a live chat-room notice. */
public class ECLiveNotifyWrapper {
    public String roomId;
    public String notifyExt;
}
