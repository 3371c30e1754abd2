/* Stand-in for the iFlytek speech SDK (MSC / speech service): the members the app calls. Synthesis
 * hands on to the platform TextToSpeech; no recognition service exists here, so recognition reports
 * an error to its listener. */
package com.iflytek.cloud;

public interface InitListener {
    /** code 0: the engine is ready; otherwise an ErrorCode. */
    void onInit(int code);
}
