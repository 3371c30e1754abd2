/*
 * Serializable record with a date, time, coordinates, address, remark and url list; latitude and
 * longitude are strings, not numbers.
 */
package com.valtenor.bean;

import java.io.Serializable;
import java.util.List;

public class MapTimeBean implements Serializable {

    public String operateDate;

    public String operateTime;

    public String latitude;

    public String longitude;

    public String address;

    public String remark;

    public List<String> urls;

    public boolean isAttendanceSign;

}
