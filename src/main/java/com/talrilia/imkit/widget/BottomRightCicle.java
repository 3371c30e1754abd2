/*
 * Lays out bottom_right_layout and draws a red circle under it, centred on its own bottom-right
 * corner so only a quarter shows.
 */
package com.talrilia.imkit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import weaver.fw.com.weaverlibrary.R;

public class BottomRightCicle extends RelativeLayout{
    private Paint paint;
    private PaintFlagsDrawFilter filter;

    public boolean isInbottom;

    public BottomRightCicle(Context context) {
        super(context);
        init(context);
    }

    public BottomRightCicle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        // Layouts skip onDraw by default; this turns it back on so the circle is drawn.
        setWillNotDraw(false);
        if(paint == null){
            paint = new Paint();
            paint.setColor(Color.parseColor("#FFFD0501"));
            paint.setAntiAlias(true);// 设置画笔的锯齿效果
        }

        inflate(context,R.layout.bottom_right_layout,this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            if (filter == null) {
                filter = new PaintFlagsDrawFilter(
                        0, Paint.FILTER_BITMAP_FLAG
                        | Paint.ANTI_ALIAS_FLAG);
            }
            // Adds bitmap filtering and anti-aliasing to everything drawn on this canvas.
            canvas.setDrawFilter(filter);
            int width = getWidth();
            int height = getHeight();

            // Read at draw time, so a change shows on the next redraw; e.g. width 90 gives radius
            // 60, or 80 when isInbottom; the integer division drops any fraction.
            if(isInbottom){
                canvas.drawCircle(width, height, width*2/3+20, paint);
            }else{
                canvas.drawCircle(width, height, width*2/3, paint);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDraw(canvas);
    }
}
