package com.zalmevel.teams.imkit.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * Plays one voice message at a time; starting another stops the current one.
 */
public class AudioPlayManager {

    private static final AudioPlayManager INSTANCE = new AudioPlayManager();

    private MediaPlayer mediaPlayer;
    private Uri playingUri;
    private IAudioPlayListener listener;

    public static AudioPlayManager getInstance() {
        return INSTANCE;
    }

    public Uri getPlayingUri() {
        return playingUri;
    }

    public synchronized void startPlay(Context context, final Uri uri, IAudioPlayListener playListener) {
        stopPlay();
        listener = playListener;
        playingUri = uri;
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            boolean earpiece = audioManager != null
                    && audioManager.getMode() == AudioManager.MODE_IN_COMMUNICATION
                    && !audioManager.isSpeakerphoneOn();
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .setUsage(earpiece ? AudioAttributes.USAGE_VOICE_COMMUNICATION
                            : AudioAttributes.USAGE_MEDIA).build());
            player.setDataSource(context, uri);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    IAudioPlayListener l = listener;
                    release();
                    if (l != null) {
                        l.onComplete(uri);
                    }
                }
            });
            player.prepare();
            player.start();
            if (listener != null) {
                listener.onStart(uri);
            }
        } catch (Exception e) {
            IAudioPlayListener l = listener;
            release();
            if (l != null) {
                l.onStop(uri);
            }
        }
    }

    public synchronized void stopPlay() {
        if (mediaPlayer == null) {
            return;
        }
        Uri uri = playingUri;
        IAudioPlayListener l = listener;
        try {
            mediaPlayer.stop();
        } catch (IllegalStateException ignored) {
            // Not started yet.
        }
        release();
        if (l != null) {
            l.onStop(uri);
        }
    }

    private synchronized void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
        playingUri = null;
        listener = null;
    }
}
