package com.nj.wellsign.young.quill;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.foxit.gsdk.PDFException;
import com.foxit.gsdk.pdf.PDFPage;
import com.foxit.gsdk.pdf.PDFPath;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nj.wellsign.young.wellsignsdk.util.SignState;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One pen stroke. xs/ys hold its points in page units from the page's top-left (view points
 * divided by pageScale, the view scale when it was drawn); points holds them in view coordinates
 * for drawing. addToPage turns the stroke into a filled outline in PDF coordinates (pathData, y
 * up) for flattening.
 */
public class InkStroke extends AnnotTool {
    public int color;
    public float penWidth;
    public float scaledWidth;
    public float pageScale = 1f;
    public List<Float> xs = new ArrayList<>();
    public List<Float> ys = new ArrayList<>();
    public List<Float> pressures = new ArrayList<>();
    public PDFPath pathData;
    public boolean flattened;
    public boolean locked;
    public boolean pointsChanged;
    public boolean stylus;
    private List<Float> widths = new ArrayList<>();
    private int smoothFilter;
    private List<PointF> points = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Serialised form of a stroke, as kept in the ".sign" file. */
    private static class Data {
        int color;
        float penWidth;
        float pageScale;
        long date;
        boolean locked;
        List<Float> xs;
        List<Float> ys;
        List<Float> pressures;
    }

    public InkStroke(ToolType type, float penThickness, int color, CoordinateMapper viewport,
                     List<Float> viewXs, List<Float> viewYs, List<Float> pressures, int smoothFilter) {
        super(type);
        this.color = color;
        this.penWidth = penThickness;
        this.scaledWidth = penThickness;
        this.smoothFilter = smoothFilter;
        this.pageScale = viewport.scale == 0 ? 1 : viewport.scale;
        this.viewport.set(viewport);
        for (int i = 0; i < viewXs.size() && i < viewYs.size(); i++) {
            xs.add(viewport.unmapX(viewXs.get(i)));
            ys.add(viewport.unmapY(viewYs.get(i)));
            points.add(new PointF(viewXs.get(i), viewYs.get(i)));
        }
        this.pressures.addAll(pressures);
        pointsChanged = true;
    }

