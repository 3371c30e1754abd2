/*
 * Maps a coordinate in a named coordinate system to a map preview image URI, converting the
 * coordinate first when needed.
 */
package com.zalmevel.teams.imlib;

import android.net.Uri;

import com.zalmevel.teams.domain.LatLng;
import com.zalmevel.teams.utils.ApiUtils;
import com.zalmevel.teams.utils.CommonUtils;

public class DefaultLocationThumbnailProvider implements ILocationThumbnailProvider{

    @Override
    public Uri getLocationPreview(double lat, double lng, String coordType) {
        LatLng latLng;

        // bd09坐标需要转化成gcj02坐标获取图片
        if("bd09ll".equals(coordType)){
            latLng = CommonUtils.bdDecrypt(
                    lat, lng);
            return Uri.parse(ApiUtils.getLatLngUrl(latLng.latitude, latLng.longitude));

        }else if ("gcj02ll".equals(coordType)){
            // gcj02 input is passed through unchanged.
            latLng = new LatLng(lat, lng);
            return Uri.parse(ApiUtils.getLatLngUrl(latLng.latitude, latLng.longitude));
        }

        // Any other coordType, including null, yields null, so callers must handle a missing
        // preview.
        return null;
    }
}
