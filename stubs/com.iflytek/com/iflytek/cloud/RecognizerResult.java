/* Stand-in for the iFlytek speech SDK (MSC): speech recognition, used by the chat's voice-to-text. No recognition
 * service exists here: a session takes the audio and ends with an error to its listener. */
package com.iflytek.cloud;

public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
