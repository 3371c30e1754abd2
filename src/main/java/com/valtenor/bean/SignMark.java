/*
 * Sign record: attachment ids, map coordinate, address, date, time, remark and index.
 */
package com.valtenor.bean;

import com.amap.api.maps.model.LatLng;

public class SignMark {
    public String attachmentIds;
    public LatLng lat;
    public String address;
    public String operateTime;
    public String operateDate;
    public String remark;
    public String index;
}
