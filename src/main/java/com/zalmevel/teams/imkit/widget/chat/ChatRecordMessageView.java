/*
 * Row for a forwarded chat record: a tinted bubble with an optional title and a multi-line
 * summary, one line per record made of the sender name, a colon and the message summary. After
 * setting the text, refreshUI() measures the summary at its natural width and gives the divider
 * that same width.
 */
package com.zalmevel.teams.imkit.widget.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmevel.teams.domain.UIChatRecord;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imlib.common.IMUtils;

public class ChatRecordMessageView extends AbstractMessageView {

    protected TextView chatRecordTitle;
    protected TextView chatRecordDetail;
    protected View chatRecordContent;
    protected View chatRecordDivider;

    public ChatRecordMessageView(Context context, boolean myMessage) {
        super(context, myMessage);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        chatRecordContent = findViewById(R.id.et_chat_record_content);
        chatRecordTitle = (TextView) findViewById(R.id.et_chat_record_title);
        chatRecordDetail = (TextView) findViewById(R.id.et_chat_record_detail);
        chatRecordDivider = findViewById(R.id.et_chat_record_divider);
        chatRecordContent.setVisibility(VISIBLE);
    }

    @Override
    protected View getContentView() {
        return chatRecordContent;
    }

    @Override
    public void refreshUI() {
        super.refreshUI();

        tintBubbleView(chatRecordContent);

        if (TextUtils.isEmpty(message.chatRecordTitle)) {
            chatRecordTitle.setVisibility(GONE);
        } else {
            chatRecordTitle.setVisibility(VISIBLE);
            chatRecordTitle.setText(message.chatRecordTitle);
        }

        // Each record adds one line, with a newline appended unless its summary already ends in
        // one; the last character is dropped afterwards. For example, records A with hi and B with
        // ok build A:hi, newline, B:ok, newline, which is trimmed to end at ok.
        StringBuilder detailBuilder = new StringBuilder();
        // chatRecordList must be non-null; an empty list gives empty text and skips the trim.
        for (UIChatRecord chatRecord : message.chatRecordList) {
            detailBuilder.append(chatRecord.senderName).append(":");
            detailBuilder.append(
                    IMUtils.getMessageSummary(chatRecord.messageType, chatRecord.moduleType, chatRecord.content));
            if ('\n' != detailBuilder.charAt(detailBuilder.length() - 1)) {
                detailBuilder.append("\n");
            }
        }
        if (!message.chatRecordList.isEmpty()) {
            detailBuilder.deleteCharAt(detailBuilder.length() - 1);
        }

        chatRecordDetail.setText(detailBuilder);

        // A height spec of 0 is UNSPECIFIED, so the text is measured at its own width up to 9999
        // px, and the divider is then sized to match that width.
        chatRecordDetail.measure(wrapContentSpec, 0);
        ViewGroup.LayoutParams params = chatRecordDivider.getLayoutParams();
        params.width = chatRecordDetail.getMeasuredWidth();
        chatRecordDivider.setLayoutParams(params);
    }
}
