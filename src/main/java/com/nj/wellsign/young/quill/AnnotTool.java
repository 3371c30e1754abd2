package com.nj.wellsign.young.quill;

import android.graphics.Canvas;
import android.graphics.RectF;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.UUID;

/**
 * An item drawn on a page (ink stroke, picture, text, line) and the tool kinds of the writing
 * view. Items know their bounds in view coordinates and are drawn through the page viewport.
 */
public abstract class AnnotTool {
    public enum ToolType {
        FOUNTAINPEN, ERASER, MOVE, IMAGE, TEXT, LINE, BEZIER2IMAGE, ADDSIGN, DATE, SEAL
    }

    public ToolType type;
    protected final RectF cachedBounds = new RectF();
    protected boolean boundsDirty = true;
    protected CoordinateMapper viewport = new CoordinateMapper();
    protected UUID uuid = UUID.randomUUID();
    private Date date = new Date();

    protected AnnotTool(ToolType type) {
        this.type = type;
    }

    public ToolType getType() {
        return type;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public UUID getUuid() {
        return uuid;
    }

    /** Takes over the page viewport and recomputes the view-space bounds. */
    public void applyViewport(CoordinateMapper v) {
        viewport.set(v);
        boundsDirty = true;
        onReset();
    }

    public CoordinateMapper getViewport() {
        return viewport;
    }

    public RectF getBounds() {
        if (boundsDirty) {
            updateBounds();
        }
        return cachedBounds;
    }

    public RectF getBoxBounds() {
        return getBounds();
    }

    protected abstract void updateBounds();

    protected void onReset() {
    }

    public abstract void draw(Canvas canvas, RectF clip);

    public abstract void write(DataOutputStream out) throws IOException;
}
