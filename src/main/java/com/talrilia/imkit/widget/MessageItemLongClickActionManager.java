package com.talrilia.imkit.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.model.Event;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.message.TextMessage;
import com.zalmevel.platform.sqlite.MessageDatabaseManager;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.xmpp.XmppClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import io.rong.imlib.model.Message;
import weaver.fw.com.weaverlibrary.R;

/**
 * The long-click menu of messages: the built-in actions (copy, forward, collect, delete), the reply action of the text
 * input, and the actions the server's message menu adds.
 */
public class MessageItemLongClickActionManager {
    /** a provider that shows its own menu for messages inside a merged-forward (unite) message */
    public interface uniteMessageItemLongClickListener {
        void uniteMessageItemLongClickListener(View v, int position, io.rong.imlib.model.MessageContent content, UIMessage data);
    }

    private static MessageItemLongClickActionManager sInstance;

    private final List<MessageItemLongClickAction> mActions = new ArrayList<>();
    private final List<MessageItemLongClickAction> mServerActions = new ArrayList<>();
    private MessageItemLongClickAction mReplyAction;
    private MessageItemLongClickAction mCopyAction;
    private MessageItemLongClickAction mForwardAction;

    public static synchronized MessageItemLongClickActionManager getInstance() {
        if (sInstance == null) sInstance = new MessageItemLongClickActionManager();
        return sInstance;
    }

    /** registers the built-in actions (once) */
    public void init() {
        if (!mActions.isEmpty()) return;
        mCopyAction = new MessageItemLongClickAction.Builder().title("rc_dialog_item_message_copy").iconResId(R.drawable.options_copy)
                .priority(100).showFilter(new MessageItemLongClickAction.Filter() {
                    @Override
                    public boolean filter(UIMessage message) {
                        return message.getContent() instanceof TextMessage;
                    }
                }).actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
                    @Override
                    public boolean onMessageItemLongClick(Context context, View view, UIMessage message) {
                        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setPrimaryClip(ClipData.newPlainText(null, ((TextMessage) message.getContent()).getContent()));
                        return true;
                    }
                }).build();
        mForwardAction = new MessageItemLongClickAction.Builder().title("rc_dialog_item_message_forward").iconResId(R.drawable.options_forward)
                .priority(90).showFilter(new MessageItemLongClickAction.Filter() {
                    @Override
                    public boolean filter(UIMessage message) {
                        return message.getSentStatus() != Message.SentStatus.FAILED && message.getSentStatus() != Message.SentStatus.SENDING;
                    }
                }).actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
                    @Override
                    public boolean onMessageItemLongClick(Context context, View view, UIMessage message) {
                        Intent intent = new Intent().setClassName(context, "com.talrilia.imkit.activity.ResendListActivity");
                        intent.putExtra("content_msg", message.getContent());
                        intent.putExtra("disscussTargetid", message.getTargetId());
                        context.startActivity(intent);
                        return true;
                    }
                }).build();
        MessageItemLongClickAction delete = new MessageItemLongClickAction.Builder().title("rc_dialog_item_message_delete").iconResId(R.drawable.options_delete)
                .priority(10).actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
                    @Override
                    public boolean onMessageItemLongClick(Context context, View view, UIMessage message) {
                        RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()});
                        return true;
                    }
                }).build();
        MessageItemLongClickAction more = new MessageItemLongClickAction.Builder().title("rc_dialog_item_message_more").iconResId(R.drawable.options_more)
                .priority(5).showFilter(new MessageItemLongClickAction.Filter() {
                    @Override
                    public boolean filter(UIMessage message) {
                        return message.getSentStatus() != Message.SentStatus.SENDING;
                    }
                }).actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
                    @Override
                    public boolean onMessageItemLongClick(Context context, View view, UIMessage message) {
                        RongContext.getInstance().getEventBus().post(new Event.ShowMoreActionEvent(message.getMessage()));
                        return true;
                    }
                }).build();
        // collect: kept by the server, listed under Mine → favourites (MessageCollectFragment)
        MessageItemLongClickAction collect = new MessageItemLongClickAction.Builder().title("favorites").iconResId(R.drawable.icon_shoucang)
                .priority(80).showFilter(new MessageItemLongClickAction.Filter() {
                    @Override
                    public boolean filter(UIMessage message) {
                        return Constants.msg_favorite && message.getSentStatus() != Message.SentStatus.FAILED && message.getSentStatus() != Message.SentStatus.SENDING;
                    }
                }).actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
                    @Override
                    public boolean onMessageItemLongClick(Context context, View view, UIMessage message) {
                        XmppClient.getInstance().saveMessageCollect(message,
                                MessageDatabaseManager.getInstance().getConversationTitle(message.getTargetId(), message.getConversationType()), null);
                        return true;
                    }
                }).build();
        mActions.add(collect);
        mActions.add(more);
        mActions.add(mCopyAction);
        mActions.add(mForwardAction);
        mActions.add(delete);
    }

    /** the reply action of the text input; it replaces an earlier one */
    public void addReplyItemLongClickAction(MessageItemLongClickAction action) {
        mReplyAction = action;
    }

    /** an action of the server's message menu */
    public void addMessageItemLongClickAction(MessageItemLongClickAction action) {
        mServerActions.add(action);
    }

    public void clearServerAction() {
        mServerActions.clear();
    }

    /** forgets the reply action (when the text input is left, e.g. from the settings screen) */
    public void removeMessageLongClickUniteItem(Context context) {
        mReplyAction = null;
    }

    private static void sort(List<MessageItemLongClickAction> list) {
        Collections.sort(list, new Comparator<MessageItemLongClickAction>() {
            @Override
            public int compare(MessageItemLongClickAction a, MessageItemLongClickAction b) {
                return b.priority - a.priority;
            }
        });
    }

    /** the actions offered for the message, highest priority first */
    public List<MessageItemLongClickAction> getMessageItemLongClickActions(UIMessage message) {
        List<MessageItemLongClickAction> all = new ArrayList<>(mActions);
        if (mReplyAction != null) all.add(mReplyAction);
        all.addAll(mServerActions);
        List<MessageItemLongClickAction> result = new ArrayList<>();
        for (MessageItemLongClickAction a : all) if (a.filter(message)) result.add(a);
        sort(result);
        return result;
    }

    /** the actions for a message inside a merged-forward message: copy and forward only */
    public List<MessageItemLongClickAction> getUniteMessageItemLongClickActions(UIMessage message) {
        List<MessageItemLongClickAction> result = new ArrayList<>();
        if (mCopyAction != null && mCopyAction.filter(message)) result.add(mCopyAction);
        if (mForwardAction != null && mForwardAction.filter(message)) result.add(mForwardAction);
        return result;
    }
}
