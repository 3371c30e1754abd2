/* Stand-in for the app's base module (com.example.base): the title bar colours of the current theme (background,
 * title, buttons), which the app's TopMenuManager applies to its screens. */
package com.example.base.common;

import android.graphics.Color;

public class BaseTopMenuManager {
    protected static BaseTopMenuManager baseManager;

    protected int broundgroundColor = Color.WHITE;
    protected int titleColor = Color.BLACK;
    protected String nav_btn_color = "#000000";

    public static BaseTopMenuManager getBaseManager() {
        if (baseManager == null) baseManager = new BaseTopMenuManager();
        return baseManager;
    }

    /** titleColor and buttonColor as "0xRRGGBB" or "#RRGGBB"; a background of -1 keeps the current one */
    public void setColor(String titleColor, int backgroundColor, String buttonColor) {
        this.titleColor = parse(titleColor, this.titleColor);
        if (backgroundColor != -1) this.broundgroundColor = backgroundColor;
        if (buttonColor != null) this.nav_btn_color = buttonColor.startsWith("0x") ? "#" + buttonColor.substring(2) : buttonColor;
    }

    private static int parse(String color, int fallback) {
        if (color == null) return fallback;
        try {
            return Color.parseColor(color.startsWith("0x") ? "#" + color.substring(2) : color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    public int getBackGroundColor() { return broundgroundColor; }
    public int getTitleColor() { return titleColor; }
    public String getNav_btn_color() { return nav_btn_color; }
}
