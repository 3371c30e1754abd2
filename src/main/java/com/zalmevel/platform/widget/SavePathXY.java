package com.zalmevel.platform.widget;

/**
 * One recorded touch of a handwritten stroke: position, state (1 down, 2 move, 3 up), pen colour
 * and size, and the page it was drawn on.
 */
public class SavePathXY {
    public float x;
    public float y;
    public int state;
    public int color;
    public int penSize;
    public int manyCurIndex;

    public SavePathXY(float x, float y, int state, int color, int penSize, int manyCurIndex) {
        this.x = x;
        this.y = y;
        this.state = state;
        this.color = color;
        this.penSize = penSize;
        this.manyCurIndex = manyCurIndex;
    }
}
