/*
 * Holds a closed shape made of twelve handle points joined by four cubic Bézier segments. It can
 * draw the shape filled onto an Android canvas, append it to a Foxit PDF path, or serialize it.
 * Handles come either from the coordinate constructor or from a stream, read in the same order
 * write emits them. Drawing scales the handles by the ratio of the current scale to the scale
 * captured at construction, then adds offsetX and offsetY. The PDF export adds the offsets to the
 * unscaled handles and maps them through a caller-supplied matrix.
 */
package com.nj.wellsign.young.quill;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.foxit.gsdk.PDFException;
import com.foxit.gsdk.pdf.PDFPath;
import com.foxit.gsdk.pdf.pageobjects.PathObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedList;

/**
 * Handle order fixes each point's role: index 0 is both start and end, indices 1–2, 4–5, 7–8 and
 * 10–11 are control points, and 3, 6 and 9 join the segments.
 */
public class LineTool extends SelectionBox {
    /**
     * Reused by every draw call; its colour and width come only from configurePaint.
     */
    private final Paint paint = new Paint();
    /**
     * Rewound at the start of each draw, so earlier frames never accumulate in it.
     */
    private Path path = new Path();
    /**
     * Scale in effect when the handle coordinates were recorded, and draw divides the current
     * scale by it. The stream constructor leaves it at 1 because the stored record does not carry
     * it.
     */
    private float scale2 = 1f;

    private float originX = 0f;
    private float originY = 0f;
    private float angle = 0f;

    private float strokeWidth;
    private int color;

    public boolean visible = true;
    /**
     * In draw the offsets are added after the scale ratio is applied, so they are never multiplied
     * by it.
     */
    public float offsetX;
    public float offsetY;
    public float baseY;
    private boolean configured;

    /**
     * Takes the twelve points in handle order, plus the stroke width, the colour and the scale the
     * coordinates were captured at; the points are stored as given, not rescaled.
     */
    public LineTool(float x1, float y1, float x2, float y2,
                    float x3, float y3, float x4, float y4,
                    float x5, float y5, float x6, float y6,
                    float x7, float y7, float x8, float y8,
                    float x9, float y9, float x10, float y10,
                    float x11, float y11, float x12, float y12,
                    float StrokeWidth, int color, float scale) {
        super(AnnotTool.ToolType.LINE);
        scale2 = scale;
        float[] p1 = new float[]{x1, y1};
        float[] p2 = new float[]{x2, y2};
        float[] p3 = new float[]{x3, y3};
        float[] p4 = new float[]{x4, y4};
        float[] p5 = new float[]{x5, y5};
        float[] p6 = new float[]{x6, y6};
        float[] p7 = new float[]{x7, y7};
        float[] p8= new float[]{x8, y8};
        float[] p9 = new float[]{x9, y9};
        float[] p10 = new float[]{x10, y10};
        float[] p11 = new float[]{x11, y11};
        float[] p12 = new float[]{x12, y12};
        Handle h1 = new Handle(p1[0],p1[1]);
        Handle h2 = new Handle(p2[0],p2[1]);
        Handle h3 = new Handle(p3[0],p3[1]);
        Handle h4 = new Handle(p4[0],p4[1]);
        Handle h5 = new Handle(p5[0],p5[1]);
        Handle h6 = new Handle(p6[0],p6[1]);
        Handle h7 = new Handle(p7[0],p7[1]);
        Handle h8 = new Handle(p8[0],p8[1]);
        Handle h9 = new Handle(p9[0],p9[1]);
        Handle h10 = new Handle(p10[0],p10[1]);
        Handle h11 = new Handle(p11[0],p11[1]);
        Handle h12 = new Handle(p12[0],p12[1]);
        handles.add(h1);
        handles.add(h2);
        handles.add(h3);
        handles.add(h4);
        handles.add(h5);
        handles.add(h6);
        handles.add(h7);
        handles.add(h8);
        handles.add(h9);
        handles.add(h10);
        handles.add(h11);
        handles.add(h12);

        // Copies colour and width into the shared Paint; without this the shape would draw with
        // Paint's defaults.
        configurePaint(StrokeWidth, color);
    }

