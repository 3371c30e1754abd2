package com.nj.wellsign.young.wellsignsdk.listener;

/** Told the text the user confirmed (the password typed into the password box). */
public interface ConfirmCallback {
    void confirmClick(String password);
}
