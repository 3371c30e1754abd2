/*
 * Base for the kit's fragments. It caches the attaching context and the theme's primary color in
 * onAttach, and uses mViewCreated to track whether a view currently exists. It cancels every
 * callback added to compositeCallbackWrapper when the view is destroyed, so requests registered
 * there end with the view. showMessage toasts through the cached context, so it relies on onAttach
 * having run.
 */
package com.zalmevel.teams.imkit.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imkit.utils.ThemeUtils;
import com.zalmevel.teams.imlib.callback.CompositeCallbackWrapper;

public abstract class BaseFragment extends Fragment {

    public static final String TAG = BaseFragment.class.getSimpleName();

    protected Context mContext;

    protected int colorPrimary;

    /**
     * True only from onViewCreated until onDestroyView; subclasses can check it before touching
     * views from late callbacks.
     */
    protected boolean mViewCreated;

    protected CompositeCallbackWrapper compositeCallbackWrapper = new CompositeCallbackWrapper();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        colorPrimary = ThemeUtils.getPrimaryColor(mContext);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WLog.d(TAG, getClass().getSimpleName() + " onViewCreated...");
        mViewCreated = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        WLog.d(TAG, getClass().getSimpleName() + " onDestroyView...");
        mViewCreated = false;
        // Runs after the flag is cleared, which ties request cancellation to the view's lifetime
        // rather than to the fragment's.
        compositeCallbackWrapper.cancelAll();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WLog.d(TAG, getClass().getSimpleName() + " onConfigurationChanged...");
    }

    protected void showMessage(int resId) {
        Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
    }

    protected void showMessage(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }
}
