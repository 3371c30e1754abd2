package com.nj.wellsign.young.quill.pen;

import android.view.KeyEvent;
import android.view.MotionEvent;

public class AltKeyTrackingHandler extends PenEventHandler {
    private boolean altPressed = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Only the left alt key sets the flag; right alt is ignored.
        if (keyCode == KeyEvent.KEYCODE_ALT_LEFT) {
            altPressed = true;
        }
        // The super call still logs the key and returns false, so the key is never consumed here.
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Accepts all events while the left alt key is held, or events whose
     * device id has the value 1 above bit 27.
     *
     * @param event the motion event to check
     * @return true if the event is accepted
     */
    public boolean accepts(MotionEvent event) {
        // The arithmetic shift keeps the sign, so only device ids 0x08000000 to 0x0FFFFFFF give 1.
        // For example, 0x08000005 passes and negative ids never do.
        return altPressed || (event.getDeviceId() >> 27) == 1;
    }

    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_ALT_LEFT) {
            altPressed = false;
        }
        return super.onKeyUp(keyCode, keyEvent);
    }
}
