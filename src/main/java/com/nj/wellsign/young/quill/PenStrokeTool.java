/*
 * Turns touch events into ink strokes and handles a second finger that ends in a zoom. handleTouch
 * dispatches on the masked action. A down starts a new stroke and velocity tracker for the first
 * pointer. Each move appends historical and current samples to the x, y and pressure lists
 * inherited from StrokeTool and re-renders the stroke, while up and pointer-up end the gesture and
 * may call zoomTo. Width follows reported pressure for stylus input and pointer speed for other
 * input. Two handlers bound to the creating thread's looper update or dismiss the scale dialog and
 * deliver delayed taps.
 */
package com.nj.wellsign.young.quill;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.nj.wellsign.young.quill.pen.QuillInitializer;
import com.nj.wellsign.young.wellsignsdk.R;
import com.nj.wellsign.young.wellsignsdk.dialog.ScaleDialog;
import com.nj.wellsign.young.wellsignsdk.util.SignState;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理手写笔画与双指缩放的触摸工具
 */

public class PenStrokeTool extends StrokeTool {
    /**
     * 当前的活动指针ID
     */
    private int activePointerId = -1;
    /**
     * 当前的第二个触摸点
     */
    private int secondaryPointerId = -1;
    /**
     * 按下时记录的时间
     */
    private long lastEventTime;

    /**
     * 最大速度
     */
    private float maxVelocity = 7f;


    /**
     * Latest position of the active pointer, set on each move; on pointer-up, currentX is compared
     * with initialX to decide whether the gesture was a tap.
     */
    private float currentX, currentY;
    private int startX, startY;
    private int endX, endY;

    /**
     * lastPressure carries the previous width value from sample to sample and seeds updateWidth;
     * strokeWidth is the width recorded for the current sample.
     */
    private float downX, lastPressure, strokeWidth;
    private float initialX, initialY;
    /**
     * Created on down through createStroke, which also adds it to the view, and replaced by
     * trimPoints once the point lists pass 200 entries.
     */
    private InkStroke currentStroke = null;
    /**
     * Obtained on the first down and only cleared on later downs.
     */
    private VelocityTracker velocityTracker;

    /**
     * 记录按下时指尖的位置
     */
    private float pointerStartX, pointerStartY, pointerDownX, pointerX, pointerY;

    /**
     * Time of the last down; a second pointer landing more than 200 ms after it is left unhandled.
     */
    private long downTime;

    private View view;

    private ScaleDialog scaleDialog;

    protected PenStrokeTool(HandWriterView v) {
        super(v);
        view = v;
        scaleDialog = ScaleDialog.create(getContext(), R.layout.dialog_scale);
    }

