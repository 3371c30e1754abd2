package com.nj.wellsign.young.quill.pen;

import android.view.MotionEvent;

public class DeviceSourcesHandler extends PenEventHandler {
    /**
     * Checks the motion device's sources
     *
     * @param event the motion event to check
     * @return true if the device has all of the 0x103 source bits
     */
    public boolean accepts(MotionEvent event) {
        // (1<<8)+(1<<1)+(1<<0) = 0x103 = 259. All three bits must be set in the device's sources,
        // not in the event's own source.
        return event.getDevice() != null && (event.getDevice().getSources() & ((1 << 8) + (1 << 1) + (1 << 0))) == ((1 << 8) + (1 << 1) + (1 << 0));
    }
}
