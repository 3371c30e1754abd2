/* Stand-in for XPopup (com.lxj.xpopup): a popup placed against the view it is attached to. */
package com.lxj.xpopup.core;

import android.content.Context;

public abstract class AttachPopupView extends BasePopupView {
    public AttachPopupView(Context context) {
        super(context);
    }
}
