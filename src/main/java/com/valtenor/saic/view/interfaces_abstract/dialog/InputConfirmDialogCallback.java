package com.valtenor.saic.view.interfaces_abstract.dialog;

import android.widget.EditText;

/** The buttons of a dialog with a text field: confirm gets the field and its text. */
public interface InputConfirmDialogCallback {
    void confirm(EditText editText, String text);

    void cancel(EditText editText);
}
