/*
 * Keeps a rotatable rectangular selection made of four corner handles and a center handle, each
 * stored both as a view position (posX/posY) and as a page position (origin), with pageView
 * converting between them. Move, rotate, quarter-turn and corner-resize gestures first compute
 * candidate corner positions, reject the change if a corner would leave pageView.bounds, and then
 * commit each handle through setPoint, which also writes its page position. refreshHandles
 * rebuilds view positions from page positions, so rotation methods and updateBounds work with the
 * current zoom. pageView must be set, for example by getTouchRegions, before handles are laid out,
 * moved or refreshed. Every bounds helper asserts that the handles list holds at least one
 * element.
 */
package com.nj.wellsign.young.quill;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.nj.wellsign.young.verticalScreen.hq.doc.render.PageRender;
import com.nj.wellsign.young.wellsignsdk.R;
import com.nj.wellsign.young.wellsignsdk.util.DateUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import junit.framework.Assert;

/**
 * Subclasses supply the handle instances; this class only repositions them and derives rectangles
 * from them.
 */
public abstract class SelectionBox extends AnnotTool {

    /**
     * Converts radians to degrees; for example, PI gives 180.
     */
    private static double toDegrees(double d) {
        return (d * 180) / Math.PI;
    }

    /**
     * Euclidean distance; for example, (0,0) to (3,4) gives 5.
     */
    static float distance(PointF p1, PointF p2) {
        float dx = p2.x - p1.x;
        float dy = p2.y - p1.y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Signed angle in degrees at center from the current ray to the previous ray. It uses the law
     * of cosines with b as the side opposite center, so cos A = (b² − a² − c²) / (−2ac). Example:
     * center (0,0), current (1,0) and previous (0,1) give a=1, b=√2, c=1, argument 0, 90°. The
     * cross product there is 1, so the result stays +90.
     */
    private static float angleBetween(PointF center, PointF current, PointF previous) {

        float a = distance(center, current);
        float b = distance(current, previous);
        float c = distance(center, previous);

        double acosArg = (b * b - a * a - c * c) / (-2 * a * c);
        // Float rounding can push the argument slightly above 1, which would make acos return NaN
        // for nearly collinear points.
        if (acosArg >= 1) {
            acosArg = 1;
        }
        float angleA = (float) toDegrees(Math.acos(acosArg));

        PointF ac = new PointF(current.x - center.x, current.y - center.y);
        PointF ab = new PointF(previous.x - center.x, previous.y - center.y);

        // The sign of the z component of (current−center)×(previous−center) fixes the direction of
        // the turn.
        float cross = ac.x * ab.y - ac.y * ab.x;

        if (cross < 0) {
            angleA = -angleA;
        }
        return angleA;
    }

    /**
     * Rotates a copy of the point about origin using Android's Matrix; with y pointing down,
     * positive degrees turn clockwise on screen. For example, (1,0) about (0,0) by 90 gives (0,1).
     * The input point is left unchanged.
     */
    static PointF rotatePoint(PointF point, PointF origin, float degrees) {
        Matrix m = new Matrix();
        PointF newPoint = new PointF(point.x, point.y);
        m.setRotate(degrees, origin.x, origin.y);
        float[] flatPoint = new float[]{newPoint.x, newPoint.y};
        m.mapPoints(flatPoint);
        newPoint.x = flatPoint[0];
        newPoint.y = flatPoint[1];
        return newPoint;
    }

    private static double toRadians(double d) {
        return (d * Math.PI) / 180;
    }

    /**
     * View that supplies bounds and the view/page conversions; it is assigned in getTouchRegions
     * and read by nearly every geometry method.
     */
    public PageRender pageView;
    protected Bitmap zoomBitmap, rotateBitmap;
    int state;
    /**
     * Accumulated rotation in degrees, added to by rotateAround and rotateQuarter and never
     * wrapped into a range.
     */
    protected float rotation = 0;
    LinkedList<Handle> handles = new LinkedList<Handle>();
    public float scale = 1.0f;
    public TextShape activeSelection;

    public int dragMode = 0;

    /**
     * fillPaint is already constructed here because instance field initializers run after super()
     * and before the rest of the constructor body, whatever their position in the source.
     */
    protected SelectionBox(ToolType t) {
        super(t);

        fillPaint.setARGB(150, 190, 190, 190);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        strokePaint = new Paint();
        strokePaint.setARGB(255, 180, 180, 180);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2.5f);
        strokePaint.setAntiAlias(true);
    }

