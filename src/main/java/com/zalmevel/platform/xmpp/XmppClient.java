package com.zalmevel.platform.xmpp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.xmpp.iq.AddGroupMembersIQ;
import com.zalmevel.platform.xmpp.iq.BaseIQ;
import com.zalmevel.platform.xmpp.iq.ChangeGroupAdminIQ;
import com.zalmevel.platform.xmpp.iq.ChangeGroupIconIQ;
import com.zalmevel.platform.xmpp.iq.ChangeGroupNameIQ;
import com.zalmevel.platform.xmpp.iq.CommonMembersAddGroupUserIQ;
import com.zalmevel.platform.xmpp.iq.CreateGroupIQ;
import com.zalmevel.platform.xmpp.iq.CreateGroupWordsIQ;
import com.zalmevel.platform.xmpp.iq.CreateVoiceIQ;
import com.zalmevel.platform.xmpp.iq.DeleteConversationIQ;
import com.zalmevel.platform.xmpp.iq.DeleteDingIQ;
import com.zalmevel.platform.xmpp.iq.DeleteDiscussionAllFlags;
import com.zalmevel.platform.xmpp.iq.DeleteDiscussionFlagIQ;
import com.zalmevel.platform.xmpp.iq.DeleteGroupManagerIQ;
import com.zalmevel.platform.xmpp.iq.DeleteGroupMembersIQ;
import com.zalmevel.platform.xmpp.iq.DeleteMessageIQ;
import com.zalmevel.platform.xmpp.iq.DisbandGroupIQ;
import com.zalmevel.platform.xmpp.iq.ExitGroupIQ;
import com.zalmevel.platform.xmpp.iq.GetBiDaMessageCountIQ;
import com.zalmevel.platform.xmpp.iq.GetConversationIQ;
import com.zalmevel.platform.xmpp.iq.GetDingDetailIQ;
import com.zalmevel.platform.xmpp.iq.GetDiscussionByMemberIdsIQ;
import com.zalmevel.platform.xmpp.iq.GetDiscussionFlagIQ;
import com.zalmevel.platform.xmpp.iq.GetGroupMembersIQ;
import com.zalmevel.platform.xmpp.iq.GetHistoryMessagesIQ;
import com.zalmevel.platform.xmpp.iq.GetMessageByTypeIQ;
import com.zalmevel.platform.xmpp.iq.GetMessageReadCountIQ;
import com.zalmevel.platform.xmpp.iq.GetMessageReadInfoIQ;
import com.zalmevel.platform.xmpp.iq.GetMyConversationAllIQ;
import com.zalmevel.platform.xmpp.iq.GetNoticesIQ;
import com.zalmevel.platform.xmpp.iq.GetPushSettingIQ;
import com.zalmevel.platform.xmpp.iq.GetUniteMessageIQ;
import com.zalmevel.platform.xmpp.iq.MessageCollectIQ;
import com.zalmevel.platform.xmpp.iq.PushRegisterIQ;
import com.zalmevel.platform.xmpp.iq.PushSettingIQ;
import com.zalmevel.platform.xmpp.iq.QRCodeAddGroupUserIQ;
import com.zalmevel.platform.xmpp.iq.RequestAllHistoryMessageIQ;
import com.zalmevel.platform.xmpp.iq.SaveUniteMessageIQ;
import com.zalmevel.platform.xmpp.iq.SearchMessageContainsIQ;
import com.zalmevel.platform.xmpp.iq.SearchMessageIQ;
import com.zalmevel.platform.xmpp.iq.SecondaryAccountIQ;
import com.zalmevel.platform.xmpp.iq.SeeHistoryMessageIQ;
import com.zalmevel.platform.xmpp.iq.SetAppPushIQ;
import com.zalmevel.platform.xmpp.iq.SetDisableMsgReadIQ;
import com.zalmevel.platform.xmpp.iq.SetDisableWordsIQ;
import com.zalmevel.platform.xmpp.iq.SetDiscussionFlagIQ;
import com.zalmevel.platform.xmpp.iq.SetFlagsByIdIQ;
import com.zalmevel.platform.xmpp.iq.SetGroupManagerIQ;
import com.zalmevel.platform.xmpp.iq.SetMaxGroupMemberIQ;
import com.zalmevel.platform.xmpp.iq.SetNoticeIQ;
import com.zalmevel.platform.xmpp.iq.SetToTopIQ;
import com.zalmevel.platform.xmpp.iq.getReplyMessageIQ;
import com.talrilia.imkit.model.UIMessage;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * Sends the app's IM traffic over XmppConnection: chat messages (one-to-one to "id@domain", group
 * messages to "id@group.domain"), receipts and the custom IQs. Each sent packet's callback waits
 * under its packet id until MessageService hands the server's answer to
 * operationMessageCallBackList (a result IQ's JSON, or the server's echo of a message); without an
 * answer within REPLY_TIMEOUT_MS, or without a connection, it fails.
 */
