/*
 * Renders markdown messages into a TextView with RichText, tints the bubble with a color from the
 * JSON extra, and shows a read-status label on sent messages. newView stores the context in a
 * field, and bindView uses it for read status, link toasts and opening the web view, so newView
 * must run first. Taps and long presses do nothing. The content summary is the raw markdown text,
 * and the offline summary and reply content are null.
 */
package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.activity.MsgReadDetailActivity;
import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.message.MarkdownMessage;
import com.zzhoujay.richtext.RichText;
import com.zzhoujay.richtext.RichType;
import com.zzhoujay.richtext.callback.OnUrlClickListener;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.DrawableTintUtil;
import weaver.fw.com.weaverlibrary.R;

@ProviderTag(messageContent = MarkdownMessage.class)
public class MarkdownMsgItemProvider extends IContainerItemProvider.MessageProvider<MarkdownMessage> {

    /**
     * Filled by newView and read by bindView's read-status call and URL handler.
     */
    private Context context;

    /**
     * Links inside the text are handled by the RichText URL listener in bindView, so a tap on the
     * item does nothing.
     */
    @Override
    public void onItemClick(View view, int position, MarkdownMessage data, UIMessage message) {

    }

    @Override
    public void onItemLongClick(View view, int position, MarkdownMessage data, UIMessage message) {

    }


    @Override
    public Spannable getContentSummary(MarkdownMessage data) {
        // Returns the unrendered markdown source, with no sender prefix.
        return new SpannableString(data.getContent());
    }

    @Override
    public Spannable getOfflineContentSummary(String... strings) {
        return null;
    }

    @Override
    public Spannable getReplayContent(MarkdownMessage content) {
        return null;
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        MarkdownMsgItemProvider.this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.markdown_msg_item, null);
        ViewHolder holder = new ViewHolder();
        holder.tv_readstatus = (TextView) view.findViewById(R.id.tv_readstatus);
        holder.lel_root = view.findViewById(R.id.lel_root);
        holder.tev_content = (TextView) view.findViewById(R.id.tev_content);
        holder.parent = view.findViewById(R.id.parent);
        view.setTag(holder);
        return view;
    }

    @Override
    public View bindView(View v, int position, MarkdownMessage content, UIMessage message) {
        ViewHolder holder = (ViewHolder) v.getTag();
        String recuuid = null;
        String extra = null;
        String bubblecolor = null;
        // An empty extra skips parsing. A parse failure is caught. Either way recuuid and
        // bubblecolor stay null, and the default color for the direction is used.
        try {
            extra = content.getExtra();
            if(!TextUtils.isEmpty(extra)) {
                JSONObject obj = new JSONObject(content.getExtra());
                recuuid = ActivityUtil.getDataFromJson(obj, "msg_id");
                bubblecolor = ActivityUtil.getDataFromJson(obj, "bubblecolor").toLowerCase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sent messages show read status, use the right-hand bubble and default to "#a1d3ff".
        // Received ones hide it, check receive status, use the left-hand bubble and default to
        // "#ffffff".
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.tv_readstatus.setVisibility(View.VISIBLE);
            MessageUtils.setSendMsgReadStatus(context, holder.tv_readstatus, recuuid, message, extra, content);
            holder.parent.setBackgroundResource(R.drawable.common_right);
            setMessageViewBackground(bubblecolor, holder.parent, "#a1d3ff", holder.tev_content);

        } else {
            holder.tv_readstatus.setVisibility(View.GONE);
            MessageUtils.checkReciveMsgReadStatus(recuuid, message, content);
            holder.parent.setBackgroundResource(R.drawable.common_left);
            setMessageViewBackground(bubblecolor, holder.parent, "#ffffff", holder.tev_content);

        }
        final String finalUuid = recuuid;

        // Only DISCUSSION conversations open the read-detail screen, using the tapped view's
        // context. Other types do nothing.
        holder.tv_readstatus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (message.getConversationType() == Conversation.ConversationType.DISCUSSION) {
                    Intent intent = new Intent();
                    try {
                        intent.putExtra("Msg_Only_UUID", finalUuid);
                        intent.putExtra("targetId", message.getTargetId());
                        intent.setClass(v.getContext(), MsgReadDetailActivity.class);
                        v.getContext().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        RichText.from(content.getContent())
                .type(RichType.markdown)
                .urlClick(new OnUrlClickListener() {
                    @Override
                    public boolean urlClicked(String url) {
                        if (url.startsWith("code://")) {
                            Toast.makeText(context, url.replaceFirst("code://", ""), Toast.LENGTH_SHORT).show();
                            return true;
                        }
                        WebViewActivity.startActivity(context, WeaverApplication.application.getServerAddress() , url, "");
                        return true;
                    }
                })
                .into(holder.tev_content);
        // The content TextView is returned, not the inflated root v.
        return holder.tev_content;
    }

    /**
     * An empty color falls back to the default. An unparsable color makes Color.parseColor throw,
     * which is caught before any tint or text-color change.
     */
    private void setMessageViewBackground(String bubblecolor, View viewparent, String defaultColor, TextView textView) {
        try {
            if (StringUtils.isEmpty(bubblecolor)) {
                bubblecolor = defaultColor;
            }

            // Mutating first keeps the tint from reaching other drawables that share the same
            // constant state.
            viewparent.getBackground().mutate();
            DrawableTintUtil.tintListDrawable(ColorStateList.valueOf(Color.parseColor(bubblecolor)), viewparent);
            // isLowRGB picks the light message text color, and otherwise the text is white.
            if (ActivityUtil.isLowRGB(bubblecolor)) {
                textView.setTextColor(WeaverApplication.application.getResources().getColor(R.color.sdl_message_text_light));
            } else {
                textView.setTextColor(WeaverApplication.application.getResources().getColor(R.color.white));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class ViewHolder {
        /**
         * Child views found once in newView. parent carries the bubble background that gets
         * tinted.
         */
        TextView tev_content;
        TextView tv_readstatus;

        View lel_root;
        View parent;
    }

}
