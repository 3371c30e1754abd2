package com.nj.wellsign.young.quill.pen;

import android.view.MotionEvent;

/**
 * Accepts events whose source has both the 0x4000 and 0x0002 bits set.
 */
public class StylusSourceFilterAlt extends PenEventHandler {
	public boolean accepts(MotionEvent event) {
		// The mask and expected value are both 0x4002, so a source with only one of the two bits
		// fails.
		return (event.getSource()&((1<<14) + (1<<1))) == ((1<<14) + (1<<1));
	}
}