public class XmppClient {

    public static final long REPLY_TIMEOUT_MS = 30000;

    private static XmppClient instance;

    private final Map<String, OnMessageSendStatueCallBack> callBacks = new ConcurrentHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized XmppClient getInstance() {
        if (instance == null) {
            instance = new XmppClient();
        }
        return instance;
    }

    /**
     * Sends the packet; the callback gets the answer to its packet id. Returns the packet id.
     */
    public String sendPacket(Packet packet, final OnMessageSendStatueCallBack callBack) {
        final String packetId = packet.getPacketID();
        Runnable timeout = null;
        try {
            XMPPConnection conn = XmppConnection.getConnection();
            if (!conn.isConnected() || !conn.isAuthenticated()) {
                throw new IllegalStateException("not connected");
            }
            if (callBack != null) {
                callBacks.put(packetId, callBack);
                timeout = new Runnable() {
                    @Override
                    public void run() {
                        OnMessageSendStatueCallBack pending = callBacks.remove(packetId);
                        if (pending != null) {
                            pending.onFailed(packetId, "timeout");
                        }
                    }
                };
                handler.postDelayed(timeout, REPLY_TIMEOUT_MS);
            }
            conn.sendPacket(packet);
        } catch (Exception e) {
            LogUtils.showErrorLog("xmpp", "send failed: " + e);
            if (timeout != null) {
                handler.removeCallbacks(timeout);
            }
            callBacks.remove(packetId);
            if (callBack != null) {
                callBack.onFailed(packetId, e.getMessage());
            }
        }
        return packetId;
    }

    /**
     * The answer that MessageService received (type 2): msg.obj is the result IQ's JSON or the
     * echoed message, its data's "messageId" the packet id it answers.
     */
    public void operationMessageCallBackList(int type, android.os.Message msg) {
        if (type != 2 || msg == null || msg.getData() == null) {
            return;
        }
        String packetId = msg.getData().getString("messageId");
        if (packetId == null) {
            return;
        }
        OnMessageSendStatueCallBack callBack = callBacks.remove(packetId);
        if (callBack != null) {
            callBack.onScuccess(packetId, msg.obj);
        }
    }

    /** The JID of a one-to-one chat target ("userid|udid"). */
    public static String getUserJid(String targetId) {
        return targetId + "@" + XmppConnection.getServiceName();
    }

    /** The JID of a group. */
    public static String getGroupJid(String groupId) {
        return groupId + "@group." + XmppConnection.getServiceName();
    }

    /**
     * A chat message whose body is the content's JSON with its "objectName"; its packet id is the
     * content's uuid (made here when the content has none).
     */
    public static Message buildChatMessage(String to, MessageContent content) throws Exception {
        JSONObject body = new JSONObject(new String(content.encode(), "UTF-8"));
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        if (tag != null) {
            body.put("objectName", tag.value());
        }
        // the content's uuid names the message: its packet id, and the UId the store keeps
        if (StringUtils.isEmpty(content.getUuid())) {
            content.setUuid(StringUtils.getUid());
        }
        Message message = new Message(to, Message.Type.chat);
        message.setPacketID(content.getUuid());
        message.setBody(body.toString());
        return message;
    }

    public String sendSingleMessage(String targetId, MessageContent content, OnMessageSendStatueCallBack callBack) {
        return sendMessage(getUserJid(targetId), content, callBack);
    }

    public String sendMulMessage(String targetId, MessageContent content, OnMessageSendStatueCallBack callBack) {
        return sendMessage(getGroupJid(targetId), content, callBack);
    }

    private String sendMessage(String to, MessageContent content, OnMessageSendStatueCallBack callBack) {
        Message message;
        try {
            message = buildChatMessage(to, content);
        } catch (Exception e) {
            e.printStackTrace();
            if (callBack != null) {
                callBack.onFailed(null, e.getMessage());
            }
            return null;
        }
        return sendPacket(message, callBack);
    }

