package com.nj.wellsign.young.wellsignsdk.addsign;

/** One "(x,y)" point of a handwritten signature's grid data. */
public class GridPoint {
    private final float x;
    private final float y;

    public GridPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
