/* Stand-in for the Tencent soter fingerprint module (com.tecentsoter): the screen that enrols or checks the
 * fingerprint through the phone's secure element. This host has no soter support, so the screen answers at
 * once with finger_status "0" (not available); the settings screen then leaves the fingerprint switch off. */
package com.tecentsoter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FingerPrintActivity extends Activity {
    /** the answer: the soter fingerprint is not available on this device */
    public static final String STATUS_UNAVAILABLE = "0";

    public static void startFingerActivityForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, FingerPrintActivity.class), requestCode);
    }

    /** mode "2" asks to check the fingerprint before it is switched off */
    public static void startFingerActivityForResult(Activity activity, int requestCode, String mode) {
        Intent intent = new Intent(activity, FingerPrintActivity.class);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("finger_status", STATUS_UNAVAILABLE);
        setResult(RESULT_OK, data);
        finish();
    }
}
