package com.nj.wellsign.young.quill;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A page's ink rendered at half size into one bitmap, drawn in place of the strokes while the
 * page is shown from its preview. dest is where it goes; an empty rect means the whole canvas.
 */
public class PreviewLayer extends AnnotTool {
    private final Bitmap bitmap;
    private final Rect dest;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public PreviewLayer(Bitmap bitmap, Rect dest) {
        super(ToolType.BEZIER2IMAGE);
        this.bitmap = bitmap;
        this.dest = dest;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void draw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        Rect to = dest.isEmpty() ? new Rect(0, 0, canvas.getWidth(), canvas.getHeight()) : dest;
        canvas.drawBitmap(bitmap, null, to, paint);
    }

    @Override
    public void draw(Canvas canvas, RectF clip) {
        draw(canvas);
    }

    @Override
    protected void updateBounds() {
        cachedBounds.set(dest);
        boundsDirty = false;
    }

    /** A preview is made again from the strokes, so nothing of it is written. */
    @Override
    public void write(DataOutputStream out) throws IOException {
    }
}
