package com.zalmevel.teams.imkit.provider;

import com.zalmevel.teams.domain.AtTarget;
import com.zalmevel.teams.domain.ChatTarget;

import java.util.List;

/**
 * Lets the host app pick the people to @-mention in a conversation.
 */
public interface AtTargetProvider {

    void getAtTarget(ChatTarget chatTarget, Provider<List<AtTarget>> callback);
}
