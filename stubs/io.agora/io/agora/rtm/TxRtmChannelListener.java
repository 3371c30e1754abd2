/* Stand-in for the call SDK wrapper (io.agora.rtm): events of a signalling channel. */
package io.agora.rtm;

public interface TxRtmChannelListener {
    void onMemberJoined(String member);

    void onMemberLeft(String member);

    void onMessageReceived(String message, String senderId);
}
