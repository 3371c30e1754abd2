/*
 * A RelativeLayout that paints a watermark through WaterUtil.drawWater, by default on top of its
 * children. init prepares the paint and line offset and turns on the layout's own drawing.
 * setWarterMart, or direct writes to the public fields, supply the watermark, visibility and
 * spacing that draw passes on each frame. isWaterOnTop picks the layering order.
 */
package com.zalmevel.platform.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zalmevel.platform.bean.Watermark;
import com.zalmevel.platform.util.WaterUtil;

import weaver.fw.com.weaverlibrary.R;

public class WaterRelativeLayout extends RelativeLayout {

    private TextPaint paint = new TextPaint();
    public Matrix matrix = new Matrix();
    private int offsetTop = 30;
    private int lineOffice = 220;
    private int water_line_offset;
    public boolean isShowWaterMark;
    /**
     * Public, like warterMart and isShowWaterMark, so callers may set these directly;
     * setWarterMart sets it to 120, 60 or 180 for levels 2, 3 or any other.
     */
    public int density_val = 180;//水印密度
    public Watermark warterMart;
    private boolean isWaterOnTop = true;//默认在上方;

    @SuppressWarnings("UnusedDeclaration")
    public WaterRelativeLayout(Context context) {
        super(context);
        init();
    }

    @SuppressWarnings("UnusedDeclaration")
    public WaterRelativeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }


    /**
     * Both constructors call this once after super; the zero check on water_line_offset makes a
     * repeat call do nothing.
     */
    private void init() {
        if (water_line_offset == 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setColor(getResources().getColor(R.color.water_color));
            paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rc_conversation_item_data_size));
            matrix.setRotate(-15);
            water_line_offset = getResources().getDimensionPixelSize(R.dimen.water_line_offset);
            // A layout that will not draw can have its draw pass skipped by the framework, which
            // would leave the override below uncalled.
            setWillNotDraw(false);
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public void isWaterOnTop(boolean isTop) {
        this.isWaterOnTop = isTop;
    }

    /**
     * A null watermark clears only the stored object and requests no redraw; level 2 maps to 120,
     * level 3 to 60, any other level to 180.
     */
    public void setWarterMart(Watermark warterMart, boolean isShowWaterMark) {
        this.warterMart = warterMart;
        if (warterMart != null) {
            this.isShowWaterMark = isShowWaterMark;
            if (warterMart.density_val == 2) {
                density_val = 120;
            } else if (warterMart.density_val == 3) {
                density_val = 60;
            } else {
                density_val = 180;
            }
            invalidate();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // On top: the children are painted first and the watermark over them; otherwise the
        // children cover the watermark.
        if (isWaterOnTop) {
            super.draw(canvas);
            WaterUtil.drawWater(canvas, paint, warterMart, getWidth(), getHeight(),
                    isShowWaterMark, offsetTop, lineOffice, density_val, water_line_offset);
        } else {
            WaterUtil.drawWater(canvas, paint, warterMart, getWidth(), getHeight(),
                    isShowWaterMark, offsetTop, lineOffice, density_val, water_line_offset);
            super.draw(canvas);
        }
    }
}
