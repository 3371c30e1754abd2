/*
 * Tracks the current small-window mode, ignores a request for the mode already set, and sends the
 * voice mode to showVoiceTalking.
 */
package com.talrilia.voice;

/**
 * 语音通话小窗口显示
 *
 */

public class VoipSmallWindow {

    public static final int STATE_SHOW_NOTIFY = 0x103;
    public static final int STATE_SHOW_VIDEO_WINDOW = 0x104;
    public static final int STATE_SHOW_VOICE_WINDOW = 0x105;

    protected long mTime = -1;
    private int mStatus = -1;


    public void showSmallWindow(int status) {

        // mStatus starts at -1, so the first request always proceeds.
        if (mStatus == status) {
            return;
        }

        // Stored before the switch, so modes without a case are recorded too.
        mStatus = status;

        switch (mStatus) {

            case STATE_SHOW_VIDEO_WINDOW:
                break;

            case STATE_SHOW_VOICE_WINDOW:
                showVoiceTalking();
                break;
        }
    }

    private void removeSmallView() {

    }


    public void showVoiceTalking() {
    }
}
