package com.nj.wellsign.young.quill.pen;

import android.view.MotionEvent;

/**
 * Accepts events whose source has both the 0x4000 and 0x0002 bits set.
 */
public class StylusSourceFilter extends PenEventHandler {
    public boolean accepts(MotionEvent event) {
        // (1<<14)+(1<<1) = 0x4002 = 16386; both bits must be set, so either one alone is rejected.
        return (event.getSource()&((1<<14) + (1<<1))) == ((1<<14) + (1<<1));
    }
}