    private final Paint fillPaint = new Paint();
    private final Paint strokePaint;

    public Handle upperLeftHandle, upperRightHandle, lowerLeftHandle;

    public Handle lowerRightHandle;

    public Handle centerHandle;

    /**
     * Moves the point in place onto the nearest edge of pageView.bounds and returns the offset
     * that was applied, so callers can shift the other corners by the same amount. Example: left 0
     * and x −10 gives x 0 and correction.x 10. A point already inside gives (0,0).
     */
    private PointF clampToRect(PointF point) {

        Rect viewBounds = pageView.bounds;
        PointF correction = new PointF();

        if (point.x <= viewBounds.left) {
            correction.x = viewBounds.left - point.x;
            point.x = viewBounds.left;
        }

        if (point.x >= viewBounds.right) {
            correction.x = viewBounds.right - point.x;
            point.x = viewBounds.right;
        }

        if (point.y <= viewBounds.top) {
            correction.y = viewBounds.top - point.y;
            point.y = viewBounds.top;
        }

        if (point.y >= viewBounds.bottom) {
            correction.y = viewBounds.bottom - point.y;
            point.y = viewBounds.bottom;
        }

        return correction;
    }

    /**
     * Undoes the box rotation about the center for both the lower-left handle and the point, then
     * requires the point to lie strictly beyond lower-left on both x and y. A point level with
     * lower-left on either axis is rejected.
     */
    private boolean isInsideCorner(PointF point) {
        PointF w = rotatePoint(lowerLeftHandle.toPoint(), centerHandle.toPoint(), -rotation);
        PointF p = rotatePoint(point, centerHandle.toPoint(), -rotation);

        boolean insideY = false;
        boolean insideX = false;

        if (p.x - w.x > 0) {
            insideX = true;
        }

        if (p.y - w.y > 0) {
            insideY = true;
        }

        return (insideX && insideY);
    }

    /**
     * Axis-aligned box of the handles' page positions, with each y mirrored as the parameter minus
     * origin.y. For example, a parameter of 800 with origin.y 100 gives 700. Despite its name, the
     * parameter is used only as this mirror offset, never as an angle.
     */
    RectF boundsAt(float rotation) {

        RectF result = new RectF();

        ListIterator<Handle> iter = handles.listIterator();

        Assert.assertTrue(iter.hasNext());
        Handle h = iter.next();
        float left = h.origin.x;
        float right = left;
        //PDFView 中翻转后的坐标，高度应该是负值
        float top = rotation - h.origin.y;
        float bottom = rotation - h.origin.y;

        while (iter.hasNext()) {
            h = iter.next();

            left = Math.min(left, h.origin.x);
            right = Math.max(right, h.origin.x);

            top = Math.min(top, rotation - h.origin.y);
            bottom = Math.max(bottom, rotation - h.origin.y);
        }

        result.set(left, top, right, bottom);
        return result;
    }

    /**
     * Stores the given view for later geometry calls and returns two 120×120 squares centered on
     * the lower-right handle and then the upper-right handle, in that order.
     */
    List<RectF> getTouchRegions(PageRender pageView) {
        this.pageView = pageView;
        List<RectF> regions = new ArrayList<RectF>();
        RectF r2 = new RectF(
                lowerRightHandle.posX - 60, lowerRightHandle.posY - 60,
                lowerRightHandle.posX + 60, lowerRightHandle.posY + 60
        );

        RectF r3 = new RectF(
                upperRightHandle.posX - 60, upperRightHandle.posY - 60,
                upperRightHandle.posX + 60, upperRightHandle.posY + 60
        );

        regions.add(r2);
        regions.add(r3);

        return regions;

    }

