package com.nj.wellsign.young.wellsignsdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.nj.wellsign.young.wellsignsdk.R;

/** A small untouchable box in the middle of the screen showing the zoom ("150%") while zooming. */
public class ScaleDialog extends Dialog {
    private final TextView text;

    private ScaleDialog(Context context, View content) {
        super(context, R.style.load_dialog);
        setContentView(content);
        text = content.findViewById(R.id.tv_scale);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.CENTER);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    public static ScaleDialog create(Context context, int layoutId) {
        return new ScaleDialog(context, View.inflate(context, layoutId, null));
    }

    /** Shows the text, opening the box if it is closed. */
    public void setText(String value) {
        text.setText(value);
        if (!isShowing()) {
            try {
                show();
            } catch (RuntimeException e) {
                // the window of the context is gone: nothing to show on
            }
        }
    }
}
