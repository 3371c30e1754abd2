/*
 * isHadGrabRp always returns false, because no state is stored.
 */
package com.velnetor.rplib.bean;

public class GrabRpBean {
    public boolean isHadGrabRp() {
        return false;
    }
}
