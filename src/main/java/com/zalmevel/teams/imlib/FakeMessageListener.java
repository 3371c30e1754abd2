package com.zalmevel.teams.imlib;

import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.result.SingleChatSessionTopResult;
import com.zalmevel.teams.imlib.module.Group;
import com.zalmevel.teams.imlib.module.Message;
import com.zalmevel.teams.imlib.module.OtherTeamInnerSession;
import com.zalmevel.teams.imlib.module.OtherTeamOuterSession;
import com.zalmevel.teams.imlib.module.Status;
import com.zalmevel.teams.imlib.module.User;

import java.util.List;

/**
 * Stands in while no client has set its receive listener on the service: notifications that
 * arrive before the client binds are logged and dropped.
 */
public class FakeMessageListener extends IReceiveMessageListener.Stub {

    private static final String TAG = FakeMessageListener.class.getSimpleName();

    @Override
    public void onSingleMsgReceived(Message msg) {
        WLog.d(TAG, "no receive listener set, dropped onSingleMsgReceived");
    }

    @Override
    public void onHelperMsgReceived(Message msg) {
        WLog.d(TAG, "no receive listener set, dropped onHelperMsgReceived");
    }

    @Override
    public void onGroupMsgReceived(Group group, Message msg) {
        WLog.d(TAG, "no receive listener set, dropped onGroupMsgReceived");
    }

    @Override
    public void onGroupMsgBlocked(Group group, Message msg) {
        WLog.d(TAG, "no receive listener set, dropped onGroupMsgBlocked");
    }

    @Override
    public void onSysMsgReceived(Message msg) {
        WLog.d(TAG, "no receive listener set, dropped onSysMsgReceived");
    }

    @Override
    public void onSysMsgChanged(long group) {
        WLog.d(TAG, "no receive listener set, dropped onSysMsgChanged");
    }

    @Override
    public void onSingleChatMarkRead(User user, List<String> msgids) {
        WLog.d(TAG, "no receive listener set, dropped onSingleChatMarkRead");
    }

    @Override
    public void onGroupMsgReadStatusChanged(Group group, User user, List<String> msgids) {
        WLog.d(TAG, "no receive listener set, dropped onGroupMsgReadStatusChanged");
    }

    @Override
    public void onSessionChanged() {
        WLog.d(TAG, "no receive listener set, dropped onSessionChanged");
    }

    @Override
    public void onSingleChatSessionTop(SingleChatSessionTopResult result) {
        WLog.d(TAG, "no receive listener set, dropped onSingleChatSessionTop");
    }

    @Override
    public void onGroupChatSessionTop(String groupId, boolean top) {
        WLog.d(TAG, "no receive listener set, dropped onGroupChatSessionTop");
    }

    @Override
    public void onSysMsgSessionTop(long group, boolean top) {
        WLog.d(TAG, "no receive listener set, dropped onSysMsgSessionTop");
    }

    @Override
    public void onOtherTeamSessionTop(int topStatus) {
        WLog.d(TAG, "no receive listener set, dropped onOtherTeamSessionTop");
    }

    @Override
    public void onSingleChatDisturbChanged(User user, boolean disturb) {
        WLog.d(TAG, "no receive listener set, dropped onSingleChatDisturbChanged");
    }

    @Override
    public void onGroupChatDisturbChanged(String groupId, boolean disturb) {
        WLog.d(TAG, "no receive listener set, dropped onGroupChatDisturbChanged");
    }

    @Override
    public void onSysMsgCfgChanged(long group) {
        WLog.d(TAG, "no receive listener set, dropped onSysMsgCfgChanged");
    }

    @Override
    public void onGroupNameChanged(String groupId, int groupType, String groupName) {
        WLog.d(TAG, "no receive listener set, dropped onGroupNameChanged");
    }

    @Override
    public void onGroupAnnounceChanged(Group group) {
        WLog.d(TAG, "no receive listener set, dropped onGroupAnnounceChanged");
    }

    @Override
    public void onGroupAvatarChanged(String groupId, String avatar) {
        WLog.d(TAG, "no receive listener set, dropped onGroupAvatarChanged");
    }

    @Override
    public void onGroupSettingChanged(Group group) {
        WLog.d(TAG, "no receive listener set, dropped onGroupSettingChanged");
    }

    @Override
    public void onPeopleInvited(Group group, User inviter, List<User> invitees) {
        WLog.d(TAG, "no receive listener set, dropped onPeopleInvited");
    }

    @Override
    public void onPeopleBeKickGroup(Group group, User operator, List<User> kicked) {
        WLog.d(TAG, "no receive listener set, dropped onPeopleBeKickGroup");
    }

    @Override
    public void onPeopleExitGroup(Group group, User user) {
        WLog.d(TAG, "no receive listener set, dropped onPeopleExitGroup");
    }

    @Override
    public void onStatusChanged(Status status) {
        WLog.d(TAG, "no receive listener set, dropped onStatusChanged");
    }

    @Override
    public void onUserRemoveFriend(User from, User to) {
        WLog.d(TAG, "no receive listener set, dropped onUserRemoveFriend");
    }

    @Override
    public void onOtherTeamInnerSessionUpdate(OtherTeamInnerSession session) {
        WLog.d(TAG, "no receive listener set, dropped onOtherTeamInnerSessionUpdate");
    }

    @Override
    public void onOtherTeamOuterSessionUpdate(OtherTeamOuterSession session) {
        WLog.d(TAG, "no receive listener set, dropped onOtherTeamOuterSessionUpdate");
    }

    @Override
    public void onUserTransportReceived(User user, String content) {
        WLog.d(TAG, "no receive listener set, dropped onUserTransportReceived");
    }

    @Override
    public void onGroupTransportReceived(User user, String groupId, String content) {
        WLog.d(TAG, "no receive listener set, dropped onGroupTransportReceived");
    }
}
