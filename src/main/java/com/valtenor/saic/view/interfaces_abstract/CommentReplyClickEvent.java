package com.valtenor.saic.view.interfaces_abstract;

/**
 * A tap in a comment thread. type: 1 reply, 2 like, 3 report, 4 delete; parentIndex is the comment's
 * row for a reply row (-1 on a comment row), index the tapped row.
 */
public interface CommentReplyClickEvent {
    void onItemClick(int type, int parentIndex, int index, int comment_id, int comment_uid);
}
