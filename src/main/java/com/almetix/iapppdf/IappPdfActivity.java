package com.almetix.iapppdf;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * The PDF reader page of the iApp PDF SDK. The SDK opens a document only with a licence that its
 * licence service accepts ("demo_lic"); that service isn't reachable here and refuses every key,
 * so the page tells the user and closes without opening the file.
 */
public class IappPdfActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String licence = getIntent().getStringExtra("demo_lic");
        if (!licenceAccepted(licence)) {
            Toast.makeText(this, TextUtils.isEmpty(licence) ? "PDF授权码为空" : "PDF授权验证失败",
                    Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /** The licence service refuses every key. */
    static boolean licenceAccepted(String licence) {
        return false;
    }
}
