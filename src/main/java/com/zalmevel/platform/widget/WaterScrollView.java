/*
 * A ScrollView that draws a fixed text and a date stamp over its content in a rotated, staggered
 * grid. init builds the date string once and prepares the paint. draw paints the scroll content,
 * then, only if isShowWaterMark is true and the text is not null, rotates the canvas and tiles
 * text-and-date pairs row by row. Alternate rows are shifted left so the tiles do not line up in
 * columns.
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
import android.widget.ScrollView;

import com.zalmevel.platform.util.StringUtils;

import java.util.Calendar;

import weaver.fw.com.weaverlibrary.R;

public class WaterScrollView extends ScrollView {

    /**
     * Empty until init fills it with year-month-day; an empty value is also what makes init run
     * its setup.
     */
    private String time="";
    private int offsetTop=30;
    private int lineOffice=220;
    private int water_line_offset;

    /**
     * Reset to true at the start of each watermark pass, so the first row is never shifted.
     */
    private boolean shouldOffetRight=true;//是否向右偏移
    private boolean isShowWaterMark=false;

    private String waterMarkContent="webview 水印";
    private TextPaint paint= new TextPaint();
    public Matrix matrix = new Matrix();

    public WaterScrollView(Context context) {
        super(context);
        init();
    }

    public WaterScrollView(Context context, AttributeSet attributeSet){
        super(context,attributeSet);
        init();
    }

    private void init(){
        if (StringUtils.isEmpty(time)) {
            Calendar calendar = Calendar.getInstance();
            // Calendar.MONTH counts from zero, hence the +1; month and day are not zero padded.
            time = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH)+1) + "-"
                    + calendar.get(Calendar.DAY_OF_MONTH);
            water_line_offset = getResources().getDimensionPixelSize(R.dimen.water_line_offset);
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            // A fixed colour, unlike the sibling widgets, which take theirs from a resource.
            paint.setColor(Color.parseColor("#ddd8d8d8"));
            paint.setTextSize(getResources().
                    getDimensionPixelSize(R.dimen.rc_conversation_item_data_size));
            matrix.setRotate(-15);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (isShowWaterMark && waterMarkContent != null) {
            // The save here and the restore after the try keep the rotation from leaking into
            // later drawing, even if an exception is thrown inside.
            canvas.save();//保存canvas的初始化状态（坐标系统）;
            try {
                int height = getHeight();
                shouldOffetRight = true;
                float width = getWidth();
                // Rotating by 345 degrees about the centre is the same as turning the watermark 15
                // degrees counter-clockwise.
                canvas.rotate(345, width / 2, height / 2.0F);
                Rect contentRect = new Rect();
                Rect timeRect = new Rect();
                paint.getTextBounds(waterMarkContent, 0, waterMarkContent.length(), contentRect);
                paint.getTextBounds(time, 0, time.length(), timeRect);
                int startY = offsetTop;
                // Rows run from offsetTop past the bottom by 1250 pixels, and columns from 800
                // pixels left of the view to 800 past its right edge, so the tilted grid still
                // covers the corners. For a height of 1000 that gives rows at 30, 250, … up to
                // 2230, eleven in all.
                while(startY<=getHeight()+50*25){
                    // Each column moves right by two fifths of the width, truncated to int. For a
                    // width of 1000 the step is 400, giving x = -800, -400, 0, …, 1600: seven
                    // tiles per row.
                    int startX = -800;
                    while(startX < width + 800){
                        float tempOffice = 0;
                        float timeX = paint.measureText(waterMarkContent);
                        float timeY = paint.measureText(time);
                        if (timeX > timeY) {
                            // If the text is wider than the date, the date is shifted right by
                            // half the difference in the x sum below. If the bounds match the
                            // measured widths, this centres it under the text. If the date is
                            // wider, the offset stays 0 and the date ends where the text ends.
                            tempOffice=(timeX-timeY)/2;
                        }
                        if (shouldOffetRight) {
                            canvas.drawText(waterMarkContent, startX, startY, paint);
                            canvas.drawText(time, startX +
                                            contentRect.width()-timeRect.width()-tempOffice,
                                    startY + contentRect.height() + water_line_offset, paint);
                        }else {
                            // Odd rows move 150 pixels left to stagger the pattern.
                            canvas.drawText(waterMarkContent, startX-150, startY, paint);
                            canvas.drawText(time, startX - 150 +
                                            contentRect.width() - timeRect.width()-tempOffice,
                                    startY + contentRect.height() + water_line_offset, paint);
                        }
                        startX = (int) (startX + 2 * width / 5);
                    }
                    startY += lineOffice;
                    // 两行的文字左右偏移一定的距离
                    shouldOffetRight = !shouldOffetRight;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            canvas.restore();//重制canvas画布
        }
    }
}
