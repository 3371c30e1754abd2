package com.zalmevel.platform.bean;

/**
 * One ding (must-read) message or reply as the ding service returns it.
 */
public class BiDaInfo implements java.io.Serializable {
    private String dingId;
    private String sendId;
    private String userId;
    private String messageId;
    private String content;
    private String operateDate;
    private String type;
    private String dingReplyCount;
    private String confirmCount;
    private String unConfirmCount;
    private String confirmUserIds;
    private String unConfirmUserIds;
    private String confirm;
    private String success;

    public String getDingId() {
        return dingId;
    }

    public void setDingId(String dingId) {
        this.dingId = dingId;
    }

    public String getSendId() {
        return sendId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOperateDate() {
        return operateDate;
    }

    public void setOperateDate(String operateDate) {
        this.operateDate = operateDate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDingReplyCount() {
        return dingReplyCount;
    }

    public void setDingReplyCount(String dingReplyCount) {
        this.dingReplyCount = dingReplyCount;
    }

    public String getConfirmCount() {
        return confirmCount;
    }

    public void setConfirmCount(String confirmCount) {
        this.confirmCount = confirmCount;
    }

    public String getUnConfirmCount() {
        return unConfirmCount;
    }

    public void setUnConfirmCount(String unConfirmCount) {
        this.unConfirmCount = unConfirmCount;
    }

    public String getConfirmUserIds() {
        return confirmUserIds;
    }

    public void setConfirmUserIds(String confirmUserIds) {
        this.confirmUserIds = confirmUserIds;
    }

    public String getUnConfirmUserIds() {
        return unConfirmUserIds;
    }

    public void setUnConfirmUserIds(String unConfirmUserIds) {
        this.unConfirmUserIds = unConfirmUserIds;
    }

    public String getConfirm() {
        return confirm;
    }

    public void setConfirm(String confirm) {
        this.confirm = confirm;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }
}
