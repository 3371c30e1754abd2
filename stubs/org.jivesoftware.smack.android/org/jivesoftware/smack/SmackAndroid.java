/*
 * Stand-in for aSmack's SmackAndroid (org.jivesoftware.smack, not served; Smack 4.0.7 core is):
 * init() sets up Smack for Android once — DNS SRV lookups through dnsjava, and DNS settings
 * refreshed on every connectivity change by SmackConnectivityChangedReceiver.
 */
package org.jivesoftware.smack;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import org.jivesoftware.smack.util.DNSUtil;
import org.jivesoftware.smack.util.dns.DNSResolver;
import org.jivesoftware.smack.util.dns.SRVRecord;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.Record;
import org.xbill.DNS.Type;

import java.util.ArrayList;
import java.util.List;

public class SmackAndroid {

    private static SmackAndroid sSmackAndroid;

    private final Context context;
    private SmackConnectivityChangedReceiver receiver;

    private SmackAndroid(Context context) {
        this.context = context.getApplicationContext();
        DNSUtil.setDNSResolver(new DnsJavaResolver());
        registerReceiver();
    }

    public static synchronized SmackAndroid init(Context context) {
        if (sSmackAndroid == null) {
            sSmackAndroid = new SmackAndroid(context);
        } else {
            sSmackAndroid.registerReceiver();
        }
        return sSmackAndroid;
    }

    private synchronized void registerReceiver() {
        if (receiver == null) {
            receiver = new SmackConnectivityChangedReceiver();
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /** Stops listening to connectivity changes. */
    public synchronized void onDestroy() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /** SRV lookups with dnsjava. */
    static class DnsJavaResolver implements DNSResolver {
        @Override
        public List<SRVRecord> lookupSRVRecords(String name) throws Exception {
            List<SRVRecord> result = new ArrayList<>();
            Record[] records = new Lookup(name, Type.SRV).run();
            if (records != null) {
                for (Record record : records) {
                    org.xbill.DNS.SRVRecord srv = (org.xbill.DNS.SRVRecord) record;
                    if (srv.getTarget() != null) {
                        result.add(new SRVRecord(srv.getTarget().toString(), srv.getPort(), srv.getPriority(), srv.getWeight()));
                    }
                }
            }
            return result;
        }
    }
}
