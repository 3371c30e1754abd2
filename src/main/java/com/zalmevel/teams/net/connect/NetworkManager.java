package com.zalmevel.teams.net.connect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * Watches the default network and reports its changes to one listener. The state passed to
 * onAvailable is 1 for Wi-Fi, 2 for mobile data and 0 for other transports.
 */
public class NetworkManager {

    public static final int STATE_OTHER = 0;
    public static final int STATE_WIFI = 1;
    public static final int STATE_MOBILE = 2;

    private static ConnectivityManager.NetworkCallback sCallback;

    public static synchronized void init(Context context, final NetworkChangedListener listener) {
        final ConnectivityManager manager =
                (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return;
        }
        if (sCallback != null) {
            manager.unregisterNetworkCallback(sCallback);
        }
        sCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                listener.onAvailable(getState(manager, network));
            }

            @Override
            public void onLost(Network network) {
                listener.onLost();
            }
        };
        manager.registerDefaultNetworkCallback(sCallback);
    }

    static int getState(ConnectivityManager manager, Network network) {
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
        if (capabilities == null) {
            return STATE_OTHER;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return STATE_WIFI;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return STATE_MOBILE;
        }
        return STATE_OTHER;
    }
}
