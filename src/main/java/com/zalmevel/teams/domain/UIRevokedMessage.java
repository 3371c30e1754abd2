package com.zalmevel.teams.domain;

import java.util.List;

/**
 * A revoked message of my own that can still be re-edited.
 */
public class UIRevokedMessage {
    public String id;
    public String content;
    public List<AtLink> atLinkList;
    public long revokeTime;

    public UIRevokedMessage() {
    }

}
