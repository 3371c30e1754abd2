package com.valtenor.saic.view.smartRefreshAnim;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.zalmevel.platform.util.LogUtils;

import java.util.Date;

import weaver.fw.com.weaverlibrary.R;

/**
 *适配  SmartRefreshLayout 的加载头
 */
public  class DefaultSmartHeadWrapper implements RefreshHeader {
    private ImageView head_arrowImageView = null;// 箭头图片
    private ImageView head_progressBar = null;// 进度条
    private TextView head_tipsTextView = null;// 提示文字
    private TextView head_lastUpdatedTextView = null;// 上次刷新的表示

    private final String TAG=getClass().getName();

    private RotateAnimation animation;
    private RotateAnimation reverseAnimation;
    /**
     * True once the arrow has turned to -180 after the pull passed the header height. It makes
     * each turn start once per crossing instead of on every pull callback.
     */
    private boolean isBack = false;
    private Context context;

    /**
     * context 利用context.getResources().getString(R.string.xxx)获取字符串资源
     */
    public DefaultSmartHeadWrapper(Context context) {
        this.context=context;
        // Inflated with a null parent, so the layout params stay null until the view is attached
        // to a parent. getSpinnerStyle and onInitialized read them only after that.
        mWrapperView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header1, null);
        //初始化控件
        head_arrowImageView = (ImageView) mWrapperView.findViewById(R.id.head_arrowImageView);
        head_progressBar = (ImageView) mWrapperView.findViewById(R.id.head_progressBar);
        head_tipsTextView = (TextView) mWrapperView.findViewById(R.id.head_tipsTextView);
        head_lastUpdatedTextView = (TextView) mWrapperView.findViewById(R.id.head_lastUpdatedTextView);

        //在刷新的时候显示上次刷新的时间
        head_lastUpdatedTextView.setText(context.getResources().getString(R.string.the_recently_updated) + new Date().toLocaleString());

        //向上为-180度，初始从0度开始
        /**
         * Constructor to use when building a RotateAnimation programmatically.
         * 1         Specifies how pivotX value is to be interpreted. See {@link android.view.animation.Animation#setPivotX(float)} for a description of how pivotX is handled.
         * 0.5f      The X coordinate of the point about which the object is being rotated, specified as an absolute number where 0 is the left edge. (This point remains fixed while the object rotates.) If pivotXType is Animation.ABSOLUTE, then pivotXValue is used directly; if pivotXType is Animation.RELATIVE_TO_SELF or Animation.RELATIVE_TO_PARENT, then pivotXValue is a percentage of the width. For example, pivotXType="RELATIVE_TO_SELF" and pivotXValue="0.5" results in 50% of the width.
         * 1         Specifies how pivotY value is to be interpreted. See {@link android.view.animation.Animation#setPivotY(float)} for a description of how pivotY is handled.
         * 0.5f      The Y coordinate of the point about which the object is being rotated, specified as an absolute number where 0 is the left edge. (This point remains fixed while the object rotates.) If pivotYType is Animation.ABSOLUTE, then pivotYValue is used directly; if pivotYType is Animation.RELATIVE_TO_SELF or Animation.RELATIVE_TO_PARENT, then pivotYValue is a percentage of the height. For example, pivotYType="RELATIVE_TO_SELF" and pivotYValue="0.5" results in 50% of the height.
         */
        animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(250);
        // Fill-after keeps the arrow at -180 once the 250 ms turn ends; without it the arrow would
        // snap back to 0.
        animation.setFillAfter(true);

