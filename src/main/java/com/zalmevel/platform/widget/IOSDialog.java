package com.zalmevel.platform.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talrilia.imkit.model.SheetItem;

import java.util.ArrayList;
import java.util.List;

import weaver.fw.com.listener.OnSheetMyItemClickListner;
import weaver.fw.com.weaverlibrary.R;

/**
 * A dialog at the bottom of the screen in the iOS manner: a title (and message), then either a
 * sheet of items (each reporting its code to the listener) with a cancel row, or a
 * positive/negative button pair.
 */
public class IOSDialog {

    public interface OnClickCancleListener {
        void cancle();
    }

    private final Context context;
    private final Dialog dialog;
    private final TextView titleView;
    private final TextView messageView;
    private final LinearLayout itemsLayout;
    private final LinearLayout buttonsLayout;
    private final TextView cancel;
    private final List<SheetItem> sheetItems = new ArrayList<>();
    private OnSheetMyItemClickListner sheetListener;
    private OnClickCancleListener cancleListener;
    private final int padding;

    public IOSDialog(Context context) {
        this.context = context;
        padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        titleView = newRow(Color.GRAY);
        titleView.setVisibility(View.GONE);
        messageView = newRow(Color.DKGRAY);
        messageView.setVisibility(View.GONE);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(itemsLayout);
        buttonsLayout = new LinearLayout(context);
        buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
        cancel = newRow(Color.BLACK);
        cancel.setText(R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancleListener != null) {
                    cancleListener.cancle();
                }
            }
        });
        cancel.setTag("cancel");
        root.addView(titleView);
        root.addView(messageView);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttonsLayout);
        root.addView(cancel);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    private TextView newRow(int color) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setPadding(padding, padding, padding, padding);
        text.setTextColor(color);
        return text;
    }

    public IOSDialog builder() {
        return this;
    }

    public IOSDialog setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public IOSDialog setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        return this;
    }

    public IOSDialog setTitleColor(int color) {
        titleView.setTextColor(color);
        return this;
    }

    public IOSDialog setCancleColor(int color) {
        cancel.setTextColor(color);
        return this;
    }

    public IOSDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public IOSDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public IOSDialog setCancleListerner(OnClickCancleListener cancleListener) {
        this.cancleListener = cancleListener;
        return this;
    }

    /** The items of the sheet; a tap closes the dialog and reports the item's code. */
    public IOSDialog setSheetItems(List<SheetItem> items, OnSheetMyItemClickListner listener) {
        sheetListener = listener;
        for (SheetItem item : items) {
            addSheetItem(item);
        }
        return this;
    }

    private void addSheetItem(final SheetItem item) {
        sheetItems.add(item);
        TextView row = newRow(TextUtils.isEmpty(item.getTxt_color()) ? Color.rgb(0x03, 0x7b, 0xff) : Color.parseColor(item.getTxt_color()));
        row.setText(item.getStrItemName());
        if (item.getItemIcon() != -1) {
            row.setCompoundDrawablesWithIntrinsicBounds(item.getItemIcon(), 0, 0, 0);
        }
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (sheetListener != null) {
                    sheetListener.onClickItem(item.getITEM_CODE());
                }
            }
        });
        itemsLayout.addView(row);
    }

    public void removeAllItem() {
        sheetItems.clear();
        itemsLayout.removeAllViews();
    }

    public IOSDialog setPositiveButton(String text, View.OnClickListener listener) {
        addButton(text, listener);
        return this;
    }

    public IOSDialog setNegativeButton(String text, View.OnClickListener listener) {
        addButton(text, listener);
        return this;
    }

    private void addButton(String text, final View.OnClickListener listener) {
        TextView button = newRow(Color.rgb(0x03, 0x7b, 0xff));
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        buttonsLayout.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // with buttons, the sheet's cancel row gives way to them
        View cancel = ((ViewGroup) buttonsLayout.getParent()).findViewWithTag("cancel");
        if (cancel != null) {
            cancel.setVisibility(View.GONE);
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
