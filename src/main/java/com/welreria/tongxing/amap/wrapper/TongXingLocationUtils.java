package com.welreria.tongxing.amap.wrapper;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * Starts an AMap location request as soon as it is built and hands each fix to the listener.
 * With onceLocation the client stops after the first fix; otherwise it keeps reporting until
 * destroyLocation().
 */
public class TongXingLocationUtils {
    private AMapLocationClient locationClient;

    public TongXingLocationUtils(Context context, AMapLocationListener listener, boolean onceLocation) {
        try {
            locationClient = new AMapLocationClient(context.getApplicationContext());
        } catch (Exception e) {
            // The client refuses to start until the privacy terms are shown and agreed.
            Log.e("TongXingLocationUtils", "location client not created", e);
            return;
        }
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setNeedAddress(true);
        option.setOnceLocation(onceLocation);
        if (onceLocation) {
            option.setOnceLocationLatest(true);
        } else {
            option.setInterval(2000);
        }
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(listener);
        locationClient.startLocation();
    }

    public void destroyLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }
}