    /**
     * Reads the layout write produces: version, colour, stroke width, tool-type ordinal, then
     * twelve x/y float pairs. A version above 1 or a type other than LINE raises IOException,
     * leaving the stream part-way through the record.
     */
    public LineTool(DataInputStream dis) throws IOException {
        super(AnnotTool.ToolType.LINE);
        int version = dis.readInt();
        if (version > 1)
            throw new IOException("Unknown line version!");

        this.color = dis.readInt();
        this.strokeWidth = dis.readFloat();

        // type is inherited from the superclass; the check below ensures the record belongs to a
        // line shape.
        this.type = AnnotTool.ToolType.values()[dis.readInt()];
        if (this.type != AnnotTool.ToolType.LINE)
            throw new IOException("Unknown tool type!");
        // Java evaluates arguments left to right, so each handle reads its x before its y,
        // matching the order in write.
        Handle h1 = new Handle(dis.readFloat(),dis.readFloat());
        Handle h2 = new Handle(dis.readFloat(),dis.readFloat());
        Handle h3 = new Handle(dis.readFloat(),dis.readFloat());
        Handle h4 = new Handle(dis.readFloat(),dis.readFloat());
        Handle h5 = new Handle(dis.readFloat(),dis.readFloat());
        Handle h6 = new Handle(dis.readFloat(),dis.readFloat());
        Handle h7 = new Handle(dis.readFloat(),dis.readFloat());
        Handle h8 = new Handle(dis.readFloat(),dis.readFloat());
        Handle h9 = new Handle(dis.readFloat(),dis.readFloat());
        Handle h10 = new Handle(dis.readFloat(),dis.readFloat());
        Handle h11 = new Handle(dis.readFloat(),dis.readFloat());
        Handle h12 = new Handle(dis.readFloat(),dis.readFloat());
        handles.add(h1);
        handles.add(h2);
        handles.add(h3);
        handles.add(h4);
        handles.add(h5);
        handles.add(h6);
        handles.add(h7);
        handles.add(h8);
        handles.add(h9);
        handles.add(h10);
        handles.add(h11);
        handles.add(h12);

        // scale2 keeps its initial 1, so a shape read here is drawn at the full current scale.
        configurePaint(this.strokeWidth, this.color);
    }

    /**
     * Stores colour and width, then pushes them into the Paint; setting the four ARGB channels
     * separately yields the same colour, alpha included.
     */
    void configurePaint(float StrokeWidth, int color) {
        this.strokeWidth = StrokeWidth;
        this.color = color;

        int a = Color.alpha(this.color);
        int r = Color.red(this.color);
        int g = Color.green(this.color);
        int b = Color.blue(this.color);
        paint.setARGB(a, r,g,b);

        paint.setAntiAlias(true);
        // Round caps and stroke width only affect stroked drawing, and draw switches the style to
        // FILL.
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(this.strokeWidth);

        this.configured = true;
    }

