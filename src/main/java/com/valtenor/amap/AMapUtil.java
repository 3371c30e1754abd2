/*
 * Static helpers that convert between the two AMap coordinate types and test text for blank
 * values. The converters copy latitude and longitude into a new object and throw on a null
 * argument.
 */
package com.valtenor.amap;

import android.widget.EditText;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

public class AMapUtil {
    /**
     * 判断editText是否null
     */
    public static String checkEditText(EditText editText) {
        // Returns the trimmed text, or "" when the view, its text, or the trimmed text is empty;
        // e.g. "  abc " gives "abc".
        if (editText != null && editText.getText() != null && !(editText.getText().toString().trim().equals(""))) {
            return editText.getText().toString().trim();
        } else {
            return "";
        }
    }

    /**
     * 把LatLng对象转化为LatLonPoint对象
     */
    public static LatLonPoint convertToLatLonPoint(LatLng latlon) {
        return new LatLonPoint(latlon.latitude, latlon.longitude);
    }

    /**
     * 把LatLonPoint对象转化为 LatLon对象
     */
    public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }

    /**
     * 字符串是否为空或null
     */
    public static boolean IsEmptyOrNullString(String s) {
        // Whitespace-only strings count as empty, e.g. "   " returns true.
        return (s == null) || (s.trim().length() == 0);
    }

}
