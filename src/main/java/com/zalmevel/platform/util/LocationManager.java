/*
 * Gets a device location through one of three providers behind a single callback interface. A
 * process-wide instance is configured in a chain with initContext, setLocationType and
 * setOnceLocation. getCurrentLocation then dispatches to the AMap, Baidu or Google Places path
 * according to the stored type. The context must be set before a request, since every path passes
 * it to its provider. The type argument T receives whatever the chosen provider returns, an
 * AMapLocation or a FindCurrentPlaceResponse, so callers must match T to the type they set.
 */
package com.zalmevel.platform.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FindCurrentPlaceRequest;
import com.google.android.libraries.places.api.net.FindCurrentPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.welreria.tongxing.amap.wrapper.TongXingLocationUtils;
import com.welreria.tongxing.baidu.location.BaiduLocationDelegate;
import com.zalmevel.platform.delegate.LibLBSDelegate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LocationManager {

    private Context context;
    /**
     * Passed to the AMap and Baidu helpers on each request, so a change affects only later
     * requests.
     */
    private boolean onceLocation = true;
    /**
     * Stays AMap when setLocationType is never called.
     */
    private LocationType locationType = LocationType.AMap;

    private static LocationManager instance;

    private LocationManager() {

    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet.
     */
    public static LocationManager getInstance() {
        if (instance == null) {
            synchronized (LocationManager.class) {
                if (instance == null) {
                    instance = new LocationManager();
                }
            }
        }
        return instance;
    }

    /**
     * The setters return this so configuration can be chained; the state they set is shared by
     * every caller of the singleton.
     */
    public LocationManager initContext(Context context) {
        this.context = context;
        return this;
    }

    public LocationManager setLocationType(LocationType locationType) {
        this.locationType = locationType;
        return this;
    }

    public LocationManager setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    /**
     * Any type other than GoogleMap or BaiduMap falls back to AMap. Exceptions are printed and
     * passed to the listener's onFail, so V must accept an Exception.
     */
    public <T, V> void getCurrentLocation(LocationListener<T, V> locationListener) {
        try {
            if (locationType == LocationType.GoogleMap) {
                googleMapLocation(locationListener);
            } else if (locationType == LocationType.BaiduMap) {
                baiduMapLocation(locationListener);
            } else {
                aMapLocation(locationListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (locationListener != null) {
                locationListener.onFail((V) e);
            }
        }
    }


    /**
     * 高德地图定位
     */
    private synchronized <T, V> void aMapLocation(LocationListener<T, V> locationListener) {
        // A null listener makes the call a no-op, since there would be nowhere to deliver a
        // result.
        if (locationListener == null) return;
        // When this check returns true, the request is dropped and the listener gets neither a
        // success nor a failure.
        if (LibLBSDelegate.forbidVirtualIntercept(context)) {
            return;
        }
        new TongXingLocationUtils(context, new AMapLocationListener() {

            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // Each location the helper delivers is passed on unchanged, cast to T.
                locationListener.onSuccess((T) aMapLocation);
            }
        }, onceLocation);
    }

    private synchronized <T, V> void baiduMapLocation(LocationListener<T, V> mLocationListener) {
        if (mLocationListener == null) return;
        new BaiduLocationDelegate(context, onceLocation).startLocation(new BaiduLocationDelegate.LocationResultListener() {
            @Override
            public void success(JSONObject data, Float accuracy) {

            }

            @Override
            public void faile(JSONObject data) {

            }

            @Override
            public void showErrorToast() {

            }

            @Override
            public void showNetErrorToast() {

            }
        });
    }

    /**
     * 谷歌地图定位
     */
    private synchronized <T, V> void googleMapLocation(LocationListener<T, V> locationListener) {
        if (locationListener == null) return;
        PlacesClient placesClient = Places.createClient(context);
        List<Place.Field> placeFields = new ArrayList<>();
        placeFields.add(Place.Field.ADDRESS);
        placeFields.add(Place.Field.LAT_LNG);
        FindCurrentPlaceRequest request = FindCurrentPlaceRequest.newInstance(placeFields);
        Task<FindCurrentPlaceResponse> placeResponse;
        // Checked before findCurrentPlace is called. Without the permission the listener gets
        // onFail with an Exception and no request is sent.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            locationListener.onFail((V) new Exception("没有相应的权限"));
            return;
        }
        placeResponse = placesClient.findCurrentPlace(request);
        // Results arrive asynchronously on the task; this method returns before either listener
        // runs.
        placeResponse.addOnSuccessListener(new OnSuccessListener<FindCurrentPlaceResponse>() {
            @Override
            public void onSuccess(FindCurrentPlaceResponse response) {
                locationListener.onSuccess((T) response);
            }
        });
        placeResponse.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                locationListener.onFail((V) e);
            }
        });
    }


    /**
     * Callback for getCurrentLocation. T and V are chosen by the caller and filled through
     * unchecked casts.
     */
    public interface LocationListener<T, V> {

        void onSuccess(T t);

        void onFail(V v);
    }

    /**
     * Provider choice; toString gives the short name passed to the constructor, such as "Amap".
     */
    public enum LocationType {
        AMap("Amap"),
        BaiduMap("Baidu"),
        GoogleMap("Google");

        private String value;

        LocationType(String s) {
            this.value = s;
        }

        @Override
        public String toString() {
            return value;
        }
    }
}
