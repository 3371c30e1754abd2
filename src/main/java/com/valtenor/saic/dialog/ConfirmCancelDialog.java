/*
 * Two-button confirm dialog. The constructor applies a style and calls init, which inflates the
 * layout, attaches it and wires both buttons; showDialog then fills in the texts and shows it.
 * Each button calls the matching method of the optional callback and then dismisses. The callback
 * field is read at click time, so it can be set before or after showDialog.
 */
package com.valtenor.saic.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valtenor.saic.view.interfaces_abstract.dialog.ConfirmCancelDialogCallback;

import weaver.fw.com.weaverlibrary.R;

/**
 * @describe: 确认取消dialog；
 */
public class ConfirmCancelDialog extends AlertDialog{
    //提示；
    private TextView tvContent;

    //取消
    private Button btnCancel;

    //确定
    private Button btnConfirm;

    //其他view;
    private View viewds;

    private ConfirmCancelDialogCallback confirmCancelDialogCallbackl;

    private void init(Context context ){
        // Inflated with the application context that the constructor passes in, not with the
        // Activity.
        viewds = LayoutInflater.from(context).inflate(R.layout.dialog_show_app_version_update, null);
        new AlertDialog.Builder(context,R.style.dialog_show_confirm_cancel).create();
        // Must run before show so the dialog displays this layout instead of an empty one.
        setView(viewds);
        setCanceledOnTouchOutside(false);
        if(getWindow()!=null){
            getWindow().setWindowAnimations(R.style.dialog_anim_picture_select_preview);
        }
        // The layout must contain these ids; a missing one leaves a null, and the
        // setOnClickListener calls below then throw.
        tvContent = (TextView) viewds.findViewById(R.id.tvContent);
        btnCancel = (Button) viewds.findViewById(R.id.btnCancel);
        btnConfirm = (Button) viewds.findViewById(R.id.btnConfirm);
        //监听事件；
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(confirmCancelDialogCallbackl!=null){
                    confirmCancelDialogCallbackl.confirm();
                }
                // Dismisses whether or not a callback is set, so a click always closes the dialog.
                dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(confirmCancelDialogCallbackl!=null){
                    confirmCancelDialogCallbackl.cancel();
                }
                dismiss();
            }
        });
    }

    public ConfirmCancelDialog(Activity activity) {
        super(activity,R.style.dialog_show_confirm_cancel);
        init(activity.getApplicationContext());
    }

    /**
     * Does nothing while the dialog is already showing. Empty content aborts without showing:
     * showDialog("OK", null, "", true) shows nothing. Empty button texts just keep the layout's
     * defaults.
     */
    public void showDialog(String confirmString, String cancelString, String contentString, boolean isCancelable) {
        if (!isShowing()) {
            if(!TextUtils.isEmpty(contentString)){
                tvContent.setText(contentString);
            }else{
                return;
            }
            if(!TextUtils.isEmpty(confirmString)){
                btnConfirm.setText(confirmString);
            }
            if(!TextUtils.isEmpty(cancelString)){
                btnCancel.setText(cancelString);
            }
            setCancelable(isCancelable);
            show();
        }
    }

    /**
     *@describe 回调设置；
     */
    public ConfirmCancelDialog setConfirmCancelDialogCallback(ConfirmCancelDialogCallback confirmCancelDialogCallbackl) {
        this.confirmCancelDialogCallbackl = confirmCancelDialogCallbackl;
        // Returns this so that setting the callback can be chained straight into showDialog.
        return this;
    }
}
