/*
 * Turns instant-messaging protocol data into display text and request JSON. Raw session titles and
 * message JSON are parsed into Msg objects. getChatMsgBrief then builds a preview from an optional
 * "sender: " prefix, a bracketed type label from MsgTypeS.getTypeString, and the body from
 * getMsgTxt. getMsgTxt either fills an i18n template loaded from IMDatabase or resolves ":@id;"
 * mention markers, and the static currentLanguage, set through setCurrentLanguage, picks the
 * language for every template lookup. Other helpers build JSON request bodies, summarise UIMessage
 * and UISysMessage objects for conversation lists, map type codes and copy read-status results
 * onto UIMessage lists.
 */
package com.zalmevel.teams.imlib.common;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.constant.IMLanguage;
import com.zalmevel.teams.db.IMDatabase;
import com.zalmevel.teams.db.MsgTemplateEntity;
import com.zalmevel.teams.domain.AtContent;
import com.zalmevel.teams.domain.AtLink;
import com.zalmevel.teams.domain.AtTarget;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.DefaultKeyValues;
import com.zalmevel.teams.domain.I18NKeyValues;
import com.zalmevel.teams.domain.MsgType;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.domain.UISysMessage;
import com.zalmevel.teams.imlib.R;
import com.zalmevel.teams.imlib.SharedPreferencesUtil;
import com.zalmevel.teams.imlib.TalriLiaClient;
import com.zalmevel.teams.imlib.callback.result.GetMsgReadStatusResult;
import com.zalmevel.teams.imlib.callback.result.MsgReadStatus;
import com.zalmevel.teams.imlib.module.Aus;
import com.zalmevel.teams.imlib.module.IMSession;
import com.zalmevel.teams.imlib.module.Msg;
import com.zalmevel.teams.imlib.module.MsgDataValue;
import com.zalmevel.teams.imlib.module.MsgEntity;
import com.zalmevel.teams.imlib.module.MsgTxt;
import com.zalmevel.teams.imlib.module.SysDataValue;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.utils.DateTimeUtils;
import com.zalmevel.teams.utils.LogUtils;
import com.zalmevel.teams.utils.ResourcesUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMUtils {
    /**
     * Language passed to MsgTemplateEntity.getValue in getMsgTxtContent and getSessionTitle; it
     * stays zh_cn until setCurrentLanguage replaces it, and a change affects all later lookups in
     * the process.
     */
    public static IMLanguage currentLanguage = IMLanguage.zh_cn;
    public static List<Integer> sMsgKindList = new ArrayList<Integer>();

    public static void setCurrentLanguage(IMLanguage currentLanguage) {
        IMUtils.currentLanguage = currentLanguage;
    }

    /**
     * users[{uid: 0, cid: 0}, {uid: 0, cid: 0}]
     */
    public static <T extends User> String parseUserList2Json(Collection<T> userEntitys) {
        // The input collection is copied into a list so entries can be put by index. Any exception
        // is caught and printed, including a null collection or element, and leaves "users" unset,
        // so the result is "{}". Two users give {"users":[{"uid":..,"cid":..},{...}]}.
        JSONObject j = new JSONObject();
        try {
            JSONArray ja = new JSONArray();
            List<T> usersEntities = new ArrayList<T>(userEntitys);
            JSONObject joo;
            for (int i = 0; i < usersEntities.size(); i++) {
                joo = new JSONObject();
                joo.put("uid", usersEntities.get(i).getUid());
                joo.put("cid", usersEntities.get(i).getCid());
                ja.put(i, joo);
            }
            j.put("users", ja);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return j.toString();
    }

    /**
     * Builds {"groups":[{"groupid":"a"},...]} in list order, and an empty list yields
     * {"groups":[]}. Only JSONException is caught, so groupIds must not be null.
     */
    public static String getGroupIdsJson(List<String> groupIds) {
        JSONObject j = new JSONObject();
        try {
            JSONArray ja = new JSONArray();
            JSONObject joo;
            for (String groupId : groupIds) {
                joo = new JSONObject();
                joo.put("groupid", groupId);
                ja.put(joo);
            }
            j.put("groups", ja);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return j.toString();
    }

    /**
     * [youme,me]转换成 ["youme","me"]
     */
    public static <T> String list2JsonArray(List<T> list) {
        // Null or empty input returns "" rather than "[]". Each element is stored as its
        // toString(), so numbers become JSON strings and a null element would throw.
        if (list != null && !list.isEmpty()) {
            JSONArray array = new JSONArray();
            for (T t : list) {
                array.put(t.toString());
            }
            return array.toString();
        }
        return "";
    }

    public static boolean hasAtMe(IMSession session) {
        // True only when the session has a remind message id other than empty or "0", a non-zero
        // remind flag and at least one unread message.
        return !TextUtils.isEmpty(session.getRemind_msgid())
                && !session.getRemind_msgid().equals("0")
                && session.getRemind_flag() != 0
                && session.getUnread_count() > 0;
    }

    public static String getSysMsgBrief(long kind, Msg msg) {
        String detail = "";
        // Kinds 103, 104, 108, 109 and 110 always take the generic preview below. Any other kind
        // whose sys block has an entity shows "sender: entityName", or only the entity name when
        // no sender name resolves.
        if ((kind == 103 || kind == 104 || kind == 108 || kind == 109 || kind == 110) == false) {
            SysDataValue sys = msg.getSys();
            if (sys != null) {
                MsgEntity et = sys.getEt();
                if (et != null) {
                    String sender = getMsgSenderName(msg);
                    if (!TextUtils.isEmpty(sender))
                        detail += sender + ": ";
                    detail += et.getNm();
                    return detail;
                }
            }
        }
        // Fallback when the kind is excluded or no entity exists: a SYSTEM preview, which always
        // tries to prefix the sender.
        return getChatMsgBrief(msg, ConversationType.SYSTEM);
    }

    /**
     * Uses the message's sname when set. Otherwise only a sender whose scid and suid are both
     * "10000" gets the helper string resource; anyone else resolves to "".
     */
    private static String getMsgSenderName(Msg msg) {
        String sender = "";
        if (!TextUtils.isEmpty(msg.getSname()))
            sender = msg.getSname();
        else if ("10000".equals(msg.getScid()) && "10000".equals(msg.getSuid())) {
            sender = ResourcesUtils.getString(R.string.et_eteams_helper);
        }
        return sender;
    }

    private static String getChatMsgBrief(Msg msg, ConversationType type) {
        String detail = "";
        if (msg != null) {
            // The sender prefix appears for every SYSTEM and OTHER_TEAM message. For GROUP
            // messages it appears only when the type wants a sender name and the sender is someone
            // else, and it never appears for PRIVATE.
            boolean showSender = (type == ConversationType.SYSTEM
                    || type == ConversationType.OTHER_TEAM
                    || (type == ConversationType.GROUP && needSenderName(msg) && !msg.senderIsMe()));
            String sender = "";
            if (showSender == true) {
                sender = getMsgSenderName(msg);
            }

            if (!TextUtils.isEmpty(sender))
                detail += sender + ": ";
            String t = "";
            if (needDisplayType(msg)) {
                // Integer.valueOf throws NumberFormatException on a non-numeric type;
                // getSessionSubTitle catches it, but getChatMsgBrief(String) does not. Example: a
                // group image from "Ann" whose first data entry has no text gives "Ann: [" + image
                // label + "]".
                t = MsgTypeS.getTypeString(Integer.valueOf(msg.getType()));
            }
            if (!TextUtils.isEmpty(t))
                detail += "[" + t + "]";

            detail += getMsgTxt(msg);
        } else {
            // A null msg yields the generic default label alone, with no prefix.
            detail = ResourcesUtils.getString(R.string.et_msg_default);
        }
        return detail;
    }

    private static boolean needSenderName(Msg msg) {
        // False for revoke (by type or typeBak), notification and shake messages; through
        // needDisplayType these also lose the type label.
        return !isRevokeMsg(msg) && !isNotificationMsg(msg) & !isShakeMsg(msg);
    }

    /**
     * 文本消息及撤回消息，通知消息，震屏消息不需要显示type标签
     */
    private static boolean needDisplayType(Msg msg) {
        return !isTxtMsg(msg) && needSenderName(msg);
    }

    private static boolean isTxtMsg(Msg msg) {
        return TextUtils.equals(msg.getType(), String.valueOf(MsgTypeS.txt));
    }

    private static boolean isRevokeMsg(Msg msg) {
        // typeBak is checked too, so a message whose type field was rewritten still counts as
        // revoked.
        return TextUtils.equals(msg.getType(), String.valueOf(MsgTypeS.revoke)) ||
                TextUtils.equals(msg.getTypeBak(), String.valueOf(MsgTypeS.revoke));
    }

    private static boolean isShakeMsg(Msg msg) {
        return TextUtils.equals(msg.getType(), String.valueOf(MsgTypeS.shake));
    }

    private static boolean isNotificationMsg(Msg msg) {
        return TextUtils.equals(msg.getType(), String.valueOf(MsgTypeS.notification));
    }

    private static boolean isImgTxtMsg(Msg msg) {
        return TextUtils.equals(msg.getType(), String.valueOf(MsgTypeS.txt_img));
    }

    /**
     * The session title holds a serialized Msg, rendered with the conversation type derived from
     * session_type. Any parse or render failure returns the raw title instead.
     */
    public static String getSessionSubTitle(IMSession session) {
        String sessionTitle = session.getTitle();

        if (TextUtils.isEmpty(sessionTitle)) {
            return "";
        }
        try {
            return getChatMsgBrief(
                    GsonUtil.getObject(sessionTitle, Msg.class),
                    getConversationType(session.getSession_type()));
        } catch (Exception e) {
            e.printStackTrace();
            return sessionTitle;
        }
    }

    private static ConversationType getConversationType(int sessionType) {
        // 1 maps to PRIVATE, 4 to SYSTEM and 5 to OTHER_TEAM; every other value, including 0 and
        // negatives, is treated as GROUP.
        switch (sessionType) {
            case 1:
                return ConversationType.PRIVATE;

            case 4:
                return ConversationType.SYSTEM;

            case 5:
                return ConversationType.OTHER_TEAM;

            default:
                return ConversationType.GROUP;
        }
    }

    public static String getChatMsgBrief(String msgJsonStr) {
        if (TextUtils.isEmpty(msgJsonStr)) {
            return "";
        }
        Msg msg = GsonUtil.getObject(msgJsonStr, Msg.class);
        // When typeBak holds a numeric code other than txt, it overwrites type, so the label and
        // body reflect the backed-up type. A null or non-numeric typeBak throws inside the try and
        // is ignored.
        try {
            int type = Integer.valueOf(msg.getTypeBak());
            if (type != MsgTypeS.txt) {
                msg.setType(msg.getTypeBak());
            }
        } catch (Exception e) {
        }

        // Always rendered as GROUP, so other people's messages get a sender prefix unless
        // needSenderName rules it out.
        return getChatMsgBrief(msg, ConversationType.GROUP);
    }

    //显示的msgdtTxt
    public static String getMsgTxt(Msg msg) {
        String msgtxt = "";

        // msg must be non-null with a numeric type, because Integer.valueOf runs before the
        // overload's null checks. The self variant applies only when the login user sent a shake,
        // revoke or type-12 message.
        int msgType = Integer.valueOf(msg.getType());
        //发送者是我，且消息类型是撤回消息、震屏消息等时：需要按自发消息的方式进行文案显示
        boolean isSelf = msg.senderIsMe() && (msgType == MsgTypeS.shake || msgType == MsgTypeS.revoke || msgType == 12);

        msgtxt = getMsgTxt(msg, isSelf);
        return msgtxt;
    }

    //只对自发的部分消息做self处理
    public static String getMsgTxt(Msg msg, boolean isSelf) {
        String msgtxt = "";
        // Only the first dt entry is read. For a text entry, the template key suffix starts as
        // ".self" when isSelf, but a k of "1" overrides it with ".o" for own messages and ".u" for
        // others. For example, i18n "im.x" with k "1" from me looks up "im.x.o". Without text,
        // only a txt_img entry contributes its tl title; everything else yields "".
        if (msg != null && msg.getDt() != null && !msg.getDt().isEmpty()) {
            MsgDataValue value = msg.getDt().get(0);
            if (value != null) {
                if (value.getTxt() != null) {
                    MsgTxt content = value.getTxt();
                    String suffix = "";

                    if (isSelf) {
                        suffix = ".self";
                    }
                    if ("1".equals(content.getK())) {
                        if (msg.senderIsMe()) {
                            suffix = ".o";
                        }else{
                            suffix = ".u";
                        }

                    }
                    msgtxt = getMsgTxtContent(content, suffix);
                } else {
                    if (isImgTxtMsg(msg)) {
                        if (value.getTl() != null) {
                            msgtxt = value.getTl().getT();
                        }
                    }
                }
            }

        }

        return msgtxt;
    }

    //显示的msgdtTxt-文本消息显示v
    public static String getMsgTxtV(Msg msg) {
        // Unlike getMsgTxt, this skips templates and mentions and returns the bracketed type label
        // followed by the raw v text. msg must be non-null because needDisplayType reads it before
        // the null check below.
        String t = "";
        if (needDisplayType(msg)) {
            t = MsgTypeS.getTypeString(Integer.valueOf(msg.getType()));
        }
        if (!TextUtils.isEmpty(t))
            t = "[" + t + "]";

        String msgtxt = "";
        if (msg != null && msg.getDt() != null && !msg.getDt().isEmpty()) {
            MsgDataValue value = msg.getDt().get(0);
            if (value != null) {
                if (value.getTxt() != null) {
                    MsgTxt content = value.getTxt();
                    msgtxt = content.getV();
                } else {
                    if (isImgTxtMsg(msg)) {
                        if (value.getTl() != null) {
                            msgtxt = value.getTl().getT();
                        }
                    }
                }
            }
        }
        t += msgtxt;
        return t;
    }

    public static String getMsgTxtContent(MsgTxt content) {
        return getMsgTxtContent(content, "");
    }

    // suffix 拼接在 i18n key 之后用于查找模板
    private static String getMsgTxtContent(MsgTxt content, String suffix) {
        // With a non-empty i18n key and non-null kvs, the template stored under i18n + suffix is
        // read in currentLanguage, and every kvs key in it is replaced literally by its value. A
        // missing template falls back to v. Without an i18n key v is returned, with ":@id;"
        // markers turned into "@name" when aus is non-empty. Example: template "%N% joined" with
        // kvs {"%N%":"Ann"} gives "Ann joined".
        if (content == null) {
            return "";
        }

        String msgtxt = "";
        if (!TextUtils.isEmpty(content.getI18n())
                && content.getKvs() != null) {
            // 查表
            MsgTemplateEntity entity = IMDatabase.getInstance().msgTemplateDao().loadTemplateByKey(content.getI18n() + suffix);
            if (entity != null) {
                msgtxt = entity.getValue(currentLanguage);
                //替换话中的变量
                Map<String, String> kvs = content.getKvs();
                for (Map.Entry<String, String> entry : kvs.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    try {
                        if ("%TIME%".equals(key)) {
                            // A %TIME% value is parsed as a long and formatted for display; if
                            // that fails, the empty catch keeps the raw value for substitution.
                            value = DateTimeUtils.getSimpleDateTimeDisplay(Long.valueOf(value));
                        }
                    } catch (Exception e) {
                    }
                    msgtxt = msgtxt.replace(key, value);
                }

                if ("im.v.call".equals(content.getI18n())) {
                    // Call templates get the content's t appended after a space.
                    msgtxt += " " + content.getT();
                }

            } else {
                msgtxt = content.getV();
            }
        } else {
            msgtxt = content.getV();
            ArrayList<Aus> aus = content.getAus();
            if (aus != null && !aus.isEmpty()) {
                msgtxt = getAtStringMsg(content);
            }
        }
        return msgtxt;
    }

    /**
     * Returns "" when no template row exists for the key, otherwise the entity's getCurrent()
     * text; unlike getMsgTxtContent it does not pass currentLanguage.
     */
    public static String getI18NName(String i18n) {
        // 查表
        MsgTemplateEntity entity = IMDatabase.getInstance().msgTemplateDao().loadTemplateByKey(i18n);
        return entity == null ? "" : entity.getCurrent();
    }

    /**
     * Reads only the first dt entry. Without text it returns empty text and a null link list,
     * whereas the other overload always supplies a list.
     */
    public static AtContent getMsgAtContent(Msg msg) {
        if (msg != null && msg.getDt() != null && !msg.getDt().isEmpty()) {
            MsgDataValue dataValue = msg.getDt().get(0);
            if (dataValue != null && dataValue.getTxt() != null) {
                MsgTxt txt = dataValue.getTxt();
                return getMsgAtContent(txt.getV(), txt.getAus());
            }
        }
        return new AtContent("", null);
    }

    private static final Pattern AT_PATTERN = Pattern.compile(":@(.*?);+");//@提醒处理

    public static AtContent getMsgAtContent(String v, List<Aus> atUsers) {
        String myCid = SharedPreferencesUtil.getLoginCid();

        List<AtLink> atLinks = new ArrayList<>();

        try {
            if (atUsers != null && !atUsers.isEmpty()) {
                String matchGroup;

                //展示用的消息字符串
                String mmm = v;
                Map<String, Aus> map = new ArrayMap<>();

                // A later entry with a repeated id replaces the earlier one in the lookup map.
                for (Aus atUser : atUsers) {
                    map.put(atUser.getId(), atUser);
                }

                Matcher matcher = AT_PATTERN.matcher(v);
                int offset = 0; // 移位量
                // Each marker's id is the match minus ":@" and its last character.
                while (matcher.find()) {
                    //@uid
                    matchGroup = matcher.group().substring(2, matcher.group().length() - 1);

                    //找到被@的目标
                    String uid = matchGroup;
                    Aus person = map.get(uid);

                    //忽略不存在的联系人
                    if (person == null) continue;

                    String name = person.getNm();
                    //@所有人
                    if ("2".equals(person.getT())) {
                        // For type "2", the displayed name is the all-members string rather than
                        // nm.
                        name = ResourcesUtils.getString(R.string.et_all_member);
                    }

                    // os is how many characters the replacement removes: the marker is id length +
                    // 3 and the replacement is name length + 2. Example: "hi :@42; ok" with name
                    // "Bo" matches 3..8, os = 2+1-2 = 1, start 3, end 8-1 = 7. The text becomes
                    // "hi @Bo  ok", and span 3..7 is "@Bo " including its space.
                    int os = matchGroup.length() + 1 - name.length();

                    // replace changes every occurrence of this marker at once. Later matches of
                    // the same id still come from the original v, and their own offset steps keep
                    // positions consistent with the fully replaced text.
                    mmm = mmm.replace(":@" + matchGroup + ";", "@" + name + " ");

                    int start = matcher.start() - offset;
                    offset += os;
                    int end = matcher.end() - offset;

                    // Types other than "1" and "2" still have their text replaced but get no link.
                    if ("1".equals(person.getT())) { //@个人

                        // A personal mention with no cid falls back to the login user's cid read
                        // at the top.
                        AtTarget target = AtTarget.getAtUserTarget(TextUtils.isEmpty(person.getCid()) ? myCid : person.getCid(), person.getId()
                                , person.getNm());

                        atLinks.add(new AtLink(target, start, end));

                    } else if ("2".equals(person.getT())) {  //@所有人
                        AtTarget target = AtTarget.getAtAllTarget();
                        atLinks.add(new AtLink(target, start, end));
                    }
                }

                return new AtContent(mmm, atLinks);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new AtContent(v, atLinks);
    }

    private static String getAtStringMsg(MsgTxt msgTxt) {
        // Plain-text variant for previews: each distinct id found in aus becomes "@name" with no
        // trailing space and no link, and unknown ids keep their marker. The uids list skips
        // repeated markers because replace already handled every occurrence. Type "2" entries get
        // their nm, not the all-members string.
        Matcher matcher = AT_PATTERN.matcher(msgTxt.getV());
        String matchGroup;

        List<String> uids = new ArrayList<String>();

        //转换后的消息字符串
        String mmm = msgTxt.getV();
        while (matcher.find()) {
            matchGroup = matcher.group().substring(2, matcher.group().length() - 1);
            if (uids.contains(matchGroup)) {
                continue;
            }
            uids.add(matchGroup);
            //找到被@的目标
            String uid = matchGroup;
            for (Aus people : msgTxt.getAus()) {
                String name;
                if (people.getId().equals(uid)) {
                    name = people.getNm();
                    mmm = mmm.replace(":@" + matchGroup + ";", "@" + name);
                    break;
                }
            }
        }
        return mmm;
    }

    /**
     * Titles starting with "{" are parsed as DefaultKeyValues. When they carry an i18n key, a
     * non-empty current value from defaultX wins; otherwise the template for that key in
     * currentLanguage is used. If no template exists, the null entity throws and is caught, so the
     * raw JSON is returned. Other titles come back unchanged, and null becomes "".
     */
    public static String getSessionTitle(String sessionTitle) {
        if (sessionTitle == null) {
            sessionTitle = "";
        }
        try {
            if (sessionTitle.startsWith("{")) {
                DefaultKeyValues def = GsonUtil.getObject(sessionTitle, DefaultKeyValues.class);
                if (!TextUtils.isEmpty(def.getI18n())) {//解析json
                    I18NKeyValues k = def.getDefaultX();
                    if (k != null) {
                        String current = k.getCurrentNullable();
                        if (!TextUtils.isEmpty(current)) {
                            return current;
                        }
                    }

                    MsgTemplateEntity entity = IMDatabase.getInstance().msgTemplateDao().loadTemplateByKey(def.getI18n());
                    return entity.getValue(currentLanguage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sessionTitle;
    }

    /**
     * 消息摘要
     */
    public static String getMessageSummary(int listViewType, long entityImType, String content) {
        // Text and type 12 return content as is. Entity messages show the bracketed module name
        // for a known module type, else content, else the bracketed type label. Every other type
        // shows only its bracketed type label.
        String message = "";
        if (listViewType == MsgTypeS.txt || listViewType == 12) {
            message = content;
        } else if (listViewType == MsgTypeS.entity) {
            com.zalmevel.teams.domain.Module module = com.zalmevel.teams.domain.Module.fromType((int) entityImType);
            if (module != com.zalmevel.teams.domain.Module.unknown) {
                int resId = com.zalmevel.teams.domain.Module.getName(module);
                message = String.format("[%s]", ResourcesUtils.getString(resId));
            } else if (!TextUtils.isEmpty(content)) {
                message = content;
            } else {
                message = String.format("[%s]", ResourcesUtils.getTypeString(listViewType));
            }
        } else {
            message = String.format("[%s]", ResourcesUtils.getTypeString(listViewType));
        }
        return message;
    }

    public static String getMessageSummary(UIMessage uiMessage) {
        String summary;
        // Entity messages combine the module's short name in brackets with the entity name, and
        // files with a name show the bare name; everything else goes through the int overload.
        if (uiMessage.messageType == MsgTypeS.entity) {
            int resId = com.zalmevel.teams.domain.Module.getShortName(uiMessage.entityModuleName);
            summary = String.format("[%s]", ResourcesUtils.getString(resId));
            summary += uiMessage.entityName;
        } else if (uiMessage.messageType == MsgTypeS.file && !TextUtils.isEmpty(uiMessage.entityName)) {
            summary = uiMessage.entityName;
        } else {
            summary = getMessageSummary(uiMessage.messageType, uiMessage.entityImType, uiMessage.content);
        }
        return summary;
    }

    public static String getConversationSubTitle(UIMessage msg, ChatTarget sessionTarget) {
        String prefix = "";
        // The "name: " prefix is added only in group conversations, for messages not sent by the
        // login user.
        if (sessionTarget.getConversationType() == ConversationType.GROUP
                && !msg.sender.isLoginUser()) {
            prefix = msg.sender.getName() + ": ";
        }

        // Notification and shake content is shown without any prefix.
        if (msg.messageType == MsgTypeS.notification || msg.messageType == MsgTypeS.shake) {
            return msg.content;
        } else if (msg.messageType == MsgTypeS.txt || msg.messageType == 12) {
            return prefix + msg.content;
        } else if (msg.messageType == MsgTypeS.revoke) {
            // A revoke by the login user uses the first-person string as the name; otherwise the
            // sender's name is used.
            String name = msg.sender.isLoginUser() ?
                    ResourcesUtils.getString(R.string.et_p_revoke) : msg.sender.getName();
            return ResourcesUtils.getString(R.string.et_someone_withdraw_msg, name);
        } else if (msg.messageType == MsgTypeS.audio_call) {
            // Audio and video calls pass an empty prefix, so call previews never name the sender.
            return ResourcesUtils.getString(R.string.et_msg_preview, "", ResourcesUtils.getString(R.string.et_audio_chat));
        } else if (msg.messageType == MsgTypeS.video_call) {
            return ResourcesUtils.getString(R.string.et_msg_preview, "", ResourcesUtils.getString(R.string.et_video_chat));
        } else {
            return ResourcesUtils.getString(R.string.et_msg_preview, prefix, ResourcesUtils.getTypeString(msg.messageType));
        }
    }

    /**
     * 系统消息会话的副标题
     */
    public static String getConversationSubTitle(UISysMessage msg){
        String content ;
        // For groups 1 and 101, once handleStatus is 2, group 101 shows subTitle and group 1 shows
        // content; before that both show title followed directly by subTitle. Other groups show
        // "sender:" then content when title is empty, else title, with no space after the colon.
        if(msg.group == 1 || msg.group == 101){
            if(msg.handleStatus == 2){
                if(msg.group == 101){
                    content = msg.subTitle;
                }else{
                    content = msg.content;
                }
            }else{
                content = msg.title + msg.subTitle;
            }
        }else if(TextUtils.isEmpty(msg.title)){
            content = msg.sender.getName() + ":" + msg.content;
        }else{
            content = msg.sender.getName() + ":" + msg.title;
        }

        return content;
    }

    /**
     * Messages that failed or lack a sender are ignored. The login user's own messages get
     * unreadCount from the status list, or 0 when their id is absent. Messages from others get
     * read = true unless their id is in recv_msgids. data must be non-null.
     */
    public static void attachMessageReadStatus(ChatTarget sessionTarget, List<UIMessage> messageList, GetMsgReadStatusResult data) {
        List<UIMessage> gMessage = new ArrayList<>();
        List<UIMessage> pMessage = new ArrayList<>();
        for (UIMessage msg : messageList) {
            if (msg.failedMsg || msg.sender == null) continue;
            if (msg.sender.isLoginUser()) {
                gMessage.add(msg);
            } else {
                pMessage.add(msg);
            }
        }

        List<MsgReadStatus> statuses = data.getDatas();
        List<String> unreadIds = data.getRecv_msgids();
        Map<String, Integer> unreadMap = new ArrayMap<>();
        if (statuses != null && !statuses.isEmpty()) {
            for (MsgReadStatus status : statuses) {
                // Group statuses carry an unread count. In other conversations, status 1 maps to 0
                // unread and any other status to 1, so a private message with status 0 shows 1
                // unread.
                if (sessionTarget.getConversationType() == ConversationType.GROUP) {
                    unreadMap.put(status.getMsgid(), status.getUnread_count());
                } else {
                    unreadMap.put(status.getMsgid(), status.getStatus() == 1 ? 0 : 1);
                }
            }
        }

        for (UIMessage m : gMessage) {
            Integer integer = unreadMap.get(m.id);
            m.unreadCount = integer == null ? 0 : integer;
        }

        Set<String> unreadSet;
        if (unreadIds != null && !unreadIds.isEmpty()) {
            unreadSet = new HashSet<>(unreadIds);
        } else {
            unreadSet = new HashSet<>();
        }

        //找出其中未读的消息
        for (UIMessage p : pMessage) {
            p.read = !unreadSet.contains(p.id);
        }
    }

    /**
     * Ids are decimal longs: getNextId("100") is "99" and getBeforeId("100") is "101". A
     * non-numeric or null id throws NumberFormatException.
     */
    public static String getNextId(String s) {
        return String.valueOf(Long.parseLong(s) - 1);
    }

    public static String getBeforeId(String s) {
        return String.valueOf(Long.parseLong(s) + 1);
    }

    //跳过id为"0"的失败消息，返回第一条有效消息的id
    public static String getStartMsgId(List<UIMessage> messageList) {
        // An error is logged for every "0" passed over. An empty list, or one with only "0" ids,
        // returns null, and a null id is returned as is because it is not "0".
        for (int i = 0; i < messageList.size(); i++) {
            UIMessage uiMessage = messageList.get(i);
            if (!"0".equals(uiMessage.id)) {
                return uiMessage.id;
            } else {
                LogUtils.e(TalriLiaClient.TAG, "ERROR！ERROR！ERROR！范围加载边界消息是失败消息！");
            }
        }
        return null;
    }


    /**
     * 设备类型 0:PC 1:android 2:iphone 3:ipad 4:api 5:WEB 6:MOB_WEB 7:MAC 8:MC_MOBILE 9:NEW_PC
     */
    public static String getDeviceTypeTxt(int t) {
        // Any code outside 0 to 9 returns null, so callers must handle a missing label.
        String txt = null;
        switch (t) {
            case 0:
                txt = "PC";
                break;
            case 1:
                txt = "ANDROID";
                break;
            case 2:
                txt = "IPHONE";
                break;
            case 3:
                txt = "IPAD";
                break;
            case 4:
                txt = "API";
                break;
            case 5:
                txt = "WEB";
                break;
            case 6:
                txt = "MOB_WEB";
                break;
            case 7:
                txt = "MAC";
                break;
            case 8:
                txt = "MC_MOBILE";
                break;
            case 9:
                txt = "NEW_PC";
                break;
            default:
                break;
        }
        return txt;
    }

    /**
     * 将消息类型转换为过滤条件，-1 原样返回，未知类型返回 7000
     */
    public static int getFilterMsgType(int type) {
        // -1 maps to MsgType.ALL. 0 and every code without its own case, such as revoke, shake,
        // notification or 12, map to MsgType.OTHER.
        int filterMsgType;
        switch (type) {
            case -1: {
                filterMsgType = MsgType.ALL;
                break;
            }
            case 0: {
                filterMsgType = MsgType.OTHER;
                break;
            }
            case MsgTypeS.txt: {
                filterMsgType = MsgType.TXT;
                break;
            }
            case MsgTypeS.img: {
                filterMsgType = MsgType.IMG;
                break;
            }
            case MsgTypeS.voice: {
                filterMsgType = MsgType.VOICE;
                break;
            }
            case MsgTypeS.file: {
                filterMsgType = MsgType.FILE;
                break;
            }
            case MsgTypeS.location: {
                filterMsgType = MsgType.LOCATION;
                break;
            }
            case MsgTypeS.txt_img: {
                filterMsgType = MsgType.TXT_IMG;
                break;
            }
            case MsgTypeS.media: {
                filterMsgType = MsgType.VIDEO;
                break;
            }
            case MsgTypeS.entity: {
                filterMsgType = MsgType.ENTITY;
                break;
            }
            case MsgTypeS.chat_record: {
                filterMsgType = MsgType.CHAT_RECORD;
                break;
            }
            default: {
                filterMsgType = MsgType.OTHER;
                break;
            }
        }
        return filterMsgType;
    }

}
