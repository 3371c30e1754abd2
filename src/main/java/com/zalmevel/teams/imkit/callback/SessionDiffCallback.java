/*
 * Diffs the conversation list for the adapter. Two entries are the same item when `equals` says
 * so. Their contents are the same only when all fourteen compared fields agree, using
 * `TextUtils.equals` for strings and `CommonUtils.equals` for the object fields. getChangePayload
 * walks the same fields in a fixed order and returns a key naming the first group that changed, so
 * the adapter can refresh just that part of the row.
 */
package com.zalmevel.teams.imkit.callback;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback;
import com.zalmevel.teams.domain.ConversationItem;
import com.zalmevel.teams.utils.CommonUtils;

import java.util.List;

public class SessionDiffCallback extends BaseQuickDiffCallback<ConversationItem> {

    public SessionDiffCallback(List<ConversationItem> data) {
        super(data);
    }

    @Override
    protected boolean areItemsTheSame(@NonNull ConversationItem oldItem, @NonNull ConversationItem newItem) {
        return oldItem.equals(newItem);
    }

    @Override
    protected boolean areContentsTheSame(@NonNull ConversationItem oldItem, @NonNull ConversationItem newItem) {
        return TextUtils.equals(oldItem.title, newItem.title)
                && TextUtils.equals(oldItem.subTitle, newItem.subTitle)
                && TextUtils.equals(oldItem.draft, newItem.draft)
                && CommonUtils.equals(oldItem.draftReplyTarget, newItem.draftReplyTarget)
                && oldItem.draftReplyType == newItem.draftReplyType
                && CommonUtils.equals(oldItem.image, newItem.image)
                && oldItem.unreadCount == newItem.unreadCount
                && oldItem.top == newItem.top
                && oldItem.updateTime == newItem.updateTime
                && oldItem.disturb == newItem.disturb
                && TextUtils.equals(oldItem.remindMsgId, newItem.remindMsgId)
                && oldItem.remindType == newItem.remindType
                && oldItem.sessionType == newItem.sessionType
                && CommonUtils.equals(oldItem.latestMsgReadStatus, newItem.latestMsgReadStatus);
    }

    @Nullable
    @Override
    protected String getChangePayload(@NonNull ConversationItem oldItem, @NonNull ConversationItem newItem) {
        // Priority order matters: a title change hides every other change, so a new title plus a
        // new unread count yields only "TITLE".
        if (!TextUtils.equals(oldItem.title, newItem.title)) {
            return "TITLE";
        } else if (!TextUtils.equals(oldItem.subTitle, newItem.subTitle)) {
            return "SUB_TITLE";
        } else if (!TextUtils.equals(oldItem.draft, newItem.draft)
                || !CommonUtils.equals(oldItem.draftReplyTarget, newItem.draftReplyTarget)
                || oldItem.draftReplyType != newItem.draftReplyType) {
            return "SUB_TITLE";
        } else if (!CommonUtils.equals(oldItem.image, newItem.image)) {
            return "AVATAR";
        } else if (oldItem.unreadCount != newItem.unreadCount) {
            return "UNREAD_COUNT";
        } else if (oldItem.top != newItem.top) {
            return "TOP";
        } else if (oldItem.updateTime != newItem.updateTime) {
            return "UPDATE_TIME";
        } else if (oldItem.disturb != newItem.disturb) {
            return "DISTURB";
        } else if (!TextUtils.equals(oldItem.remindMsgId, newItem.remindMsgId)
                || oldItem.remindType != newItem.remindType
                || oldItem.sessionType != newItem.sessionType) {
            return "REMIND";
        }
        // latestMsgReadStatus has no key: when it is the only difference, areContentsTheSame is
        // false but this method returns the empty string.
        return "";
    }
}
