package com.valtenor.saic.view.interfaces_abstract.dialog;

/** The two buttons of a confirm dialog. */
public interface ConfirmCancelDialogCallback {
    void confirm();

    void cancel();
}
