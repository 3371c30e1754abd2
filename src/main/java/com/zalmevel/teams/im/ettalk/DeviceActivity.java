/*
 * Shows this device's phone identifiers on screen, but only after the phone-state permission is
 * granted. onCreate binds the two text views, and onPostCreate requests READ_PHONE_STATE through
 * RxPermissions. Only when that result is true are getImei and getModifiedImei called and their
 * strings shown. getImei uses TelephonyManager's public getter, while getModifiedImei finds
 * getImei methods by reflection to read the default value and the slot 0 and slot 1 values.
 */
package com.zalmevel.teams.im.ettalk;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tbruyelle.rxpermissions.RxPermissions;

import java.lang.reflect.Method;

import rx.functions.Action1;

public class DeviceActivity extends AppCompatActivity {

    private TextView tvIMEIInfo;
    private TextView tvModified;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);

        tvIMEIInfo = (TextView) findViewById(R.id.tv_imei_info);
        tvModified = (TextView) findViewById(R.id.tv_modified);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        RxPermissions rxPermissions = new RxPermissions(this);
        // A denied request delivers false, so both views keep whatever text the layout gave them.
        rxPermissions.request(Manifest.permission.READ_PHONE_STATE).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean) {
                    tvIMEIInfo.setText(getImei(DeviceActivity.this));
                    tvModified.setText(getModifiedImei(DeviceActivity.this));
                }
            }
        });
    }

    public static String getImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(
                TELEPHONY_SERVICE);
        // A null or empty device ID falls back to the secure ANDROID_ID setting, so the caller
        // usually gets a non-empty string.
        if (!TextUtils.isEmpty(tm.getDeviceId())) {
            return tm.getDeviceId();
        }
        return Settings.Secure.getString(context.getApplicationContext().getContentResolver()
                , Settings.Secure.ANDROID_ID);
    }

    public static String getModifiedImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(
                TELEPHONY_SERVICE);
        String defaultImei = "";
        String imei1 = "";
        String imei2 = "";
        try {
            // getDeclaredMethod searches only the runtime class of tm itself. If either lookup or
            // any of the three invocations throws, the whole result becomes "" rather than partial
            // lines.
            Method getDefaultIMEI = tm.getClass().getDeclaredMethod("getImei");
            defaultImei = (String) getDefaultIMEI.invoke(tm);

            Method getImei = tm.getClass().getDeclaredMethod("getImei", int.class);
            imei1 = (String) getImei.invoke(tm, 0);
            imei2 = (String) getImei.invoke(tm, 1);
        } catch (Throwable t) {
            t.printStackTrace();
            return "";
        }

        // This gives three labelled lines, each ending in a newline; a slot that returns null
        // prints as "null".
        return "default: " + defaultImei + "\n" +
                "imei1: " + imei1 + "\n" +
                "imei2: " + imei2 + "\n";
    }


}
