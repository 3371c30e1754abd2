/* Stand-in for the call SDK wrapper (io.agora.rtm): call invitation events. */
package io.agora.rtm;

public interface TxRtmCallEventListener {
    /** lets the receiver of an invitation report whether it is already in a call */
    interface TxRtmCallingEventListener {
        void onCalling();

        void onNotCall();
    }

    void onLocalInvitationAccepted(String channelID, String account);

    void onLocalInvitationRefused(String channelID, String account);

    void onLocalInvitationCanceled();

    void onLocalInvitationFailure(String channelID, String extra, String account, int errorCode);

    void onRemoteInvitationReceived(String channelID, String account, String extra, TxRtmCallingEventListener callingListener);

    void onRemoteInvitationCanceled();

    void onRemoteInvitationFailure(boolean finished);
}
