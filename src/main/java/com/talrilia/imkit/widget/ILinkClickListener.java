package com.talrilia.imkit.widget;

/** Told when a link in a message text is tapped; true when it handled the link. */
public interface ILinkClickListener {
    boolean onLinkClick(String link);
}