        //反向转
        reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        reverseAnimation.setInterpolator(new LinearInterpolator());
        reverseAnimation.setDuration(200);
        // The return turn from -180 to 0 takes 200 ms, a little quicker than the 250 ms forward
        // turn, and also holds its end angle.
        reverseAnimation.setFillAfter(true);
    }

    private View mWrapperView;
    private SpinnerStyle mSpinnerStyle;

    @Override
    public View getView() {
        return mWrapperView;
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        try {
            Drawable drawable = head_progressBar.getDrawable();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
                head_progressBar.setImageDrawable(null);
            }
            head_progressBar.setVisibility(View.GONE);
            head_arrowImageView.clearAnimation();
            head_arrowImageView.setImageResource(R.drawable.work_center_jiantou);
            head_tipsTextView.setText(R.string.pull_to_refresh_pull_label);
            // The timestamp is written again after each finished refresh, in the device locale
            // format.
            head_lastUpdatedTextView.setText(context.getResources().getString(R.string.the_recently_updated) + new Date().toLocaleString());
        }catch (Exception e){
            LogUtils.showInfoLog(TAG,"接束顶部刷新动画失败");
        }
        return 0;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        if (mSpinnerStyle != null) {
            return mSpinnerStyle;
        }
        ViewGroup.LayoutParams lp = mWrapperView.getLayoutParams();
        if (lp instanceof SmartRefreshLayout.LayoutParams) {
            mSpinnerStyle = ((SmartRefreshLayout.LayoutParams) lp).spinnerStyle;
            if (mSpinnerStyle != null) {
                return mSpinnerStyle;
            }
        }
        if (lp != null) {
            if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                //高度填满父布局时使用缩放样式
                return mSpinnerStyle = SpinnerStyle.Scale;
            }
        }
        mSpinnerStyle = SpinnerStyle.Translate;
        return mSpinnerStyle;
    }

    @Override @Deprecated
    public void setPrimaryColors(int... colors) {

    }


    @Override
    public void onInitialized(RefreshKernel kernel, int height, int extendHeight) {
        ViewGroup.LayoutParams lp = mWrapperView.getLayoutParams();
        // The background colour is passed on only when the params are SmartRefreshLayout's own
        // type; other params leave the header background unset.
        if (lp instanceof SmartRefreshLayout.LayoutParams) {
            kernel.requestDrawBackgroundForHeader(((SmartRefreshLayout.LayoutParams) lp).backgroundColor);
        }
    }

    @Override
    public void onPulling(float percent, int offset, int height, int extendHeight) {
        // offset above height means the pull has gone past the point where letting go starts a
        // refresh. With height 100, offset 120 turns the arrow up and shows the release text, and
        // offset 80 shows the pull text.
        if (offset>height){
            head_arrowImageView.setVisibility(View.VISIBLE);
            head_progressBar.setVisibility(View.GONE);
            head_tipsTextView.setVisibility(View.VISIBLE);
            if (!isBack) {
                head_arrowImageView.clearAnimation();
                head_arrowImageView.startAnimation(animation);
            }
            isBack=true;
            head_tipsTextView.setText(R.string.loosen_to_refresh);
        }else {
            head_progressBar.setVisibility(View.GONE);
            head_tipsTextView.setVisibility(View.VISIBLE);
            head_arrowImageView.setVisibility(View.VISIBLE);
            if(isBack) {
                isBack=false;
                head_arrowImageView.clearAnimation();
                head_arrowImageView.startAnimation(reverseAnimation);

            }
            head_tipsTextView.setText(R.string.pull_to_refresh_pull_label);
        }
    }

    @Override
    public void onReleased(RefreshLayout layout, int height, int extendHeight) {
        // clearAnimation drops the held rotation so the hidden arrow is upright when it shows
        // again.
        head_progressBar.setVisibility(View.VISIBLE);
        head_arrowImageView.clearAnimation();
        head_arrowImageView.setVisibility(View.GONE);
        head_tipsTextView.setText(R.string.refreshing);
    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int extendHeight) {
        try {
            ((AnimationDrawable) head_progressBar.getBackground()).start();
        }catch (Exception e){
            LogUtils.showInfoLog(TAG,"开启顶部刷新动画失败");
        }
    }

    @Override
    public void onReleasing(float percent, int offset, int height, int extendHeight) {

    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
    }


    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }
}
