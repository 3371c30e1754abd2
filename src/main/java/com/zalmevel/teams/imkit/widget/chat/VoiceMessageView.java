/*
 * Shows a voice message as a tinted bubble with the duration label and a wave animation. init
 * takes the animation from the icon's background after tinting it black. refreshUI sets the
 * duration text and widens the bubble with the message length. A click hands the message and this
 * animation to VoiceMessageUtil.downloadPlay.
 */
package com.zalmevel.teams.imkit.widget.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.utils.DensityUtils;
import com.zalmevel.teams.imkit.utils.audio.VoiceMessageUtil;

public class VoiceMessageView extends AbstractMessageView implements View.OnClickListener {

    protected View voiceContent;
    protected ImageView ivAnim;
    private TextView tvDuration;
    protected AnimationDrawable animation;
    private ProgressBar progressBar;

    public VoiceMessageView(Context context, boolean send) {
        super(context, send);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        voiceContent = findViewById(R.id.et_voice_content);
        voiceContent.setVisibility(View.VISIBLE);
        voiceContent.setOnClickListener(this);
        progressBar = findViewById(R.id.et_voice_loading_progress);
        ivAnim = findViewById(R.id.et_voice_iv_anim);
        tvDuration = findViewById(R.id.et_voice_tv_duration);
        // The filter is set on the background before the cast below, so the animation frames are
        // drawn black.
        ivAnim.getBackground().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
        // The cast requires the icon's background to be an AnimationDrawable.
        animation = (AnimationDrawable) ivAnim.getBackground();

    }

    @Override
    protected View getContentView() {
        return voiceContent;
    }

    @Override
    public void refreshUI() {
        super.refreshUI();

        tintBubbleView(voiceContent);

        tvDuration.setText(getContext().getString(R.string.et_voice_duration, message.duration));
        // Bubble width grows with duration, clamped between 60dp and 220dp
        int width = DensityUtils.dp2px(60f);
        // The 10 per second is in pixels, not dp: a 5 second clip adds 40px to the 60dp base, and
        // a 1 second clip adds nothing.
        width += 10 * (message.duration - 1);
        // Durations of 0 or less would shrink the width, so it is raised back to the 60dp floor.
        width = Math.max(width, DensityUtils.dp2px(60f));
        width = Math.min(width, DensityUtils.dp2px(220f));
        // The layout params are changed in place without a setLayoutParams call.
        voiceContent.getLayoutParams().width = width;
    }


    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The whole voice bubble is the click target, registered in init.
        VoiceMessageUtil.downloadPlay(message, animation);
        NBSActionInstrumentation.onClickEventExit();
    }

}
