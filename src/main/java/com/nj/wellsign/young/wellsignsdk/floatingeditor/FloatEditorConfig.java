package com.nj.wellsign.young.wellsignsdk.floatingeditor;

import java.io.Serializable;

/**
 * The editor's layout and the ids in it: cancel, submit, the text field, and three buttons that
 * pick the small, middle or large text size.
 */
public class FloatEditorConfig implements Serializable {
    final int layoutId;
    final int cancelId;
    final int submitId;
    final int editTextId;
    final int smallId;
    final int middleId;
    final int largeId;

    public FloatEditorConfig(int layoutId, int cancelId, int submitId, int editTextId, int smallId, int middleId, int largeId) {
        this.layoutId = layoutId;
        this.cancelId = cancelId;
        this.submitId = submitId;
        this.editTextId = editTextId;
        this.smallId = smallId;
        this.middleId = middleId;
        this.largeId = largeId;
    }
}
