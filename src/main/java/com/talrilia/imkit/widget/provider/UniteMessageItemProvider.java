package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.activity.MsgReadDetailActivity;
import com.talrilia.imkit.activity.UniteMessageConversationActivity;
import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.utils.ReplyMessageUtil;
import com.talrilia.imkit.widget.MessageItemLongClickAction;
import com.talrilia.imkit.widget.MessageItemLongClickActionManager;
import com.talrilia.imkit.widget.OptionsPopupDialog;
import com.talrilia.message.UniteMessage;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

@ProviderTag(messageContent = UniteMessage.class)
public class UniteMessageItemProvider extends IContainerItemProvider.MessageProvider<UniteMessage> {

    /**
     * Shared by binding, summaries and click handlers to read localized text and start activities.
     * It is null until newView or onReplyContentClick assigns it.
     */
    private Context context;

    @Override
    public View replyView(Context context, ViewGroup group) {
        // Builds the quoted-message view used inside a reply and stores its holder as the view
        // tag, which bindReplyView reads back.
        View view = LayoutInflater.from(context).inflate(R.layout.reply_txt_layout, null);
        ReplyViewHolder replyViewHolder = new ReplyViewHolder();
        replyViewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
        replyViewHolder.tv_replycontent = (TextView) view.findViewById(R.id.tv_replycontent);
        view.setTag(replyViewHolder);
        return view;
    }

    @Override
    public void bindReplyView(View view, UniteMessage data, Message message, String replyKey, Message.MessageDirection dir, UIMessage replyMessage) {
        ReplyViewHolder viewHolder = (ReplyViewHolder) view.getTag();
        // The "name:" prefix is set only when the sender's info is cached. Otherwise the name
        // text is cleared.
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
        if (userInfo != null) {
            viewHolder.tv_name.setText(userInfo.getName() + ":");
        } else {
            viewHolder.tv_name.setText("");
        }
        // The quoted text is the message content in brackets from getReplayContent. The name and
        // text colors then depend on the direction and replyKey.
        viewHolder.tv_replycontent.setText(getReplayContent(data));
        ReplyMessageUtil.setReplyTextViewColor(dir, replyKey, viewHolder.tv_name, viewHolder.tv_replycontent);

    }

    @Override
    public void onReplyContentClick(View view, UniteMessage content, Message message) {
        // The context is normally set in newView. When a quoted reply is clicked before that, the
        // clicked view's context is used so that onItemClick can start an activity.
        if (context == null) {
            context = view.getContext();
        }
        // The quoted message is wrapped as a UIMessage and passed at position 0, so it is handled
        // exactly like a tap on the card itself.
        onItemClick(view, 0, content, UIMessage.obtain(message));
    }

    private static class ViewHolder {
        LinearLayout unite_parent;
        TextView tv_title;
        TextView tv_message1;
        TextView tv_message2;
        TextView tv_message3;
        TextView tv_readstatus;
        TextView tv_tip;
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // Stores the context for later binding and clicks, then caches the card's child views in a
        // ViewHolder tag that bindView relies on.
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.rc_unite_message, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.unite_parent = (LinearLayout) view.findViewById(R.id.unite_parent);
        viewHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
        viewHolder.tv_message1 = (TextView) view.findViewById(R.id.tv_message1);
        viewHolder.tv_message2 = (TextView) view.findViewById(R.id.tv_message2);
        viewHolder.tv_message3 = (TextView) view.findViewById(R.id.tv_message3);
        viewHolder.tv_readstatus = (TextView) view.findViewById(R.id.tv_readstatus);
        viewHolder.tv_tip = (TextView) view.findViewById(R.id.tv_tip);
        view.setTag(viewHolder);

        return view;
    }

