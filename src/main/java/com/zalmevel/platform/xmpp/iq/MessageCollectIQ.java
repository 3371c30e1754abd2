/*
 * Builds collected-message requests that save one message, delete several, or search them, all on
 * one lazily created shared instance. Each builder method clears json, takes a new packet ID,
 * fills json and wraps getQuery's serialization in a query element kept in xmlString, so each call
 * replaces the previous request on that instance. For saving, initJsonObject turns the content's
 * encoded bytes into JSON, and initXmppContent adds the tag, the send time and, for three media
 * tags, a base64 copy of the local file. escapeXML and escapeMarkup escape text before it enters
 * the JSON.
 */
package com.zalmevel.platform.xmpp.iq;

import android.graphics.Bitmap;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.message.ImageMessage;
import com.talrilia.message.LocationMessage;
import com.talrilia.message.VoiceMessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class MessageCollectIQ extends BaseIQ {

    /**
     * Set once by getInstance and never reset here, so every caller of getInstance shares the same
     * pending request.
     */
    private static MessageCollectIQ messageCollectIQ;
    private String xmlString;
    private JSONObject json;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static MessageCollectIQ getInstance() {
        if (messageCollectIQ == null) {
            messageCollectIQ = new MessageCollectIQ();
        }

        return messageCollectIQ;
    }

    /**
     * Opening tag only; each builder appends the JSON and the closing tag itself.
     */
    private String getXmlUrl() {
        return "<query xmlns=\"" + getXmlns() + "\">";
    }

    public MessageCollectIQ deleteCollectMessages(List<MessageContent> selectItem) {

        // Cleared first so nothing from an earlier request on this shared instance leaks into the
        // new body.
        json = null;

        setPacketID(ActivityUtil.getUid());

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getXmlUrl());

        List<String> msgIds = new ArrayList<>();
        for (MessageContent messageContent : selectItem) {

            try {
                // The ID comes from the content's "getExtra" string, read by reflection. Content
                // without such a method throws, is logged, and is left out of the list. An empty
                // extra is skipped too.
                Method method = messageContent.getClass().getMethod("getExtra");
                if (method != null) {
                    String string = (String) method.invoke(messageContent);
                    if (StringUtils.isNotEmpty(string)) {
                        // The extra must be JSON, and its "msg_id" entry is taken. A parse failure
                        // skips only this item.
                        String msgId = ActivityUtil.getDataFromJson(new JSONObject(string), "msg_id");
                        msgIds.add(msgId);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        json = new JSONObject();

        try {
            json.putOpt("method", "deleteMsgCollect");
            // All IDs go as one comma-separated string, e.g. the IDs "a" and "b" become "a,b".
            json.putOpt("msgIds", StringUtils.join(msgIds.toArray(), ","));

        } catch (Exception e) {
            e.printStackTrace();
        }

        stringBuilder.append(getQuery());
        stringBuilder.append("</query>");
        xmlString = stringBuilder.toString();
        toXML();
        return this;
    }

    public MessageCollectIQ saveMessageCollect(UIMessage msgcontent, String discussionname) {
        // Stays null unless the content has a non-empty extra string.
        json = null;

        setPacketID(ActivityUtil.getUid());

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getXmlUrl());

        MessageContent messageContent = msgcontent.getContent();

        // The content class must carry a MessageTag annotation. This line sits outside every try
        // block, so a failure here reaches the caller.
        String objectName = messageContent.getClass().getAnnotation(MessageTag.class).value();

        try {
            Method method = messageContent.getClass().getMethod("getExtra");
            if (method != null) {
                String string = (String) method.invoke(messageContent);
                if (StringUtils.isNotEmpty(string)) {
                    String msgId = ActivityUtil.getDataFromJson(new JSONObject(string), "msg_id");

                    json = new JSONObject();
                    try {
                        json.putOpt("method", "saveMsgCollect");
                        json.putOpt("msgId", msgId);
                        json.putOpt("className", objectName);

                        StringBuilder sb = new StringBuilder();
                        sb.append(LanguageUtil.getText(WeaverApplication.application, "come_from"));

                        try {
                            String user_name = "";

                            // In a discussion, the source reads as the sender's name followed by
                            // the discussion name in parentheses, e.g. "Ann" and "Team" give
                            // "Ann(Team)"; otherwise it is the name alone. If the user lookup
                            // fails, only the localized "come_from" text remains.
                            if (msgcontent.getConversationType() == Conversation.ConversationType.DISCUSSION) {
                                String userId = msgcontent.getSenderUserId();
                                user_name = RongUserInfoManager.getInstance().getUserInfo(userId).getName();
                                user_name = user_name + "(" + discussionname + ")";
                            } else {
                                String userId = msgcontent.getSenderUserId();
                                user_name = RongUserInfoManager.getInstance().getUserInfo(userId).getName();
                            }
                            sb.append(user_name);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The body is the "content" entry of the rebuilt content JSON, which for
                        // media messages is a base64 file copy. initJsonObject has already escaped
                        // '&' in the encoded text, so only '<' and '>' are escaped here.
                        JSONObject content = initXmppContent(objectName, msgcontent);
                        json.putOpt("msgContent", escapeMarkup(ActivityUtil.getDataFromJson(content, "content")));

                        // '&' is escaped before '<' and '>', so the ampersands that escapeMarkup
                        // produces are not escaped a second time; the reverse order would turn
                        // "&lt;" into "&amp;lt;".
                        json.putOpt("collectSource", escapeMarkup(escapeXML(sb.toString())));


                    } catch (Exception e) {
                        // A failure here leaves json with whatever keys were already put, such as
                        // method, msgId and className.
                        e.printStackTrace();
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        stringBuilder.append(getQuery());
        stringBuilder.append("</query>");
        xmlString = stringBuilder.toString();
        toXML();
        return this;
    }

    // className, msgContent, pageSize, pageNumber, orderBy, startTime, endTime
    public MessageCollectIQ searchCollectMessage(String className, String msgContent, int pageSize, int pageNumber, int orderBy, long startTime, long endTime) {

        // Cleared and then replaced at once, so the search body never carries keys from a previous
        // request.
        json = null;

        setPacketID(ActivityUtil.getUid());
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getXmlUrl());

        json = new JSONObject();

        try {

            if (StringUtils.isNotEmpty(className)) {
                json.putOpt("className", className);
            }

            // Sent even when empty. A null msgContent stays null through both escapes, and putOpt
            // then omits the key. Unlike the other two builders, this body has no "method" entry.
            json.putOpt("msgContent", escapeMarkup(escapeXML(msgContent)));
            json.putOpt("pageSize", pageSize);
            json.putOpt("pageNumber", pageNumber);
            json.putOpt("orderBy", orderBy);

            // A time of 0 means no bound and leaves the key out.
            if (startTime != 0) {
                json.putOpt("startTime", startTime);
            }
            if (endTime != 0) {
                json.putOpt("endTime", endTime);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        stringBuilder.append(getQuery());
        stringBuilder.append("</query>");
        xmlString = stringBuilder.toString();
        toXML();
        return this;
    }

    /**
     * Returns the JSON from initJsonObject with "objectName" and "sendTime" added. For the
     * "RC:LBSMsg", "RC:ImgMsg" and "RC:VcMsg" tags, it replaces "content" with a base64 string of
     * the local file, casting the content to LocationMessage, ImageMessage or VoiceMessage. A
     * failure while reading a file is logged and leaves the encoded "content" as it was.
     */
    private JSONObject initXmppContent(String objectName, UIMessage message) {

        MessageContent content = message.getContent();

        // 原始字节数据
        JSONObject origJsonContent = initJsonObject(content);

        try {
            origJsonContent.putOpt("objectName", objectName);
            origJsonContent.putOpt("sendTime", message.getSentTime());

            if ("RC:LBSMsg".equals(objectName) || "RC:ImgMsg".equals(objectName) || "RC:VcMsg".equals(objectName)) {

                try {
                    if ("RC:LBSMsg".equals(objectName)) {

                        LocationMessage locationMessage = (LocationMessage) content;
                        try {
                            String imagePath = locationMessage.getImgUri().getPath();
                            imagePath = imagePath.replace("file:///", "");

                            String locationImgBase64 = ActivityUtil.imageToBase64(imagePath);
                            // An empty result falls back to the default location drawable, decoded
                            // and encoded as base64, so a missing map image is replaced by that
                            // picture.
                            if (StringUtils.isNotEmpty(locationImgBase64)) {
                                origJsonContent.put("content", locationImgBase64);
                            } else {

                                Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(WeaverApplication.application.getResources(), R.drawable.rc_ic_location_item_default);
                                locationImgBase64 = ActivityUtil.bitmapToBase64(bitmap);
                                origJsonContent.put("content", locationImgBase64);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if ("RC:ImgMsg".equals(objectName)) {

                        // 消息缩略图收藏模式
                        if (!Constants.msg_thumbnail_mode) {
                            ImageMessage imageMessage = (ImageMessage) content;

                            // 获取缩略图本地地址
                            String imagePath = imageMessage.getThumUri().getPath();
                            imagePath = imagePath.replace("file:///", "");
                            // 把缩略图转化为base64字符串
                            String imgbase64 = ActivityUtil.imageToBase64(imagePath);
                            origJsonContent.put("content", imgbase64);
                        } else {
                            origJsonContent.put("content", "");
                        }
                    } else {

                        VoiceMessage voiceMessage = (VoiceMessage) content;

                        String voicePath = voiceMessage.getUri().getPath();

                        voicePath = voicePath.replace("file:///", "");

                        // The voice file goes through the same imageToBase64 helper as the
                        // pictures.
                        String vcBase64 = ActivityUtil.imageToBase64(voicePath);
                        origJsonContent.put("content", vcBase64);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return origJsonContent;
    }


    /**
     * Parses the content's encoded bytes as JSON after escapeXML. Null bytes, an encode failure or
     * unparsable text give an empty JSON object, so the result is never null.
     */
    private JSONObject initJsonObject(MessageContent messageContent) {

        byte[] bytes = null;
        try {
            bytes = messageContent.encode();
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONObject bodyOriJson = null;
        try {
            if (bytes != null) {
                // new String(bytes) decodes with the platform's default charset.
                bodyOriJson = new JSONObject(escapeXML(new String(bytes)));
            } else {
                bodyOriJson = new JSONObject();
            }
        } catch (Exception e) {
            e.printStackTrace();
            bodyOriJson = new JSONObject();
        }
        return bodyOriJson;
    }

    @Override
    public CharSequence getChildElementXML() {
        return xmlString;
    }

    // Escapes '<' and '>' so the text can sit inside the query element.
    private static String escapeMarkup(String string) {
        // Null passes through, so a caller's putOpt can drop the key.
        if (string == null) {
            return null;
        }
        return string.replace("<", "&lt;").replace(">", "&gt;");
    }

    // Escapes every '&' that does not start a numeric entity such as &#123;
    public String escapeXML(String string) {
        // If there's no string, simply return it.
        if (string == null) {
            return null;
        }
        // Scans once and copies unchanged runs between escaped ampersands in bulk; lastPosition
        // marks the start of the next run not yet copied.
        char[] sourceArray = string.toCharArray();
        int sourceLen = sourceArray.length;
        // Pre-allocate a string builder that's the length of the source string
        // times 1.3. It's unlikely we'll need to escape over 30% of the string.
        StringBuilder buf = new StringBuilder((int) (sourceLen * 1.3));
        int lastPosition = 0;
        int i = 0;
        // Example: "x&y&#123;" has length 9. At i=1, the next char is 'y', so "x" and "&amp;" are
        // appended and lastPosition becomes 2. At i=3, "&#123;" matches and is kept. The tail from
        // 2 is then copied, giving "x&amp;y&#123;".
        for (; i < sourceLen; i++) {
            char ch = sourceArray[i];
            switch (ch) {
                case '&':
                    // Only "&#" followed by exactly three digits and ";" counts as already
                    // escaped. Anything else is escaped again, e.g. "&amp;" becomes "&amp;amp;"
                    // and "&#1234;" becomes "&amp;#1234;". The length check keeps index i+5 inside
                    // the array.
                    if (sourceLen > i + 5
                            && sourceArray[i + 1] == '#'
                            && Character.isDigit(sourceArray[i + 2])
                            && Character.isDigit(sourceArray[i + 3])
                            && Character.isDigit(sourceArray[i + 4])
                            && sourceArray[i + 5] == ';') {
                        // It's already escaped. Do nothing.
                    } else {
                        // Append everything up to this point.
                        if (i > lastPosition) {
                            buf.append(sourceArray, lastPosition, i - lastPosition);
                        }
                        // Now append the new & as an entity.
                        lastPosition = i + 1;
                        buf.append("&amp;");
                    }
                    continue;
                default:
                    continue;
            }
        }

        // Nothing was escaped, so the source string can be returned as is.
        if (lastPosition == 0) {
            return string;
        }

        // Copies the tail after the last escaped '&', e.g. "a&b" becomes "a&amp;b".
        if (i > lastPosition) {
            buf.append(sourceArray, lastPosition, i - lastPosition);
        }

        return buf.toString();
    }

    @Override
    public String getQuery() {
        // A builder that never filled json, such as saveMessageCollect without an extra, gets an
        // empty object here, and that object is kept in the field.
        if (json == null) {
            json = new JSONObject();
        }
        if (!(json instanceof JSONObject)) {
            return json.toString();
        } else {
            return NBSJSONObjectInstrumentation.toString(json);
        }
    }

    @Override
    public String getXmlns() {
        return "http://vendor.example/msg/collect";
    }
}
