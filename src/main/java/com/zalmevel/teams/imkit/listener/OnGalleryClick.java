package com.zalmevel.teams.imkit.listener;

/**
 * The gallery entry of the quick photo picker was clicked.
 */
public interface OnGalleryClick {

    void onGalleryClick();
}
