package com.nj.wellsign.young.wellsignsdk.floatingeditor;

import android.view.ViewGroup;

/** Told when the floating text editor shows, and when its text is submitted or cancelled. */
public interface FloatEditorCallback {
    void onAttached(ViewGroup container);

    void onSubmit(String content, int color, int textSize);

    void onCancel();
}
