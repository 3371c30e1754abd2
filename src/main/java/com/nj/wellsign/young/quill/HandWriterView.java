package com.nj.wellsign.young.quill;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.foxit.gsdk.PDFException;
import com.foxit.gsdk.pdf.PDFDocument;
import com.foxit.gsdk.pdf.PDFPage;
import com.foxit.gsdk.utils.SizeF;
import com.nj.wellsign.young.quill.background.data.PageBook;
import com.nj.wellsign.young.quill.model.book.history.UndoManager;
import com.nj.wellsign.young.verticalScreen.hq.display.SignVerticalViewActivity;
import com.nj.wellsign.young.verticalScreen.hq.doc.render.PageRender;
import com.nj.wellsign.young.verticalScreen.hq.doc.render.PageView;
import com.nj.wellsign.young.wellsignsdk.entrance.WellSign;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * The writing layer over a page: it holds the ink bitmap (canvas), draws the page's items into it
 * and passes touches to the current tool. FOUNTAINPEN writes strokes, ERASER removes the strokes
 * touched, IMAGE/TEXT/DATE/ADDSIGN/SEAL move the selected item, and MOVE leaves touches to the
 * views below (scrolling).
 */
public class HandWriterView extends View {

    public interface ZoomCallback {
        void onStatechanged(boolean isZooming);

        void onReadStatechanged();
    }

    /** Told of every item the user adds to or erases from a page. */
    public interface OnGraphicsModifiedListener {
        void onGraphicsCreated(SignPage page, AnnotTool item);

        void onGraphicsErased(SignPage page, AnnotTool item);
    }

    private static final float ERASER_RADIUS = 20f;
    private static final float TAP_SLOP = 12f;

    public Bitmap bitmap;
    public Canvas canvas;
    public Bitmap pageBitmap;
    public boolean autoDetectPen;
    public boolean penDetectEnabled;
    public boolean eraseMode;
    public boolean fingerZoomEnabled;
    public boolean dragging;
    public boolean needReload;
    public boolean timestampToolBarEnabled;
    public SelectionBox selectedItem;
    public SelectionBox selectionBox;
    public int pageIndex;
    public WellSign.HQNormalCallBack reloadFinishCallBack;
    public SignVerticalViewActivity.HQPageIndexChangedCallback pageIndexCallback;
    public final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    protected PageBook pageBook;
    protected PageView pageContainer;
    protected int currentPage = -1;

    private SignPage page;
    private PageRender pageView;
    private AnnotTool.ToolType toolType = AnnotTool.ToolType.MOVE;
    private BaseTool tool;
    private int penColor = Color.BLACK;
    private float penThickness = 3f;
    private float initPenThickness = 3f;
    private int penSmoothFilter = 0;
    private boolean onlyPenInput;
    private boolean inputLocked;
    private boolean writingEnabled = true;
    private boolean changePage;
    private boolean renderingPaused;
    private boolean drawingMode = true;
    private boolean toolbox;
    private boolean saved = true;
    private UndoManager undoMgr;
    private QuillCallback inputListener;
    private OnGraphicsModifiedListener modifiedListener;
    private ZoomCallback zoomCallback;
    private WellSign.HQScrollBottomCallBack scrollBottomCallBack;
    private BitmapPool bitmapPool;
    private PDFDocument pdfDocument;
    private Bitmap zoomBitmap;
    private final Matrix zoomMatrix = new Matrix();
    private int bitmapHeight;
    private float downX, downY, lastX, lastY;
    private boolean moved;
    private android.graphics.PointF pdfCenter;
    private RectF pdfDisplayRect;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public HandWriterView(Context context) {
        this(context, null);
    }

