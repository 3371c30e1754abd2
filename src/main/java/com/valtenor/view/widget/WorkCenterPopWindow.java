/*
 * Wraps a PopupWindow holding a ListView fed by the caller's adapter. The height is computed once
 * in the constructor from the measured list and capped at about half the screen. The popup is
 * shown as a dropdown below an anchor view. On dismiss it resets an optional TextView's arrow to
 * point down and forwards the event to an optional listener. The context must be an Activity,
 * since it is cast to one for the window frame.
 */
package com.valtenor.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalmevel.platform.bean.ScreenInfo;

import java.lang.reflect.Field;

import weaver.fw.com.common.DensityUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * ListView PopWindow
 */
public class WorkCenterPopWindow implements PopupWindow.OnDismissListener {
    private PopupWindow popupWindow;
    private Context context;
    private BaseAdapter adapter;
    private ListView listView;
    private TextView textView;
    private onDismissListener onDismissListener;
    public interface onDismissListener {
        void onDismiss();
    }

    /**
     * resource is the layout holding R.id.listView; width is a dimension resource id, resolved to
     * pixels below.
     */
    public WorkCenterPopWindow(Context context, BaseAdapter adapter, int resource, int width) {
        this.context = context;
        this.adapter = adapter;
        View view = LayoutInflater.from(context).inflate(resource, null);
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setFocusableInTouchMode(true);
        listView.setFocusable(true);
        // Both measure specs are UNSPECIFIED; the measured height is then used as one row's height
        // when sizing the window.
        listView.measure(0, 0);
        Rect outRect = new Rect();
        Activity activity = (Activity) context;
        //取得状态栏的高度
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        // The top of the visible display frame is taken as the status bar height; when it is 0,
        // the system dimension is read by reflection instead, and any failure leaves it at 0.
        int statusBarHeight = outRect.top;
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(o).toString());
                statusBarHeight = context.getResources().getDimensionPixelSize(x);
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }
        ScreenInfo screenInfo = new ScreenInfo(activity);
        // Example: a measured height of 150, 10 items and a density of 3 gives 1500 + 30 = 1530;
        // on a 1920-pixel screen that is at least 960, so the height becomes 960 + 96 plus the
        // status bar height.
        int popHeight = listView.getMeasuredHeight() * adapter.getCount() + DensityUtil.dip2px(context, 10);
        if (popHeight >= screenInfo.getHeightPixels() / 2) {
            popHeight = screenInfo.getHeightPixels() / 2 + DensityUtil.dip2px(context, 32) + statusBarHeight;
        }
        popupWindow = new PopupWindow(view, context.getResources().getDimensionPixelSize(width), popHeight);
        // A non-null background lets the outside-touch setting take effect when the popup is
        // shown.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // This class handles dismiss itself, so the arrow reset and the listener call happen
        // however the popup is closed.
        popupWindow.setOnDismissListener(this);
    }


    /**
     * 设置监听
     *
     * @param onItemClickListener
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        listView.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Refreshes the list after the caller changes the adapter's data; the window height is not
     * recomputed.
     */
    public void notifityData() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 给View下方显示
     *
     * @param view
     */
    public void showAsDropDown(View view) {
        showAsDropDown(view, 0, 0);
    }

    /**
     * 给View下方显示
     *
     * @param view
     */
    public void showAsDropDown(View view, int x, int y) {
        // Focus and outside touch are set after showing, and update() applies them to the window
        // that is already on screen.
        popupWindow.showAsDropDown(view, x, y);
        //设置点击外部隐藏PopWindow
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }
    public void dismiss() {
        popupWindow.dismiss();
    }

    @Override
    public void onDismiss() {
        if (textView != null) {
            // Draws the down arrow at its intrinsic minimum size, which setCompoundDrawables
            // requires bounds for.
            Drawable downGray = context.getResources().getDrawable(R.drawable.navigationbar_arrow_down);
            downGray.setBounds(0, 0, downGray.getMinimumWidth(), downGray.getMinimumHeight());
            textView.setCompoundDrawables(null, null, downGray, null);
        }
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }


    /**
     * The TextView whose right-hand arrow is reset to point down when the popup closes.
     */
    public void setTextView(TextView textView) {
        this.textView = textView;
    }


    /**
     * Called after the arrow reset on every dismiss; null means nothing is notified.
     */
    public void setOnDismissListener(WorkCenterPopWindow.onDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }
}
