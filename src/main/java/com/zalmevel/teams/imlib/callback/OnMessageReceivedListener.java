package com.zalmevel.teams.imlib.callback;

import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.imlib.module.Group;
import com.zalmevel.teams.imlib.module.User;

import java.util.List;

/**
 * Notifications a screen registers for with TalriLiaClient.registerOnReceiveMessageListener. All
 * arrive on the main thread; a screen overrides the ones it shows.
 */
public abstract class OnMessageReceivedListener {

    /** A new message in the conversation of target. */
    public void onMessageReceived(UIMessage message, ChatTarget target) {
    }

    /** A group message the server blocked. */
    public void onGroupMsgBlocked(UIMessage messageBlocked, ChatTarget target) {
    }

    /** The peer of a single chat read the messages with these ids. */
    public void onSingleChatMarkRead(User user, List<String> ids) {
    }

    /** A group member read the messages with these ids. */
    public void onGroupMsgReadStatusChanged(Group group, User user, List<String> ids) {
    }

    /** The session list or its unread counts changed without a new message. */
    public void onSessionChanged() {
    }

    public void onGroupNameChanged(String groupId, int groupType, String groupName) {
    }

    public void onGroupAvatarChanged(String groupId, String avatar) {
    }

    public void onDisturbConfigChanged(ChatTarget target, boolean isDisturb) {
    }

    public void onSessionTopStatusChanged(ChatTarget target, boolean isTop) {
    }

    public void onPeopleInvited(Group group, User inviter, List<User> invitees) {
    }

    public void onPeopleBeKickGroup(Group group, User operator, List<User> kicked) {
    }

    public void onPeopleExitGroup(Group group, User user) {
    }
}
