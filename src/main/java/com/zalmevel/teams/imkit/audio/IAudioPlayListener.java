package com.zalmevel.teams.imkit.audio;

import android.net.Uri;

/**
 * Playback of a voice message: started, stopped, or played to the end.
 */
public interface IAudioPlayListener {

    void onStart(Uri uri);

    void onStop(Uri uri);

    void onComplete(Uri uri);
}
