package com.zalmevel.platform.listener;

/**
 * Gets the text entered in ActivityUtil.createInputDialog.
 */
public interface InputListener {
    void callBack(String str);
}
