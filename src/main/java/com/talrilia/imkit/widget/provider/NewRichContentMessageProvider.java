/*
 * Renders a rich link message as a chat bubble and handles its taps, reply previews and summaries.
 * bindView reads the optional url, imageurl, image and msg_id fields from the message's extra
 * JSON. It then picks a thumbnail source, splits the content into a title and a description, and
 * sets up the read-status label according to the message direction. The Context stored by newView
 * is shared with bindView, onItemClick and onReadStatusClick, so newView or onReplyContentClick
 * must run before those use it. Reply previews use their own holder and take their text from
 * getContentSummary.
 */
package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.activity.MsgReadDetailActivity;
import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.utils.ReplyMessageUtil;
import com.talrilia.imkit.widget.MessageItemLongClickAction;
import com.talrilia.imkit.widget.MessageItemLongClickActionManager;
import com.talrilia.imkit.widget.OptionsPopupDialog;
import com.talrilia.message.NewRichContentMessage;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.List;

import org.json.JSONObject;

import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

@ProviderTag(messageContent = NewRichContentMessage.class)
public class NewRichContentMessageProvider extends IContainerItemProvider.MessageProvider<NewRichContentMessage> {

    /**
     * Set in newView, or from the tapped view in onReplyContentClick. bindView, onItemClick and
     * onReadStatusClick all use it.
     */
    private Context context;

