/*
 * Holds three string fields, points, newPoints and ispass, with plain getters and setters; nothing
 * is parsed here, so callers interpret the strings themselves.
 */
package com.valtenor.bean;

public class Line {

    private String newPoints;

    private String ispass;

    private String points;

    public String getNewPoints() {
        return newPoints;
    }

    public void setNewPoints(String newPoints) {
        this.newPoints = newPoints;
    }

    public String getIspass() {
        return ispass;
    }

    public void setIspass(String ispass) {
        this.ispass = ispass;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }
}
