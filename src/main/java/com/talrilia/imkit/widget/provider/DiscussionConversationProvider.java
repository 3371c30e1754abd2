/*
 * Builds and fills conversation-list rows for discussion conversations. getTitle and
 * getPortraitUri look up the discussion's name and icon in the user-info cache, with a localized
 * default name when none is cached. newView inflates the row and keeps its child views in a
 * ViewHolder tag that bindView reuses. bindView picks the preview from a draft, a reply draft or
 * the last message. It marks rows whose target id has an entry in a map read from a file into
 * atMessageCache. It then sets the send-status icon, the mute marker with the unread count, the
 * fonts and a title width limit.
 */
package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.example.base.TextFontUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.common.ObjectToFile;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.ConversationProviderTag;
import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIConversation;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.utils.AndroidEmoji;
import com.talrilia.imkit.utils.RongDateUtils;
import com.talrilia.message.TextMessage;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.Date;
import java.util.Map;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.PictureUrlUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Registers this provider for conversations of type discussion.
 */
@ConversationProviderTag(conversationType = "discussion", portraitPosition = 1)
public class DiscussionConversationProvider implements IContainerItemProvider.ConversationProvider<UIConversation> {


    @Override
    public String getTitle(String userId) {
        // Looks the discussion up in the cache; when there is no entry, the localized default
        // discussion name is used.
        return RongUserInfoManager.getInstance().getDiscussionInfo(userId) == null ? LanguageUtil.getText(RongContext.getInstance(), "rc_conversation_list_default_discussion_name") : RongUserInfoManager.getInstance().getDiscussionInfo(userId).getName();
    }

    @Override
    public Uri getPortraitUri(String id) {
        // Returns the cached icon URI, or null when the cache has none.
        return RongUserInfoManager.getInstance().getDiscussionIconUri(id) == null ? null : RongUserInfoManager.getInstance().getDiscussionIconUri(id);
    }

    @Override
    public View newView(Context context, ViewGroup parent) {
        // With a null root, the layout params on the XML root element are not applied.
        View result = LayoutInflater.from(context).inflate(R.layout.rc_item_base_discuss_conversation, null);

        ViewHolder holder = new ViewHolder();
        holder.title = (TextView) result.findViewById(R.id.rc_conversation_title);
        holder.time = (TextView) result.findViewById(R.id.rc_conversation_time);
        holder.content = (TextView) result.findViewById(R.id.rc_conversation_content);
        holder.notificationBlockImage = (ImageView) result.findViewById(R.id.rc_conversation_msg_block);
        holder.at_tip = (TextView) result.findViewById(R.id.rc_conversation_at_tip);
        holder.img_group_type = (ImageView) result.findViewById(R.id.img_group_type);


        // bindView reads this holder back from the view tag.
        result.setTag(holder);

        return result;
    }