    public HandWriterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        tool = new PenStrokeTool(this);
    }

    // ---- page and book ----

    public SignPage getPage() {
        return page;
    }

    public void setPage(SignPage newPage) {
        if (page == newPage) {
            return;
        }
        finishEditing(false);
        page = newPage;
        if (pageBook != null && page != null) {
            pageBook.setCurrentPage(page);
        }
        refresh();
    }

    public PageBook getBook() {
        return pageBook;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        if (pageIndexCallback != null) {
            pageIndexCallback.onPageIndexChanged(pageIndex);
        }
    }

    /** Makes one book page per document page (at least the pages the container shows); a reload asked for is then finished. */
    public void initPages() {
        if (pageBook == null || pageContainer == null) {
            return;
        }
        int count = pageContainer.getPageCount();
        for (int i = 0; i < count; i++) {
            if (!pageBook.hasPage(i)) {
                pageBook.putPage(pageBook.createPage(), i);
            }
        }
        bindCurrentPage();
        if (needReload && count > 0) {
            needReload = false;
            if (reloadFinishCallBack != null) {
                reloadFinishCallBack.onFinished(true);
            }
        }
    }

    private void bindCurrentPage() {
        if (pageBook != null && pageBook.hasPage(pageIndex)) {
            setPage(pageBook.getPage(pageIndex));
        }
    }

    /** The rendered page the layer writes on; the matching book page becomes current. */
    public void bindPage(PageRender render) {
        setPageView(render);
    }

    public void setPageView(PageRender render) {
        pageView = render;
        if (render != null) {
            currentPage = render.getTargetPage();
            if (currentPage >= 0) {
                if (currentPage != pageIndex) {
                    setPageIndex(currentPage);
                }
                if (pageBook != null) {
                    if (!pageBook.hasPage(currentPage)) {
                        pageBook.putPage(pageBook.createPage(), currentPage);
                    }
                    setPage(pageBook.getPage(currentPage));
                }
            }
        }
        refresh();
    }

    public PageRender getPageView() {
        return pageView;
    }

    public void setChangePage(boolean changing) {
        changePage = changing;
        if (changing) {
            finishEditing(false);
        }
    }

    public void setPdfDocument(PDFDocument document) {
        pdfDocument = document;
    }

    public void setBitmapPool(BitmapPool pool) {
        bitmapPool = pool;
    }

    public void setUndoMgr(UndoManager undoMgr) {
        this.undoMgr = undoMgr;
        if (pageBook != null) {
            pageBook.setUndoMgr(undoMgr);
        }
    }

    public UndoManager getUndoMgr() {
        return undoMgr;
    }

    // ---- tools and pen ----

    public void setToolType(AnnotTool.ToolType type) {
        if (tool != null) {
            tool.onFinish();
        }
        toolType = type;
        eraseMode = type == AnnotTool.ToolType.ERASER;
        if (type == AnnotTool.ToolType.FOUNTAINPEN) {
            tool = new PenStrokeTool(this);
        } else if (onlyPenInput) {
            tool = new PenOnlyTool(this);
        } else {
            tool = new PenStrokeTool(this);
        }
        tool.onReset();
    }

    public AnnotTool.ToolType getToolType() {
        return toolType;
    }

    public BaseTool getToolBox() {
        return tool;
    }

    public void setToolbox(boolean show) {
        toolbox = show;
    }

    public boolean getOnlyPenInput() {
        return onlyPenInput;
    }

    public int getPenColor() {
        return penColor;
    }

    public void setPenColor(int color) {
        penColor = color;
    }

    public float getPenThickness() {
        return penThickness;
    }

    public void setPenThickness(float thickness) {
        penThickness = thickness;
    }

    public float getInitPenThickness() {
        return initPenThickness;
    }

    public void setInitPenThickness(float thickness) {
        initPenThickness = thickness;
        penThickness = thickness;
    }

    public int getPenSmoothFilter() {
        return penSmoothFilter;
    }

    /** Pen colour, thickness and stylus detection kept by the screen. */
    public void loadPreferences(SharedPreferences pref) {
        penColor = pref.getInt("pen_color_value", penColor);
        penThickness = pref.getFloat("pen_thickness_value", penThickness);
        autoDetectPen = pref.getBoolean("auto_detect_pen", autoDetectPen);
        onlyPenInput = autoDetectPen && penDetectEnabled;
    }

    public void loadSettings(SharedPreferences pref) {
        loadPreferences(pref);
        fingerZoomEnabled = pref.getBoolean("finger_zoom", fingerZoomEnabled);
    }

    public void setOnInputListener(QuillCallback listener) {
        inputListener = listener;
    }

    public void setOnGraphicsModifiedListener(OnGraphicsModifiedListener listener) {
        modifiedListener = listener;
    }

    public void setZoomCallback(ZoomCallback callback) {
        zoomCallback = callback;
    }

    public void setScrollBottomCallBack(WellSign.HQScrollBottomCallBack callBack) {
        scrollBottomCallBack = callBack;
    }

    public void setDrawingMode(boolean drawing) {
        drawingMode = drawing;
        if (!drawing) {
            finishEditing(true);
        }
    }

    // ---- input state ----

    public void lockInput() {
        inputLocked = true;
    }

    public void unlockInput() {
        inputLocked = false;
    }

    public void disableWriting() {
        writingEnabled = false;
    }

    public void enableWriting() {
        writingEnabled = true;
    }

    public boolean isRenderingPaused() {
        return renderingPaused;
    }

    public void onLockedTouch() {
        if (inputListener != null) {
            inputListener.onSingleClick();
        }
    }

    public void handleTap() {
        if (inputListener != null) {
            inputListener.onSingleClick();
        }
    }

    public boolean isPointOutsideWritingArea(float x, float y) {
        RectF area = writingArea();
        return area != null && !area.contains(x, y);
    }

    public boolean isOutsideWritingArea(MotionEvent event) {
        return isPointOutsideWritingArea(event.getX(), event.getY());
    }

    private RectF writingArea() {
        if (pageView != null) {
            return new RectF(pageView.bounds);
        }
        if (page != null && page.getBackgroundLayer() != null && page.getBackgroundLayer().getBounds() != null) {
            return page.getBackgroundLayer().getBounds();
        }
        return pdfDisplayRect;
    }

    // ---- items ----

    public void addStroke(InkStroke stroke) {
        if (page == null) {
            return;
        }
        page.addStroke(stroke);
        saved = false;
        if (modifiedListener != null) {
            modifiedListener.onGraphicsCreated(page, stroke);
        }
        if (inputListener != null) {
            inputListener.onStrokeFinishedListener();
            inputListener.onGraphicsChanged(page.getPenStrokes().size(), selectedItem != null);
        }
    }

    public void addStrokes(List<InkStroke> strokes) {
        for (InkStroke s : strokes) {
            page.addStroke(s);
        }
        saved = false;
        refresh();
    }

    public void removeStrokes(List<InkStroke> strokes) {
        page.penStrokes.removeAll(strokes);
        page.markDirty();
        refresh();
    }

    /** Puts an item back on the page (undo of an erase, or a new picture). */
    public void addAnnot(AnnotTool item) {
        if (page == null) {
            return;
        }
        if (item instanceof InkStroke) {
            page.addStroke((InkStroke) item);
        } else if (item instanceof TextShape) {
            page.addTextItem((TextShape) item);
        } else if (item instanceof ImageAnnotation) {
            page.addImageItem((ImageAnnotation) item);
        } else if (item instanceof LineTool) {
            page.addBezierImage((LineTool) item);
        } else if (item instanceof PickArea) {
            page.addShape((PickArea) item);
        }
        saved = false;
        refresh();
    }

    public void removeAnnot(AnnotTool item) {
        if (page == null) {
            return;
        }
        if (item instanceof InkStroke) {
            page.penStrokes.remove(item);
        } else if (item instanceof TextShape) {
            page.removeTextItem((TextShape) item);
        } else if (item instanceof ImageAnnotation) {
            page.removeImageItem((ImageAnnotation) item);
        } else if (item instanceof LineTool) {
            page.bezierImages.remove(item);
        } else if (item instanceof PickArea) {
            page.shapeItems.remove(item);
        }
        if (item == selectedItem) {
            selectedItem = null;
        }
        page.markDirty();
        refresh();
    }

    /** Adds a picture or text box the user placed, selected, and reports it. */
    public void addAnnotation(SelectionBox item) {
        if (page == null) {
            return;
        }
        item.pageView = pageView;
        addAnnot(item);
        page.clearSelection();
        page.selectItem(item);
        selectedItem = item;
        if (modifiedListener != null) {
            modifiedListener.onGraphicsCreated(page, item);
        }
        if (inputListener != null) {
            if (item instanceof TextShape) {
                inputListener.onShowTextViewListener((TextShape) item);
            }
            inputListener.onShowGrahicsToolBar(item);
        }
    }

    public void removeAnnotation(SelectionBox item) {
        removeAnnot(item);
        if (modifiedListener != null && page != null) {
            modifiedListener.onGraphicsErased(page, item);
        }
        if (inputListener != null) {
            inputListener.onShowGrahicsToolBar(null);
        }
    }

    public void updateAnnot(SelectionBox item) {
        if (page != null) {
            page.markDirty();
        }
        saved = false;
    }

    /** Takes a text box (a timestamp) off the page. */
    public void releaseTextShape(TextShape shape) {
        if (shape == null) {
            return;
        }
        shape.setEnabled(false);
        removeAnnot(shape);
    }

    public void setmPdfCenterPosition(android.graphics.PointF center) {
        pdfCenter = center == null ? null : new android.graphics.PointF(center.x, center.y);
    }

    /** The document's area on screen; writing outside it is ignored when no page is bound. */
    public void setmPdfDisplayRect(RectF rect) {
        pdfDisplayRect = rect == null ? null : new RectF(rect);
    }

    /**
     * Gives the picture chosen for the annotation with this uuid; without a picture the
     * annotation is dropped. dataPath, when set, is the file of a handwritten signature's strokes.
     */
    public ImageAnnotation applyImage(UUID uuid, String imagePath, String dataPath, boolean keepAspect) {
        if (page == null) {
            return null;
        }
        ImageAnnotation target = null;
        for (ImageAnnotation image : page.imageItems) {
            if (image.getUuid().equals(uuid)) {
                target = image;
            }
        }
        if (target == null) {
            return null;
        }
        Bitmap picture = imagePath == null ? null : BitmapFactory.decodeFile(imagePath);
        if (picture == null) {
            removeAnnot(target);
            return null;
        }
        target.setBitmap(picture);
        if (target.pageView == null && target.getWidth() == 0) {
            target.sizeTo(picture);
        }
        target.setKeepAspect(keepAspect);
        target.filePath = dataPath;
        page.markDirty();
        if (modifiedListener != null) {
            modifiedListener.onGraphicsCreated(page, target);
        }
        refresh();
        return target;
    }

    public void setSelectionBox(SelectionBox box) {
        selectionBox = box;
        selectedItem = box;
        if (page != null) {
            page.clearSelection();
            if (box != null) {
                page.selectItem(box);
            }
        }
        refresh();
    }

    /** Ends editing of the selected item; commit keeps it on the page, otherwise only deselects. */
    public void finishEditing(boolean commit) {
        if (selectedItem != null) {
            selectedItem.setEnabled(false);
            if (commit && page != null) {
                page.markDirty();
            }
        }
        selectedItem = null;
        if (page != null) {
            page.clearSelection();
        }
        if (inputListener != null) {
            inputListener.onShowGrahicsToolBar(null);
        }
    }

    // ---- rendering ----

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) {
            return;
        }
        recycleBitmap();
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        refresh();
    }

    /** A page the note screen's pager took off (its ink layer freed) and puts back at the same size gets its layer again. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (bitmap == null) {
            onSizeChanged(getWidth(), getHeight(), 0, 0);
        }
    }

    public void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
        canvas = null;
    }

    /**
     * Redraws every item of the page into the ink layer, on the main thread only: a page rendered
     * on another thread (the note screen's) posts its redraw there, so two threads never draw on
     * the one canvas.
     */
    public void refresh() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(refreshTask);
            return;
        }
        if (page != null && pageView != null && pageView.bounds != null) {
            // A page shown by the reader: page coordinates are PDF points from the page's top-left.
            CoordinateMapper v = page.getViewport();
            float scale = pageView.clampToZoomMin(1f);
            RectF own = new RectF(0, 0, pageView.getWidth(), pageView.getHeight());
            pageView.clampRect(own);   // the page's own size in points, not its rounded bounds over the scale
            float height = own.height();
            if (v.x != pageView.bounds.left || v.y != pageView.bounds.top || v.scale != scale || v.pageHeight != height) {
                v.pageHeight = height;
                page.setViewport(pageView.bounds.left, pageView.bounds.top, scale);
            }
        }
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            if (page != null) {
                if (pageView != null) {
                    page.drawPage(canvas, pageView);
                } else {
                    page.drawAll(canvas);
                }
            }
        }
        postInvalidate();
    }

    public void renderStroke(InkStroke stroke) {
        if (canvas != null && stroke != null) {
            stroke.draw(canvas, new RectF(0, 0, canvas.getWidth(), canvas.getHeight()));
        }
        postInvalidate();
    }

    public void resetDrawing() {
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        if (tool != null) {
            tool.onReset();
        }
        postInvalidate();
    }

    public void updateDisplayArea() {
        if (page != null) {
            page.needsRender = true;
        }
        refresh();
    }

    /** Takes the page's viewport (note screen) and redraws. */
    public void setTransformation(CoordinateMapper viewport) {
        if (page != null) {
            page.setViewport(viewport.x, viewport.y, viewport.scale);
        }
        refresh();
    }

    public void setBitmapHeight(int height, Context context) {
        bitmapHeight = height;
    }

    /**
     * The rendered document page drawn under the ink (note screen). As on the signing screen, the
     * page's coordinates become PDF points from its top-left: the viewport takes the bitmap's scale.
     */
    public void setPageBitmap(Bitmap bitmap, Context context) {
        if (page != null && pdfDocument != null) {
            try {
                PDFPage shown = pdfDocument.getPage(pageIndex);
                SizeF size = shown.getSize();
                page.setViewport(0, 0, bitmap.getWidth() / (shown.getRotation() % 2 == 1 ? size.getHeight() : size.getWidth()));
            } catch (PDFException e) {
                e.printStackTrace();
            }
        }
        pageBitmap = bitmap;
        zoomBitmap = null;
        if (page != null) {
            page.setBackgroundWithContext(bitmap, Color.WHITE, context);
        }
        refresh();
    }

    /** A render at another zoom, shown stretched until the sharp one arrives. */
    public void setZoomBitmap(Bitmap bitmap, boolean applyTransform) {
        zoomBitmap = bitmap;
        zoomMatrix.reset();
        if (applyTransform && page != null && pageBitmap != null && bitmap != null && bitmap.getWidth() > 0) {
            float s = (float) pageBitmap.getWidth() / bitmap.getWidth();
            zoomMatrix.setScale(s, s);
        }
        postInvalidate();
    }

    public void onPartialRenderDone() {
        renderingPaused = false;
        refresh();
    }

    public void prepareNextPage() {
        finishEditing(false);
        resetDrawing();
    }

    public void preparePreviousPage() {
        finishEditing(false);
        resetDrawing();
    }

    /** Zooms the note page about x,y to the given multiple of its fit scale. */
    public void zoomTo(float x, float y, float zoom, boolean notify) {
        if (page == null) {
            return;
        }
        float scale = page.getFitScale() * zoom;
        CoordinateMapper v = page.getViewport();
        float ratio = v.scale == 0 ? 1 : scale / v.scale;
        page.setViewport(x - (x - v.x) * ratio, y - (y - v.y) * ratio, scale);
        refresh();
        if (notify && zoomCallback != null) {
            zoomCallback.onStatechanged(zoom > 1f);
        }
    }

    // ---- saving ----

    /** Ends any edit so the page holds everything before it is written, and gives each stroke its path on its document page. */
    public void prepareForSave() {
        finishEditing(true);
        syncStrokes();
        for (int i = 0; pageBook != null && i < pageBook.getPages().size(); i++) {
            pageBook.getPage(i).applyToDocumentPage(i, pdfDocument);
        }
    }

    /** Brings every stroke's view points in line with its page's viewport. */
    public void syncStrokes() {
        if (pageBook == null) {
            return;
        }
        for (SignPage p : pageBook.getPages()) {
            for (InkStroke s : p.penStrokes) {
                s.applyViewport(p.getViewport());
            }
        }
    }

    public boolean isSaved() {
        return saved && (pageBook == null || !pageBook.isModified());
    }

    // ---- drawing and touch ----

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        if (zoomBitmap != null && !zoomBitmap.isRecycled()) {
            c.drawBitmap(zoomBitmap, zoomMatrix, null);
        } else if (pageBitmap != null && !pageBitmap.isRecycled() && pageView == null) {
            c.drawBitmap(pageBitmap, 0, 0, null);
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            c.drawBitmap(bitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (inputLocked) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                onLockedTouch();
            }
            return true;
        }
        if (page == null || changePage || !drawingMode) {
            return false;
        }
        switch (toolType) {
            case FOUNTAINPEN:
                return writingEnabled && tool.handleTouch(event);
            case ERASER:
                return erase(event);
            case MOVE:
                return tool instanceof PenInputTool && tool.handleTouch(event);
            default:
                return moveSelection(event);
        }
    }

    private boolean erase(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        RectF hit = new RectF(x - ERASER_RADIUS, y - ERASER_RADIUS, x + ERASER_RADIUS, y + ERASER_RADIUS);
        List<InkStroke> erased = new ArrayList<>();
        for (InkStroke s : page.penStrokes) {
            if (s.locked || !RectF.intersects(s.getBounds(), hit)) {
                continue;
            }
            for (android.graphics.PointF p : s.getViewPoints()) {
                if (hit.contains(p.x, p.y)) {
                    erased.add(s);
                    break;
                }
            }
        }
        for (InkStroke s : erased) {
            if (canvas != null) {
                page.eraseStroke(s, canvas, pageView);
            } else {
                page.penStrokes.remove(s);
                page.markDirty();
            }
            saved = false;
            if (modifiedListener != null) {
                modifiedListener.onGraphicsErased(page, s);
            }
        }
        if (!erased.isEmpty()) {
            postInvalidate();
            if (inputListener != null) {
                inputListener.onGraphicsChanged(page.getPenStrokes().size(), selectedItem != null);
            }
        }
        return true;
    }

    private SelectionBox itemAt(float x, float y) {
        LinkedList<SelectionBox> items = new LinkedList<>();
        items.addAll(page.imageItems);
        items.addAll(page.textItems);
        Iterator<SelectionBox> it = items.descendingIterator();
        while (it.hasNext()) {
            SelectionBox b = it.next();
            if (b.pageView == null) {
                b.pageView = pageView;
            }
            if (b.pageView != null && b.getBounds().contains(x, y)) {
                return b;
            }
        }
        return null;
    }

    private boolean moveSelection(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                SelectionBox hit = itemAt(x, y);
                if (hit != selectedItem) {
                    page.clearSelection();
                    selectedItem = hit;
                    if (hit != null) {
                        page.selectItem(hit);
                    }
                }
                dragging = selectedItem != null;
                refresh();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(x - downX, y - downY) > TAP_SLOP) {
                    moved = true;
                }
                if (!dragging || selectedItem == null) {
                    return false;
                }
                float dx = x - lastX, dy = y - lastY;
                for (SelectionBox.Handle h : selectedItem.handles) {
                    h.setPoint(new android.graphics.PointF(h.posX + dx, h.posY + dy), true);
                }
                lastX = x;
                lastY = y;
                page.markDirty();
                saved = false;
                refresh();
                return true;
            case MotionEvent.ACTION_UP:
                boolean wasDragging = dragging;
                dragging = false;
                if (!moved) {
                    if (selectedItem != null && inputListener != null) {
                        inputListener.onShowGrahicsToolBar(selectedItem);
                    } else {
                        handleTap();
                    }
                }
                if (scrollBottomCallBack != null && pageContainer != null
                        && pageIndex == pageContainer.getPageCount() - 1) {
                    scrollBottomCallBack.onScrollBottom();
                }
                return wasDragging;
            default:
                dragging = false;
                return false;
        }
    }
}
