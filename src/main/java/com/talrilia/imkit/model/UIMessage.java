package com.talrilia.imkit.model;

import android.text.SpannableStringBuilder;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/** A message as the message list shows it: the message plus its view state. */
public class UIMessage extends Message {
    private Message mMessage;
    private UserInfo mUserInfo;
    private SpannableStringBuilder textMessageContent;
    private boolean isListening;
    private boolean isChecked;
    private int progress;
    /** the row's check box in multi-select mode */
    public android.widget.CheckBox checkBoxView;
    // the enterprise search's answer to this text message
    private int e_search_answer_amount;
    private String question;
    private String answer_url;
    private String reqType;
    private String alert_title;
    private String icon_url;
    private String icon_color;
    private String automaticImage;
    private boolean evaluated;
    private boolean isHistoryMessage;

    public static UIMessage obtain(Message message) {
        UIMessage ui = new UIMessage();
        ui.mMessage = message;
        ui.setConversationType(message.getConversationType());
        ui.setTargetId(message.getTargetId());
        ui.setMessageId(message.getMessageId());
        ui.setMessageDirection(message.getMessageDirection());
        ui.setSenderUserId(message.getSenderUserId());
        ui.setReceivedStatus(message.getReceivedStatus());
        ui.setSentStatus(message.getSentStatus());
        ui.setReceivedTime(message.getReceivedTime());
        ui.setSentTime(message.getSentTime());
        ui.setContent(message.getContent());
        ui.setObjectName(message.getObjectName());
        ui.setExtra(message.getExtra());
        ui.setUId(message.getUId());
        ui.setPushLink(message.getPushLink());
        ui.setReadOrUnreadStatus(message.getReadOrUnreadStatus());
        ui.setServerMessage(message.isServerMessage());
        ui.setUniteStyle(message.isUniteStyle());
        ui.isHistoryMessage = message.isServerMessage();
        if (message.getContent() != null) ui.mUserInfo = message.getContent().getUserInfo();
        // the text the text item shows, emoji drawn
        if (message.getContent() instanceof com.talrilia.message.TextMessage
                && ((com.talrilia.message.TextMessage) message.getContent()).getContent() != null) {
            ui.textMessageContent = com.talrilia.imkit.utils.AndroidEmoji.ensure(((com.talrilia.message.TextMessage) message.getContent()).getContent());
        }
        return ui;
    }

    /** the message this item was made from, with the item's current state */
    public Message getMessage() {
        if (mMessage == null) mMessage = new Message();
        mMessage.setSentStatus(getSentStatus());
        mMessage.setReceivedStatus(getReceivedStatus());
        mMessage.setSentTime(getSentTime());
        mMessage.setMessageId(getMessageId());
        mMessage.setContent(getContent());
        mMessage.setExtra(getExtra());
        mMessage.setUId(getUId());
        return mMessage;
    }

    public UserInfo getUserInfo() { return mUserInfo; }
    public void setUserInfo(UserInfo userInfo) { mUserInfo = userInfo; }
    public SpannableStringBuilder getTextMessageContent() { return textMessageContent; }
    public void setTextMessageContent(SpannableStringBuilder content) { textMessageContent = content; }
    public boolean isListening() { return isListening; }
    public void setListening(boolean listening) { isListening = listening; }
    public boolean isChecked() { return isChecked; }
    public void setChecked(boolean checked) { isChecked = checked; }
    public int getProgress() { return progress; }
    public int getE_search_answer_amount() { return e_search_answer_amount; }
    public void setE_search_answer_amount(int amount) { e_search_answer_amount = amount; }
    public String getQuestion() { return question; }
    public void setQuestion(String question) { this.question = question; }
    public String getAnswer_url() { return answer_url; }
    public void setAnswer_url(String answer_url) { this.answer_url = answer_url; }
    public String getReqType() { return reqType; }
    public void setReqType(String reqType) { this.reqType = reqType; }
    public String getAlert_title() { return alert_title; }
    public void setAlert_title(String alert_title) { this.alert_title = alert_title; }
    public String getIcon_url() { return icon_url; }
    public void setIcon_url(String icon_url) { this.icon_url = icon_url; }
    public String getIcon_color() { return icon_color; }
    public void setIcon_color(String icon_color) { this.icon_color = icon_color; }
    public String getAutomaticImage() { return automaticImage; }
    public void setAutomaticImage(String automaticImage) { this.automaticImage = automaticImage; }
    /** the message was marked (highlighted) by the reader */
    public boolean getEvaluated() { return evaluated; }
    public void setEvaluated(boolean evaluated) { this.evaluated = evaluated; }
    /** shown from the server's history rather than received live */
    public boolean getIsHistoryMessage() { return isHistoryMessage; }
    public void setIsHistoryMessage(boolean history) { isHistoryMessage = history; }
    public void setProgress(int progress) { this.progress = progress; }
}
