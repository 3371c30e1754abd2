/*
 * Subclass of ItemTouchHelper that hands the given Callback to the superclass and adds no behavior
 * of its own.
 */
package com.valtenor.saic.adapter.callback;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;

/**
 * 默认的ItemTouchHelper
 */
public class DefaultItemTouchHelper extends ItemTouchHelper {
    public DefaultItemTouchHelper(@NonNull Callback callback) {
        super(callback);
    }
}
