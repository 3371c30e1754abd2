package com.megvii.livenesslib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.megvii.livenessdetection.DetectionFrame;

/** Draws a frame around the detected face over the camera preview (mirrored for the front camera). */
public class FaceMask extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF drawRect = new RectF();
    private RectF facePos;
    private boolean isFrontal = true;

    public FaceMask(Context context) {
        this(context, null);
    }

    public FaceMask(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x4A, 0xC2, 0x6B));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setFrontal(boolean frontal) {
        isFrontal = frontal;
    }

    /** The face of the frame, or none (null frame or no face) to clear the mask. */
    public void setFaceInfo(DetectionFrame frame) {
        facePos = frame == null ? null : frame.getFacePos();
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF pos = facePos;
        if (pos == null) {
            return;
        }
        float left = isFrontal ? 1 - pos.right : pos.left;
        float right = isFrontal ? 1 - pos.left : pos.right;
        drawRect.set(left * getWidth(), pos.top * getHeight(), right * getWidth(), pos.bottom * getHeight());
        canvas.drawRect(drawRect, paint);
    }
}
