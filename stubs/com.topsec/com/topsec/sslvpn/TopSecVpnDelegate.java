/* Stand-in for the TopSec SSL VPN SDK (com.topsec.sslvpn): the VPN client's entry point. The gateway is outside
 * equipment: the stand-in's service is this delegate itself, and TopVPNHelper keeps the VPN's state. */
package com.topsec.sslvpn;

public class TopSecVpnDelegate {
    private static volatile TopSecVpnDelegate singleton;
    private TxOnAcceptResultListener listener;
    private int lastGrantResult;

    private TopSecVpnDelegate() {
    }

    public static TopSecVpnDelegate getSingleton() {
        if (singleton == null) {
            synchronized (TopSecVpnDelegate.class) {
                if (singleton == null) {
                    singleton = new TopSecVpnDelegate();
                }
            }
        }
        return singleton;
    }

    /** the VPN service of the SDK: this delegate stands for it */
    public Object getTopVPNService() {
        return this;
    }

    public void setOnAcceptResultListener(TxOnAcceptResultListener listener) {
        this.listener = listener;
    }

    TxOnAcceptResultListener getOnAcceptResultListener() {
        return listener;
    }

    /** the user's answer to the system's VPN permission request */
    public void toGrantStartVpnService(int resultCode) {
        lastGrantResult = resultCode;
    }

    int getLastGrantResult() {
        return lastGrantResult;
    }

    public interface TxOnAcceptResultListener {
        void onAcceptExecResultListener(int actionType, int resultCode, Object resultContent, Object resultExternal);
    }
}
