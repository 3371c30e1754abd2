package com.zalmevel.platform.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * The strokes drawn on the handwriting views of the current page, kept so they can be drawn again.
 */
public class SaveDrawPath {

    private static SaveDrawPath instance;

    public List<SavePathXY> savePaths = new ArrayList<>();

    public static synchronized SaveDrawPath getInstantce() {
        if (instance == null) {
            instance = new SaveDrawPath();
        }
        return instance;
    }

    public void clear() {
        savePaths.clear();
    }
}