    /**
     * Rebuilds the four-segment closed path from the handles on every call and fills it with the
     * shared Paint.
     */
    @Override
    public void draw(Canvas canvas, RectF destRect) {
        this.getScaledStrokeWidth();

        path.rewind();
        // Filling rather than outlining: the interior takes the colour, and the stroke width from
        // configurePaint has no visible effect here.
        paint.setStyle(Paint.Style.FILL);

        // handle coordinates are scaled by the ratio of the current to the original scale
        float s2 = this.scale/this.scale2;

        // Example: recorded at scale 1 and now drawn at scale 2 with offsets (3, 4), handle (10,
        // 5) lands at (23, 14).
        float x1 = handles.get(0).posX * s2 + offsetX;
        float y1 = handles.get(0).posY * s2 + offsetY;
        float x2 = handles.get(1).posX * s2 + offsetX;
        float y2 = handles.get(1).posY * s2 + offsetY;
        float x3 = handles.get(2).posX * s2 + offsetX;
        float y3 = handles.get(2).posY * s2 + offsetY;
        float x4 = handles.get(3).posX * s2 + offsetX;
        float y4 = handles.get(3).posY * s2 + offsetY;
        float x5 = handles.get(4).posX * s2 + offsetX;
        float y5 = handles.get(4).posY * s2 + offsetY;
        float x6 = handles.get(5).posX * s2 + offsetX;
        float y6 = handles.get(5).posY * s2 + offsetY;
        float x7 = handles.get(6).posX * s2 + offsetX;
        float y7 = handles.get(6).posY * s2 + offsetY;
        float x8 = handles.get(7).posX * s2 + offsetX;
        float y8 = handles.get(7).posY * s2 + offsetY;
        float x9 = handles.get(8).posX * s2 + offsetX;
        float y9 = handles.get(8).posY * s2 + offsetY;
        float x10 = handles.get(9).posX * s2 + offsetX;
        float y10 = handles.get(9).posY * s2 + offsetY;
        float x11 = handles.get(10).posX * s2 + offsetX;
        float y11 = handles.get(10).posY * s2 + offsetY;
        float x12 = handles.get(11).posX * s2 + offsetX;
        float y12 = handles.get(11).posY * s2 + offsetY;
        // Segment ends are handles 3, 6 and 9, and the last segment returns to handle 0, so the
        // outline closes without a separate close call.
        path.moveTo(x1, y1);
        path.cubicTo(x2, y2, x3, y3, x4, y4);
        path.cubicTo(x5, y5, x6, y6, x7, y7);
        path.cubicTo(x8, y8, x9, y9, x10, y10);
        path.cubicTo(x11, y11, x12, y12, x1, y1);

        canvas.drawPath(path, paint);
    }

    /**
     * Sets stroke and fill colour on the PDF object, then appends the same closed figure to the
     * given PDF path. Handles are not multiplied by any scale ratio here; each handle plus offset
     * goes only through matrix, so matrix alone must carry the conversion into PDF space.
     */
    public void addToPdfPath(PathObject pathObject, PDFPath path, Matrix matrix) {
        try {
            pathObject.setStrokeColor(color);
            pathObject.setFillColor(color);
            // Example: with an identity matrix and offsets (3, 4), handle (10, 5) becomes (13, 9).
            // This array is kept because the final segment ends on it.
            float[] point = new float[]{
                    (handles.get(0).posX) * 1 + offsetX,
                    (handles.get(0).posY) * 1 + offsetY};
            matrix.mapPoints(point);
            PointF start = new PointF(point[0], point[1]);
            path.moveTo(start);

            float[] point1 = new float[]{
                    (handles.get(1).posX) * 1 + offsetX,
                    (handles.get(1).posY) * 1 + offsetY};
            float[] point2 = new float[]{
                    (handles.get(2).posX) * 1 + offsetX,
                    (handles.get(2).posY) * 1 + offsetY};
            float[] point3= new float[]{
                    (handles.get(3).posX) * 1 + offsetX,
                    (handles.get(3).posY) * 1 + offsetY};

            matrix.mapPoints(point1);
            matrix.mapPoints(point2);
            matrix.mapPoints(point3);

            PointF cp1 = new PointF(point1[0], point1[1]);
            PointF cp2 = new PointF(point2[0], point2[1]);
            PointF end = new PointF(point3[0], point3[1]);
            path.cubicBezierTo(cp1, cp2, end);

            float[] point4 = new float[]{
                    (handles.get(4).posX) * 1 + offsetX,
                    (handles.get(4).posY) * 1 + offsetY};
            float[] point5 = new float[]{
                    (handles.get(5).posX) * 1 + offsetX,
                    (handles.get(5).posY) * 1 + offsetY};
            float[] point6 = new float[]{
                    (handles.get(6).posX) * 1 + offsetX,
                    (handles.get(6).posY) * 1 + offsetY};

            matrix.mapPoints(point4);
            matrix.mapPoints(point5);
            matrix.mapPoints(point6);

            PointF cp4 = new PointF(point4[0], point4[1]);
            PointF cp5 = new PointF(point5[0], point5[1]);
            PointF end2 = new PointF(point6[0], point6[1]);

            path.cubicBezierTo(cp4, cp5, end2);

            float[] point7 = new float[]{
                    (handles.get(7).posX) * 1 + offsetX,
                    (handles.get(7).posY) * 1 + offsetY};
            float[] point8 = new float[]{
                    (handles.get(8).posX) * 1 + offsetX,
                    (handles.get(8).posY) * 1 + offsetY};
            float[] point9 = new float[]{
                    (handles.get(9).posX) * 1 + offsetX,
                    (handles.get(9).posY) * 1 + offsetY};

            matrix.mapPoints(point7);
            matrix.mapPoints(point8);
            matrix.mapPoints(point9);

            PointF cp7 = new PointF(point7[0], point7[1]);
            PointF cp8 = new PointF(point8[0], point8[1]);
            PointF end3 = new PointF(point9[0], point9[1]);

            path.cubicBezierTo(cp7, cp8, end3);

            float[] point10 = new float[]{
                    (handles.get(10).posX) * 1 + offsetX,
                    (handles.get(10).posY) * 1 + offsetY};
            float[] point11 = new float[]{
                    (handles.get(11).posX) * 1 + offsetX,
                    (handles.get(11).posY) * 1 + offsetY};

            matrix.mapPoints(point10);
            matrix.mapPoints(point11);

            PointF cp10 = new PointF(point10[0], point10[1]);
            PointF cp11 = new PointF(point11[0], point11[1]);
            // Reuses the start array that was already mapped, so the final end point equals the
            // start exactly, without a second mapping.
            PointF end4 = new PointF(point[0], point[1]);

            // the last curve closes back to the start point
            path.cubicBezierTo(cp10,cp11, end4);

            // Also marks the subpath as closed in the PDF path.
            path.closeFigure();
        } catch (PDFException e) {
            e.printStackTrace();
        }
    }

