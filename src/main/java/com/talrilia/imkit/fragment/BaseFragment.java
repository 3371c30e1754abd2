package com.talrilia.imkit.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

/** The chat kit's base fragment: a main-thread handler whose messages go to handleMessage. */
public abstract class BaseFragment extends Fragment implements Handler.Callback {
    private Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler(Looper.getMainLooper(), this);
    }

    protected Handler getHandler() {
        if (mHandler == null) mHandler = new Handler(Looper.getMainLooper(), this);
        return mHandler;
    }

    @SuppressWarnings("unchecked")
    protected <T extends android.view.View> T findViewById(android.view.View view, int id) {
        return (T) view.findViewById(id);
    }

    @Override
    public boolean handleMessage(android.os.Message msg) {
        return false;
    }

    /** the connection is back: the fragment redraws its content */
    public void onRestoreUI() {
        if (getView() != null) getView().invalidate();
    }

    /** back key: true when the fragment handled it */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
