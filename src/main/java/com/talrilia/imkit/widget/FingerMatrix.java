package com.talrilia.imkit.widget;

import android.graphics.Color;

/**
 * The pen of the drawing board: the chosen colour and size (shared by all drawing views), and the last point of
 * the current stroke.
 */
public class FingerMatrix {
    public static int colorValue = Color.RED;
    public static int penSizeValue = 8;

    private float x;
    private float y;

    public void init(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public float getX() { return x; }
    public void setX(float x) { this.x = x; }
    public float getY() { return y; }
    public void setY(float y) { this.y = y; }
}
