/* Stand-in for the customised PictureSelector (com.luck.picture.lib.tools.PopNoRecordProxy, a class the served
 * pictureselector lacks): keeps pop-up windows out of screenshots and screen recordings (FLAG_SECURE on the pop-up's
 * window) when the server forbids screenshots. */
package com.luck.picture.lib.tools;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class PopNoRecordProxy {
    private static final PopNoRecordProxy INSTANCE = new PopNoRecordProxy();

    public static PopNoRecordProxy instance() {
        return INSTANCE;
    }

    /** marks the pop-up's window secure once it is attached */
    public void noScreenRecord(final PopupWindow popupWindow) {
        if (popupWindow == null || popupWindow.getContentView() == null) return;
        final View content = popupWindow.getContentView();
        Runnable secure = new Runnable() {
            @Override
            public void run() {
                View root = content.getRootView();
                ViewGroup.LayoutParams lp = root.getLayoutParams();
                if (lp instanceof WindowManager.LayoutParams) {
                    WindowManager.LayoutParams wlp = (WindowManager.LayoutParams) lp;
                    wlp.flags |= WindowManager.LayoutParams.FLAG_SECURE;
                    WindowManager wm = (WindowManager) content.getContext().getSystemService(android.content.Context.WINDOW_SERVICE);
                    if (wm != null && root.isAttachedToWindow()) wm.updateViewLayout(root, wlp);
                }
            }
        };
        if (content.isAttachedToWindow()) secure.run();
        else content.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.post(secure);
                v.removeOnAttachStateChangeListener(this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
