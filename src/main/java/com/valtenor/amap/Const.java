package com.valtenor.amap;

import android.graphics.Color;

/** Colours of the check-in fence drawn on the map. */
public class Const {
    public static final int STROKE_COLOR = Color.argb(180, 63, 145, 252);
    public static final int FILL_COLOR = Color.argb(60, 63, 145, 252);
}
