/*
 * Freehand drawing surface where each finger stroke becomes a Path with its own Paint. The strokes
 * are kept in mPaintList and are also drawn into an offscreen bitmap, which getbitmap returns.
 * Every down, move and up event is also added to the shared SaveDrawPath record list, tagged with
 * state 1, 2 or 3 and the page number manyCurIndex. Strokes can later be rebuilt by replaying
 * those records through onTouchStart, onTouchMove and onTouchUp. The bitmap and its canvas exist
 * only after the first onDraw, which sizes them to the view and runs the one-time replay. Undo and
 * clear remove strokes from both lists and then redraw the bitmap.
 */
package com.zalmevel.platform.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalmevel.platform.util.HandSighManager;
import com.talrilia.imkit.widget.FingerMatrix;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GriffitiView extends View {

    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Path mPath;
    private Paint mPaint;
    public List<DrawPath> mPaintList; // 保存所有的paint
    /**
     * Last point added to the path; onTouchMove measures the distance from it and uses it as the
     * curve control point.
     */
    private float mX, mY;// 临时保存变量
    /**
     * Moves shorter than this many pixels on both axes are ignored, so small jitter adds no
     * segments.
     */
    private static final float TOUCH_TOLERANCE = 4; // 移动的最小距离
    private int mWidth;
    private int mHeight;
    private int paintColor;// 画笔的颜色
    private int paintSize;// 画笔的粗细
    private DrawPath mDrawPath;// 布局上保存的画笔里面的paint和path
    private Paint mBitmapPaint;// 画布里面的paint
    /**
     * Set once drawSavedPath has run, so the recorded events are replayed only on the first draw.
     */
    private boolean drawSaved;
    /**
     * Page number stamped on each recorded event; replay, undo and clear only touch records with
     * this value.
     */
    public int manyCurIndex;
    /**
     * Replaced in init by the manager's map; only the list under key 0 is read, to seed the
     * strokes.
     */
    public Map<Integer, List<DrawPath>> pageDatas = new LinkedHashMap<Integer, List<DrawPath>>();
    private HandSighManager manager = HandSighManager.getInstance();
    private Context mContext;

    public GriffitiView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public GriffitiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public GriffitiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * Copies the page-0 strokes held by HandSighManager into a new list, and takes the starting
     * pen color and size from the FingerMatrix statics.
     */
    public void init() {
        mPaintList = new ArrayList<DrawPath>();
        pageDatas = manager.getGriffitiDatas();
        if (pageDatas.get(0) != null) {
            mPaintList.addAll(pageDatas.get(0));
        }

        paintColor = FingerMatrix.colorValue;
        paintSize = FingerMatrix.penSizeValue;


        mBitmapPaint = new Paint(Paint.DITHER_FLAG);

    }
    

    @Override
    protected void onDraw(Canvas canvas) {
        // 首次绘制时按视图尺寸创建离屏画布
        if (mWidth == 0 && mHeight == 0) {
            mWidth = getWidth();
            mHeight = getHeight();

            mBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
            for (DrawPath drawPath : mPaintList) {
                    mCanvas.drawPath(drawPath.path, drawPath.paint);
            }
        }
        // The screen is redrawn from mPaintList on every draw, so the bitmap only serves getbitmap
        // and is never drawn to the screen.
        if (mPaintList != null) {
            for (DrawPath drawPath : mPaintList) {
                canvas.drawPath(drawPath.path, drawPath.paint);
            }
        }
        // mPath is non-null only between a down and its up, so the unfinished stroke shows while
        // the finger moves.
        if (mPath != null) {
            canvas.drawPath(mPath, mPaint);
        }
        // The replay runs here because onTouchUp draws on mCanvas, which exists only once the
        // block above has run.
        if (!drawSaved) {
            drawSavedPath();
        }
    }

    private void onTouchStart(float x, float y) {
        // 设置画笔属性
        mPaint = new Paint();
        mPaint.setAntiAlias(true);// 抗锯齿
        mPaint.setStyle(Paint.Style.STROKE);// 取消填充，设置空心
        mPaint.setStrokeJoin(Paint.Join.ROUND);// 设置圆弧外形
        mPaint.setStrokeCap(Paint.Cap.ROUND);// 设置圆弧外形
        mPaint.setStrokeWidth(paintSize);// 画笔粗细，给默认值
        mPaint.setColor(paintColor);// 画笔颜色，给默认值

        // 新建一个path
        mPath = new Path();
        mDrawPath = new DrawPath();
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
    }

    /**
     * Same as the two-argument start, but the color and size come from a recorded event, so a
     * replayed stroke keeps its own pen rather than the current one.
     */
    private void onTouchStart(float x, float y, int color, int penSize) {
        // 设置画笔属性
        mPaint = new Paint();
        mPaint.setAntiAlias(true);// 抗锯齿
        mPaint.setStyle(Paint.Style.STROKE);// 取消填充，设置空心
        mPaint.setStrokeJoin(Paint.Join.ROUND);// 设置圆弧外形
        mPaint.setStrokeCap(Paint.Cap.ROUND);// 设置圆弧外形
        mPaint.setStrokeWidth(penSize);// 画笔粗细
        mPaint.setColor(color);// 画笔颜色

        // 新建一个path
        mPath = new Path();
        mDrawPath = new DrawPath();
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
    }

    private void onTouchMove(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);

        // Example: from (10,10), a move to (13,12) gives dx 3 and dy 2, so nothing is added and
        // the next move is still measured from (10,10); a move to (16,10) adds a curve with
        // control (10,10) that ends at (13,10).
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
        }
    }

    /**
     * The path ends at the last midpoint from onTouchMove, and the up point itself is not added.
     * Needs mCanvas from the first onDraw.
     */
    private void onTouchUp(float x, float y) {
        mCanvas.drawPath(mPath, mPaint);
        // A tap that never passes the tolerance leaves only a moveTo, which counts as empty, so no
        // stroke is kept.
        if (!mPath.isEmpty()) {
            mDrawPath.paint = mPaint;
            mDrawPath.path = mPath;
            savePath(mDrawPath);
        }
        // Clearing mPath stops onDraw from drawing it as the stroke in progress.
        mPath = null;// 重新置空
    }

    private void savePath(DrawPath dp) {
        mPaintList.add(dp);
    }

    // 每次撤销从集合里面删除最后一个path
    private void deletePath() {
        // The list must not be empty; revocation checks this before calling.
        mPaintList.remove(mPaintList.size() - 1);
        // The stroke's recorded events on this page go too, back to its down event, so a replay
        // does not draw it again.
        List<SavePathXY> savePaths = SaveDrawPath.getInstantce().savePaths;
        // Example: this page's records D M M U are removed in the order U, M, M, D, and the loop
        // stops at the down record; records of other pages are skipped.
        for (int i = savePaths.size() - 1; i >= 0; i--) {
            SavePathXY save = savePaths.get(i);
            if (save.manyCurIndex == manyCurIndex) {
                savePaths.remove(i);
                if (save.state == 1) {
                    break;
                }
            }
        }
    }

    public void emptyAll() {
        if ((mPaintList != null) && (mPaintList.size() > 0)) {
            mPaintList.clear();
            // The recorded events of this page go too, so a replay does not draw them again.
            List<SavePathXY> savePaths = SaveDrawPath.getInstantce().savePaths;
            // Walks backward so a removal does not shift the entries still to be checked.
            for (int i = savePaths.size() - 1; i >= 0; i--) {
                if (savePaths.get(i).manyCurIndex == manyCurIndex) {
                    savePaths.remove(i);
                }
            }
            redrawOnBitmap();
        }
    }

    /**
     * Takes effect at the next down event; finished strokes keep their own Paint.
     */
    public void setPaintColor(int paintColor) {
        this.paintColor = paintColor;

    }

    public void setPaintSize(int paintSize) {
        this.paintSize = paintSize;
    }

    // 撤销之后重绘，删除集合里面最后一个path之后
    public void revocation() {
        if ((mPaintList != null) && (mPaintList.size() > 0)) {
            deletePath();
            redrawOnBitmap();
        }
    }

    // 对路径进行回撤
    private void redrawOnBitmap() {
        // Needs mWidth and mHeight from the first onDraw. A new bitmap replaces the old one, so
        // getbitmap returns a new object after each undo or clear.
        mBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        mCanvas.setBitmap(mBitmap);
        for (DrawPath dp : mPaintList) {
            mCanvas.drawPath(dp.path, dp.paint);
        }

        invalidate();
    }

    public Bitmap getbitmap() {
        return mBitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // Other actions, such as cancel, are neither handled nor recorded, but the event is still
        // consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchStart(x, y);
                invalidate();

                // Stamped with the current color, size and page; a later replay rebuilds the
                // strokes from these records in their order.
                SaveDrawPath.getInstantce().savePaths.add(new SavePathXY(x, y, 1
                        , paintColor, paintSize , manyCurIndex));
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(x, y);
                invalidate();
                SaveDrawPath.getInstantce().savePaths.add(new SavePathXY(x, y, 2
                        , paintColor, paintSize , manyCurIndex));
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(x, y);
                invalidate();
                SaveDrawPath.getInstantce().savePaths.add(new SavePathXY(x, y, 3
                        , paintColor, paintSize , manyCurIndex));
                break;
        }

        return true;
    }

    // 保存drawPath,里面保存着paint和path
    public class DrawPath {
        /**
         * Both are set at touch up from the finished stroke's Paint and Path.
         */
        public Paint paint;
        public Path path;
    }

    // 封装对bitmap的放大缩小
    public static Bitmap zoomBitmap(Bitmap bitmap, float multiple) {
        // Scales both axes by the same factor with filtering, e.g. a 200x100 bitmap with multiple
        // 0.5 gives about 100x50.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(multiple, multiple);
        Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                matrix, true);
        return bitmap2;
    }

    public List<DrawPath> getmPaintList() {
        return mPaintList;
    }

    public void setmPaintList(List<DrawPath> mPaintList) {
        this.mPaintList = mPaintList;
    }

    /**
     * Returns true when at least one stroke is stored.
     */
    public boolean isDrawEmpty() {
        return !mPaintList.isEmpty();
    }

    /**
     * Replays the records of the given page, which need not be the field manyCurIndex. Each up
     * record goes through onTouchUp, which adds a new stroke to mPaintList and draws it on
     * mCanvas.
     */
    public void drawCurIndexPath(int manyCurIndex) {
        if (SaveDrawPath.getInstantce().savePaths == null || SaveDrawPath.getInstantce().savePaths.size() == 0) {
            return;
        }
        for (SavePathXY save : SaveDrawPath.getInstantce().savePaths) {
            if (save.manyCurIndex == manyCurIndex) {
                if (save.state == 1) {
                    onTouchStart(save.x, save.y, save.color, save.penSize);
                }
                else if(save.state == 2){
                    onTouchMove(save.x, save.y);
                }
                else {
                   onTouchUp(save.x, save.y);
                }
            }
        }
        invalidate();
    }

    private void drawSavedPath() {
        // The flag is set before the empty check, so a view with no records does not scan again on
        // later draws.
        drawSaved = true;
        if(SaveDrawPath.getInstantce().savePaths == null || SaveDrawPath.getInstantce().savePaths.size() == 0) {
            return;
        }

        for(SavePathXY save : SaveDrawPath.getInstantce().savePaths) {
            if(save.manyCurIndex == manyCurIndex) {
                if (save.state == 1) {
                    onTouchStart(save.x, save.y, save.color, save.penSize);
                } else if (save.state == 2) {
                    onTouchMove(save.x, save.y);
                } else {
                    onTouchUp(save.x, save.y);
                }
            }
        }
        invalidate();
    }

}
