package com.talrilia.imkit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.ListView;

import com.zalmevel.platform.bean.Watermark;
import com.zalmevel.platform.util.WaterUtil;

import weaver.fw.com.weaverlibrary.R;

/** A list with the server's watermark drawn over it (as WaterView draws it), when the watermark is to be shown. */
public class WaterMarkListView extends ListView {
    private final TextPaint paint = new TextPaint();
    private final int offsetTop = 30;
    private final int lineOffice = 220;
    private int density_val = 180;
    private int water_line_offset;
    private Watermark warterMart;
    private boolean isShowWaterMark;

    public WaterMarkListView(Context context) {
        this(context, null);
    }

    public WaterMarkListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.water_color));
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rc_conversation_item_data_size));
        water_line_offset = getResources().getDimensionPixelSize(R.dimen.water_line_offset);
    }

    public void setWarterMart(Watermark warterMart, boolean showWaterMark) {
        this.warterMart = warterMart;
        if (warterMart != null) {
            isShowWaterMark = showWaterMark;
            if (warterMart.density_val == 2) density_val = 120;
            else if (warterMart.density_val == 3) density_val = 60;
            else density_val = 180;
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        WaterUtil.drawWater(canvas, paint, warterMart, getWidth(), getHeight(), isShowWaterMark, offsetTop, lineOffice, density_val, water_line_offset);
    }
}
