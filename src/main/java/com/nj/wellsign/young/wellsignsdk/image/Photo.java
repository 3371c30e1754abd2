package com.nj.wellsign.young.wellsignsdk.image;

/** One picture offered for editing: its file and whether it is chosen. */
public class Photo {
    public String photoPath;
    public boolean isSelected;
}
