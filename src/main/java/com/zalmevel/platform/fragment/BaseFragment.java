/*
 * Base fragment that keeps what it is attached to: mContext from the Context overload and
 * mActivity from the deprecated Activity overload, which the framework still calls when an
 * activity hosts the fragment.
 */
package com.zalmevel.platform.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
    private Context mContext;
    protected Activity mActivity;
    public View view;
    public BaseFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext=context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity=activity;
    }
}
