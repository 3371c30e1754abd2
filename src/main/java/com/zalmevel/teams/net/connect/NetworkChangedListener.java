package com.zalmevel.teams.net.connect;

/**
 * Told when the device gets a network back (with the new state) or loses it.
 */
public interface NetworkChangedListener {

    void onAvailable(int state);

    void onLost();
}
