package com.nj.wellsign.young.verticalScreen.hq.display;

/** Told when the display's state changes (states are the int codes of IDisplay). */
public interface IDisplayListener {
    void onStateChanged(int prevState, int currentState);
}
