package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.message.HistoryDividerMessage;

import weaver.fw.com.util.LanguageUtil;

/** The line between the history loaded from the server and the new messages. */
@ProviderTag(messageContent = HistoryDividerMessage.class, showPortrait = false, centerInHorizontal = true, showProgress = false, showWarning = false, showSummaryWithName = false)
public class HistoryDividerMessageProvider extends IContainerItemProvider.MessageProvider<HistoryDividerMessage> {

    private static String text(HistoryDividerMessage m) {
        return m != null && m.getContent() != null ? m.getContent()
                : LanguageUtil.getText(RongContext.getInstance(), "history_message_divider");
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.GRAY);
        return tv;
    }

    @Override
    public View bindView(View v, int position, HistoryDividerMessage content, UIMessage message) {
        ((TextView) v).setText("—— " + text(content) + " ——");
        return v;
    }

    @Override
    public Spannable getContentSummary(HistoryDividerMessage data) {
        return new SpannableString(text(data));
    }

    @Override
    public Spannable getReplayContent(HistoryDividerMessage data) {
        return new SpannableString(text(data));
    }

    @Override
    public Spannable getOfflineContentSummary(String... params) {
        return new SpannableString(params != null && params.length > 0 ? params[0] : text(null));
    }

    @Override
    public void onItemClick(View view, int position, HistoryDividerMessage content, UIMessage message) {
    }
}
