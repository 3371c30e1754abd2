/*
 * This WebView subclass from the com.tencent.smtt SDK draws the page and then a watermark over it
 * through WaterUtil.drawWater. setWarterMart stores the Watermark and the show flag, maps the
 * watermark's density level to a spacing value and redraws. isShowWaterMark toggles display alone.
 * The height given to drawWater is derived from the page content length, not the view's own
 * height.
 */
package com.zalmevel.platform.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;
import com.zalmevel.platform.bean.Watermark;
import com.zalmevel.platform.util.WaterUtil;

import weaver.fw.com.weaverlibrary.R;

public class WaterMarkTbsWebView extends WebView {

    private TextPaint paint = new TextPaint();
    public Matrix matrix = new Matrix();

    public boolean isShowWaterMark;
    private Watermark warterMart;
    private int offsetTop = 30;
    private int lineOffice = 220;
    private int water_line_offset;
    private int density_val = 180;


    public WaterMarkTbsWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public WaterMarkTbsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaterMarkTbsWebView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Setup runs only while water_line_offset is still zero, which holds on a fresh instance.
        if (water_line_offset == 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setColor(Color.parseColor("#40d8d8d8"));
            paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rc_conversation_item_data_size));
            matrix.setRotate(-15);
            water_line_offset = getResources().getDimensionPixelSize(R.dimen.water_line_offset);
        }
    }

    /**
     * Changes only the flag and redraws; the stored watermark and spacing value are kept.
     */
    public void isShowWaterMark(boolean isShowWaterMark) {
        this.isShowWaterMark = isShowWaterMark;
        invalidate();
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

    public Watermark getWarterMart() {
        return warterMart;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // The height passed is four times getContentHeight rather than getHeight, so the
        // watermarked area follows page content length instead of the visible viewport.
        WaterUtil.drawWater(canvas, paint, warterMart, getWidth(), getContentHeight() * 4, isShowWaterMark, offsetTop, lineOffice, density_val, water_line_offset);
    }
}
