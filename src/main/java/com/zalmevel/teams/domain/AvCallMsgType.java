/*
 * Integer codes for audio and video call message outcomes, kept as constants inside a
 * source-retained annotation so they can mark int fields and parameters without existing at
 * runtime.
 */
package com.zalmevel.teams.domain;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AvCallMsgType {

    int TYPE_REFUSE = 1; //拒绝
    int TYPE_NORMAL = 2;
    int TYPE_NO_RESPONSE = 3;
    int TYPE_ABNORMAL_DISCONNECT = 4;
    int TYPE_CANCEL = 5;
    int TYPE_LAUNCH_MULTI_AUDIO_CHAT = 6;
    int TYPE_LAUNCH_MULTI_VIDEO_CHAT = 7;
    int TYPE_AUDIO_CALL_FINISHED = 8;
    int TYPE_VIDEO_CALL_FINISHED = 9;

    int TYPE_AUDIO_CALL_NO_RESPONSE = 10;
    int TYPE_VIDEO_CALL_NO_RESPONSE = 11;
    /**
     * 忙线中
     */
    int TYPE_BUSY = 12;

}
