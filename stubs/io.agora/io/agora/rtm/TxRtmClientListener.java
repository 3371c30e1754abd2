/* Stand-in for the call SDK wrapper (io.agora.rtm): state of the signalling client. */
package io.agora.rtm;

public interface TxRtmClientListener {
    void onConnectionStateChanged(int state, int reason);

    void onTokenExpired();
}
