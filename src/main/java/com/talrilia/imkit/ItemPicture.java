package com.talrilia.imkit;

/** A picture of the recent-pictures strip of the input bar, and whether it is selected. */
public class ItemPicture {
    public String imagePath;
    public boolean isSelected;

    public ItemPicture(String imagePath, boolean isSelected) {
        this.imagePath = imagePath;
        this.isSelected = isSelected;
    }
}
