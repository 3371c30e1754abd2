/*
 * Stand-in for the swipe-menu RecyclerView library (com.yanzhenjie.recyclerview.swipe), in the
 * customised form this app uses: a RecyclerView whose rows slide sideways on a horizontal swipe to
 * show the buttons a SwipeMenuCreator gives for the row's view type, drawn in the uncovered strip
 * and reported to a SwipeMenuItemClickListener when tapped. The watermark calls
 * (isWaterShowBottom, setWarterMart) come from the app's own WaterRecycleView, which this extends.
 */
package com.yanzhenjie.recyclerview.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.annotation.NonNull;

import com.zalmevel.platform.widget.WaterRecycleView;

public class SwipeMenuRecyclerView extends WaterRecycleView {

    private static final long SETTLE_DURATION = 200;

    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final Paint mPaint = new Paint();
    private final Rect mRect = new Rect();

    private SwipeMenuCreator mMenuCreator;
    private SwipeMenuItemClickListener mMenuItemClickListener;

    /** Row whose menu is open, moving or being dragged, with its menus; null when all are shut. */
    private ViewHolder mMenuHolder;
    private SwipeMenu mLeftMenu;
    private SwipeMenu mRightMenu;

    /** Row under the current gesture's ACTION_DOWN and its menus, if it has any. */
    private ViewHolder mTouchHolder;
    private SwipeMenu mTouchLeftMenu;
    private SwipeMenu mTouchRightMenu;

    private float mDownX;
    private float mDownY;
    private float mDownTranslation;
    private boolean mDragging;
    /** The gesture began while a menu was open: it taps one of its buttons or closes it. */
    private boolean mMenuGesture;
    private int mTappedItem = -1;
    private VelocityTracker mVelocityTracker;

