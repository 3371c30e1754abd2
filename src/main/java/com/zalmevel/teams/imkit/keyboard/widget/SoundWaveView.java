/*
 * Draws a hold-to-record button: a filled circle with five small bars in its middle, and rows of
 * rounded bars on both sides whose heights follow a sine wave. A press inside the circle starts a
 * repeating animator. The animator feeds the wave phase and triggers a redraw on each frame. Touch
 * handling reports start, stop and slide-away states to a RecordListener. Callers push loudness
 * through setAmplitude. The drawn amplitude climbs to that target in small steps per bar pair
 * drawn, then sinks back toward the floor.
 */
package com.zalmevel.teams.imkit.keyboard.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.utils.ThemeUtils;

public class SoundWaveView extends View {

    private ValueAnimator mRenderAnimator;

    private Paint mPaint;

    /**
     * Bar thickness in pixels, which is also the diameter of each bar's rounded ends.
     */
    private int mBarWidth;

    private int mGapWidth;

    /**
     * Set to a fifth of the view height in onSizeChanged, and zero until that runs.
     */
    private int mButtonRadius;

    /**
     * Read by onDraw to shrink the circle and grey the centre bars; switched by startPressing and
     * stopWeaving.
     */
    private int mPressStatus = STATUS_NORMAL;

    public static final int STATUS_NORMAL = 0;

    public static final int STATUS_PRESSED = 2;

    private int mPrimaryColor;

    /**
     * Square around the circle; an ACTION_DOWN only starts a recording when it lands inside it.
     */
    private Rect mClickBound;

    /**
     * Wave offset in radians, from 0 to 2π, written by the animator update listener.
     */
    private double phase = 0;

    /**
     * Radians of wave advanced per bar index, so one full wave spans about 2π/0.4 ≈ 15.7 bars.
     */
    private static final double frequency = .4;

    /**
     * Lower clamp for setAmplitude, and the value the target falls back to after each peak.
     */
    private double minAmplitude = .1;

    /**
     * Amplitude actually drawn; getCurrentAmplitude moves it one step toward nextTargetAmplitude
     * on each call.
     */
    private double lastAmplitude = .1;

    private double nextTargetAmplitude = .1;

    /**
     * Shared by every drawBar call and rewound each time, so no path is allocated per bar.
     */
    private Path mDrawPath;

    private RectF radiusRectF;

    private int centerColor;

    /**
     * Pixels taken off the circle's radius while pressed.
     */
    private int mShrinkSize;

    private RecordListener mListener;

    public SoundWaveView(Context context) {
        this(context, null);
    }

    public SoundWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mClickBound = new Rect();
        mDrawPath = new Path();
        radiusRectF = new RectF();
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Falls back to the theme's primary colour when the attribute is absent; the typed array
        // is recycled right after the read.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.et_SoundWaveView);
        mPrimaryColor = typedArray.getColor(R.styleable.et_SoundWaveView_et_primaryColor, ThemeUtils.getPrimaryColor(getContext()));
        typedArray.recycle();

        float scale = getContext().getResources().getDisplayMetrics().density;

        // Converts dp to px with rounding. At density 2.0: 5*2+0.5 = 10.5 gives a 10 px bar,
        // 10*2/3 gives a 6 px gap, and 2*2+0.5 gives a 4 px shrink.
        mBarWidth = (int) (5 * scale + 0.5);
        mGapWidth = mBarWidth * 2 / 3;
        mShrinkSize = (int) (2 * scale + 0.5);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(mPrimaryColor);

        // One linear 0→2π sweep per second, repeating forever, so the phase turns at a constant
        // rate while the button is pressed.
        mRenderAnimator = ValueAnimator.ofFloat(0, (float) (2 * Math.PI));
        mRenderAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mRenderAnimator.setInterpolator(new LinearInterpolator());
        mRenderAnimator.setDuration(1000);

