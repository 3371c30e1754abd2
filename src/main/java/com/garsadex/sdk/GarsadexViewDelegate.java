/*
 * Gives login dialogs their widgets through static methods that take a parent View or Context.
 * Each find method ignores the view's children and returns a new widget of the named type, built
 * on view.getContext(). inflateDialogView supplies a bare View that can serve as that parent.
 */
package com.garsadex.sdk;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 将UI相关的查找与创建集中到这里，
 * 这样在其他地方调用的时候，不会因为改动而造成编译不通过。
 * 这里的方法都是根据View来组织的。
 */
public class GarsadexViewDelegate {

    /**
     * The view must be non-null, since only its context is used; each call returns a different
     * TextView.
     */
    public static TextView findTvPolicy(View view) {

        TextView view2 = new TextView(view.getContext());

        return view2;
    }

    /**
     * Like the other EditText finders, this yields a fresh, detached EditText, so text entered
     * elsewhere is not seen here.
     */
    public static EditText findEtAuthAnswer(View view) {

        EditText view2 = new EditText(view.getContext());

        return view2;
    }

    public static EditText findEtDynamicToken(View view) {

        EditText view2 = new EditText(view.getContext());

        return view2;
    }

    public static EditText findEtGraphCode(View view) {

        EditText view2 = new EditText(view.getContext());

        return view2;
    }

    public static EditText findEtPassword(View view) {

        EditText view2 = new EditText(view.getContext());

        return view2;
    }

    public static EditText findEtNewPwd(View view) {

        EditText view2 = new EditText(view.getContext());

        return view2;
    }

    public static EditText findEtReNewPwd(View view) {
        EditText view2 = new EditText(view.getContext());

        return view2;
    }

    public static EditText findEtOldPwd(View view) {
        EditText view2 = new EditText(view.getContext());

        return view2;
    }


    /**
     * 找到View里面的随机码imageView
     */
    public static ImageView findImgRandCode(View view) {

        // New ImageView on the parent's context, not attached to the parent.
        ImageView view2 = new ImageView(view.getContext());

        return view2;
    }

    public static ImageView findIvGraphCode(View view) {

        ImageView view2 = new ImageView(view.getContext());

        return view2;
    }

    /**
     * 创建对话框的View
     */
    public static View inflateDialogView(Context context) {

        // A plain View with no children, so find calls on it still produce new widgets.
        View view = new View(context);
        return view;
    }

    public static String findStrNoPolicy(Context context) {

        return "";
    }

    public static String findStrPolicyHint(Context context) {

        return "";
    }

    /**
     * 找到错误的图标
     */
    public static ImageView findImgError(View view) {

        // Fresh ImageView each call, so a reference kept from one call is not updated by a later
        // one.
        ImageView view2 = new ImageView(view.getContext());

        return view2;
    }

}
