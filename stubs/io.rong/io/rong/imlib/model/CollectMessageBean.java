/* Stand-in for the chat client library (io.rong.imlib, customised copy): one saved (favourite) message of the
 * favourites list, typed for the list's multi-type adapter. */
package io.rong.imlib.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class CollectMessageBean implements MultiItemEntity {
    private MessageContent message;
    private int itemType;
    private String collectSource;
    private String collectTime;
    private String fromUserId;
    private String targetId;

    public CollectMessageBean() {}

    public MessageContent getMessage() { return message; }
    public void setMessage(MessageContent message) { this.message = message; }
    @Override public int getItemType() { return itemType; }
    public void setItemType(int itemType) { this.itemType = itemType; }
    public String getCollectSource() { return collectSource; }
    public void setCollectSource(String collectSource) { this.collectSource = collectSource; }
    public String getCollectTime() { return collectTime; }
    public void setCollectTime(String collectTime) { this.collectTime = collectTime; }
    public String getFromUserId() { return fromUserId; }
    public void setFromUserId(String fromUserId) { this.fromUserId = fromUserId; }
    public String getTargetId() { return targetId; }
    public void setTargetId(String targetId) { this.targetId = targetId; }
}
