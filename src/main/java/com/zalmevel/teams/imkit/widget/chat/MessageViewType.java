/*
 * Turns a message into an integer view type, then turns that type into a new message view.
 * getMessageType chooses by message type and, for most kinds, by whether the sender is the login
 * user, picking one of each LEFT/RIGHT pair. getMessageView maps each such value to a view class
 * and its constructor arguments. Message types it does not recognise, and text-image messages that
 * fail the support check, fall back to the simple text type.
 */
package com.zalmevel.teams.imkit.widget.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.imlib.common.MsgTypeS;

public class MessageViewType {
    /**
     * The values only need to be distinct. CENTER_TXT_IMG sits between the left and right
     * text-image values, so their numeric order carries no meaning.
     */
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
        // sender must be non-null, as it is dereferenced before any type check.
        boolean my = message.sender.isLoginUser();
        switch (message.messageType) {
            case MsgTypeS.txt: // text
                // Text with a reply, or content that pureUrl accepts, uses the full text view;
                // anything else uses the simple variant, which is selected by the third
                // TextMessageView constructor argument.
                boolean simple = message.replyMessage == null && !TextMessageView.pureUrl(message.content);
                if (simple) {
                    return my ? LEFT_SIMPLE_TEXT : RIGHT_SIMPLE_TEXT;
                }
                return my ? LEFT_TEXT : RIGHT_TEXT;
            case MsgTypeS.img: // image
                return my ? LEFT_IMAGE : RIGHT_IMAGE;
            case MsgTypeS.voice: // voice
                return my ? LEFT_AUDIO : RIGHT_AUDIO;
            case MsgTypeS.file: // file
                return my ? LEFT_FILE : RIGHT_FILE;
            case MsgTypeS.entity: // entity
                return my ? LEFT_ENTITY : RIGHT_ENTITY;
            case MsgTypeS.media: // video
                return my ? LEFT_VIDEO : RIGHT_VIDEO;
            case MsgTypeS.location: // location
                return my ? LEFT_LOCATION : RIGHT_LOCATION;
            case MsgTypeS.txt_img: // text with image
                // A text-image message that supported rejects breaks out of the switch and is
                // shown as simple text; e.g. txtImgType "1" with only fileId set is rejected.
                if (TextImageMessageView.supported(message)) {
                    // The centered variant ignores the sender side.
                    if (message.txtImgCenterHorizontal) {
                        return CENTER_TXT_IMG;
                    }
                    return my ? LEFT_TXT_IMG : RIGHT_TXT_IMG;
                }
                break;
            case MsgTypeS.revoke: // revoke
                return REVOKE;
            case MsgTypeS.shake: // shake
                return SHAKE;
            case MsgTypeS.notification: // notification
                return NOTIFICATION;
            // Voice and video calls share one pair of view types and one view class.
            case MsgTypeS.audio_call: // voice call
            case MsgTypeS.video_call: // video call
                return my ? LEFT_AV_CALL : RIGHT_AV_CALL;
            case MsgTypeS.chat_record: // chat record
                return my ? LEFT_CHAT_RECORD : RIGHT_CHAT_RECORD;
        }
        return my ? LEFT_SIMPLE_TEXT : RIGHT_SIMPLE_TEXT;
    }

    /**
     * parent only supplies the Context; the new view is not attached to it. Every value
     * getMessageType returns has a case here, so null comes back only for other integers.
     */
    public static View getMessageView(final ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        switch (viewType) {
            case LEFT_CHAT_RECORD:
                return new ChatRecordMessageView(context, false);
            case RIGHT_CHAT_RECORD:
                return new ChatRecordMessageView(context, true);
            case LEFT_TXT_IMG:
                // The int is the gravity code TextImageMessageView reads: 1 left, 3 center, 2
                // right.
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
            // Shake, notification and revoke all use GrayTextMessageView, whose refreshUI shows
            // the re-edit control only for revoked messages.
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
