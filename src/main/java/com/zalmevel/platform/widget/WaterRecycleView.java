/*
 * A RecyclerView that paints a watermark under or over its rows by passing its own fields to
 * WaterUtil.drawWater on every draw. Each constructor runs init, which sets up the text paint and
 * reads the line offset from resources. setWarterMart stores the watermark, turns its density
 * level into a spacing value and asks for a redraw. isWaterShowBottom only decides whether the
 * watermark is painted before or after the list content.
 */
package com.zalmevel.platform.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.platform.bean.Watermark;
import com.zalmevel.platform.util.WaterUtil;

import weaver.fw.com.weaverlibrary.R;

public class WaterRecycleView extends RecyclerView {

    private TextPaint paint = new TextPaint();
    public Matrix matrix = new Matrix();
    private int offsetTop = 30;
    private int lineOffice = 220;
    /**
     * Read from resources in init; init sets up the paint only while this is still zero.
     */
    private int water_line_offset;
    private boolean isShowWaterMark;
    @SuppressWarnings("FieldCanBeLocal")
    private int density_val = 180;//水印密度
    private Watermark warterMart;
    /**
     * False by default, so the watermark is drawn over the rows unless a caller switches it.
     */
    private boolean isWaterShowBottom;

    @SuppressWarnings("UnusedDeclaration")
    public WaterRecycleView(Context context) {
        super(context);
        init();
    }

    @SuppressWarnings("UnusedDeclaration")
    public WaterRecycleView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    @SuppressWarnings("UnusedDeclaration")
    public WaterRecycleView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init();
    }


    /**
     * Runs after super in each constructor, because getResources needs the context that super has
     * just stored.
     */
    private void init() {
        if (water_line_offset == 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setColor(getResources().getColor(R.color.water_color));
            paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rc_conversation_item_data_size));
            matrix.setRotate(-15);
            water_line_offset = getResources().getDimensionPixelSize(R.dimen.water_line_offset);
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public void isWaterShowBottom(boolean isBottom) {
        this.isWaterShowBottom = isBottom;
    }

    @SuppressWarnings("UnusedDeclaration")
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
        // Drawing the watermark before super.draw lets the rows paint over it; drawing it after
        // puts it on top of them.
        if (isWaterShowBottom) {
            WaterUtil.drawWater(canvas, paint, warterMart, getWidth(), getHeight(),
                    isShowWaterMark, offsetTop, lineOffice, density_val, water_line_offset);
            super.draw(canvas);
        } else {
            super.draw(canvas);
            WaterUtil.drawWater(canvas, paint, warterMart, getWidth(), getHeight(),
                    isShowWaterMark, offsetTop, lineOffice, density_val, water_line_offset);
        }
    }
}
