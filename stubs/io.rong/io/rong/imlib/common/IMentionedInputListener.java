/* Stand-in for the chat client library (io.rong.imlib): listener told when "@" is typed in the input box. */
package io.rong.imlib.common;

import io.rong.imlib.model.Conversation;

public interface IMentionedInputListener {
    /** @return true when the listener has handled the "@" itself */
    boolean onMentionedInput(Conversation.ConversationType conversationType, String targetId);
}
