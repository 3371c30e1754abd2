package com.zalmevel.platform.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * The VPN's second-step sign-in prompt (graphic or SMS code): a dialog with a title and the code
 * entry view, which only its buttons close.
 */
public class GarsadexAuthDialog extends AlertDialog.Builder {

    public GarsadexAuthDialog(Context context) {
        super(context);
    }

    public GarsadexAuthDialog createDialog(String title, View view) {
        setTitle(title);
        setView(view);
        setCancelable(false);
        return this;
    }
}
