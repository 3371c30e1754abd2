package com.nj.wellsign.young.wellsignsdk.image;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * The crop frame over a picture. cropRect is kept in bitmap pixels inside imageRect; the frame is
 * drawn through the view's image matrix. A touch near an edge moves that edge, inside moves the
 * frame.
 */
public class HighlightView {
    public static final int GROW_NONE = 1;
    public static final int GROW_LEFT_EDGE = 1 << 1;
    public static final int GROW_RIGHT_EDGE = 1 << 2;
    public static final int GROW_TOP_EDGE = 1 << 3;
    public static final int GROW_BOTTOM_EDGE = 1 << 4;
    public static final int MOVE = 1 << 5;
    private static final float HYSTERESIS = 24f;
    private static final float MIN_SIZE = 25f;

    private final View context;
    private Matrix matrix = new Matrix();
    private RectF cropRect;
    private Rect imageRect;
    private boolean focused;
    private boolean circle;
    private boolean maintainAspect;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();

    public HighlightView(View context) {
        this.context = context;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3f);
        framePaint.setColor(Color.WHITE);
        shadePaint.setColor(0x88000000);
    }

    public void setup(Matrix m, Rect imageRect, RectF cropRect, boolean circle, boolean maintainAspect) {
        this.matrix = new Matrix(m);
        this.imageRect = new Rect(imageRect);
        this.cropRect = new RectF(cropRect);
        this.circle = circle;
        this.maintainAspect = maintainAspect;
    }

    public void setMatrix(Matrix m) {
        matrix = new Matrix(m);
    }

    public void setFocus(boolean focused) {
        this.focused = focused;
    }

    public boolean hasFocus() {
        return focused;
    }

    /** The frame in view coordinates. */
    public RectF getDrawRect() {
        RectF r = new RectF(cropRect);
        matrix.mapRect(r);
        return r;
    }

    /** The frame in bitmap pixels, rounded inwards into the picture. */
    public Rect getCropRect() {
        Rect r = new Rect((int) Math.ceil(cropRect.left), (int) Math.ceil(cropRect.top),
                (int) Math.floor(cropRect.right), (int) Math.floor(cropRect.bottom));
        if (!r.intersect(imageRect)) {
            r.set(imageRect.left, imageRect.top, imageRect.left, imageRect.top);
        }
        return r;
    }

    public void draw(Canvas canvas) {
        RectF d = getDrawRect();
        if (focused) {
            canvas.drawRect(0, 0, canvas.getWidth(), d.top, shadePaint);
            canvas.drawRect(0, d.bottom, canvas.getWidth(), canvas.getHeight(), shadePaint);
            canvas.drawRect(0, d.top, d.left, d.bottom, shadePaint);
            canvas.drawRect(d.right, d.top, canvas.getWidth(), d.bottom, shadePaint);
        }
        if (circle) {
            canvas.drawOval(d, framePaint);
        } else {
            canvas.drawRect(d, framePaint);
        }
    }

    /** Which edges (or MOVE, or GROW_NONE) a touch at view point x,y takes hold of. */
    public int getHit(float x, float y) {
        RectF r = getDrawRect();
        boolean vertical = y >= r.top - HYSTERESIS && y < r.bottom + HYSTERESIS;
        boolean horizontal = x >= r.left - HYSTERESIS && x < r.right + HYSTERESIS;
        int edge = GROW_NONE;
        if (Math.abs(r.left - x) < HYSTERESIS && vertical) edge |= GROW_LEFT_EDGE;
        if (Math.abs(r.right - x) < HYSTERESIS && vertical) edge |= GROW_RIGHT_EDGE;
        if (Math.abs(r.top - y) < HYSTERESIS && horizontal) edge |= GROW_TOP_EDGE;
        if (Math.abs(r.bottom - y) < HYSTERESIS && horizontal) edge |= GROW_BOTTOM_EDGE;
        if (edge == GROW_NONE && r.contains(x, y)) edge = MOVE;
        return edge;
    }

    /** Applies a drag of dx,dy view pixels to the part taken hold of. */
    public void handleMotion(int edge, float dx, float dy) {
        if (edge == GROW_NONE) {
            return;
        }
        RectF r = getDrawRect();
        float xScale = cropRect.width() / Math.max(1f, r.width());
        float yScale = cropRect.height() / Math.max(1f, r.height());
        dx *= xScale;
        dy *= yScale;
        if (edge == MOVE) {
            cropRect.offset(dx, dy);
            cropRect.offset(Math.max(0, imageRect.left - cropRect.left), Math.max(0, imageRect.top - cropRect.top));
            cropRect.offset(Math.min(0, imageRect.right - cropRect.right), Math.min(0, imageRect.bottom - cropRect.bottom));
        } else {
            if ((edge & GROW_LEFT_EDGE) != 0) cropRect.left = Math.max(imageRect.left, Math.min(cropRect.left + dx, cropRect.right - MIN_SIZE));
            if ((edge & GROW_RIGHT_EDGE) != 0) cropRect.right = Math.min(imageRect.right, Math.max(cropRect.right + dx, cropRect.left + MIN_SIZE));
            if ((edge & GROW_TOP_EDGE) != 0) cropRect.top = Math.max(imageRect.top, Math.min(cropRect.top + dy, cropRect.bottom - MIN_SIZE));
            if ((edge & GROW_BOTTOM_EDGE) != 0) cropRect.bottom = Math.min(imageRect.bottom, Math.max(cropRect.bottom + dy, cropRect.top + MIN_SIZE));
            if (maintainAspect) {
                boolean h = (edge & (GROW_LEFT_EDGE | GROW_RIGHT_EDGE)) != 0;
                boolean v = (edge & (GROW_TOP_EDGE | GROW_BOTTOM_EDGE)) != 0;
                float side = h && !v ? cropRect.width()
                        : v && !h ? cropRect.height()
                        : Math.min(cropRect.width(), cropRect.height());
                side = Math.min(side, Math.min(imageRect.right - cropRect.left, imageRect.bottom - cropRect.top));
                cropRect.right = cropRect.left + side;
                cropRect.bottom = cropRect.top + side;
            }
        }
        context.invalidate();
    }
}
