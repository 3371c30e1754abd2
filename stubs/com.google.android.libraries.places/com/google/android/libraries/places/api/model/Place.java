/*
 * Stand-in for Google Places (com.google.android.libraries.places, plain): a place found for the
 * device's location.
 */
package com.google.android.libraries.places.api.model;

public class Place {

    public enum Field {
        ADDRESS, LAT_LNG, NAME, ID
    }

    private final String address;
    private final double latitude;
    private final double longitude;

    public Place(String address, double latitude, double longitude) {
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
