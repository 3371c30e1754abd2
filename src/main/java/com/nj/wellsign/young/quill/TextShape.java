/*
 * Draws a rotatable text box whose font size is searched each frame so the wrapped text fills the
 * box height, and records each laid-out line with a page-space anchor point. The constructors
 * create five handles (four corners and a center), hand the anchor and size to layoutHandles, and
 * load icons. draw then rebuilds a StaticLayout, rotates the canvas about the center handle, and
 * paints the text from the lower-left corner. It fills lines and linePoints, which getLines
 * exposes afterwards. fitTextSize runs the same size search without painting.
 */
package com.nj.wellsign.young.quill;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.nj.wellsign.young.verticalScreen.hq.doc.render.PageRender;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import junit.framework.Assert;

public class TextShape
        extends SelectionBox {
    public String text = "";
    public boolean editable;
    public boolean isTimestamp;
    /**
     * One entry per laid-out line, in page coordinates; rebuilt by draw only when the text is
     * non-empty.
     */
    List<PointF> linePoints = new ArrayList();
    /**
     * Assigned only in draw, so getLineCount depends on at least one prior draw.
     */
    private StaticLayout layout;
    private int textColor = Color.parseColor("#333333");
    private RectF bounds = new RectF();
    private final Paint fillPaint2 = new Paint();
    private List<String> lines = new ArrayList();
    private final Paint strokePaint2 = new Paint();
    /**
     * Starts at 0 and is changed in place by draw, so each frame's size search begins from the
     * size the previous frame settled on.
     */
    private float textSize;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    private float lineOffsetX;
    private float lineY;

    public TextShape() {
        super(AnnotTool.ToolType.TEXT);
        initPaints();
    }

    public TextShape(PointF anchor, PointF size, String text, int color,
                     int alignmentCode, PageRender pageView, Context context) {
        super(AnnotTool.ToolType.TEXT);
        this.text = text;
        textColor = color;
        this.pageView = pageView;

        int wWidth;
        int wHeight;
        // Either dimension being zero selects the whole 300 by 120 default; for example a size of
        // (0, 50) still yields 300 by 120, not 300 by 50.
        if (size == null || size.x == 0 || size.y == 0) {
            wWidth = 300;
            wHeight = 120;
        } else {
            wWidth = (int) size.x;
            wHeight = (int) size.y;
        }

        centerHandle = new Handle(0, 0);
        upperLeftHandle = new Handle(0, 0);
        upperRightHandle = new Handle(0, 0);
        lowerRightHandle = new Handle(0, 0);
        lowerLeftHandle = new Handle(0, 0);

        // Corners first, center last; getBoxBounds walks every entry, so all five positions count
        // toward the box.
        handles.add(upperLeftHandle);
        handles.add(upperRightHandle);
        handles.add(lowerLeftHandle);
        handles.add(lowerRightHandle);
        handles.add(centerHandle);

        layoutHandles(anchor, wWidth, wHeight);
        loadIcons(context);

        initPaints();
        // Codes other than 0, 1 and 2 leave the field's ALIGN_NORMAL default in place.
        if (alignmentCode == 0)
            alignment = Layout.Alignment.ALIGN_NORMAL;
        if (alignmentCode == 1)
            alignment = Layout.Alignment.ALIGN_CENTER;
        if (alignmentCode == 2)
            alignment = Layout.Alignment.ALIGN_OPPOSITE;

    }

    /**
     * Same setup as the constructor above, plus the editable flag.
     */
    public TextShape(PointF anchor, PointF size, String text, int color,
                     int alignmentCode, PageRender pageView, Context context, boolean editable) {
        super(AnnotTool.ToolType.TEXT);
        this.text = text;
        textColor = color;
        this.pageView = pageView;
        this.editable = editable;

        int wWidth;
        int wHeight;
        if (size == null || size.x == 0 || size.y == 0) {
            wWidth = 300;
            wHeight = 120;
        } else {
            wWidth = (int) size.x;
            wHeight = (int) size.y;
        }

        centerHandle = new Handle(0, 0);
        upperLeftHandle = new Handle(0, 0);
        upperRightHandle = new Handle(0, 0);
        lowerRightHandle = new Handle(0, 0);
        lowerLeftHandle = new Handle(0, 0);

        handles.add(upperLeftHandle);
        handles.add(upperRightHandle);
        handles.add(lowerLeftHandle);
        handles.add(lowerRightHandle);
        handles.add(centerHandle);

        layoutHandles(anchor, wWidth, wHeight);
        loadIcons(context);

        initPaints();
        if (alignmentCode == 0)
            alignment = Layout.Alignment.ALIGN_NORMAL;
        if (alignmentCode == 1)
            alignment = Layout.Alignment.ALIGN_CENTER;
        if (alignmentCode == 2)
            alignment = Layout.Alignment.ALIGN_OPPOSITE;

    }

    /**
     * Euclidean length between handles, so width and height stay correct however the box is
     * rotated.
     */
    private float distance(Handle p1, Handle p2) {
        float y = p2.getY() - p1.getY();
        float x = p2.getX() - p1.getX();
        return (float) Math.sqrt(x * x + y * y);
    }


    /**
     * p is an offset from the lower-left corner in the unrotated box frame: the corner is
     * unrotated about the center, the offset added, the sum rotated back, then converted to a page
     * point and clamped to the page.
     */
    private PointF clampToRect(PointF p) {
        // Rotate to page coordinates
        final PointF unrotatedBL = rotatePoint(lowerLeftHandle.toPoint(), centerHandle.toPoint(), -rotation);
        PointF pos = rotatePoint(new PointF(unrotatedBL.x + p.x, unrotatedBL.y + p.y), centerHandle.toPoint
                (), rotation);
        pageView.toPagePoint(pos);
        pageView.clampPoint(pos);
        return pos;
    }

    private void updateBounds2() {
        // Half the box height and half the width, both measured between handles, so bounds is the
        // unrotated box centered on the center handle.
        float h = (float) Math.sqrt((lowerLeftHandle.getX() - upperLeftHandle.getX()) * (lowerLeftHandle.getX() - upperLeftHandle.getX()) + (lowerLeftHandle.getY() - upperLeftHandle.getY()) * (lowerLeftHandle.getY() - upperLeftHandle.getY())) / 2;
        float w = (float) Math.sqrt((lowerLeftHandle.getX() - lowerRightHandle.getX()) * (lowerLeftHandle.getX() - lowerRightHandle.getX()) + (lowerLeftHandle.getY() - lowerRightHandle.getY()) * (lowerLeftHandle.getY() - lowerRightHandle.getY())) / 2;

        bounds.bottom = (centerHandle.getY() + h);
        bounds.top = (centerHandle.getY() - h);
        bounds.left = (centerHandle.getX() - w);
        bounds.right = (centerHandle.getX() + w);
        // Keeps left <= right and top <= bottom before the rectangle is drawn.
        bounds.sort();
    }

    private void initPaints() {
        fillPaint2.setARGB(255, 95, 255, 95);
        fillPaint2.setStyle(Paint.Style.FILL);
        fillPaint2.setStrokeWidth(4f);
        fillPaint2.setAntiAlias(true);
        fillPaint2.setStrokeCap(Paint.Cap.ROUND);

        // Semi-transparent red outline drawn around bounds while the shape is enabled.
        strokePaint2.setARGB(204, 221, 68, 75);
        strokePaint2.setStyle(Paint.Style.STROKE);
        strokePaint2.setStrokeWidth(2.0f);
        strokePaint2.setAntiAlias(true);
        strokePaint2.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    @Override
    public void draw(final Canvas canvas, final RectF clip) {
        refreshHandles();
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        // A transparent color would make the text invisible, so black is drawn instead.
        textPaint.setColor(textColor == Color.TRANSPARENT ? Color.BLACK : textColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(textSize);

        // Wrap width is the box width truncated to whole pixels.
        layout = new StaticLayout(text, textPaint,
                (int) distance(lowerLeftHandle, lowerRightHandle),
                alignment, 1f, 0f, false);

        // Grows the size until the layout is within 1px of the box height; for example, with a box
        // height of 100, growth stops once the height reaches 99. If a step overshoots, say to
        // 104, the next loop shrinks it back until it is at most 100.
        while (layout.getHeight() < distance(lowerLeftHandle, upperLeftHandle) - 1f) {
            textSize += 1f;
            textPaint.setTextSize(textSize);

            layout = new StaticLayout(text, textPaint,
                    (int) distance(lowerLeftHandle, lowerRightHandle),
                    alignment, 1f, 0f, false);
        }

        while (layout.getHeight() > distance(lowerLeftHandle, upperLeftHandle)) {
            textSize -= 1f;
            textPaint.setTextSize(textSize);

            layout = new StaticLayout(text, textPaint,
                    (int) distance(lowerLeftHandle, lowerRightHandle),
                    alignment, 1f, 0f, false);
        }

        // Rotation is applied before save, so restore below does not undo it; the rotate by
        // -rotation further down does.
        canvas.rotate(rotation, centerHandle.getX(), centerHandle.getY());
        canvas.save();
        // The lower-left handle is mapped back by -rotation to give its unrotated position, which
        // becomes the layout origin inside the rotated canvas.
        float[] mappedCanvasLocation = new float[]{lowerLeftHandle.posX, lowerLeftHandle.posY};

        Matrix matrix = new Matrix();
        matrix.setRotate(-rotation, centerHandle.posX, centerHandle.posY);
        matrix.mapPoints(mappedCanvasLocation);

        // Move the drawing canvas, not the text location
        canvas.translate(mappedCanvasLocation[0], mappedCanvasLocation[1]);
        if (!TextUtils.isEmpty(text)) {
            lines.clear();
            linePoints.clear();
            // lineOffsetX is the line's left edge relative to the layout width, chosen by
            // alignment.
            for (int i = 0, length = layout.getLineCount(); i < length; i++) {
                // save the coordinates of each line
                lines.add(text.substring(layout.getLineStart(i), layout.getLineEnd(i)));
                if (alignment == Layout.Alignment.ALIGN_NORMAL)
                    lineOffsetX = 0;
                // Centered lines start at half the unused width; for example, a width of 300 and a
                // line measuring 200 give (300 - 200) / 2 = 50. A line containing a newline has 14
                // subtracted before halving, and the result is truncated to an int.
                if (alignment == Layout.Alignment.ALIGN_CENTER)
                    lineOffsetX = (int) ((text.substring(layout.getLineStart(i), layout.getLineEnd(i)).contains("\n")
                    ? layout.getEllipsizedWidth() - textPaint.measureText
                    (text.substring(layout.getLineStart(i), layout.getLineEnd(i))) - 14.0f
                    : layout.getEllipsizedWidth() - textPaint.measureText
                    (text.substring(layout.getLineStart(i), layout.getLineEnd(i)))) / 2.0f);
                // Opposite-aligned lines start at the full unused width, so 300 - 200 gives 100;
                // newline-containing lines also drop 14.
                if (alignment == Layout.Alignment.ALIGN_OPPOSITE)
                    lineOffsetX = text.substring(layout.getLineStart(i), layout.getLineEnd(i))
                            .contains("\n") ? (int) (layout.getEllipsizedWidth() - textPaint.measureText
                            (text.substring(layout.getLineStart(i), layout.getLineEnd(i))) - 14.0f)
                            : (int) (layout.getEllipsizedWidth() - textPaint
                            .measureText(text.substring(layout.getLineStart(i), layout.getLineEnd(i))));
                // Baseline y of the line measured from the layout's top.
                lineY = layout.getLineBaseline(i);
                // The offset and baseline are turned into a clamped page point for this line.
                linePoints.add(clampToRect(new PointF(lineOffsetX, lineY)));
            }
        }
        layout.draw(canvas);
        canvas.restore();
        // Computed after restore, so the outline is drawn in the rotated canvas without the
        // lower-left translation.
        updateBounds2();
        if (enabled) {
            canvas.drawRoundRect(bounds, 2f, 2f, strokePaint2);
        }
        // Undoes the rotation so the icons are drawn upright, centered on their handles'
        // positions.
        canvas.rotate(-rotation, centerHandle.getX(), centerHandle.getY());
        if (enabled) {
            // Icons appear only while the shape is enabled, its text is non-empty and its bitmap
            // is still usable.
            if (zoomBitmap != null && !zoomBitmap.isRecycled() && !TextUtils.isEmpty(text)) {
                canvas.drawBitmap(zoomBitmap, upperRightHandle.getX() - zoomBitmap.getWidth() / 2, upperRightHandle.getY() - zoomBitmap.getHeight() / 2, null);
            }
            if (rotateBitmap != null && !rotateBitmap.isRecycled() && !TextUtils.isEmpty(text)) {

                canvas.drawBitmap(rotateBitmap, lowerRightHandle.getX() - rotateBitmap.getWidth() / 2, lowerRightHandle.getY() - rotateBitmap.getHeight() / 2, null);
            }
        }
    }

    @Override
    public void write(final DataOutputStream eos) {
    }

    /**
     * An unrecognized code leaves the current alignment unchanged.
     */
    public void setAlignment(int alignmentCode) {
        if (alignmentCode == 0)
            alignment = Layout.Alignment.ALIGN_NORMAL;
        if (alignmentCode == 1)
            alignment = Layout.Alignment.ALIGN_CENTER;
        if (alignmentCode == 2)
            alignment = Layout.Alignment.ALIGN_OPPOSITE;
    }

    @Override
    public RectF getBoxBounds() {
        // Axis-aligned box spanning all five handles, so a rotated box yields the rectangle
        // enclosing its rotated corners. The assertion requires the handle list to be non-empty.
        RectF result = new RectF();
        ListIterator<Handle> iterator = handles.listIterator();
        Assert.assertTrue(iterator.hasNext());
        Handle first = iterator.next();
        float minX = first.getX();
        float minY = first.getY();
        float maxX = minX;
        float maxY = minY;
        while (iterator.hasNext()) {
            Handle current = iterator.next();
            float x = current.getX();
            minX = Math.min(minX, x);
            maxX = Math.max(maxX, x);
            float y = current.getY();
            minY = Math.min(minY, y);
            maxY = Math.max(maxY, y);
        }
        result.set(minX, minY, maxX, maxY);
        return result;
    }

    public void setTextSize(int size) {
        textSize = size;
    }

    /**
     * The size is stored as a float from the fitting loops, so it is rounded to report a whole
     * number.
     */
    public int getTextSize() {
        return Math.round(textSize);
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Inverse of setAlignment's mapping; any other value reports 0.
     */
    public int getAlignmentCode() {
        if (alignment == Layout.Alignment.ALIGN_NORMAL)
            return 0;
        if (alignment == Layout.Alignment.ALIGN_CENTER)
            return 1;
        if (alignment == Layout.Alignment.ALIGN_OPPOSITE)
            return 2;
        return 0;

    }

    /**
     * Unlike draw, the search restarts from 0 each call and overwrites the textSize field; no
     * color is set because the layout is only measured. Returns the fitted size.
     */
    float fitTextSize() {
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);

        textSize = 0f;
        textPaint.setTextSize(textSize);

        StaticLayout layout1 = new StaticLayout(text, textPaint,
                (int) distance(lowerLeftHandle, lowerRightHandle),
                alignment, 1f, 0f, false);

        while (layout1.getHeight() < distance(lowerLeftHandle, upperLeftHandle) - 1f) {
            textSize += 1f;
            textPaint.setTextSize(textSize);

            layout1 = new StaticLayout(text, textPaint,
                    (int) distance(lowerLeftHandle, lowerRightHandle),
                    alignment, 1f, 0f, false);
        }

        while (layout1.getHeight() > distance(lowerLeftHandle, upperLeftHandle)) {
            textSize -= 1f;
            textPaint.setTextSize(textSize);

            layout1 = new StaticLayout(text, textPaint,
                    (int) distance(lowerLeftHandle, lowerRightHandle),
                    alignment, 1f, 0f, false);
        }

        return textSize;
    }

    /**
     * Reports the layout built by the most recent draw.
     */
    public int getLineCount() {
        return layout.getLineCount();
    }

    /**
     * Returns the live list, not a copy. It is cleared and refilled on each draw with non-empty
     * text; empty text leaves the previous lines in place.
     */
    public List<String> getLines() {
        return lines;
    }
}
