package com.nj.wellsign.young.wellsignsdk.entrance;

/** Told when the portrait signing screen has saved (success) or failed (code says why). */
public interface SignVerticalCallBack {
    void signOut(boolean success, int code);
}
