/*
 * Renders text chat messages as list rows and as quoted reply snippets, and handles taps on them.
 * newView and replyView inflate layouts and store a holder in the view's tag. bindView and
 * bindReplyView read that holder back and fill it. bindView picks a layout from the JSON in the
 * message extra: a plain bubble when there is none, a must-reach notice when it carries a
 * non-empty ding_info object, and otherwise a bubble tinted by bubblecolor with an optional quoted
 * reply, read status and answer-search button. Taps on the text feed the mStartTime field, so two
 * within a second open the full text; long presses open a popup of registered actions.
 */
package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.activity.MsgReadDetailActivity;
import com.talrilia.imkit.activity.ShowLargeContentActivity;
import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.utils.AndroidEmoji;
import com.talrilia.imkit.utils.ReplyMessageUtil;
import com.talrilia.imkit.widget.EllipsizeTextView;
import com.talrilia.imkit.widget.ILinkClickListener;
import com.talrilia.imkit.widget.LinkTextViewMovementMethod;
import com.talrilia.imkit.widget.MessageItemLongClickAction;
import com.talrilia.imkit.widget.MessageItemLongClickActionManager;
import com.talrilia.imkit.widget.OptionsPopupDialog;
import com.talrilia.imkit.widget.ProviderReplyContentView;
import com.talrilia.imkit.widget.adapter.MessageListAdapter;
import com.talrilia.message.TextMessage;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.DrawableTintUtil;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 文本消息的ItemProvider
 */
@ProviderTag(messageContent = TextMessage.class)
public class TextMessageItemProvider extends IContainerItemProvider.MessageProvider<TextMessage> implements MessageItemLongClickActionManager.uniteMessageItemLongClickListener {
    /**
     * Time in milliseconds of the last tap that could start a double click. It is 0 before any tap
     * and -1 right after a double click, so the next tap can never pair with the tap before it.
     */
    private long mStartTime;
    /**
     * Set when the must-reach line is long-pressed and cleared by the next tap on its title span,
     * so the tap that ends a long press does not also open the must-reach tip.
     */
    private boolean longClickBiDa = false;