    /**
     * Decodes the zoom and rotate icons in RGB_565, which drops alpha and uses 2 bytes per pixel,
     * then scales them to 70% with filtering.
     */
    void loadIcons(Context ctx) {

        BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inPreferredConfig = Bitmap.Config.RGB_565;
        ops.inPurgeable = true;
        ops.inInputShareable = true;

        InputStream zoomIconStream = ctx.getResources().openRawResource(
                R.mipmap.icon_zoom);
        InputStream rotateIconStream = ctx.getResources().openRawResource(
                R.mipmap.icon_rotate);

        Bitmap zoomIcon = NBSBitmapFactoryInstrumentation.decodeStream(zoomIconStream, null, ops);
        Bitmap rotateIcon = NBSBitmapFactoryInstrumentation.decodeStream(rotateIconStream, null, ops);
        // Both streams are closed before the null check, so a failed decode does not leak them.
        closeQuietly(zoomIconStream);
        closeQuietly(rotateIconStream);

        Matrix m = new Matrix();
        m.postScale(0.7f, 0.7f);

        // If either decode returned null, neither icon is replaced and the previous bitmaps stay
        // in use.
        if (null == zoomIcon || null == rotateIcon) {
            return;
        }

        zoomIcon = Bitmap.createBitmap(zoomIcon, 0, 0, zoomIcon.getWidth(), zoomIcon.getHeight(), m, true);
        rotateIcon = Bitmap.createBitmap(rotateIcon, 0, 0, rotateIcon.getWidth(), rotateIcon.getHeight(), m, true);

        setIcons(zoomIcon, rotateIcon);

    }

    private static void closeQuietly(InputStream in) {
        try {
            in.close();
        } catch (IOException ignored) {
        }
    }

    public void setIcons(Bitmap zoomIcon, Bitmap rotateIcon) {
        rotateBitmap = rotateIcon;
        zoomBitmap = zoomIcon;
    }

    /**
     * Places the five handles around center as an axis-aligned box, with the vertical argument
     * spanning x and the horizontal argument spanning y. Unless this is an editable TextShape, the
     * larger side is capped at 300. For example, 600×150 gives factor 0.5 and a 300×75 box. The
     * center is then shifted along y so the box fits between the page's top and bottom; x is not
     * adjusted. The caller's center object is modified in place.
     */
    void layoutHandles(PointF center, float vertical, float horizontal) {

        if (pageView == null) {
            Assert.fail("pageView为空 tag0");
        }

        float factor = 1.0f;

        // don't autoscale editing textboxes
        if (!(this instanceof TextShape)
                || !((TextShape) this).editable
                ) {
            // bounding scale
            if (vertical > 300) {
                factor = 300 / vertical;
            }
            if (horizontal > 300) {
                factor = Math.min(300 / horizontal, factor);
            }
        }

        float bottom = pageView.bounds.bottom;
        float top = pageView.bounds.top;

        PointF lowerLeft = new PointF();
        PointF upperLeft = new PointF();
        PointF upperRight = new PointF();
        PointF lowerRight = new PointF();

        float topOffset = 0;
        float top2 = center.y - (horizontal * factor) / 2;
        float bottom2 = center.y + (horizontal * factor) / 2;
        // Only one edge is corrected. If the box is taller than the page, aligning the top edge
        // wins.
        if (top2 < top) {
            topOffset = top - top2;
        } else if (bottom2 > bottom) {
            topOffset = bottom - bottom2;

        }

        center.y += topOffset;

        upperLeft.x = lowerLeft.x = center.x - factor * (vertical / 2);
        upperRight.x = lowerRight.x = center.x + factor * (vertical / 2);
        lowerLeft.y = lowerRight.y = center.y - factor * (horizontal / 2);
        upperLeft.y = upperRight.y = center.y + factor * (horizontal / 2);

        // Passing true makes every handle record its page position right away, so a later
        // refreshHandles keeps this layout.
        centerHandle.setPoint(center, true);
        lowerLeftHandle.setPoint(lowerLeft, true);
        lowerRightHandle.setPoint(lowerRight, true);
        upperLeftHandle.setPoint(upperLeft, true);
        upperRightHandle.setPoint(upperRight, true);

    }

