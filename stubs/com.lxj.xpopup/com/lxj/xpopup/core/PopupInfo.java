/* Stand-in for XPopup (com.lxj.xpopup): the options a Builder collects for one popup. */
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.interfaces.XPopupCallback;

public class PopupInfo {
    public View atView;
    public XPopupCallback xPopupCallback;
    public boolean hasShadowBg = true;
    public boolean dismissOnTouchOutside = true;
}