    /**
     * Inflates without a parent and finds each child once, keeping them in a ViewHolder stored as
     * the view's tag. bindView reads that holder back instead of searching the tree again.
     */
    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.text_message_item, null);
        ViewHolder holder = new ViewHolder();
        holder.parent = view.findViewById(R.id.parent);
        holder.message = (TextView) view.findViewById(R.id.tv_txt);
        holder.tv_readstatus= (TextView) view.findViewById(R.id.tv_readstatus);

        holder.lel_send_root = (LinearLayout) view.findViewById(R.id.lel_send_root);
        holder.lel_send_e = (LinearLayout) view.findViewById(R.id.lel_send_e);
        holder.img_e_search = (ImageView) view.findViewById(R.id.img_e_search);
        holder.tev_answer_count = (TextView) view.findViewById(R.id.tev_answer_count);

        holder.lel_receive_e = (LinearLayout) view.findViewById(R.id.lel_receive_e);
        holder.tev_left_answer_account = (TextView) view.findViewById(R.id.tev_left_answer_account);
        holder.img_left_e_search = (ImageView) view.findViewById(R.id.img_left_e_search);

        holder.ll_biContent = (LinearLayout) view.findViewById(R.id.ll_biContent);
        holder.tv_biText = (EllipsizeTextView) view.findViewById(R.id.tv_biText);
        // The must-reach title is a ClickableSpan, and spans only receive taps when the TextView
        // has a link movement method.
        holder.tv_biText.setMovementMethod(LinkMovementMethod.getInstance());

        holder.ll_reply_parent = (LinearLayout) view.findViewById(R.id.ll_reply_parent);
        holder.reply_content = (ProviderReplyContentView) view.findViewById(R.id.reply_content);
        holder.reply_stamp = view.findViewById(R.id.reply_stamp);

        view.setTag(holder);
        return view;
    }

    /**
     * Inflates the compact layout used when a message of this type is quoted inside another
     * message; bindReplyView reads its holder back from the tag.
     */
    @Override
    public View replyView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.reply_txt_layout, null);
        ReplyViewHolder holder = new ReplyViewHolder();
        holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
        holder.tv_replycontent = (TextView) view.findViewById(R.id.tv_replycontent);
        view.setTag(holder);
        return view;
    }


    /**
     * Fills a view made by replyView. The quoted sender's name gets a trailing colon, or the name
     * is left empty when the user cache has no entry, and the quoted text is shown with links
     * added. ReplyMessageUtil colors both text views according to the direction and bubble color.
     */
    @Override
    public void bindReplyView(final View v, TextMessage msgContent, Message replyMessage, String subColor , Message.MessageDirection messageDirection,UIMessage mUiMessage) {
        ReplyViewHolder holder = (ReplyViewHolder) v.getTag();
        UserInfo firstUser = null;
        firstUser = RongUserInfoManager.getInstance().getUserInfo(replyMessage.getSenderUserId());
        if(firstUser != null){
            holder.tv_name.setText(firstUser.getName() + ":");
        }else{
            holder.tv_name.setText("");
        }

        // The quoted message is wrapped in its own UIMessage so setTextShowLinkView can add link
        // spans to that text before it is shown.
        UIMessage mUiReplyMessage = UIMessage.obtain(replyMessage);
        setTextShowLinkView(mUiReplyMessage);
        holder.tv_replycontent.setText(mUiReplyMessage.getTextMessageContent());
        holder.tv_replycontent.setMovementMethod(new LinkTextViewMovementMethod(new ILinkClickListener() {
            @Override
            public boolean onLinkClick(String link) {
                // Lower-casing only affects the prefix test; the web page receives the link as
                // written. Only links starting with http open the in-app page, and any other link
                // returns false and is not handled here.
                String uriString = link.toLowerCase();
                if (uriString.startsWith("http") || uriString.startsWith("https")) {
                    Intent intent = new Intent(v.getContext(), WebViewActivity.class);
                    intent.putExtra("url", link);
                    intent.putExtra("title", LanguageUtil.getText(v.getContext(), "details"));
                    v.getContext().startActivity(intent);
                    return true;
                }
                return false;
            }
        }));
        ReplyMessageUtil.setReplyTextViewColorAndLinkColor(messageDirection,subColor,holder.tv_name,holder.tv_replycontent);

    }

    /**
     * Adds link spans in place to the message text in three passes: e-mail addresses, then web
     * addresses, then phone numbers. The mask-based Linkify call runs first because it removes
     * existing URL spans before adding its own, so running it later would wipe the spans from the
     * two pattern passes.
     */
    private void setTextShowLinkView(UIMessage msgContent){
        Linkify.addLinks(msgContent.getTextMessageContent(), Linkify.EMAIL_ADDRESSES);
        Pattern pattern = Pattern.compile("([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://|[wW]{3}.|[wW][aA][pP].|[fF][tT][pP].)[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]", Pattern.CASE_INSENSITIVE);
        Linkify.addLinks(msgContent.getTextMessageContent(), pattern, "", null, new Linkify.TransformFilter() {
            @Override
            public String transformUrl(Matcher matcher, String s) {
              if (s.startsWith("http")) {
                return s;
              } else {
                return "http://" + s;
              }
            }
        });
        // Anchored at both ends, so this pass links only when the whole text is one number: eleven
        // digits, a 1 followed by a digit from 3 to 9. The number may be preceded by 86, +86, (86)
        // or (+86) and then one optional space or asterisk.
        Pattern numPattern = Pattern.compile("^(((\\+?86)|(\\(\\+?86\\)))[\\s*]?)?[1][3456789][0-9]{9}$");
        Linkify.addLinks(msgContent.getTextMessageContent(), numPattern, "", null, new Linkify.TransformFilter() {
            @Override
            public String transformUrl(Matcher matcher, String s) {
              // Each matched number becomes a tel: link with the matched text unchanged after the
              // scheme.
              return "tel:"+s;
            }
        });
    }

    /**
     * Returns holder.parent only for must-reach messages and holder.message in every other case;
     * the rest of the row is set up through the holder's views.
     */
    @Override
    public View bindView(View v, int position, final TextMessage content, final UIMessage data) {

        final ViewHolder holder = (ViewHolder) v.getTag();

        // The current user id from shared preferences is compared below with the conversation
        // target, to detect a chat with oneself, and with the sender of received messages.
        String base_userId = RongContext.getInstance().sharedPreferences.getString("current_msg_userId","");
        String base_targetId = data.getTargetId();

        // With no extra JSON, only the plain bubble is bound: the must-reach part and reply bar
        // are hidden, the read-status click and long-press listeners cleared, and a double tap
        // previews this message's text.
        if (StringUtils.isEmpty(content.getExtra())) {
            holder.ll_biContent.setVisibility(View.GONE);
            holder.ll_reply_parent.setVisibility(View.GONE);
            holder.tv_readstatus.setOnClickListener(null);
            holder.parent.setOnLongClickListener(null);
            holder.message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    doDoubleClick(1000, v, content);
                }
            });
            if (data.getMessageDirection() == Message.MessageDirection.SEND){
                holder.tv_readstatus.setVisibility(View.VISIBLE);
                holder.parent.setBackgroundResource(R.drawable.common_right);
            }else{
                holder.lel_send_root.setVisibility(View.GONE);
                holder.tv_readstatus.setVisibility(View.GONE);
                holder.parent.setBackgroundResource(R.drawable.common_left);
            }
            holder.message.setText(data.getTextMessageContent());
            return holder.message;
        }
        String msgId = null;
        JSONObject biDaJson = null;
        String replyMsgId = null;
        String subColor = null;
        // Any exception while reading the extra is only logged, and the fields not yet read stay
        // null. A malformed extra therefore shows as an ordinary bubble with default colors and no
        // reply bar.
        try {
            JSONObject msgJson = new JSONObject(content.getExtra());
            msgId = ActivityUtil.getDataFromJson(msgJson, "msg_id");
            subColor = ActivityUtil.getDataFromJson(msgJson,"bubblecolor").toLowerCase();
            biDaJson = ActivityUtil.getJSONFromJson(msgJson, "ding_info");
            replyMsgId = ActivityUtil.getDataFromJson(msgJson,"reply_msg_id");

        } catch (Exception e) {
            e.printStackTrace();
        }

        // A must-reach message shows both its text and a notice line, hides the reply bar and
        // returns early. The link, double-tap and reply handling further down do not apply to it.
        if (biDaJson != null && biDaJson.length() > 0) {
            //必达信息处理
            final String sender = ActivityUtil.getDataFromJson(biDaJson, "sender");
            String title = ActivityUtil.getDataFromJson(biDaJson, "title");
            final String id = ActivityUtil.getDataFromJson(biDaJson, "id");

            holder.ll_biContent.setVisibility(View.VISIBLE);
            holder.ll_reply_parent.setVisibility(View.GONE);
            holder.message.setText(data.getTextMessageContent());

            String targetIdName = null;
            UserInfo userInfo = null;

            try {
                //这里因为是必达信息，所以targetId一定只有一个
                targetIdName = sender + "|"+ RongContext.getInstance().sharedPreferences.getString("ryudid","");
                userInfo = RongUserInfoManager.getInstance().getUserInfo(targetIdName);
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("来自");
            if (userInfo != null) {
                stringBuilder.append(userInfo.getName());
            }
            stringBuilder.append("的必达：");
            // The title span starts right after the fixed prefix and the optional name. With no
            // user info the prefix is 2 + 4 = 6 characters, so the title runs from index 6 to the
            // end; a three-character name moves the start to 9.
            int titleStartIndex = stringBuilder.toString().length();
            stringBuilder.append(title);

            final SpannableString titleSpannableString = new SpannableString(stringBuilder);
            ForegroundColorSpan titleForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#40A9FF"));
            titleSpannableString.setSpan(titleForegroundColorSpan, titleStartIndex, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Tapping the title does nothing while the list is in multi-select mode or right after
            // a long press. Otherwise it passes the must-reach id to
            // MessageUtils.clickBiDaTipMethod.
            titleSpannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    MessageListAdapter adapter = null;
                    try {
                        adapter = RongContext.getInstance().getMessageListAdapter();
                        if (adapter != null && adapter.isShowCheckbox()) return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(longClickBiDa){
                        longClickBiDa = false;
                        return;
                    }
                    MessageUtils.clickBiDaTipMethod(v.getContext(), id);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Removes the underline a ClickableSpan draws by default, leaving only the
                    // color span's styling.
                    ds.setUnderlineText(false);
                }
            }, titleStartIndex, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv_biText.setText(titleSpannableString);
            if (data.getMessageDirection() == Message.MessageDirection.SEND){
                holder.tv_readstatus.setVisibility(View.VISIBLE);
                MessageUtils.setSendMsgReadStatusForAtTag(v.getContext(), holder.tv_readstatus, msgId, data, holder.message);
                holder.parent.setBackgroundResource(R.drawable.common_right);
                setMessageViewBackground(subColor, holder.parent, "#a1d3ff", holder.message);
            }else{
                holder.tv_readstatus.setVisibility(View.GONE);
                MessageUtils.checkReciveMsgReadStatus(msgId,data,content);
                holder.parent.setBackgroundResource(R.drawable.common_left);
                setMessageViewBackground(subColor, holder.parent, "#ffffff", holder.message);
            }
            // Returning false lets the long press continue to other handling. The flag set here is
            // read by the title span's click handler.
            holder.tv_biText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    longClickBiDa = true;
                    onItemLongClick(v, position, content, data);
                    return false;
                }
            });

            return holder.parent;
        }else{
            holder.ll_biContent.setVisibility(View.GONE);
            holder.ll_reply_parent.setVisibility(View.GONE);

        }
        // The quoted message is looked up by id in ReplyMessageUtil.replyMessageCache. When it is
        // not cached, the bar is still shown with only its stamp color set.
        if(StringUtils.isNotEmpty(replyMsgId)){
            holder.ll_reply_parent.setVisibility(View.VISIBLE);
            final Message replyMsg = ReplyMessageUtil.replyMessageCache.get(replyMsgId);
            // A missing bubble color falls back to the same per-direction defaults that
            // setMessageViewBackground uses, so the stamp and the quoted text are colored against
            // the bubble actually shown.
            if(StringUtils.isEmpty(subColor)){
                if (data.getMessageDirection() == Message.MessageDirection.SEND) {
                    subColor = "#a1d3ff";//最亮的蓝#87c5ff
                } else {
                    subColor = "#ffffff";
                }
            }
            if (ActivityUtil.isLowRGB(subColor)) {
                holder.reply_stamp.setBackgroundColor(Color.parseColor("#FF8C8C8C"));
            } else {
                holder.reply_stamp.setBackgroundColor(Color.parseColor("#FFC8C8C8"));
            }
            if(replyMsg!=null && replyMsg.getContent() !=null){
                // The quoted message is drawn by the provider registered for its content class, so
                // quoting any message type reuses that type's own reply layout and binding.
                final IContainerItemProvider.MessageProvider messageTemplate = RongContext.getInstance().getMessageTemplate(replyMsg.getContent().getClass());
                View replyView = holder.reply_content.InfalteReplyView(messageTemplate);
                messageTemplate.bindReplyView(replyView,replyMsg.getContent(),replyMsg,subColor,data.getMessageDirection(),data);
                holder.ll_reply_parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MessageListAdapter adapter = null;
                        try {
                            adapter = RongContext.getInstance().getMessageListAdapter();
                            // In multi-select mode a tap on the quote toggles this message's
                            // checked state and its checkbox instead of opening the quoted
                            // content. Messages the adapter does not allow to be checked ignore
                            // the tap.
                            if (adapter != null && adapter.isShowCheckbox()) {
                                if (!adapter.allowShowCheckButton(data))
                                    return;
                                if (!data.isChecked()) {
                                    data.setChecked(true);
                                } else {
                                    data.setChecked(false);
                                }
                                try {
                                    data.checkBoxView.setChecked(data.isChecked());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        messageTemplate.onReplyContentClick(holder.ll_reply_parent,replyMsg.getContent(),replyMsg);
                    }
                });
            }
        }else{
            holder.ll_reply_parent.setVisibility(View.GONE);
        }
        View msgLay = null;
        try {
            // This is the row container four levels above the bound view; its visibility is
            // switched by direction below.
            msgLay = (View)v.getParent().getParent().getParent().getParent();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Links are added to the full message text before it is set, so the movement method
        // installed later can find the spans.
        setTextShowLinkView(data);
        if(data.getTextMessageContent() != null) {
            holder.message.setText(data.getTextMessageContent());
        }
        if (data.getMessageDirection() == Message.MessageDirection.SEND){
            holder.tv_readstatus.setVisibility(View.VISIBLE);
            msgLay.setVisibility(View.VISIBLE);
            holder.lel_send_root.setVisibility(View.VISIBLE);

            holder.lel_receive_e.setVisibility(View.GONE);
            holder.lel_send_e.setVisibility(View.GONE);

            // In a chat whose target is the current user the read status is hidden. Otherwise it
            // is shown only for sent messages that are not in unite style, and MessageUtils fills
            // it in.
            if (base_targetId.equalsIgnoreCase(base_userId)) {
                holder.tv_readstatus.setVisibility(View.GONE);
            } else {
                holder.tv_readstatus.setVisibility(View.VISIBLE);
                if(data.getSentStatus() == Message.SentStatus.SENT && !data.getMessage().isUniteStyle()){
                    holder.tv_readstatus.setVisibility(View.VISIBLE);
                    MessageUtils.setSendMsgReadStatusForAtTag(v.getContext(), holder.tv_readstatus, msgId, data, holder.message);
                }else{
                    holder.tv_readstatus.setVisibility(View.GONE);
                }

            }
            try {
                // A non-zero answer amount shows the answer-search button, tinted with icon_color
                // when one is given. The count text is set but kept hidden. A given icon URL is
                // loaded through GlideUtil with the default search icon passed along; without a
                // URL, the icon depends on whether reqType is person.
                if (data.getE_search_answer_amount() != 0) {
                    holder.lel_send_e.setVisibility(View.VISIBLE);
                    if( !TextUtils.isEmpty(data.getIcon_color())) {
                        DrawableTintUtil.tintListDrawable(ColorStateList.valueOf(Color.parseColor(data.getIcon_color())), holder.lel_send_e);
                    }
                    holder.tev_answer_count.setVisibility(View.GONE);
                    holder.tev_answer_count.setText(data.getE_search_answer_amount() + "");
                    if (TextUtils.isEmpty(data.getIcon_url())) {
                        if("person".equals(data.getReqType())){
                            holder.img_e_search.setImageResource(R.drawable.findperson);
                        }else {
                            holder.img_e_search.setImageResource(R.drawable.e_search_white);
                        }
                    } else {
                        GlideUtil.getInstance().load(v.getContext(), holder.img_e_search, data.getIcon_url(), R.drawable.e_search_white);
                    }
                    holder.lel_send_e.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            eSearchClick(content,data);
                        }
                    });
                } else {
                    holder.lel_send_e.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.parent.setBackgroundResource(R.drawable.common_right);
            // Tints the right-hand bubble with bubblecolor, or with the send default when none is
            // given, and sets text and link colors to suit it.
            setMessageViewBackground(subColor, holder.parent, "#a1d3ff", holder.message);
        } else if (data.getMessageDirection() == Message.MessageDirection.RECEIVE)/** 收到的消息 */ {
            holder.tv_readstatus.setVisibility(View.GONE);
            msgLay.setVisibility(View.GONE);
            holder.lel_send_root.setVisibility(View.GONE);

            holder.lel_receive_e.setVisibility(View.GONE);
            // A received message is shown normally when someone else sent it or it is in unite
            // style. A received message carrying the current user's own id hides its container and
            // returns before any listeners are set.
            if(!base_userId.equals(data.getSenderUserId()) || data.getMessage().isUniteStyle()) {
                msgLay.setVisibility(View.VISIBLE);
                holder.tv_readstatus.setVisibility(View.GONE);
                // Read-receipt checks and mention highlighting apply only to messages that are not
                // in unite style.
                if(!data.getMessage().isUniteStyle()){
                    MessageUtils.checkReciveMsgReadStatus(msgId,data,content);
                    MessageUtils.setReciveMessageAtView(v.getContext(),data,holder.message);
                }

                try {
                    if (data.getE_search_answer_amount() != 0) {
                        holder.lel_receive_e.setVisibility(View.VISIBLE);
                        if( !TextUtils.isEmpty(data.getIcon_color())) {
                            DrawableTintUtil.tintListDrawable(ColorStateList.valueOf(Color.parseColor(data.getIcon_color())), holder.lel_receive_e);
                        }
                        holder.tev_left_answer_account.setVisibility(View.GONE);
                        holder.tev_left_answer_account.setText(data.getE_search_answer_amount() + "");
                        if (TextUtils.isEmpty(data.getIcon_url())) {
                            if("person".equals(data.getReqType())){
                                holder.img_left_e_search.setImageResource(R.drawable.findperson);
                            }else {
                                holder.img_left_e_search.setImageResource(R.drawable.e_search_white);
                            }
                        } else {
                            GlideUtil.getInstance().load(v.getContext(), holder.img_left_e_search, data.getIcon_url(), R.drawable.e_search_white);
                        }
                        holder.lel_receive_e.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                eSearchClick(content,data);
                            }
                        });
                    } else {
                        holder.lel_receive_e.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                holder.parent.setBackgroundResource(R.drawable.common_left);
                setMessageViewBackground(subColor, holder.parent, "#ffffff", holder.message);
            }else{
                msgLay.setVisibility(View.GONE);
                holder.tv_readstatus.setVisibility(View.GONE);
                return holder.message;
            }
        }
        final String finalUuid = msgId;
        // These closures capture this message's id and data, so they are replaced on every bind.
        holder.tv_readstatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onReadStatusClick(v, finalUuid, data);
            }
        });
        holder.message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int DELAY = 1000;
                doDoubleClick(DELAY, v, content);
            }
        });
        final String targetId = base_targetId;
        // Links starting with http open the in-app page, passing the conversation target id along.
        // Empty links and links of other kinds return false and are not handled here.
        holder.message.setMovementMethod(new LinkTextViewMovementMethod(new ILinkClickListener() {
            @Override
            public boolean onLinkClick(String link) {
                if(StringUtils.isNotEmpty(link)) {
                    String uriString = link.toLowerCase();
                    if (uriString.startsWith("http") || uriString.startsWith("https")) {
                        Intent intent = new Intent(v.getContext(), WebViewActivity.class);
                        intent.putExtra("url", link);
                        intent.putExtra("targetId", targetId);
                        intent.putExtra("title", LanguageUtil.getText(v.getContext(), "details"));
                        v.getContext().startActivity(intent);
                        return true;
                    }

                }
                return false;
            }
        }));

        // Long press is enabled only for received messages and for sent messages that finished
        // sending. Unite-style messages get the unite action list, and all others get the regular
        // popup.
        if (data.getMessage().getMessageDirection() == Message.MessageDirection.RECEIVE || data.getMessage().getSentStatus() == Message.SentStatus.SENT) {
            holder.parent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (data.isUniteStyle()) {
                        uniteMessageItemLongClickListener(v, position, data.getContent(), data);
                    } else {
                        onItemLongClick(v, position, content, data);
                    }
                    return false;
                }
            });
        }


        return holder.message;
    }

    /**
     * Opens the answer page for this message's text. Nothing happens when there is no answer URL,
     * and errors are only logged.
     */
    private void eSearchClick(TextMessage content,final UIMessage data){
		try {
			String question = URLEncoder.encode(content.getContent(),"UTF-8");
			// URLEncoder writes spaces as plus signs and literal pluses as %2B, so this only
			// changes spaces: "hi there" becomes hi%20there.
			question = question.replaceAll("\\+","%20");
			String userName = URLEncoder.encode(WeaverApplication.config.contacts.userName,"UTF-8");
			if(!TextUtils.isEmpty(data.getAnswer_url())){
				String answerUrl = data.getAnswer_url();
				// Adds a ? when the URL has none, so the parameters appended next, each starting
				// with &, form its query. The r value is the current time in milliseconds.
				if(!answerUrl.contains("?")) {
					answerUrl = answerUrl + "?";
				}

				answerUrl = answerUrl+"&userId="+WeaverApplication.application.getBaseUserId()+"&userName="+userName+"&question="+question+"&r="+System.currentTimeMillis()+"&isShowTitle=1";

				WebViewActivity.startActivity(WeaverApplication.application, WeaverApplication.application.getServerAddress(), answerUrl,data.getQuestion(),data.getTargetId(),data.getReqType(),data.getAlert_title(),true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    /**
     * Returns null when the message or its text is missing. Text longer than 50 characters is cut
     * to its first 49, so a 60-character text yields 49 characters; shorter text is kept whole.
     * Both cases pass through AndroidEmoji.ensure.
     */
    @Override
    public Spannable getContentSummary(TextMessage data) {
        if(data != null && data.getContent()!=null){
            String text = data.getContent();
            if (StringUtils.isNotEmpty(text)) {
                if (text.length() > 50) {
                    text = text.substring(0, 49);
                    return new SpannableString(AndroidEmoji.ensure(text));
                }
            }
            return new SpannableString(AndroidEmoji.ensure(data.getContent()).toString());
        }
        return null;
    }

    @Override
    public Spannable getReplayContent(TextMessage data) {
        return new SpannableString(data.getContent());
    }

    /**
     * Expects the text in params[0] and the sender's user id in params[1], and returns name:text.
     * Returns null when the user is unknown or when reading the params or the cache throws, for
     * example with fewer than two params.
     */
    @Override
    public Spannable getOfflineContentSummary(String... params){
        try {
            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(params[1]);
            if (userInfo != null) {
                SpannableString spannableContent = new SpannableString(userInfo.getName() + ":" + params[0]);
                return spannableContent;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    @Override
    public void onItemClick(View view, int position, TextMessage content, UIMessage message) {
        //双击文本预览
        doDoubleClick(1000,view,content);
    }

    /**
     * Target ids that begin with private_ go to setOnMiMessageLongClick, and all others get the
     * regular options popup. A null target id throws inside the try and is only logged.
     */
    @Override
    public void onItemLongClick(View view, int position, TextMessage content, UIMessage message) {
        String currectTargetId = null;
        try {
            currectTargetId = message.getTargetId();
            if(currectTargetId.startsWith("private_")){
                setOnMiMessageLongClick(message);
            }else{
                setOnTextMessageLongClick(view, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //阅读回执
    public void onReadStatusClick(View v, String finalUuid, UIMessage data){
        // Only discussion conversations open the read-detail screen, passing the message id from
        // the extra and the target id. Every other conversation type ignores the tap.
        if(data.getConversationType() == Conversation.ConversationType.DISCUSSION){
                Intent intent = new Intent();
                try{
                    intent.putExtra("Msg_Only_UUID", finalUuid);
                    intent.putExtra("targetId",data.getTargetId());
                    intent.setClass(v.getContext(),MsgReadDetailActivity.class);
                    v.getContext().startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
        }else{
            return;
        }
    }

    @Override
    public void onReplyContentClick(View replyView,TextMessage mContent,Message replyMessage) {

    }

    /**
     * Labels are built in the same order as the action list, so the index the dialog reports
     * selects the matching action.
     */
    @Override
    public void uniteMessageItemLongClickListener(final View v, int position, MessageContent content, final UIMessage data) {
        final List<MessageItemLongClickAction> messageItemLongClickActions = MessageItemLongClickActionManager.getInstance().getUniteMessageItemLongClickActions(data);
        List<String> labels = new ArrayList<String>();
        final Context curContext = v.getContext();
        for(MessageItemLongClickAction action : messageItemLongClickActions){
            labels.add(LanguageUtil.getText(v.getContext(),action.getTitle(curContext)));
        }

        OptionsPopupDialog.newInstance(curContext, labels.toArray(new String[labels.size()])).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {
                messageItemLongClickActions.get(which).listener.onMessageItemLongClick(curContext, v, data);
            }
        }).show();
    }

    /**
     * The popup is built from the actions for this message and shown anchored at v through
     * showNew. The tapped index picks the action from that same list.
     */
    private void setOnTextMessageLongClick(final View v, final UIMessage data) {
        final List<MessageItemLongClickAction> messageItemLongClickActions = MessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions(data);
        OptionsPopupDialog popView = OptionsPopupDialog.newInstance(v.getContext()).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {
                messageItemLongClickActions.get(which).listener.onMessageItemLongClick(v.getContext(), v, data);
            }
        });
        popView.showNew(v,data);
    }

    private void setOnMiMessageLongClick(final UIMessage data) {
    }

    /**
     * Tints the view's background with color, or with the default when color is empty. The
     * background is mutated first so the tint does not reach other views sharing the same
     * drawable. setBackground needs API 16; older versions use setBackgroundDrawable. Text and
     * link color become sdl_message_text_light when ActivityUtil.isLowRGB is true for the color,
     * and white otherwise. Any failure, such as an unparseable color, is only logged and leaves
     * the earlier steps applied.
     */
    private void setMessageViewBackground(String color, View view, String defalutColor, TextView textView) {
           try {
               if (StringUtils.isEmpty(color)) {
                   color = defalutColor;
               }

               if (view != null) {
                   final Drawable background = view.getBackground().mutate();
                   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                       view.setBackground(tintDrawable(background, ColorStateList.valueOf(Color.parseColor(color))));
                   } else {
                       view.setBackgroundDrawable(tintDrawable(background, ColorStateList.valueOf(Color.parseColor(color))));
                   }
               }
               if (ActivityUtil.isLowRGB(color)) {
                   int c = WeaverApplication.application.getResources().getColor(R.color.sdl_message_text_light);
                   textView.setTextColor(c);
                   textView.setLinkTextColor(c);
               } else {
                   int c = WeaverApplication.application.getResources().getColor(R.color.white);
                   textView.setTextColor(c);
                   textView.setLinkTextColor(c);
               }
           } catch (Exception e) {
               e.printStackTrace();
           }
    }

    /**
     * DrawableCompat.wrap may return a different object. The tint only shows if the returned
     * drawable, not the argument, is the one set on the view.
     */
    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable, colors);
        return wrappedDrawable;
    }

    /**
     * Children found once in newView. The lel_send fields and tev_answer_count serve the send
     * side, the left and receive fields serve the receive side, and the last five belong to the
     * must-reach line and the quoted reply bar.
     */
    class ViewHolder {
        TextView message;
        View parent;
        ImageView img_e_search;
        ImageView img_left_e_search;
        TextView tev_answer_count;
        TextView tev_left_answer_account;
        LinearLayout lel_send_root;
        LinearLayout lel_send_e;
        LinearLayout lel_receive_e;
        TextView tv_readstatus;

        LinearLayout ll_biContent;
        EllipsizeTextView tv_biText;
        LinearLayout ll_reply_parent;
        ProviderReplyContentView reply_content;
        View reply_stamp;
    }

    /**
     * Holds the two text views of a quoted-reply view created by replyView.
     */
    class ReplyViewHolder{
        TextView tv_name;
        TextView tv_replycontent;
    }



    // 避免双击热点操作，如双击按钮事件有点问题 增加非单击事件参数
    public void doDoubleClick(int delay, View v, TextMessage contentMessage) {
        // Passes the tap on to doInDelayTime and ignores whether it completed a double click.
        doInDelayTime(delay, v, contentMessage);
    }

    /**
     * 根据时间差判断双击事件，适合扩展在onClick监听中执行的多型事件
     *
     * @param delay
     * @return
     */
    protected boolean doInDelayTime(int delay, View v, TextMessage contentMessage) {
        // Example: a tap at 5000 ms stores 5000. A tap at 5600 is 600 ms later, within the 1000 ms
        // delay, so the preview opens and the time becomes -1. A tap at 5900 is then more than
        // 1000 ms after -1, so it only starts a new pair.
        long endTime = System.currentTimeMillis();

        if (endTime - mStartTime <= delay) {
            afterDoubleClick(v, contentMessage);
            mStartTime = -1;
            return true;
        } else {
            mStartTime = endTime;
        }
        return false;
    }

    /**
     * 双击后的操作
     * 文本信息双击，预览全部文本
     */
    private void afterDoubleClick(View v, TextMessage mContent) {
        // Opens the full-text screen with the message's raw content, which carries none of the
        // link spans added for display.
        Intent intent = new Intent(v.getContext(), ShowLargeContentActivity.class);
        intent.putExtra("content", mContent.getContent());
        v.getContext().startActivity(intent);
    }

}
