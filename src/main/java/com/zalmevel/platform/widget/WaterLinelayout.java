/*
 * Gives a linear layout a watermark drawn by WaterUtil.drawWater. The call passes the view's size,
 * the Watermark stored by setWarterMart and a spacing value mapped from that watermark's density
 * level. isWaterOnTop sets the order in draw. When it is true the children are drawn first and the
 * watermark over them; otherwise the watermark is drawn first and the children cover it.
 */
package com.zalmevel.platform.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zalmevel.platform.bean.Watermark;
import com.zalmevel.platform.util.WaterUtil;

import weaver.fw.com.weaverlibrary.R;

public class WaterLinelayout extends LinearLayout {

    private TextPaint paint = new TextPaint();
    public Matrix matrix = new Matrix();
    public boolean isShowWaterMark;

    private Watermark warterMart;
    private int offsetTop = 30;
    private int lineOffice = 220;
    private int water_line_offset;
    /**
     * Spacing value handed to drawWater; setWarterMart overwrites it from the watermark's density
     * level.
     */
    private int density_val = 180;
    private boolean isWaterOnTop;

    public WaterLinelayout(Context context) {
        super(context);
        init();
    }

    public WaterLinelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Setup runs only while water_line_offset is still zero, which holds on a fresh instance.
        if (water_line_offset == 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setColor(getResources().getColor(R.color.water_color));
            paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rc_conversation_item_data_size));
            matrix.setRotate(-15);
            water_line_offset = getResources().getDimensionPixelSize(R.dimen.water_line_offset);
            // Clears the not-drawing flag so that the overridden draw is not skipped for this
            // ViewGroup.
            setWillNotDraw(false);
        }
    }

    public void isWaterOnTop(boolean isWaterOnTop) {
        this.isWaterOnTop = isWaterOnTop;
    }

    /**
     * A null watermark is stored, but it leaves isShowWaterMark and density_val unchanged and
     * requests no redraw.
     */
    public void setWarterMart(Watermark warterMart, boolean showWaterMark) {
        this.warterMart = warterMart;
        if (this.warterMart != null) {
            this.isShowWaterMark = showWaterMark;
            // Density 2 maps to 120 and 3 to 60; any other value gives the default 180.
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
        if (isWaterOnTop) {
            super.draw(canvas);
        }

        // Runs on every draw; the show flag and the possibly null watermark are passed through as
        // they stand.
        WaterUtil.drawWater(canvas, paint, warterMart, getWidth(), getHeight(), isShowWaterMark, offsetTop, lineOffice, density_val, water_line_offset);

        if (!isWaterOnTop) {
            super.draw(canvas);
        }
    }

}
