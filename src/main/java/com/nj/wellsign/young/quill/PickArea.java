package com.nj.wellsign.young.quill;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** A rectangular area picked on a page, kept in page units and drawn as a dashed frame. */
public class PickArea extends AnnotTool {
    private final RectF area = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PickArea(RectF pageArea) {
        super(ToolType.MOVE);
        area.set(pageArea);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        paint.setColor(0xff3b82f6);
        paint.setPathEffect(new DashPathEffect(new float[]{8f, 6f}, 0));
    }

    public PickArea(DataInputStream in) throws IOException {
        this(new RectF(in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat()));
    }

    public RectF getArea() {
        return new RectF(area);
    }

    @Override
    protected void updateBounds() {
        cachedBounds.set(viewport.mapX(area.left), viewport.mapY(area.top), viewport.mapX(area.right), viewport.mapY(area.bottom));
        boundsDirty = false;
    }

    @Override
    public void draw(Canvas canvas, RectF clip) {
        canvas.drawRect(getBounds(), paint);
    }

    @Override
    public void write(DataOutputStream out) throws IOException {
        out.writeFloat(area.left);
        out.writeFloat(area.top);
        out.writeFloat(area.right);
        out.writeFloat(area.bottom);
    }
}