    @Override
    protected void onReset() {
    }

    /**
     * Hands the active text shape back to the view and clears it, so a second call does nothing.
     */
    public void detachFrom(HandWriterView handWriterView) {
        if (activeSelection != null) {
            handWriterView.releaseTextShape(activeSelection);
            activeSelection = null;
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Steps the date format index through 0 to 4 and then wraps back to 0.
     */
    public void cycleFormat() {
        formatIndex++;
        if (formatIndex > 4) {
            formatIndex = 0;
        }
    }

    /**
     * Formats the current time according to formatIndex. Index 4, like any value outside 0–3,
     * reaches the default label and produces the same output as index 0.
     */
    public String formatDate() {
        Date currentDate = new Date();
        switch (formatIndex) {
            default:
            case 0:
                return DateUtils.slashDateFormat.format(currentDate);
            case 1:
                return DateUtils.chineseDateTimeFormat.format(currentDate);
            case 2:
                return DateUtils.chineseDateFormat.format(currentDate);
            case 3:
                return DateUtils.slashDateTimeFormat.format(currentDate);
        }
    }

    public boolean enabled = true;
    public int formatIndex;

    /**
     * Resizes the box from a corner drag while the lower-left handle stays fixed, returning false
     * and changing nothing if the point is not beyond lower-left, a side would get too short, or a
     * corner would leave the view bounds. Text shapes rebuild the box from the point itself, while
     * other shapes project the drag onto the diagonal.
     */
    boolean resizeCorner(PointF point) {
        Rect bounds;

        if (!isInsideCorner(point)) {
            return false;
        }

        PointF far;
        if (this instanceof TextShape) {

            // The midpoint between the drag point and the fixed lower-left corner becomes the new
            // center, and the drag point becomes the new upper-right corner.
            far = new PointF((point.x + lowerLeftHandle.posX) / 2, (point.y + lowerLeftHandle.posY) / 2);

            PointF inverted = rotatePoint(point, far, -rotation);
            PointF lowerLeft = rotatePoint(lowerLeftHandle.toPoint(), far, -rotation);

            // In the unrotated frame the missing corners share one coordinate with each diagonal
            // end; they are then rotated back by the box rotation.
            PointF lowerRightOp = new PointF(inverted.x, lowerLeft.y);
            PointF upperLeftOp = new PointF(lowerLeft.x, inverted.y);

            PointF upperLeftR = rotatePoint(upperLeftOp, far, rotation);
            PointF lowerRightR = rotatePoint(lowerRightOp, far, rotation);

            float lowerRightDistance = distance(lowerRightR, lowerLeftHandle.toPoint());
            float upperLeftDistance = distance(upperLeftR, lowerLeftHandle.toPoint());

            // Text boxes need at least 50 view units on each side; other shapes need 100.
            if (lowerRightDistance < 50 || upperLeftDistance < 50) {
                return false;
            }

            PointF upperRight = rotatePoint(inverted, far, rotation);

            bounds = pageView.bounds;

            // 检查缩放的点是否在view内
            if (!(bounds.contains((int) lowerRightR.x, (int) lowerRightR.y)
                    && bounds.contains((int) upperLeftR.x, (int) upperLeftR.y)
                    && bounds.contains((int) upperRight.x, (int) upperRight.y)
                    )) {
                return false;
            }

            upperRightHandle.setPoint(upperRight, true);
            lowerRightHandle.setPoint(lowerRightR, true);
            upperLeftHandle.setPoint(upperLeftR, true);
            centerHandle.setPoint(far, true);

        } else {
            // Example with rotation 0, lower-left (0,0), lower-right (100,0), upper-right
            // (100,100) and a drag to (150,150). The diagonal is 141.4 and the drag lies on it, so
            // project is 212.1 and resizeY is 70.7.
            float width = distance(upperRightHandle.toPoint(), lowerLeftHandle.toPoint());
            float angle = angleBetween(lowerLeftHandle.toPoint(), upperRightHandle.toPoint(), point);
            float project = distance(lowerLeftHandle.toPoint(), point) * (float) Math.cos(toRadians(angle));
            float resizeY = project - width;

            // Angle at lower-left between the bottom edge and the diagonal; 45° in the example, so
            // resizeX and resizeZ are both 50.
            float angle2 = angleBetween(lowerLeftHandle.toPoint(), lowerRightHandle.toPoint(), upperRightHandle.toPoint());
            float resizeX = resizeY * (float) Math.sin(toRadians(angle2));
            float resizeZ = resizeY * (float) Math.cos(toRadians(angle2));

            // The growth vectors follow three directions: the diagonal (rotation+angle2) for
            // upper-right, the bottom edge (rotation) for lower-right, and its perpendicular
            // (rotation+90) for upper-left. In the example they give (150,150), (150,0) and
            // (0,150).
            float resizeX1 = resizeY * (float) Math.cos(toRadians(rotation + angle2));
            float resizeY1 = resizeY * (float) Math.sin(toRadians(rotation + angle2));
            float resizeX2 = resizeZ * (float) Math.cos(toRadians(rotation));
            float resizeY2 = resizeZ * (float) Math.sin(toRadians(rotation));
            float resizeX3 = resizeX * (float) Math.cos(toRadians(rotation + 90));
            float resizeY3 = resizeX * (float) Math.sin(toRadians(rotation + 90));

            PointF lowerRight = new PointF(lowerRightHandle.posX + resizeX2, lowerRightHandle.posY + resizeY2);
            PointF upperLeft = new PointF(upperLeftHandle.posX + resizeX3, upperLeftHandle.posY + resizeY3);
            float lowerRightDistance = distance(lowerRight, lowerLeftHandle.toPoint());
            float upperLeftDistance = distance(upperLeft, lowerLeftHandle.toPoint());
            if (lowerRightDistance < 100 || upperLeftDistance < 100) {
                return false;
            }

            PointF upperRight = new PointF(upperRightHandle.posX + resizeX1, upperRightHandle.posY + resizeY1);

            bounds = pageView.bounds;

            // 检查缩放的点是否在view内
            if (!(bounds.contains((int) lowerRight.x, (int) lowerRight.y)
                    && bounds.contains((int) upperLeft.x, (int) upperLeft.y)
                    && bounds.contains((int) upperRight.x, (int) upperRight.y)
                    )) {
                return false;
            }

            upperRightHandle.setPoint(upperRight, true);
            // The center moves half of the upper-right shift, (+25,+25) in the example, keeping it
            // on the diagonal midpoint.
            centerHandle.setPoint(new PointF(centerHandle.posX + resizeX1 / 2, centerHandle.posY + resizeY1 / 2), true);
            lowerRightHandle.setPoint(lowerRight, true);
            upperLeftHandle.setPoint(upperLeft, true);

        }
        return true;
    }

    /**
     * Recomputes the bounds on every call instead of relying on the dirty flag.
     */
    @Override
    public RectF getBounds() {
        updateBounds();
        return cachedBounds;
    }

    /**
     * Rotates all handles about the center by the signed angle from previous to point, as seen
     * from the center. The rotation is all-or-nothing: if any corner would leave the view bounds,
     * neither the handles nor the rotation field change.
     */
    boolean rotateAround(PointF previous, PointF point) {

        // Rebuilds view positions from page positions first, so the rotation starts from where the
        // page currently shows the box.
        refreshHandles();

        PointF center = new PointF(centerHandle.posX, centerHandle.posY);
        float angle = angleBetween(center, previous, point);

        PointF lowerLeft = rotatePoint(new PointF(lowerLeftHandle.posX, lowerLeftHandle.posY), center, angle);
        PointF lowerRight = rotatePoint(new PointF(lowerRightHandle.posX, lowerRightHandle.posY), center, angle);
        PointF upperLeft = rotatePoint(new PointF(upperLeftHandle.posX, upperLeftHandle.posY), center, angle);
        PointF upperRight = rotatePoint(new PointF(upperRightHandle.posX, upperRightHandle.posY), center, angle);
        // Rotating the center about itself leaves it in place, but setPoint still writes its page
        // position again.
        PointF centerR = rotatePoint(new PointF(centerHandle.posX, centerHandle.posY), center, angle);

        Rect bounds = pageView.bounds;

        // 检查旋转的点是否在view内
        if (!(bounds.contains((int) lowerLeft.x, (int) lowerLeft.y)
                && bounds.contains((int) lowerRight.x, (int) lowerRight.y)
                && bounds.contains((int) upperLeft.x, (int) upperLeft.y)
                && bounds.contains((int) upperRight.x, (int) upperRight.y))
                ) {
            return false;
        }

        this.rotation += angle;

        lowerLeftHandle.setPoint(lowerLeft, true);
        lowerRightHandle.setPoint(lowerRight, true);
        upperLeftHandle.setPoint(upperLeft, true);
        upperRightHandle.setPoint(upperRight, true);
        centerHandle.setPoint(centerR, true);

        return true;
    }

    /**
     * Translates the box by the drag delta while keeping its shape. Each corner is clamped in
     * turn, and its correction is applied to the other three corners. Example: with bounds.left 0,
     * lower-left landing at x −10 shifts all four corners right by 10. This method always returns
     * true.
     */
    boolean moveBy(PointF previous, PointF point) {
        PointF delta = new PointF(point.x - previous.x, point.y - previous.y);
        PointF lowerLeft = new PointF(lowerLeftHandle.posX + delta.x, lowerLeftHandle.posY + delta.y);
        PointF upperLeft = new PointF(upperLeftHandle.posX + delta.x, upperLeftHandle.posY + delta.y);
        PointF lowerRight = new PointF(lowerRightHandle.posX + delta.x, lowerRightHandle.posY + delta.y);
        PointF upperRight = new PointF(upperRightHandle.posX + delta.x, upperRightHandle.posY + delta.y);

        // find the correction needed to bring point back in bounds
        PointF correction = clampToRect(lowerLeft);

        if (correction.x != 0 || correction.y != 0) {
            upperLeft.x += correction.x;
            upperLeft.y += correction.y;
            lowerRight.x += correction.x;
            lowerRight.y += correction.y;
            upperRight.x += correction.x;
            upperRight.y += correction.y;
        }

        correction = clampToRect(upperLeft);
        if (correction.x != 0 || correction.y != 0) {
            lowerLeft.x += correction.x;
            lowerLeft.y += correction.y;
            lowerRight.x += correction.x;
            lowerRight.y += correction.y;
            upperRight.x += correction.x;
            upperRight.y += correction.y;
        }

        correction = clampToRect(lowerRight);
        if (correction.x != 0 || correction.y != 0) {
            lowerLeft.x += correction.x;
            lowerLeft.y += correction.y;
            upperLeft.x += correction.x;
            upperLeft.y += correction.y;
            upperRight.x += correction.x;
            upperRight.y += correction.y;
        }

        correction = clampToRect(upperRight);
        if (correction.x != 0 || correction.y != 0) {
            upperLeft.x += correction.x;
            upperLeft.y += correction.y;
            lowerRight.x += correction.x;
            lowerRight.y += correction.y;
            lowerLeft.x += correction.x;
            lowerLeft.y += correction.y;
        }

        // adjust center as final step
        PointF center = new PointF((lowerLeft.x + upperRight.x) / 2, (lowerLeft.y + upperRight.y) / 2);

        centerHandle.setPoint(center, true);
        lowerLeftHandle.setPoint(lowerLeft, true);
        lowerRightHandle.setPoint(lowerRight, true);
        upperRightHandle.setPoint(upperRight, true);
        upperLeftHandle.setPoint(upperLeft, true);

        return true;
    }

    @Override
    protected void updateBounds() {
        refreshHandles();

        ListIterator<Handle> iter = handles.listIterator();

        Assert.assertTrue(iter.hasNext());
        Handle h = iter.next();
        float left = h.posX;
        float right = left;
        float top = h.posY;
        float bottom = h.posY;

        while (iter.hasNext()) {
            h = iter.next();

            left = Math.min(left, h.posX);
            right = Math.max(right, h.posX);

            top = Math.min(top, h.posY);
            bottom = Math.max(bottom, h.posY);
        }

        cachedBounds.set(left, top, right, bottom);
        boundsDirty = false;
    }

    /**
     * Each handle recomputes its view position from its stored page position, so this must follow
     * any zoom or scroll that changed the mapping.
     */
    void refreshHandles() {
        for (Handle h : handles) {
            h.pullFromPage();
        }
    }

    /**
     * Same all-or-nothing check as rotateAround with a fixed 90°, which turns the box clockwise on
     * screen about its center.
     */
    public boolean rotateQuarter() {

        refreshHandles();

        PointF center = new PointF(centerHandle.posX, centerHandle.posY);
        float angle = 90;

        PointF lowerLeft = rotatePoint(new PointF(lowerLeftHandle.posX, lowerLeftHandle.posY), center, angle);
        PointF lowerRight = rotatePoint(new PointF(lowerRightHandle.posX, lowerRightHandle.posY), center, angle);
        PointF upperLeft = rotatePoint(new PointF(upperLeftHandle.posX, upperLeftHandle.posY), center, angle);
        PointF upperRight = rotatePoint(new PointF(upperRightHandle.posX, upperRightHandle.posY), center, angle);
        PointF centerR = rotatePoint(new PointF(centerHandle.posX, centerHandle.posY), center, angle);

        Rect bounds = pageView.bounds;

        // 检查旋转的点是否在pdfView内
        if (!(bounds.contains((int) lowerLeft.x, (int) lowerLeft.y)
                && bounds.contains((int) lowerRight.x, (int) lowerRight.y)
                && bounds.contains((int) upperLeft.x, (int) upperLeft.y)
                && bounds.contains((int) upperRight.x, (int) upperRight.y))
                ) {
            return false;
        }

        this.rotation += angle;

        lowerLeftHandle.setPoint(lowerLeft, true);
        lowerRightHandle.setPoint(lowerRight, true);
        upperLeftHandle.setPoint(upperLeft, true);
        upperRightHandle.setPoint(upperRight, true);
        centerHandle.setPoint(centerR, true);

        return true;
    }

    /**
     * Unrotated rectangle with the box's side lengths, centered on the center handle. The half
     * sides come from the lower-left→upper-left and lower-left→lower-right distances. For example,
     * sides of 200 and 100 around (50,50) give top −50, bottom 150, left 0 and right 100.
     */
    RectF getBoundingRect() {

        RectF bounds = new RectF();

        float vSide = (float) Math.sqrt(((lowerLeftHandle.posX - upperLeftHandle.posX) * (lowerLeftHandle.posX - upperLeftHandle.posX) + (lowerLeftHandle.posY - upperLeftHandle.posY) * (lowerLeftHandle.posY - upperLeftHandle.posY))) / 2;
        float hSide = (float) Math.sqrt(((lowerLeftHandle.posX - lowerRightHandle.posX) * (lowerLeftHandle.posX - lowerRightHandle.posX) + (lowerLeftHandle.posY - lowerRightHandle.posY) * (lowerLeftHandle.posY - lowerRightHandle.posY))) / 2;

        bounds.bottom = (centerHandle.getY() + vSide);
        bounds.top = (centerHandle.getY() - vSide);
        bounds.left = (centerHandle.getX() - hSide);
        bounds.right = (centerHandle.getX() + hSide);
        // sort() guarantees left ≤ right and top ≤ bottom.
        bounds.sort();

        return bounds;
    }

    /**
     * Axis-aligned box of the handles' page positions with y taken as stored, unlike boundsAt,
     * which mirrors it.
     */
    RectF getHandleRect() {
        RectF result = new RectF();

        ListIterator<Handle> iter = handles.listIterator();

        Assert.assertTrue(iter.hasNext());
        Handle h = iter.next();
        float left = h.origin.x;
        float right = h.origin.x;
        float top = h.origin.y;
        float bottom = h.origin.y;

        while (iter.hasNext()) {
            h = iter.next();

            left = Math.min(left, h.origin.x);
            right = Math.max(right, h.origin.x);
            top = Math.min(top, h.origin.y);
            bottom = Math.max(bottom, h.origin.y);
        }

        result.set(left, top, right, bottom);
        return result;
    }

    public Bitmap getZoomBitmap() {
        return zoomBitmap;
    }

    public Bitmap getRotateBitmap() {
        return rotateBitmap;
    }

    // 根据Handle得到边框框位置
    public RectF getBoxBounds() {
        RectF result = new RectF();
        ListIterator<Handle> iter = handles.listIterator();
        Assert.assertTrue(iter.hasNext());

        Handle h = iter.next();
        float left = h.getX();
        float top = h.getY();

        float right = left;
        float bottom = top;

        while (iter.hasNext()) {
            h = iter.next();

            left = Math.min(left, h.getX());
            right = Math.max(right, h.getX());
            top = Math.min(top, h.getY());
            bottom = Math.max(bottom, h.getY());
        }

        result.set(left, top, right, bottom);
        return result;
    }

    /**
     * Undoes the box rotation for the lower-left and upper-right corners, giving the unrotated
     * diagonal. The rectangle is not sorted, so its top is the lower-left y.
     */
    RectF getMappedRect() {
        float[] leftHandle = new float[]{lowerLeftHandle.getX(), lowerLeftHandle.getY()};
        float[] rightHandle = new float[]{upperRightHandle.getX(), upperRightHandle.getY()};

        Matrix m = this.buildRotationMatrix();

        m.mapPoints(leftHandle);
        m.mapPoints(rightHandle);

        return new RectF(leftHandle[0], leftHandle[1], rightHandle[0], rightHandle[1]);
    }

    /**
     * Rotation by minus the box angle about the center handle, which maps rotated view points back
     * into the box's unrotated frame.
     */
    Matrix buildRotationMatrix() {
        Matrix m = new Matrix();
        m.setRotate(-this.rotation, centerHandle.getX(), centerHandle.getY());
        return m;
    }

    /**
     * One draggable point, holding a view position (posX/posY) and a page position (origin) that
     * are kept in step through the outer pageView.
     */
    public class Handle {
        public Handle(float x, float y) {
            posX = x;
            posY = y;
        }

        /**
         * Builds the view position by mapping x and y through the given mapper; origin stays (0,0)
         * until pushToPage runs.
         */
        public Handle(CoordinateMapper model, float x, float y) {
            posX = model.mapX(x);
            posY = model.mapY(y);
        }

        public float posX, posY;

        PointF origin = new PointF();

        PointF toPoint() {
            return new PointF(posX, posY);
        }

        /**
         * With set false, only the view position changes, and the next refreshHandles overwrites
         * it from the old page position.
         */
        void setPoint(PointF point, boolean set) {
            posX = point.x;
            posY = point.y;
            if (set) {
                pushToPage();
            }
        }

        /**
         * Returns a copy, so callers cannot change the stored page position through it.
         */
        PointF getOrigin() {
            return new PointF(origin.x, origin.y);
        }

        /**
         * Converts the view position to page coordinates, clamps it through the page view and
         * stores the result as origin. The view position keeps its unclamped value until the next
         * pull.
         */
        void pushToPage() {
            PointF point = new PointF(posX, posY);
            pageView.toPagePoint(point);
            pageView.clampPoint(point);
            origin.x = point.x;
            origin.y = point.y;
        }

        /**
         * Reverses pushToPage: the stored page position goes through zoomAtPoint and then
         * toViewPoint to become the view position.
         */
        void pullFromPage() {
            PointF point = new PointF(origin.x, origin.y);
            pageView.zoomAtPoint(point);
            pageView.toViewPoint(point);
            posX = point.x;
            posY = point.y;
        }

        public SelectionBox getOwner() {
            return SelectionBox.this;
        }

        public float getX() {
            return posX;
        }

        public float getY() {
            return posY;
        }

        @Override
        public String toString() {
            return "(" + posX + "," + posY + ")";
        }

    }

}
