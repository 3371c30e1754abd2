package com.zalmevel.platform.util;

import com.zalmevel.platform.widget.GriffitiView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The handwriting of the open signing board, kept while the board is closed and opened again: the
 * strokes of each page, and the strokes undone (the history that redo takes back).
 */
public class HandSighManager {

    private static HandSighManager instance;

    private final Map<Integer, List<GriffitiView.DrawPath>> griffitiDatas = new LinkedHashMap<>();
    private final List<GriffitiView.DrawPath> history = new ArrayList<>();

    public static synchronized HandSighManager getInstance() {
        if (instance == null) {
            instance = new HandSighManager();
        }
        return instance;
    }

    /** The strokes by page; the board reads and writes it. */
    public Map<Integer, List<GriffitiView.DrawPath>> getGriffitiDatas() {
        return griffitiDatas;
    }

    public List<GriffitiView.DrawPath> getHistory() {
        return history;
    }

    /** Whether nothing is drawn on any page. */
    public boolean isEmpty() {
        for (List<GriffitiView.DrawPath> paths : griffitiDatas.values()) {
            if (paths != null && !paths.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /** Forgets all strokes. */
    public void removeAll() {
        griffitiDatas.clear();
    }

    /** Forgets the undone strokes. */
    public void clearHishtory() {
        history.clear();
    }
}
