package com.zalmevel.teams.domain.mapper;

import android.net.Uri;
import android.text.TextUtils;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.db.SessionEntity;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.ConversationItem;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.imlib.module.IMSession;
import com.zalmevel.teams.utils.DoNotDisturbUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps engine sessions and stored session rows to conversation list items and back. Session types:
 * 1 single chat (10000/10000 is the helper), 2 group, 3 customer consult folder, 4 system messages,
 * 5 other companies folder, 7 a chat of another company.
 */
public class ConversationItemMapper {

    static ChatTarget toChatTarget(int sessionType, String cid, String uid, String groupId, int groupType, long sysGroup) {
        switch (sessionType) {
            case 1:
                if ("10000".equals(cid) && "10000".equals(uid)) {
                    return ChatTarget.getHelperMsgTarget();
                }
                return ChatTarget.getSingleMsgTarget(cid, uid);
            case 2:
                return ChatTarget.getGroupMsgTarget(groupType, groupId);
            case 3:
                return ChatTarget.getConsultFoldTarget();
            case 4:
                return ChatTarget.getSystemTarget(sysGroup);
            case 5:
                return ChatTarget.getOtherTeamFolder();
            case 7:
                return ChatTarget.getOtherTeamTarget(cid, uid);
            default:
                return null;
        }
    }

    /** A stable row id for a conversation: its kind and ids. */
    static String idOf(ChatTarget target) {
        ConversationType type = target.getConversationType();
        if (type == ConversationType.GROUP) {
            return "group_" + target.getGroupId();
        } else if (type == ConversationType.SYSTEM) {
            return "system_" + target.getSysGroupId();
        }
        return type.getName() + "_" + target.getrCid() + "_" + target.getrUid();
    }

    /** The engine reports seconds; the list works in milliseconds. */
    private static long toMillis(long time) {
        return time < 100000000000L ? time * 1000 : time;
    }

    public ConversationItem transformImSession(IMSession s) {
        ChatTarget target;
        try {
            target = toChatTarget(s.getSession_type(), s.getFrom_cid(), s.getFrom_uid(), s.getGroup_id(),
                    s.getGroup_type(), s.getGroup());
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (target == null) {
            return null;
        }
        ConversationItem item = new ConversationItem();
        item.chatTarget = target;
        item.id = idOf(target);
        item.sessionType = s.getSession_type();
        item.title = TextUtils.isEmpty(s.getSession_title()) ? s.getName() : s.getSession_title();
        item.subTitle = s.getSession_subTitle();
        if (!TextUtils.isEmpty(s.getImg())) {
            item.image = Uri.parse(s.getImg());
        }
        item.unreadCount = s.getUnread_count();
        item.updateTime = toMillis(s.getUpdate_tm());
        item.top = s.getTop_status() == 1;
        item.disturb = s.getDisturb() == 1 || DoNotDisturbUtils.isDisturb(target);
        item.remindMsgId = s.getRemind_msgid();
        item.remindType = s.getRemind_flag();
        return item;
    }

    public List<ConversationItem> transformImSessionList(List<IMSession> list) {
        List<ConversationItem> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (IMSession session : list) {
            ConversationItem item = transformImSession(session);
            if (item != null) {
                result.add(item);
            }
        }
        return result;
    }

    public ConversationItem transformSessionEntity(SessionEntity e) {
        ChatTarget target;
        try {
            // The stored mask goes back into the group target's mask; the group type is not stored.
            target = e.sessionType == 2 ? ChatTarget.getGroupMsgTarget(e.groupId, e.groupMask)
                    : toChatTarget(e.sessionType, e.cid, e.uid, e.groupId, 0, e.sysGroupId);
        } catch (IllegalArgumentException ex) {
            return null;
        }
        if (target == null) {
            return null;
        }
        ConversationItem item = new ConversationItem();
        item.chatTarget = target;
        item.id = e.id;
        item.sessionType = e.sessionType;
        item.title = e.title;
        item.subTitle = e.subTitle;
        if (!TextUtils.isEmpty(e.imagePath)) {
            item.image = Uri.parse(e.imagePath);
        }
        item.unreadCount = e.unreadCount;
        item.updateTime = e.updateTime;
        item.top = e.top;
        item.disturb = e.disturb;
        item.remindMsgId = e.remindMsgId;
        item.remindType = e.remindType;
        item.draft = e.draft;
        item.draftReplyType = e.draftReplyType;
        if (!TextUtils.isEmpty(e.draftReplyTarget)) {
            item.draftReplyTarget = GsonUtil.getObject(e.draftReplyTarget, UIMessage.class);
        }
        item.latestMsgReadStatus = e.lastMsgReadStatus < 0 ? null : e.lastMsgReadStatus == 1;
        return item;
    }

    public List<ConversationItem> transformSessionEntityList(List<SessionEntity> list) {
        List<ConversationItem> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (SessionEntity entity : list) {
            ConversationItem item = transformSessionEntity(entity);
            if (item != null) {
                result.add(item);
            }
        }
        return result;
    }

    public SessionEntity transformConversationItem(ConversationItem item) {
        SessionEntity e = new SessionEntity();
        ChatTarget target = item.chatTarget;
        e.id = item.id;
        e.sessionType = item.sessionType;
        e.cid = target.getrCid();
        e.uid = target.getrUid();
        e.groupId = target.getGroupId();
        e.groupMask = target.getGroupMask();
        e.entityId = target.getEntityId();
        e.sysGroupId = target.getSysGroupId();
        e.title = item.title;
        e.subTitle = item.subTitle;
        e.imagePath = item.image == null ? null : item.image.toString();
        e.top = item.top;
        e.updateTime = item.updateTime;
        e.unreadCount = item.unreadCount;
        e.disturb = item.disturb;
        e.remindMsgId = item.remindMsgId;
        e.remindType = item.remindType;
        e.draft = item.draft;
        e.draftReplyType = item.draftReplyType;
        e.draftReplyTarget = item.draftReplyTarget == null ? null : GsonUtil.toJson(item.draftReplyTarget);
        e.lastMsgReadStatus = item.latestMsgReadStatus == null ? -1 : (item.latestMsgReadStatus ? 1 : 0);
        return e;
    }

    public List<SessionEntity> transformConversationItemList(List<ConversationItem> list) {
        List<SessionEntity> result = new ArrayList<>();
        for (ConversationItem item : list) {
            result.add(transformConversationItem(item));
        }
        return result;
    }
}
