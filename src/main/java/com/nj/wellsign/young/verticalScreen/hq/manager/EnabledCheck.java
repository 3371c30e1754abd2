/*
 * Policy object whose isEnabled check returns true on every call.
 */
package com.nj.wellsign.young.verticalScreen.hq.manager;

public class EnabledCheck {
    public boolean isEnabled() {
        return true;
    }
}
