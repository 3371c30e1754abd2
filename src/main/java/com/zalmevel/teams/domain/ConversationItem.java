package com.zalmevel.teams.domain;

import android.net.Uri;
import android.text.TextUtils;

import com.zalmevel.teams.utils.CommonUtils;

/**
 * One row of the conversation list, with public mutable fields for display, draft, reply and
 * remind state. compareTo groups rows by sortType (fixedInTop, then Default, then fixedInBottom),
 * and within one sortType puts pinned rows first, then sessionType 3, then orders by updateTime.
 * equals matches two items on an equal chatTarget or an equal id, and hashCode uses chatTarget
 * when present, else id. CustomizeBuilder makes rows that carry no chatTarget and have
 * customizedItem set.
 */
public class ConversationItem implements Comparable<ConversationItem> {
    public String id;
    public String title;
    public String subTitle;
    public Uri image;
    public int unreadCount;
    public boolean disturb;
    public int sessionType;
    public boolean showUnreadPoint;
    public ConversationItemSortType sortType= ConversationItemSortType.Default;
    public boolean calcUnreadCount = true;
    public boolean showRightArrow ;
    public boolean showTime = true;
    public boolean needTop = true;
    public long updateTime;
    /**
     * 草稿
     */
    public String draft;
    public UIMessage draftReplyTarget;
    public int draftReplyType;
    public int remindType;
    public String remindMsgId;
    public String extra;
    public ChatTarget chatTarget;
    public Boolean latestMsgReadStatus;
    public boolean top;
    /**
     * Set to true only by CustomizeBuilder.build.
     */
    private boolean customizedItem;

    public boolean isCustomizedItem() {
        return customizedItem;
    }
    /**
     * @return -1 在前，1 在后
     */
    @Override
    public int compareTo(ConversationItem o) {
        //1. 有排序标记的少先
        //某个类型设置了置顶以后所有都不能动
        if (sortType == o.sortType) {
            //2. 同等的标志位 - 置顶在前
            if (top == o.top)
                if (sessionType == 3 && o.sessionType != 3){
                    // With the same sortType and top flag, sessionType 3 goes ahead of other
                    // sessions. Time decides when neither side or both sides are 3.
                    return -1;
                }else {
                    if (o.sessionType == 3 && sessionType != 3){
                        return 1;
                    }else {
                        //3. 剩下按时间
                        return CommonUtils.compare(o.updateTime, updateTime);
                    }
                }
            // Only one side is pinned at this point, and the pinned one sorts first.
            if (top)
                return -1;
            return 1;
        }

        //先比排序标志位
        if (sortType == ConversationItemSortType.fixedInTop) {
            return -1;
        }
        //其他类型与 置底(小蜜) 或者 默认 相比, 置底都不算在其中
        if (sortType == ConversationItemSortType.Default) {
            // Default sorts after fixedInTop and before fixedInBottom; e.g. a Default item against
            // a fixedInBottom one returns -1, and the reverse call returns 1.
            if (o.sortType == ConversationItemSortType.fixedInTop) {
                return 1;
            } else if (o.sortType == ConversationItemSortType.fixedInBottom) {
                return -1;
            }
        } else if (sortType == ConversationItemSortType.fixedInBottom) {
            // fixedInBottom goes after any other type.
            return 1;
        }

        //3. 剩下按时间
        return CommonUtils.compare(o.updateTime, updateTime);
    }