    public InkStroke(DataInputStream in) throws IOException {
        super(ToolType.FOUNTAINPEN);
        if (in.readInt() != 1) {
            throw new IOException("Unknown stroke version!");
        }
        color = in.readInt();
        penWidth = in.readFloat();
        scaledWidth = penWidth;
        pageScale = in.readFloat();
        setDate(new Date(in.readLong()));
        locked = in.readBoolean();
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            xs.add(in.readFloat());
            ys.add(in.readFloat());
            pressures.add(in.readFloat());
        }
        rebuildPoints();
        pointsChanged = true;
    }

    private InkStroke(Data d) {
        super(ToolType.FOUNTAINPEN);
        color = d.color;
        penWidth = d.penWidth;
        scaledWidth = d.penWidth;
        pageScale = d.pageScale == 0 ? 1 : d.pageScale;
        setDate(new Date(d.date));
        locked = d.locked;
        xs.addAll(d.xs);
        ys.addAll(d.ys);
        if (d.pressures != null) {
            pressures.addAll(d.pressures);
        }
        rebuildPoints();
        pointsChanged = true;
    }

    /** The stroke written by toJson, or null when the text is not one. */
    public static InkStroke fromJson(String json, Gson gson) {
        try {
            Data d = gson.fromJson(json, Data.class);
            if (d == null || d.xs == null || d.ys == null || d.xs.size() != d.ys.size()) {
                return null;
            }
            return new InkStroke(d);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public String toJson() {
        Data d = new Data();
        d.color = color;
        d.penWidth = penWidth;
        d.pageScale = pageScale;
        d.date = getDate().getTime();
        d.locked = locked;
        d.xs = xs;
        d.ys = ys;
        d.pressures = pressures;
        return new Gson().toJson(d);
    }

    /** A pen width in page units drawn at the given view scale. */
    public static float scaleWidth(float scale, float width) {
        return width * scale;
    }

    private void rebuildPoints() {
        points = new ArrayList<>();
        for (int i = 0; i < xs.size(); i++) {
            points.add(new PointF(viewport.mapX(xs.get(i)), viewport.mapY(ys.get(i))));
        }
        boundsDirty = true;
    }

    @Override
    public void applyViewport(CoordinateMapper v) {
        viewport.set(v);
        rebuildPoints();
    }

    /**
     * The stroke's points in the reader's page points (y up from the page's bottom, as a picture's
     * or text's handles keep theirs), as the page's record of its ink reads them.
     */
    public List<PointF> getPoints() {
        List<PointF> pagePoints = new ArrayList<>();
        for (int i = 0; i < xs.size() && i < ys.size(); i++) {
            pagePoints.add(new PointF(xs.get(i), viewport.pageHeight - ys.get(i)));
        }
        return pagePoints;
    }

    /** The points in view coordinates, as drawn. */
    public List<PointF> getViewPoints() {
        return points;
    }

    public void setPoints(List<PointF> newPoints) {
        points = newPoints;
        boundsDirty = true;
    }

    /**
     * Replaces the points by the given view points of the stroke being written; page points and
     * per-point widths (pen width times pressure, at most twice the pen width) follow.
     */
    public void setPoints(List<Float> viewXs, List<Float> viewYs, List<Float> newPressures) {
        xs.clear();
        ys.clear();
        pressures.clear();
        points = new ArrayList<>();
        widths = new ArrayList<>();
        for (int i = 0; i < viewXs.size() && i < viewYs.size(); i++) {
            xs.add(viewport.unmapX(viewXs.get(i)));
            ys.add(viewport.unmapY(viewYs.get(i)));
            points.add(new PointF(viewXs.get(i), viewYs.get(i)));
            float p = i < newPressures.size() ? newPressures.get(i) : 1f;
            pressures.add(p);
            widths.add(scaledWidth * Math.max(0.1f, Math.min(2f, p)));
        }
        pointsChanged = true;
        boundsDirty = true;
    }

    public List<Float> getWidths() {
        return widths;
    }

    public void setWidths(List<Float> newWidths) {
        widths = new ArrayList<>(newWidths);
    }

    public void setWidth(float width) {
        scaledWidth = width;
        boundsDirty = true;
    }

    @Override
    protected void updateBounds() {
        if (points.isEmpty()) {
            cachedBounds.setEmpty();
        } else {
            cachedBounds.set(points.get(0).x, points.get(0).y, points.get(0).x, points.get(0).y);
            for (PointF p : points) {
                cachedBounds.union(p.x, p.y);
            }
            float half = scaledWidth / 2 + 1;
            cachedBounds.inset(-half, -half);
        }
        boundsDirty = false;
    }

    @Override
    public void draw(Canvas canvas, RectF clip) {
        if (points.isEmpty()) {
            return;
        }
        paint.setColor(color);
        paint.setStrokeWidth(scaledWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        if (points.size() == 1) {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(points.get(0).x, points.get(0).y, scaledWidth / 2, paint);
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        Path path = new Path();
        path.moveTo(points.get(0).x, points.get(0).y);
        for (int i = 1; i < points.size(); i++) {
            path.lineTo(points.get(i).x, points.get(i).y);
        }
        canvas.drawPath(path, paint);
    }

    /**
     * Builds pathData: the stroke's outline in PDF coordinates of the page, one closed quad per
     * segment and a small square at each point, filled by the winding rule.
     */
    public void addToPage(PDFPage page) throws PDFException {
        if (xs.isEmpty()) {
            return;
        }
        Matrix m = SignState.getPageMatrix(page);
        float height = page.getSize().getHeight();
        float[] pts = new float[xs.size() * 2];
        for (int i = 0; i < xs.size(); i++) {
            pts[2 * i] = xs.get(i);
            pts[2 * i + 1] = height - ys.get(i);
        }
        m.mapPoints(pts);
        float half = Math.max(0.25f, penWidth / pageScale / 2f);
        PDFPath path = PDFPath.create();
        for (int i = 0; i < xs.size(); i++) {
            float x = pts[2 * i], y = pts[2 * i + 1];
            path.moveTo(new PointF(x - half, y - half));
            path.lineTo(new PointF(x + half, y - half));
            path.lineTo(new PointF(x + half, y + half));
            path.lineTo(new PointF(x - half, y + half));
            path.closeFigure();
            if (i > 0) {
                float px = pts[2 * i - 2], py = pts[2 * i - 1];
                float dx = x - px, dy = y - py;
                float len = (float) Math.hypot(dx, dy);
                if (len > 0) {
                    float nx = dy / len * half, ny = -dx / len * half;
                    path.moveTo(new PointF(px + nx, py + ny));
                    path.lineTo(new PointF(x + nx, y + ny));
                    path.lineTo(new PointF(x - nx, y - ny));
                    path.lineTo(new PointF(px - nx, py - ny));
                    path.closeFigure();
                }
            }
        }
        pathData = path;
    }

    @Override
    public void write(DataOutputStream out) throws IOException {
        out.writeInt(1);
        out.writeInt(color);
        out.writeFloat(penWidth);
        out.writeFloat(pageScale);
        out.writeLong(getDate().getTime());
        out.writeBoolean(locked);
        out.writeInt(xs.size());
        for (int i = 0; i < xs.size(); i++) {
            out.writeFloat(xs.get(i));
            out.writeFloat(ys.get(i));
            out.writeFloat(i < pressures.size() ? pressures.get(i) : 1f);
        }
    }
}
