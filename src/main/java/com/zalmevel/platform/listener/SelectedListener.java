package com.zalmevel.platform.listener;

import java.util.Map;

/**
 * Gets the row chosen in ActivityUtil.createSelectDialog.
 */
public interface SelectedListener {
    void callBack(Map<String, String> selectedMap);
}
