/*
 * Runs a finger-writing pad: touch strokes are built as paths, recorded as DrawPath entries and
 * committed to an offscreen bitmap. After the finger lifts, a timer fires a handler message 900 ms
 * later unless a new touch replaces the task first; the handler then scales and shifts the strokes
 * into the host activity's zone at its cursor, hands them over and clears the pad. init, run from
 * onLayout, creates the bitmap, canvas and paint, so it must run before any touch or draw. One
 * shared paint serves the border, the live stroke and every commit.
 */
package com.talrilia.imkit.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.talrilia.common.DrawPath;
import com.talrilia.imkit.activity.AnnotationWithZoneActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import weaver.fw.com.weaverlibrary.R;

public class BottomFingerView extends View {

	private Paint mPaint;
	private float mX, mY;// 临时点坐标
	private static final float TOUCH_TOLERANCE = 4;
	/**
	 * Strokes finished by touch_up, in drawing order; undo pops the last one and the handler moves
	 * all of them to the activity.
	 */
	private List<DrawPath> savePath = new ArrayList<DrawPath>(1);
	/**
	 * Entry for the stroke in progress; it shares its Path object with mPath, so points added
	 * during the gesture end up in the saved entry.
	 */
	private DrawPath dp;
	private Path mPath;
	private Paint mBitmapPaint;// 画布的画笔
	private Bitmap mBitmap;// 位图
	private Canvas mCanvas;// 画布
	private List<Bitmap> bitmaps;
	private int screenWidth, screenHeight;
	private final int CUT_BITMAP_SEND_TO_ACTIVITY = 1;
	private BottomFingerView fingerView;
	private int color = Color.RED;
	private int size = 1;
	FingerMatrix fingerMatrix;
	private AnnotationWithZoneActivity activity;
	private boolean canAnnotate = true;
	private int viewWidth;
	private int viewHeight;

	public Paint getmPaint() {
		return mPaint;
	}

	public void setmPaint(Paint mPaint) {
		this.mPaint = mPaint;
	}

