package com.talrilia.imkit.widget.provider;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrilia.imkit.RongContext;

import weaver.fw.com.util.LanguageUtil;

/**
 * The voice panel under the text input: a hold-to-talk button that records and sends a voice message for the
 * text input's conversation (the recording is done by the voice input provider).
 */
public class InputVoicePager {
    private final TextInputProvider provider;

    public InputVoicePager(ViewGroup layout, TextInputProvider provider) {
        this.provider = provider;
        layout.removeAllViews();
        TextView hold = new TextView(layout.getContext());
        hold.setGravity(Gravity.CENTER);
        int pad = (int) (24 * layout.getResources().getDisplayMetrics().density);
        hold.setPadding(pad, pad, pad, pad);
        hold.setText(LanguageUtil.getText(layout.getContext(), "rc_audio_input"));
        hold.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                VoiceInputProvider voice = RongContext.getInstance().getVoiceInputProvider();
                if (voice == null) return false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        voice.setCurrentConversation(InputVoicePager.this.provider.getCurrentConversation());
                        voice.start(v.getContext());
                        return true;
                    case MotionEvent.ACTION_UP:
                        boolean inside = event.getX() >= 0 && event.getY() >= 0 && event.getX() <= v.getWidth() && event.getY() <= v.getHeight();
                        voice.stop(inside);
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        voice.stop(false);
                        return true;
                    default:
                        return false;
                }
            }
        });
        layout.addView(hold, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