    @Override
    public void bindView(View v, int position, final UIConversation data) {
        ViewHolder holder = (ViewHolder) v.getTag();

        // A null conversation clears only the title, time and content; icons, tips and the mute
        // marker keep whatever an earlier bind left.
        if (data == null) {
            holder.title.setText(null);
            holder.time.setText(null);
            holder.content.setText(null);
        } else {
            holder.title.setText(data.getUIConversationTitle());
            // The conversation time is a millisecond timestamp, formatted for the list by
            // RongDateUtils.
            String timeString = RongDateUtils.getConversationListFormatDate(new Date(data.getUIConversationTime()));
            holder.time.setText(timeString);
            // Hidden here and shown again only in the last-message branch, when the map has an
            // entry.
            holder.at_tip.setVisibility(View.GONE);
            // Preview priority: a draft wins, then a reply draft, then the last message.
            if (!StringUtils.isEmpty(data.getDraft())) {
                SpannableStringBuilder draft = new SpannableStringBuilder();
                String content = LanguageUtil.getText(v.getContext(), "rc_message_content_draft");
                SpannableString ss = new SpannableString(content);
                // Only the draft label is colored; the draft text appended after it keeps the
                // default color.
                ss.setSpan(new ForegroundColorSpan(v.getContext().getResources().getColor(R.color.rc_draft_color)), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                draft.append(ss).append(data.getDraft());
                try {
                    // An emoji conversion error is printed, and the draft is still shown.
                    AndroidEmoji.ensure(draft);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.content.setText(draft);
            } else if (!TextUtils.isEmpty(data.getReplayDraft())) {
                SpannableStringBuilder draft = new SpannableStringBuilder();
                String content = LanguageUtil.getText(v.getContext(), "rc_message_content_draft");
                SpannableString ss = new SpannableString(content);
                ss.setSpan(new ForegroundColorSpan(v.getContext().getResources().getColor(R.color.rc_draft_color)), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // For a reply draft, only the label and a space are shown, not the reply draft
                // text.
                draft.append(ss).append(" ");
                AndroidEmoji.ensure(draft);
                holder.content.setText(draft);
            } else {
                //获取@信息
                try {
                    // The file is read on the first bind or when RongContext's flag asks for a
                    // refresh. The flag is cleared only after a read that does not throw, so a
                    // failed read is tried again on the next bind, and a null result is also read
                    // again.
                    if (RongContext.getInstance().shouldUpDataAtMessageCache || atMessageCache == null) {
                        //只在第一次或者更新后才会重新获取
                        atMessageCache = (Map<String, String>) ObjectToFile
                                .readObject("at_message_cache");
                        RongContext.getInstance().shouldUpDataAtMessageCache = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String id = data.getConversationTargetId();
                // A non-empty entry for this target id shows the @ tip and switches the message
                // content to at-style; otherwise both are turned off, so a recycled row does not
                // keep an old state.
                if (atMessageCache != null) {
                    String string = atMessageCache.get(id);
                    if (StringUtils.isNotEmpty(string)) {
                        holder.at_tip.setVisibility(View.VISIBLE);
                        if (data.getMessageContent() != null) {
                            data.getMessageContent().setAtStyle(true);
                        }
                    } else {
                        holder.at_tip.setVisibility(View.GONE);
                        if (data.getMessageContent() != null) {
                            data.getMessageContent().setAtStyle(false);
                        }
                    }
                } else {
                    holder.at_tip.setVisibility(View.GONE);
                    if (data.getMessageContent() != null) {
                        data.getMessageContent().setAtStyle(false);
                    }
                }

                // The conversation text is built lazily, only when it is missing or empty and
                // there is message content to build it from.
                if ((data.getConversationContent() == null || StringUtils.isEmpty(data
                        .getConversationContent().toString()))
                        && data.getMessageContent() != null) {

                    data.setConversationContent(data
                            .buildConversationContent(data));


                }
                Spannable content = data.getConversationContent();
                // Emoji conversion is applied only to text messages.
                if (data.getMessageContent() instanceof TextMessage) {
                    try {
                        AndroidEmoji.ensure(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                holder.content.setText(content);
            }


            ProviderTag tag;
            // Without a context or message content there is no provider tag, and so no status
            // icon.
            if (RongContext.getInstance() == null || data.getMessageContent() == null)
                tag = null;
            else
                tag = RongContext.getInstance().getMessageProviderTag(data.getMessageContent().getClass());

            // The icon is shown only for failed or sending messages whose provider tag asks for
            // warnings; every other case clears the compound drawables, so a recycled row loses an
            // old icon.
            if (data.getSentStatus() != null && (data.getSentStatus().equals(Message.SentStatus.FAILED) || data.getSentStatus().equals(Message.SentStatus.SENDING))
                    && (tag != null && tag.showWarning())) {
                // A square icon sized by rc_message_send_status_image_size, placed left of the
                // text with 10 px of padding.
                int size = (int) (v.getContext().getResources().getDimension(R.dimen.rc_message_send_status_image_size));
                Drawable drawable = null;
                if (data.getSentStatus() == Message.SentStatus.FAILED) {
                    drawable = v.getContext().getResources().getDrawable(R.drawable.rc_conversation_list_msg_send_failure);
                } else if (data.getSentStatus() == Message.SentStatus.SENDING) {
                    drawable = v.getContext().getResources().getDrawable(R.drawable.rc_conversation_list_msg_sending);
                }
                if (drawable != null) {
                    drawable.setBounds(0, 0, size, size);
                    holder.content.setCompoundDrawablePadding(10);
                    holder.content.setCompoundDrawables(drawable, null, null, null);
                }
            } else {
                holder.content.setCompoundDrawables(null, null, null, null);
            }

            // The notification status comes from the row's tag_first tag; without it the row is
            // treated as not muted.
            Conversation.ConversationNotificationStatus notificationStatus = (Conversation.ConversationNotificationStatus) v.getTag(R.id.tag_first);

            if (notificationStatus != null && notificationStatus.equals(Conversation.ConversationNotificationStatus.DO_NOT_DISTURB)) {
                // Gathered rows hide the mute marker. Other rows show it and put the unread count
                // before the preview, e.g. 3 unread gives "[3" plus the localized item word plus
                // "]".
                if (data.getConversationGatherState()) {
                    holder.notificationBlockImage.setVisibility(View.GONE);
                } else {
                    holder.notificationBlockImage.setVisibility(View.VISIBLE);
                    if (data.getUnReadMessageCount() > 0) {
                        String str = "[" + data.getUnReadMessageCount() + LanguageUtil.getText(v.getContext(), "item") + "]";
                        holder.content.setText(str + holder.content.getText());
                    }
                }
            } else {
                // INVISIBLE keeps the marker's space in the layout, unlike GONE in the gathered
                // case.
                holder.notificationBlockImage.setVisibility(View.INVISIBLE);

            }
            // The group-type image is set before its visibility is checked below.
            PictureUrlUtil.setGroupTypeImg(holder.img_group_type,data.getGroupType());
            // Fonts are set before the width block, so the measured widths below use these sizes.
            TextFontUtil.setText16Font(holder.title);
            TextFontUtil.setText14Font(holder.time,holder.content,holder.at_tip);

            //一行处理这个这个布居中的最大宽度
            try {
                // When the group-type image shows, the title's width is limited so time, image and
                // title fit on one line. Example: a 1080 px screen, time 150, image 60, title 900,
                // and 83 dp = 249 px at 3x density give 1359 > 1080, so the max width becomes
                // 1080-150-60-249 = 621 px; otherwise it is 210 dp.
                if (holder.img_group_type.getVisibility() == View.VISIBLE){
                    int  time = SizeUtils.getMeasuredWidth(holder.time);
                    int ivWidth = SizeUtils.getMeasuredWidth(holder.img_group_type);
                    int titleWidth = SizeUtils.getMeasuredWidth(holder.title);
                    int defaultPadding = SizeUtils.dp2px(83);
                    int temp = time+ivWidth+titleWidth+defaultPadding;
                    int screenWidth = ScreenUtils.getScreenWidth();
                    // Logged at error level on every bind.
                    LogUtils.showErrorLog("DiscussionConversationProvider","title = "+holder.title.getText().toString()+" screenWidth = "+screenWidth+" temp"+temp+" groupType= "+data.getGroupType());
                    if (screenWidth<temp){
                        holder.title.setMaxWidth(screenWidth-time-ivWidth-defaultPadding);
                    }else{
                        holder.title.setMaxWidth(SizeUtils.dp2px(210));
                    }
                }else{
                    holder.title.setMaxWidth(SizeUtils.dp2px(210));
                    LogUtils.showErrorLog("DiscussionConversationProvider","title = "+holder.title.getText().toString()+" groupType= "+data.getGroupType());
                }
            } catch (Exception e) {
                // A measuring error leaves the previous max width in place.
                e.printStackTrace();
            }

        }
    }

    /**
     * Child views found once in newView and reused by bindView.
     */
    class ViewHolder {
        TextView title;
        TextView time;
        TextView content;
        ImageView notificationBlockImage;
        TextView at_tip;
        ImageView img_group_type;
    }

    /**
     * Maps a target id to its at-message text and is shared by every row this provider instance
     * binds; it stays null until the file is first read.
     */
    private Map<String, String> atMessageCache;

}
