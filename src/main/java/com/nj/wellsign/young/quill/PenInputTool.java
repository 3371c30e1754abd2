package com.nj.wellsign.young.quill;

import android.view.MotionEvent;

import com.nj.wellsign.young.quill.pen.QuillInitializer;

/**
 * A tool that leaves the page as it is. With onlyPen set it takes stylus events (so a stylus
 * can't scroll by accident) and lets finger events through to the view.
 */
public abstract class PenInputTool extends BaseTool {
    protected final boolean onlyPen;

    protected PenInputTool(HandWriterView v, boolean onlyPen) {
        super(v);
        this.onlyPen = onlyPen;
    }

    @Override
    protected boolean handleTouch(MotionEvent event) {
        return onlyPen && QuillInitializer.isStylus(event);
    }
}
