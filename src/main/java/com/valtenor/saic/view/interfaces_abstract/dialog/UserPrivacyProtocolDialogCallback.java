package com.valtenor.saic.view.interfaces_abstract.dialog;

/** Agreeing to or declining the privacy terms. */
public interface UserPrivacyProtocolDialogCallback {
    void confirm();

    void cancel();
}
