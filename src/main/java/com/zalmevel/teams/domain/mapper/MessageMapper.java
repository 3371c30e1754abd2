/*
 * Converts message objects from the IM library into UI model objects: chat messages (UIMessage),
 * system notifications (UISysMessage), and search results for sessions and messages. Each
 * single-item method reads the raw Message and Msg fields and picks the sender identity. The chat
 * path then fills type-specific fields through a switch on the message type. Both chat and system
 * paths consult CacheUtils, the IMDatabase sys-type and template DAOs, and the TalriLiaClient URL
 * generators for icons and localized labels. Each list method runs its input in order through the
 * matching single-item method, and only the session list drops results. The Context is the only
 * state kept between calls.
 */
package com.zalmevel.teams.domain.mapper;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zalmevel.teams.db.IMDatabase;
import com.zalmevel.teams.db.MsgTemplateEntity;
import com.zalmevel.teams.db.SysTypeEntityWithI18n;
import com.zalmevel.teams.domain.AtContent;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.ImEntity;
import com.zalmevel.teams.domain.UIChatRecord;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.domain.UIReplyMessage;
import com.zalmevel.teams.domain.UISearchSessionItem;
import com.zalmevel.teams.domain.UISysMessage;
import com.zalmevel.teams.domain.UITxtImgMessage;
import com.zalmevel.teams.domain.UserInfo;
import com.zalmevel.teams.imlib.R;
import com.zalmevel.teams.imlib.TalriLiaClient;
import com.zalmevel.teams.imlib.common.IMUtils;
import com.zalmevel.teams.imlib.common.MsgTypeS;
import com.zalmevel.teams.imlib.module.Message;
import com.zalmevel.teams.imlib.module.ModDataValue;
import com.zalmevel.teams.imlib.module.Msg;
import com.zalmevel.teams.imlib.module.MsgDataValue;
import com.zalmevel.teams.imlib.module.MsgEntity;
import com.zalmevel.teams.imlib.module.MsgFile;
import com.zalmevel.teams.imlib.module.MsgImg;
import com.zalmevel.teams.imlib.module.MsgLocation;
import com.zalmevel.teams.imlib.module.MsgMedia;
import com.zalmevel.teams.imlib.module.MsgSl;
import com.zalmevel.teams.imlib.module.MsgSource;
import com.zalmevel.teams.imlib.module.MsgTl;
import com.zalmevel.teams.imlib.module.MsgTxt;
import com.zalmevel.teams.imlib.module.MsgTxtV;
import com.zalmevel.teams.imlib.module.MsgVideo;
import com.zalmevel.teams.imlib.module.Operator;
import com.zalmevel.teams.imlib.module.Rmsg;
import com.zalmevel.teams.imlib.module.SearchMsgItem;
import com.zalmevel.teams.imlib.module.SearchSessionItem;
import com.zalmevel.teams.imlib.module.SysDataValue;
import com.zalmevel.teams.imlib.module.SysMsgType;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.imlib.module.UserDetail;
import com.zalmevel.teams.utils.CacheUtils;
import com.zalmevel.teams.utils.ResourcesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageMapper {

    /**
     * Set once in the constructor and used only to resolve string resources, such as the helper
     * name and the entity type labels.
     */
    private Context context;

    public MessageMapper(Context context) {
        this.context = context;
    }

    /**
     * Builds one UIMessage from a chat Message: envelope fields and sender first, then the reply
     * block, then the type override from typeBak, then body fields taken from the first data entry
     * only. Read state and unread count are copied only when that data list is non-empty.
     */
    public UIMessage transformMessage(Message message) {
        UIMessage uiMessage = new UIMessage();
        Msg msg = message.getMsgO();
        uiMessage.id = message.getSer_msgid();
        uiMessage.oldId = message.getCli_msgid();
        uiMessage.anonymous = "1".equals(msg.getDisplay());
        // The stored time is the message time scaled by 1000, so a msgtime of 42 becomes 42000.
        uiMessage.time = message.getMsgtime() * 1000;
        uiMessage.extra = msg.getExt();
        String cid;
        String uid;
        // The envelope's from_cid and from_uid are used only when both are non-empty. If either is
        // empty, both values fall back to scid and suid in the message body, so cid and uid always
        // come from the same source.
        if (!TextUtils.isEmpty(message.getFrom_cid()) && !TextUtils.isEmpty(message.getFrom_uid())) {
            cid = message.getFrom_cid();
            uid = message.getFrom_uid();
        } else {
            cid = msg.getScid();
            uid = msg.getSuid();
        }
        // A null sender name becomes an empty string, so later code can read the name without a
        // null check.
        uiMessage.sender = new UserInfo(cid, uid, msg.getSname() == null ? "" : msg.getSname(),
                null);
        // Only a client status of exactly 1 marks the message as failed; every other value leaves
        // failedMsg false.
        uiMessage.failedMsg = message.getCli_msg_status() == 1;
        // A helper sender gets a fixed localized name and a fixed logo portrait. Any other sender
        // gets a portrait only when CacheUtils holds a detail with a head picture, turned into a
        // large-image URL; otherwise the portrait stays unset.
        if (uiMessage.sender.isHelper()) {
            uiMessage.sender.setName(context.getString(R.string.et_eteams_helper));
            uiMessage.sender.setPortraitUri(
                    Uri.parse("http://cdn.app.example/app/img/logo/logo-72.png"));
        } else {
            UserDetail cachedUserDetail = CacheUtils.getCachedUserDetail(cid, uid);
            if ((cachedUserDetail != null) && !TextUtils.isEmpty(cachedUserDetail.getHead_pic())) {
                uiMessage.sender.setPortraitUri(
                        Uri.parse(TalriLiaClient.getFileUrlGenerator().getImageLargeUrl(
                                cachedUserDetail.getHead_pic())));
            }
        }
        // This parse has no fallback, unlike the reply type and typeBak parses below, so a
        // non-numeric type makes the whole call throw.
        uiMessage.messageType = Integer.valueOf(msg.getType());
        // When both are present, rmsg takes precedence over ref. replyType records which one was
        // used: 1 for rmsg and 2 for ref. oid is copied only when a reply block exists.
        if (msg.getRmsg() != null || msg.getRef() != null) {
            UIReplyMessage replyMessage = new UIReplyMessage();
            Rmsg rmsg = msg.getRmsg() != null ? msg.getRmsg() : msg.getRef();
            replyMessage.id = rmsg.getId();
            // When mt is 0, the reply content and its at-users go through IMUtils.getMsgAtContent
            // to get display text plus a link list. Any other mt is stored as moduleType, and the
            // raw content is kept unchanged.
            if (rmsg.getMt() == 0) {
                AtContent content = IMUtils.getMsgAtContent(rmsg.getRcon(), rmsg.getAus());
                replyMessage.content = content.content;
                replyMessage.atLinkList = content.atLinkList;
            } else {
                replyMessage.moduleType = rmsg.getMt();
                replyMessage.content = rmsg.getRcon();
            }
            // A null or non-numeric reply type falls back to 1 instead of failing the whole
            // message.
            try {
                replyMessage.type = Integer.valueOf(rmsg.getT());
            } catch (Exception ignore) {
                replyMessage.type = 1;
            }
            replyMessage.sender = new UserInfo(rmsg.getFuser(), rmsg.getFname(), null);
            replyMessage.time = rmsg.getTime();
            replyMessage.replyType = (msg.getRmsg() != null) ? 1 : 2;
            uiMessage.replyMessage = replyMessage;
            uiMessage.oid = msg.getOid();
        }
        // A typeBak that parses to anything other than 1 replaces both uiMessage.messageType and
        // the msg's own type. This keeps msg and the UI object on the same type for the rest of
        // this call, and the change is visible to anyone holding msg. For example, type "1" with
        // typeBak "3" ends with both at 3. A missing or non-numeric typeBak is swallowed, and the
        // original type stays.
        try {
            int typeBak = Integer.valueOf(msg.getTypeBak());
            if (typeBak != 1) {
                uiMessage.messageType = typeBak;
                msg.setType(msg.getTypeBak());
            }
        } catch (Exception ignored) {

        }
        // With a null or empty data list, no body fields, read flag or unread count are set.
        // Otherwise only the first entry is used, and any further entries are ignored.
        List<MsgDataValue> datas = msg.getDt();
        if (datas == null || datas.isEmpty()) {
        } else {
            MsgDataValue data = datas.get(0);
            // txt is read once here and then used by the txt, chat_record, audio_call and
            // video_call branches.
            MsgTxt txt = data.getTxt();

            switch (uiMessage.messageType) {
                case MsgTypeS.txt:
                    // When the text carries at-users, the content and link list come from
                    // getMsgAtContent. Otherwise only the plain text from getMsgTxt is stored.
                    if (txt != null && txt.getAus() != null && !txt.getAus().isEmpty()) {
                        AtContent content = IMUtils.getMsgAtContent(msg);
                        uiMessage.content = content.content;
                        uiMessage.atLinkList = content.atLinkList;
                    } else {
                        uiMessage.content = IMUtils.getMsgTxt(msg);
                    }
                    break;
                case MsgTypeS.img:
                    MsgImg img = data.getImg();
                    if (img != null) {
                        uiMessage.fileId = img.getSrc();
                        uiMessage.entityName = img.getNm();
                        // If a local path is set and the file exists, it becomes a file URI. If
                        // the path is set but the file is gone, a res-scheme placeholder drawable
                        // is used. With no local path, file stays unset and only fileId identifies
                        // the image.
                        if (!TextUtils.isEmpty(msg.getLocalPath())) {
                             if (new File(msg.getLocalPath()).exists()) {
                                 uiMessage.file = Uri.parse("file://" + msg.getLocalPath());
                             } else {
                                 uiMessage.file = new Uri.Builder()
                                         .scheme("res")
                                         .path(String.valueOf(R.drawable.et_ic_image_default))
                                         .build();
                             }
                        }
                        uiMessage.imgWidth = Float.parseFloat(img.getW());
                        uiMessage.imgHeight = Float.parseFloat(img.getH());
                        // The size string is parsed as a float and then truncated, so "2048.7"
                        // gives 2048.
                        uiMessage.fileLength = (long) Float.parseFloat(img.getS());
                    }
                    break;
                // Voice data is read from the video field. A local path is preferred over the
                // remote src, and when there is no local path and no video, fileId keeps its
                // earlier value.
                case MsgTypeS.voice:
                    MsgVideo video = data.getVideo();
                    if (TextUtils.isEmpty(msg.getLocalPath())) {
                        uiMessage.fileId = video != null ? video.getSrc() : uiMessage.fileId;
                    } else {
                        uiMessage.file = Uri.parse("file://" + msg.getLocalPath());
                    }
                    if (video != null) {
                        try {
                            int duration = Integer.parseInt(video.getDur());
                            // Values of 1000 or more are divided by 1000 with integer truncation,
                            // so 15000 gives 15 and 1500 gives 1. Values under 1000 are kept as
                            // they are, so 999 stays 999.
                            uiMessage.duration = duration >= 1000 ? (duration / 1000) : duration;
                            uiMessage.entityName = video.getNm();
                            uiMessage.fileLength = Long.parseLong(video.getS());
                        } catch (Exception e) {
                            e.printStackTrace();
                            uiMessage.duration = 0;
                        }
                    }
                    break;
                case MsgTypeS.file:
                    MsgFile file = data.getFile();
                    uiMessage.fileId = file.getId();
                    String mimeType = file.getDt();
                    if (TextUtils.isEmpty(msg.getLocalPath())) {

                    } else {
                        uiMessage.file = Uri.parse("file://" + msg.getLocalPath());
                    }
                    // Local drawables are expressed as res-scheme URIs whose path is the resource
                    // id, and the file icon is chosen from the file name through ResourcesUtils.
                    uiMessage.entityIcon = new Uri.Builder()
                            .scheme("res")
                            .path(String.valueOf(ResourcesUtils.getFileIconByName(file.getNm())))
                            .build();
                    uiMessage.entityName = file.getNm();
                    uiMessage.entityType = context.getResources().getString(R.string.et_msg_type_file);
                    uiMessage.fileType = file.getDt();
                    // The size must be a whole-number string here; it is parsed as a long, and
                    // this branch has no try/catch.
                    uiMessage.fileLength = Long.parseLong(file.getS());
                    break;
                case MsgTypeS.location:
                    MsgLocation location = data.getLocation();
                    uiMessage.locationTitle = location.getName();
                    uiMessage.locationContent = location.getAddr();
                    // Latitude and longitude are parsed from strings, and the thumbnail is built
                    // from those parsed values together with the coordinate type.
                    uiMessage.latitude = Double.valueOf(location.getLat());
                    uiMessage.longitude = Double.valueOf(location.getLng());
                    uiMessage.coordType = location.getCoordtype();
                    uiMessage.locationImg = TalriLiaClient.getLocationThumbnailGenerator().getLocationPreview(
                            uiMessage.latitude,
                            uiMessage.longitude,
                            location.getCoordtype()
                    );
                    break;
                case MsgTypeS.txt_img:
                    MsgTl tl = data.getTl();
                    ArrayList<MsgSl> sl = data.getSl();

                    // The header fields and the sub-item list are filled only when tl is non-null,
                    // so an sl without a tl is ignored.
                    if (tl != null) {
                        uiMessage.txtImgType = tl.getF();
                        uiMessage.txtImgTitle = tl.getT();
                        uiMessage.txtImgSubtitle = tl.getS();
                        uiMessage.txtImgContent = tl.getTxt();
                        uiMessage.txtImgUrl = tl.getL();
                        // The layout is centered when m is empty or "0"; any other value, such as
                        // "1", turns centering off.
                        uiMessage.txtImgCenterHorizontal = TextUtils.isEmpty(tl.getM()) || "0".equals(tl.getM());
                        uiMessage.fileId = tl.getSrc();
                        if (sl != null && !sl.isEmpty()) {
                            ArrayList<UITxtImgMessage> messageList = new ArrayList<>();
                            for (MsgSl msgSl : sl) {
                                // Sub-items with an empty title are skipped. The list is assigned
                                // only when at least one item survives, so otherwise
                                // txtImgMessageList keeps its default.
                                if (!TextUtils.isEmpty(msgSl.getT())) {
                                    UITxtImgMessage uiTxtImgMessage = new UITxtImgMessage();
                                    uiTxtImgMessage.title = msgSl.getT();
                                    uiTxtImgMessage.fileId = msgSl.getSrc();
                                    uiTxtImgMessage.url = msgSl.getL();
                                    messageList.add(uiTxtImgMessage);
                                }
                            }
                            if (!messageList.isEmpty()) {
                                uiMessage.txtImgMessageList = messageList;
                            }
                        }
                    }

                    break;
                case MsgTypeS.entity:
                    MsgEntity entity = data.getEntity();
                    uiMessage.entityName = entity.getNm();
                    uiMessage.entityId = entity.getId();
                    uiMessage.entityModuleName = entity.getMe();
                    uiMessage.entityImType = entity.getEtype();

                    // A module name known to ImEntity uses that entity's own string resource and
                    // drawable. An unknown one is resolved through the sys-type table by etype.
                    ImEntity et = ImEntity.fromName(entity.getMe());
                    if (et == ImEntity.unknown) {
                        long etype = entity.getEtype();
                        SysTypeEntityWithI18n type = IMDatabase.getInstance()
                                .sysTypeDao()
                                .loadSysType(etype);
                        // An explicit imgu icon wins. The sys-type image or the unknown-entity
                        // drawable is used only when there is no imgu and the sys type has an i18n
                        // key.
                        if (!TextUtils.isEmpty(entity.getImgu())) {
                            uiMessage.entityIcon = Uri.parse(entity.getImgu());
                        }
                        // When the sys type is missing or has no i18n key, entityType stays unset.
                        // When the template for the key is missing, entityType becomes an empty
                        // string instead.
                        if (type != null && !TextUtils.isEmpty(type.entity.i18n)) {
                            MsgTemplateEntity msgTemplateEntity = IMDatabase.getInstance()
                                    .msgTemplateDao()
                                    .loadTemplateByKey(type.entity.i18n);
                            if (uiMessage.entityIcon == null) {
                                if (TextUtils.isEmpty(type.entity.imgId)) {
                                    uiMessage.entityIcon = new Uri.Builder()
                                            .scheme("res")
                                            .path(String.valueOf(ImEntity.unknown.img))
                                            .build();
                                } else {
                                    uiMessage.entityIcon = Uri.parse(TalriLiaClient.getFileUrlGenerator().getImageOriginUrl(
                                            type.entity.imgId
                                    ));
                                }
                            }
                            uiMessage.entityType = msgTemplateEntity == null ? "" : msgTemplateEntity.getValue(IMUtils.currentLanguage);
                        }
                    } else {
                        uiMessage.entityType = context.getString(et.name);
                        uiMessage.entityIcon = new Uri.Builder()
                                .scheme("res")
                                .path(String.valueOf(et.img))
                                .build();
                    }
                    break;
                case MsgTypeS.chat_record:
                    List<MsgTxtV> chatRecordList = txt.getCb();
                    MsgSource  chatRecordRoot = txt.getSc();
                    List<UIChatRecord> uiChatRecordList = new ArrayList<>();
                    // Each record's type falls back to 1 when it cannot be parsed. Type 8 builds
                    // an entity record with mt parsed as a long (0 on failure); every other type
                    // builds a plain record.
                    for (MsgTxtV recordV : chatRecordList) {
                        int recordType;
                        try {
                            recordType = Integer.valueOf(recordV.getT());
                        } catch (Exception e) {
                            e.printStackTrace();
                            recordType = 1;
                        }
                        if (recordType == 8) {
                            long mt = 0;
                            try {
                                mt = Long.valueOf(recordV.getMt());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            uiChatRecordList.add(UIChatRecord.newEntityRecord(recordV.getN(), mt, recordV.getVv()));
                        } else {
                            uiChatRecordList.add(UIChatRecord.newRecord(recordV.getN(), recordType, recordV.getVv()));
                        }

                    }
                    // The title is stored both raw and processed through getMsgTxtContent. An
                    // empty root id falls back to this message's own id.
                    if (chatRecordRoot != null) {
                        uiMessage.chatRecordTitleOrigin = chatRecordRoot.getSt();
                        uiMessage.chatRecordTitle = IMUtils.getMsgTxtContent(chatRecordRoot.getSt());
                        if (TextUtils.isEmpty(chatRecordRoot.getId())) {
                            uiMessage.chatRecordId = uiMessage.id;
                        } else {
                            uiMessage.chatRecordId = chatRecordRoot.getId();
                        }
                        // f equal to 0 targets a single chat built from c and u, and f equal to 1
                        // targets a group built from g. Any other f leaves chatRecordTarget unset.
                        if (chatRecordRoot.getF() == 0) {
                           uiMessage.chatRecordTarget = ChatTarget.getSingleMsgTarget(
                                   chatRecordRoot.getC(),
                                   chatRecordRoot.getU()
                           );
                        } else {
                            if (chatRecordRoot.getF() == 1) {
                                uiMessage.chatRecordTarget = ChatTarget.getGroupMsgTarget(chatRecordRoot.getG());
                            }
                        }
                    }
                    // The list is assigned even when it is empty.
                    uiMessage.chatRecordList = uiChatRecordList;
                    break;
                case MsgTypeS.audio_call:
                    uiMessage.messageType = MsgTypeS.audio_call;
                    uiMessage.content = IMUtils.getMsgTxt(msg);
                    String i18n = txt.getI18n();
                    // needRecall is true only for the four listed i18n keys; any other key,
                    // including null, gives false. connected is true only when m is exactly "1".
                    uiMessage.needRecall = "im.v.rej".equals(i18n)
                            || "im.v.no".equals(i18n)
                            || "im.v.abort".equals(i18n)
                            || "im.v.cancel".equals(i18n);
                    uiMessage.connected = "1".equals(txt.getM());
                    break;
                case MsgTypeS.video_call:
                    uiMessage.messageType = MsgTypeS.video_call;
                    uiMessage.content = IMUtils.getMsgTxt(msg);
                    String i18n2 = txt.getI18n();
                    // Same rules as the audio_call branch, applied to video_call.
                    uiMessage.needRecall = "im.v.rej".equals(i18n2)
                            || "im.v.no".equals(i18n2)
                            || "im.v.abort".equals(i18n2)
                            || "im.v.cancel".equals(i18n2);
                    uiMessage.connected = "1".equals(txt.getM());
                    break;
                case MsgTypeS.media:
                    MsgMedia media = data.getMedia();
                    if (media != null) {
                        uiMessage.imgWidth = Float.parseFloat(media.getW());
                        uiMessage.imgHeight = Float.parseFloat(media.getH());
                        uiMessage.fileLength = (long) Float.parseFloat(media.getS());
                        uiMessage.extension = media.getExt();
                        // the file name the video's download screen shows
                        uiMessage.entityName = media.getNm();
                        int duration = Integer.parseInt(media.getDur());
                        // Same truncation rule as the voice branch, but here a non-numeric
                        // duration throws because there is no try/catch.
                        uiMessage.duration = duration >= 1000 ? (duration / 1000) : duration;
                        // Unlike the img branch, an empty src with no usable local file always
                        // gets the placeholder drawable, even when no local path is set at all. A
                        // non-empty src sets fileId and leaves file unset.
                        if (TextUtils.isEmpty(media.getSrc())) {
                            if (!TextUtils.isEmpty(msg.getLocalPath()) && new File(msg.getLocalPath()).exists()) {
                                 uiMessage.file = Uri.parse("file://" + msg.getLocalPath());
                             } else {
                                 uiMessage.file = new Uri.Builder()
                                         .scheme("res")
                                         .path(String.valueOf(R.drawable.et_ic_image_default))
                                         .build();
                             }
                        } else {
                            uiMessage.fileId = media.getSrc();
                        }

                    }
                    break;
                default:
                    // Any type not matched above only gets its text content from getMsgTxt.
                    uiMessage.content = IMUtils.getMsgTxt(msg);
                    break;
            }

            uiMessage.read = message.isRead_status();
            uiMessage.unreadCount = message.getUnread_num();

        }

        return uiMessage;
    }

    /**
     * Returns one result per input, in the same order. An exception from any single message ends
     * the whole call.
     */
    public List<UIMessage> transformMessage(List<Message> list) {
        List<UIMessage> uiMessageList = new ArrayList<>();
        for (Message message : list) {
            uiMessageList.add(transformMessage(message));
        }

        return uiMessageList;
    }

    /**
     * Builds a UISysMessage and keeps the source Message in originMessage. Group and type come
     * from msg_type. Most display fields are filled only when the body has a sys section, and they
     * are then moved between title, subTitle, message and content according to the group.
     */
    public UISysMessage transformSysMessage(Message message) {
        UISysMessage uiMessage = new UISysMessage();
        uiMessage.id = message.getSer_msgid();
        uiMessage.originMessage = message;
        Msg msg = message.getMsgO();
        uiMessage.time = message.getMsgtime() * 1000;
        // The precedence is the reverse of transformMessage: body scid and suid are used only when
        // both are non-empty, and the envelope ids are used otherwise.
        if (TextUtils.isEmpty(msg.getScid()) || TextUtils.isEmpty(msg.getSuid())) {
            uiMessage.sender = new UserInfo(
                    message.getFrom_cid(),
                    message.getFrom_uid(),
                    msg.getSname() == null ? "" : msg.getSname(),
                    null
            );
        } else {
            uiMessage.sender = new UserInfo(msg.getScid(), msg.getSuid(), msg.getSname() == null ? "" : msg.getSname(), null);
        }
        if (uiMessage.sender.isHelper()) {
            uiMessage.sender.setName(context.getString(R.string.et_eteams_helper));
            uiMessage.sender.setPortraitUri(Uri.parse("http://cdn.app.example/app/img/logo/logo-72.png"));
        }
        SysMsgType msgType = message.getMsg_type();
        // When msg_type is null, group and type keep their defaults, so none of the group checks
        // below match a specific group.
        if (msgType != null) {
            uiMessage.group = msgType.getGroup();
            uiMessage.type = msgType.getType();
        }
        // isAsync becomes true only when the sys section carries an entity. It decides whether the
        // final step sets moduleName or promotes message to title.
        boolean isAsync = false;
        String moduleName = "";
        SysDataValue sys = msg.getSys();
        if (sys != null) {
            uiMessage.tpl = sys.getTpl();
            uiMessage.handleStatus = message.getDeal_status();
            ModDataValue mod = sys.getMod();
            // moduleName is looked up from the template for the ot key in the current language,
            // and is empty when no template is found.
            MsgTemplateEntity templateEntity = IMDatabase.getInstance().msgTemplateDao()
                    .loadTemplateByKey(sys.getOt());
            moduleName = templateEntity == null ? "" : templateEntity.getValue(IMUtils.currentLanguage);
            // Group 110 skips these modification details. The handler name comes from the
            // modifier, or from the mod user when there is no modifier.
            if (mod != null && uiMessage.group != 110) {
                Operator modifier = mod.getModifier();
                if (modifier != null) {
                    uiMessage.handler = modifier.getNm();
                } else if (mod.getUser() != null) {
                    uiMessage.handler = mod.getUser().getNm();
                }
                uiMessage.handleResult = mod.getType();
                if (uiMessage.group != 115) {
                    uiMessage.title = msg.getSname();
                }
                uiMessage.content = mod.getM();
                uiMessage.subTitle = moduleName;
            }
            // For groups 103, 104 and 115 once handleResult is above 0, and for group 102 while it
            // is still 0, the sender is replaced by the envelope ids with a blank name. This drops
            // any helper name and portrait set earlier.
            if (uiMessage.group == 103
                    || uiMessage.group == 104
                    || uiMessage.group == 115) {
                if (uiMessage.handleResult > 0) {
                    uiMessage.sender = new UserInfo(
                            message.getFrom_cid(),
                            message.getFrom_uid(),
                            "",
                            null
                    );
                }
            }
            if (uiMessage.group == 102 && uiMessage.handleResult == 0) {
                uiMessage.sender = new UserInfo(
                        message.getFrom_cid(),
                        message.getFrom_uid(),
                        "",
                        null
                );
            }
            // The trimmed text goes to a different field by group: subTitle for 101, content for
            // 115 and 102, content for 1 and 2 only once handled, and message for every other
            // group.
            String msgTxt = IMUtils.getMsgTxt(msg);
            msgTxt = msgTxt.trim();
            if (uiMessage.group == 101) {
                uiMessage.subTitle = msgTxt;
            } else if (uiMessage.group == 115 || uiMessage.group == 102) {
                uiMessage.content = msgTxt;
            } else if (uiMessage.group == 1 || uiMessage.group == 2) {
                if (uiMessage.handleResult > 0) {//已经处理
                    uiMessage.content = msgTxt;
                }
            } else {
                uiMessage.message = msgTxt;
            }

            uiMessage.read = message.isRead_status();

            MsgEntity entity = sys.getEt();
            if (entity != null) {
                SysTypeEntityWithI18n sysType = IMDatabase.getInstance().sysTypeDao()
                        .loadSysType(uiMessage.type);
                if (sysType != null) {
                    // Each ":key:" placeholder in the sys-type URL is replaced by the matching ups
                    // value, and then one leading slash is stripped. For example, "/task/:id:"
                    // with ups {id=7} becomes "task/7".
                    String url = sysType.entity.url;
                    if (!TextUtils.isEmpty(url)) {
                        Map<String, String> ups = sys.getUps();
                        if (ups != null) {
                            for (Map.Entry<String, String> entry : ups.entrySet()) {
                                String key = entry.getKey();
                                url = url.replace(":" + key + ":", entry.getValue());
                            }
                        }

                        uiMessage.url = url.length() > 0 && (url.startsWith("/")) ? url.substring(1) : url;
                    }
                }

                uiMessage.targetId = entity.getId();
                // Group 2 moves the earlier subTitle into message, clears title, and shows the
                // entity name as subTitle. Every other group shows the entity name as title.
                if (uiMessage.group == 2) {
                    uiMessage.message = uiMessage.subTitle;
                    uiMessage.title = "";
                    uiMessage.subTitle = entity.getNm();
                } else {
                    uiMessage.title = entity.getNm();
                }
                uiMessage.module = entity.getMe();
                isAsync = true;
            }
            // This check reads the group from the sys body, not from msg_type. It rotates the
            // fields in this order: message into content, title into message, and then title is
            // cleared. Reading message before it is overwritten keeps both values.
            if (sys.getGroup() == 108
                    || sys.getGroup() == 109
                    || sys.getGroup() == 110
                    || sys.getGroup() == 116) {
                uiMessage.content = uiMessage.message;
                uiMessage.message = uiMessage.title;
                uiMessage.title = "";
            }
        }

        // With an entity, moduleName comes from the ot template. When that is empty, a second
        // lookup uses the sys type's i18n key, and moduleName stays unset when the type or key is
        // missing.
        if (isAsync) {
            if (TextUtils.isEmpty(moduleName)) {
                SysTypeEntityWithI18n sysType = IMDatabase.getInstance().sysTypeDao()
                        .loadSysType(uiMessage.type);
                if (sysType != null && !TextUtils.isEmpty(sysType.entity.i18n)) {
                    MsgTemplateEntity templateEntity = IMDatabase.getInstance().msgTemplateDao()
                            .loadTemplateByKey(sysType.entity.i18n);
                    uiMessage.moduleName = templateEntity == null ? "" : templateEntity.getValue(IMUtils.currentLanguage);
                }
            } else {
                uiMessage.moduleName = moduleName;
            }
        } else {
            // Without an entity, an empty title is filled from message, and message and moduleName
            // are then cleared, so the text shows once as the title.
            if (TextUtils.isEmpty(uiMessage.title)) {
                uiMessage.title = uiMessage.message;
                uiMessage.message = "";
                uiMessage.moduleName = "";
            }
        }

        return uiMessage;
    }

    /**
     * Returns one result per input, in order, and does not skip any entry.
     */
    public List<UISysMessage> transformSysMessage(List<Message> list) {
        List<UISysMessage> uiMessageList = new ArrayList<>();
        for (Message message : list) {
            uiMessageList.add(transformSysMessage(message));
        }

        return uiMessageList;
    }

    /**
     * Picks the chat target in this order: a user, then a non-zero group id, then a non-zero
     * system group. When none applies, null is returned and none of the shared fields below are
     * filled.
     */
    public UISearchSessionItem transformSearchSessionItem(SearchSessionItem item) {
        UISearchSessionItem uiSearchSessionItem = new UISearchSessionItem();
        User user = item.getUser();
        ChatTarget target;
        if (user != null) {
            target = ChatTarget.getSingleMsgTarget(
                    user.getCid(),
                    user.getUid()
            );
            uiSearchSessionItem.name = item.getUser_name();
            uiSearchSessionItem.icon = TalriLiaClient.getFileUrlGenerator().getImageOriginUrl(
                    item.getHead_pic()
            );
        } else if (item.getGroup_id() != 0) {
            // The numeric group id is turned into a string by concatenation to build the group
            // target.
            target = ChatTarget.getGroupMsgTarget(
                    item.getGroup_type(),
                    item.getGroup_id() + ""
            );
            uiSearchSessionItem.name = item.getGroup_name();
            uiSearchSessionItem.icon = TalriLiaClient.getFileUrlGenerator().getImageOriginUrl(
                    item.getHead_pic()
            );
        } else if (item.getGroup() != 0) {
            // A system session takes its title from getSessionTitle and its icon from the system
            // group image id, not from head_pic.
            target = ChatTarget.getSystemTarget(item.getGroup());
            uiSearchSessionItem.name = IMUtils.getSessionTitle(item.getSysgroup_name());
            uiSearchSessionItem.icon = TalriLiaClient.getFileUrlGenerator().getImageOriginUrl(
                    item.getSysgroup_imgid()
            );
        } else {
            return null;
        }

        uiSearchSessionItem.mobile = item.getMobile();
        uiSearchSessionItem.corpName = item.getCorp_name();
        uiSearchSessionItem.chatTarget = target;
        uiSearchSessionItem.ext = item.getExt();
        uiSearchSessionItem.type = item.getType();
        return uiSearchSessionItem;
    }

    /**
     * Items that map to null are dropped, so the result can be shorter than the input; the order
     * is kept.
     */
    public List<UISearchSessionItem> transformSearchSessionItemList(List<SearchSessionItem> list) {
        List<UISearchSessionItem> uiSearchSessionItemList = new ArrayList<>();
        for (SearchSessionItem item : list) {
            UISearchSessionItem uiSearchSessionItem = transformSearchSessionItem(item);
            if (uiSearchSessionItem != null) {
                uiSearchSessionItemList.add(uiSearchSessionItem);
            }
        }

        return uiSearchSessionItemList;
    }

    /**
     * Builds a lightweight UIMessage from a search hit. Styled content is preferred when it is
     * non-empty, display equal to 1 marks the message anonymous, and the 1000L literal keeps the
     * time scaling in long arithmetic.
     */
    public UIMessage transformSearchMsgItem(SearchMsgItem item) {
        UIMessage uiMessage = new UIMessage();
        uiMessage.sender = new UserInfo(item.getSender(), item.getSenderName(), null);
        uiMessage.content = TextUtils.isEmpty(item.getStyleContent()) ? item.getContent() : item.getStyleContent();
        uiMessage.anonymous = item.isDisplay() == 1;
        uiMessage.time = item.getSendTime() * 1000L;
        uiMessage.id = item.getMsgId();
        return uiMessage;
    }

    /**
     * Returns one UIMessage per search hit, in the same order.
     */
    public List<UIMessage> transformSearchMsgItemList(List<SearchMsgItem> list) {
        List<UIMessage> uiMessageList = new ArrayList<>();
        for (SearchMsgItem item : list) {
            uiMessageList.add(transformSearchMsgItem(item));
        }

        return uiMessageList;
    }
}
