package com.zalmevel.platform.fragment;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;

/**
 * Starts an activity for its result and hands the result to a callback or an Observable instead of
 * the caller's onActivityResult, through a headless fragment added to the activity (which must be a
 * FragmentActivity).
 */
public class AvoidOnResult {

    private static final String TAG = "AvoidOnResult";

    /** Request codes of startForResult(Intent), counted from here so they don't meet the callers' own. */
    private static int nextRequestCode = 0x7f00;

    private final Activity activity;
    private final AvoidOnResultFragment fragment;

    public interface Callback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public AvoidOnResult(Activity activity) {
        this.activity = activity;
        fragment = getFragment(((FragmentActivity) activity).getSupportFragmentManager());
    }

    public AvoidOnResult(Fragment fragment) {
        this(fragment.getActivity());
    }

    private static AvoidOnResultFragment getFragment(FragmentManager manager) {
        AvoidOnResultFragment fragment = (AvoidOnResultFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new AvoidOnResultFragment();
            manager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        return fragment;
    }

    public Observable<ActivityResultInfo> startForResult(Intent intent) {
        return fragment.startForResult(intent, nextRequestCode());
    }

    public Observable<ActivityResultInfo> startForResult(Class<?> clazz) {
        return startForResult(new Intent(activity, clazz));
    }

    public void startForResult(Intent intent, int requestCode, Callback callback) {
        fragment.startForResult(intent, requestCode, callback);
    }

    public void startForResult(Class<?> clazz, int requestCode, Callback callback) {
        startForResult(new Intent(activity, clazz), requestCode, callback);
    }

    private static synchronized int nextRequestCode() {
        nextRequestCode = nextRequestCode >= 0xfff0 ? 0x7f00 : nextRequestCode + 1;
        return nextRequestCode;
    }
}
