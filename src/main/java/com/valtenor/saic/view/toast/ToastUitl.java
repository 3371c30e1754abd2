/*
 * Shows text-only toasts through the application context in AppCommon. The show overloads reuse
 * one lazily created Toast and change only its text and duration. The showShort and showLong
 * overloads each build a new centered Toast from the hint layout.
 */
package com.valtenor.saic.view.toast;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valtenor.saic.common.AppCommon;

import weaver.fw.com.weaverlibrary.R;

public class ToastUitl {

    private static Toast toast;

    /**
     * The first call creates the Toast with makeText; later calls reuse it, so a newer message
     * overwrites the text of the earlier one.
     */
    private static Toast initToast(CharSequence text, int duration) {
        if (toast == null) {
            toast = Toast.makeText(AppCommon.APP_CONTEXT, text, duration);
        } else {
            toast.setText(text);
            toast.setDuration(duration);
        }
        return toast;
    }

    public static void showShort(CharSequence text) {
        showToastWithImg(text, Toast.LENGTH_SHORT);
    }

    public static void showShort(int resId) {
        showToastWithImg(AppCommon.APP_CONTEXT.getResources().getText(resId), Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence text) {
        showToastWithImg(text, Toast.LENGTH_LONG);
    }

    public static void showLong(int resId) {
        showToastWithImg(AppCommon.APP_CONTEXT.getResources().getText(resId), Toast.LENGTH_LONG);
    }

    public static void show(CharSequence text, int duration) {
        initToast(text, duration).show();
    }

    public static void show(int resId, int duration) {
        initToast(AppCommon.APP_CONTEXT.getResources().getText(resId), duration).show();
    }

    /**
     * Inflates a layout with only the hint text view and creates a new Toast on every call.
     */
    public static void showToastWithImg(CharSequence text, int duration) {
        Toast mToast = new Toast(AppCommon.APP_CONTEXT);
        mToast.setDuration(duration);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        View v = LayoutInflater.from(AppCommon.APP_CONTEXT).inflate(R.layout.dialog_show_hint, null);

        TextView tv = (TextView) v.findViewById(R.id.tvHint);
        // Null text becomes an empty string.
        text = TextUtils.isEmpty(text) ? "" : text;
        //设置toast显示的文字
        tv.setText(text);
        mToast.setView(v);
        mToast.show();
    }
}
