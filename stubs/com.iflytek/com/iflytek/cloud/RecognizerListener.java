/* Stand-in for the iFlytek speech SDK (MSC): speech recognition, used by the chat's voice-to-text. No recognition
 * service exists here: a session takes the audio and ends with an error to its listener. */
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {
    void onVolumeChanged(int volume, byte[] data);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onResult(RecognizerResult results, boolean isLast);

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
