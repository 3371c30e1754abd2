package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.message.DiscussionNotificationMessage;

import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;

/**
 * A change of a discussion, centred in the list: members added (type 1), a member left (2), renamed (3), members
 * removed (4); operator and extension (the ids or the new name) come with the notice.
 */
@ProviderTag(messageContent = DiscussionNotificationMessage.class, showPortrait = false, centerInHorizontal = true, showProgress = false, showWarning = false)
public class DiscussionNotificationMessageItemProvider extends IContainerItemProvider.MessageProvider<DiscussionNotificationMessage> {

    private static String names(String ids) {
        if (TextUtils.isEmpty(ids)) return "";
        StringBuilder sb = new StringBuilder();
        for (String id : ids.split(",")) {
            if (id.trim().isEmpty()) continue;
            if (sb.length() > 0) sb.append("、");
            sb.append(MessageUtils.getUserNameFromRongUserInfoCache(id.trim()));
        }
        return sb.toString();
    }

    static String describe(DiscussionNotificationMessage m) {
        Context c = RongContext.getInstance();
        String operator = MessageUtils.isCurrentUser(m.getOperator()) ? LanguageUtil.getText(c, "you")
                : MessageUtils.getUserNameFromRongUserInfoCache(m.getOperator());
        switch (m.getType()) {
            case 1:
                return operator + " " + LanguageUtil.getText(c, "rc_discussion_nt_msg_for_add") + " " + names(m.getExtension());
            case 2:
                return operator + " " + LanguageUtil.getText(c, "rc_discussion_nt_msg_for_exit");
            case 3:
                return operator + " " + LanguageUtil.getText(c, "rc_discussion_nt_msg_for_rename") + " " + m.getExtension();
            case 4:
                return operator + " " + LanguageUtil.getText(c, "rc_discussion_nt_msg_for_removed") + " " + names(m.getExtension());
            default:
                return m.getExtension() == null ? "" : m.getExtension();
        }
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.GRAY);
        return tv;
    }

    @Override
    public View bindView(View v, int position, DiscussionNotificationMessage content, UIMessage message) {
        ((TextView) v).setText(describe(content));
        return v;
    }

    @Override
    public Spannable getContentSummary(DiscussionNotificationMessage data) {
        return new SpannableString(describe(data));
    }

    @Override
    public Spannable getReplayContent(DiscussionNotificationMessage data) {
        return new SpannableString(describe(data));
    }

    @Override
    public Spannable getOfflineContentSummary(String... params) {
        return new SpannableString(params != null && params.length > 0 ? params[0] : "");
    }

    @Override
    public void onItemClick(View view, int position, DiscussionNotificationMessage content, UIMessage message) {
    }
}
