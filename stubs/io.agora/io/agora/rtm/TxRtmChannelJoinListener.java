/* Stand-in for the call SDK wrapper (io.agora.rtm): result of joining a signalling channel. */
package io.agora.rtm;

public interface TxRtmChannelJoinListener {
    void onSuccess();

    void onFailure(String errorInfo, int errorCode);
}
