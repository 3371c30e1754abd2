/*
 * This standard WebView holds no watermark state of its own. Its setters write the show flag, the
 * watermark and a density-derived spacing value straight into the fields of a WaterRelativeLayout,
 * then invalidate that layout. The layout is supplied through setWaterRelativeLayout, and until it
 * is set every setter does nothing and getWarterMart returns null.
 */
package com.zalmevel.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.zalmevel.platform.bean.Watermark;

public class WaterMarkWebView extends WebView {

    private WaterRelativeLayout waterRelativeLayout;

    public WaterMarkWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public WaterMarkWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaterMarkWebView(Context context) {
        super(context);
        init();
    }

    private void init() {
    }

    public void isShowWaterMark(boolean isShowWaterMark) {
        if (waterRelativeLayout != null) {
            // Writes the layout's field directly and redraws the layout, not this WebView.
            waterRelativeLayout.isShowWaterMark = isShowWaterMark;
            waterRelativeLayout.invalidate();
        }
    }

    /**
     * A null watermark is still stored on the layout, but the layout's flag and spacing stay
     * untouched and no redraw happens.
     */
    public void setWarterMart(Watermark warterMart, boolean showWaterMark) {
        if (waterRelativeLayout != null) {
            waterRelativeLayout.warterMart = warterMart;
            if (waterRelativeLayout.warterMart != null) {
                waterRelativeLayout.isShowWaterMark = showWaterMark;
                // Density 2 maps to 120 and 3 to 60; other values give the default 180.
                if (waterRelativeLayout.warterMart.density_val == 2) {
                    waterRelativeLayout.density_val = 120;
                } else if (waterRelativeLayout.warterMart.density_val == 3) {
                    waterRelativeLayout.density_val = 60;
                } else {
                    waterRelativeLayout.density_val = 180;
                }
                waterRelativeLayout.invalidate();
            }
        }
    }

    public Watermark getWarterMart() {
        if (waterRelativeLayout != null) {
            return waterRelativeLayout.warterMart;
        }
        return null;
    }

    /**
     * Nothing is redrawn here; the layout keeps whatever watermark state it already held.
     */
    public void setWaterRelativeLayout(WaterRelativeLayout waterRelativeLayout) {
        this.waterRelativeLayout = waterRelativeLayout;
    }


}
