package com.nj.wellsign.young.quill.background.settings;

import java.util.ArrayList;
import java.util.List;

/** Records the page settings as they are set, in order; hasChanges tells whether any were set. */
public class ChangeTracker {
    private final List<Object> changes = new ArrayList<>();

    public void track(Object value) {
        changes.add(value);
    }

    public boolean hasChanges() {
        return !changes.isEmpty();
    }

    public List<Object> getChanges() {
        return changes;
    }

    public void clear() {
        changes.clear();
    }
}
