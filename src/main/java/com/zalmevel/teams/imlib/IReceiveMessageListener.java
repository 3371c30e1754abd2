package com.zalmevel.teams.imlib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.zalmevel.teams.imlib.callback.result.SingleChatSessionTopResult;
import com.zalmevel.teams.imlib.module.Group;
import com.zalmevel.teams.imlib.module.Message;
import com.zalmevel.teams.imlib.module.OtherTeamInnerSession;
import com.zalmevel.teams.imlib.module.OtherTeamOuterSession;
import com.zalmevel.teams.imlib.module.Status;
import com.zalmevel.teams.imlib.module.User;
import java.util.List;

/**
 * Notifications the IM service pushes to the client: new messages, read states, session and group changes. Binder interface.
 */
public interface IReceiveMessageListener extends IInterface {
    void onSingleMsgReceived(Message msg) throws RemoteException;

    void onHelperMsgReceived(Message msg) throws RemoteException;

    void onGroupMsgReceived(Group group, Message msg) throws RemoteException;

    void onGroupMsgBlocked(Group group, Message msg) throws RemoteException;

    void onSysMsgReceived(Message msg) throws RemoteException;

    void onSysMsgChanged(long group) throws RemoteException;

    void onSingleChatMarkRead(User user, List<String> msgids) throws RemoteException;

    void onGroupMsgReadStatusChanged(Group group, User user, List<String> msgids) throws RemoteException;

    void onSessionChanged() throws RemoteException;

    void onSingleChatSessionTop(SingleChatSessionTopResult result) throws RemoteException;

    void onGroupChatSessionTop(String groupId, boolean top) throws RemoteException;

    void onSysMsgSessionTop(long group, boolean top) throws RemoteException;

    void onOtherTeamSessionTop(int topStatus) throws RemoteException;

    void onSingleChatDisturbChanged(User user, boolean disturb) throws RemoteException;

    void onGroupChatDisturbChanged(String groupId, boolean disturb) throws RemoteException;

    void onSysMsgCfgChanged(long group) throws RemoteException;

    void onGroupNameChanged(String groupId, int groupType, String groupName) throws RemoteException;

    void onGroupAnnounceChanged(Group group) throws RemoteException;

    void onGroupAvatarChanged(String groupId, String avatar) throws RemoteException;

    void onGroupSettingChanged(Group group) throws RemoteException;

    void onPeopleInvited(Group group, User inviter, List<User> invitees) throws RemoteException;

    void onPeopleBeKickGroup(Group group, User operator, List<User> kicked) throws RemoteException;

    void onPeopleExitGroup(Group group, User user) throws RemoteException;

    void onStatusChanged(Status status) throws RemoteException;

    void onUserRemoveFriend(User from, User to) throws RemoteException;

    void onOtherTeamInnerSessionUpdate(OtherTeamInnerSession session) throws RemoteException;

    void onOtherTeamOuterSessionUpdate(OtherTeamOuterSession session) throws RemoteException;

    void onUserTransportReceived(User user, String content) throws RemoteException;

    void onGroupTransportReceived(User user, String groupId, String content) throws RemoteException;

    abstract class Stub extends Binder implements IReceiveMessageListener {

        private static final String DESCRIPTOR = "com.zalmevel.teams.imlib.IReceiveMessageListener";

