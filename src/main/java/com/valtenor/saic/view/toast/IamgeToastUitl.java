/*
 * Shows toasts through the application context held in AppCommon. The two show overloads reuse one
 * lazily created Toast and only change its text and duration. The showShort and showLong overloads
 * instead build a new centered Toast on each call, from a layout that holds an image and a text
 * line.
 */
package com.valtenor.saic.view.toast;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valtenor.saic.common.AppCommon;

import weaver.fw.com.weaverlibrary.R;

public class IamgeToastUitl {

    /**
     * Shared by both show overloads; it is created on first use and afterwards only updated, never
     * replaced.
     */
    private static Toast toast;

    private static Toast initToast(CharSequence text, int duration) {
        if (toast == null) {
            toast = Toast.makeText(AppCommon.APP_CONTEXT, text, duration);
        } else {
            toast.setText(text);
            toast.setDuration(duration);
        }
        return toast;
    }

    public static void showShort(CharSequence text, int resId) {
        showToastWithImg(text, Toast.LENGTH_SHORT, resId);
    }

    /**
     * The first id is a string resource read as text; the second is the drawable shown as the
     * icon.
     */
    public static void showShort(int resId, int imageResId) {
        showToastWithImg(AppCommon.APP_CONTEXT.getResources().getText(resId), Toast.LENGTH_SHORT, imageResId);
    }

    public static void showLong(CharSequence text, int resId) {
        showToastWithImg(text, Toast.LENGTH_LONG, resId);
    }

    public static void showLong(int resId, int imageResId) {
        showToastWithImg(AppCommon.APP_CONTEXT.getResources().getText(resId), Toast.LENGTH_LONG, imageResId);
    }

    public static void show(CharSequence text, int duration) {
        initToast(text, duration).show();
    }

    public static void show(int resId, int duration) {
        initToast(AppCommon.APP_CONTEXT.getResources().getText(resId), duration).show();
    }

    /**
     * Builds a fresh Toast on every call, so these toasts never touch the cached one used by show.
     */
    public static void showToastWithImg(CharSequence text, int duration, int resId) {
        Toast mToast = new Toast(AppCommon.APP_CONTEXT);
        mToast.setDuration(duration);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        View v = LayoutInflater.from(AppCommon.APP_CONTEXT).inflate(R.layout.dialog_show_image_hint, null);
        ImageView imageView = (ImageView) v.findViewById(R.id.iv_toast_icon);//自定义Toast的界面
        imageView.setImageResource(resId);//自定义Toast的图片
        TextView tv = (TextView) v.findViewById(R.id.tvHint);
        // Null or empty text is replaced by an empty string before it is set on the view.
        text = TextUtils.isEmpty(text) ? "" : text;
        //设置toast显示的文字
        tv.setText(text);
        mToast.setView(v);
        mToast.show();
    }
}
