package com.nj.wellsign.young.wellsignsdk.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows the picture being edited, fitted and centred, with an optional crop frame
 * (HighlightView) that the finger moves and resizes.
 */
public class CropImageView extends ImageView {
    private Context context;
    private Bitmap bitmap;
    private HighlightView highlight;
    private int motionEdge = HighlightView.GROW_NONE;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setScaleType(ScaleType.MATRIX);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setImageBitmapResetBase(Bitmap bitmap, boolean resetMatrix) {
        this.bitmap = bitmap;
        setImageBitmap(bitmap);
        if (resetMatrix) {
            setImageMatrix(fitMatrix());
        }
    }

    /** Fits the picture into the view and centres it on the chosen axes. */
    public void center(boolean horizontal, boolean vertical) {
        if (bitmap == null) {
            return;
        }
        Matrix m = fitMatrix();
        RectF r = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        m.mapRect(r);
        Matrix current = new Matrix(getImageMatrix());
        RectF now = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        current.mapRect(now);
        float dx = horizontal ? r.left - now.left : 0;
        float dy = vertical ? r.top - now.top : 0;
        current.postTranslate(dx, dy);
        setImageMatrix(current);
        if (highlight != null) {
            highlight.setMatrix(current);
        }
    }

    private Matrix fitMatrix() {
        Matrix m = new Matrix();
        int vw = getWidth() > 0 ? getWidth() : getLayoutParams() != null ? getLayoutParams().width : 0;
        int vh = getHeight() > 0 ? getHeight() : getLayoutParams() != null ? getLayoutParams().height : 0;
        if (bitmap == null || vw <= 0 || vh <= 0) {
            return m;
        }
        float scale = Math.min((float) vw / bitmap.getWidth(), (float) vh / bitmap.getHeight());
        m.setScale(scale, scale);
        m.postTranslate((vw - bitmap.getWidth() * scale) / 2f, (vh - bitmap.getHeight() * scale) / 2f);
        return m;
    }

    public void setHighlight(HighlightView highlight) {
        this.highlight = highlight;
        invalidate();
    }

    /** The crop frame in bitmap pixels, or the whole picture without a frame. */
    public Rect getCropRect() {
        if (highlight != null) {
            return highlight.getCropRect();
        }
        return bitmap == null ? new Rect() : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (highlight != null) {
            highlight.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (highlight == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                motionEdge = highlight.getHit(event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                highlight.handleMotion(motionEdge, event.getX() - lastX, event.getY() - lastY);
                lastX = event.getX();
                lastY = event.getY();
                return true;
            default:
                motionEdge = HighlightView.GROW_NONE;
                return true;
        }
    }
}