        static final int TRANSACTION_onSingleMsgReceived_0 = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onHelperMsgReceived_1 = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onGroupMsgReceived_2 = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onGroupMsgBlocked_3 = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onSysMsgReceived_4 = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onSysMsgChanged_5 = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onSingleChatMarkRead_6 = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_onGroupMsgReadStatusChanged_7 = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_onSessionChanged_8 = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_onSingleChatSessionTop_9 = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_onGroupChatSessionTop_10 = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_onSysMsgSessionTop_11 = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_onOtherTeamSessionTop_12 = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_onSingleChatDisturbChanged_13 = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_onGroupChatDisturbChanged_14 = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_onSysMsgCfgChanged_15 = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_onGroupNameChanged_16 = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_onGroupAnnounceChanged_17 = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_onGroupAvatarChanged_18 = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_onGroupSettingChanged_19 = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_onPeopleInvited_20 = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_onPeopleBeKickGroup_21 = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_onPeopleExitGroup_22 = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_onStatusChanged_23 = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_onUserRemoveFriend_24 = IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_onOtherTeamInnerSessionUpdate_25 = IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_onOtherTeamOuterSessionUpdate_26 = IBinder.FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_onUserTransportReceived_27 = IBinder.FIRST_CALL_TRANSACTION + 27;
        static final int TRANSACTION_onGroupTransportReceived_28 = IBinder.FIRST_CALL_TRANSACTION + 28;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IReceiveMessageListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IReceiveMessageListener) {
                return (IReceiveMessageListener) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @SuppressWarnings("unchecked")
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onSingleMsgReceived_0: {
                    data.enforceInterface(DESCRIPTOR);
                    Message _arg0 = (Message) data.readValue(Stub.class.getClassLoader());
                    this.onSingleMsgReceived(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onHelperMsgReceived_1: {
                    data.enforceInterface(DESCRIPTOR);
                    Message _arg0 = (Message) data.readValue(Stub.class.getClassLoader());
                    this.onHelperMsgReceived(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onGroupMsgReceived_2: {
                    data.enforceInterface(DESCRIPTOR);
                    Group _arg0 = (Group) data.readValue(Stub.class.getClassLoader());
                    Message _arg1 = (Message) data.readValue(Stub.class.getClassLoader());
                    this.onGroupMsgReceived(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onGroupMsgBlocked_3: {
                    data.enforceInterface(DESCRIPTOR);
                    Group _arg0 = (Group) data.readValue(Stub.class.getClassLoader());
                    Message _arg1 = (Message) data.readValue(Stub.class.getClassLoader());
                    this.onGroupMsgBlocked(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSysMsgReceived_4: {
                    data.enforceInterface(DESCRIPTOR);
                    Message _arg0 = (Message) data.readValue(Stub.class.getClassLoader());
                    this.onSysMsgReceived(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSysMsgChanged_5: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    this.onSysMsgChanged(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSingleChatMarkRead_6: {
                    data.enforceInterface(DESCRIPTOR);
                    User _arg0 = (User) data.readValue(Stub.class.getClassLoader());
                    List<String> _arg1 = (List<String>) data.readValue(Stub.class.getClassLoader());
                    this.onSingleChatMarkRead(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onGroupMsgReadStatusChanged_7: {
                    data.enforceInterface(DESCRIPTOR);
                    Group _arg0 = (Group) data.readValue(Stub.class.getClassLoader());
                    User _arg1 = (User) data.readValue(Stub.class.getClassLoader());
                    List<String> _arg2 = (List<String>) data.readValue(Stub.class.getClassLoader());
                    this.onGroupMsgReadStatusChanged(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSessionChanged_8: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onSessionChanged();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSingleChatSessionTop_9: {
                    data.enforceInterface(DESCRIPTOR);
                    SingleChatSessionTopResult _arg0 = (SingleChatSessionTopResult) data.readValue(Stub.class.getClassLoader());
                    this.onSingleChatSessionTop(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onGroupChatSessionTop_10: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    boolean _arg1 = (data.readInt() != 0);
                    this.onGroupChatSessionTop(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSysMsgSessionTop_11: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    boolean _arg1 = (data.readInt() != 0);
                    this.onSysMsgSessionTop(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onOtherTeamSessionTop_12: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.onOtherTeamSessionTop(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSingleChatDisturbChanged_13: {
                    data.enforceInterface(DESCRIPTOR);
                    User _arg0 = (User) data.readValue(Stub.class.getClassLoader());
                    boolean _arg1 = (data.readInt() != 0);
                    this.onSingleChatDisturbChanged(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onGroupChatDisturbChanged_14: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    boolean _arg1 = (data.readInt() != 0);
                    this.onGroupChatDisturbChanged(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSysMsgCfgChanged_15: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    this.onSysMsgCfgChanged(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onGroupNameChanged_16: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    String _arg2 = data.readString();
                    this.onGroupNameChanged(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onGroupAnnounceChanged_17: {
                    data.enforceInterface(DESCRIPTOR);
                    Group _arg0 = (Group) data.readValue(Stub.class.getClassLoader());
                    this.onGroupAnnounceChanged(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onGroupAvatarChanged_18: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    this.onGroupAvatarChanged(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onGroupSettingChanged_19: {
                    data.enforceInterface(DESCRIPTOR);
                    Group _arg0 = (Group) data.readValue(Stub.class.getClassLoader());
                    this.onGroupSettingChanged(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPeopleInvited_20: {
                    data.enforceInterface(DESCRIPTOR);
                    Group _arg0 = (Group) data.readValue(Stub.class.getClassLoader());
                    User _arg1 = (User) data.readValue(Stub.class.getClassLoader());
                    List<User> _arg2 = (List<User>) data.readValue(Stub.class.getClassLoader());
                    this.onPeopleInvited(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPeopleBeKickGroup_21: {
                    data.enforceInterface(DESCRIPTOR);
                    Group _arg0 = (Group) data.readValue(Stub.class.getClassLoader());
                    User _arg1 = (User) data.readValue(Stub.class.getClassLoader());
                    List<User> _arg2 = (List<User>) data.readValue(Stub.class.getClassLoader());
                    this.onPeopleBeKickGroup(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPeopleExitGroup_22: {
                    data.enforceInterface(DESCRIPTOR);
                    Group _arg0 = (Group) data.readValue(Stub.class.getClassLoader());
                    User _arg1 = (User) data.readValue(Stub.class.getClassLoader());
                    this.onPeopleExitGroup(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onStatusChanged_23: {
                    data.enforceInterface(DESCRIPTOR);
                    Status _arg0 = (Status) data.readValue(Stub.class.getClassLoader());
                    this.onStatusChanged(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onUserRemoveFriend_24: {
                    data.enforceInterface(DESCRIPTOR);
                    User _arg0 = (User) data.readValue(Stub.class.getClassLoader());
                    User _arg1 = (User) data.readValue(Stub.class.getClassLoader());
                    this.onUserRemoveFriend(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onOtherTeamInnerSessionUpdate_25: {
                    data.enforceInterface(DESCRIPTOR);
                    OtherTeamInnerSession _arg0 = (OtherTeamInnerSession) data.readValue(Stub.class.getClassLoader());
                    this.onOtherTeamInnerSessionUpdate(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onOtherTeamOuterSessionUpdate_26: {
                    data.enforceInterface(DESCRIPTOR);
                    OtherTeamOuterSession _arg0 = (OtherTeamOuterSession) data.readValue(Stub.class.getClassLoader());
                    this.onOtherTeamOuterSessionUpdate(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onUserTransportReceived_27: {
                    data.enforceInterface(DESCRIPTOR);
                    User _arg0 = (User) data.readValue(Stub.class.getClassLoader());
                    String _arg1 = data.readString();
                    this.onUserTransportReceived(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onGroupTransportReceived_28: {
                    data.enforceInterface(DESCRIPTOR);
                    User _arg0 = (User) data.readValue(Stub.class.getClassLoader());
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    this.onGroupTransportReceived(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IReceiveMessageListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onSingleMsgReceived(Message msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(msg);
                    mRemote.transact(Stub.TRANSACTION_onSingleMsgReceived_0, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onHelperMsgReceived(Message msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(msg);
                    mRemote.transact(Stub.TRANSACTION_onHelperMsgReceived_1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onGroupMsgReceived(Group group, Message msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(group);
                    _data.writeValue(msg);
                    mRemote.transact(Stub.TRANSACTION_onGroupMsgReceived_2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onGroupMsgBlocked(Group group, Message msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(group);
                    _data.writeValue(msg);
                    mRemote.transact(Stub.TRANSACTION_onGroupMsgBlocked_3, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onSysMsgReceived(Message msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(msg);
                    mRemote.transact(Stub.TRANSACTION_onSysMsgReceived_4, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onSysMsgChanged(long group) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(group);
                    mRemote.transact(Stub.TRANSACTION_onSysMsgChanged_5, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onSingleChatMarkRead(User user, List<String> msgids) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(user);
                    _data.writeValue(msgids);
                    mRemote.transact(Stub.TRANSACTION_onSingleChatMarkRead_6, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onGroupMsgReadStatusChanged(Group group, User user, List<String> msgids) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(group);
                    _data.writeValue(user);
                    _data.writeValue(msgids);
                    mRemote.transact(Stub.TRANSACTION_onGroupMsgReadStatusChanged_7, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onSessionChanged() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onSessionChanged_8, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onSingleChatSessionTop(SingleChatSessionTopResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(result);
                    mRemote.transact(Stub.TRANSACTION_onSingleChatSessionTop_9, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onGroupChatSessionTop(String groupId, boolean top) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(groupId);
                    _data.writeInt(top ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_onGroupChatSessionTop_10, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onSysMsgSessionTop(long group, boolean top) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(group);
                    _data.writeInt(top ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_onSysMsgSessionTop_11, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onOtherTeamSessionTop(int topStatus) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(topStatus);
                    mRemote.transact(Stub.TRANSACTION_onOtherTeamSessionTop_12, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onSingleChatDisturbChanged(User user, boolean disturb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(user);
                    _data.writeInt(disturb ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_onSingleChatDisturbChanged_13, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onGroupChatDisturbChanged(String groupId, boolean disturb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(groupId);
                    _data.writeInt(disturb ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_onGroupChatDisturbChanged_14, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onSysMsgCfgChanged(long group) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(group);
                    mRemote.transact(Stub.TRANSACTION_onSysMsgCfgChanged_15, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onGroupNameChanged(String groupId, int groupType, String groupName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(groupId);
                    _data.writeInt(groupType);
                    _data.writeString(groupName);
                    mRemote.transact(Stub.TRANSACTION_onGroupNameChanged_16, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onGroupAnnounceChanged(Group group) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(group);
                    mRemote.transact(Stub.TRANSACTION_onGroupAnnounceChanged_17, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onGroupAvatarChanged(String groupId, String avatar) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(groupId);
                    _data.writeString(avatar);
                    mRemote.transact(Stub.TRANSACTION_onGroupAvatarChanged_18, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onGroupSettingChanged(Group group) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(group);
                    mRemote.transact(Stub.TRANSACTION_onGroupSettingChanged_19, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onPeopleInvited(Group group, User inviter, List<User> invitees) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(group);
                    _data.writeValue(inviter);
                    _data.writeValue(invitees);
                    mRemote.transact(Stub.TRANSACTION_onPeopleInvited_20, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onPeopleBeKickGroup(Group group, User operator, List<User> kicked) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(group);
                    _data.writeValue(operator);
                    _data.writeValue(kicked);
                    mRemote.transact(Stub.TRANSACTION_onPeopleBeKickGroup_21, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onPeopleExitGroup(Group group, User user) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(group);
                    _data.writeValue(user);
                    mRemote.transact(Stub.TRANSACTION_onPeopleExitGroup_22, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onStatusChanged(Status status) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(status);
                    mRemote.transact(Stub.TRANSACTION_onStatusChanged_23, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onUserRemoveFriend(User from, User to) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(from);
                    _data.writeValue(to);
                    mRemote.transact(Stub.TRANSACTION_onUserRemoveFriend_24, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onOtherTeamInnerSessionUpdate(OtherTeamInnerSession session) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(session);
                    mRemote.transact(Stub.TRANSACTION_onOtherTeamInnerSessionUpdate_25, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onOtherTeamOuterSessionUpdate(OtherTeamOuterSession session) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(session);
                    mRemote.transact(Stub.TRANSACTION_onOtherTeamOuterSessionUpdate_26, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onUserTransportReceived(User user, String content) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(user);
                    _data.writeString(content);
                    mRemote.transact(Stub.TRANSACTION_onUserTransportReceived_27, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onGroupTransportReceived(User user, String groupId, String content) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(user);
                    _data.writeString(groupId);
                    _data.writeString(content);
                    mRemote.transact(Stub.TRANSACTION_onGroupTransportReceived_28, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }
    }
}
