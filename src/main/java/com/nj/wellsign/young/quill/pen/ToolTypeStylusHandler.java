/*
 * Accepts a motion event only when its first pointer reports the stylus tool type.
 */
package com.nj.wellsign.young.quill.pen;

import android.view.MotionEvent;

public class ToolTypeStylusHandler extends PenEventHandler {
    @Override
    public boolean accepts(MotionEvent event) {
        return (event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS);
    }
}
