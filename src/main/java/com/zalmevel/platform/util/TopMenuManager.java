/*
 * Applies the title-bar colors held in fields inherited from BaseTopMenuManager to an activity's
 * navigation bar, status bar, title and header buttons. setViewColor covers all of these parts,
 * while setStatusViewColor colors only the status bar. Each step has its own try block, so a
 * failure such as an unparsable color string is printed and the remaining steps still run.
 */
package com.zalmevel.platform.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.example.base.common.BaseTopMenuManager;
import com.zalmevel.platform.BaseActivity;
import com.talrilia.imkit.widget.LeftArrowView;
import com.talrilia.imkit.widget.RightPointView;

import weaver.fw.com.DingReplyEditActivity;
import weaver.fw.com.weaverlibrary.R;

public class TopMenuManager extends BaseTopMenuManager {

    private static TopMenuManager manager;


    /**
     * Creates the instance on first use and also stores it in the inherited baseManager field.
     * Later calls return that same object.
     */
    public static TopMenuManager getManager() {
        if (manager == null){
            manager = new TopMenuManager();
            baseManager = manager;
        }
        return manager;
    }

    public void setViewColor(Activity activity, View navigationLayout, View emptyTitlebar, TextView tv_view_title, LeftArrowView leftArrowView) {

        if (navigationLayout != null) {
            try {
                navigationLayout.setBackgroundColor(broundgroundColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        try {
            // A BaseActivity decides for itself whether the status bar can be colored. Any other
            // activity qualifies only on Lollipop or later, where setStatusBarColor exists.
            boolean canUseStatueBar = false;
            if (activity instanceof BaseActivity) {
                canUseStatueBar = ((BaseActivity) activity).canUseStatueBar();
            } else {
                canUseStatueBar = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
            }
            if (canUseStatueBar) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // Translucent status must be cleared and system bar backgrounds drawn; otherwise
                // the status bar color set below has no effect.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                // This reply editor always gets a fixed translucent black status bar instead of
                // the shared background color.
                if (activity instanceof DingReplyEditActivity) {
                    window.setStatusBarColor(Color.parseColor("#45000000"));
                } else {
                    window.setStatusBarColor(broundgroundColor);
                    // A luminance of 0.5 or more requests a light status bar, which gives dark
                    // icons. For example, white (luminance 1.0) gets the flag, while a dark navy
                    // falls below 0.5 and gets 0. Passing 0 clears every system UI flag, not just
                    // this one.
                    if (ColorUtils.calculateLuminance(broundgroundColor) >= 0.5) {
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    }else{
                        window.getDecorView().setSystemUiVisibility(0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (tv_view_title != null) {
            try {
                tv_view_title.setTextColor(titleColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        if (navigationLayout != null) {
            // nav_btn_color is a string parsed with Color.parseColor, so a malformed value throws.
            // The catch leaves this text at its old color and moves on.
            TextView tv_right = (TextView) navigationLayout.findViewById(R.id.tv_right);
            if (tv_right != null) {
                try {
                    tv_right.setTextColor(Color.parseColor(nav_btn_color));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {//rtc 会议按钮
                // The meeting button takes the color string directly through its own setColor,
                // with no parsing here.
                RightPointView rightPointView = (RightPointView) navigationLayout.findViewById(R.id.btn_rtc);
                if (rightPointView != null) {
                    rightPointView.setColor(nav_btn_color);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (leftArrowView != null) {

            // The arrow is colored outside any try block. The back label and count label are then
            // looked up in navigationLayout and colored in separate tries.
            leftArrowView.setColor(nav_btn_color);
            try {
                TextView backTextview = (TextView) navigationLayout.findViewById(R.id.back_text);
                if (backTextview != null) {
                    backTextview.setTextColor(Color.parseColor(nav_btn_color));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                TextView tv_num = (TextView) navigationLayout.findViewById(R.id.num_text);
                if (tv_num != null) {
                    tv_num.setTextColor(Color.parseColor(nav_btn_color));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same status-bar steps as setViewColor, but without the reply-editor case and
     * without touching the navigation views.
     */
    public void setStatusViewColor(BaseActivity activity, TextView statueView) {

        try {
            if (activity.canUseStatueBar()) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                window.setStatusBarColor(broundgroundColor);
                if (ColorUtils.calculateLuminance(broundgroundColor) >= 0.5) {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }else{
                    window.getDecorView().setSystemUiVisibility(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only when the status bar coloring throws does the given status view fall back to
            // black text.
            if (statueView != null) {
                statueView.setTextColor(activity.getResources().getColor(R.color.black));
            }
        }
    }
}
