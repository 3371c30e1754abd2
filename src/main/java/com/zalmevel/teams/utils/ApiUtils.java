package com.zalmevel.teams.utils;

import java.util.Locale;

/**
 * URLs of outside services used by the IM module.
 */
public class ApiUtils {

    private static final String STATIC_MAP_URL =
            "https://restapi.amap.com/v3/staticmap?location=%f,%f&zoom=15&size=480*240&markers=mid,,A:%f,%f";

    /** A static map image centred on the position (GCJ-02). */
    public static String getLatLngUrl(double latitude, double longitude) {
        return String.format(Locale.US, STATIC_MAP_URL, longitude, latitude, longitude, latitude);
    }
}
