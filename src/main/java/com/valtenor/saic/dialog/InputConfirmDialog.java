/*
 * Report-input dialog. init inflates a layout with an edit field and two buttons and wires them,
 * and showDialog sets optional button texts and shows the dialog. Confirm passes the entered text
 * to the callback and dismisses only if the text is non-empty; otherwise a toast asks for input
 * and the dialog stays open. Cancel calls the callback with the edit field and always dismisses.
 */
package com.valtenor.saic.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valtenor.saic.view.interfaces_abstract.dialog.InputConfirmDialogCallback;
import com.valtenor.saic.view.toast.ToastUitl;

import weaver.fw.com.weaverlibrary.R;

/**
 * @describe: 输入确认dialog；
 */
public class InputConfirmDialog extends AlertDialog{
    //提示；
    private EditText tvContent;

    //取消
    private Button btnCancel;

    //确定
    private Button btnConfirm;

    //其他view;
    private View viewds;

    private InputConfirmDialogCallback inputConfirmDialogCallback;


    private void init(Context context ){
        viewds = LayoutInflater.from(context).inflate(R.layout.dialog_show_app_input_confirm, null);
        new AlertDialog.Builder(context,R.style.dialog_show_input_confirm).create();
        setView(viewds);
        setCanceledOnTouchOutside(false);
        if(getWindow()!=null){
            getWindow().setWindowAnimations(R.style.dialog_anim_picture_select_preview);
        }
        tvContent = (EditText) viewds.findViewById(R.id.tvContent);
        // Requesting focus at init makes the edit field the focused view once the dialog is shown.
        tvContent.setFocusable(true);
        tvContent.setFocusableInTouchMode(true);
        tvContent.requestFocus();
        btnCancel = (Button) viewds.findViewById(R.id.btnCancel);
        btnConfirm = (Button) viewds.findViewById(R.id.btnConfirm);
        //监听事件；
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = tvContent.getText().toString();
                // TextUtils.isEmpty rejects only null or length 0, so input of a single space " "
                // counts as text and is accepted.
                if(!TextUtils.isEmpty(content)){
                    if(inputConfirmDialogCallback !=null){
                        // Passes the field as well, so the callback can read or clear it itself.
                        inputConfirmDialogCallback.confirm(tvContent, tvContent.getText().toString());
                    }
                    dismiss();
                }else{
                    // The dialog stays open so the user can type and press confirm again.
                    ToastUitl.showShort("请填写举报意见");
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(inputConfirmDialogCallback !=null){
                    inputConfirmDialogCallback.cancel(tvContent);
                }
                dismiss();
            }
        });


    }

    public InputConfirmDialog(Activity activity) {
        super(activity,R.style.dialog_show_input_confirm);
        init(activity.getApplicationContext());
    }

    /**
     * Takes no content text, and ignores the call if the dialog is already showing.
     */
    public void showDialog(String confirmString, String cancelString,  boolean isCancelable) {
        if (!isShowing()) {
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
    public InputConfirmDialog setInputConfirmDialogCallback(InputConfirmDialogCallback inputConfirmDialogCallback) {
        this.inputConfirmDialogCallback = inputConfirmDialogCallback;
        return this;
    }
}
