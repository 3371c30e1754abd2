/*
 * Integer message type codes that IMUtils compares against UIMessage.messageType, and as strings
 * against Msg.getType and getTypeBak. getTypeString turns a code into the localized label shown in
 * brackets in previews.
 */
package com.zalmevel.teams.imlib.common;

import android.content.Context;

import com.zalmevel.teams.imlib.R;
import com.zalmevel.teams.imlib.TalriLiaClient;

/**
 * 消息类型 1:文字,2:图片,3:语音,4:文件,5:位置,6:图文混排,7:视频,8:实体,9:国际化消息,10:撤回,11:震屏
 */
public class MsgTypeS {
    /**
     * Codes 12 and 13 have no constant here. IMUtils tests 12 as a literal next to txt, and
     * getTypeString gives it the default label.
     */
    public static final int txt = 1;
    public static final int img = 2;
    public static final int txt_img = 6;
    public static final int voice = 3;
    public static final int file = 4;
    public static final int location = 5;
    public static final int media = 7;
    public static final int entity = 8;
    public static final int internation = 9;
    public static final int revoke = 10;
    public static final int shake = 11;
    public static final int notification = 14;
    public static final int custom = 15;
    public static final int audio_call = 16;
    public static final int chat_record = 17;
    public static final int video_call = 18;


    /**
     * Requires TalriLiaClient to hold a context. internation yields "", so callers skip the
     * "[...]" label; revoke, notification, custom and unknown codes get the default label.
     */
    public static String getTypeString(int type){
        // The context is fetched on every call. With a null context, every code except internation
        // throws NullPointerException when getString is called.
        Context context = TalriLiaClient.getContext();
        if (type == MsgTypeS.txt) {
            return context.getString(R.string.et_msg_type_txt);
        } else if (type == MsgTypeS.img) {
            return context.getString(R.string.et_msg_type_pic);
        } else if (type == MsgTypeS.txt_img) {
            return context.getString(R.string.et_msg_type_pic_text);
        } else if (type == MsgTypeS.voice) {
            return context.getString(R.string.et_msg_type_voice);
        } else if (type == MsgTypeS.file) {
            return context.getString(R.string.et_msg_type_file);
        } else if (type == MsgTypeS.location) {
            return context.getString(R.string.et_msg_type_location);
        } else if (type == MsgTypeS.media) {
            return context.getString(R.string.et_msg_type_media);
        } else if (type == MsgTypeS.entity) {
            return context.getString(R.string.et_msg_type_entity);
        } else if (type == MsgTypeS.shake) {
            return context.getString(R.string.et_msg_type_shake);
        }else if (type == MsgTypeS.audio_call) {
            // audio_call and video_call use the same strings that IMUtils.getConversationSubTitle
            // puts in call previews.
            return context.getString(R.string.et_audio_chat);
        }else if (type == MsgTypeS.chat_record) {
            return context.getString(R.string.et_chat_history);
        }else if (type == MsgTypeS.video_call) {
            return context.getString(R.string.et_video_chat);
        }else if(type == MsgTypeS.internation){
            return "";
        }else{
            return context.getString(R.string.et_msg_default);
        }
    }
}
