package com.talrilia.common;

import android.graphics.Paint;
import android.graphics.Path;

/** One stroke of a drawing: its path, paint, colour and pen size, kept so strokes can be redrawn or undone. */
public class DrawPath {
    private Path path;
    private Paint paint;
    private int color;
    private int size;

    public Path getPath() { return path; }
    public void setPath(Path path) { this.path = path; }
    public Paint getPaint() { return paint; }
    public void setPaint(Paint paint) { this.paint = paint; }
    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
    public int getSize() { return size; }
    public void setSize(int size) { this.size = size; }
}
