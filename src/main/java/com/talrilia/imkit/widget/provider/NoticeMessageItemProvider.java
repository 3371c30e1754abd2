/*
 * Renders notice chat messages as text bubbles with a notice background, and builds their reply
 * previews and summary strings. newView inflates the bubble and stores the Context that bindView,
 * its tap handlers and onReadStatusClick later use, so newView must run before them. bindView
 * reads a msg_id from the message's JSON extra and chooses the background and read-status handling
 * by direction. It also wires a double tap to a full-text screen and a long press to the options
 * dialog. getContentSummary prefixes the content with a localized notice label, and it also
 * supplies the reply preview text.
 */
package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.zalmevel.platform.util.ActivityUtil;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.activity.MsgReadDetailActivity;
import com.talrilia.imkit.activity.ShowLargeContentActivity;
import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.utils.AndroidEmoji;
import com.talrilia.imkit.utils.ReplyMessageUtil;
import com.talrilia.imkit.widget.MessageItemLongClickAction;
import com.talrilia.imkit.widget.MessageItemLongClickActionManager;
import com.talrilia.imkit.widget.OptionsPopupDialog;
import com.talrilia.message.NoticeMessage;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.List;

import org.json.JSONObject;

import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Describe:聊天中的公告类消息，样式和文本类型一样，只是背景颜色不同
 */
@ProviderTag(messageContent = NoticeMessage.class)
public class NoticeMessageItemProvider extends IContainerItemProvider.MessageProvider<NoticeMessage> {

