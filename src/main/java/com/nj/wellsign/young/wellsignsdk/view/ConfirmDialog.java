package com.nj.wellsign.young.wellsignsdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.nj.wellsign.young.wellsignsdk.R;

/**
 * A title, a message and two buttons, each with its own text colour. Either button closes the
 * dialog before its listener runs.
 */
public class ConfirmDialog {
    private final Context context;
    private Dialog dialog;

    public ConfirmDialog(Context context) {
        this.context = context;
    }

    public void show(String title, int titleColor, String message, String leftText, int leftColor,
                     String rightText, int rightColor, final View.OnClickListener rightListener,
                     final View.OnClickListener leftListener) {
        showConfirmWithTip(title, titleColor, message, 0xff000000, null, 0, leftText, leftColor, rightText, rightColor,
                rightListener, leftListener);
    }

    /**
     * Like show, with the message in its own colour and a tip line under it (none when tip is
     * empty). Empty button texts become 取消 and 确定; an empty title is hidden.
     */
    public void showConfirmWithTip(String title, int titleColor, String message, int messageColor, String tip,
                                   int tipColor, String leftText, int leftColor, String rightText, int rightColor,
                                   final View.OnClickListener rightListener, final View.OnClickListener leftListener) {
        if (leftText == null || leftText.length() == 0) {
            leftText = "取消";
        }
        if (rightText == null || rightText.length() == 0) {
            rightText = "确定";
        }
        dialog = new Dialog(context, R.style.load_dialog);
        dialog.setContentView(R.layout.dialog_confirm_hq);
        TextView titleView = dialog.findViewById(R.id.tv_confirm_title);
        titleView.setText(title);
        titleView.setTextColor(titleColor);
        titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
        TextView messageView = dialog.findViewById(R.id.tv_confirm_message);
        messageView.setText(message);
        messageView.setTextColor(messageColor);
        TextView tipView = dialog.findViewById(R.id.tv_confirm_tip);
        tipView.setText(tip);
        tipView.setTextColor(tipColor);
        tipView.setVisibility(tip == null || tip.length() == 0 ? View.GONE : View.VISIBLE);
        button(dialog, R.id.tv_confirm_left, leftText, leftColor, leftListener);
        button(dialog, R.id.tv_confirm_right, rightText, rightColor, rightListener);
        dialog.show();
    }

    /** A button of the dialog, with its text and colour: a click closes the dialog, then runs the listener. */
    static void button(final Dialog dialog, int id, String text, int color, final View.OnClickListener listener) {
        TextView button = dialog.findViewById(id);
        button.setText(text);
        button.setTextColor(color);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