    /**
     * what 1 shows msg.obj, which must be a Float, as a percentage of the fit scale: obj 2.0 with
     * fit scale 1.6 gives 125%; what 2 dismisses the dialog.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String scale = (int) ((float) msg.obj / getDocument().getFitScale() * 100)  + "%";
                scaleDialog.setText(scale);
            } else if (msg.what == 2) {
                scaleDialog.dismiss();
            }
        }
    };

    /**
     * Runs the tap scheduled 200 ms after a quick pointer-up; the message contents are ignored.
     */
    private Handler tapHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            writerView.handleTap();
        }
    };

    /**
     * Bounds the lists for long strokes: past 200 points, only the last NUM_INITIAL_POINTS samples
     * are kept and a new stroke continues from them. The stroke's width list is read at the same
     * indices, so it must be at least as long as points.
     */
    private void trimPoints(boolean isPen) {
        // 点数过多时只保留最后几个点，并以此新建笔画。
        if (points.size() > 200) {
            int lastIndex = points.size();
            List<Float> tempPx = new ArrayList<>();
            List<Float> tempPy = new ArrayList<>();
            List<Float> tempPr = new ArrayList<>();
            List<Float> tempW = new ArrayList<>();
            List<Float> w = currentStroke.getWidths();
            // With 201 points and 4 kept, this copies indices 197, 198, 199 and 200 in order.
            for (int i = NUM_INITIAL_POINTS; i > 0; i--) {
                tempPx.add(points.get(lastIndex - i));
                tempPy.add(yPoints.get(lastIndex - i));
                tempPr.add(pressures.get(lastIndex - i));
                tempW.add(w.get(lastIndex - i));
            }
            points.clear();
            yPoints.clear();
            pressures.clear();
            points.addAll(tempPx);
            yPoints.addAll(tempPy);
            pressures.addAll(tempPr);
            // createStroke adds the new stroke to the view, so the earlier stroke stays added and
            // the tail carries on as a separate one.
            currentStroke = createStroke();
            currentStroke.setWidths(tempW);
            currentStroke.stylus = isPen;
        }
    }

    private static final int NUM_INITIAL_POINTS = 4;


    /**
     * Derives a width for non-stylus input from speed: velocity is the sum of the absolute x and y
     * speeds in pixels per millisecond. Width falls linearly from 1 at rest to a floor of 0.3,
     * then is averaged with lastPressure.
     */
    private void updateWidth() {
        if (lastPressure == 0) {
            lastPressure = 1;
        }
        // Each axis is capped at maxVelocity by computeCurrentVelocity, so the sum can reach 14
        // and push the width below zero before the floor applies.
        float velocity = (Math.abs(velocityTracker.getXVelocity()) + Math.abs(velocityTracker.getYVelocity()));
        float width = 1 - (velocity / maxVelocity);
        width = width > 0.3 ? width : 0.3f;
        // For example, lastPressure 1 with x speed 2.1 and y speed 1.4 gives velocity 3.5, width
        // 0.5 and strokeWidth 0.75; at full speed the 0.3 floor gives 0.65.
        strokeWidth = ((lastPressure + width) / 2);
    }

    @Override
    protected void drawPage(Canvas canvas, Bitmap bitmap) {
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    @Override
    protected boolean handleTouch(MotionEvent motionEvent) {
        int action = motionEvent.getActionMasked();

        // type is only read when isStylus is false, so events that isStylus already reports as
        // stylus keep type 0 and never match TOOL_TYPE_FINGER on up.
        boolean isPen = QuillInitializer.isStylus(motionEvent);
        int type = 0;
        if (!isPen) {
            type = motionEvent.getToolType(0);
            isPen = type == MotionEvent.TOOL_TYPE_STYLUS;
        }

        // Positions and the point lists are reset before any early return, so even a rejected down
        // clears the previous samples.
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = System.currentTimeMillis();
            lastEventTime = downTime;
            clearPoints();
            currentX = motionEvent.getX();
            initialX = currentX;
            downX = currentX;
            initialY = motionEvent.getY();
            currentY = initialY;


            // A pointer still active here means the last gesture did not end through up or cancel;
            // the down only resets it and starts no stroke.
            if (activePointerId != -1) {
                activePointerId = -1;
                return true;
            }
            // Returning false leaves the event unhandled, so no stroke starts outside the writing
            // area.
            if (writerView.isOutsideWritingArea(motionEvent)) {
                return false;
            }
            if (getDocument().readOnly) {
                writerView.onLockedTouch();
                return true;
            }
            // When rendering is off, no point is recorded, but a stroke is still created below.
            if (SignState.shouldRender()) {

                points.add(downX);
                yPoints.add(initialY);
                lastPressure = (isPen ? motionEvent.getPressure() : 1);
                strokeWidth = (lastPressure);
                pressures.add(strokeWidth);
            }
            updatePaint();
            currentStroke = createStroke();
            currentStroke.stylus = isPen;
            // Only the first pointer draws; moves are read through this id.
            activePointerId = motionEvent.getPointerId(0);
            secondaryPointerId = -1;
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            } else {
                velocityTracker.clear();
            }
            velocityTracker.addMovement(motionEvent);
            return true;
        }
        // Samples are taken from the active pointer only. The historical points batched into this
        // event are appended before the current one, so the stroke keeps every intermediate
        // position.
        if (action == MotionEvent.ACTION_MOVE) {
            if (writerView.isOutsideWritingArea(motionEvent)) {
                System.out.println("不在手写区域内，返回了");
                return false;
            }
            if (activePointerId == -1) {
                return true;
            }
            // The pointer may already have left the event, in which case the move is consumed
            // without drawing.
            int index = motionEvent.findPointerIndex(activePointerId);
            if (index == -1) {
                return true;
            }
            currentX = motionEvent.getX(index);
            currentY = motionEvent.getY(index);
            velocityTracker.addMovement(motionEvent);
            // A units value of 1 gives pixels per millisecond, the scale updateWidth divides by.
            velocityTracker.computeCurrentVelocity(1, maxVelocity);//根据速度调整笔尖粗细
            if (!isPen) {
                updateWidth();
            } else {
                strokeWidth = (motionEvent.getPressure(index));
            }
            int historySize = motionEvent.getHistorySize();

            // Trimming happens before the new samples are appended, so the kept tail always comes
            // from earlier moves.
            trimPoints(isPen);
            for (int i = 0; i < historySize; i++) {
                float mx = motionEvent.getHistoricalX(index, i);
                float my = motionEvent.getHistoricalY(index, i);
                // The first historical point outside the area renders what has been collected so
                // far and drops the rest of this event, including the current position.
                if (writerView.isPointOutsideWritingArea(mx, my)) {
                    writerView.renderStroke(currentStroke);
                    return true;
                }
                if (SignState.shouldRender()) {
                    points.add(mx);
                    yPoints.add(my);
                    if (!isPen) {
                        // For finger input the recorded value is the speed-based strokeWidth,
                        // while lastPressure carries the average of itself and the reported
                        // pressure into the next updateWidth.
                        float p = (lastPressure + motionEvent.getHistoricalPressure(index, i)) / 2;
                        pressures.add(strokeWidth);
                        lastPressure = p;
                    } else {
                        pressures.add(motionEvent.getHistoricalPressure(index, i));
                    }
                }
            }
            // The current position is only added if it lies inside the writing area; the
            // historical points above are still kept.
            if (!(writerView.isPointOutsideWritingArea(currentX, currentY))) {
                if (SignState.shouldRender()) {

                    points.add(currentX);
                    yPoints.add(currentY);
                    lastPressure = (strokeWidth);
                    pressures.add(strokeWidth);
                }
            }
            // While rendering is paused, points keep accumulating but the stroke is not updated or
            // redrawn.
            if (!writerView.isRenderingPaused()) {
                currentStroke.setPoints(points, yPoints, pressures);
                writerView.renderStroke(currentStroke);
            }
            return true;
        }
        // Ends the active pointer; a finger up with finger zoom on re-applies the current scale
        // relative to the fit scale at startX, startY.
        if (action == MotionEvent.ACTION_UP) {
            activePointerId = -1;
            if (secondaryPointerId != -1) {
                secondaryPointerId = -1;
            }
            InkStroke s = currentStroke;
            if (type == MotionEvent.TOOL_TYPE_FINGER && (writerView.fingerZoomEnabled) && secondaryPointerId == -1) {
                writerView.zoomTo(startX, startY, (getDocument().getViewport().scale / getDocument().getFitScale()), true);
            }
            return true;
        }
        if (action == MotionEvent.ACTION_CANCEL) {
            secondaryPointerId = -1;
            activePointerId = -1;
            return true;
        }
        // A second pointer is tracked only within 200 ms of the first down, when zoom is on and a
        // first pointer is active. Any further pointers are ignored.
        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            if ((System.currentTimeMillis() - downTime) > 200L) {
                return false;
            }
            if (writerView.isOutsideWritingArea(motionEvent)) {
                return true;
            }
            if (getDocument().readOnly) {
                writerView.onLockedTouch();
                return true;
            }
            if (!isZoomEnabled()) {
                return true;
            }
            if (activePointerId == -1) {
                return true;
            }
            // 已有第二个触摸点时忽略其余的指针。
            if (secondaryPointerId != -1) {
                return true;
            }
            // The action index selects the pointer that just went down, not pointer 0.
            int index = motionEvent.getActionIndex();
            pointerX = pointerStartX = motionEvent.getX(index);
            pointerDownX = pointerStartX;
            pointerX = pointerStartX;
            pointerY = pointerStartY = motionEvent.getY(index);
            secondaryPointerId = motionEvent.getPointerId(index);

            return true;
        }
        // The scale dialog is always dismissed, posted from a worker thread through
        // progressHandler so the dismissal runs on the handler's thread.
        if (action == MotionEvent.ACTION_POINTER_UP) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 2;
                    progressHandler.sendMessage(message);
                }
            };
            Thread subThread = new Thread(runnable);
            subThread.start();
            if (!isZoomEnabled()) {
                return true;
            }
            if (activePointerId == -1) {
                return true;
            }
            int index = motionEvent.getActionIndex();
            int pointerId = motionEvent.getPointerId(index);
            // Pointers other than the two tracked ones are ignored.
            if (activePointerId != pointerId && secondaryPointerId != pointerId) {
                return true;
            }
            // lastEventTime is set on down, so a lift within 100 ms of it with under 100 px of x
            // travel counts as a tap; the pointers stay set in that case.
            if ((System.currentTimeMillis() - lastEventTime) < 100L
                    && (Math.abs(currentX - initialX) < 100.0F)) {
                tapHandler.sendEmptyMessageDelayed(0, 200L);
                return true;
            }
            // Otherwise both pointers are released and the view zooms to the current scale
            // relative to the fit scale.
            secondaryPointerId = -1;
            activePointerId = -1;
            writerView.zoomTo(endX, endY, ((getDocument().getViewport().scale) / getDocument().getFitScale()), true);
            return true;
        }
        if (action == MotionEvent.ACTION_CANCEL) {

            secondaryPointerId = -1;
            activePointerId = -1;
            return true;
        }
        return false;
    }

    @Override
    protected void onFinish() {

    }

    /**
     * Clearing the active pointer lets the next down start a stroke instead of being swallowed as
     * a leftover gesture.
     */
    @Override
    protected void onReset() {
        super.onReset();
        activePointerId = -1;
    }
}
