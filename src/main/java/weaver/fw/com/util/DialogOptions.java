package weaver.fw.com.util;

import android.view.Gravity;

/**
 * How a BaseDialog shows: where, how wide (a share of the screen width), how dark behind it, and
 * whether a tap outside or the back key closes it.
 */
public class DialogOptions {

    public int gravity = Gravity.CENTER;
    public float widthRatio = 0.8f;
    public float dimAmount = 0.5f;
    public boolean cancelable = true;
    public boolean canceledOnTouchOutside = false;

    /**
     * A centred dialog, four fifths of the screen wide, closed by the back key only.
     */
    public static DialogOptions normalDialogOptions() {
        return new DialogOptions();
    }
}