	public BottomFingerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(context instanceof AnnotationWithZoneActivity){
			activity = (AnnotationWithZoneActivity)context;
		}
		// The context must be an Activity for this cast. The display size read here sets the
		// border lines drawn in onDraw until init replaces it with the view's size.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		viewWidth = dm.widthPixels;
		viewHeight = dm.heightPixels;
	}

	/**
	 * This runs on every layout pass. Each time, init rebuilds the bitmap and paint, which
	 * drops anything already committed to the old bitmap.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		init(getMeasuredWidth(), getMeasuredHeight());
	}

    /**
     * Sets both the bitmap size and the border size to the measured view size; the stroke paint
     * takes the current color and size fields, so values set before layout still apply.
     */
    private void init(int width,int height) {
        screenWidth = width;
        screenHeight = height;
        viewWidth = width;
        viewHeight = height;
        mBitmap = Bitmap.createBitmap(screenWidth, screenHeight,
                Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
		mBitmapPaint = new Paint(Paint.DITHER_FLAG);
		
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		// 设置画笔宽度
		mPaint.setStrokeWidth(size);
        // 设置画笔颜色
        mPaint.setColor(color);
        if (timer == null) {
            timer = new Timer(true);
        }
        fingerMatrix = new FingerMatrix();
    }

	@Override
	public void onDraw(Canvas canvas) {
		// mPaint is switched to the border color and a width of 5 here and restored below, because
		// the same paint then draws the live stroke.
		canvas.drawColor(Color.parseColor("#82d0fb"));
		mPaint.setColor(Color.parseColor("#0080c0"));
		mPaint.setStrokeWidth(5f);
		canvas.drawLine(0,0,viewWidth-0.2f,0,mPaint);
		canvas.drawLine(0,0,0,viewHeight-0.2f,mPaint);
		canvas.drawLine(viewWidth-0.2f,0,viewWidth-0.2f,viewHeight-0.2f,mPaint);
		canvas.drawLine(0,viewHeight-0.2f,viewWidth-0.2f,viewHeight-0.2f,mPaint);

		mPaint.setColor(color);
		mPaint.setStrokeWidth(size);

        // Committed strokes come from the bitmap; only the stroke still in progress is drawn from
        // mPath.
        canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
        if (mPath != null) {// 实时的显示
            canvas.drawPath(mPath, mPaint);
        }
        // Requesting another draw from inside onDraw keeps the view redrawing continuously.
        invalidate();
    }

	private void touch_start(float x, float y) {
		mPath.moveTo(x, y);// 移动到初始位置
		mX = x;
		mY = y;
	}

	private void touch_move(float x, float y) {
        // Points outside the view are dropped, so a stroke cannot leave the pad.
        if(x < 0 || y < 0 || x > getWidth() || y > getHeight()) return;
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
        // 从x1,y1到x2,y2画一条贝塞尔曲线，更平滑(直接用mPath.lineTo也是可以的)
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			// The previous point is the control point and the curve ends halfway to the new point,
			// e.g. from (10,10) to (20,14): dx is 10, at least the 4 px tolerance, so the curve
			// ends at (15,12).
			mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			mX = x;
			mY = y;
		}
	}

	private void touch_up() {
		// Ends the path at the last accepted point, then draws it into the bitmap with the current
		// paint before pushing the entry.
		mPath.lineTo(mX, mY);
		// commit the path to our offscreen
		mCanvas.drawPath(mPath, mPaint);
		// 将一条完整的路径保存下来(相当于入栈操作)
		savePath.add(dp);
		mPath = null;// 重新置空
	}

    /**
     * 撤销的核心思想就是将画布清空， 将保存下来的Path路径最后一个移除掉，
     * 重新将路径画在画布上面。
     */
    public void undo() {
        // The canvas is pointed at a fresh blank bitmap before replaying, so the removed stroke
        // disappears; each remaining stroke is redrawn with the paint copy stored when it began,
        // not with the current color or size.
        mBitmap = Bitmap.createBitmap(screenWidth, screenHeight,
                Bitmap.Config.ARGB_8888);
        mCanvas.setBitmap(mBitmap);
        if (savePath != null && savePath.size() > 0) {
            savePath.remove(savePath.size() - 1);
            for (DrawPath dp : savePath) {
                mCanvas.drawPath(dp.getPath(), dp.getPaint());
            }
            invalidate();// 刷新
        }
    }

	private float zoomViewWidth;
	Timer timer;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		float zoomViewStartX = 0;
		float zoomViewEndX = 0;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
            // The zone check runs once per gesture; its result also gates the move and up events
            // that follow.
            canAnnotate = canAnnotate();
            if(!canAnnotate) return true;
			zoomViewStartX = event.getX();
			float zoomViewStartY = event.getY();
            // Replacing the task drops the pending send, so writing again before the delay ends
            // keeps the strokes on the pad.
            if(task != null && handler != null){
                task.cancel();
                task = new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = CUT_BITMAP_SEND_TO_ACTIVITY;
                        handler.sendMessage(message);
                    }
                };
            }
			if(fingerMatrix == null){
				fingerMatrix = new FingerMatrix();
				fingerMatrix.init(0, 0);
			} else {
                fingerMatrix.setX(x);
                fingerMatrix.setY(getHeight());
            }
			mPath = new Path();
			dp = new DrawPath();
			dp.setPath(mPath);
			// Copying the paint fixes this stroke's color and width for later replays in undo.
			dp.setPaint(new Paint(mPaint));
			dp.setColor(color);
			dp.setSize(size);

			touch_start(x, y);
			invalidate();
            break;
		case MotionEvent.ACTION_MOVE:
            if(!canAnnotate) return true;
            if(task != null){
                task.cancel();
                task = new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = CUT_BITMAP_SEND_TO_ACTIVITY;
                        handler.sendMessage(message);
                    }
                };
            }
            if(fingerMatrix != null){
                fingerMatrix.setX(x);
                fingerMatrix.setY(y);
            }
            touch_move(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
            if(!canAnnotate) return true;
			zoomViewEndX = event.getX();
			float zoomViewEndY = event.getY();
            if(fingerMatrix != null){
                fingerMatrix.setX(x);
                fingerMatrix.setY(y);
            }
            touch_up();
			invalidate();

			if(timer != null){
                if(task != null){
                    task.cancel();
                    task = new TimerTask() {
                        @Override
                        public void run() {
                            Message message = new Message();
                            message.what = CUT_BITMAP_SEND_TO_ACTIVITY;
                            handler.sendMessage(message);
                        }
                    };
                }
                // First run after 900 ms, then every 900 ms until renovate cancels the task.
                timer.schedule(task, 900, 900);
            }else{
                timer = new Timer(true);
                timer.schedule(task, 900, 900);
            }

			break;
		}
		zoomViewWidth = zoomViewEndX - zoomViewStartX;
		return true;
	}
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            if(handler != null) {
                Message message = new Message();
                message.what = CUT_BITMAP_SEND_TO_ACTIVITY;
                handler.sendMessage(message);
            }
        }
    };
	/**
	 * Returns false and shows a toast when any edge of the activity's zone lies outside its
	 * background bitmap; with no activity, always true.
	 */
	private boolean canAnnotate(){
        if(activity != null){
            if(activity.getZoneLeft() < activity.getBgBitmap_left() || activity.getZoneTop() < activity.getBgBitmap_top()
                    || activity.getZoneRight() > activity.getBgBitmap_right() || activity.getZoneBottom() > activity.getBgBitmap_bottom()){
                Toast.makeText(activity,getResources().getString(R.string.comment_in_the_region),Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the smallest left and top across all saved strokes, starting from the two arguments,
     * and the width from that left to the largest right, which starts at 0; e.g. strokes spanning
     * x 10–40 and 30–90 give a left of 10 and a width of 80.
     */
    private float[] getLeftTrans(float zoneleft,float zoneright){
		float[] bounds = new float[3];
		float left = zoneleft;
		float top = zoneright;
		float right = 0;
		for(DrawPath path : savePath){
			Path p = path.getPath();
			RectF rectF = new RectF();
			p.computeBounds(rectF, false);
			if(left > rectF.left){
				left = rectF.left;
			}
			if(top > rectF.top){
				top = rectF.top;
			}
			if(rectF.right >= right){
				right = rectF.right;
			}
		}
		bounds[0] = left;
		bounds[1] = top;
		bounds[2] = right - left;
		return bounds;
	}

    /**
     * Empties the saved strokes, blanks the bitmap, and cancels the repeating task so it stops
     * firing.
     */
    private void renovate(){
        if(savePath != null && savePath.size() > 0){
            savePath.removeAll(savePath);
			mBitmap = Bitmap.createBitmap(screenWidth, screenHeight,
					Bitmap.Config.ARGB_8888);
			mCanvas.setBitmap(mBitmap);
        }
        invalidate();
        if(timer != null){
            task.cancel();
        }
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    // 将已画的路径缩放平移到当前光标处，交给activity，再清空本画布
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == CUT_BITMAP_SEND_TO_ACTIVITY ){
                try {
					if(activity == null || savePath == null || savePath.isEmpty()){
					} else {
						float zoneRight = activity.getZoneRight();
						float zoneLeft = activity.getZoneLeft();
						float bImageViewWidth = BottomFingerView.this.getWidth();
						// Ratio of zone height to pad height, e.g. a 200 px zone over a 400 px pad
						// gives 0.5.
						float perate = (activity.getZoneBottom() - activity.getZoneTop()) / BottomFingerView.this.getHeight();
						float enlargL = activity.getZoneLeft() - activity.getBgBitmap_left();
						float enlargT = activity.getZoneTop() - activity.getBgBitmap_top();
						float[] bounds = getLeftTrans(Float.MAX_VALUE, Float.MAX_VALUE);
						float left = 0;
						float right = Float.MAX_VALUE;
						// Each path is shifted so the leftmost stroke starts at x 0, scaled into
						// the zone, offset by the zone's position in the background bitmap,
						// divided by the touch scale, then moved right to the cursor; the paths
						// are changed in place.
						for(DrawPath path : savePath){
							Path p = path.getPath();
                            Matrix matrix = new Matrix();
                            matrix.setTranslate(-bounds[0],0);
                            p.transform(matrix);
							Matrix matrix1 = new Matrix();
							matrix1.setScale(perate, perate);
							p.transform(matrix1);
							Matrix matrix2 = new Matrix();
							matrix2.setTranslate(activity.getZoneLeft() - activity.getBgBitmap_left(),activity.getZoneTop()-activity.getBgBitmap_top() );
							p.transform(matrix2);
							Matrix matrix3 = new Matrix();
							matrix3.setScale(1/activity.getTouchScalse(), 1/activity.getTouchScalse());
							p.transform(matrix3);
							Matrix matrix4 = new Matrix();
							matrix4.setTranslate((activity.getCursorX() - activity.getZoneLeft()) / activity.getTouchScalse(), 0);
							p.transform(matrix4);
							RectF rectF = new RectF();
							p.computeBounds(rectF, true);
							// Despite their names, right ends as the smallest left edge and left
							// as the largest right edge of the moved strokes.
							if(right > rectF.left){
								right = rectF.left;
							}
							if(left < rectF.right){
								left = rectF.right;
							}
						}
						// Width back in zone units, e.g. 80 px on the pad × 0.5 = 40, ÷ 2 touch
						// scale = 20, × 2 = 40.
						float actualWidth = (left - right) * activity.getTouchScalse();
						// If the writing would pass the zone's right edge, the strokes are moved
						// back to the zone's left and, when the activity allows a new line, down
						// by one zone height.
						if(activity.getCursorX() + actualWidth > activity.getZoneRight()){
							for(DrawPath path : savePath){
								Path p = path.getPath();
								Matrix matrix4 = new Matrix();
								float trans_y = 0;
								if (activity.canLineFeed()) {
									trans_y = (activity.getZoneBottom() - activity.getZoneTop()) / activity.getTouchScalse();
								}
								matrix4.setTranslate(-(activity.getCursorX() - activity.getZoneLeft()) / activity.getTouchScalse(),
										trans_y);
								p.transform(matrix4);
							}
							activity.lineFeed();
							activity.setCursorX(activity.getZoneLeft());
							activity.addBottomPath(savePath);
							activity.moveCursor(actualWidth);
						} else {
							activity.addBottomPath(savePath);
							activity.moveCursor(actualWidth);
						}
					}
					// Runs even when nothing was sent, so the task is cancelled after each fire.
					renovate();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
            super.handleMessage(msg);
        }
    };

	public int getColor() {
		return color;
	}

	/**
	 * Before the first layout mPaint is null; the field alone is kept and init applies it.
	 */
	public void setColor(int color) {
		if (mPaint != null){
			mPaint.setColor(color);
		}
		this.color = color;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		if (mPaint != null){
			mPaint.setStrokeWidth(size);

		}
		this.size = size;
	}

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // init sets mBitmap and the timer again on the next layout.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Frees the pixel memory now.
        mBitmap.recycle();
        mBitmap = null;
    }

    public void setDataBitmaps(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
    }
}
