package com.zalmevel.teams.imlib.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.IConnectionStatusListener;
import com.zalmevel.teams.imlib.IHandler;
import com.zalmevel.teams.imlib.IReceiveMessageListener;
import com.zalmevel.teams.imlib.NativeClient;
import com.zalmevel.teams.imlib.SharedPreferencesUtil;
import com.zalmevel.teams.imlib.callback.*;
import com.zalmevel.teams.imlib.callback.result.*;
import com.zalmevel.teams.imlib.module.*;

import com.zalmevel.teams.utils.AppUtils;

import java.util.List;

/**
 * The IM service the client binds to. Its binder (IHandler) turns each request into a call on
 * NativeClient, and each engine reply back into a call on the client's binder callback.
 */
public class WeaverService extends Service {

    private final Handler mHandler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferencesUtil.init(getApplicationContext());
        // The engine keeps its data and logs in the app folder of this (the service's) process.
        AppUtils.initContext(getApplicationContext());
        WLog.init(false, AppUtils.getAppDir());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mHandler;
    }

    static Callback adapt(final ICallback callback) {
        return new Callback() {
            @Override
            public void onSuccess() {
                try {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if (callback != null) {
                        callback.onError(errorMsg);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static ResultCallback adapt(final IForwardMsgCallback callback) {
        return new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    if (callback != null) {
                        callback.onSuccess((CombineForwardMsgResult) data);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if (callback != null) {
                        callback.onError(errorMsg);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static ResultCallback adapt(final IGetAnonymousCallback callback) {
        return new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    if (callback != null) {
                        callback.onSuccess((Anonymous) data);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if (callback != null) {
                        callback.onError(errorMsg);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static ResultCallback adapt(final IGetAppKeyCallback callback) {
        return new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    if (callback != null) {
                        callback.onSuccess((String) data);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if (callback != null) {
                        callback.onError(errorMsg);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static ResultCallback adapt(final IGetChannelIdCallback callback) {
        return new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    if (callback != null) {
                        callback.onSuccess((String) data);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if (callback != null) {
                        callback.onError(errorMsg);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static ResultCallback adapt(final IGetGroupOperNoteCallback callback) {
        return new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    if (callback != null) {
                        callback.onSuccess((List<GroupOp>) data);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if (callback != null) {
                        callback.onError(errorMsg);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static ResultCallback adapt(final IGetLocalChatCallback callback) {
        return new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    if (callback != null) {
                        callback.onSuccess((GetLocalChatResult) data);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if (callback != null) {
                        callback.onError(errorMsg);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static ResultCallback adapt(final IGetMsgReadStatusCallback callback) {
        return new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    if (callback != null) {
                        callback.onSuccess((GetMsgReadStatusResult) data);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if (callback != null) {
                        callback.onError(errorMsg);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static ResultCallback adapt(final IGetMsgRemindCfgCallback callback) {
        return new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    if (callback != null) {
                        callback.onSuccess((List<DisturbSession>) data);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if (callback != null) {
                        callback.onError(errorMsg);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static ResultCallback adapt(final IGetNoReadSigMsgCallback callback) {
        return new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    if (callback != null) {
                        callback.onSuccess((List<SingleChatUnreadCount>) data);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if (callback != null) {
                        callback.onError(errorMsg);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static ResultCallback adapt(final IGetPageIndexCallback callback) {
        return new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    if (callback != null) {
                        callback.onSuccess((GetPageIndexResult) data);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if (callback != null) {
                        callback.onError(errorMsg);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static PageResultCallback adapt(final IGetPagedMessageCallback callback) {
        return new PageResultCallback() {
            @Override
            public void onSuccess(List data, boolean hasMore) {
                try {
                    callback.onSuccess(data, hasMore);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    callback.onError(errorMsg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static ResultCallback adapt(final IGetSessionsCallback callback) {
        return new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    if (callback != null) {
                        callback.onSuccess((List<IMSession>) data);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if (callback != null) {
                        callback.onError(errorMsg);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static ResultCallback adapt(final IGetSigTaskSysMsgRemindCfgCallback callback) {
        return new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    if (callback != null) {
                        callback.onSuccess((SysMsgRemindCfg) data);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if (callback != null) {
                        callback.onError(errorMsg);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static ResultCallback adapt(final IGetStatusCallback callback) {
        return new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    if (callback != null) {
                        callback.onSuccess((List<UserStatus>) data);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if (callback != null) {
                        callback.onError(errorMsg);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static ResultCallback adapt(final IGetSysMsgGroupListCallback callback) {
        return new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    if (callback != null) {
                        callback.onSuccess((List<SysGroup>) data);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if (callback != null) {
                        callback.onError(errorMsg);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static PageResultCallback adapt(final IGetUserFriendsCallback callback) {
        return new PageResultCallback() {
            @Override
            public void onSuccess(List data, boolean hasMore) {
                try {
                    callback.onSuccess(data, hasMore);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    callback.onError(errorMsg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static ResultCallback adapt(final IGroupCallback callback) {
        return new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    if (callback != null) {
                        callback.onSuccess((Group) data);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if (callback != null) {
                        callback.onError(errorMsg);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static ResultCallback adapt(final IGroupListCallback callback) {
        return new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    if (callback != null) {
                        callback.onSuccess((List<Group>) data);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if (callback != null) {
                        callback.onError(errorMsg);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static ResultCallback adapt(final IGroupMemberListCallback callback) {
        return new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    if (callback != null) {
                        callback.onSuccess((GroupMemberListResult) data);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if (callback != null) {
                        callback.onError(errorMsg);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static ResultCallback adapt(final IGroupMemberOperationCallback callback) {
        return new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    if (callback != null) {
                        callback.onSuccess((GroupMemberOperationResult) data);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if (callback != null) {
                        callback.onError(errorMsg);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static ResultCallback adapt(final IGroupMsgReadDetailCallback callback) {
        return new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    if (callback != null) {
                        callback.onSuccess((GroupMsgReadDetailResult) data);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if (callback != null) {
                        callback.onError(errorMsg);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    static IpcLoginCallback adapt(final ILoginCallback callback) {
        return new IpcLoginCallback() {
            @Override
            public void onSuccess(User user, String token) {
                try {
                    callback.onSuccess(user, token);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg msg) {
                try {
                    callback.onError(msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(ErrorMsg msg, BeForceLogoutObject beForceLogoutObject) {
                try {
                    callback.onFail(msg, beForceLogoutObject);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static ResultCallback adapt(final ISearchMsgCallback callback) {
        return new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    if (callback != null) {
                        callback.onSuccess((SearchMsgResult) data);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if (callback != null) {
                        callback.onError(errorMsg);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static ResultCallback adapt(final ISearchSessionCallback callback) {
        return new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    if (callback != null) {
                        callback.onSuccess((RawSearchSessionResult) data);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if (callback != null) {
                        callback.onError(errorMsg);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static ResultCallback adapt(final ISearchUserFriendsCallback callback) {
        return new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    if (callback != null) {
                        callback.onSuccess((List<UserRelationData>) data);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if (callback != null) {
                        callback.onError(errorMsg);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    static ResultCallback<Message> adapt(final ISendMessageCallback callback) {
        return new ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                try {
                    if (callback != null) {
                        callback.onMessageAction(new MessageAction(MessageAction.MessageStatus.success), message);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if (callback != null) {
                        callback.onError(errorMsg);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static ResultCallback adapt(final ISetGroupMsgReadCallback callback) {
        return new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    if (callback != null) {
                        callback.onSuccess((SetGroupMsgReadResult) data);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if (callback != null) {
                        callback.onError(errorMsg);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static ResultCallback adapt(final ISyncCorpInfoCallback callback) {
        return new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    if (callback != null) {
                        callback.onSuccess((List<CorpInfo>) data);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if (callback != null) {
                        callback.onError(errorMsg);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static ResultCallback adapt(final ISyncMessageCallback callback) {
        return new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    if (callback != null) {
                        callback.onSuccess((SyncMessageData) data);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if (callback != null) {
                        callback.onError(errorMsg);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static ResultCallback adapt(final ISyncSysMsgCallback callback) {
        return new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    if (callback != null) {
                        callback.onSuccess((SyncSysMsgResult) data);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if (callback != null) {
                        callback.onError(errorMsg);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static ResultCallback adapt(final ISyncUserInfoCallback callback) {
        return new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    if (callback != null) {
                        callback.onSuccess((List<UserDetail>) data);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if (callback != null) {
                        callback.onError(errorMsg);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static ResultCallback adapt(final ISysMsgMarkUnReadByMsgIdCallback callback) {
        return new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    if (callback != null) {
                        callback.onSuccess((SysMsgMarkUnReadByMsgIdResult) data);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if (callback != null) {
                        callback.onError(errorMsg);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static ResultCallback adapt(final ISysMsgTypeCallback callback) {
        return new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    if (callback != null) {
                        callback.onSuccess((SysMsgTypeResult) data);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if (callback != null) {
                        callback.onError(errorMsg);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static ResultCallback adapt(final InitLocalDataResultCallback callback) {
        return new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    if (callback != null) {
                        callback.onSuccess((InitLocalDataResult) data);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if (callback != null) {
                        callback.onError(errorMsg);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private class Handler extends IHandler.Stub {

        @Override
        public boolean IsConnected() {
            return NativeClient.getInstance().IsConnected();
        }

        @Override
        public void SetStatusChange(long status_change, ICallback callback) {
            NativeClient.getInstance().SetStatusChange(status_change, adapt(callback));
        }

        @Override
        public void setConnectionStatusListener(IConnectionStatusListener callback) {
            NativeClient.getInstance().setConnectionStatusListener(callback);
        }

        @Override
        public void setReceiveMessageListener(IReceiveMessageListener callback) {
            NativeClient.getInstance().setReceiveMessageListener(callback);
        }

        @Override
        public void setDebug(boolean btrue) {
            NativeClient.getInstance().setDebug(btrue);
        }

        @Override
        public void OnAppNetworkChange(long network_type, String proxy, String proxy_port, String proxy_user_name, String proxy_password, long socket_timeout) {
            NativeClient.getInstance().OnAppNetworkChange(network_type, proxy, proxy_port, proxy_user_name, proxy_password, socket_timeout);
        }

        @Override
        public void initImClient(String appVersion, String deviceId, String appKey, String appTicket, String userAccount, String pushTag, String pushToken) {
            NativeClient.getInstance().setup(getApplicationContext(), SharedPreferencesUtil.getImHost(), deviceId, appKey,
                    appVersion, userAccount, pushTag, pushToken);
        }

        @Override
        public void SetHttpHost(String http_host) {
            NativeClient.getInstance().SetHttpHost(http_host);
        }

        @Override
        public void updatePushConfig(String baiduPushId, String oppoPushId, ICallback callback) {
            NativeClient.getInstance().updatePushConfig(baiduPushId, oppoPushId, adapt(callback));
        }

        @Override
        public void SetDataBasePath(String path) {
            NativeClient.getInstance().SetDataBasePath(path);
        }

        @Override
        public void LoginIm(String gcid, String uid, String e_uid, int msg_area_id, String ticket, String status_key, ILoginCallback callback) {
            NativeClient.getInstance().LoginIm(gcid, uid, e_uid, msg_area_id, ticket, status_key, adapt(callback));
        }

        @Override
        public void LogoutIm() {
            NativeClient.getInstance().LogoutIm();
        }

        @Override
        public void ForceLoginIm() {
            NativeClient.getInstance().ForceLoginIm();
        }

        @Override
        public String GetCliMsgId() {
            return NativeClient.getInstance().GetCliMsgId();
        }

        @Override
        public void DeleteFailedGroupMsg(String target, String summary, int msg_time) {
            NativeClient.getInstance().DeleteFailedGroupMsg(target, summary, msg_time);
        }

        @Override
        public void DeleteFailedSigMsg(String target, String sub_target, String summary) {
            NativeClient.getInstance().DeleteFailedSigMsg(target, sub_target, summary);
        }

        @Override
        public void SendSingleMsg(String target, String sub_target, String msg_type, String request_sert, String msg_content, int msg_content_type, ISendMessageCallback callback) {
            NativeClient.getInstance().sendSingleMsg(target, sub_target, msg_type, request_sert, msg_content, msg_content_type, adapt(callback));
        }

        @Override
        public void AskHelperMsg(String target, String msg_id, int msg_type, ISendMessageCallback callback) {
            NativeClient.getInstance().AskHelperMsg(target, msg_id, msg_type, adapt(callback));
        }

        @Override
        public void SendGroupMsgAtInfo(String target, int group_type, String ee_uids, String msg_id, ICallback callback) {
            NativeClient.getInstance().SendGroupMsgAtInfo(target, group_type, ee_uids, msg_id, adapt(callback));
        }

        @Override
        public void ReplyHelperMsg(String target, String request_sert, String msg_id, int msg_type, ISendMessageCallback callback) {
            NativeClient.getInstance().ReplyHelperMsg(target, request_sert, msg_id, msg_type, adapt(callback));
        }

        @Override
        public void SendGroupMsg(String target, String sub_target, int group_type, String msg_type, String msg_content, int msg_content_type, ISendMessageCallback callback) {
            NativeClient.getInstance().sendGroupMsg(target, sub_target, group_type, msg_type, msg_content, msg_content_type, adapt(callback));
        }

        @Override
        public void SaveFailedSigMsg(String target, String content, String content_u, String summary, int msg_time, ICallback callback) {
            NativeClient.getInstance().SaveFailedSigMsg(target, content, content_u, summary, msg_time, adapt(callback));
        }

        @Override
        public void SaveFailedGroupMsg(String target, String content, int group_id, String summary, int msg_time, ICallback callback) {
            NativeClient.getInstance().SaveFailedGroupMsg(target, content, group_id, summary, msg_time, adapt(callback));
        }

        @Override
        public void WithdrawSingleMsg(String target, String sub_target, String del_msgid, String send_type, String sign, ICallback callback) {
            NativeClient.getInstance().WithdrawSingleMsg(target, sub_target, del_msgid, send_type, sign, adapt(callback));
        }

        @Override
        public void WithdrawHelperMsg(String target, String request_sert, String del_msgid, ICallback callback) {
            NativeClient.getInstance().WithdrawHelperMsg(target, request_sert, del_msgid, adapt(callback));
        }

        @Override
        public void WithdrawGroupMsg(String target, int target_type, String del_msgid, String send_type, String sign, ICallback callback) {
            NativeClient.getInstance().WithdrawGroupMsg(target, target_type, del_msgid, send_type, sign, adapt(callback));
        }

        @Override
        public void WithdrawHGroupMsg(String target, String del_msgid, String send_type, String sign, ICallback callback) {
            NativeClient.getInstance().WithdrawHGroupMsg(target, del_msgid, send_type, sign, adapt(callback));
        }

        @Override
        public void GetStatus(String userids, IGetStatusCallback callback) {
            NativeClient.getInstance().GetStatus(userids, adapt(callback));
        }

        @Override
        public void SetDevStatus(int status, long dev_type, ICallback callback) {
            NativeClient.getInstance().SetDevStatus(status, dev_type, adapt(callback));
        }

        @Override
        public void SyncMultiSingleMsg(String target, String sub_target, String start_msgid, int req_num, ISyncMessageCallback callback) {
            NativeClient.getInstance().SyncMultiSingleMsg(target, sub_target, start_msgid, req_num, adapt(callback));
        }

        @Override
        public void GetLocalHistorySingleMsg(String target, String sub_target, String start_msgid, String end_msgid, int msg_num, ISyncMessageCallback callback) {
            NativeClient.getInstance().GetLocalHistorySingleMsg(target, sub_target, start_msgid, end_msgid, msg_num, adapt(callback));
        }

        @Override
        public void SyncMultiGroupMsg(int group_type, String target, String start_msg_id, int req_num, ISyncMessageCallback callback) {
            NativeClient.getInstance().SyncMultiGroupMsg(group_type, target, start_msg_id, req_num, adapt(callback));
        }

        @Override
        public void GetLocalHistoryGroupMsg(String target, int target_type, String start_seq_id, String last_msg_id, int last_msg_num, ISyncMessageCallback callback) {
            NativeClient.getInstance().GetLocalHistoryGroupMsg(target, target_type, start_seq_id, last_msg_id, last_msg_num, adapt(callback));
        }

        @Override
        public void SyncMultiHGroupMsg(String group_id, String req_msgid, int req_num, ISyncMessageCallback callback) {
            NativeClient.getInstance().SyncMultiHGroupMsg(group_id, req_msgid, req_num, adapt(callback));
        }

        @Override
        public void GetLocalHistoryHGroupMsg(String group_id, String start_msg_id, String last_msg_id, int last_msg_num, ISyncMessageCallback callback) {
            NativeClient.getInstance().GetLocalHistoryHGroupMsg(group_id, start_msg_id, last_msg_id, last_msg_num, adapt(callback));
        }

        @Override
        public void TransportTech(String opto) {
            NativeClient.getInstance().TransportTech(opto);
        }

        @Override
        public void GenerateChannelId(IGetChannelIdCallback callback) {
            NativeClient.getInstance().GenerateChannelId(adapt(callback));
        }

        @Override
        public void SyncMultiSingleMsgByNum(String target, String sub_target, String start_msgid, int offset, int req_num, ISyncMessageCallback callback) {
            NativeClient.getInstance().SyncMultiSingleMsgByNum(target, sub_target, start_msgid, offset, req_num, adapt(callback));
        }

        @Override
        public void SyncMultiGroupMsgByNum(int group_type, String target, String req_msgid, int req_num_offset, int req_num, ISyncMessageCallback callback) {
            NativeClient.getInstance().SyncMultiGroupMsgByNum(group_type, target, req_msgid, req_num_offset, req_num, adapt(callback));
        }

        @Override
        public void SyncMultiHGroupMsgByNum(String group_id, String req_msgid, int req_num_offset, int req_num, ISyncMessageCallback callback) {
            NativeClient.getInstance().SyncMultiHGroupMsgByNum(group_id, req_msgid, req_num_offset, req_num, adapt(callback));
        }

        @Override
        public void GetNoReadSigMsg(IGetNoReadSigMsgCallback callback) {
            NativeClient.getInstance().GetNoReadSigMsg(adapt(callback));
        }

        @Override
        public void SetSigMsgReadStatus(String uid, String e_uid, boolean need_set_read_status, ICallback callback) {
            NativeClient.getInstance().SetSigMsgReadStatus(uid, e_uid, need_set_read_status, adapt(callback));
        }

        @Override
        public void SetCorpSessionReadStatus(ICallback callback) {
            NativeClient.getInstance().SetCorpSessionReadStatus(adapt(callback));
        }

        @Override
        public void CreateGroup(String summary, IGroupCallback callback) {
            NativeClient.getInstance().CreateGroup(summary, adapt(callback));
        }

        @Override
        public void InviteToGroup(String target, int group_type, String members, IGroupMemberOperationCallback callback) {
            NativeClient.getInstance().InviteToGroup(target, group_type, members, adapt(callback));
        }

        @Override
        public void InviteToHGroup(String group_id, String refer_id, IGroupMemberOperationCallback callback) {
            NativeClient.getInstance().InviteToHGroup(group_id, refer_id, adapt(callback));
        }

        @Override
        public void ExitGroup(String target, int group_type, IGroupCallback callback) {
            NativeClient.getInstance().ExitGroup(target, group_type, adapt(callback));
        }

        @Override
        public void KickGroupMember(String target, int group_type, String members, IGroupMemberOperationCallback callback) {
            NativeClient.getInstance().KickGroupMember(target, group_type, members, adapt(callback));
        }

        @Override
        public void ModifyGroupInfo(String target, int group_type, String summary, ICallback callback) {
            NativeClient.getInstance().ModifyGroupInfo(target, group_type, summary, adapt(callback));
        }

        @Override
        public void SyncGroupList(int group_version, IGroupListCallback callback) {
            NativeClient.getInstance().SyncGroupList(group_version, adapt(callback));
        }

        @Override
        public void SyncGroupMemberByNum(String target, int group_type, long req_member_type, long req_num, IGroupMemberListCallback callback) {
            NativeClient.getInstance().SyncGroupMemberByNum(target, group_type, req_member_type, req_num, adapt(callback));
        }

        @Override
        public void SyncGroupMemberList(String target, int group_type, long group_version, IGroupMemberListCallback callback) {
            NativeClient.getInstance().SyncGroupMemberList(target, group_type, group_version, adapt(callback));
        }

        @Override
        public void ClearSigMsg(String target, String sub_target) {
            NativeClient.getInstance().ClearSigMsg(target, sub_target);
        }

        @Override
        public void ClearGroupMsg(String target) {
            NativeClient.getInstance().ClearGroupMsg(target);
        }

        @Override
        public void GetGroupInfo(int group_type, long owner_version, String target, IGroupListCallback callback) {
            NativeClient.getInstance().GetGroupInfo(group_type, owner_version, target, adapt(callback));
        }

        @Override
        public void GetAnonymous(String uid, IGetAnonymousCallback callback) {
            NativeClient.getInstance().GetAnonymous(uid, adapt(callback));
        }

        @Override
        public void GetNoReadGroupMsg(int group_type, IGroupListCallback callback) {
            NativeClient.getInstance().GetNoReadGroupMsg(group_type, adapt(callback));
        }

        @Override
        public void SetGroupMsgReadStatus(String target, int group_type, boolean need_set_read_status, ISetGroupMsgReadCallback callback) {
            NativeClient.getInstance().SetGroupMsgReadStatus(target, group_type, need_set_read_status, adapt(callback));
        }

        @Override
        public void SyncOneGroupMultiSysMsg(long group_id, String msg_id, long msg_num, long IsDescending, long send_status, ISyncSysMsgCallback callback) {
            NativeClient.getInstance().SyncOneGroupMultiSysMsg(group_id, msg_id, msg_num, IsDescending, send_status, adapt(callback));
        }

        @Override
        public void GetLocalHistorySysMsgByGroup(long group_id, String start_msg_id, long last_msg_num, long IsDescending, long msg_type, ISyncSysMsgCallback callback) {
            NativeClient.getInstance().GetLocalHistorySysMsgByGroup(group_id, start_msg_id, last_msg_num, IsDescending, msg_type, adapt(callback));
        }

        @Override
        public void SyncOneGroupMultiSysMsgByType(long group_id, int msg_type, String msg_id, long msg_num, long IsDescending, long send_status, ISyncSysMsgCallback callback) {
            NativeClient.getInstance().SyncOneGroupMultiSysMsgByType(group_id, msg_type, msg_id, msg_num, IsDescending, send_status, adapt(callback));
        }

        @Override
        public void GetLocalHistorySysMsgByGroupType(long group_id, int msg_type, String msg_id, long last_msg_num, long IsDescending, long send_status, ISyncSysMsgCallback callback) {
            NativeClient.getInstance().GetLocalHistorySysMsgByGroupType(group_id, msg_type, msg_id, last_msg_num, IsDescending, send_status, adapt(callback));
        }

        @Override
        public void GetSysMsgGroupList(String msg_type, IGetSysMsgGroupListCallback callback) {
            NativeClient.getInstance().GetSysMsgGroupList(msg_type, adapt(callback));
        }

        @Override
        public void GetSysMsgTypeInfoListByGroup(String group_id, ISysMsgTypeCallback callback) {
            NativeClient.getInstance().GetSysMsgTypeInfoListByGroup(group_id, adapt(callback));
        }

        @Override
        public void SetSysMsgReadStatusByMsgid(long group_id, int msg_type, String msg_id, ICallback callback) {
            NativeClient.getInstance().SetSysMsgReadStatusByMsgid(group_id, msg_type, msg_id, adapt(callback));
        }

        @Override
        public void SetSysMsgReadStatusByGroup(long group_id, ICallback callback) {
            NativeClient.getInstance().SetSysMsgReadStatusByGroup(group_id, adapt(callback));
        }

        @Override
        public void SearchLocalSigMsg(String target, String sub_target, String cli_msgid, long offset, String search_msg, ISyncMessageCallback callback) {
            NativeClient.getInstance().SearchLocalSigMsg(target, sub_target, cli_msgid, offset, search_msg, adapt(callback));
        }

        @Override
        public void SearchLocalGroupMsg(String target, String cli_msgid, long offset, String search_msg, ISyncMessageCallback callback) {
            NativeClient.getInstance().SearchLocalGroupMsg(target, cli_msgid, offset, search_msg, adapt(callback));
        }

        @Override
        public void GetSession(IGetSessionsCallback callback) {
            NativeClient.getInstance().GetSession(adapt(callback));
        }

        @Override
        public void GetCorpSessionList(IGetSessionsCallback callback) {
            NativeClient.getInstance().GetCorpSessionList(adapt(callback));
        }

        @Override
        public void GetCustomGroupSession(IGetSessionsCallback callback) {
            NativeClient.getInstance().GetCustomGroupSession(adapt(callback));
        }

        @Override
        public void DeleteSingleChatSession(String uid, String u_time, ICallback callback) {
            NativeClient.getInstance().DeleteSingleChatSession(uid, u_time, adapt(callback));
        }

        @Override
        public void DeleteGroupChatSession(String u_id, ICallback callback) {
            NativeClient.getInstance().DeleteGroupChatSession(u_id, adapt(callback));
        }

        @Override
        public void DeleteSysMsgSession(long group_id, ICallback callback) {
            NativeClient.getInstance().DeleteSysMsgSession(group_id, adapt(callback));
        }

        @Override
        public void ForceDisconnect() {
            NativeClient.getInstance().ForceDisconnect();
        }

        @Override
        public void InitLocalSingleMsgData(String uid, String e_uid, long page_size, String cli_msgid, InitLocalDataResultCallback callback) {
            NativeClient.getInstance().InitLocalSingleMsgData(uid, e_uid, page_size, cli_msgid, adapt(callback));
        }

        @Override
        public void GetLocalSingleMsgByPageIndex(String uid, String e_uid, long page_index, IGetLocalChatCallback callback) {
            NativeClient.getInstance().GetLocalSingleMsgByPageIndex(uid, e_uid, page_index, adapt(callback));
        }

        @Override
        public void InitLocalGroupMsgData(String group_id, long page_size, String cli_msgid, InitLocalDataResultCallback callback) {
            NativeClient.getInstance().InitLocalGroupMsgData(group_id, page_size, cli_msgid, adapt(callback));
        }

        @Override
        public void GetLocalGroupMsgByPageIndex(String group_id, int group_type, int page_index, IGetLocalChatCallback callback) {
            NativeClient.getInstance().GetLocalGroupMsgByPageIndex(group_id, group_type, page_index, adapt(callback));
        }

        @Override
        public void GetLocalSingleMsgPageIndexByMsgid(String uid, String e_uid, String msg_id, IGetPageIndexCallback callback) {
            NativeClient.getInstance().GetLocalSingleMsgPageIndexByMsgid(uid, e_uid, msg_id, adapt(callback));
        }

        @Override
        public void GetLocalGroupMsgPageIndexByMsgid(String group_id, String msg_id, IGetPageIndexCallback callback) {
            NativeClient.getInstance().GetLocalGroupMsgPageIndexByMsgid(group_id, msg_id, adapt(callback));
        }

        @Override
        public void IsGroupMember(String group_id, int group_type, IGroupListCallback callback) {
            NativeClient.getInstance().IsGroupMember(group_id, group_type, adapt(callback));
        }

        @Override
        public void ModifyGroupAvatar(String group_id, int group_type, String file_info, IGroupCallback callback) {
            NativeClient.getInstance().ModifyGroupAvatar(group_id, group_type, file_info, adapt(callback));
        }

        @Override
        public void SetSingleChatSessionTopStatus(String sigChatId, String lastMsgId, long status, ICallback callback) {
            NativeClient.getInstance().SetSingleChatSessionTopStatus(sigChatId, lastMsgId, status, adapt(callback));
        }

        @Override
        public void SetGroupChatSessionTopStatus(String groupId, long status, ICallback callback) {
            NativeClient.getInstance().SetGroupChatSessionTopStatus(groupId, status, adapt(callback));
        }

        @Override
        public void SetSysMsgSessionTopStatus(long groupId, long status, ICallback callback) {
            NativeClient.getInstance().SetSysMsgSessionTopStatus(groupId, status, adapt(callback));
        }

        @Override
        public void SetOtherCorpFolderSessionTopStatus(long status, ICallback callback) {
            NativeClient.getInstance().SetOtherCorpFolderSessionTopStatus(status, adapt(callback));
        }

        @Override
        public void SetSysMsgUnReadStatusByMsgid(long group_id, int msg_type, String msg_id, ISysMsgMarkUnReadByMsgIdCallback callback) {
            NativeClient.getInstance().SetSysMsgUnReadStatusByMsgid(group_id, msg_type, msg_id, adapt(callback));
        }

        @Override
        public void SetMobileDevInfo(String dev_info) {
            NativeClient.getInstance().SetMobileDevInfo(dev_info);
        }

        @Override
        public void UploadAppLog(String file_type, int file_date, String file_name, String description, long file_size, String version) {
            NativeClient.getInstance().UploadAppLog(file_type, file_date, file_name, description, file_size, version);
        }

        @Override
        public void SetSigMsgReadStatusByMsgid(String uid, String e_uid, String msg_id, ICallback callback) {
            NativeClient.getInstance().SetSigMsgReadStatusByMsgid(uid, e_uid, msg_id, adapt(callback));
        }

        @Override
        public void SetGroupMsgReadStatusByMsgid(String group_id, String msg_id, ISetGroupMsgReadCallback callback) {
            NativeClient.getInstance().SetGroupMsgReadStatusByMsgid(group_id, msg_id, adapt(callback));
        }

        @Override
        public void SetHGroupMsgReadStatusByMsgid(String group_id, String cli_msgid, ICallback callback) {
            NativeClient.getInstance().SetHGroupMsgReadStatusByMsgid(group_id, cli_msgid, adapt(callback));
        }

        @Override
        public void SetHelperMsgReadStatusByMsgid(String cli_msgid, ICallback callback) {
            NativeClient.getInstance().SetHelperMsgReadStatusByMsgid(cli_msgid, adapt(callback));
        }

        @Override
        public void GetGroupMsgReadDetailByMsgid(String group_id, String msg_id, IGroupMsgReadDetailCallback callback) {
            NativeClient.getInstance().GetGroupMsgReadDetailByMsgid(group_id, msg_id, adapt(callback));
        }

        @Override
        public void GetHGroupMsgReadDetailByMsgid(String group_id, String msg_id, IGroupMsgReadDetailCallback callback) {
            NativeClient.getInstance().GetHGroupMsgReadDetailByMsgid(group_id, msg_id, adapt(callback));
        }

        @Override
        public void GetGroupOperNote(String group_id, int group_type, long msg_id, IGetGroupOperNoteCallback callback) {
            NativeClient.getInstance().GetGroupOperNote(group_id, group_type, msg_id, adapt(callback));
        }

        @Override
        public void SetSingleMsgRemindCfg(String uid, String ee_uid, long remindCfg, ICallback callback) {
            NativeClient.getInstance().SetSingleMsgRemindCfg(uid, ee_uid, remindCfg, adapt(callback));
        }

        @Override
        public void SetGroupMsgRemindCfg(String group_id, int mb_version, long remind_type, ICallback callback) {
            NativeClient.getInstance().SetGroupMsgRemindCfg(group_id, mb_version, remind_type, adapt(callback));
        }

        @Override
        public void SetHGroupMsgRemindCfg(String group_id, long remind_type, ICallback callback) {
            NativeClient.getInstance().SetHGroupMsgRemindCfg(group_id, remind_type, adapt(callback));
        }

        @Override
        public void SetSysMsgRemindCfg(long group_id, int msg_type, long remindCfg, ICallback callback) {
            NativeClient.getInstance().SetSysMsgRemindCfg(group_id, msg_type, remindCfg, adapt(callback));
        }

        @Override
        public void GetMsgRemindCfg(IGetMsgRemindCfgCallback callback) {
            NativeClient.getInstance().GetMsgRemindCfg(adapt(callback));
        }

        @Override
        public void SetMsgRemindTimeCfg(int remindCfg, int start_hour, int start_min, int end_hour, int end_min, ICallback callback) {
            NativeClient.getInstance().SetMsgRemindTimeCfg(remindCfg, start_hour, start_min, end_hour, end_min, adapt(callback));
        }

        @Override
        public void SetSigTaskSysMsgRemindCfg(long group_id, int status, String range_start, long range_end, ICallback callback) {
            NativeClient.getInstance().SetSigTaskSysMsgRemindCfg(group_id, status, range_start, range_end, adapt(callback));
        }

        @Override
        public void GetSigTaskSysMsgRemindCfg(long group_id, int status, String range_start, IGetSigTaskSysMsgRemindCfgCallback callback) {
            NativeClient.getInstance().GetSigTaskSysMsgRemindCfg(group_id, status, range_start, adapt(callback));
        }

        @Override
        public void GetHGroupInfo(String group_id, IGroupListCallback callback) {
            NativeClient.getInstance().GetHGroupInfo(group_id, adapt(callback));
        }

        @Override
        public void SyncHGroupMemberList(String group_id, boolean readable_status, IGroupMemberListCallback callback) {
            NativeClient.getInstance().SyncHGroupMemberList(group_id, readable_status, adapt(callback));
        }

        @Override
        public void ExitHGroup(String group_id, ICallback callback) {
            NativeClient.getInstance().ExitHGroup(group_id, adapt(callback));
        }

        @Override
        public void SetHGroupMsgReadStatus(String group_id, boolean need_set_read_status, ISetGroupMsgReadCallback callback) {
            NativeClient.getInstance().SetHGroupMsgReadStatus(group_id, need_set_read_status, adapt(callback));
        }

        @Override
        public void DeleteHGroupChatSession(String group_id, ICallback callback) {
            NativeClient.getInstance().DeleteHGroupChatSession(group_id, adapt(callback));
        }

        @Override
        public void SetHGroupChatSessionTopStatus(String group_id, long status, ICallback callback) {
            NativeClient.getInstance().SetHGroupChatSessionTopStatus(group_id, status, adapt(callback));
        }

        @Override
        public void SyncUserInfo(String ids, ISyncUserInfoCallback callback) {
            NativeClient.getInstance().SyncUserInfo(ids, adapt(callback));
        }

        @Override
        public void SyncCorpInfo(String corp_ids, ISyncCorpInfoCallback callback) {
            NativeClient.getInstance().SyncCorpInfo(corp_ids, adapt(callback));
        }

        @Override
        public void GetSigMsgReadStatusByMsgid(String uid, String e_uid, String cli_msgid, String msg_id, IGetMsgReadStatusCallback callback) {
            NativeClient.getInstance().GetSigMsgReadStatusByMsgid(uid, e_uid, cli_msgid, msg_id, adapt(callback));
        }

        @Override
        public void GetHelperMsgReadStatusByMsgid(String group_id, String cli_msgid, IGetMsgReadStatusCallback callback) {
            NativeClient.getInstance().GetHelperMsgReadStatusByMsgid(group_id, cli_msgid, adapt(callback));
        }

        @Override
        public void GetGroupMsgReadStatusByMsgid(String group_id, String cli_msgid, String msg_id, IGetMsgReadStatusCallback callback) {
            NativeClient.getInstance().GetGroupMsgReadStatusByMsgid(group_id, cli_msgid, msg_id, adapt(callback));
        }

        @Override
        public void GetHGroupMsgReadStatusByMsgid(String group_id, String cli_msgid, String server_msgid, IGetMsgReadStatusCallback callback) {
            NativeClient.getInstance().GetHGroupMsgReadStatusByMsgid(group_id, cli_msgid, server_msgid, adapt(callback));
        }

        @Override
        public void SearchMsg(String searchCriteria, int chatId, int chatId2, String type, String msgId, String msgVer, ISearchMsgCallback callback) {
            NativeClient.getInstance().SearchMsg(searchCriteria, chatId, chatId2, type, msgId, msgVer, adapt(callback));
        }

        @Override
        public void SearchSession(int page_size, String searchCriteria, String str_type, int page_index, int session_mask, ISearchSessionCallback callback) {
            NativeClient.getInstance().SearchSession(page_size, searchCriteria, str_type, page_index, session_mask, adapt(callback));
        }

        @Override
        public void UserApplyFriend(String targetId, String username, String commandCode, ICallback callback) {
            NativeClient.getInstance().UserApplyFriend(targetId, username, commandCode, adapt(callback));
        }

        @Override
        public void GetUserFriend(String type, String extra, int status, IGetUserFriendsCallback callback) {
            NativeClient.getInstance().GetUserFriend(type, extra, status, adapt(callback));
        }

        @Override
        public void UserRemoveFriend(String type, String extra, ICallback callback) {
            NativeClient.getInstance().UserRemoveFriend(type, extra, adapt(callback));
        }

        @Override
        public void GetFriendRelation(String type, String extra, String userId, ISearchUserFriendsCallback callback) {
            NativeClient.getInstance().GetFriendRelation(type, extra, userId, adapt(callback));
        }

        @Override
        public void ForwardMsg(String commandCode, IForwardMsgCallback callback) {
            NativeClient.getInstance().ForwardMsg(commandCode, adapt(callback));
        }

        @Override
        public void GetCombineMsg(String cli_msgid_list, IGetPagedMessageCallback callback) {
            NativeClient.getInstance().GetCombineMsg(cli_msgid_list, adapt(callback));
        }

        @Override
        public void GetAppKey(long type, IGetAppKeyCallback callback) {
            NativeClient.getInstance().GetAppKey(type, adapt(callback));
        }

        @Override
        public void GetPPChatMsg(String target, String version, String msg_id, String msg_ver, int msg_num, int msg_num_offset, IGetPagedMessageCallback callback) {
            NativeClient.getInstance().GetPPChatMsg(target, version, msg_id, msg_ver, msg_num, msg_num_offset, adapt(callback));
        }

        @Override
        public void GetGroupMsg(String group_id, String msg_id, String msg_ver, int msg_num, int msg_num_offset, IGetPagedMessageCallback callback) {
            NativeClient.getInstance().GetGroupMsg(group_id, msg_id, msg_ver, msg_num, msg_num_offset, adapt(callback));
        }

        @Override
        public void SearchUserInfo(long page_size, String page_index, String str_type, String searchCriteria, String searchRange, ISearchUserFriendsCallback callback) {
            NativeClient.getInstance().SearchUserInfo(page_size, page_index, str_type, searchCriteria, searchRange, adapt(callback));
        }
    }
}
