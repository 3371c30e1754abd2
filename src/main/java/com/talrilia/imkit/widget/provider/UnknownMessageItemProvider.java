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

import io.rong.imlib.model.UnknownMessage;
import weaver.fw.com.util.LanguageUtil;

/** A message of a type this version does not know: a centred notice. */
@ProviderTag(messageContent = UnknownMessage.class, showPortrait = false, centerInHorizontal = true, showProgress = false, showWarning = false)
public class UnknownMessageItemProvider extends IContainerItemProvider.MessageProvider<UnknownMessage> {

    private static String text() {
        return LanguageUtil.getText(RongContext.getInstance(), "rc_message_unknown");
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.GRAY);
        return tv;
    }

    @Override
    public View bindView(View v, int position, UnknownMessage content, UIMessage message) {
        ((TextView) v).setText(text());
        return v;
    }

    @Override
    public Spannable getContentSummary(UnknownMessage data) {
        return new SpannableString(text());
    }

    @Override
    public Spannable getReplayContent(UnknownMessage data) {
        return new SpannableString(text());
    }

    @Override
    public Spannable getOfflineContentSummary(String... params) {
        return new SpannableString(text());
    }

    @Override
    public void onItemClick(View view, int position, UnknownMessage content, UIMessage message) {
    }
}
