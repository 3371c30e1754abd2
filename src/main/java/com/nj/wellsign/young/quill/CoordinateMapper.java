package com.nj.wellsign.young.quill;

/**
 * Maps page coordinates to view coordinates: view = page * scale + (x, y). originX/originY is the
 * page's top-left in the view before scrolling, offsetX the horizontal centring offset. pageHeight
 * is the height in page units of a page the reader shows (0 elsewhere): pageHeight - y is the
 * page's y counted up from its bottom, as the reader's page points are.
 */
public class CoordinateMapper {
    public float x = 0;
    public float y = 0;
    public float scale = 1;
    public float offsetX = 0;
    public float originX = 0;
    public float originY = 0;
    public float pageHeight = 0;

    public CoordinateMapper() {
    }

    public CoordinateMapper(CoordinateMapper other) {
        set(other);
    }

    public void set(CoordinateMapper other) {
        x = other.x;
        y = other.y;
        scale = other.scale;
        offsetX = other.offsetX;
        originX = other.originX;
        originY = other.originY;
        pageHeight = other.pageHeight;
    }

    public float mapX(float pageX) {
        return pageX * scale + x;
    }

    public float mapY(float pageY) {
        return pageY * scale + y;
    }

    public float unmapX(float viewX) {
        return (viewX - x) / scale;
    }

    public float unmapY(float viewY) {
        return (viewY - y) / scale;
    }
}