    /**
     * Inflates the compact layout shown when this message is quoted in a reply, and keeps its two
     * text views in a ReplyViewHolder tag for bindReplyView.
     */
    @Override
    public View replyView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.reply_txt_layout, (ViewGroup) null);
        ReplyViewHolder rvh = new ReplyViewHolder();
        rvh.tv_name = (TextView) view.findViewById(R.id.tv_name);
        rvh.tv_replycontent = (TextView) view.findViewById(R.id.tv_replycontent);
        view.setTag(rvh);
        return view;
    }

    @Override
    public void bindReplyView(View view, NewRichContentMessage content, Message message, String me, Message.MessageDirection direction, UIMessage uiMessage) {
        // The view must come from replyView, since any other tag would fail this cast.
        ReplyViewHolder holder = (ReplyViewHolder) view.getTag();
        UserInfo info = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
        // When the sender's info is not available, the name label is cleared rather than left with
        // earlier text.
        if (info != null)
            holder.tv_name.setText(info.getName() + ":");
        else
            holder.tv_name.setText("");
        // The quoted text is the bracketed link label plus content, the same text that
        // getContentSummary builds for summaries.
        String msg = getContentSummary(content).toString();
        holder.tv_replycontent.setText(msg);
        ReplyMessageUtil.setReplyTextViewColor(direction, me, holder.tv_name, holder.tv_replycontent);
    }

    @Override
    public void onReplyContentClick(View v, NewRichContentMessage message, Message message1) {
        // A reply tap can arrive before newView has stored a context, so the tapped view's context
        // is used then; a context that is already set is kept.
        if (context == null) {
            context = v.getContext();
        }
        // Treats a tap on the quote like a tap on the bubble itself; onItemClick does not read the
        // position, so 0 has no effect.
        onItemClick(v, 0, message, UIMessage.obtain(message1));
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rich_msg_item, (ViewGroup) null);
        // Stored for later binding and clicks; each newView call replaces it with the latest
        // inflating context.
        this.context = context;
        ViewHolder holder = new ViewHolder();
        holder.rich_title = (TextView) view.findViewById(R.id.rich_title);
        holder.rich_icon_left = view.findViewById(R.id.rich_icon_left);
        holder.rich_icon_right = view.findViewById(R.id.rich_icon_right);
        holder.rl_parent = (LinearLayout) view.findViewById(R.id.rl_parent);
        holder.tv_readstatus = (TextView) view.findViewById(R.id.tv_readstatus);
        holder.tv_describtion = (TextView) view.findViewById(R.id.tv_describtion);
        view.setTag(holder);
        return view;
    }

    /**
     * The view passed in must come from newView, because its tag is cast to ViewHolder.
     */
    @Override
    public View bindView(View view, int node, NewRichContentMessage message, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) view.getTag();

        // All four fields stay null when extra is empty or is not valid JSON; a parse failure is
        // only logged and binding carries on with these defaults.
        String msgId = null;
        String url = null;
        String imageurl = null;
        String image = null;
        String content = message.getContent();
        String extra = message.getExtra();
        if (StringUtils.isNotEmpty(extra)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(extra);
                url = ActivityUtil.getDataFromJson(jsonObject, "url");
                imageurl = ActivityUtil.getDataFromJson(jsonObject, "imageurl");
                image = ActivityUtil.getDataFromJson(jsonObject, "image");
                msgId = ActivityUtil.getDataFromJson(jsonObject, "msg_id");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The stored current_msg_userId is compared with the target id below and defaults to an
        // empty string when unset.
        SharedPreferences sharedPreferences = RongContext.getInstance().sharedPreferences;
        final String current_mag_userId = sharedPreferences.getString("current_msg_userId", "");
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.tv_readstatus.setVisibility(View.VISIBLE);
            // No read status is shown when the conversation target is the current user; otherwise
            // a sent message shows it only once it is SENT and not in unite style.
            if (uiMessage.getTargetId().equalsIgnoreCase(current_mag_userId)) {
                holder.tv_readstatus.setVisibility(View.GONE);
            } else if (uiMessage.getSentStatus() == Message.SentStatus.SENT && !uiMessage.isUniteStyle()) {
                // 已发送成功
                holder.tv_readstatus.setVisibility(View.VISIBLE);
                // MessageUtils fills the label from the msg_id, the extra and the message.
                MessageUtils.setSendMsgReadStatus(context, holder.tv_readstatus, msgId, uiMessage, extra, message);
            } else {
                holder.tv_readstatus.setVisibility(View.GONE);
            }
        } else {
            // Received messages never show the label; for those not in unite style the msg_id is
            // passed to MessageUtils.checkReciveMsgReadStatus.
            holder.tv_readstatus.setVisibility(View.GONE);
            if (!uiMessage.isUniteStyle()) {
                // 收到消息
                MessageUtils.checkReciveMsgReadStatus(msgId, uiMessage, message);
            }
        }

        // Picks the thumbnail source. A URL on its own is loaded by Glide, inline Base64 on its
        // own is decoded here, and any other mix, whether both empty or both present, falls back
        // to the link icon. Sent messages use the right icon and received ones the left, and the
        // other icon is hidden so that only one shows.
        if (StringUtils.isEmpty(image) && StringUtils.isNotEmpty(imageurl)) {
            if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
                holder.rich_icon_right.setVisibility(View.VISIBLE);
                holder.rich_icon_left.setVisibility(View.GONE);
                int icon = R.drawable.low_link_icon;
                // Center-crops, then rounds the corners by 10 pixels; the link icon shows while
                // loading and also if loading fails.
                RequestOptions mImageloadOption = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10)).error(icon).placeholder(icon);
                Glide.with(context).load(imageurl).apply(mImageloadOption).into(holder.rich_icon_right);
            } else {
                holder.rich_icon_left.setVisibility(View.VISIBLE);
                holder.rich_icon_right.setVisibility(View.GONE);
                int icon = R.drawable.low_link_icon;
                RequestOptions mImageloadOption = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10)).error(icon).placeholder(icon);
                Glide.with(context).load(imageurl).apply(mImageloadOption).into(holder.rich_icon_left);
            }
        } else if (StringUtils.isNotEmpty(image) && StringUtils.isEmpty(imageurl)) {
            // The image field carries the picture itself as Base64 text, which is decoded into a
            // bitmap in memory here rather than fetched.
            byte[] decode = Base64.decode(image, Base64.DEFAULT);
            Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(decode, 0, decode.length);
            if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
                holder.rich_icon_right.setVisibility(View.VISIBLE);
                holder.rich_icon_left.setVisibility(View.GONE);
                holder.rich_icon_right.setImageBitmap(bitmap);
            } else {
                holder.rich_icon_left.setVisibility(View.VISIBLE);
                holder.rich_icon_right.setVisibility(View.GONE);
                holder.rich_icon_left.setImageBitmap(bitmap);
            }

        } else {
            if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
                holder.rich_icon_right.setVisibility(View.VISIBLE);
                holder.rich_icon_left.setVisibility(View.GONE);
                holder.rich_icon_right.setImageResource(R.drawable.low_link_icon);
            } else {
                holder.rich_icon_left.setVisibility(View.VISIBLE);
                holder.rich_icon_right.setVisibility(View.GONE);
                holder.rich_icon_left.setImageResource(R.drawable.low_link_icon);
            }
        }
        // Content containing the "……" separator is split into a title and a description. For
        // example, "Weekly report……Sales up" gives the title "Weekly report……" and the description
        // "Sales up". "Weekly report……" splits into one part, because split drops trailing empty
        // strings, so the fixed fallback description is used.
        if (content.contains("……")) {
            String[] split = content.split("……");
            holder.rich_title.setText(split[0] + "……");
            if (split.length >= 2) {
                holder.tv_describtion.setText(split[1]);
            } else {
                holder.tv_describtion.setText("我给你分享了一个链接，快来看看吧");
            }
        } else {
            // Without the separator, the whole content becomes the title and the url is used as
            // the description; when there is no url, the same fixed fallback text is used.
            holder.rich_title.setText(content);
            if (StringUtils.isEmpty(url)) {
                holder.tv_describtion.setText("我给你分享了一个链接，快来看看吧");
            } else {
                holder.tv_describtion.setText(url);
            }
        }
        // The text colours and the bubble background are the same for both directions.
        holder.rich_title.setTextColor(Color.parseColor("#333333"));
        holder.tv_describtion.setTextColor(Color.parseColor("#333333"));
        holder.rl_parent.setBackgroundResource(R.drawable.common_left);
        // The click listener needs an effectively final copy of msgId.
        final String finalMsgId = msgId;
        holder.tv_readstatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onReadStatusClick(finalMsgId, uiMessage);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Returns the bubble layout found inside the inflated view, not the inflated view itself.
        return holder.rl_parent;
    }

    /**
     * Builds "[label]" from the localized collect_link text, or uses a fixed bracketed label if
     * the lookup throws, then appends the content when it is non-empty. For example, the label
     * "Link" with the content "News" gives "[Link]News".
     */
    @Override
    public Spannable getContentSummary(NewRichContentMessage newRichContentMessage) {
        String link;
        try {

            link = LanguageUtil.getText(RongContext.getInstance(), "collect_link");
            link = "[" + link + "]";
        } catch (Exception e) {
            e.printStackTrace();
            link = "[链接]";
        }
        String referenceContent = link;
        if (!TextUtils.isEmpty(newRichContentMessage.getContent())) {
            referenceContent += newRichContentMessage.getContent();
        }
        return new SpannableString(referenceContent);
    }

    /**
     * Expects at least two arguments, with the sender id second. Returns null when the sender's
     * info is not available; otherwise returns "name:[label]" using the localized link label.
     */
    @Override
    public Spannable getOfflineContentSummary(String... strings) {
        String content = strings[0];
        String userId = strings[1];
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(userId);
        if (userInfo != null) {
            String name = userInfo.getName();
            return new SpannableString(name + ":" + "[" + LanguageUtil.getText(RongContext.getInstance(), "collect_link") + "]");
        } else {
            return null;
        }
    }

    /**
     * The reply text is a copy of the content summary.
     */
    @Override
    public Spannable getReplayContent(NewRichContentMessage newRichContentMessage) {
        return new SpannableString(getContentSummary(newRichContentMessage));
    }

    /**
     * Opens the url from the extra JSON with an ACTION_VIEW intent, but only when
     * ActivityUtil.isExistIntentCanResponse accepts it. An empty extra does nothing, and parse or
     * launch exceptions are only logged.
     */
    @Override
    public void onItemClick(View view, int i, NewRichContentMessage message, UIMessage uiMessage) {
        String extra = message.getExtra();
        if (StringUtils.isNotEmpty(extra)) {
            try {
                JSONObject jsonObject = new JSONObject(extra);
                String formUrl = ActivityUtil.getDataFromJson(jsonObject, "url");
                Uri uri = Uri.parse(formUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (ActivityUtil.isExistIntentCanResponse(intent, context)) {
                    context.startActivity(intent);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the long-press options dialog for this message; the index of the chosen option is used
     * directly as a position in the action list fetched here.
     */
    @Override
    public void onItemLongClick(final View view, int position, NewRichContentMessage content, final UIMessage message) {
        final List<MessageItemLongClickAction> messageItemLongClickActions = MessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions(message);
        OptionsPopupDialog.newInstance(view.getContext()).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {
                messageItemLongClickActions.get(which).listener.onMessageItemLongClick(view.getContext(), view, message);
            }
        }).showNew(view, message);
    }

    /**
     * Only discussion conversations open the read-detail screen, which gets the msg_id from the
     * extra and the conversation target id; other conversation types ignore the tap. msgId is null
     * when the extra had none.
     */
    public void onReadStatusClick(String msgId, UIMessage message) {
        if (message.getConversationType() == Conversation.ConversationType.DISCUSSION) {
            Intent intents = new Intent();
            try {
                intents.putExtra("Msg_Only_UUID", msgId);
                intents.putExtra("targetId", message.getTargetId());
                intents.setClass(context, MsgReadDetailActivity.class);
                context.startActivity(intents);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holder for reply views, stored as the view tag by replyView.
     */
    class ReplyViewHolder {
        TextView tv_name;
        TextView tv_replycontent;
    }

    /**
     * Holder for bubble views, stored as the view tag by newView; the left icon is used for
     * received messages and the right one for sent messages.
     */
    class ViewHolder {
        TextView rich_title;
        ImageView rich_icon_left;
        ImageView rich_icon_right;
        LinearLayout rl_parent;
        TextView tv_readstatus;
        TextView tv_describtion;
    }

}
