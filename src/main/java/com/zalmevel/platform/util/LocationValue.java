package com.zalmevel.platform.util;

import java.io.Serializable;

/**
 * A window position of the floating button, handed to the page it opens so it can come back there.
 */
public class LocationValue implements Serializable {
    private static final long serialVersionUID = 1L;

    private int x;
    private int y;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }
}
