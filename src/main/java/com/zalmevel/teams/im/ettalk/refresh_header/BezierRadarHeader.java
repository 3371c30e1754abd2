package com.zalmevel.teams.im.ettalk.refresh_header;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * Pull-to-refresh header: a wave whose crest follows the pull, and a pulsing dot while refreshing.
 */
public class BezierRadarHeader extends View implements RefreshHeader {

    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int waveHeight;
    private int headHeight;
    private float dotFraction;
    private ValueAnimator dotAnimator;

    public BezierRadarHeader(Context context) {
        super(context);
        wavePaint.setColor(0xFF3F85F5);
        dotPaint.setColor(0xFFFFFFFF);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Scale;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            wavePaint.setColor(colors[0]);
        }
        if (colors.length > 1) {
            dotPaint.setColor(colors[1]);
        }
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int extendHeight) {
        headHeight = height;
    }

    @Override
    public void onPulling(float percent, int offset, int height, int extendHeight) {
        headHeight = height;
        waveHeight = Math.max(0, offset - height);
        invalidate();
    }

    @Override
    public void onReleasing(float percent, int offset, int height, int extendHeight) {
        onPulling(percent, offset, height, extendHeight);
    }

    @Override
    public void onReleased(RefreshLayout layout, int height, int extendHeight) {
        waveHeight = 0;
        invalidate();
    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int extendHeight) {
        dotAnimator = ValueAnimator.ofFloat(0f, 1f);
        dotAnimator.setDuration(800);
        dotAnimator.setRepeatCount(ValueAnimator.INFINITE);
        dotAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                dotFraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        dotAnimator.start();
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        if (dotAnimator != null) {
            dotAnimator.cancel();
            dotAnimator = null;
        }
        dotFraction = 0;
        invalidate();
        return 300;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = headHeight > 0 ? headHeight : getHeight();
        path.reset();
        path.lineTo(0, height);
        path.quadTo(width / 2f, height + waveHeight * 2f, width, height);
        path.lineTo(width, 0);
        path.close();
        canvas.drawPath(path, wavePaint);
        if (dotAnimator != null) {
            float radius = height / 8f * (0.5f + 0.5f * dotFraction);
            dotPaint.setAlpha((int) (255 * (1 - dotFraction)));
            canvas.drawCircle(width / 2f, height / 2f, radius, dotPaint);
        }
    }
}
