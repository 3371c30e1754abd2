/*
 * Compares old and new chat message lists for the adapter's diffing. Items match when `equals`
 * says so, and contents match when five display fields agree. The payload names the first field
 * group that changed, so the adapter can rebind only that part of the row.
 */
package com.zalmevel.teams.imkit.callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback;
import com.zalmevel.teams.domain.UIMessage;

import java.util.List;

public class MessageDiffCallback extends BaseQuickDiffCallback<UIMessage> {

    public MessageDiffCallback(List<UIMessage> data) {
        super(data);
    }

    @Override
    protected boolean areItemsTheSame(@NonNull UIMessage oldItem, @NonNull UIMessage newItem) {
        return oldItem.equals(newItem);
    }

    @Override
    protected boolean areContentsTheSame(@NonNull UIMessage oldItem, @NonNull UIMessage newItem) {
        // Only these five fields count; a change to any other field leaves the contents "the
        // same", and the row is not redrawn.
        return oldItem.unreadCount == newItem.unreadCount
                && oldItem.read == newItem.read
                && oldItem.showTime == newItem.showTime
                && oldItem.failedMsg == newItem.failedMsg
                && oldItem.progress == newItem.progress;
    }

    @Nullable
    @Override
    protected Object getChangePayload(@NonNull UIMessage oldItem, @NonNull UIMessage newItem) {
        // Fields are checked in order and the first difference wins: if both read status and
        // progress change, only "READ_STATUS" is returned. unreadCount and read share that one
        // key.
        if (oldItem.unreadCount != newItem.unreadCount) {
            return "READ_STATUS";
        }
        if (oldItem.read != newItem.read) {
            return "READ_STATUS";
        }
        if (oldItem.showTime != newItem.showTime) {
            return "SHOW_TIME";
        }
        if (oldItem.failedMsg != newItem.failedMsg) {
            return "FAILED_MSG";
        }
        if (oldItem.progress != newItem.progress) {
            return "FILE_PROGRESS";
        }
        // Reached only when none of the five fields differ.
        return "";
    }
}