    @Override
    public View bindView(View view, int i, UniteMessage uniteMessage, UIMessage message) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        String msgId = null;
        // The extra is JSON whose "summary" field is itself JSON array text, and msg_id identifies
        // the message for read status. If any step fails, jsonArray stays null and the card shows
        // only its title.
        String extra = uniteMessage.getExtra();
        String content = uniteMessage.getContent();
        JSONArray jsonArray = null;
        try {
            JSONObject jsonObject = new JSONObject(extra);
            String summary = MessageUtils.getDataFromJson(jsonObject, "summary");
            msgId = MessageUtils.getDataFromJson(jsonObject, "msg_id");
            jsonArray = new JSONArray(summary);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        viewHolder.tv_tip.setText(LanguageUtil.getText(context, "chat_record"));


        // Without a usable summary, the preview lines are hidden and only the title is shown.
        if (jsonArray != null && jsonArray.length() > 0) {
            // The number of preview lines shown matches the entry count, capped at three: 1 entry
            // shows one line, 2 show two, and 3 or more show all three.
            if (jsonArray.length() == 1) {

                viewHolder.tv_message1.setVisibility(View.VISIBLE);
                viewHolder.tv_message2.setVisibility(View.GONE);
                viewHolder.tv_message3.setVisibility(View.GONE);
            } else if (jsonArray.length() == 2) {
                viewHolder.tv_message1.setVisibility(View.VISIBLE);
                viewHolder.tv_message2.setVisibility(View.VISIBLE);
                viewHolder.tv_message3.setVisibility(View.GONE);
            } else {
                viewHolder.tv_message1.setVisibility(View.VISIBLE);
                viewHolder.tv_message2.setVisibility(View.VISIBLE);
                viewHolder.tv_message3.setVisibility(View.VISIBLE);
            }

            // Each entry's "item" text fills the line at its index. Entries past index 2 are
            // parsed but not shown, and a bad entry is skipped without affecting the others.
            // Example: 5 entries show items 0, 1 and 2.
            for (int j = 0; j < jsonArray.length(); j++) {
                try {

                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                    String item = MessageUtils.getDataFromJson(jsonObject, "item");
                    if (j < 3) {

                        if (j == 0) {
                            viewHolder.tv_message1.setText(item);
                        } else if (j == 1) {
                            viewHolder.tv_message2.setText(item);
                        } else if (j == 2) {
                            viewHolder.tv_message3.setText(item);
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            viewHolder.tv_title.setText(content);
        } else {
            viewHolder.tv_message1.setVisibility(View.GONE);
            viewHolder.tv_message2.setVisibility(View.GONE);
            viewHolder.tv_message3.setVisibility(View.GONE);
            viewHolder.tv_title.setText(content);
        }

        // Outgoing cards use the right-hand background. They show read status only once the
        // message is sent and not in unite style; otherwise the status view is hidden.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            viewHolder.tv_readstatus.setVisibility(View.VISIBLE);
            viewHolder.unite_parent.setBackgroundResource(R.drawable.common_right);

            if (message.getSentStatus() == Message.SentStatus.SENT && !message.getMessage().isUniteStyle()) {
                viewHolder.tv_readstatus.setVisibility(View.VISIBLE);
                MessageUtils.setSendMsgReadStatus(context, viewHolder.tv_readstatus, msgId, message, uniteMessage.getExtra(), uniteMessage);
            } else {
                viewHolder.tv_readstatus.setVisibility(View.GONE);
            }
        } else {
            // Incoming cards never show the status view but still report read status when the
            // message is not in unite style.
            viewHolder.tv_readstatus.setVisibility(View.GONE);
            viewHolder.unite_parent.setBackgroundResource(R.drawable.common_left);

            if (!message.getMessage().isUniteStyle()) {
                MessageUtils.checkReciveMsgReadStatus(msgId, message, uniteMessage);

            }
        }

        // Copied into an effectively final local so that the anonymous click listener can capture
        // it.
        String finalUuid = msgId;
        viewHolder.tv_readstatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onReadStatusClick(finalUuid, message);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The inner parent layout is returned, not the inflated root that holds the ViewHolder
        // tag.
        return viewHolder.unite_parent;
    }




    /**
     * Opens the per-member read detail only for discussion conversations, and other conversation
     * types ignore the click. uuid may be null when the extra could not be parsed, and a failed
     * start is caught and printed.
     */
    public void onReadStatusClick(String uuid, UIMessage message) {
        if (message.getConversationType() == Conversation.ConversationType.DISCUSSION) {
            Intent msgReadDetail = new Intent();
            try {
                msgReadDetail.putExtra("Msg_Only_UUID", uuid);
                msgReadDetail.putExtra("targetId", message.getTargetId());
                msgReadDetail.setClass(context, MsgReadDetailActivity.class);
                context.startActivity(msgReadDetail);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    @Override
    public Spannable getContentSummary(UniteMessage uniteMessage) {
        // The summary is the localized chat-record label in square brackets. The string resource
        // is used instead when the lookup returns an empty value.
        String title = LanguageUtil.getText(context, "chat_record");
        if (StringUtils.isEmpty(title)){
            title = context.getString(R.string.chat_record);
        }
        return new SpannableString("[" + title  + "]");
    }

    @Override
    public Spannable getReplayContent(UniteMessage data) {
        // Reply previews wrap the card's content in square brackets.
        return new SpannableString("[" + data.getContent() + "]");
    }

    @Override
    public Spannable getOfflineContentSummary(String... strings) {
        // strings must hold at least two entries, and the second is taken as the sender's user id.
        // A cached sender yields the name, a colon and the bracketed chat-record label; otherwise
        // null is returned.
        String message = strings[0];
        String fromUserId = strings[1];
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(fromUserId);
        if (userInfo != null) {
            String name = userInfo.getName();
            return new SpannableString(name + ":" + "[" + LanguageUtil.getText(context, "chat_record")  + "]");
        } else {
            return null;
        }
    }

    @Override
    public void onItemClick(View view, int i, UniteMessage uniteMessage, UIMessage message) {
        // uuid comes from the extra's uniteMsgId and stays null when parsing fails.
        String uuid = null;
        try {
            String extra = uniteMessage.getExtra();
            JSONObject jsonObject = new JSONObject(extra);
            uuid = MessageUtils.getDataFromJson(jsonObject, "uniteMsgId");

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("uniteconversation").appendQueryParameter("title", uniteMessage.getContent())
                .appendQueryParameter("uniteMsgId", uuid)
                .build();

        Intent intent = new Intent(context, UniteMessageConversationActivity.class);
        intent.setData(uri);
        context.startActivity(intent);
    }

    @Override
    public void onItemLongClick(final View view, int i, UniteMessage uniteMessage, final UIMessage message) {


        final List<MessageItemLongClickAction> messageItemLongClickActions =
                MessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions(message);
        // Actions are sorted by descending priority so that higher-priority actions come first.
        // The option index chosen in the dialog is then looked up in this sorted list.
        Collections.sort(messageItemLongClickActions, new Comparator<MessageItemLongClickAction>() {
            @Override
            public int compare(MessageItemLongClickAction lhs, MessageItemLongClickAction rhs) {
                return rhs.priority - lhs.priority;
            }
        });
       OptionsPopupDialog.newInstance(view.getContext()).setOptionsPopupDialogListener(
               (OptionsPopupDialog.OnOptionsItemClickedListener) (which) -> messageItemLongClickActions.get(which).listener.onMessageItemLongClick(view.getContext(), view, message)).showNew(view, message);



    }

    class ReplyViewHolder {
        TextView tv_name;
        TextView tv_replycontent;
    }


}
