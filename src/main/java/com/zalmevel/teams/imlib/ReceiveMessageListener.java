package com.zalmevel.teams.imlib;

import com.zalmevel.teams.common.MainHandler;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.domain.mapper.MessageMapper;
import com.zalmevel.teams.imlib.callback.OnMessageReceivedListener;
import com.zalmevel.teams.imlib.callback.result.SingleChatSessionTopResult;
import com.zalmevel.teams.imlib.module.Group;
import com.zalmevel.teams.imlib.module.Message;
import com.zalmevel.teams.imlib.module.OtherTeamInnerSession;
import com.zalmevel.teams.imlib.module.OtherTeamOuterSession;
import com.zalmevel.teams.imlib.module.Status;
import com.zalmevel.teams.imlib.module.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The client's receive listener on the service. It maps each notification to the UI model and hands
 * it to the registered OnMessageReceivedListeners on the main thread.
 */
public class ReceiveMessageListener extends IReceiveMessageListener.Stub {

    private static final String TAG = ReceiveMessageListener.class.getSimpleName();

    private final List<OnMessageReceivedListener> listeners;
    private final MessageMapper messageMapper;

    public ReceiveMessageListener(List<OnMessageReceivedListener> listeners, MessageMapper messageMapper) {
        this.listeners = listeners;
        this.messageMapper = messageMapper;
    }

    private interface Dispatch {
        void to(OnMessageReceivedListener listener);
    }

