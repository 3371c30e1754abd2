/*
 * Plain data record describing one document to open: its path, which serves as its identifier,
 * title, access and password settings, page metadata, and cache and display modes, defaulting to
 * cache level 0x02 and local display.
 */
package com.nj.wellsign.young.verticalScreen.hq.doc;

import com.nj.wellsign.young.verticalScreen.hq.manager.callback.ResultMarker;

public class DocumentInfo {

    public static int MODE_LOCAL = 1;
    public static int MODE_REMOTE = 2;
    public static int MODE_CACHED = 3;

    public String path;// Unique identifier of the document
    public String title;
    public boolean readOnly;
    public boolean encrypted; // Whether to encrypt
    public String password;
    public ResultMarker format;

    public int pageCount;
    public int revision;
    public String author;

    public int openMode;
    public String uuid;
    public int fileType;

    public int cacheLevel = 0x02;
    /**
     * Takes one of the three MODE_ values above.
     */
    public int displayMode = MODE_LOCAL;

}
