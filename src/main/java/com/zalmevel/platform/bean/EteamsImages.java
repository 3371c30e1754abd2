package com.zalmevel.platform.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The pictures a picture pager shows and the one it opens at.
 */
public class EteamsImages implements Serializable {
    private static final long serialVersionUID = 1L;

    private ArrayList<String> uriList;
    private int index;

    public EteamsImages(ArrayList<String> uriList, int index) {
        this.uriList = uriList;
        this.index = index;
    }

    public ArrayList<String> getUriList() {
        return uriList;
    }

    public int getIndex() {
        return index;
    }
}
