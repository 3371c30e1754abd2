package com.talrilia.imkit.widget;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/** A confirmation dialog with a text field (for example to rename a discussion). */
public class AlertEditeDialog {
    private final AlertDialog dialog;
    private final Context context;
    private EditText edit;

    public AlertEditeDialog(Context context) {
        this.context = context;
        this.dialog = new AlertDialog(context);
    }

    public AlertEditeDialog builder() {
        dialog.builder();
        edit = new EditText(context);
        edit.setSingleLine(true);
        LinearLayout content = (LinearLayout) dialog.getRootView();
        content.addView(edit, 2);
        return this;
    }

    public AlertEditeDialog setTitle(String title) { dialog.setTitle(title); return this; }
    public AlertEditeDialog setEditMsg(String text) { edit.setText(text); edit.setSelection(edit.getText().length()); return this; }
    public String getEditMsg() { return edit.getText().toString(); }
    public AlertEditeDialog setCancelable(boolean cancelable) { dialog.setCancelable(cancelable); return this; }
    public AlertEditeDialog setPositiveButton(String text, View.OnClickListener l) { dialog.setPositiveButton(text, l); return this; }
    public AlertEditeDialog setNegativeButton(String text, View.OnClickListener l) { dialog.setNegativeButton(text, l); return this; }
    public void show() { dialog.show(); }
    public void dismiss() { dialog.dismiss(); }
}
