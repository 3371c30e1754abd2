package com.nj.wellsign.young.wellsignsdk.entrance;

/** Look of the note screen's bars: colour ("#rrggbb", null keeps the layout's) and opacity 0-100 (negative keeps it). */
public class ReaderNavbarOptions {
    private String barColor;
    private int barOpacity = -1;

    public String getBarColor() {
        return barColor;
    }

    public void setBarColor(String barColor) {
        this.barColor = barColor;
    }

    public int getBarOpacity() {
        return barOpacity;
    }

    public void setBarOpacity(int barOpacity) {
        this.barOpacity = barOpacity;
    }
}
