package com.zalmevel.teams.imkit.keyboard.data;

import com.zalmevel.teams.imkit.keyboard.interfaces.OnMoreMenuClickListener;

/**
 * One entry of the keyboard's "more" panel: id, page, order, label, icon and what it does.
 */
public class MoreMenuItem {
    public int id;
    public int page;
    public int order;
    public String name;
    public int icon;
    public OnMoreMenuClickListener listener;

    public static MoreMenuItem getMenuItem(int id, int page, int order, String name, int icon,
                                           OnMoreMenuClickListener listener) {
        MoreMenuItem item = new MoreMenuItem();
        item.id = id;
        item.page = page;
        item.order = order;
        item.name = name;
        item.icon = icon;
        item.listener = listener;
        return item;
    }
}