    /**
     * Set only by newView and read by the click handlers and onReadStatusClick; it holds whichever
     * Context last inflated a bubble.
     */
    private Context context;
    @Override
    public View replyView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.reply_txt_layout,null);
        ReplyViewHolder holder = new ReplyViewHolder();
        holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
        holder.tv_replycontent = (TextView) view.findViewById(R.id.tv_replycontent);
        // bindReplyView casts this tag back to ReplyViewHolder, so it must only receive views made
        // here.
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindReplyView(View view, NoticeMessage noticeMessage, Message message, String replyName, Message.MessageDirection direction, UIMessage uiMessage) {
        ReplyViewHolder holder = (ReplyViewHolder) view.getTag();
        UserInfo info = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
        // With no cached user info the name view is cleared.
        if(info!=null){
            holder.tv_name.setText(info.getName() + ":");
        }else{
            holder.tv_name.setText("");
        }
        // The reply line carries the same bracketed notice label as the conversation summary.
        holder.tv_replycontent.setText(getContentSummary(noticeMessage));
        ReplyMessageUtil.setReplyTextViewColor(direction,replyName,holder.tv_name,holder.tv_replycontent);
    }
    @Override
    public View newView(Context context, ViewGroup group) {
        this.context=context;
        View view = LayoutInflater.from(context).inflate(R.layout.rc_notice_msg, null);
        ViewHolder holder = new ViewHolder();
        holder.parent = view.findViewById(R.id.parent);
        holder.message = (TextView) view.findViewById(R.id.tv_ding_txt);
        // With Linkify.ALL and LinkMovementMethod, URLs, email addresses and phone numbers in the
        // text become tappable.
        holder.message.setAutoLinkMask(Linkify.ALL);
        holder.tv_readstatus = (TextView) view.findViewById(R.id.tv_readstatus);
        holder.message.setMovementMethod(LinkMovementMethod.getInstance());
        view.setTag(holder);
        return view;
    }

    @Override
    public View bindView(final View v, final int position, final NoticeMessage noticeMessage, final UIMessage uiMessage) {
        String uuid = null;
        ViewHolder holder = (ViewHolder) v.getTag();
        try {
            // If the extra is absent or is not valid JSON, the exception is logged and uuid stays
            // null. That null is then passed on to the read-status calls.
            JSONObject job = new JSONObject(noticeMessage.getExtra());
            uuid = ActivityUtil.getDataFromJson(job, "msg_id");
        }catch (Exception e){
            e.printStackTrace();
        }
        // An empty default means no stored id. Any non-empty target then fails the match below.
        String mCurrentId = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.tv_readstatus.setVisibility(View.VISIBLE);
            holder.parent.setBackgroundResource(R.drawable.notice_bg_right);
            // A sent message to the stored current id hides the status. Otherwise the status is
            // shown only when the message is fully SENT and not in unite style.
            if(uiMessage.getTargetId().equalsIgnoreCase(mCurrentId)) {
                holder.tv_readstatus.setVisibility(View.GONE);
            }else if (uiMessage.getSentStatus() != Message.SentStatus.SENT || uiMessage.isUniteStyle()){
                holder.tv_readstatus.setVisibility(View.GONE);
            }else {
                holder.tv_readstatus.setVisibility(View.VISIBLE);
                MessageUtils.setSendMsgReadStatus(context,holder.tv_readstatus,uuid,uiMessage,noticeMessage.getExtra(), noticeMessage);
            }
        } else {
            holder.tv_readstatus.setVisibility(View.GONE);
            holder.parent.setBackgroundResource(R.drawable.notice_bg_left);
            if (!uiMessage.isUniteStyle()) {
                // For received messages, the read-status check is skipped in unite style.
                MessageUtils.checkReciveMsgReadStatus(uuid,uiMessage,noticeMessage);
            }
        }
        // The anonymous listener needs a final copy of uuid.
        final String finalUuid = uuid;
        // The listener is set in both directions, but onReadStatusClick only acts on discussion
        // conversations.
        holder.tv_readstatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                onReadStatusClick(finalUuid,uiMessage);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        holder.message.setOnClickListener(new View.OnClickListener() {

            // Tap state lives in this listener, and a new listener is created on every bindView,
            // so rebinding resets the count.
            int count=0; //点击次数
            int firClick=0;
            int secClick=0;
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                count++;

                if(count==1){
                    firClick=(int) System.currentTimeMillis();

                }else if(count==2){
                    secClick=(int)System.currentTimeMillis();

                    // Example: first tap at t and second at t+600 ms opens the full content. A
                    // second tap at t+1500 ms only resets the counters, and the next tap counts as
                    // a new first tap.
                    if(secClick-firClick<1000){
                        count = 0;
                        firClick=0;
                        secClick=0;

                        Intent intent=new Intent(context, ShowLargeContentActivity.class);
                        intent.putExtra("content", noticeMessage.getContent());
                        context.startActivity(intent);
                    }else{
                        count=0;
                        firClick=0;
                        secClick=0;
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        holder.message.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                NBSActionInstrumentation.onLongClickEventEnter(view, this);
                // In unite style a long press does nothing. Both paths return false, so the event
                // is not consumed.
                if(uiMessage.isUniteStyle()){
                    NBSActionInstrumentation.onLongClickEventExit();
                    return false;
                }
                onItemLongClick(v, position, noticeMessage, uiMessage);
                NBSActionInstrumentation.onLongClickEventExit();
                return false;
            }
        });
        // The text is white for both directions; only the background differs.
        holder.message.setTextColor(context.getResources().getColor(android.R.color.white));
        holder.message.setText(noticeMessage.getContent());
        // The cast holds because the link mask and movement method set in newView make the
        // TextView store its text as Spannable.
        AndroidEmoji.ensure((Spannable) holder.message.getText());
        // The bubble's parent view is returned in place of the recycled view v.
        return holder.parent;
    }

    @Override
    public Spannable getContentSummary(NoticeMessage data) {
        String headerText;
        try{
            // If the localized lookup throws, a fixed Chinese label is used instead.
            headerText = "[" + LanguageUtil.getText(RongContext.getInstance(),"notice") + "]";
        }catch(Exception e){
            e.printStackTrace();
            headerText=  "[公告]";
        }
        // No separator is added: the label "[X]" and the content "Hi" give "[X]Hi".
        headerText+=data.getContent();
        return new SpannableString(headerText);
    }

    @Override
    public Spannable getOfflineContentSummary(String... params) {
        // Expects the content and then the sender id. Returns null when no user info is cached for
        // that id.
        String content = params[0];
        String userId =params[1];
        UserInfo info = RongUserInfoManager.getInstance().getUserInfo(userId);
        if(info!=null){
            return new SpannableString(info.getName()+ ":" + "[" + LanguageUtil.getText(RongContext.getInstance(),"notice") + "]" + content);
        }
        return null;
    }

    @Override
    public Spannable getReplayContent(NoticeMessage data) {
        // The reply preview is identical to the summary.
        return getContentSummary(data);
    }

    @Override
    public void onItemClick(View view, int position, NoticeMessage content, UIMessage message) {
    }

    @Override
    public void onReplyContentClick(View view, NoticeMessage content, Message message) {

    }
    @Override
    public void onItemLongClick(final View view, int position, final NoticeMessage content , final UIMessage message) {
        // The dialog's chosen index is looked up in this list, so the dialog's entries must follow
        // the same order.
        final List<MessageItemLongClickAction> messageItemLongClickActions = MessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions(message);
        OptionsPopupDialog.newInstance(view.getContext()).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {
                messageItemLongClickActions.get(which).listener.onMessageItemLongClick(view.getContext(), view,message);
            }
        }).showNew(view,message);
    }

    /**
     * Caches the bubble's views created in newView so bindView avoids repeated lookups.
     */
    class ViewHolder {
        View parent;
        TextView message;
        TextView tv_readstatus;
    }

    class ReplyViewHolder{
        TextView tv_name;
        TextView tv_replycontent;
    }

    public void onReadStatusClick(String Msg_Only_UUID, UIMessage uiMessage){
        // Only discussion conversations open the read-detail screen; other types are ignored. A
        // failure to start the screen is logged.
        if(uiMessage.getConversationType() == Conversation.ConversationType.DISCUSSION){
            Intent intent=new Intent();
            try{
                intent.putExtra("Msg_Only_UUID",Msg_Only_UUID);
                intent.putExtra("targetId",uiMessage.getTargetId());
                intent.setClass(context, MsgReadDetailActivity.class);
                context.startActivity(intent);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
}
