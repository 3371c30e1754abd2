/*
 * Plays voice messages, downloading the file first when the message has no local Uri. init and
 * destroy toggle a flag that playVoice checks, so nothing plays outside that window.
 * downloadingMap keeps repeated taps from starting a second download of the same file, and weak
 * references stop callbacks from keeping the animation alive.
 */
package com.zalmevel.teams.imkit.utils.audio;

import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.imkit.audio.AudioPlayManager;
import com.zalmevel.teams.imkit.audio.IAudioPlayListener;
import com.zalmevel.teams.imlib.TalriLiaClient;
import com.zalmevel.teams.imlib.callback.DownloadCallback;
import com.zalmevel.teams.imlib.common.MsgTypeS;
import com.zalmevel.teams.net.HttpService;

import java.lang.ref.WeakReference;

public class VoiceMessageUtil {

    private static ArrayMap<String, Boolean> downloadingMap = new ArrayMap<>();
    /**
     * Starts false, so nothing plays until init is called.
     */
    private static boolean allowPlay = false;

    public static void init() {
        allowPlay = true;
    }

    public static void destroy() {
        allowPlay = false;
    }

    public static void downloadPlay(UIMessage message, AnimationDrawable animation) {
        // only voice messages (type 3) are played
        if (message.messageType != MsgTypeS.voice) {
            return;
        }

        if (message.file != null) {
            playVoice(message, animation);
        } else if (!TextUtils.isEmpty(message.fileId) && !Boolean.TRUE.equals(downloadingMap.get(message.fileId))) {
            downloadingMap.put(message.fileId, true);
            WeakReference<AnimationDrawable> reference = new WeakReference<>(animation);
            HttpService.downloadFile(message.fileId, new DownloadCallback() {
                @Override
                public void onSuccess(String filePath) {
                    downloadingMap.remove(message.fileId);
                    // Stored on the message so the next call plays the local file directly.
                    message.file = Uri.parse("file://" + filePath);
                    AnimationDrawable animationDrawable = reference.get();
                    if (animationDrawable != null) {
                        playVoice(message, animationDrawable);
                    }
                }

                @Override
                public void onFailed() {
                    // Clearing the flag on failure lets a later tap retry.
                    downloadingMap.remove(message.fileId);
                }
            });
        }
    }

    private static void playVoice(final UIMessage message, AnimationDrawable animation) {
        if (!allowPlay) {
            return;
        }

        // Tapping the message that is playing stops it rather than restarting. The check is object
        // identity, so it matches when the manager holds this same Uri instance.
        Uri currentVoiceUri = message.file;
        boolean isPlaying = AudioPlayManager.getInstance()
                .getPlayingUri() == currentVoiceUri;
        if (isPlaying) {
            AudioPlayManager.getInstance()
                    .stopPlay();
            return;
        }

        // Weak so a recycled or finished view's animation can be released while audio plays.
        final WeakReference<AnimationDrawable> reference = new WeakReference<>(animation);
        AudioPlayManager.getInstance()
                .startPlay(TalriLiaClient.getContext(), currentVoiceUri,
                        new IAudioPlayListener() {
                            @Override
                            public void onStart(Uri uri) {
                                AnimationDrawable animationDrawable = reference.get();
                                if (animationDrawable != null) {
                                    animationDrawable.setOneShot(false);
                                    animationDrawable.start();
                                }
                            }

                            @Override
                            public void onStop(Uri uri) {
                                AnimationDrawable animationDrawable = reference.get();
                                if (animationDrawable != null) {
                                    // Stop and complete both reset to the first frame so the icon
                                    // returns to its idle look.
                                    animationDrawable.stop();
                                    animationDrawable.selectDrawable(0);
                                }
                            }

                            @Override
                            public void onComplete(Uri uri) {
                                AnimationDrawable animationDrawable = reference.get();
                                if (animationDrawable != null) {
                                    animationDrawable.stop();
                                    animationDrawable.selectDrawable(0);
                                }
                            }
                        });
    }
}
