/*
 * Paints a tiled watermark over this frame layout's children, with each tile showing the watermark
 * text and today's date beneath it. init builds the date string and sets up the paint once per
 * instance. draw renders the children first and then the tiles on a canvas rotated about the view
 * centre, so the marks sit on top. Rows alternate between two horizontal positions, and nothing is
 * drawn while isShowWaterMark is false or the text is null.
 */
package com.zalmevel.platform.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zalmevel.platform.util.StringUtils;

import java.util.Calendar;

import weaver.fw.com.weaverlibrary.R;

public class WaterFrameLayout extends FrameLayout {

    /**
     * Date in year-month-day form; it stays empty until init fills it, and that emptiness is what
     * lets init's setup run.
     */
    private String time = "";
    private int offsetTop = 30;
    /**
     * Vertical step in pixels between one watermark row and the next.
     */
    private int lineOffice = 220;
    private int water_line_offset;
    /**
     * Toggled after each row so that alternate rows shift 150 px left, giving a staggered pattern;
     * draw resets it to true on every pass.
     */
    private boolean shouldOffetRight = true;
    private boolean isShowWaterMark = false;
    private String waterMarkContent = "webview 水印";

    private TextPaint paint = new TextPaint();
    public Matrix matrix = new Matrix();

    public WaterFrameLayout(Context context) {
        super(context);
        init();
    }

    public WaterFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        if (StringUtils.isEmpty(time)) {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, hence month + 1 below; January reads as 0 and is
            // written as 1.
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DATE);
            time = year + "-" + (month + 1) + "-" + day;
            water_line_offset = getResources().getDimensionPixelSize(R.dimen.water_line_offset);
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setColor(Color.parseColor("#ddd8d8d8"));
            paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rc_conversation_item_data_size));
            matrix.setRotate(-15);
            // A ViewGroup flagged as not drawing can have draw skipped in favour of dispatchDraw,
            // so clearing the flag lets the overridden draw run.
            setWillNotDraw(false);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (isShowWaterMark) {
            if (waterMarkContent != null) {
                canvas.save();
                try {
                    shouldOffetRight = true;
                    float width = getWidth();
                    // Rotates 345 degrees, a 15-degree counter-clockwise tilt, about the view
                    // centre. The save and restore around this block keep the rotation from
                    // reaching later drawing.
                    canvas.rotate(345, width / 2, getHeight() / 2.0F);
                    Rect bounds = new Rect();
                    Rect timeBounds = new Rect();
                    paint.getTextBounds(waterMarkContent, 0, waterMarkContent.length(), bounds);
                    paint.getTextBounds(time, 0, time.length(), timeBounds);

                    int totalTop = offsetTop;
                    // Rows run from offsetTop to 1250 px below the height, and columns run from
                    // 800 px before to 800 px past the width. This lets the tilted grid still
                    // cover the view's corners.
                    while (totalTop <= getHeight() + 1250) {
                        int left = -800;
                        while (left < width + 800) {
                            float waterMarkWidth = paint.measureText(waterMarkContent);
                            float timeWidth = paint.measureText(time);
                            float diffWaterMarkTimeWidth = 0;
                            // If the text is wider than the date, half the width difference is
                            // subtracted from the date's x. For text 200 wide and a date 100 wide,
                            // the date starts at left + 200 - 100 - 50 = left + 50, centred under
                            // the text.
                            if (waterMarkWidth > timeWidth) {//长的时候，比较这两个的差距
                                diffWaterMarkTimeWidth = (waterMarkWidth - timeWidth) / 2;
                            }
                            if (shouldOffetRight) {
                                canvas.drawText(waterMarkContent, left, totalTop, paint);
                                // The date baseline sits one text-bounds height plus
                                // water_line_offset below the watermark baseline.
                                canvas.drawText(time, left + bounds.width() - (timeBounds.width()) - diffWaterMarkTimeWidth, totalTop + bounds.height() + water_line_offset, paint);
                            } else {
                                canvas.drawText(waterMarkContent, left - 150, totalTop, paint);
                                canvas.drawText(time, left - 150 + bounds.width() - (timeBounds.width()) - diffWaterMarkTimeWidth, totalTop + bounds.height() + water_line_offset, paint);
                            }
                            // The column step is two fifths of the width, truncated to whole
                            // pixels. For a width of 1000 the step is 400, so left takes -800,
                            // -400, 0, 400, 800, 1200 and 1600, giving seven columns per row.
                            left = (int) (left + width * 2 / 5);
                        }
                        shouldOffetRight = !shouldOffetRight;
                        totalTop += lineOffice;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                canvas.restore();
            }
        }

    }
}
