package com.zalmevel.platform.util;

/**
 * Told by the secure keyboard (KeyboardUtil) when its done key is pressed.
 */
public interface KeyBoardListener {
    void onDo();
}
