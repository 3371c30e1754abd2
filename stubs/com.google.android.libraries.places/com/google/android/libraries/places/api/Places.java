/*
 * Stand-in for Google Places (com.google.android.libraries.places, plain): the current place is
 * the device's last known location and the address the system Geocoder gives for it.
 */
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public class Places {

    public static PlacesClient createClient(Context context) {
        return new PlacesClient(context.getApplicationContext());
    }
}
