package com.nj.wellsign.young.verticalScreen.hq.display;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

/** The frame of a display: the screen it sits in, its content layout and the ink layer. */
public interface IMainForm {
    Activity getAttachedActivity();

    RelativeLayout getContentView();

    Context getContext();

    View getOverlayView();

    void init();
}
