/* Stand-in for the app's base module (com.example.base): a pop-up menu shown above or below an anchor view, with
 * a small triangle pointing at the anchor; the caller supplies the list view of the items. */
package com.example.base.view.popmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

public class DropPopMenu {
    public enum ShowType {
        LEFT, RIGHT
    }

    private final Context context;
    private int triangleColor = Color.WHITE;
    private int backgroundResource;
    private int itemTextColor = Color.BLACK;
    private boolean showIcon = true;
    private List<MenuItem> menuList;
    private View menuView;
    private ShowType showType = ShowType.RIGHT;
    private boolean textContent;
    private int keyboardHeight;
    private PopupWindow popupWindow;

    public DropPopMenu(Context context) {
        this.context = context;
    }

    public DropPopMenu setTriangleIndicatorViewColor(int color) { triangleColor = color; return this; }
    public DropPopMenu setBackgroundResource(int resId) { backgroundResource = resId; return this; }
    public DropPopMenu setItemTextColor(int color) { itemTextColor = color; return this; }
    public DropPopMenu setIsShowIcon(boolean show) { showIcon = show; return this; }

    public DropPopMenu setMenuListAndView(List<MenuItem> list, View view) {
        menuList = list;
        menuView = view;
        return this;
    }

    /** which side of the anchor the menu opens to; textContent: the anchor is a text bubble */
    public DropPopMenu setShowType(ShowType type, boolean textContent) {
        showType = type;
        this.textContent = textContent;
        return this;
    }

    /** the soft keyboard's height, kept clear when the menu opens below the anchor */
    public DropPopMenu setCurrentKeyboardHeight(int height) { keyboardHeight = height; return this; }

    public List<MenuItem> getMenuList() { return menuList; }

    public PopupWindow build() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView triangle = new TextView(context);
        triangle.setText("\u25B2");
        triangle.setTextColor(triangleColor);
        triangle.setGravity(showType == ShowType.LEFT ? Gravity.START : Gravity.END);
        root.addView(triangle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout body = new LinearLayout(context);
        if (backgroundResource != 0) body.setBackgroundResource(backgroundResource);
        if (menuView != null) {
            if (menuView.getParent() instanceof ViewGroup) ((ViewGroup) menuView.getParent()).removeView(menuView);
            body.addView(menuView);
        } else if (menuList != null) {
            body.setOrientation(LinearLayout.VERTICAL);
            for (MenuItem item : menuList) {
                TextView tv = new TextView(context);
                tv.setText(item.getItemTitle());
                tv.setTextColor(itemTextColor);
                if (showIcon && item.getIconResId() != 0) tv.setCompoundDrawablesWithIntrinsicBounds(item.getIconResId(), 0, 0, 0);
                body.addView(tv);
            }
        }
        root.addView(body);
        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        return popupWindow;
    }

    /** shows the menu below the anchor, or above it when the space below (less the keyboard) is too small */
    public void show(View anchor) {
        if (popupWindow == null) build();
        View content = popupWindow.getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);
        int screenHeight = anchor.getResources().getDisplayMetrics().heightPixels - keyboardHeight;
        int below = screenHeight - loc[1] - anchor.getHeight();
        int x = showType == ShowType.LEFT ? loc[0] : loc[0] + anchor.getWidth() - content.getMeasuredWidth();
        int y = below >= content.getMeasuredHeight() ? loc[1] + anchor.getHeight() : loc[1] - content.getMeasuredHeight();
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(0, x), Math.max(0, y));
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) popupWindow.dismiss();
    }
}
