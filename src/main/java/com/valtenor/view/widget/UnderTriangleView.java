/*
 * A View that fills a downward-pointing triangle in the create_bg colour, with its apex at the top
 * centre of the view and its base at y = -h, one full view height above the top edge.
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
 * 一个等腰三角形控件
 *
 */
public class UnderTriangleView extends View {
    private Paint paint;

    public UnderTriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);// 设置画笔的锯齿效果
        paint.setColor(getResources().getColor(R.color.white));
        // Replaces the white colour set on the previous line, so create_bg is used.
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
        // For a 30 by 10 view the corners are (0, -10), (15, 0) and (30, -10).
        path.moveTo(0, -h);
        path.lineTo(w / 2, 0);  /*定义顶点坐标*/
        path.lineTo(w, -h);
        path.close();   /*封闭区域*/

        canvas.drawPath(path, paint);
    }
}
