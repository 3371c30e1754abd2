package com.valtenor.saic.view.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.DraweeView;

/**
 * A picture that can be pinched to zoom (1x to 4x), dragged while zoomed, and double-tapped to zoom in
 * or back out. A single tap is a click. The zoomed area is reported to an optional ZoomStateChangeListener.
 */
public class ZoomableDraweeView extends DraweeView<GenericDraweeHierarchy> {
    private static final float MAX_SCALE = 4f;
    private final Matrix transform = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private ZoomStateChangeListener zoomStateChangeListener;

    public ZoomableDraweeView(Context context) {
        super(context);
        setHierarchy(new GenericDraweeHierarchyBuilder(context.getResources()).build());
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float target = Math.max(1f, Math.min(MAX_SCALE, getScale() * detector.getScaleFactor()));
                float factor = target / getScale();
                transform.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                limit();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (getScale() > 1f) {
                    transform.reset();
                } else {
                    transform.postScale(2f, 2f, e.getX(), e.getY());
                }
                limit();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (getScale() <= 1f) return false;
                transform.postTranslate(-dx, -dy);
                limit();
                return true;
            }
        });
    }

    public void setZoomStateChangeListener(ZoomStateChangeListener listener) {
        zoomStateChangeListener = listener;
    }

    private float getScale() {
        float[] v = new float[9];
        transform.getValues(v);
        return v[Matrix.MSCALE_X];
    }

    /** Keeps the zoomed picture covering the view. */
    private void limit() {
        RectF r = new RectF(0, 0, getWidth(), getHeight());
        transform.mapRect(r);
        float dx = 0, dy = 0;
        if (r.left > 0) dx = -r.left; else if (r.right < getWidth()) dx = getWidth() - r.right;
        if (r.top > 0) dy = -r.top; else if (r.bottom < getHeight()) dy = getHeight() - r.bottom;
        transform.postTranslate(dx, dy);
        if (zoomStateChangeListener != null) {
            RectF shown = new RectF(0, 0, getWidth(), getHeight());
            transform.mapRect(shown);
            zoomStateChangeListener.reftFChange(shown);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = scaleDetector.onTouchEvent(event);
        handled |= gestureDetector.onTouchEvent(event);
        if (getScale() > 1f && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.concat(transform);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
