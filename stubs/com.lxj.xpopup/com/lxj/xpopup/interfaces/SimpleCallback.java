/* Stand-in for XPopup (com.lxj.xpopup): a callback whose methods may be overridden one by one. */
package com.lxj.xpopup.interfaces;

import android.util.Log;

import com.lxj.xpopup.core.BasePopupView;

public class SimpleCallback implements XPopupCallback {
    @Override
    public void onShow(BasePopupView popupView) {
        Log.d("XPopup", "onShow " + popupView.getClass().getSimpleName());
    }

    @Override
    public void onDismiss(BasePopupView popupView) {
        Log.d("XPopup", "onDismiss " + popupView.getClass().getSimpleName());
    }
}
