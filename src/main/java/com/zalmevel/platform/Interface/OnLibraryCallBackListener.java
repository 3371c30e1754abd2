package com.zalmevel.platform.Interface;

/**
 * A screen that does its part of work a library part (e.g. the chat input) hands back to it.
 */
public interface OnLibraryCallBackListener {
    void doWork();
}
