/*
 * Suppresses repeated clicks by remembering the time and id of the last accepted click in static
 * fields. Those fields are shared by every caller in the process. A click counts as a repeat only
 * when it has the same id as the last accepted one and falls inside the time window.
 */
package com.valtenor.saic.utils;

import com.zalmevel.platform.util.LogUtils;

public class ButtonUtils {

    private static long lastClickTime;
    private static int lastButtonId = -1;
    /**
     * Default window in milliseconds for the overloads that take no diff. setDIFF changes it for
     * all callers.
     */
    private static long DIFF = 1000;

    /**
     * 判断两次点击的间隔，如果小于DIFF，则认为是多次无效点击
     * @return
     */
    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(-1, DIFF);
    }

    /**
     *
     * @param buttonId  不同button的id
     * @return
     */
    public static boolean isFastDoubleClick(int buttonId) {
        return isFastDoubleClick(buttonId, DIFF);
    }

    /**
     * 判断两次点击的间隔，如果小于diff，则认为是多次无效点击
     * @param diff
     * @return
     */
    public static boolean isFastDoubleClick(int buttonId, long diff) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (lastButtonId == buttonId && lastClickTime > 0 && timeD < diff) {
            LogUtils.showInfoLog("isFastDoubleClick", "短时间内按钮多次触发");
            return true;
        }
        // Only accepted clicks update the state, so the window runs from the last accepted click.
        // With a 1000 ms window, clicks at 0, 600 and 1100 give false, true and false.
        lastClickTime = time;
        lastButtonId = buttonId;
        return false;
    }

    public static void setDIFF(long diff){
        DIFF=diff;
    }
}
