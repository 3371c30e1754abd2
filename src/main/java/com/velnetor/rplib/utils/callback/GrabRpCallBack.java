/*
 * A callback that is handed a GrabRpBean through grabRpResult.
 */
package com.velnetor.rplib.utils.callback;

import com.velnetor.rplib.bean.GrabRpBean;

public interface GrabRpCallBack {
    void grabRpResult(GrabRpBean grabRpBean);
}
