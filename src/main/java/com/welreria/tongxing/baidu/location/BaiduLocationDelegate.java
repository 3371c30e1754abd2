/*
 * Declares a location delegate API of two constructors, start, stop and destroy calls, and a
 * result listener. Every method body is empty, so the calls do nothing and this code never invokes
 * the listener.
 */
package com.welreria.tongxing.baidu.location;

import android.content.Context;

import org.json.JSONObject;

public class BaiduLocationDelegate {

    public BaiduLocationDelegate(Context context, boolean b) {

    }

    public BaiduLocationDelegate(Context context) {
    }

    public void startLocationSec(LocationResultListener locationResultListener){}

    public  void  ondestroy(){}

    public void stop(){}

    public void  startLocation(LocationResultListener locationResultListener){}

    public  interface LocationResultListener{
        void success(JSONObject jsonObject, Float mCurrentAccracy);
        void faile(JSONObject jsonObject);
        void showErrorToast();
        void showNetErrorToast();


    }

}
