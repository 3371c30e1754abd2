package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import com.talrilia.imkit.model.UIConversation;
import com.talrilia.imkit.model.UIMessage;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/** A provider makes and fills the view of one kind of list item (a message type or a conversation type). */
public interface IContainerItemProvider<T> {

    View newView(Context context, ViewGroup group);

    /** A message item provider; the content type comes from its ProviderTag. */
    abstract class MessageProvider<K extends MessageContent> implements IContainerItemProvider<UIMessage> {

        public abstract View bindView(View v, int position, K content, UIMessage message);

        /** the text the conversation list and notifications show for this content */
        public abstract Spannable getContentSummary(K data);

        /** the text a reply shows for this content as the quoted message */
        public abstract Spannable getReplayContent(K data);

        /** the summary of content received while offline, from its stored fields */
        public abstract Spannable getOfflineContentSummary(String... params);

        public abstract void onItemClick(View view, int position, K content, UIMessage message);

        /** long click on the item; providers without a menu leave it to the list */
        public void onItemLongClick(View view, int position, K content, UIMessage message) {
            view.performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS);
        }

        /** the view of this content quoted in a reply; providers that can be quoted override it */
        public View replyView(Context context, ViewGroup group) {
            return newView(context, group);
        }

        public void bindReplyView(View v, K content, Message replyMessage, String subColor,
                                  Message.MessageDirection direction, UIMessage message) {
            bindView(v, 0, content, message);
        }

        /** a click on the quoted content of a reply opens it like a click on the item itself */
        @SuppressWarnings("unchecked")
        public void onReplyContentClick(View replyView, K content, Message replyMessage) {
            onItemClick(replyView, 0, content, UIMessage.obtain(replyMessage));
        }
    }

    /** A conversation list item provider; the conversation type comes from its ConversationProviderTag. */
    interface ConversationProvider<T extends UIConversation> extends IContainerItemProvider<T> {
        void bindView(View v, int position, T data);

        String getTitle(String targetId);

        Uri getPortraitUri(String targetId);
    }
}
