package com.nj.wellsign.young.quill.pen;

import android.view.MotionEvent;

/**
 * Eraser and finger tool types are rejected; only TOOL_TYPE_STYLUS passes.
 */
public class ToolTypeStylusFilter extends PenEventHandler{
    // only the first pointer's tool type is checked
    public boolean accepts(MotionEvent event){
        return (event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS);
    }
}
