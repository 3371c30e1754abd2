/* Stand-in for XPopup (com.lxj.xpopup): a drop-down under the attached view; the part of the screen below it
 * is shaded, the part above stays free. */
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.core.AttachPopupView;

public abstract class PartShadowPopupView extends AttachPopupView {
    private final FrameLayout attachPopupContainer;

    public PartShadowPopupView(Context context) {
        super(context);
        attachPopupContainer = new FrameLayout(context);
        attachPopupContainer.setClickable(true);
        addView(attachPopupContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected ViewGroup getContentHost() {
        return attachPopupContainer;
    }

    @Override
    public com.lxj.xpopup.core.BasePopupView show() {
        super.show();
        if (isShow()) placeUnderAtView();
        return this;
    }

    private void placeUnderAtView() {
        setBackgroundColor(popupInfo.hasShadowBg ? Color.parseColor("#7F000000") : Color.TRANSPARENT);
        View anchor = popupInfo.atView;
        int top = 0;
        if (anchor != null && getParent() instanceof View) {
            int[] a = new int[2];
            int[] p = new int[2];
            anchor.getLocationInWindow(a);
            ((View) getParent()).getLocationInWindow(p);
            top = a[1] - p[1] + anchor.getHeight();
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).topMargin = Math.max(top, 0);
            setLayoutParams(lp);
        } else {
            setPadding(0, Math.max(top, 0), 0, 0);
        }
    }
}