        centerColor = Color.WHITE;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        // A 300 px tall view gives a 60 px radius and a 120×120 click square centred in the view.
        mButtonRadius = h / 5;
        mClickBound.set(centerX - mButtonRadius, centerY - mButtonRadius, centerX + mButtonRadius, centerY + mButtonRadius);
    }

    public void setRecordListener(RecordListener listener) {
        this.mListener = listener;
    }

    public void setBarColor(int color) {
        this.mPrimaryColor = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;

        float radius = mButtonRadius;

        mPaint.setShadowLayer(5, 3, 3, 0x00DC143C);
        if (mPressStatus == STATUS_PRESSED) {
            // The pressed state draws a smaller circle.
            radius = mButtonRadius - mShrinkSize;
            mPaint.setShadowLayer(5, 1, 1, 0x00EEEEEE);
        }

        mPaint.setColor(mPrimaryColor);

        canvas.drawCircle(centerX, centerY, radius, mPaint);

        mPaint.setShadowLayer(0, 1, 1, 0x00EEEEEE);
        // Centre bars are drawn over the circle in white when idle, and in a fixed grey while
        // pressed.
        if (mPressStatus == STATUS_NORMAL) {
            mPaint.setColor(centerColor);
        } else if (mPressStatus == STATUS_PRESSED) {
            mPaint.setColor(Color.parseColor("#9E9E9E"));
        }

        int centerLeft = centerX;

        // Sets the heights of the five centre bars. The middle bar gets a third of the radius, the
        // next pair a third of that, and the outer pair a fixed 2. With a 60 px radius the heights
        // are 20, 6 and 2.
        int centerHeight = mButtonRadius / 3;
        drawBar(centerLeft, centerHeight, canvas, mPaint);

        // Let s be the bar width plus the gap. The x position walks cx → cx−s → cx+s → cx−2s →
        // cx+2s.
        centerLeft -= (mBarWidth + mGapWidth);
        centerHeight = centerHeight / 3;
        drawBar(centerLeft, centerHeight, canvas, mPaint);

        centerLeft += (mBarWidth + mGapWidth) * 2;
        drawBar(centerLeft, centerHeight, canvas, mPaint);

        centerLeft -= (mBarWidth + mGapWidth) * 3;
        drawBar(centerLeft, 2, canvas, mPaint);

        centerLeft += (mBarWidth + mGapWidth) * 4;
        drawBar(centerLeft, 2, canvas, mPaint);

        mPaint.setColor(mPrimaryColor);

        // Draws side bars in mirrored pairs outward from the circle's edge, while the next offset
        // still lands right of x = 0. At density 3 (15 px bar, 10 px gap, step 25), with width
        // 1080 and height 300: cx is 540 and the radius is 60, so next = 480 − 25·index. That
        // draws indices 1 to 19, which is 19 pairs.
        int next = (centerX - mButtonRadius) - (mBarWidth * 2);
        int index = 1;
        while (next > 0) {
            // Height is computed once per index and used on both sides, so the wave is mirrored
            // and the amplitude steps once per pair.
            int height = getBarHeightByIndex(index);
            // Places the bar centre index steps from the circle edge, pulled back by half a bar.
            int leftHand = centerX - mButtonRadius - ((mBarWidth + mGapWidth) * index - mBarWidth / 2);
            drawBar(leftHand, height, canvas, mPaint);

            int rightHand = centerX + mButtonRadius + ((mBarWidth + mGapWidth) * index - mBarWidth / 2);
            drawBar(rightHand, height, canvas, mPaint);

            index++;
            next = (centerX - mButtonRadius) - (mBarWidth + mGapWidth) * index;
        }
    }

    /**
     * Builds a pill centred on x = left and the view's vertical centre. It has a cap at
     * centerY−height, a straight side, a cap at centerY+height, and closes back to the start. The
     * painted bar reaches height plus half a bar width above and below the centre.
     */
    private void drawBar(int left, int height, Canvas canvas, Paint p) {
        int centerY = getHeight() / 2;

        mDrawPath.rewind();

        int leftX = left - mBarWidth / 2;
        int rightX = left + mBarWidth / 2;

        int topY = centerY - height;
        int bottomY = centerY + height;

        radiusRectF.set(leftX, topY - mBarWidth / 2, rightX, topY + mBarWidth / 2);
        mDrawPath.moveTo(leftX, topY);
        // Starting at 180° and sweeping 180° clockwise traces the top half of the cap, from left
        // to right; the bottom cap below does the same from 0°.
        mDrawPath.addArc(radiusRectF, 180, 180);
        mDrawPath.lineTo(rightX, bottomY);
        radiusRectF.set(leftX, bottomY - mBarWidth / 2, rightX, bottomY + mBarWidth / 2);
        mDrawPath.addArc(radiusRectF, 0, 180);
        mDrawPath.lineTo(leftX, topY);
        mDrawPath.close();

        canvas.drawPath(mDrawPath, p);
    }

    /**
     * sin(...)+1.1 ranges from 0.1 to 2.1. With view height 350 (unit 50) and amplitude 1, the
     * half-height runs from 7 to 107 px; at amplitude 0.1 it runs from 2 to 12. Subtracting a
     * growing phase moves the crests toward higher indices, outward from the circle.
     */
    private int getBarHeightByIndex(int index) {

        double currentAmplitude = getCurrentAmplitude();

        return (int) ((getHeight() / 7.0) * currentAmplitude * (Math.sin(index * frequency - phase) + 1.1) + 2.0D);
    }

    /**
     * Clamps the input into [minAmplitude, 1]: 1.7 becomes 1 and 0.02 becomes 0.1. Only the target
     * changes; the drawn value catches up over later draws.
     */
    public void setAmplitude(double amplitude) {
        this.nextTargetAmplitude = Math.max(Math.min(amplitude, 1), minAmplitude);
    }

    /**
     * Moves lastAmplitude toward the target by 0.0005 per call going up, and by about 0.00033
     * going down. Once the target is reached, the target drops to minAmplitude, so each peak
     * decays by itself. Example: rising from 0.1 to 0.6 takes 1000 calls, which is about 53 frames
     * at 19 pairs per frame; the fall back then takes 1500 calls.
     */
    private double getCurrentAmplitude() {

        if (lastAmplitude == nextTargetAmplitude) {
            return nextTargetAmplitude;
        } else if (nextTargetAmplitude > lastAmplitude) {
            lastAmplitude += 0.0005d;
            if (lastAmplitude >= nextTargetAmplitude) {
                lastAmplitude = nextTargetAmplitude;
                nextTargetAmplitude = minAmplitude;
            }
            return lastAmplitude;
        } else {
            lastAmplitude -= 0.0005D / 1.5D;
            if (lastAmplitude <= nextTargetAmplitude) {
                lastAmplitude = nextTargetAmplitude;
                nextTargetAmplitude = minAmplitude;
            }
            return lastAmplitude;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        float x = event.getX();

        float y = event.getY();

        // A DOWN outside the click square goes to View's default handling. Every other event,
        // inside or outside the square, is handled here and consumed.
        if (!mClickBound.contains((int) x, (int) y)) {
            if (action == MotionEvent.ACTION_DOWN) {
                return super.onTouchEvent(event);
            }
        }

        if (action == MotionEvent.ACTION_DOWN) {
            startPressing();
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Fires on every MOVE, not only when the state flips, so listeners receive repeated
            // willCancelled or continueCancelled calls.
            if (isCancelled(event)) {
                if (mListener != null) {
                    mListener.willCancelled();
                }
            } else {
                if (mListener != null) {
                    mListener.continueCancelled();
                }
            }
        } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            // UP and CANCEL both end recording, wherever the finger is.
            stopWeaving();
        }
        return true;
    }

    /**
     * Compares raw screen coordinates with the view's screen position. Leaving past the left or
     * right edge, or rising more than 40 px above the top, counts as cancel; dragging below the
     * view does not.
     */
    private boolean isCancelled(MotionEvent event) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        if (event.getRawX() < location[0]
            || event.getRawX() > location[0] + getWidth()
            || event.getRawY() < (location[1] - 40)) {
            return true;
        }
        return false;
    }

    private void startPressing() {
        mPressStatus = STATUS_PRESSED;
        startWeaving();

        if (mListener != null) {
            mListener.onStartRecord();
        }
    }

    private void startWeaving() {
        // The listener is attached on each start and removed in stopWeaving, so repeated presses
        // do not pile up duplicate listeners.
        mRenderAnimator.addUpdateListener(mAnimatorUpdateListener);
        mRenderAnimator.start();
    }

    private void stopWeaving() {
        if (mListener != null) {
            mListener.onStopRecord();
        }

        mPressStatus = STATUS_NORMAL;
        // Listeners are removed before end(), so the animator's final value is not pushed into
        // phase; invalidate then redraws the idle look.
        mRenderAnimator.removeAllUpdateListeners();
        mRenderAnimator.end();
        invalidate();
    }

    private final ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Unboxes the animator's Float into phase; invalidate schedules onDraw for the next
            // frame.
            phase = (float) animation.getAnimatedValue();
            invalidate();
        }
    };

    /**
     * Receives onStartRecord on a DOWN inside the circle and onStopRecord on UP or CANCEL. On each
     * MOVE it receives one of willCancelled or continueCancelled.
     */
    public interface RecordListener {

        void onStartRecord();

        void onStopRecord();

        void willCancelled();

        void continueCancelled();
    }
}
