/*
 * A View that fills a triangle pointing right: its base runs down the left edge and its apex sits
 * at the middle of the right edge, in the create_bg colour, with anti-aliasing on both paint and
 * canvas.
 */
package com.valtenor.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import weaver.fw.com.weaverlibrary.R;

/**
 * 介绍：一个等腰三角形控件
 *
 */
public class TriangleForAccountView extends View {
    private Paint paint;

    public TriangleForAccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);// 设置画笔的锯齿效果
        paint.setColor(getResources().getColor(R.color.white));
        // Overrides the white set just above, so create_bg is the colour drawn.
        paint.setColor(getResources().getColor(R.color.create_bg));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        /*消除锯齿*/
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        int w = getWidth(); /*设置等腰三角形宽度*/
        int h = getHeight();    /*设置等腰三角形长度*/

        Path path = new Path();
        // For a 20 by 40 view the corners are (20, 20), (0, 0) and (0, 40).
        path.moveTo(w, h / 2);  /*定义顶点坐标*/
        path.lineTo(0, 0);
        path.lineTo(0, h);
        path.close();   /*封闭区域*/
        canvas.drawPath(path, paint);
    }
}
