/* Stand-in for the Yuntongxun (ECSDK) IM SDK: the members its live-validation and meeting code calls. */
package com.yuntongxun.ecsdk;

/** Parameters for changing a live chat-room member's info. */
public class ECLiveChatRoomMemberInfoBuilder {
    public String roomId;
    public String nickName;
    public String infoExt;
}
