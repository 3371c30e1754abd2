/*
 * Asks the user to accept a protocol text. A checkbox turns the confirm button on or off, and each
 * button reports to an optional UserPrivacyProtocolDialogCallback before dismissing. The
 * constructor inflates and wires the view. showDialog fills in the protocol text and any button
 * labels and shows the dialog; it does nothing when already showing or when the protocol text is
 * empty.
 */
package com.valtenor.saic.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.valtenor.saic.view.interfaces_abstract.dialog.UserPrivacyProtocolDialogCallback;

import weaver.fw.com.weaverlibrary.R;

public class UserPrivacyProtocolDialog extends AlertDialog {

    private UserPrivacyProtocolDialogCallback mDialogCallback;

    private View mView;
    private TextView tvProtocol;
    private Button btnCancel, btnConfirm;

    private CheckBox cb_agree_tip;

    public UserPrivacyProtocolDialog(Context context) {
        super(context, R.style.dialog_show_confirm_cancel);
        // Views are inflated with the application context rather than the context passed in.
        init(context.getApplicationContext());
    }

    private void init(Context context) {
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_show_user_privacy_protocol, null);
        setView(mView);
        setCanceledOnTouchOutside(false);
        if (getWindow() != null) {
            Window window = getWindow();
            window.setWindowAnimations(R.style.dialog_anim_picture_select_preview);
            // The window background colour resource and the animation style are set once here,
            // before any show.
            window.setBackgroundDrawableResource(R.color.touming);
        }

        tvProtocol = mView.findViewById(R.id.tvProtocol);
        btnCancel = mView.findViewById(R.id.btnCancel);
        btnConfirm = mView.findViewById(R.id.btnConfirm);
        cb_agree_tip = mView.findViewById(R.id.cb_agree_tip);

        cb_agree_tip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking enables confirm and switches its text colour, and unchecking disables
                // it again, so confirm works only while the box is ticked. Until the first toggle,
                // the enabled state comes from the layout.
                if(isChecked){
                    btnConfirm.setEnabled(true);
                    btnConfirm.setTextColor(Color.parseColor("#24edca"));
                }else{
                    btnConfirm.setEnabled(false);
                    btnConfirm.setTextColor(Color.parseColor("#808080"));
                }
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogCallback != null) {
                    mDialogCallback.confirm();
                }
                // Dismiss runs after the callback whether or not a callback is set.
                dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogCallback != null) {
                    mDialogCallback.cancel();
                }
                dismiss();
            }
        });
    }

    public void showDialog(String confirmText, String cancelText, String protocol, boolean isShowCheckBox) {
        if (!isShowing()) {
            // A null or empty protocol leaves the dialog hidden, and empty labels keep the
            // layout's existing button texts.
            if (!TextUtils.isEmpty(protocol)) {
                tvProtocol.setText(protocol);
                if (!TextUtils.isEmpty(confirmText)) {
                    btnConfirm.setText(confirmText);
                }
                if (!TextUtils.isEmpty(cancelText)) {
                    btnCancel.setText(cancelText);
                }
                // isShowCheckBox decides only whether back-key cancel is allowed; outside touches
                // stay disabled from init.
                setCancelable(isShowCheckBox);
                show();
            }
        }
    }

    /**
     * Returns this for chaining. The field is read at click time, so it can be set at any point
     * before a button is pressed.
     */
    public UserPrivacyProtocolDialog setDialogCallback(UserPrivacyProtocolDialogCallback dialogCallback) {
        mDialogCallback = dialogCallback;
        return this;
    }
}
