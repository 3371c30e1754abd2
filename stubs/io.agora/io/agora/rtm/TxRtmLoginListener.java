/* Stand-in for the call SDK wrapper (io.agora.rtm): result of the signalling login. */
package io.agora.rtm;

public interface TxRtmLoginListener {
    void onSuccess();

    void onFailure(String errorCode, int code);
}