    /** Delivers to a copy of the listener list, so a listener may unregister while notified. */
    private void dispatch(final Dispatch dispatch) {
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<OnMessageReceivedListener> copy;
                synchronized (listeners) {
                    copy = new ArrayList<>(listeners);
                }
                for (OnMessageReceivedListener listener : copy) {
                    dispatch.to(listener);
                }
            }
        });
    }

    private void messageReceived(Message msg) {
        final UIMessage message = messageMapper.transformMessage(msg);
        final ChatTarget target = ChatTarget.getChatTargetFromMessage(msg);
        dispatch(new Dispatch() {
            @Override
            public void to(OnMessageReceivedListener listener) {
                listener.onMessageReceived(message, target);
            }
        });
    }

    @Override
    public void onSingleMsgReceived(Message msg) {
        messageReceived(msg);
    }

    @Override
    public void onHelperMsgReceived(Message msg) {
        messageReceived(msg);
    }

    @Override
    public void onGroupMsgReceived(Group group, Message msg) {
        messageReceived(msg);
    }

    @Override
    public void onGroupMsgBlocked(Group group, Message msg) {
        final UIMessage message = messageMapper.transformMessage(msg);
        final ChatTarget target = ChatTarget.getChatTargetFromMessage(msg);
        dispatch(new Dispatch() {
            @Override
            public void to(OnMessageReceivedListener listener) {
                listener.onGroupMsgBlocked(message, target);
            }
        });
    }

    @Override
    public void onSysMsgReceived(Message msg) {
        sessionChanged();
    }

    @Override
    public void onSysMsgChanged(long group) {
        sessionChanged();
    }

    private void sessionChanged() {
        dispatch(new Dispatch() {
            @Override
            public void to(OnMessageReceivedListener listener) {
                listener.onSessionChanged();
            }
        });
    }

    @Override
    public void onSingleChatMarkRead(final User user, final List<String> msgids) {
        dispatch(new Dispatch() {
            @Override
            public void to(OnMessageReceivedListener listener) {
                listener.onSingleChatMarkRead(user, msgids);
            }
        });
    }

    @Override
    public void onGroupMsgReadStatusChanged(final Group group, final User user, final List<String> msgids) {
        dispatch(new Dispatch() {
            @Override
            public void to(OnMessageReceivedListener listener) {
                listener.onGroupMsgReadStatusChanged(group, user, msgids);
            }
        });
    }

    @Override
    public void onSessionChanged() {
        sessionChanged();
    }

    private void topChanged(final ChatTarget target, final boolean top) {
        dispatch(new Dispatch() {
            @Override
            public void to(OnMessageReceivedListener listener) {
                listener.onSessionTopStatusChanged(target, top);
            }
        });
    }

    @Override
    public void onSingleChatSessionTop(SingleChatSessionTopResult result) {
        User user = result.getUser();
        topChanged(ChatTarget.getSingleMsgTarget(user.getCid(), user.getUid()), result.getTop_status() == 1);
    }

    @Override
    public void onGroupChatSessionTop(String groupId, boolean top) {
        topChanged(ChatTarget.getGroupMsgTarget(groupId), top);
    }

    @Override
    public void onSysMsgSessionTop(long group, boolean top) {
        topChanged(ChatTarget.getSystemTarget(group), top);
    }

    @Override
    public void onOtherTeamSessionTop(int topStatus) {
        topChanged(ChatTarget.getOtherTeamFolder(), topStatus == 1);
    }

    private void disturbChanged(final ChatTarget target, final boolean disturb) {
        dispatch(new Dispatch() {
            @Override
            public void to(OnMessageReceivedListener listener) {
                listener.onDisturbConfigChanged(target, disturb);
            }
        });
    }

    @Override
    public void onSingleChatDisturbChanged(User user, boolean disturb) {
        disturbChanged(ChatTarget.getSingleMsgTarget(user.getCid(), user.getUid()), disturb);
    }

    @Override
    public void onGroupChatDisturbChanged(String groupId, boolean disturb) {
        disturbChanged(ChatTarget.getGroupMsgTarget(groupId), disturb);
    }

    @Override
    public void onSysMsgCfgChanged(long group) {
        sessionChanged();
    }

    @Override
    public void onGroupNameChanged(final String groupId, final int groupType, final String groupName) {
        dispatch(new Dispatch() {
            @Override
            public void to(OnMessageReceivedListener listener) {
                listener.onGroupNameChanged(groupId, groupType, groupName);
            }
        });
    }

    @Override
    public void onGroupAnnounceChanged(Group group) {
        sessionChanged();
    }

    @Override
    public void onGroupAvatarChanged(final String groupId, final String avatar) {
        dispatch(new Dispatch() {
            @Override
            public void to(OnMessageReceivedListener listener) {
                listener.onGroupAvatarChanged(groupId, avatar);
            }
        });
    }

    @Override
    public void onGroupSettingChanged(Group group) {
        sessionChanged();
    }

    @Override
    public void onPeopleInvited(final Group group, final User inviter, final List<User> invitees) {
        dispatch(new Dispatch() {
            @Override
            public void to(OnMessageReceivedListener listener) {
                listener.onPeopleInvited(group, inviter, invitees);
            }
        });
    }

    @Override
    public void onPeopleBeKickGroup(final Group group, final User operator, final List<User> kicked) {
        dispatch(new Dispatch() {
            @Override
            public void to(OnMessageReceivedListener listener) {
                listener.onPeopleBeKickGroup(group, operator, kicked);
            }
        });
    }

    @Override
    public void onPeopleExitGroup(final Group group, final User user) {
        dispatch(new Dispatch() {
            @Override
            public void to(OnMessageReceivedListener listener) {
                listener.onPeopleExitGroup(group, user);
            }
        });
    }

    @Override
    public void onStatusChanged(Status status) {
        WLog.d(TAG, "online state changed: " + (status == null ? null : status.getUser()));
    }

    @Override
    public void onUserRemoveFriend(User from, User to) {
        WLog.d(TAG, "friend removed: " + from + " -> " + to);
    }

    @Override
    public void onOtherTeamInnerSessionUpdate(OtherTeamInnerSession session) {
        sessionChanged();
    }

    @Override
    public void onOtherTeamOuterSessionUpdate(OtherTeamOuterSession session) {
        sessionChanged();
    }

    @Override
    public void onUserTransportReceived(User user, String content) {
        WLog.d(TAG, "transport from " + user + ": " + content);
    }

    @Override
    public void onGroupTransportReceived(User user, String groupId, String content) {
        WLog.d(TAG, "transport in " + groupId + " from " + user + ": " + content);
    }
}
