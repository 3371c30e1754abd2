package com.nj.wellsign.young.quill.pen;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Chooses once how stylus input is told from finger input: by the pointer's tool type, which
 * every supported Android version reports. isStylus asks the chosen handler.
 */
public class QuillInitializer {
    private static PenEventHandler handler = new ToolTypeStylusFilter();

    public static void init(Context context) {
        handler = new ToolTypeStylusFilter();
    }

    public static PenEventHandler getHandler() {
        return handler;
    }

    public static boolean isStylus(MotionEvent event) {
        return handler.accepts(event);
    }
}
