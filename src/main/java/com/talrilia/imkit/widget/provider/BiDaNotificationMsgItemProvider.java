/*
 * Renders a centered notification row for a BiDaNotificationMessage. newView inflates the layout
 * and keeps its single TextView in a ViewHolder tag. bindView then builds one line from the
 * sender's cached name, a fixed localized confirmation phrase and a title read from the message's
 * extra JSON. Only the title part is colored and tappable, and a tap opens the item named by the
 * extra's "ding_id". The summary methods reuse the phrase without the name or the title.
 */
package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.message.BiDaNotificationMessage;

import io.rong.imlib.model.UserInfo;

import org.json.JSONObject;

import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 群BiDa通知
 **/
@ProviderTag(messageContent = BiDaNotificationMessage.class, showPortrait = false, showProgress = false, showSummaryWithName = false
        , showWarning = false, centerInHorizontal = true)
public class BiDaNotificationMsgItemProvider extends IContainerItemProvider.MessageProvider<BiDaNotificationMessage> {

    /**
     * Keeps the one text view so bindView can skip findViewById on recycled rows.
     */
    class ViewHolder {
        TextView contentTextView;
    }


    @Override
    public View newView(Context context, ViewGroup group) {

        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_information_notification_message, null);

        ViewHolder holder = new ViewHolder();
        holder.contentTextView = view.findViewById(R.id.rc_msg);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan that
        // bindView attaches.
        holder.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());

        view.setTag(holder);
        return view;
    }

    @Override
    public View bindView(View v, int position, BiDaNotificationMessage content, UIMessage message) {

        // Depends on the tag set in newView; a view not built there fails this cast.
        ViewHolder holder = (ViewHolder) v.getTag();
        String userId = message.getSenderUserId();

        StringBuilder sb = new StringBuilder();
        String userName = null;
        String title = null;

        try {
            // A failed name lookup is only logged, so the row still renders with no name prefix.
            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(userId);
            if (userInfo != null) {
                userName = userInfo.getName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String extra = content.getExtra();
            // A null or malformed extra throws here and leaves title null, so the row then ends
            // with a single space.
            JSONObject jsonObject1 = new JSONObject(extra);
            title = MessageUtils.getDataFromJson(jsonObject1, "ding_title");
        } catch (Exception e) {
            e.printStackTrace();

        }

        if (StringUtils.isNotEmpty(userName)) {
            sb.append(userName);
        }

        /*确认了   钉 */
        sb.append("确认了" + LanguageUtil.getText(v.getContext(), "ding"));

        // firstStart and firstEnd bracket the space plus the title, so only that tail gets the
        // color and click spans. Example: if the text before it is 9 chars long and the title is
        // "Plan", both spans cover indices 9 to 14.
        int firstStart = sb.length();
        sb.append(" " + (title != null ? title : ""));
        int firstEnd = sb.length();

        SpannableString spannableString = new SpannableString(sb);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#40A9FF"));
        spannableString.setSpan(foregroundColorSpan, firstStart, firstEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                NBSActionInstrumentation.onClickEventEnter(widget, this);

                try {

                    // The extra is parsed again at tap time rather than captured during bind, so
                    // it reflects the message content when tapped.
                    String extra = content.getExtra();
                    JSONObject jsonObject1 = new JSONObject(extra);
                    String s = MessageUtils.getDataFromJson(jsonObject1, "ding_id");

                    MessageUtils.clickBiDaTipMethod(v.getContext(), s);
                } catch (Exception e) {
                    e.printStackTrace();

                }

                NBSActionInstrumentation.onClickEventExit();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Not calling super keeps the color from the ForegroundColorSpan and drops the
                // default underline.
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(clickableSpan, firstStart, firstEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.contentTextView.setText(spannableString);
        // Returns the text view itself, not the row view passed in.
        return holder.contentTextView;
    }

    @Override
    public Spannable getContentSummary(BiDaNotificationMessage data) {

        // Uses the application-wide RongContext because no view context is passed to this method.
        String dingstr = LanguageUtil.getText(RongContext.getInstance(), "ding");

        SpannableString spannableString = new SpannableString("确认了" + dingstr);
        return spannableString;
    }

    @Override
    public Spannable getOfflineContentSummary(String... args) {
        // Returns the first argument unchanged, with no sender name added.
        return new SpannableString(args[0]);
    }

    @Override
    public void onItemClick(View view, int position, BiDaNotificationMessage content, UIMessage message) {

    }

    @Override
    public Spannable getReplayContent(BiDaNotificationMessage content) {
        return null;
    }

    @Override
    public void onItemLongClick(View view, int position, BiDaNotificationMessage content, UIMessage message) {

    }

}
