package com.zalmevel.teams.imlib.callback;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the wrappers of a screen's requests so they can all be canceled when it goes away.
 */
public class CompositeCallbackWrapper {

    private final List<CallbackWrapper> wrappers = new ArrayList<>();

    public synchronized void add(CallbackWrapper wrapper) {
        if (wrapper != null) {
            wrappers.add(wrapper);
        }
    }

    public synchronized void cancelAll() {
        for (CallbackWrapper wrapper : wrappers) {
            wrapper.cancel();
        }
        wrappers.clear();
    }
}
