/*
 * Rebuilds DNS resolver state after Android reports a connectivity change: onReceive hands the
 * work to a background thread, which reloads the resolver configuration and then the default
 * lookup settings.
 */
package org.jivesoftware.smack;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.logging.Logger;

import org.xbill.DNS.Lookup;
import org.xbill.DNS.ResolverConfig;

public class SmackConnectivityChangedReceiver extends BroadcastReceiver {

    private static final Logger LOGGER = Logger.getLogger(SmackConnectivityChangedReceiver.class.getName());

    @Override
    public void onReceive(Context context, Intent intent) {
        LOGGER.fine("ConnectivityChange received, calling ResolverConfig.refresh() and Lookup.refreshDefault() in new Thread");
        Thread t = new Thread() {
            @Override
            public void run() {
                // The configuration is reloaded first, so the failure log below reports the
                // servers it now holds, or null when that list is null or empty.
                ResolverConfig.refresh();
                try {
                    Lookup.refreshDefault();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    LOGGER.fine("SmackConnectivityChangedReceiver: onReceive: Lookup.refreshDefault(): serversAddress: " + (ResolverConfig.getCurrentConfig().servers() != null && ResolverConfig.getCurrentConfig().servers().length != 0 ? Arrays.toString(ResolverConfig.getCurrentConfig().servers()) : null));
                }
            }
        };
        // As a daemon thread it does not keep the JVM running, and onReceive returns without
        // waiting for the refresh.
        t.setDaemon(true);
        t.start();
    }
}
