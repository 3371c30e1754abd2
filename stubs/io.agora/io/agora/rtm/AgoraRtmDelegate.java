/* Stand-in for the call SDK wrapper (io.agora.rtm.AgoraRtmDelegate): the signalling (real-time messaging) client of
 * calls and meetings. A device/media service that is not served here: this plain stand-in keeps the client state
 * (engine, login, channel, invitations) and answers the app's listeners, so the call screens run; nothing is sent. */
package io.agora.rtm;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AgoraRtmDelegate {
    /** connection states reported to TxRtmClientListener */
    public static final int CONNECTION_STATE_DISCONNECTED = 1, CONNECTION_STATE_CONNECTING = 2, CONNECTION_STATE_CONNECTED = 3;

    private static AgoraRtmDelegate sInstance;

    private Context context;
    private String appId;
    private TxRtmClientListener clientListener;
    private TxRtmCallEventListener callListener;
    private String loginToken;
    private String userId;
    private String channelName;
    private TxRtmChannelListener channelListener;
    private final Map<String, String[]> localInvitations = new HashMap<>();
    private String remoteChannel;
    private String remoteAccount;

    public static synchronized AgoraRtmDelegate getSingleton() {
        if (sInstance == null) sInstance = new AgoraRtmDelegate();
        return sInstance;
    }

    public void setupAgoraRtmEngine(Context context, String appId, TxRtmClientListener listener) {
        this.context = context;
        this.appId = appId;
        this.clientListener = listener;
    }

    /** the client, once set up with an app id */
    public Object getAgoraAPI() {
        return appId == null || appId.isEmpty() ? null : this;
    }

    /** logs in; false when the client is not set up or the token is empty */
    public boolean login(String token, String userId, TxRtmLoginListener listener) {
        if (getAgoraAPI() == null || token == null || token.isEmpty()) {
            if (listener != null) listener.onFailure("not initialized", 101);
            return false;
        }
        this.loginToken = token;
        this.userId = userId;
        if (clientListener != null) clientListener.onConnectionStateChanged(CONNECTION_STATE_CONNECTED, 0);
        if (listener != null) listener.onSuccess();
        return true;
    }

    public void renewToken(String token) {
        this.loginToken = token;
    }

    public void logoutRtmClient(Runnable onLoggedOut) {
        loginToken = null;
        userId = null;
        channelName = null;
        localInvitations.clear();
        if (clientListener != null) clientListener.onConnectionStateChanged(CONNECTION_STATE_DISCONNECTED, 0);
        if (onLoggedOut != null) onLoggedOut.run();
    }

    /** listens for invitations; c is the activity that opens the call screens */
    public void onSinlingCallback(Context c, TxRtmCallEventListener listener) {
        this.callListener = listener;
    }

    public void setRtmCallEventListener(TxRtmCallEventListener listener) {
        this.callListener = listener;
    }

    public void createChannel(String channelName, TxRtmChannelListener listener) {
        this.channelName = channelName;
        this.channelListener = listener;
    }

    public void channelJoin(TxRtmChannelJoinListener listener) {
        if (channelName == null || loginToken == null) {
            if (listener != null) listener.onFailure("no channel or not logged in", 2);
            return;
        }
        if (listener != null) listener.onSuccess();
    }

    public void leaveChannel() {
        channelName = null;
        channelListener = null;
    }

    public void sendRtmChannel(String message) {
        // the stand-in has no other members in the channel to deliver to
    }

    public void sendMessageToPeer(String account, String message) {
        // the stand-in has no peer to deliver to
    }

    /** invites account to channel (extra: the call type or meeting data) */
    public void sendInviteMeeting(String account, String channel, String extra) {
        localInvitations.put(account, new String[]{channel, extra});
    }

    public void cancelRtmInvite(String account) {
        if (localInvitations.remove(account) != null && callListener != null) callListener.onLocalInvitationCanceled();
    }

    public void clearLocalInvitationMap() {
        localInvitations.clear();
    }

    public void acceptRemoteInvitation(String channelName, String userId) {
        this.remoteChannel = null;
        this.remoteAccount = null;
        this.channelName = channelName;
    }

    public void refuseRemoteInvitation() {
        remoteChannel = null;
        remoteAccount = null;
    }
}
