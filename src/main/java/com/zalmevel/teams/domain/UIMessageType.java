/*
 * Integer codes that UIMessage.messageType takes for each kind of message. The annotation is
 * dropped after compilation because of its source retention, but the int constants can still be
 * read anywhere as UIMessageType.TYPE_*.
 */
package com.zalmevel.teams.domain;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface UIMessageType {
    int TYPE_ALL = -1;
    int TYPE_TXT = 1;
    int TYPE_IMG = 2;
    int TYPE_VOICE = 3;
    int TYPE_FILE = 4;
    int TYPE_LOCATION = 5;
    int TYPE_TXT_IMG = 6;
    int TYPE_MEDIA = 7;
    int TYPE_ENTITY = 8;
    int TYPE_INTERNATIONAL = 9;
    int TYPE_REVOKE = 10;
    int TYPE_SHAKE = 11;
    int TYPE_MSG_BLOCK = 12;
    int TYPE_SESSION_INNER_NOTIFICATION = 14;
    int TYPE_CUSTOM = 15;
    int TYPE_AUDIO_CALL = 16;
    int TYPE_CHAT_RECORD = 17;
    int TYPE_VIDEO_CALL = 18;
}