    /**
     * Record layout, read back in the same order by the stream constructor: version 1, colour,
     * stroke width, type ordinal, then x and y for each of the twelve handles. Scale and offsets
     * are not stored.
     */
    @Override
    public void write(DataOutputStream dos) throws IOException {
        dos.writeInt(1);
        dos.writeInt(this.color);
        dos.writeFloat(this.strokeWidth);
        // Stored as an ordinal, so reordering AnnotTool.ToolType would change what existing
        // records decode to.
        dos.writeInt(this.type.ordinal());
        dos.writeFloat(handles.get(0).posX);
        dos.writeFloat(handles.get(0).posY);
        dos.writeFloat(handles.get(1).posX);
        dos.writeFloat(handles.get(1).posY);
        dos.writeFloat(handles.get(2).posX);
        dos.writeFloat(handles.get(2).posY);
        dos.writeFloat(handles.get(3).posX);
        dos.writeFloat(handles.get(3).posY);
        dos.writeFloat(handles.get(4).posX);
        dos.writeFloat(handles.get(4).posY);
        dos.writeFloat(handles.get(5).posX);
        dos.writeFloat(handles.get(5).posY);
        dos.writeFloat(handles.get(6).posX);
        dos.writeFloat(handles.get(6).posY);
        dos.writeFloat(handles.get(7).posX);
        dos.writeFloat(handles.get(7).posY);
        dos.writeFloat(handles.get(8).posX);
        dos.writeFloat(handles.get(8).posY);
        dos.writeFloat(handles.get(9).posX);
        dos.writeFloat(handles.get(9).posY);
        dos.writeFloat(handles.get(10).posX);
        dos.writeFloat(handles.get(10).posY);
        dos.writeFloat(handles.get(11).posX);
        dos.writeFloat(handles.get(11).posY);
    }

    public int getColor() {
        return color;
    }

    /**
     * Width adjusted to the current scale through InkStroke.scaleWidth; the stored strokeWidth
     * itself is unchanged.
     */
    public float getScaledStrokeWidth() {
        return InkStroke.scaleWidth(scale, strokeWidth);
    }

    /**
     * Returns the live handle list rather than a copy, so a caller's changes alter what draw,
     * addToPdfPath and write use; all three read indices 0 to 11.
     */
    public LinkedList<Handle> getPoints() {
        return handles;
    }
}
