/* Stand-in for the app's base module (com.example.base): one entry of a drop-down menu. */
package com.example.base.view.popmenu;

public class MenuItem {
    private String itemTitle;
    private int iconResId;
    private String iconMediaId;

    public MenuItem() {}

    public MenuItem(int iconResId, String itemTitle) {
        this.iconResId = iconResId;
        this.itemTitle = itemTitle;
    }

    public String getItemTitle() { return itemTitle; }
    public void setItemTitle(String itemTitle) { this.itemTitle = itemTitle; }
    public int getIconResId() { return iconResId; }
    public void setIconResId(int iconResId) { this.iconResId = iconResId; }
    public String getIconMediaId() { return iconMediaId; }
    public void setIconMediaId(String iconMediaId) { this.iconMediaId = iconMediaId; }
}
