package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.message.VoiceMessage;

import weaver.fw.com.util.LanguageUtil;

/** A voice message: its length; a tap plays it (a second tap stops it). */
@ProviderTag(messageContent = VoiceMessage.class)
public class VoiceMessageItemProvider extends IContainerItemProvider.MessageProvider<VoiceMessage> {
    private final Context context;
    private MediaPlayer player;
    private UIMessage playing;

    public VoiceMessageItemProvider(Context context) {
        this.context = context;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    @Override
    public View bindView(View v, int position, VoiceMessage content, UIMessage message) {
        TextView tv = (TextView) v;
        int width = 60 + Math.min(content.getDuration(), 60) * 3;
        tv.setMinWidth((int) (width * v.getResources().getDisplayMetrics().density));
        tv.setText((message.isListening() ? "▶ " : "") + content.getDuration() + "''");
        return v;
    }

    private static String label() {
        return LanguageUtil.getText(RongContext.getInstance(), "rc_message_content_voice");
    }

    @Override
    public Spannable getContentSummary(VoiceMessage data) {
        return new SpannableString(label());
    }

    @Override
    public Spannable getReplayContent(VoiceMessage data) {
        return new SpannableString(label());
    }

    @Override
    public Spannable getOfflineContentSummary(String... params) {
        return new SpannableString(label());
    }

    private void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (playing != null) playing.setListening(false);
        playing = null;
    }

    @Override
    public void onItemClick(final View view, int position, VoiceMessage content, final UIMessage message) {
        boolean same = playing == message;
        stop();
        if (same || content.getUri() == null) {
            bindView(view, position, content, message);
            return;
        }
        try {
            player = new MediaPlayer();
            player.setDataSource(context, content.getUri());
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                    ((TextView) view).setText(((VoiceMessage) message.getContent()).getDuration() + "''");
                }
            });
            player.prepare();
            player.start();
            playing = message;
            message.setListening(true);
            ((TextView) view).setText("▶ " + content.getDuration() + "''");
        } catch (Exception e) {
            e.printStackTrace();
            stop();
        }
    }
}
