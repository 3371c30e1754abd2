/*
 * A TextView that paints a watermark through WaterUtil.drawWater, by default underneath its text.
 * init prepares the paint and line offset and turns on drawing. setWarterMart sets the watermark,
 * visibility and spacing read in draw, and isWaterOnTop chooses whether the watermark is painted
 * after the text or before it.
 */
package com.zalmevel.platform.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zalmevel.platform.bean.Watermark;
import com.zalmevel.platform.util.WaterUtil;

import weaver.fw.com.weaverlibrary.R;

public class WaterTextView extends TextView {

    private TextPaint paint = new TextPaint();
    public Matrix matrix = new Matrix();
    private int offsetTop = 30;
    private int lineOffice = 220;
    private int water_line_offset;
    public boolean isShowWaterMark;
    @SuppressWarnings("FieldCanBeLocal")
    private int density_val = 180;//水印密度
    private Watermark warterMart;
    /**
     * False unless set, so by default the text is drawn over the watermark.
     */
    private boolean isWaterOnTop;//默认在下方;

    @SuppressWarnings("UnusedDeclaration")
    public WaterTextView(Context context) {
        super(context);
        init();
    }

    @SuppressWarnings("UnusedDeclaration")
    public WaterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    /**
     * Both constructors call this once after super; the zero check on water_line_offset makes a
     * second call do nothing.
     */
    private void init() {
        if (water_line_offset == 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setColor(getResources().getColor(R.color.water_color));
            paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rc_conversation_item_data_size));
            matrix.setRotate(-15);
            water_line_offset = getResources().getDimensionPixelSize(R.dimen.water_line_offset);
            setWillNotDraw(false);
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public void isWaterOnTop(boolean isTop) {
        this.isWaterOnTop = isTop;
    }

    /**
     * A null watermark replaces the stored one but leaves the flag and spacing as they were and
     * does not trigger a redraw.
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
        // Painting super first puts the watermark over the text; painting it first lets the text
        // cover it.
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
