package com.talrilia.imkit.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrilia.message.VoiceMessage;

import weaver.fw.com.util.LanguageUtil;

/** A saved voice message: its source and length; a tap plays it (again: stops). */
public class CollectVoiceDetailActivity extends Activity {
    private MediaPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final VoiceMessage voice = getIntent().getParcelableExtra("voice");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView source = new TextView(this);
        source.setText(getIntent().getStringExtra("show_source"));
        final TextView play = new TextView(this);
        play.setGravity(Gravity.CENTER);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        play.setPadding(pad, pad, pad, pad);
        play.setText(LanguageUtil.getText(this, "rc_message_content_voice") + " " + (voice == null ? 0 : voice.getDuration()) + "''");
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    stop();
                    return;
                }
                if (voice == null || voice.getUri() == null) return;
                try {
                    player = new MediaPlayer();
                    player.setDataSource(CollectVoiceDetailActivity.this, voice.getUri());
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            stop();
                        }
                    });
                    player.prepare();
                    player.start();
                } catch (Exception e) {
                    e.printStackTrace();
                    stop();
                }
            }
        });
        root.addView(source);
        root.addView(play);
        setContentView(root);
    }

    private void stop() {
        if (player != null) player.release();
        player = null;
    }

    @Override
    protected void onDestroy() {
        stop();
        super.onDestroy();
    }
}
