package com.zalmevel.teams.imkit.widget.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zalmevel.teams.domain.UIMessage;

/**
 * Maps a message to an adapter view type and builds the matching view. Every value getMessageType
 * returns needs a case in getMessageView, or null is returned.
 */
public class MessageViewType {
    private static final int LEFT_SIMPLE_TEXT = -1;
    private static final int RIGHT_SIMPLE_TEXT = -2;
    private static final int LEFT_TEXT = -3;
    private static final int RIGHT_TEXT = -4;
    private static final int LEFT_IMAGE = -5;
    private static final int RIGHT_IMAGE = -6;
    private static final int LEFT_VIDEO = -7;
    private static final int RIGHT_VIDEO = -8;
    private static final int LEFT_AUDIO = -9;
    private static final int RIGHT_AUDIO = -10;
    private static final int LEFT_FILE = -11;
    private static final int RIGHT_FILE = -12;
    private static final int LEFT_ENTITY = -13;
    private static final int RIGHT_ENTITY = -14;
    private static final int LEFT_LOCATION = -15;
    private static final int RIGHT_LOCATION = -16;
    private static final int LEFT_TXT_IMG = -17;
    /**
     * The constants are not in order. They only need to be distinct.
     */
    private static final int RIGHT_TXT_IMG = -19;
    private static final int CENTER_TXT_IMG = -18;
    private static final int LEFT_AV_CALL = -20;
    private static final int RIGHT_AV_CALL = -21;
    private static final int LEFT_CHAT_RECORD = -22;
    private static final int RIGHT_CHAT_RECORD = -23;
    private static final int REVOKE = -24;
    private static final int SHAKE = -25;
    private static final int NOTIFICATION = -26;


    public static int getMessageType(UIMessage message) {
        // message.sender must not be null here.
        boolean my = message.sender.isLoginUser();
        switch (message.messageType) {
            case 1: // text
                // Text with no reply that is not a pure URL uses the simple text view. Replies and
                // pure URLs use the full text view.
                boolean simple = message.replyMessage == null && !TextMessageView.pureUrl(message.content);
                if (simple) {
                    return my ? LEFT_SIMPLE_TEXT : RIGHT_SIMPLE_TEXT;
                }
                return my ? LEFT_TEXT : RIGHT_TEXT;
            case 2: // image
                return my ? LEFT_IMAGE : RIGHT_IMAGE;
            case 3: // voice
                return my ? LEFT_AUDIO : RIGHT_AUDIO;
            case 4: // file
                return my ? LEFT_FILE : RIGHT_FILE;
            case 8: // entity
                return my ? LEFT_ENTITY : RIGHT_ENTITY;
            case 7: // video
                return my ? LEFT_VIDEO : RIGHT_VIDEO;
            case 5: // location
                return my ? LEFT_LOCATION : RIGHT_LOCATION;
            case 6: // text with image
                // An unsupported text-with-image message breaks out and falls back to simple text.
                if (TextImageMessageView.supported(message)) {
                    // The centred variant ignores which side sent it.
                    if (message.txtImgCenterHorizontal) {
                        return CENTER_TXT_IMG;
                    }
                    return my ? LEFT_TXT_IMG : RIGHT_TXT_IMG;
                }
                break;
            case 10: // revoke
                return REVOKE;
            case 11: // shake
                return SHAKE;
            case 14: // notification
                return NOTIFICATION;
            // Voice and video calls share one view type and AvCallMessageView.
            case 16: // voice call
            case 18: // video call
                return my ? LEFT_AV_CALL : RIGHT_AV_CALL;
            case 17: // chat record
                return my ? LEFT_CHAT_RECORD : RIGHT_CHAT_RECORD;
        }
        // Unknown message types render as simple text.
        return my ? LEFT_SIMPLE_TEXT : RIGHT_SIMPLE_TEXT;
    }

    /**
     * Returns null for any view type not listed below.
     */
    public static View getMessageView(final ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        switch (viewType) {
            case LEFT_CHAT_RECORD:
                return new ChatRecordMessageView(context, false);
            case RIGHT_CHAT_RECORD:
                return new ChatRecordMessageView(context, true);
            case LEFT_TXT_IMG:
                return new TextImageMessageView(context, 1);
            case CENTER_TXT_IMG:
                return new TextImageMessageView(context, 3);
            case RIGHT_TXT_IMG:
                return new TextImageMessageView(context, 2);
            case LEFT_TEXT:
                return new TextMessageView(context, false, false);
            case RIGHT_TEXT:
                return new TextMessageView(context, true, false);
            case LEFT_SIMPLE_TEXT:
                return new TextMessageView(context, false, true);
            case RIGHT_SIMPLE_TEXT:
                return new TextMessageView(context, true, true);
            case LEFT_FILE:
                return new FileMessageView(context, false);
            case RIGHT_FILE:
                return new FileMessageView(context, true);
            case LEFT_IMAGE:
                return new ImageMessageView(context, false);
            case RIGHT_IMAGE:
                return new ImageMessageView(context, true);
            case LEFT_AUDIO:
                return new VoiceMessageView(context, false);
            case RIGHT_AUDIO:
                return new VoiceMessageView(context, true);
            case LEFT_ENTITY:
                return new EntityMessageView(context, false);
            case RIGHT_ENTITY:
                return new EntityMessageView(context, true);
            case LEFT_VIDEO:
                return new VideoMessageView(context, false);
            case RIGHT_VIDEO:
                return new VideoMessageView(context, true);
            case LEFT_LOCATION:
                return new LocationMessageView(context, false);
            case RIGHT_LOCATION:
                return new LocationMessageView(context, true);
            // Shake, notification and revoke all use the gray centred view. It offers re-edit only
            // when messageType is 10.
            case SHAKE:
            case NOTIFICATION:
                return new GrayTextMessageView(context);
            case REVOKE:
                return new GrayTextMessageView(context);
            case LEFT_AV_CALL:
                return new AvCallMessageView(context, false);
            case RIGHT_AV_CALL:
                return new AvCallMessageView(context, true);
        }
        return null;
    }
}
