package com.zalmevel.platform.Interface;

/**
 * Told when voice input (VoiceSearchHelper) has filled the search field.
 */
public interface SpeechFinishListener {
    void speechFinish();
}
