/*
 * Renders a centered notice row with no portrait for CustomShareNotifyMessage and turns its JSON
 * extra into tappable text. newView inflates the row and stores a ViewHolder in the view tag, and
 * bindView reads it back, so bindView needs a view made by newView. When the extra carries an
 * s_action template, bindView fills ${s_userid} with the cached display name and ${s_object} with
 * the object text, then adds spans. Tapping the name opens that user's person card. Tapping the
 * object goes through messageItemClick, which parses the extra again and passes it, with the
 * message direction and ids, to the H5 opener. Without a template the plain content is shown.
 */
package com.talrilia.imkit.widget.provider;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.zalmevel.platform.util.FuncUtil;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.message.CustomShareNotifyMessage;

import io.rong.imlib.model.Message;

import org.json.JSONObject;

import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Registers this provider for CustomShareNotifyMessage: the row is drawn centered with no
 * portrait, and summaries leave out the sender name.
 */
@ProviderTag(messageContent = CustomShareNotifyMessage.class, showSummaryWithName = false, showPortrait = false, centerInHorizontal = true)
public class CustomShareNotifyMessageItemProvider extends IContainerItemProvider.MessageProvider<CustomShareNotifyMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        // With a null root, the layout params declared on the XML root element are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_discussion_notification_message, null);
        ViewHolder holder = new ViewHolder();
        holder.contentTextView = (TextView) view.findViewById(R.id.rc_msg);
        // LinkMovementMethod lets ClickableSpan ranges receive taps; bindView sets it again before
        // showing spanned text.
        holder.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        view.setTag(holder);

        return view;
    }

    @Override
    public View bindView(View convertView, int position, final CustomShareNotifyMessage content, final UIMessage message) {
        // The holder was stored by newView, so a view from any other source would fail this cast.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.contentTextView.setVisibility(View.VISIBLE);
        // s holds the s_action template; s_userid and s_object are read only when that template is
        // non-empty.
        SpannableStringBuilder ss = null;
        String s = null;
        String s_userid = null;
        String s_object = null;
        String extra = content.getExtra();
        try {
            // A null or malformed extra throws here; the catch leaves s null, so the message falls
            // back to its plain content.
            JSONObject jsonObject = new JSONObject(extra);
            s = MessageUtils.getDataFromJson(jsonObject, "s_action");
            if (StringUtils.isNotEmpty(s)) {
                s_userid = MessageUtils.getDataFromJson(jsonObject, "s_userid");
                s_object = MessageUtils.getDataFromJson(jsonObject, "s_object");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // No template: show the message content, or the localized unknown-message text when the
        // content is empty.
        if (!StringUtils.isNotEmpty(s)) {//非自定义消息
            String mOpenedMsg = content.getContent();
            holder.contentTextView.setText(mOpenedMsg);
            if (TextUtils.isEmpty(mOpenedMsg)) {
                holder.contentTextView.setText(LanguageUtil.getText(convertView.getContext(), "unkown_message"));
            } else
                holder.contentTextView.setText(mOpenedMsg);
        } else {//自定义消息
            // Three cases follow: both id and object present, no id (object only), and an id with
            // no object.
            if (StringUtils.isNotEmpty(s_userid) && StringUtils.isNotEmpty(s_object)) {
                String userNameFromRongUserInfoCache = MessageUtils.getUserNameFromRongUserInfoCache(s_userid);
                // Example: template "${s_userid} shared ${s_object}" with name "Alice" and object
                // "Report" gives "Alice shared Report"; the object is then found at 13, so its
                // spans cover 13 to 19.
                s = s.replace("${s_userid}", userNameFromRongUserInfoCache).replace("${s_object}", s_object);
                // indexOf takes the first match in the filled text, so the object span lands on
                // the earliest place that text appears.
                int indexOf = s.indexOf(s_object);
                ss = new SpannableStringBuilder(s);
                // The name spans always start at index 0, so they cover the name only when the
                // template opens with ${s_userid}. The length check keeps the span end inside the
                // text, and an empty name gets no span.
                if (StringUtils.isNotEmpty(userNameFromRongUserInfoCache) && ss.length() >= userNameFromRongUserInfoCache.length()) {
                    final String finalS_userid = s_userid;
                    ss.setSpan(new ClickableSpan() {

                        @Override
                        public void onClick(View v) {
                            // The instrumentation enter and exit calls bracket the handler body
                            // and are kept as a pair.
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            try {
                                // The row's context is cast to Activity; a failed cast or any
                                // error while opening the card is printed, and the tap does
                                // nothing more.
                                WeaverUtil.openPersonCard((Activity) convertView.getContext(), RongContext.getInstance().getCurrentServiceUrl(), finalS_userid, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            NBSActionInstrumentation.onClickEventExit();

                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            // Paints the span in the paint's link color and turns off the default
                            // underline.
                            ds.setColor(ds.linkColor);
                            ds.setUnderlineText(false);
                        }
                    }, 0, userNameFromRongUserInfoCache.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // A fixed blue foreground over the same range as the clickable name.
                    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#40A9FF")), 0, userNameFromRongUserInfoCache.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                }
                // -1 means the object text does not appear in the filled string, for example when
                // the template has no ${s_object}; then no object span is added.
                if (indexOf != -1) {
                    ss.setSpan(new ClickableSpan() {

                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            // Object taps hand the view, position, content and message captured at
                            // bind time to messageItemClick.
                            CustomShareNotifyMessageItemProvider.this.messageItemClick(convertView, position, content, message);
                            NBSActionInstrumentation.onClickEventExit();
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(ds.linkColor);
                            ds.setUnderlineText(false);
                        }
                    }, indexOf, s_object.length() + indexOf, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#40A9FF")), indexOf, s_object.length() + indexOf, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                }
            } else if (StringUtils.isEmpty(s_userid)) {
                // Only ${s_object} is filled here, and only the object becomes a link.
                s = s.replace("${s_object}", s_object);
                ss = new SpannableStringBuilder(s);
                int indexOf = s.indexOf(s_object);
                if (indexOf != -1) {
                    // The visible color comes from this ForegroundColorSpan, because the clickable
                    // span below sets no color and only removes the underline.
                    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#40A9FF")), indexOf, indexOf + s_object.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ClickableSpan clickableSpan = new ClickableSpan() {


                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            CustomShareNotifyMessageItemProvider.this.messageItemClick(convertView, position, content, message);
                            NBSActionInstrumentation.onClickEventExit();
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setUnderlineText(false);
                        }
                    };
                    ss.setSpan(clickableSpan, indexOf, indexOf + s_object.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                // An id without an object: only the user placeholder is filled, and only the name
                // becomes a link, starting at index 0 as in the first case.
                String userNameFromRongUserInfoCache = MessageUtils.getUserNameFromRongUserInfoCache(s_userid);
                s = s.replace("${s_userid}", userNameFromRongUserInfoCache);
                ss = new SpannableStringBuilder(s);
                if (StringUtils.isNotEmpty(userNameFromRongUserInfoCache) && ss.length() >= userNameFromRongUserInfoCache.length()) {
                    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#40A9FF")), 0, userNameFromRongUserInfoCache.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    final String finalS_userid = s_userid;
                    ss.setSpan(new ClickableSpan() {

                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            try {
                                WeaverUtil.openPersonCard((Activity) convertView.getContext(), RongContext.getInstance().getCurrentServiceUrl(), finalS_userid, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            NBSActionInstrumentation.onClickEventExit();

                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(ds.linkColor);
                            ds.setUnderlineText(false);
                        }
                    }, 0, userNameFromRongUserInfoCache.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // Re-applies the movement method that makes the spans tappable, then shows the spanned
            // text; every template branch above assigns ss.
            holder.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
            holder.contentTextView.setText(ss);
        }

        return convertView;
    }

    @Override
    public Spannable getContentSummary(CustomShareNotifyMessage data) {
        // The list summary is the raw content; empty content is replaced by a fixed literal label.
        String content = data.getContent();
        if (StringUtils.isNotEmpty(content)) {
            return new SpannableString(content);
        }
        return new SpannableString("小灰条消息");
    }

    @Override
    public Spannable getReplayContent(CustomShareNotifyMessage data) {
        // Supplies no reply preview text for this message type.
        return null;
    }

    @Override
    public Spannable getOfflineContentSummary(String... tips) {
        // Uses only the first tip; calling it with no tips throws ArrayIndexOutOfBoundsException.
        return new SpannableString(tips[0]);
    }

    /**
     * Taps on the whole row do nothing; navigation happens only through the spans set in bindView.
     */
    @Override
    public void onItemClick(View view, int position, CustomShareNotifyMessage content, UIMessage message) {

    }

    @Override
    public void onItemLongClick(View view, int position, CustomShareNotifyMessage content, UIMessage message) {
    }

    /**
     * Keeps the text view found in newView so that bindView does no lookup.
     */
    class ViewHolder {
        TextView contentTextView;
    }

    /**
     * Parses the extra again on each tap instead of reusing the values read during bind.
     */
    private void messageItemClick(View convertView, int position, final CustomShareNotifyMessage content, final UIMessage message) {
        String extra = content.getExtra();
        try {
            JSONObject fromJson = new JSONObject(extra);
            // Received messages are tagged shareMy and sent ones myShare; this tag, the target id
            // and the sender id go to the opener with the parsed extra.
            String togther = message.getMessageDirection() == Message.MessageDirection.RECEIVE ? "shareMy" : "myShare";
            String senderUserId = message.getSenderUserId();
            FuncUtil.opemH5Msg(content.getContent(), (Activity) convertView.getContext(), RongContext.getInstance().getCurrentServiceUrl(), fromJson, togther, message.getTargetId(), senderUserId, "");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
