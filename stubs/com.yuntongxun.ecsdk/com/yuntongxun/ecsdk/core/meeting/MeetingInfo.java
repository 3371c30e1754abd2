/* Stand-in for the Yuntongxun (ECSDK) IM SDK: the members its live-validation and meeting code calls. */
package com.yuntongxun.ecsdk.core.meeting;

/** One row of the meetings table. */
public class MeetingInfo {
    public String meetingNo;
    public String meetingNoUnlisten;
    public int listen;
    public int type;
    public String reserved2;
}
