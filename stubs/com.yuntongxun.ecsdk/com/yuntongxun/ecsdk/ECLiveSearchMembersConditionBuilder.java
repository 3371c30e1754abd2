/* Stand-in for the Yuntongxun (ECSDK) IM SDK: the members its live-validation and meeting code calls. */
package com.yuntongxun.ecsdk;

/** Conditions for searching the members of a live chat room. */
public class ECLiveSearchMembersConditionBuilder {
    public String roomId;
    public String userId;
}
