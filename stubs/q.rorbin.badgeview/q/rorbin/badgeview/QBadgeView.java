/*
 * Stand-in for the BadgeView library (q.rorbin.badgeview): a view drawn over its target (in a
 * FrameLayout that takes the target's place in its parent) showing a number or a dot. With a drag
 * listener the badge can be pulled away: released beyond the range it is dismissed (STATE_SUCCEED),
 * otherwise it springs back (STATE_CANCELED).
 */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

public class QBadgeView extends View implements Badge {

    private int badgeNumber;
    private String badgeText;
    private int backgroundColor = 0xFFE84E40;
    private int textColor = Color.WHITE;
    private int strokeColor = Color.TRANSPARENT;
    private float strokeWidth;
    private float textSize;
    private float padding;
    private int gravity = Gravity.END | Gravity.TOP;
    private float gravityOffsetX;
    private float gravityOffsetY;
    private boolean showShadow = true;
    private View targetView;
    private OnDragStateChangedListener dragListener;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF badgeRect = new RectF();
    private final PointF dragOffset = new PointF();
    private final PointF touchStart = new PointF();
    private boolean dragging;
    private boolean outOfRange;

    public QBadgeView(Context context) {
        super(context);
        textSize = DisplayUtil.dp2px(context, 11);
        padding = DisplayUtil.dp2px(context, 5);
        gravityOffsetX = gravityOffsetY = DisplayUtil.dp2px(context, 1);
        strokePaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public Badge bindTarget(View view) {
        if (view == null) {
            throw new IllegalStateException("targetView can not be null");
        }
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            if (group instanceof BadgeContainer) {
                group.addView(this);
            } else {
                int index = group.indexOfChild(view);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                group.removeView(view);
                BadgeContainer container = new BadgeContainer(getContext());
                group.addView(container, index, params);
                container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                container.addView(this);
            }
        } else if (view instanceof ViewGroup) {
            ((ViewGroup) view).addView(this);
        } else {
            throw new IllegalStateException("targetView must have a parent or be a ViewGroup");
        }
        targetView = view;
        return this;
    }

    @Override
    public View getTargetView() {
        return targetView;
    }

    @Override
    public Badge setBadgeNumber(int badgeNum) {
        badgeNumber = badgeNum;
        badgeText = badgeNum < 0 ? "" : badgeNum > 99 ? "99+" : badgeNum > 0 ? String.valueOf(badgeNum) : null;
        resetDrag();
        invalidate();
        return this;
    }

    @Override
    public int getBadgeNumber() {
        return badgeNumber;
    }

    @Override
    public Badge setBadgeText(String text) {
        badgeText = text;
        badgeNumber = 1;
        resetDrag();
        invalidate();
        return this;
    }

    @Override
    public String getBadgeText() {
        return badgeText;
    }

    @Override
    public Badge setBadgeBackgroundColor(int color) {
        backgroundColor = color;
        invalidate();
        return this;
    }

    @Override
    public Badge stroke(int color, float width, boolean isDpValue) {
        strokeColor = color;
        strokeWidth = isDpValue ? DisplayUtil.dp2px(getContext(), width) : width;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        textSize = isSpValue ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()) : size;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgePadding(float value, boolean isDpValue) {
        padding = isDpValue ? DisplayUtil.dp2px(getContext(), value) : value;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offset, boolean isDpValue) {
        gravityOffsetX = gravityOffsetY = isDpValue ? DisplayUtil.dp2px(getContext(), offset) : offset;
        invalidate();
        return this;
    }

    @Override
    public Badge setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
        invalidate();
        return this;
    }

    @Override
    public Badge setOnDragStateChangedListener(OnDragStateChangedListener listener) {
        dragListener = listener;
        return this;
    }

    @Override
    public void hide(boolean animate) {
        setBadgeNumber(0);
    }

    private boolean isShowing() {
        return badgeText != null;
    }

    private void resetDrag() {
        dragging = false;
        outOfRange = false;
        dragOffset.set(0, 0);
    }

    /** Where the badge sits on this view for the current text, gravity and offsets. */
    private void measureBadge() {
        textPaint.setTextSize(textSize);
        float height;
        float width;
        if (TextUtils.isEmpty(badgeText)) {
            height = width = padding * 2;
        } else {
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            height = fm.descent - fm.ascent + padding;
            width = Math.max(height, textPaint.measureText(badgeText) + padding * 2);
        }
        float left;
        float top;
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        if (horizontal == Gravity.START || horizontal == Gravity.LEFT) {
            left = gravityOffsetX;
        } else if (horizontal == Gravity.CENTER_HORIZONTAL) {
            left = (getWidth() - width) / 2;
        } else {
            left = getWidth() - width - gravityOffsetX;
        }
        if (vertical == Gravity.BOTTOM) {
            top = getHeight() - height - gravityOffsetY;
        } else if (vertical == Gravity.CENTER_VERTICAL) {
            top = (getHeight() - height) / 2;
        } else {
            top = gravityOffsetY;
        }
        badgeRect.set(left, top, left + width, top + height);
        badgeRect.offset(dragOffset.x, dragOffset.y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isShowing()) {
            return;
        }
        measureBadge();
        float radius = badgeRect.height() / 2;
        backgroundPaint.setColor(backgroundColor);
        if (showShadow) {
            backgroundPaint.setShadowLayer(radius / 4, 0, radius / 6, 0x55000000);
        } else {
            backgroundPaint.clearShadowLayer();
        }
        canvas.drawRoundRect(badgeRect, radius, radius, backgroundPaint);
        if (strokeColor != Color.TRANSPARENT && strokeWidth > 0) {
            strokePaint.setColor(strokeColor);
            strokePaint.setStrokeWidth(strokeWidth);
            canvas.drawRoundRect(badgeRect, radius, radius, strokePaint);
        }
        if (!TextUtils.isEmpty(badgeText)) {
            textPaint.setColor(textColor);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            canvas.drawText(badgeText, badgeRect.centerX(), badgeRect.centerY() - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }

    private float dragRange() {
        return DisplayUtil.dp2px(getContext(), 60);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragListener == null || !isShowing()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                measureBadge();
                if (!badgeRect.contains(event.getX(), event.getY())) {
                    return false;
                }
                dragging = true;
                touchStart.set(event.getX(), event.getY());
                getParent().requestDisallowInterceptTouchEvent(true);
                dragListener.onDragStateChanged(OnDragStateChangedListener.STATE_START, this, targetView);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    return false;
                }
                dragOffset.set(event.getX() - touchStart.x, event.getY() - touchStart.y);
                boolean beyond = Math.hypot(dragOffset.x, dragOffset.y) > dragRange();
                if (beyond != outOfRange || !beyond) {
                    dragListener.onDragStateChanged(beyond ? OnDragStateChangedListener.STATE_DRAGGING_OUT_OF_RANGE
                            : OnDragStateChangedListener.STATE_DRAGGING, this, targetView);
                }
                outOfRange = beyond;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                boolean dismissed = outOfRange && event.getActionMasked() == MotionEvent.ACTION_UP;
                resetDrag();
                if (dismissed) {
                    badgeText = null;
                    badgeNumber = 0;
                }
                invalidate();
                dragListener.onDragStateChanged(dismissed ? OnDragStateChangedListener.STATE_SUCCEED
                        : OnDragStateChangedListener.STATE_CANCELED, this, targetView);
                return true;
            default:
                return false;
        }
    }

    /** Holds the target view and its badges; takes the target's place in the target's parent. */
    private static class BadgeContainer extends FrameLayout {
        BadgeContainer(Context context) {
            super(context);
        }
    }
}
