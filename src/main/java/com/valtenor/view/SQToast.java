package com.valtenor.view;

import android.content.Context;
import android.widget.Toast;

/** Short messages of the binding and profile pages. */
public class SQToast {
    public static void show(Context context, String text, int duration) {
        if (context == null) return;
        Toast.makeText(context, text, duration).show();
    }
}