    /**
     * Items without a chatTarget, such as customized ones, hash by id, by which they compare.
     */
    @Override
    public int hashCode() {
        // With no chatTarget, as in customized rows, the id hash is used, and a null id hashes to
        // 0.
        return this.chatTarget != null ? this.chatTarget.hashCode() : (id == null ? 0 : id.hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ConversationItem) {
            // Either test is enough: equal chatTargets, or equal ids, where TextUtils.equals also
            // counts two null ids as equal.
            if ((chatTarget != null && chatTarget.equals(((ConversationItem) obj).chatTarget)) ||
                    TextUtils.equals(id, ((ConversationItem) obj).id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null drafts on either side are treated as "". Returns false when text and reply state are
     * unchanged; otherwise stores the new draft, reply target and type, stamps updateTime with the
     * current time, which moves the row in time ordering, and returns true.
     */
    public boolean draftChanged(String newDraft, UIMessage target, int replyType) {
        if (draft == null) {
            draft = "";
        }
        if (newDraft == null) {
            newDraft = "";
        }
        // The two middle checks require the old and new reply targets to be both null or both set;
        // when both are set, the ids and reply type must also match. For example, text "hi" with
        // no target twice gives false, but adding a target gives true.
        if (TextUtils.equals(draft, newDraft) &&
                (draftReplyTarget != null || target == null) &&
                (draftReplyTarget == null || target != null) &&
                (draftReplyTarget == null ||
                        (TextUtils.equals(draftReplyTarget.id, target.id) && draftReplyType == replyType))) {
            return false;
        }
        draft = newDraft;
        draftReplyTarget = target;
        draftReplyType = replyType;
        updateTime = System.currentTimeMillis();
        return true;
    }

    /**
     * Builds rows that are not tied to a chat; the defaults here match those of ConversationItem's
     * own fields, except extra, which starts as "".
     */
    public static class CustomizeBuilder{
        private String id;
        private String title;
        private String subTitle;
        private Uri image;
        private int unreadCount;
        private boolean disturb;
        private boolean showUnreadPoint;
        private ConversationItemSortType sortType= ConversationItemSortType.Default;
        private boolean calcUnreadCount = true;
        private boolean showRightArrow = false;
        private boolean showTime = true;
        private boolean needTop = true;
        private String extra = "";
        private long updateTime;

        public CustomizeBuilder(String id, String title, String subTitle, Uri image) {
            this.id = id;
            this.title = title;
            this.subTitle = subTitle;
            this.image = image;
        }

        public CustomizeBuilder unreadCount(int unreadCount) {
            this.unreadCount = unreadCount;
            return this;
        }

        public CustomizeBuilder updateTime(long updateTime) {
            this.updateTime = updateTime;
            return this;
        }

        public CustomizeBuilder disturb(boolean disturb) {
            this.disturb = disturb;
            return this;
        }

        public CustomizeBuilder showUnreadPoint(boolean showUnreadPoint) {
            this.showUnreadPoint = showUnreadPoint;
            return this;
        }

        public CustomizeBuilder sortType(ConversationItemSortType sortType) {
            this.sortType = sortType;
            return this;
        }

        public CustomizeBuilder calcUnreadCount(boolean calcUnreadCount) {
            this.calcUnreadCount = calcUnreadCount;
            return this;
        }

        public CustomizeBuilder showRightArrow(boolean showRightArrow) {
            this.showRightArrow = showRightArrow;
            return this;
        }

        public CustomizeBuilder showTime(boolean showTime) {
            this.showTime = showTime;
            return this;
        }

        public CustomizeBuilder needTop(boolean needTop) {
            this.needTop = needTop;
            return this;
        }

        public CustomizeBuilder extra(String extra) {
            this.extra = extra;
            return this;
        }

        /**
         * chatTarget stays null, so the built item is compared and hashed by id alone; draft,
         * remind and top fields keep their defaults.
         */
        public ConversationItem build() {
            ConversationItem item = new ConversationItem();
            item.id = id;
            item.customizedItem = true;
            item.title = title;
            item.subTitle = subTitle;
            item.image = image;
            item.unreadCount = unreadCount;
            item.disturb = disturb;
            item.showUnreadPoint = showUnreadPoint;
            item.sortType = sortType;
            item.calcUnreadCount = calcUnreadCount;
            item.showRightArrow = showRightArrow;
            item.showTime = showTime;
            item.updateTime = updateTime;
            item.needTop = needTop;
            item.extra = extra;
            return item;
        }
    }
}
