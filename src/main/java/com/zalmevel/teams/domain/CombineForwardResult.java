package com.zalmevel.teams.domain;



/**
 * One receiver of a merge-forward and the message created there.
 */
public class CombineForwardResult {
    public ChatTarget chatTarget;
    public UIMessage message;

    public CombineForwardResult() {
    }

}
