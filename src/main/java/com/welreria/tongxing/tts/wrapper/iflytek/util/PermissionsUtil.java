package com.welreria.tongxing.tts.wrapper.iflytek.util;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions on behalf of an activity that implements IPermissionsCallback:
 * PermissionsUtil.with(activity).requestCode(1).permissions(...).request(). The answer comes back
 * through a small headless fragment, so the activity needs no onRequestPermissionsResult.
 */
public class PermissionsUtil {
    private static final String TAG = "PermissionsUtil";
    private static final String FRAGMENT_TAG = "PermissionsUtil.request";

    public interface IPermissionsCallback {
        void onPermissionsGranted(int requestCode, String... perms);

        void onPermissionsDenied(int requestCode, String... perms);
    }

    private final Activity activity;
    private int requestCode;
    private boolean debug;
    private String[] permissions = new String[0];

    private PermissionsUtil(Activity activity) {
        this.activity = activity;
    }

    public static PermissionsUtil with(Activity activity) {
        return new PermissionsUtil(activity);
    }

    public PermissionsUtil requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionsUtil isDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public PermissionsUtil permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request() {
        if (!(activity instanceof IPermissionsCallback)) {
            throw new IllegalStateException(activity + " must implement PermissionsUtil.IPermissionsCallback");
        }
        IPermissionsCallback callback = (IPermissionsCallback) activity;
        List<String> missing = new ArrayList<String>();
        for (String p : permissions) {
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (debug) {
            Log.d(TAG, "missing permissions: " + missing);
        }
        if (missing.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onPermissionsGranted(requestCode, permissions);
            return;
        }
        FragmentManager fm = activity.getFragmentManager();
        RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
        }
        fragment.requestPermissions(missing.toArray(new String[0]), requestCode);
    }

    /** Receives the permission answer and hands it to the activity. */
    public static class RequestFragment extends Fragment {
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (!(getActivity() instanceof IPermissionsCallback)) {
                return;
            }
            IPermissionsCallback callback = (IPermissionsCallback) getActivity();
            List<String> granted = new ArrayList<String>();
            List<String> denied = new ArrayList<String>();
            for (int i = 0; i < permissions.length; i++) {
                if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                } else {
                    denied.add(permissions[i]);
                }
            }
            if (denied.isEmpty()) {
                callback.onPermissionsGranted(requestCode, granted.toArray(new String[0]));
            } else {
                callback.onPermissionsDenied(requestCode, denied.toArray(new String[0]));
            }
        }
    }
}
