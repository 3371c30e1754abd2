package com.nj.wellsign.young.quill;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.nj.wellsign.young.verticalScreen.hq.doc.render.PageRender;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * A picture (seal, photo, handwritten signature) on a page. The four corner handles and the
 * centre handle keep page coordinates, so the picture follows zoom and scroll. filePath is set
 * for a handwritten signature whose strokes are kept as JSON in that file; the picture is then
 * only its preview.
 */
public class ImageAnnotation extends SelectionBox {
    public String filePath;
    public float baseY;
    private Bitmap bitmap;
    private boolean keepAspect = true;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    private void createHandles() {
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
    }

    /** A picture centred at the view point, as large as the bitmap (layoutHandles caps it). */
    public ImageAnnotation(PointF center, Bitmap bitmap, PageRender pageView, Context context) {
        super(ToolType.IMAGE);
        this.pageView = pageView;
        this.bitmap = bitmap;
        createHandles();
        layoutHandles(center, bitmap.getWidth(), bitmap.getHeight());
        loadIcons(context);
    }

    /**
     * A picture still to be chosen, placed at the given view point of the page viewport (note
     * screen, no page view): its handles keep that page point and follow the viewport.
     */
    public ImageAnnotation(CoordinateMapper viewport, float centerX, float centerY) {
        super(ToolType.IMAGE);
        this.viewport.set(viewport);
        centerHandle = new Handle(viewport, viewport.unmapX(centerX), viewport.unmapY(centerY));
        upperLeftHandle = new Handle(centerHandle.posX, centerHandle.posY);
        upperRightHandle = new Handle(centerHandle.posX, centerHandle.posY);
        lowerRightHandle = new Handle(centerHandle.posX, centerHandle.posY);
        lowerLeftHandle = new Handle(centerHandle.posX, centerHandle.posY);
        handles.add(upperLeftHandle);
        handles.add(upperRightHandle);
        handles.add(lowerLeftHandle);
        handles.add(lowerRightHandle);
        handles.add(centerHandle);
        for (Handle h : handles) {
            h.origin.set(viewport.unmapX(centerX), viewport.unmapY(centerY));
        }
    }

    /** Gives a picture placed at a point (note screen) the chosen bitmap's size, at most 300 view pixels, around that point. */
    void sizeTo(Bitmap picture) {
        float factor = Math.min(1f, 300f / Math.max(picture.getWidth(), picture.getHeight()));
        float w = picture.getWidth() * factor / viewport.scale / 2, h = picture.getHeight() * factor / viewport.scale / 2;
        PointF c = centerHandle.getOrigin();
        upperLeftHandle.origin.set(c.x - w, c.y - h);
        upperRightHandle.origin.set(c.x + w, c.y - h);
        lowerLeftHandle.origin.set(c.x - w, c.y + h);
        lowerRightHandle.origin.set(c.x + w, c.y + h);
        boundsDirty = true;
    }

    /** Without a page view (note screen) the handles are placed through the page viewport. */
    @Override
    void refreshHandles() {
        if (pageView != null) {
            super.refreshHandles();
            return;
        }
        for (Handle h : handles) {
            h.posX = viewport.mapX(h.origin.x);
            h.posY = viewport.mapY(h.origin.y);
        }
    }

    /** Reads what write() wrote; the picture comes from "<uuid>.png" beside the notebook file. */
    public ImageAnnotation(DataInputStream in, File file) throws IOException {
        super(ToolType.IMAGE);
        if (in.readInt() != 1) {
            throw new IOException("Unknown image version!");
        }
        uuid = UUID.fromString(in.readUTF());
        String path = in.readUTF();
        filePath = path.length() == 0 ? null : path;
        rotation = in.readFloat();
        keepAspect = in.readBoolean();
        createHandles();
        for (Handle h : new Handle[]{upperLeftHandle, upperRightHandle, lowerLeftHandle, lowerRightHandle, centerHandle}) {
            h.origin.set(in.readFloat(), in.readFloat());
            h.posX = h.origin.x;
            h.posY = h.origin.y;
        }
        File picture = new File(file.getParentFile(), uuid + ".png");
        if (picture.isFile()) {
            bitmap = BitmapFactory.decodeFile(picture.getAbsolutePath());
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setKeepAspect(boolean keepAspect) {
        this.keepAspect = keepAspect;
    }

    public boolean isKeepAspect() {
        return keepAspect;
    }

    public float getImageRotation() {
        return rotation;
    }

    public Handle getCenterHandle() {
        return centerHandle;
    }

    /** Width in page coordinates: the top edge's length. */
    public float getWidth() {
        return SelectionBox.distance(upperLeftHandle.getOrigin(), upperRightHandle.getOrigin());
    }

    /** Height in page coordinates: the left edge's length. */
    public float getHeight() {
        return SelectionBox.distance(upperLeftHandle.getOrigin(), lowerLeftHandle.getOrigin());
    }

    /** The height the picture is shown at on the page, in page coordinates. */
    public float getTargetHeight() {
        return getHeight();
    }

    /** The picture's unrotated rectangle in page coordinates, around its centre. */
    public RectF getRect() {
        PointF c = centerHandle.getOrigin();
        float w = getWidth() / 2, h = getHeight() / 2;
        return new RectF(c.x - w, c.y - h, c.x + w, c.y + h);
    }

    /** The centre in view coordinates. */
    public float[] getCenter() {
        refreshHandles();
        return new float[]{centerHandle.posX, centerHandle.posY};
    }

    /** Turns the picture so that its lower-right corner points at the view point x,y. */
    public void rotateTo(float x, float y) {
        refreshHandles();
        float cx = centerHandle.posX, cy = centerHandle.posY;
        double current = Math.atan2(lowerRightHandle.posY - cy, lowerRightHandle.posX - cx);
        double target = Math.atan2(y - cy, x - cx);
        float degrees = (float) Math.toDegrees(target - current);
        PointF center = centerHandle.toPoint();
        for (Handle h : handles) {
            if (h != centerHandle) {
                h.setPoint(SelectionBox.rotatePoint(h.toPoint(), center, degrees), true);
            }
        }
        rotation = (rotation + degrees) % 360;
        boundsDirty = true;
    }

    @Override
    public void draw(Canvas canvas, RectF clip) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        refreshHandles();
        float[] src = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        float[] dst = {upperLeftHandle.posX, upperLeftHandle.posY, upperRightHandle.posX, upperRightHandle.posY,
                lowerRightHandle.posX, lowerRightHandle.posY, lowerLeftHandle.posX, lowerLeftHandle.posY};
        Matrix m = new Matrix();
        m.setPolyToPoly(src, 0, dst, 0, 4);
        canvas.drawBitmap(bitmap, m, bitmapPaint);
    }

    @Override
    public void write(DataOutputStream out) throws IOException {
        out.writeInt(1);
        out.writeUTF(uuid.toString());
        out.writeUTF(filePath == null ? "" : filePath);
        out.writeFloat(rotation);
        out.writeBoolean(keepAspect);
        for (Handle h : new Handle[]{upperLeftHandle, upperRightHandle, lowerLeftHandle, lowerRightHandle, centerHandle}) {
            PointF o = h.getOrigin();
            out.writeFloat(o.x);
            out.writeFloat(o.y);
        }
    }
}
