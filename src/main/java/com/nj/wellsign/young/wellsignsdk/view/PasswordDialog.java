package com.nj.wellsign.young.wellsignsdk.view;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nj.wellsign.young.wellsignsdk.R;
import com.nj.wellsign.young.wellsignsdk.listener.ConfirmCallback;

/** Asks for a document password: title, hint line, a hidden text field and cancel/confirm. */
public class PasswordDialog {
    private final Context context;
    private Dialog dialog;

    public PasswordDialog(Context context) {
        this.context = context;
    }

    public void show(String title, int titleColor, String desc, int descColor, String leftText, int leftColor,
                     String rightText, int rightColor, final ConfirmCallback confirm, final View.OnClickListener cancel) {
        dialog = new Dialog(context, R.style.load_dialog);
        dialog.setContentView(R.layout.dialog_password_hq);
        dialog.setCancelable(false);
        TextView titleView = dialog.findViewById(R.id.tv_confirm_title);
        titleView.setText(title);
        titleView.setTextColor(titleColor);
        TextView descView = dialog.findViewById(R.id.tv_confirm_message);
        descView.setText(desc);
        descView.setTextColor(descColor);
        final EditText input = dialog.findViewById(R.id.et_password);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        ConfirmDialog.button(dialog, R.id.tv_confirm_left, leftText, leftColor, cancel);
        ConfirmDialog.button(dialog, R.id.tv_confirm_right, rightText, rightColor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirm != null) {
                    confirm.confirmClick(input.getText().toString());
                }
            }
        });
        dialog.show();
    }
}
