package com.zalmevel.platform.xmpp;

/**
 * Answer to a packet that XmppClient sent: the packet id and what the server returned (the JSON of
 * an IQ result, or the echoed message), or the reason it failed.
 */
public interface OnMessageSendStatueCallBack {

    void onScuccess(String id, Object content);

    void onFailed(String id, Object content);
}
