/*
 * Row for audio or video call messages. init binds the call bubble, hides the read flag and turns
 * off read status. Each full refresh tints the bubble, shows the optional content text, picks the
 * icon from the message type and shows a recall prompt.
 */
package com.zalmevel.teams.imkit.widget.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imlib.common.MsgTypeS;

public class AvCallMessageView extends AbstractMessageView {

    private TextView tvRecall;
    private TextView tvMsg;

    protected ImageView ivIcon;
    protected View avCallContent;

    public AvCallMessageView(Context context, boolean myMessage) {
        super(context, myMessage);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        avCallContent = findViewById(R.id.et_av_call_content);
        ivIcon = (ImageView) findViewById(R.id.et_av_call_iv_icon);
        tvMsg = (TextView) findViewById(R.id.et_av_call_tv_msg);
        tvRecall = (TextView) findViewById(R.id.et_av_call_tv_recall);
        // Hidden once here and never shown again, because displayReadStatus returns false and
        // renderReadStatus returns before it changes visibility.
        if (tvReadFlag != null) {
            tvReadFlag.setVisibility(GONE);
        }
        avCallContent.setVisibility(VISIBLE);
    }

    @Override
    protected View getContentView() {
        return avCallContent;
    }

    @Override
    protected boolean displayReadStatus() {
        return false;
    }

    @Override
    public void refreshUI() {
        super.refreshUI();
        tintBubbleView(avCallContent);

        // Empty or null content hides the text line instead of showing a blank one.
        if (TextUtils.isEmpty(message.content)) {
            tvMsg.setVisibility(GONE);
        } else {
            tvMsg.setVisibility(VISIBLE);
            tvMsg.setText(message.content);
        }

        // message type 16 is an audio call, anything else a video call
        ivIcon.setImageResource(message.messageType == MsgTypeS.audio_call
                ? R.drawable.et_ic_audio_chat_msg : R.drawable.et_ic_video_chat_msg);

        // The prompt appears only when needRecall is set, and its wording depends on whether the
        // logged-in user sent the message.
        tvRecall.setVisibility(message.needRecall ? VISIBLE : GONE);
        tvRecall.setTextColor(colorPrimary);
        tvRecall.setText(message.sender.isLoginUser() ? R.string.et_click_to_recall : R.string.et_click_to_call_back);
    }

}
