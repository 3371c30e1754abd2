package com.valtenor.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Replays the strokes of a hand signature, each stroke with the paint it was drawn with. */
public class HandWritingHistoryView extends View {

    /** One stroke of a signature. */
    public static class DrawPath {
        public Path path;
        public Paint paint;

        public DrawPath(Path path, Paint paint) {
            this.path = path;
            this.paint = paint;
        }
    }

    private List<DrawPath> paths = new ArrayList<>();

    public HandWritingHistoryView(Context context) {
        super(context);
    }

    public HandWritingHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPaths(List<DrawPath> paths) {
        this.paths = paths == null ? new ArrayList<DrawPath>() : paths;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (DrawPath p : paths) {
            if (p.path != null && p.paint != null) canvas.drawPath(p.path, p.paint);
        }
    }
}
