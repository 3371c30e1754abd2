package com.nj.wellsign.young.quill.pen;

import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Base class for pen event filters. Subclasses decide which motion events
 * they accept and may track key presses.
 */
public class PenEventHandler {
    /**
     * Return if the current handler will take the event.
     *
     * @param event the motion event to check
     * @return true if the handler accepts the event, false by default
     */
    public boolean accepts(MotionEvent event) {
        // Any subclass that doesn't override this rejects every event.
        return false;
    }

    /**
     * Logs the key down event without consuming it.
     *
     * @param keyCode the key code
     * @param keyEvent the key event
     * @return always false
     */
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Every key press is logged at error level, and returning false leaves it for other
        // handlers.
        Log.e("PenEvent", "onKeyDown " + keyCode + " " + keyEvent);
        return false;
    }

    /**
     * Logs the key up event without consuming it.
     *
     * @param keyCode the key code
     * @param keyEvent the key event
     * @return always false
     */
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        // This mirrors onKeyDown: it logs at error level and never consumes the key.
        Log.e("PenEvent", "onKeyUp " + keyCode + " " + keyEvent);
        return false;
    }


}
