package com.valtenor.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A picture tile of the workflow form. isAddPhoto marks the "add" tile; a tile with hasDel shows a
 * delete mark in its top-right corner; longPress records that the tile is in delete mode.
 */
public class DelImageView extends ImageView {
    public boolean isAddPhoto;
    private boolean hasDel;
    private boolean longPress;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DelImageView(Context context) {
        this(context, null);
    }

    public DelImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(3f);
    }

    public boolean isHasDel() {
        return hasDel;
    }

    public void setHasDel(boolean hasDel) {
        this.hasDel = hasDel;
        invalidate();
    }

    public boolean isLongPress() {
        return longPress;
    }

    public void setLongPress(boolean longPress) {
        this.longPress = longPress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hasDel) {
            float r = Math.min(getWidth(), getHeight()) / 8f;
            float cx = getWidth() - r, cy = r;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#E53935"));
            canvas.drawCircle(cx, cy, r, paint);
            paint.setColor(Color.WHITE);
            float d = r / 2;
            canvas.drawLine(cx - d, cy - d, cx + d, cy + d, paint);
            canvas.drawLine(cx - d, cy + d, cx + d, cy - d, paint);
        }
    }
}
