package com.valtenor.view;

import android.graphics.drawable.LevelListDrawable;

/** The items of the "more" operations grid: one level of the level-list drawable and one label each. */
public class MenuItemData {
    public final LevelListDrawable drawable;
    public final String[] texts;
    public final int count;

    public MenuItemData(LevelListDrawable drawable, String[] texts, int count) {
        this.drawable = drawable;
        this.texts = texts;
        this.count = count;
    }
}
