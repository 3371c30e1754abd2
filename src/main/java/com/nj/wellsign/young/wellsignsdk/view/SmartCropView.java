package com.nj.wellsign.young.wellsignsdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a picture fitted into the view. In crop mode four corner points (starting at the
 * picture's corners) are dragged onto a document's corners, and getCroppedBitmap straightens the
 * quadrilateral into a rectangle. With the drag limit on, points stay inside the picture.
 */
public class SmartCropView extends ImageView {
    private static final float TOUCH_RADIUS = 48f;

    private Bitmap bitmap;
    private boolean cropMode;
    private boolean dragLimit = true;
    private boolean showGuideLine = true;
    /** Corners in bitmap pixels: top-left, top-right, bottom-right, bottom-left. */
    private final PointF[] corners = {new PointF(), new PointF(), new PointF(), new PointF()};
    private int dragging = -1;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SmartCropView(Context context) {
        this(context, null);
    }

    public SmartCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3f);
        linePaint.setColor(Color.rgb(0x1e, 0x90, 0xff));
        pointPaint.setColor(Color.WHITE);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setDragLimit(boolean dragLimit) {
        this.dragLimit = dragLimit;
    }

    public void setShowGuideLine(boolean showGuideLine) {
        this.showGuideLine = showGuideLine;
        invalidate();
    }

    /** Crop mode on puts the corners on the given picture's corners; off hides them. */
    public void setCropMode(boolean on, Bitmap bm) {
        cropMode = on && bm != null;
        if (cropMode) {
            float w = bm.getWidth(), h = bm.getHeight();
            corners[0].set(0, 0);
            corners[1].set(w, 0);
            corners[2].set(w, h);
            corners[3].set(0, h);
        }
        invalidate();
    }

    public boolean isCropMode() {
        return cropMode;
    }

    /** The quadrilateral straightened into a rectangle as wide and high as its longer opposite sides; the picture itself outside crop mode. */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null || !cropMode) {
            return bitmap;
        }
        int w = (int) Math.max(dist(corners[0], corners[1]), dist(corners[3], corners[2]));
        int h = (int) Math.max(dist(corners[0], corners[3]), dist(corners[1], corners[2]));
        if (w <= 0 || h <= 0) {
            return bitmap;
        }
        float[] src = {corners[0].x, corners[0].y, corners[1].x, corners[1].y,
                corners[2].x, corners[2].y, corners[3].x, corners[3].y};
        float[] dst = {0, 0, w, 0, w, h, 0, h};
        Matrix m = new Matrix();
        m.setPolyToPoly(src, 0, dst, 0, 4);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(bitmap, m, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    private static float dist(PointF a, PointF b) {
        return (float) Math.hypot(a.x - b.x, a.y - b.y);
    }

    private float[] toView(PointF p) {
        float[] pt = {p.x, p.y};
        getImageMatrix().mapPoints(pt);
        pt[0] += getPaddingLeft();
        pt[1] += getPaddingTop();
        return pt;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!cropMode || bitmap == null) {
            return;
        }
        Path path = new Path();
        for (int i = 0; i < 4; i++) {
            float[] p = toView(corners[i]);
            if (i == 0) path.moveTo(p[0], p[1]); else path.lineTo(p[0], p[1]);
        }
        path.close();
        canvas.drawPath(path, linePaint);
        if (showGuideLine) {
            float[] a = toView(corners[0]), b = toView(corners[1]), c = toView(corners[2]), d = toView(corners[3]);
            for (int k = 1; k < 3; k++) {
                float t = k / 3f;
                canvas.drawLine(a[0] + (d[0] - a[0]) * t, a[1] + (d[1] - a[1]) * t, b[0] + (c[0] - b[0]) * t, b[1] + (c[1] - b[1]) * t, linePaint);
                canvas.drawLine(a[0] + (b[0] - a[0]) * t, a[1] + (b[1] - a[1]) * t, d[0] + (c[0] - d[0]) * t, d[1] + (c[1] - d[1]) * t, linePaint);
            }
        }
        for (PointF corner : corners) {
            float[] p = toView(corner);
            canvas.drawCircle(p[0], p[1], 12f, pointPaint);
            canvas.drawCircle(p[0], p[1], 12f, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!cropMode || bitmap == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = -1;
                for (int i = 0; i < 4; i++) {
                    float[] p = toView(corners[i]);
                    if (Math.hypot(p[0] - event.getX(), p[1] - event.getY()) < TOUCH_RADIUS) {
                        dragging = i;
                        break;
                    }
                }
                return dragging >= 0;
            case MotionEvent.ACTION_MOVE:
                if (dragging >= 0) {
                    Matrix inverse = new Matrix();
                    if (getImageMatrix().invert(inverse)) {
                        float[] pt = {event.getX() - getPaddingLeft(), event.getY() - getPaddingTop()};
                        inverse.mapPoints(pt);
                        if (dragLimit) {
                            pt[0] = Math.max(0, Math.min(bitmap.getWidth(), pt[0]));
                            pt[1] = Math.max(0, Math.min(bitmap.getHeight(), pt[1]));
                        }
                        corners[dragging].set(pt[0], pt[1]);
                        invalidate();
                    }
                }
                return true;
            default:
                dragging = -1;
                return true;
        }
    }
}
