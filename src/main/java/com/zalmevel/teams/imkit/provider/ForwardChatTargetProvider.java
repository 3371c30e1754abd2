package com.zalmevel.teams.imkit.provider;

import com.zalmevel.teams.domain.ChatTarget;

import java.util.List;

/**
 * Lets the host app pick the conversations a message is forwarded to.
 */
public interface ForwardChatTargetProvider {

    void getForwardChatTarget(ChatTarget chatTarget, Provider<List<ChatTarget>> provider);
}
