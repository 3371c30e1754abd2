/* Stand-in for SmartRefreshLayout (com.scwang.smartrefresh): the shared body of the classic header and footer,
 * a row with a spinner and a text that follows the layout's state. */
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public abstract class ClassicsAbstract extends LinearLayout {
    protected final TextView mTitleText;
    protected final ProgressBar mProgressView;
    protected SpinnerStyle mSpinnerStyle = SpinnerStyle.Translate;

    protected ClassicsAbstract(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setPadding(0, pad, 0, pad);
        mProgressView = new ProgressBar(context);
        mProgressView.setVisibility(GONE);
        addView(mProgressView, new LayoutParams(pad + pad / 4, pad + pad / 4));
        mTitleText = new TextView(context);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(mTitleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Text shown for a state, or null to keep the current one. */
    protected abstract String textFor(RefreshState state);

    public ClassicsAbstract setDrawableSize(float dp) {
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        LayoutParams lp = (LayoutParams) mProgressView.getLayoutParams();
        lp.width = px;
        lp.height = px;
        mProgressView.setLayoutParams(lp);
        return this;
    }

    public View getView() {
        return this;
    }

    public SpinnerStyle getSpinnerStyle() {
        return mSpinnerStyle;
    }

    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) setBackgroundColor(colors[0]);
        if (colors.length > 1) mTitleText.setTextColor(colors[1]);
    }

    public void onInitialized(RefreshKernel kernel, int height, int extendHeight) {
        mTitleText.setText(textFor(RefreshState.None));
    }

    public void onPulling(float percent, int offset, int height, int extendHeight) {
    }

    public void onReleasing(float percent, int offset, int height, int extendHeight) {
    }

    public void onReleased(RefreshLayout layout, int height, int extendHeight) {
        mProgressView.setVisibility(VISIBLE);
    }

    public void onStartAnimator(RefreshLayout layout, int height, int extendHeight) {
        mProgressView.setVisibility(VISIBLE);
    }

    public int onFinish(RefreshLayout layout, boolean success) {
        mProgressView.setVisibility(GONE);
        return 250;
    }

    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    public boolean isSupportHorizontalDrag() {
        return false;
    }

    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        String text = textFor(newState);
        if (text != null) mTitleText.setText(text);
    }
}