    /** Confirms to the server that the message packetId from "to" arrived. */
    public void sendSureMessage(String to, String packetId) {
        Message receipt = new Message(to, Message.Type.normal);
        DefaultPacketExtension received = new DefaultPacketExtension("received", "urn:xmpp:receipts");
        received.setValue("id", packetId);
        receipt.addExtension(received);
        sendPacket(receipt, null);
    }

    private String sendIQ(BaseIQ iq, OnMessageSendStatueCallBack callBack) {
        return sendPacket(iq, callBack);
    }

    /* Push registration and settings. */

    public void registPushType(Context context, OnMessageSendStatueCallBack callBack) {
        sendIQ(new PushRegisterIQ(context), callBack);
    }

    /** Tells the push service to stop pushing to this device. */
    public void unRegisterPush(OnMessageSendStatueCallBack callBack) {
        BaseIQ iq = new BaseIQ() {
            @Override
            public String getQuery() {
                JSONObject json = new JSONObject();
                try {
                    json.put("method", "unregister");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return json.toString();
            }

            @Override
            public String getXmlns() {
                return "http://vendor.example/pushRegister";
            }

            @Override
            public CharSequence getChildElementXML() {
                return getBuf();
            }
        };
        iq.setPacketID(StringUtils.getUid());
        sendIQ(iq, callBack);
    }

    public void setAppMessagePushSetting(String isPush, OnMessageSendStatueCallBack callBack) {
        sendIQ(new SetAppPushIQ(isPush), callBack);
    }

    public void setPushSetting(String targetType, String targetId, int pushValue, OnMessageSendStatueCallBack callBack) {
        sendIQ(new PushSettingIQ(targetType, targetId, pushValue), callBack);
    }

    public void getPushSetting(String targetType, String targetId, OnMessageSendStatueCallBack callBack) {
        sendIQ(new GetPushSettingIQ(targetType, targetId), callBack);
    }

    public void setPCloginstatus(String operatorType, OnMessageSendStatueCallBack callBack) {
        sendIQ(new SecondaryAccountIQ(operatorType), callBack);
    }

    /* Groups. */

    public void createGroup(String groupName, String groupIconUrl, String seeHistoryMessage, List<String> selectIds, OnMessageSendStatueCallBack callBack) {
        sendIQ(new CreateGroupIQ(groupName, groupIconUrl, seeHistoryMessage, selectIds), callBack);
    }

    public void createGroup(String groupName, String groupIconUrl, String seeHistoryMessage, List<String> selectIds, String isDisableWords, String isDisableMsgRead, OnMessageSendStatueCallBack callBack) {
        sendIQ(new CreateGroupWordsIQ(groupName, groupIconUrl, seeHistoryMessage, selectIds, isDisableWords, isDisableMsgRead), callBack);
    }

    public void addGroupMembers(String groupId, List<String> selectIds, OnMessageSendStatueCallBack callBack) {
        sendIQ(new AddGroupMembersIQ(groupId, selectIds), callBack);
    }

    public void deleteGroupMembers(String groupId, List<String> selectIds, OnMessageSendStatueCallBack callBack) {
        sendIQ(new DeleteGroupMembersIQ(groupId, selectIds), callBack);
    }

    public void getGroupMembers(String groupId, OnMessageSendStatueCallBack callBack) {
        sendIQ(new GetGroupMembersIQ(groupId), callBack);
    }

    public void exitGroup(String groupId, OnMessageSendStatueCallBack callBack) {
        sendIQ(new ExitGroupIQ(groupId), callBack);
    }

    public void disbandDiscussion(String groupId, OnMessageSendStatueCallBack callBack) {
        sendIQ(new DisbandGroupIQ(groupId), callBack);
    }

    public void changeGroupName(String groupId, String groupName, OnMessageSendStatueCallBack callBack) {
        sendIQ(new ChangeGroupNameIQ(groupId, groupName), callBack);
    }

    public void changeGroupIcon(String groupId, String groupIconUrl, OnMessageSendStatueCallBack callBack) {
        sendIQ(new ChangeGroupIconIQ(groupId, groupIconUrl), callBack);
    }

    public void changeGroupAdmin(String groupId, String newAdminId, OnMessageSendStatueCallBack callBack) {
        sendIQ(new ChangeGroupAdminIQ(groupId, newAdminId), callBack);
    }

    public void setGroupManager(String targetId, List<String> managers, OnMessageSendStatueCallBack callBack) {
        sendIQ(new SetGroupManagerIQ(targetId, managers), callBack);
    }

    public void deleteGroupManager(String targetId, List<String> managers, OnMessageSendStatueCallBack callBack) {
        sendIQ(new DeleteGroupManagerIQ(targetId, managers), callBack);
    }

    public void setMaxGroupMember(String groupId, int maxGroupMember, OnMessageSendStatueCallBack callBack) {
        sendIQ(new SetMaxGroupMemberIQ(groupId, maxGroupMember), callBack);
    }

    public void setSeeHistoryMessage(String targetId, String value, OnMessageSendStatueCallBack callBack) {
        sendIQ(new SeeHistoryMessageIQ(targetId, value), callBack);
    }

    public void setDisableWords(String groupId, String isDisableWords, OnMessageSendStatueCallBack callBack) {
        sendIQ(new SetDisableWordsIQ(groupId, isDisableWords), callBack);
    }

    public void setGroupDisableMsgRead(String groupId, String isDisableMsgRead, OnMessageSendStatueCallBack callBack) {
        sendIQ(new SetDisableMsgReadIQ(groupId, isDisableMsgRead), callBack);
    }

    public void setQRCodeAddGroupUser(String groupId, String isDRCodeAddGroupUser, OnMessageSendStatueCallBack callBack) {
        sendIQ(new QRCodeAddGroupUserIQ(groupId, isDRCodeAddGroupUser), callBack);
    }

    public void setCommonMembersAddGroupUser(String groupId, String isCommonMembersAddGroupUser, OnMessageSendStatueCallBack callBack) {
        sendIQ(new CommonMembersAddGroupUserIQ(groupId, isCommonMembersAddGroupUser), callBack);
    }

    public void getDiscussionByMemberIds(List<String> ids, OnMessageSendStatueCallBack callBack) {
        sendIQ(new GetDiscussionByMemberIdsIQ(ids), callBack);
    }

    /* Group notices and tags. */

    public void setNoticeToServer(JSONObject notice, OnMessageSendStatueCallBack callBack) {
        sendIQ(new SetNoticeIQ(notice), callBack);
    }

    public void getNoticesById(String groupId, OnMessageSendStatueCallBack callBack) {
        sendIQ(new GetNoticesIQ(groupId), callBack);
    }

    public void getDiscussionFlag(String targetId, OnMessageSendStatueCallBack callBack) {
        sendIQ(new GetDiscussionFlagIQ(targetId), callBack);
    }

    public void setDiscussionFlag(String targetId, String value, OnMessageSendStatueCallBack callBack) {
        sendIQ(new SetDiscussionFlagIQ(targetId, value), callBack);
    }

    public void deleteDiscussionFlag(String value, String targetId, OnMessageSendStatueCallBack callBack) {
        sendIQ(new DeleteDiscussionFlagIQ(value, targetId), callBack);
    }

    /** Sets the target's tags, sent as one comma-separated value. */
    public void setFlagsByTargetId(String targetId, List<String> values, OnMessageSendStatueCallBack callBack) {
        sendIQ(new SetFlagsByIdIQ(targetId, StringUtils.join(values.toArray(), ",")), callBack);
    }

    public void deleteDiscussionAllFlags(String targetId, OnMessageSendStatueCallBack callBack) {
        sendIQ(new DeleteDiscussionAllFlags(targetId), callBack);
    }

    /* Ding (must-read) messages. */

    public void getMessageNewReadCountFromOpenFire(OnMessageSendStatueCallBack callBack, Map<String, String> params, IQ.Type type) {
        GetBiDaMessageCountIQ iq = new GetBiDaMessageCountIQ(params);
        iq.setType(type);
        sendIQ(iq, callBack);
    }

    public void getDingDetailById(String dingId, OnMessageSendStatueCallBack callBack) {
        sendIQ(new GetDingDetailIQ(dingId), callBack);
    }

    public void deleteDing(String dingId, OnMessageSendStatueCallBack callBack) {
        sendIQ(new DeleteDingIQ(dingId), callBack);
    }

    public void CreateVoice(String alert, List<String> selectIds, OnMessageSendStatueCallBack callBack) {
        sendIQ(new CreateVoiceIQ(alert, selectIds), callBack);
    }

    /* History, search and read state. */

    public void getHistoryMessages(String targetType, String fromUserId, String targetId, long lastTime, String pageSize, OnMessageSendStatueCallBack callBack) {
        sendIQ(new GetHistoryMessagesIQ(targetType, fromUserId, targetId, lastTime, pageSize), callBack);
    }

    public void getMessageByType(String targetType, String fromUserId, String targetId, long starttime, int pageSize, int pageNumber, String messageType, OnMessageSendStatueCallBack callBack) {
        sendIQ(new GetMessageByTypeIQ(targetType, fromUserId, targetId, starttime, pageSize, pageNumber, messageType), callBack);
    }

    public void requestAllHistoryMessage(String targetType, String fromUserId, String targetId, long starttime, int pageSize, int pageNumber, String keyword, OnMessageSendStatueCallBack callBack) {
        sendIQ(new RequestAllHistoryMessageIQ(targetType, fromUserId, targetId, starttime, pageSize, pageNumber, keyword), callBack);
    }

    public void searchMessage(String targetType, String fromUserId, String targetId, long starttime, int pageSize, int pageNumber, String keyword, OnMessageSendStatueCallBack callBack) {
        sendIQ(new SearchMessageIQ(targetType, fromUserId, targetId, starttime, pageSize, pageNumber, keyword), callBack);
    }

    public void searchMessageContains(String searchText, String userid, int pageSize, int pageNumber, OnMessageSendStatueCallBack callBack) {
        sendIQ(new SearchMessageContainsIQ(searchText, userid, pageSize, pageNumber), callBack);
    }

    public void getMyConversationAll(String searchText, int pageSize, int pageNumber, OnMessageSendStatueCallBack callBack) {
        sendIQ(new GetMyConversationAllIQ(searchText, pageSize, pageNumber), callBack);
    }

    public void getMyConversationAll(String searchText, int pageSize, int pageNumber, String createId, String groupType, String groupFlag, long startStamp, long endStamp, OnMessageSendStatueCallBack callBack) {
        sendIQ(new GetMyConversationAllIQ(searchText, pageSize, pageNumber, createId, groupType, groupFlag, startStamp, endStamp), callBack);
    }

    public void getMessageReadCount(List<String> msgids, OnMessageSendStatueCallBack callBack) {
        sendIQ(new GetMessageReadCountIQ(msgids), callBack);
    }

    public void getMessageUnreadInfoData(List<String> msgids, OnMessageSendStatueCallBack callBack) {
        sendIQ(new GetMessageReadInfoIQ(msgids), callBack);
    }

    public void getReplyMessage(List<String> msgIds, OnMessageSendStatueCallBack callBack) {
        sendIQ(new getReplyMessageIQ(msgIds), callBack);
    }

    public void deleteMessage(String msgId, OnMessageSendStatueCallBack callBack) {
        sendIQ(new DeleteMessageIQ(msgId), callBack);
    }

    /* Conversations. */

    public void getConversation(String pageSize, String lasttime, OnMessageSendStatueCallBack callBack) {
        sendIQ(new GetConversationIQ(pageSize, lasttime), callBack);
    }

    public void deleteConversation(String targetId, OnMessageSendStatueCallBack callBack) {
        sendIQ(new DeleteConversationIQ(targetId), callBack);
    }

    public void setToTop(String targetId, String isTop, OnMessageSendStatueCallBack callBack) {
        sendIQ(new SetToTopIQ(targetId, isTop), callBack);
    }

    /* Forwarding as one (unite) and collecting. */

    public void saveUniteMessage(List<String> msgIds, OnMessageSendStatueCallBack callBack) {
        sendIQ(new SaveUniteMessageIQ(msgIds), callBack);
    }

    public void getUniteMessage(String uniteMsgId, OnMessageSendStatueCallBack callBack) {
        sendIQ(new GetUniteMessageIQ(uniteMsgId), callBack);
    }

    public void saveMessageCollect(UIMessage message, String discussionName, OnMessageSendStatueCallBack callBack) {
        sendIQ(MessageCollectIQ.getInstance().saveMessageCollect(message, discussionName), callBack);
    }

    public void deleteCollectMessage(List<MessageContent> selectItem, OnMessageSendStatueCallBack callBack) {
        sendIQ(MessageCollectIQ.getInstance().deleteCollectMessages(selectItem), callBack);
    }

    public void searchCollectMessage(String className, String msgContent, int pageSize, int pageNumber, int orderBy, long startTime, long endTime, OnMessageSendStatueCallBack callBack) {
        sendIQ(MessageCollectIQ.getInstance().searchCollectMessage(className, msgContent, pageSize, pageNumber, orderBy, startTime, endTime), callBack);
    }
}
