package com.nj.wellsign.young.quill.pen;

import android.view.MotionEvent;

public class ZeroTouchMajorHandler extends PenEventHandler {
    // accepts events that report no touch area
    public boolean accepts(MotionEvent event) {
        // This is an exact float comparison, so any small positive touch area is rejected.
        return (event.getTouchMajor() == 0.0f);
    }
}
