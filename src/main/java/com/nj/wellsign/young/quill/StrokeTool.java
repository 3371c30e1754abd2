/*
 * Base for tools that collect stroke samples. It holds parallel x, y and pressure lists, keeps a
 * paint in step with the view's pen color and thickness, and builds strokes from those lists that
 * are registered with the view.
 */
package com.nj.wellsign.young.quill;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * 采集笔画点并生成笔画的工具基类
 */
public abstract class StrokeTool extends BaseTool {
    protected final Paint paint;
    private final Rect bounds = new Rect();
    /**
     * Index i of points, yPoints and pressures describes one sample, so all three grow and shrink
     * together.
     */
    protected List<Float> points = new ArrayList<>();
    protected List<Float> yPoints = new ArrayList<>();
    /**
     * 每个点对应的压力值
     */
    protected List<Float> pressures = new ArrayList<>();

    protected StrokeTool(HandWriterView v) {
        super(v);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setARGB(255, 0, 0, 0);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onReset() {
        super.onReset();

    }

    /**
     * Copies the pen color channel by channel, alpha included, and takes the line width from
     * getStrokeThickness.
     */
    protected void updatePaint() {
        int inkColor = writerView.getPenColor();
        paint.setARGB(Color.alpha(inkColor), Color.red(inkColor), Color.green(inkColor), Color.blue(inkColor));
        float actualLineThickness = getStrokeThickness();
        paint.setStrokeWidth(actualLineThickness);
    }

    /**
     * Passes the shared lists with the view's current tool type, thickness, color, smoothing
     * filter and viewport, and adds the stroke to the view before returning it, so each call adds
     * another stroke.
     */
    protected InkStroke createStroke() {
        InkStroke s = new InkStroke(writerView.getToolType(), writerView.getPenThickness(),  writerView.getPenColor(), getDocument().getViewport(), points, yPoints, pressures, writerView.getPenSmoothFilter());
        writerView.addStroke(s);
        return s;
    }

    protected void clearPoints() {
        points.clear();
        yPoints.clear();
        pressures.clear();
    }

}
