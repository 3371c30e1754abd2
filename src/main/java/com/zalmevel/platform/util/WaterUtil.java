package com.zalmevel.platform.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.zalmevel.platform.bean.WaterContent;
import com.zalmevel.platform.bean.Watermark;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Draws the watermark over a view: the watermark's lines of text (${date} and ${time} filled in
 * with the date and time of the drawing), tilted (by its font_angle, or 15 degrees up), repeated
 * across the view in rows densityVal apart and columns lineOffset plus the text's width apart,
 * starting offsetTop from the top.
 */
public class WaterUtil {

    private static final int DEFAULT_ANGLE = -15;

    public static void drawWater(Canvas canvas, Paint paint, Watermark watermark, int width, int height,
                                 boolean isShowWaterMark, int offsetTop, int lineOffset, int densityVal, int waterLineOffset) {
        if (!isShowWaterMark || watermark == null || watermark.waterContentList == null
                || watermark.waterContentList.isEmpty() || width <= 0 || height <= 0) {
            return;
        }
        float defaultSize = paint.getTextSize();
        int defaultColor = paint.getColor();
        if (!TextUtils.isEmpty(watermark.font_color)) {
            try {
                paint.setColor(Color.parseColor(watermark.font_color));
            } catch (IllegalArgumentException e) {
                // an unknown colour keeps the view's own watermark colour
            }
        }
        Date now = new Date();
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(now);
        String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(now);
        String[] lines = new String[watermark.waterContentList.size()];
        float blockWidth = 0;
        float blockHeight = 0;
        for (int i = 0; i < lines.length; i++) {
            WaterContent content = watermark.waterContentList.get(i);
            paint.setTextSize(content.font_size > 0 ? content.font_size : defaultSize);
            lines[i] = content.content_val == null ? null : content.content_val.replace("${date}", date).replace("${time}", time);
            String text = lines[i] == null ? "" : lines[i];
            blockWidth = Math.max(blockWidth, paint.measureText(text));
            blockHeight += paint.getTextSize() + waterLineOffset;
        }
        float columnStep = blockWidth + Math.max(lineOffset, watermark.spacing_h_val);
        float rowStep = blockHeight + Math.max(densityVal, watermark.spacing_v_val);
        int angle = watermark.font_angle != 0 ? -Math.abs(watermark.font_angle) : DEFAULT_ANGLE;

        canvas.save();
        canvas.rotate(angle, width / 2f, height / 2f);
        // the tilted grid must still cover the corners of the view
        float reach = (float) Math.hypot(width, height);
        float left = (width - reach) / 2f;
        float top = (height - reach) / 2f + offsetTop;
        int row = 0;
        for (float y = top; y < top + reach; y += rowStep, row++) {
            float shift = (row % 2) * columnStep / 2f;
            for (float x = left - shift; x < left + reach; x += columnStep) {
                float lineY = y;
                for (int i = 0; i < lines.length; i++) {
                    WaterContent content = watermark.waterContentList.get(i);
                    paint.setTextSize(content.font_size > 0 ? content.font_size : defaultSize);
                    lineY += paint.getTextSize();
                    if (lines[i] != null) {
                        canvas.drawText(lines[i], x, lineY, paint);
                    }
                    lineY += waterLineOffset;
                }
            }
        }
        canvas.restore();
        paint.setTextSize(defaultSize);
        paint.setColor(defaultColor);
    }
}