    public SwipeMenuRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mPaint.setStyle(Paint.Style.FILL);
        // Menus are drawn in onDraw, under the rows.
        setWillNotDraw(false);
        addRecyclerListener(new RecyclerListener() {
            @Override
            public void onViewRecycled(@NonNull ViewHolder holder) {
                if (holder.itemView.getTranslationX() != 0) {
                    holder.itemView.animate().cancel();
                    holder.itemView.setTranslationX(0);
                }
                if (holder == mMenuHolder) {
                    clearMenu();
                }
            }
        });
    }

    public void setSwipeMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setSwipeMenuItemClickListener(SwipeMenuItemClickListener menuItemClickListener) {
        mMenuItemClickListener = menuItemClickListener;
    }

    /** Slides the row back over its menu; the menu is forgotten once it is shut. */
    void closeMenu(ViewHolder holder) {
        if (holder == mMenuHolder) {
            settle(holder, 0);
        }
    }

    private void clearMenu() {
        mMenuHolder = null;
        mLeftMenu = null;
        mRightMenu = null;
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (mVelocityTracker == null) {
                mVelocityTracker = VelocityTracker.obtain();
            } else {
                mVelocityTracker.clear();
            }
        }
        if (mVelocityTracker != null) {
            mVelocityTracker.addMovement(e);
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mDownX = e.getX();
            mDownY = e.getY();
            mDragging = false;
            mMenuGesture = false;
            mTappedItem = -1;
            mTouchHolder = null;
            if (mMenuHolder != null) {
                View open = mMenuHolder.itemView;
                if (open.getParent() == this && open.getTranslationX() != 0) {
                    // While a menu is open the whole gesture belongs to it.
                    mMenuGesture = true;
                    mTappedItem = findMenuItemAt(mDownX, mDownY);
                    return true;
                }
                // The open row has left the screen or is already shut: forget it at once.
                clearMenu();
                open.animate().cancel();
                open.setTranslationX(0);
            }
            if (mMenuCreator != null) {
                View child = findChildViewUnder(mDownX, mDownY);
                if (child != null) {
                    ViewHolder holder = getChildViewHolder(child);
                    SwipeMenu leftMenu = new SwipeMenu();
                    SwipeMenu rightMenu = new SwipeMenu();
                    mMenuCreator.onCreateMenu(leftMenu, rightMenu, holder.getItemViewType());
                    if (leftMenu.hasItems() || rightMenu.hasItems()) {
                        mTouchHolder = holder;
                        mTouchLeftMenu = leftMenu;
                        mTouchRightMenu = rightMenu;
                    }
                }
            }
        } else if (action == MotionEvent.ACTION_MOVE && mTouchHolder != null && !mDragging
                && startDragIfSwiped(e)) {
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    /** Starts sliding the touched row once the finger has moved sideways towards a menu it has. */
    private boolean startDragIfSwiped(MotionEvent e) {
        float dx = e.getX() - mDownX;
        float dy = e.getY() - mDownY;
        if (Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= Math.abs(dy)) {
            return false;
        }
        SwipeMenu menu = dx < 0 ? mTouchRightMenu : mTouchLeftMenu;
        if (!menu.hasItems()) {
            return false;
        }
        mTouchHolder.itemView.animate().cancel();
        mDragging = true;
        mMenuHolder = mTouchHolder;
        mLeftMenu = mTouchLeftMenu;
        mRightMenu = mTouchRightMenu;
        mDownX = e.getX();
        mDownTranslation = mMenuHolder.itemView.getTranslationX();
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (mDragging) {
            View view = mMenuHolder.itemView;
            if (action == MotionEvent.ACTION_MOVE) {
                float translation = mDownTranslation + e.getX() - mDownX;
                translation = Math.max(-mRightMenu.getWidth(), Math.min(mLeftMenu.getWidth(), translation));
                view.setTranslationX(translation);
                invalidate();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mDragging = false;
                float velocity = 0;
                if (mVelocityTracker != null) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    velocity = mVelocityTracker.getXVelocity();
                }
                float translation = view.getTranslationX();
                float target = 0;
                if (action == MotionEvent.ACTION_UP && translation != 0) {
                    // Towards the menu: open on a fling or past half its width.
                    float direction = Math.signum(translation);
                    int width = translation < 0 ? mRightMenu.getWidth() : mLeftMenu.getWidth();
                    float towards = velocity * direction;
                    boolean open = towards > mMinFlingVelocity
                            || (towards >= -mMinFlingVelocity && Math.abs(translation) > width / 2f);
                    target = open ? direction * width : 0;
                }
                settle(mMenuHolder, target);
            }
            return true;
        }
        if (mMenuGesture) {
            if (action == MotionEvent.ACTION_MOVE) {
                if (Math.abs(e.getX() - mDownX) > mTouchSlop || Math.abs(e.getY() - mDownY) > mTouchSlop) {
                    mTappedItem = -1;
                }
            } else if (action == MotionEvent.ACTION_UP) {
                mMenuGesture = false;
                ViewHolder holder = mMenuHolder;
                if (holder != null) {
                    if (mTappedItem >= 0 && mTappedItem == findMenuItemAt(e.getX(), e.getY())) {
                        // The menu stays open unless the listener closes it through the bridge.
                        if (mMenuItemClickListener != null) {
                            mMenuItemClickListener.onItemClick(new SwipeMenuBridge(this, holder, mTappedItem));
                        }
                    } else {
                        closeMenu(holder);
                    }
                }
            } else if (action == MotionEvent.ACTION_CANCEL) {
                mMenuGesture = false;
            }
            return true;
        }
        return super.onTouchEvent(e);
    }

    private void settle(final ViewHolder holder, final float target) {
        final View view = holder.itemView;
        view.animate().translationX(target).setDuration(SETTLE_DURATION)
                .setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        invalidate();
                    }
                })
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (holder == mMenuHolder && view.getTranslationX() == 0) {
                            clearMenu();
                        }
                        invalidate();
                    }
                });
    }

    /** Index of the button of the open menu at (x, y), or -1. */
    private int findMenuItemAt(float x, float y) {
        if (mMenuHolder == null) {
            return -1;
        }
        View view = mMenuHolder.itemView;
        float translation = view.getTranslationX();
        SwipeMenu menu;
        int menuLeft;
        float visibleLeft;
        float visibleRight;
        if (translation < 0) {
            menu = mRightMenu;
            menuLeft = view.getRight() - menu.getWidth();
            visibleLeft = view.getRight() + translation;
            visibleRight = view.getRight();
        } else if (translation > 0) {
            menu = mLeftMenu;
            menuLeft = view.getLeft();
            visibleLeft = view.getLeft();
            visibleRight = view.getLeft() + translation;
        } else {
            return -1;
        }
        if (x < visibleLeft || x >= visibleRight) {
            return -1;
        }
        int top = (int) (view.getTop() + view.getTranslationY());
        int left = menuLeft;
        int index = 0;
        for (SwipeMenuItem item : menu.getMenuItems()) {
            setItemBounds(item, view, left, top);
            if (mRect.contains((int) x, (int) y)) {
                return index;
            }
            left += item.getWidth();
            index++;
        }
        return -1;
    }

    /** Puts the button's area, below its free top strip, into mRect. */
    private void setItemBounds(SwipeMenuItem item, View row, int left, int top) {
        int height = item.getHeight() > 0 ? item.getHeight() : row.getHeight();
        mRect.set(left, top + item.getParentTopPadding(), left + item.getWidth(), top + height);
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        ViewHolder holder = mMenuHolder;
        if (holder == null || holder.itemView.getParent() != this) {
            return;
        }
        View view = holder.itemView;
        float translation = view.getTranslationX();
        if (translation < 0) {
            drawMenu(c, view, mRightMenu, view.getRight() - mRightMenu.getWidth(),
                    view.getRight() + translation, view.getRight());
        } else if (translation > 0) {
            drawMenu(c, view, mLeftMenu, view.getLeft(), view.getLeft(), view.getLeft() + translation);
        }
    }

    /** Draws the menu laid out from menuLeft, showing only the strip the row has uncovered. */
    private void drawMenu(Canvas c, View row, SwipeMenu menu, int menuLeft, float clipLeft, float clipRight) {
        c.save();
        c.clipRect(clipLeft, 0, clipRight, getHeight());
        int top = (int) (row.getTop() + row.getTranslationY());
        int left = menuLeft;
        for (SwipeMenuItem item : menu.getMenuItems()) {
            setItemBounds(item, row, left, top);
            if (item.getBackgroundColor() != 0) {
                mPaint.setColor(item.getBackgroundColor());
                c.drawRect(mRect, mPaint);
            }
            if (item.getImageBackgroundColor() != 0) {
                mPaint.setColor(item.getImageBackgroundColor());
                c.drawRect(mRect, mPaint);
            }
            Drawable image = item.getImage();
            if (image != null) {
                drawImage(c, image, item.getImagePadding());
            }
            left += item.getWidth();
        }
        c.restore();
    }

    /** Draws the image centred in mRect less the padding, shrunk to fit if it is too large. */
    private void drawImage(Canvas c, Drawable image, int padding) {
        int boxLeft = mRect.left + padding;
        int boxTop = mRect.top + padding;
        int boxWidth = mRect.width() - 2 * padding;
        int boxHeight = mRect.height() - 2 * padding;
        if (boxWidth <= 0 || boxHeight <= 0) {
            return;
        }
        int width = image.getIntrinsicWidth();
        int height = image.getIntrinsicHeight();
        if (width <= 0 || height <= 0) {
            width = boxWidth;
            height = boxHeight;
        }
        float scale = Math.min(1f, Math.min((float) boxWidth / width, (float) boxHeight / height));
        width = Math.round(width * scale);
        height = Math.round(height * scale);
        int left = boxLeft + (boxWidth - width) / 2;
        int top = boxTop + (boxHeight - height) / 2;
        image.setBounds(left, top, left + width, top + height);
        image.draw(c);
    }
}
