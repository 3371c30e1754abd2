/*
 * Lists the IM message type codes as int constants on an annotation with source retention, so the
 * annotation itself leaves no trace at runtime. The values are spread out rather than in sequence:
 * the text kinds use 1001 to 1004, the call types 1600 and 1800, and NOTIFICATION is 20000. ALL is
 * -1, outside every other code. The codes must stay distinct, since MsgObject stores only the int.
 */
package com.zalmevel.teams.domain;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 表示IM的具体消息类型
 */

@Retention(RetentionPolicy.SOURCE)
public @interface MsgType {
    /** 所有 */
    public static final int ALL = -1;

    /** 文本 */
    public static final int TXT = 1001;
    /** 链接 */
    public static final int TXT_LNK = 1002;
    /** 图片 */
    public static final int IMG = 2001;
    /** 文件 */
    public static final int FILE = 4001;
    /** 声音 */
    public static final int VOICE = 3001;
    /** 视频 */
    public static final int VIDEO = 6001;
    /** 位置 */
    public static final int LOCATION = 5001;
    /** 图文 */
    public static final int TXT_IMG = 9000;
    /** 其他 */
    public static final int OTHER = 7000;
    /** 实体 */
    public static final int ENTITY = 8000;
    /** 音视频通话 */
    public static final int AUDIO_CALL = 1600;
    /**
     * MsgObject's call factories choose between this code and AUDIO_CALL's 1600; nothing else in
     * the message tells the two apart.
     */
    public static final int VIDEO_CALL = 1800;
    /** 聊天记录 */
    public static final int CHAT_RECORD = 1004;
    /** @提醒 */
    public static final int TXT_AT = 1003;
    /** 讨论组 */
    public static final int TOPIC = 6002;
    /** 需要回复 */
    public static final int ENSURE = 6003;
    /** 通知 */
    public static final int NOTIFICATION = 20000;
    /** 摇一摇 */
    public static final int SHAKE = 1900;
    /** 自定义消息 */
    public static final int CUSTOM = 1500;


}
