package com.talrilia.imkit.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A centred confirmation dialog: optional title, message, and one or two buttons. */
public class AlertDialog {
    private final Context context;
    private Dialog dialog;
    private LinearLayout content;
    private TextView title;
    private TextView msg;
    private Button neg;
    private Button pos;
    private boolean showTitle, showMsg, showPos, showNeg;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        title = new TextView(context);
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        title.setVisibility(View.GONE);
        msg = new TextView(context);
        msg.setGravity(Gravity.CENTER);
        msg.setVisibility(View.GONE);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        neg = new Button(context);
        pos = new Button(context);
        neg.setVisibility(View.GONE);
        pos.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(neg, lp);
        buttons.addView(pos, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        content.addView(title);
        content.addView(msg);
        content.addView(buttons);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        return this;
    }

    public AlertDialog setTitle(String text) {
        showTitle = true;
        title.setText(TextUtils.isEmpty(text) ? "" : text);
        return this;
    }

    public AlertDialog setMsg(String text) {
        showMsg = true;
        msg.setText(text == null ? "" : text);
        return this;
    }

    /** whether a long message ends with an ellipsis in the middle line */
    public AlertDialog isMiddleShowEcplise(boolean ellipsize) {
        if (ellipsize) {
            msg.setMaxLines(3);
            msg.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        }
        return this;
    }

    public AlertDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        showPos = true;
        pos.setText(text);
        pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        showNeg = true;
        neg.setText(text);
        neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /** the message text view */
    public TextView getContentView() { return msg; }

    View getRootView() { return content; }
    public Button getPosBtn() { return pos; }
    public Button getNegBtn() { return neg; }

    public void show() {
        title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        msg.setVisibility(showMsg ? View.VISIBLE : View.GONE);
        pos.setVisibility(showPos ? View.VISIBLE : View.GONE);
        neg.setVisibility(showNeg ? View.VISIBLE : View.GONE);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
