/*
 * Draws a rotated, repeated text watermark over its own area. Paint and spacing are set up once in
 * the constructors, setWarterMart picks the watermark and its spacing, and draw passes all of it
 * to WaterUtil.drawWater before the view's normal drawing.
 */
package com.talrilia.imkit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.zalmevel.platform.bean.Watermark;
import com.zalmevel.platform.util.WaterUtil;

import weaver.fw.com.weaverlibrary.R;

public class WaterView extends View {
    private TextPaint paint = new TextPaint();
    /**
     * Rotated by -15 degrees in init; draw here does not use it.
     */
    public Matrix matrix = new Matrix();
    // 距离顶部宽度
    private int offsetTop = 30;
    // 行间距
    private int lineOffice = 220;
    // 密度
    private int density_val = 180;
    private int water_line_offset;
    private Watermark warterMart;
    public boolean isShowWaterMark;

    public WaterView(Context context) {
        super(context);
        init();
    }

    public WaterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * water_line_offset is still 0 only before the first setup, so the paint and dimensions are
     * loaded once.
     */
    private void init() {
        if (0 == water_line_offset) {
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setColor(getResources().getColor(R.color.water_color));
            paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rc_conversation_item_data_size));
            matrix.setRotate(-15);
            water_line_offset = getResources().getDimensionPixelSize(R.dimen.water_line_offset);
        }
    }


    /**
     * A null watermark changes neither the flag nor the density and does not redraw.
     */
    public void setWarterMart(Watermark warterMart, boolean showWaterMark) {
        this.warterMart = warterMart;
        if (null != this.warterMart) {
            isShowWaterMark = showWaterMark;
            // Maps density level 2 to 120 and level 3 to 60; any other value returns to the
            // default 180, so a higher level gives a smaller number.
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
        // The watermark is drawn first, then super.draw draws the view's own background and
        // content.
        WaterUtil.drawWater(canvas, paint, warterMart, getWidth(), getHeight(), isShowWaterMark, offsetTop, lineOffice, density_val, water_line_offset);
        super.draw(canvas);
    }
}
