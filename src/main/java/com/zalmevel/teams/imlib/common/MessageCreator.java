/*
 * Builds outgoing chat messages for one sender, whose uid, cid and name are fixed when the creator
 * is constructed. createMsg is the main entry point: it switches on the MsgObject's type to a
 * private builder, and that builder fills a Msg with a type code, the sender ids, a display name
 * and usually a one-element list of MsgDataValue payloads. createMsg then wraps the Msg in a
 * Message with routing, a timestamp in seconds, an optional reply or reference, and the extra
 * data. For a local file, the builders read image bounds or video metadata from disk and scale the
 * size to fit 200 pixels; for an already uploaded file, they copy the values stored on the
 * MsgObject. Separate public methods build a withdraw notice as JSON and build combined
 * chat-record messages that carry a source title and a preview list.
 */
package com.zalmevel.teams.imlib.common;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.domain.AtLink;
import com.zalmevel.teams.domain.AtTarget;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.MsgObject;
import com.zalmevel.teams.domain.MsgType;
import com.zalmevel.teams.domain.UIChatRecord;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.domain.UserInfo;
import com.zalmevel.teams.imlib.R;
import com.zalmevel.teams.imlib.SharedPreferencesUtil;
import com.zalmevel.teams.imlib.TalriLiaClient;
import com.zalmevel.teams.imlib.module.Anonymous;
import com.zalmevel.teams.imlib.module.Aus;
import com.zalmevel.teams.imlib.module.Group;
import com.zalmevel.teams.imlib.module.Message;
import com.zalmevel.teams.imlib.module.Msg;
import com.zalmevel.teams.imlib.module.MsgDataValue;
import com.zalmevel.teams.imlib.module.MsgEntity;
import com.zalmevel.teams.imlib.module.MsgFile;
import com.zalmevel.teams.imlib.module.MsgImg;
import com.zalmevel.teams.imlib.module.MsgLocation;
import com.zalmevel.teams.imlib.module.MsgMedia;
import com.zalmevel.teams.imlib.module.MsgSource;
import com.zalmevel.teams.imlib.module.MsgTxt;
import com.zalmevel.teams.imlib.module.MsgTxtV;
import com.zalmevel.teams.imlib.module.MsgVideo;
import com.zalmevel.teams.imlib.module.Rmsg;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.utils.CacheUtils;
import com.zalmevel.teams.utils.DateTimeUtils;
import com.zalmevel.teams.utils.ResourcesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

public class MessageCreator {

    /**
     * Total number of text characters that the list-based createCombineMessages copies into
     * previews before it stops adding entries.
     */
    public static final int COMBINE_MSG_RESTRICT_TXT_LENGTH = 150;
    /**
     * Maximum number of preview entries that the list-based createCombineMessages puts into a
     * combined message.
     */
    public static final int COMBINE_MSG_RESTRICT_COUNT = 4;

    /**
     * Sender identity stamped on every Msg and Message built here; uid and cid are required by the
     * constructor, while the name may be empty.
     */
    private String sUid = "";
    private String sCid = "";
    private String sName = "";

    /**
     * TextUtils.isEmpty is true for both null and "", so either kind of missing uid or cid fails
     * fast here; sName is not checked.
     */
    public MessageCreator(String sUid, String sCid, String sName) {
        if (TextUtils.isEmpty(sUid) || TextUtils.isEmpty(sCid)) {
            throw new IllegalArgumentException("null params");
        }
        this.sUid = sUid;
        this.sCid = sCid;
        this.sName = sName;
    }

    /**
     * In a group that has a cached anonymous identity, the anonymous name replaces the real one;
     * every other case falls back to sName.
     */
    private String getSenderName(ChatTarget chatTarget) {
        if (chatTarget.getConversationType() == ConversationType.GROUP) {
            Anonymous anonymous = CacheUtils.getCachedGroupAnonymous(chatTarget.getGroupId());
            if (anonymous != null) {
                return anonymous.getName();
            }
        }
        return sName;
    }

    /**
     * Unlike getSenderName, this does not look at the conversation type; it only checks whether
     * the cache holds an anonymous entry for the target's group id. Builders use it to set display
     * to "1".
     */
    private boolean anonymousEnabled(ChatTarget chatTarget) {
        return CacheUtils.getCachedGroupAnonymous(chatTarget.getGroupId()) != null;
    }

    /**
     * Returns null when the type has no case below, or when the target is not private, helper or
     * group; callers must handle a null result.
     */
    public Message createMsg(String cliMsgId,
                             ChatTarget chatTarget,
                             MsgObject msgObject) {

        Msg msg = null;
        // Each case yields a Msg whose own type code is set by its builder; the Message kind set
        // later stays the raw MsgObject type.
        switch (msgObject.getMsgType()) {
            case MsgType.TXT:
            case MsgType.NOTIFICATION:
                msg = createTxtMsg(chatTarget, msgObject.getContent(), null, msgObject.getMsgType());
                break;
            case MsgType.TXT_LNK:
                msg = createTxtMsg(chatTarget, msgObject.getContent(), msgObject.getAtTargetList(), msgObject.getMsgType());
                break;
            case MsgType.CHAT_RECORD:
                // The chat-record branch takes its source target from msgObject.chatRecordTarget,
                // not from the chatTarget argument, so the record's origin can differ from the
                // conversation it is sent into.
                msg = createCombineMessages(msgObject.chatRecordTitle, msgObject.chatRecordTarget,
                        msgObject.chatRecordList, msgObject.chatRecordId);
                break;
            case MsgType.IMG:
                msg = createImgMsg(chatTarget, msgObject);
                break;
            case MsgType.VIDEO:
                msg = createMediaMsg(chatTarget, msgObject);
                break;
            case MsgType.VOICE:
                msg = createVoiceMsg(chatTarget, msgObject);
                break;
            case MsgType.FILE:
                msg = createFileMsg(chatTarget, msgObject);
                break;
            case MsgType.LOCATION:
                msg = createLocationMsg(chatTarget, msgObject.getName(), msgObject.getAddr(), msgObject.getLat(), msgObject.getLng(), msgObject.getCoordType());
                break;
            case MsgType.ENTITY:
                msg = createEntityMsg(chatTarget, msgObject.getEntityId(), msgObject.getEntityName(), msgObject.getModuleName(), msgObject.getImType());
                break;
            case MsgType.SHAKE:
                msg = createShakeMsg();
                break;
            case MsgType.CUSTOM:
                msg = createCustomMsg(chatTarget, msgObject.getExtra());
                break;
            case MsgType.AUDIO_CALL:
                msg = createAudioCallMsg(msgObject);
                break;
            case MsgType.VIDEO_CALL:
                msg = createVideoCallMsg(msgObject);
                break;
        }

        // A null msg means the type was not handled, and no Message is produced.
        if (msg != null) {
            Message message = new Message();
            message.setCli_msgid(cliMsgId);
            message.setFrom_uid(sUid);
            message.setFrom_cid(sCid);
            message.setKind(msgObject.getMsgType());
            message.setMsgO(msg);
            // Message time is in whole seconds, e.g. 1700000000123 ms becomes 1700000000.
            message.setMsgtime(System.currentTimeMillis() / 1000);

            // Private and helper chats are addressed to a single peer uid and cid; group chats
            // carry only the group id.
            if (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.HELPER) {
                message.setTo_cid(chatTarget.getrCid());
                message.setTo_uid(chatTarget.getrUid());
            } else if (chatTarget.getConversationType() == ConversationType.GROUP) {
                message.setGroup_id(chatTarget.getGroupId());
            } else {
                return null;
            }

            // A reply takes precedence: when both a reply and a reference are set, only the reply
            // becomes rmsg, and only replies also copy the oid. References are built with isRef
            // true, which sets the extra flag F.
            if (msgObject.getReplyMsg() != null) {
                msg.setRmsg(createReplyMsg(msgObject.getReplyMsg(), false));
                msg.setOid(msgObject.getOid());
            } else if (msgObject.getRefMsg() != null) {
                msg.setRef(createReplyMsg(msgObject.getRefMsg(), true));
            }

            // Extra is applied to every type here, so for CUSTOM it repeats what createCustomMsg
            // already set.
            msg.setExt(msgObject.getExtra());
            return message;
        }
        return null;
    }

    /**
     * With inJustDecodeBounds set, the decode reads only the header and fills outWidth and
     * outHeight without allocating pixels; the returned array is {width, height}.
     */
    private static int[] getImageWidthHeight(String imagePath) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        NBSBitmapFactoryInstrumentation.decodeFile(imagePath, opts);
        return new int[]{opts.outWidth, opts.outHeight};
    }

    /**
     * SneakyThrows lets any checked exception from the retriever propagate without a throws
     * clause.
     */
    @SneakyThrows
    private static int[] getMediaMetadata(String filePath) {
        // Returns {width, height, duration in milliseconds} parsed from the retriever's string
        // metadata.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);

            int videoWidth = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int videoHeight = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int duration = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

            return new int[]{videoWidth, videoHeight, duration};
        } finally {
            // The retriever is released in finally, so native resources are freed even when a
            // metadata value fails to parse.
            retriever.release();
        }
    }

    /**
     * Shared builder for plain text, notification and @-link text; atTargets is null except for
     * the TXT_LNK case.
     */
    private Msg createTxtMsg(ChatTarget chatTarget, String content, List<AtTarget> atTargets, int messageType) {
        Msg msg = new Msg();
        // The wire type is the kind divided by 1000 with integer division, e.g. a kind of 1005
        // gives "1".
        msg.setType(String.valueOf(messageType / 1000));
        msg.setScid(sCid);
        msg.setSuid(sUid);
        if (anonymousEnabled(chatTarget)) {
            msg.setDisplay("1");
        }
        msg.setSname(getSenderName(chatTarget));

        MsgTxt txt = new MsgTxt(content);
        // kvs is cleared explicitly, so text messages carry no template placeholders.
        txt.setKvs(null);
        // Each @ target becomes an Aus with uid, cid, name and type, in list order; with no
        // targets, aus is left unset.
        if (atTargets != null) {
            ArrayList<Aus> auses = new ArrayList<>();
            for (AtTarget atTarget : atTargets) {
                Aus aus = new Aus(atTarget.uid, atTarget.cid, atTarget.name, atTarget.type);
                auses.add(aus);
            }
            txt.setAus(auses);
        }
        MsgDataValue dataValue = new MsgDataValue();
        dataValue.setTxt(txt);
        ArrayList<MsgDataValue> array = new ArrayList<MsgDataValue>();
        array.add(dataValue);
        msg.setDt(array);


        return msg;
    }

    /**
     * Image message, type 2. A local file is measured and flagged with its local path, while a
     * file with no local copy reuses the stored fileId, length and size.
     */
    private Msg createImgMsg(ChatTarget chatTarget, MsgObject msgObject) {
        File tempFile = msgObject.getFile();
        int[] wh;
        MsgImg msgImage;

        Msg msg = new Msg();
        msg.setType(String.valueOf(2));
        msg.setScid(sCid);
        msg.setSuid(sUid);
        if (anonymousEnabled(chatTarget)) {
            msg.setDisplay("1");
        }

        if (tempFile != null) {
            wh = getImageWidthHeight(tempFile.getPath());
            int width = wh[0];
            int height = wh[1];
            // Scales to fit a 200-pixel box while keeping the aspect ratio, using integer math.
            // For example, 800x600 becomes 200x150. For 300x900, the width step first gives
            // 200x600 and the height step then gives 66x200.
            if (width > 200) {
                height = height * 200 / width;
                width = 200;
            }
            if (height > 200) {
                width = width * 200 / height;
                height = 200;
            }
            // The first argument is left empty here; for local files no src is set, and only the
            // local path identifies the content.
            msgImage = new MsgImg("", tempFile.length() + "", width + "", height + "");
            msgImage.setNm(tempFile.getName());
            msg.setLocalPath(tempFile.getPath());
        } else {
            // The remote case sends the stored width and height unscaled.
            msgImage = new MsgImg("", msgObject.getFileLength() + "", msgObject.getWidth() + "", msgObject.getHeight() + "");
            msgImage.setSrc(msgObject.getFileId());
            msgImage.setNm(msgObject.getFileName());
        }

        msg.setSname(getSenderName(chatTarget));
        MsgDataValue img = new MsgDataValue();
        img.setImg(msgImage);
        ArrayList<MsgDataValue> array = new ArrayList<MsgDataValue>();
        array.add(img);
        msg.setDt(array);


        return msg;
    }

    /**
     * Variant that builds a type 6 image Msg from a local file, using the same 200-pixel scaling.
     * The file must be non-null, and no name or src is set on the image.
     */
    private Msg createTxtImgMsg(ChatTarget chatTarget, File tempFile) {
        int[] wh = getImageWidthHeight(tempFile.getPath());
        int width = wh[0];
        int height = wh[1];
        if (width > 200) {
            height = height * 200 / width;
            width = 200;
        }
        if (height > 200) {
            width = width * 200 / height;
            height = 200;
        }
        MsgImg msgImage = new MsgImg("", tempFile.length() + "", width + "", height + "");
        Msg msg = new Msg();
        msg.setType(String.valueOf(6));
        msg.setScid(sCid);
        msg.setSuid(sUid);
        if (anonymousEnabled(chatTarget)) {
            msg.setDisplay("1");
        }
        msg.setSname(getSenderName(chatTarget));
        msg.setLocalPath(tempFile.getPath());
        MsgDataValue img = new MsgDataValue();
        img.setImg(msgImage);
        ArrayList<MsgDataValue> array = new ArrayList<MsgDataValue>();
        array.add(img);
        msg.setDt(array);

        return msg;
    }

    /**
     * Video message, type 7. A local file supplies size, scaled dimensions and duration from its
     * metadata; otherwise the stored values and fileId are copied.
     */
    private Msg createMediaMsg(ChatTarget chatTarget, MsgObject msgObject) {
        MsgMedia msgMedia;
        int[] metaData;
        File tempFile = msgObject.getFile();

        Msg msg = new Msg();
        msg.setType(String.valueOf(7));
        msg.setScid(sCid);
        msg.setSuid(sUid);
        if (anonymousEnabled(chatTarget)) {
            msg.setDisplay("1");
        }
        msg.setSname(getSenderName(chatTarget));

        if (tempFile != null) {
            metaData = getMediaMetadata(tempFile.getPath());
            int width = metaData[0];
            int height = metaData[1];
            if (width > 200) {
                height = height * 200 / width;
                width = 200;
            }
            if (height > 200) {
                width = width * 200 / height;
                height = 200;
            }
            // Metadata duration is in milliseconds and is sent as whole seconds, e.g. 65432
            // becomes "65".
            msgMedia = new MsgMedia(tempFile.length() + "", width + "", height + "", metaData[2] / 1000 + "");
            // The extension is derived from the file's path string through MimeTypeMap and may be
            // empty when the path has no recognisable extension.
            msgMedia.setExt(MimeTypeMap.getFileExtensionFromUrl(tempFile.toString()));
            msgMedia.setNm(tempFile.getName());
            msg.setLocalPath(tempFile.getPath());
        } else {
            msgMedia = new MsgMedia(msgObject.getFileLength() + "", msgObject.getWidth() + "", msgObject.getHeight() + "",
                    msgObject.getDuration() + "");
            msgMedia.setExt(msgObject.getExtension());
            msgMedia.setSrc(msgObject.getFileId());
        }

        MsgDataValue msgDataValue = new MsgDataValue();
        msgDataValue.setMedia(msgMedia);
        ArrayList<MsgDataValue> array = new ArrayList<MsgDataValue>();
        array.add(msgDataValue);
        msg.setDt(array);
        return msg;
    }


    /**
     * Voice message, type 3, stored in the video payload slot. Its duration is multiplied by 1000
     * as a long, so a large second count cannot overflow int; for example, 12 becomes "12000".
     */
    private Msg createVoiceMsg(ChatTarget chatTarget,
                               MsgObject msgObject) {

        MsgVideo msgVoice;
        File tempFile = msgObject.getFile();

        Msg msg = new Msg();
        msg.setType(String.valueOf(3));
        if (tempFile != null) {
            // A local file supplies name and length and leaves the source empty; the remote branch
            // puts the fileId in the third position instead.
            msgVoice = new MsgVideo(
                    tempFile.getName(),
                    "",
                    "",
                    tempFile.length() + "",
                    String.valueOf(1000L * msgObject.getDuration()));
            msg.setLocalPath(tempFile.getPath());
        } else {
            msgVoice = new MsgVideo(
                    msgObject.getFileName(),
                    "",
                    msgObject.getFileId(),
                    msgObject.getFileLength() + "",
                    String.valueOf(1000L * msgObject.getDuration()));
        }

        msg.setScid(sCid);
        msg.setSuid(sUid);
        if (anonymousEnabled(chatTarget)) {
            msg.setDisplay("1");
        }
        msg.setSname(getSenderName(chatTarget));
        MsgDataValue msgDataValue = new MsgDataValue();
        msgDataValue.setVideo(msgVoice);
        ArrayList<MsgDataValue> array = new ArrayList<MsgDataValue>();
        array.add(msgDataValue);
        msg.setDt(array);

        return msg;
    }

    /**
     * File message, type 4. The local case leaves every id field empty and records the path; the
     * remote case passes the fileId in two positions.
     */
    private Msg createFileMsg(ChatTarget chatTarget,
                              MsgObject msgObject) {

        MsgFile msgFile;
        File tempFile = msgObject.getFile();

        Msg msg = new Msg();
        if (tempFile != null) {
            msgFile = new MsgFile(tempFile.getName(), "", "", "", tempFile.length() + "", msgObject.getFileType());
            msg.setLocalPath(tempFile.getPath());
        } else {
            msgFile = new MsgFile(msgObject.getFileName(), "", msgObject.getFileId(), msgObject.getFileId(), msgObject.getFileLength() + "", msgObject.getFileType());
        }

        msg.setType(String.valueOf(4));
        msg.setScid(sCid);
        msg.setSuid(sUid);
        if (anonymousEnabled(chatTarget)) {
            msg.setDisplay("1");
        }
        msg.setSname(getSenderName(chatTarget));
        MsgDataValue img = new MsgDataValue();
        img.setFile(msgFile);

        ArrayList<MsgDataValue> array = new ArrayList<MsgDataValue>();
        array.add(img);
        msg.setDt(array);

        return msg;
    }

    /**
     * Location message, type 5. Coordinates are sent as decimal strings from
     * String.valueOf(double).
     */
    private Msg createLocationMsg(ChatTarget chatTarget,
                                  String name,
                                  String addr,
                                  double lat,
                                  double lng,
                                  String coordType) {
        MsgLocation msgLocation = new MsgLocation(
                name,
                addr,
                String.valueOf(lat),
                String.valueOf(lng),
                coordType);

        Msg msg = new Msg();
        msg.setType(String.valueOf(5));
        msg.setScid(sCid);
        msg.setSuid(sUid);
        if (anonymousEnabled(chatTarget)) {
            msg.setDisplay("1");
        }
        msg.setSname(getSenderName(chatTarget));
        MsgDataValue msgDataValue = new MsgDataValue();
        msgDataValue.setLocation(msgLocation);

        //地址数据同时附带为文本
        MsgTxt txt = new MsgTxt();
        // The same data value carries both the location and a localized text built from addr, so
        // the payload holds two parts at once.
        txt.setV(ResourcesUtils.getString(R.string.et_location_is, addr));
        msgDataValue.setTxt(txt);

        ArrayList<MsgDataValue> array = new ArrayList<MsgDataValue>();
        array.add(msgDataValue);
        msg.setDt(array);

        return msg;
    }

    /**
     * Builds a type 10 withdraw notice and returns it already serialised with Gson, instead of as
     * a Msg or Message.
     */
    public String createWithdrawMsg(ChatTarget chatTarget, String fromName) {
        Msg msg = new Msg();
        msg.setType(String.valueOf(10));
        msg.setScid(sCid);
        msg.setSuid(sUid);
        ArrayList<MsgDataValue> array = new ArrayList<>();
        MsgDataValue araDataValue = new MsgDataValue();
        MsgTxt txt = new MsgTxt();
        txt.setV(ResourcesUtils.getString(R.string.et_someone_withdraw_msg, fromName));
        Map<String, String> kvs = new HashMap<>();
        // The display flag follows the group's anonymous state, but the name shown is always the
        // given fromName, never the anonymous alias.
        if (anonymousEnabled(chatTarget)) {
            msg.setDisplay("1");
        }
        msg.setSname(fromName);
        // The %NAME% placeholder and the i18n key let a receiver re-render the text in its own
        // language; v holds the locally rendered fallback.
        kvs.put("%NAME%", fromName);
        txt.setKvs(kvs);
        txt.setI18n("im.chat.b");
        araDataValue.setTxt(txt);
        array.add(araDataValue);
        msg.setDt(array);

        return GsonUtil.toJson(msg);
    }

    /**
     * Shake message, type 11, with no target. It always uses the real sName, because without a
     * chat target there is no anonymous lookup.
     */
    private Msg createShakeMsg() {
        Msg msg = new Msg();
        msg.setScid(sCid);
        msg.setSuid(sUid);
        msg.setType(String.valueOf(11));
        msg.setSname(sName);
        MsgTxt msgTxt = new MsgTxt(ResourcesUtils.getString(R.string.et_someone_send_shake, sName));
        MsgDataValue msgDataValue = new MsgDataValue();

        Map<String, String> kvs = new HashMap<>();
        kvs.put("%NAME%", sName);
        msgTxt.setKvs(kvs);
        msgTxt.setI18n("im.chat.sk");
        msgDataValue.setTxt(msgTxt);

        ArrayList<MsgDataValue> array = new ArrayList<MsgDataValue>();
        array.add(msgDataValue);
        msg.setDt(array);
        return msg;
    }

    /**
     * Entity message, type 8. im_type is passed both to the constructor and again to setEtype, so
     * the entity's etype always equals im_type.
     */
    private Msg createEntityMsg(ChatTarget chatTarget,
                                String guid,
                                String msgContent,
                                String moduleName,
                                long im_type) {
        MsgEntity msgEntity = new MsgEntity(guid, msgContent, moduleName, im_type);
        msgEntity.setEtype(im_type);

        Msg msg = new Msg();
        msg.setType(String.valueOf(8));
        msg.setScid(sCid);
        msg.setSuid(sUid);
        if (anonymousEnabled(chatTarget)) {
            msg.setDisplay("1");
        }
        msg.setSname(getSenderName(chatTarget));
        MsgDataValue msgDataValue = new MsgDataValue();
        msgDataValue.setEntity(msgEntity);
        ArrayList<MsgDataValue> array = new ArrayList<MsgDataValue>();
        array.add(msgDataValue);
        msg.setDt(array);
        return msg;
    }

    /**
     * Summarises a source message for a reply (rmsg) or reference (ref), copying the id, type,
     * time and sender name and ids. Only references get F set to "0".
     */
    private static Rmsg createReplyMsg(UIMessage source, boolean isRef) {
        Rmsg rmsg = new Rmsg();
        rmsg.setId(source.id);
        if (isRef) {
            rmsg.setF("0");
        }
        rmsg.setT(String.valueOf(source.messageType));
        rmsg.setTime(source.time);
        rmsg.setFname(source.sender.getName());
        rmsg.setFuser(new User(source.sender.getCid(), source.sender.getUid()));
        // For text with @ links, each linked span is replaced by a ":@uid; " marker and an Aus is
        // recorded for it; other text is copied unchanged.
        if (source.messageType == MsgTypeS.txt && source.atLinkList != null && !source.atLinkList.isEmpty()) {

            ArrayList<Aus> auses = new ArrayList<>();
            String content = source.content;
            int index = 0;
            StringBuilder textMark = new StringBuilder();

            for (int i = 0; i < source.atLinkList.size(); i++) {
                AtLink link = source.atLinkList.get(i);
                AtTarget atTarget = link.atTarget;
                // The links are assumed to be ordered by start, non-overlapping and within
                // content, or substring would throw. For example, "hi @Bob ok" with one link from
                // 3 to 7 for uid u1 becomes "hi :@u1;  ok".
                if (link.start > index) {
                    textMark.append(content.substring(index, link.start));
                }
                // Moving index to the link's end skips the original @name text, so only the marker
                // replaces it.
                index = link.end;

                textMark.append(":");
                textMark.append("@");
                textMark.append(atTarget.uid);

                Aus aus = new Aus(atTarget.uid, atTarget.cid, atTarget.name, atTarget.type);
                auses.add(aus);
                textMark.append("; ");
            }
            // Copies any text after the last link.
            if (index < source.content.length()) {
                textMark.append(content.substring(index, source.content.length()));
            }
            rmsg.setRcon(textMark.toString());
            rmsg.setAus(auses);
        } else if (source.messageType == MsgTypeS.entity) {
            rmsg.setMt((int) source.entityImType);
            rmsg.setRcon(source.entityName);
        } else {
            // All other types fall back to a summary string computed from the type, entity type
            // and content.
            rmsg.setRcon(IMUtils.getMessageSummary(source.messageType, source.entityImType, source.content));
        }

        return rmsg;
    }

    /**
     * Custom message, type 15, with no data list; its only payload is the extra string.
     */
    private Msg createCustomMsg(ChatTarget chatTarget, String extra) {
        Msg msg = new Msg();
        msg.setType(String.valueOf(15));
        msg.setScid(sCid);
        msg.setSuid(sUid);
        if (anonymousEnabled(chatTarget)) {
            msg.setDisplay("1");
        }
        msg.setSname(getSenderName(chatTarget));
        msg.setExt(extra);
        return msg;
    }

    private Msg createAudioCallMsg(MsgObject msgObject) {
        return createAvCallMsg(16, msgObject);
    }

    private Msg createVideoCallMsg(MsgObject msgObject) {
        return createAvCallMsg(18, msgObject);
    }

    /**
     * Call-record messages use type 16 (audio) or 18 (video), or 14 when the call type is 6 or 7.
     * The text carries an i18n key, a duration display, a k flag and a connected flag.
     */
    private Msg createAvCallMsg(int msgType, MsgObject msgObject) {
        Msg msg = new Msg();
        msg.setType(String.valueOf(msgType));
        msg.setScid(sCid);
        msg.setSuid(sUid);
        msg.setSname(sName);

        MsgTxt txt = new MsgTxt();
        // An unmapped call type gets an empty i18n key.
        txt.setI18n(getI18NByType(msgObject.getAvCallMsgType()));
        txt.setT(DateTimeUtils.getDurationDisplay(msgObject.getDuration()));
        txt.setK(getKByType(msgObject.getAvCallMsgType()));
        //是否已接通
        txt.setM(msgObject.isConnected() ? "1" : "0");
        txt.setKvs(null);

        // Call types 6 and 7 mark the start of a multi-person call; these switch the wire type to
        // 14 and add a %NAME% placeholder for the sender.
        boolean multiPerson = false;
        switch (msgObject.getAvCallMsgType()) {
            case 6:
            case 7:
                multiPerson = true;
                break;
        }

        if (multiPerson) {
            msg.setType(String.valueOf(14));
            Map<String, String> kvs = new HashMap<>();
            kvs.put("%NAME%", sName);
            txt.setKvs(kvs);
        }

        MsgDataValue msgDataValue = new MsgDataValue();
        msgDataValue.setTxt(txt);
        ArrayList<MsgDataValue> array = new ArrayList<>();
        array.add(msgDataValue);
        msg.setDt(array);

        return msg;
    }

    /**
     * Builds a type 17 combined chat-record message from live UI messages. It adds a source block
     * that names the origin chat, followed by a preview list limited to COMBINE_MSG_RESTRICT_COUNT
     * entries and COMBINE_MSG_RESTRICT_TXT_LENGTH text characters.
     */
    public Msg createCombineMessages(List<UIMessage> messageList, ChatTarget chatTarget) {
        Msg msg = new Msg();
        msg.setType(String.valueOf(17));
        msg.setScid(sCid);
        msg.setSuid(sUid);
        msg.setSname(sName);

        ArrayList<MsgDataValue> array = new ArrayList<>();
        MsgTxt msgTxt = new MsgTxt();
        List<MsgTxtV> msgTxtV = new ArrayList<>();
        msgTxt.setCb(msgTxtV);

        MsgSource msgSource = new MsgSource();
        MsgTxt sourceMsgTxt = new MsgTxt();

        Map<String, String> kvs = new HashMap<>();
        String sourceTitle;
        // Private chats record F=0 with the peer's cid and uid; every other type records F=1 with
        // the group id.
        if (chatTarget.getConversationType() == ConversationType.PRIVATE) {
            msgSource.setF(0);
            msgSource.setC(chatTarget.getrCid());
            msgSource.setU(chatTarget.getrUid());

            // Self-chat uses the login name from SharedPreferencesUtil as %NAME%. A chat with
            // someone else also fills %UNAME% with sName, and uses an empty %NAME% when the peer
            // is not cached.
            if (chatTarget.isLoginUser()) { //给自己发私聊
                sourceTitle = "***的聊天记录";

                sourceMsgTxt.setI18n("msg.merge.self");
                kvs.put("%NAME%", SharedPreferencesUtil.getLoginName());
            } else {
                sourceTitle = "***的聊天记录";

                sourceMsgTxt.setI18n("msg.merge.ppchat");
                UserInfo userInfo = TalriLiaClient.getInstance().getCachedUserInfo(msgSource.getC(), msgSource.getU());
                // When the peer is in the client cache, the fallback title is rebuilt from the
                // peer's name and sName.
                if (userInfo != null) {
                    sourceTitle = userInfo.getName() + "和" + sName + "的聊天记录";
                    kvs.put("%NAME%", userInfo.getName());
                } else {
                    kvs.put("%NAME%", "");
                }
                kvs.put("%UNAME%", sName);
            }
        } else {
            // In a group whose details are not cached, the kvs stay without %NAME%, and the
            // receiver has only the i18n key and fallback title.
            msgSource.setF(1);
            msgSource.setG(chatTarget.getGroupId());

            sourceTitle = "群的聊天记录";
            Group group = CacheUtils.getCachedGroup(chatTarget.getGroupId());
            if (group != null) {
                kvs.put("%NAME%", group.getName());
            }
            sourceMsgTxt.setI18n("msg.merge.group");
        }
        sourceMsgTxt.setKvs(kvs);
        sourceMsgTxt.setV(sourceTitle);
        msgSource.setSt(sourceMsgTxt);
        msgTxt.setSc(msgSource);


        // The text budget is shared across entries. With texts of 100 and 80 characters, the first
        // stays whole and leaves 50, the second is cut to 50 characters plus "...", and the loop
        // then stops because the budget is below zero.
        int remainTxtLength = COMBINE_MSG_RESTRICT_TXT_LENGTH;
        for (UIMessage message : messageList) {
            // Non-text entries use no budget, but they still count toward the four-entry cap.
            if (remainTxtLength <= 0 || msgTxtV.size() >= COMBINE_MSG_RESTRICT_COUNT) {
                break;
            }
            MsgTxtV txtV = new MsgTxtV();
            if (message.sender != null) {
                txtV.setN(message.sender.getName());
            }
            txtV.setT(String.valueOf(message.messageType));
            if (message.messageType == MsgTypeS.txt) {
                String content = message.content;
                int length = content.length();
                if (length > remainTxtLength) {
                    content = content.substring(0, remainTxtLength) + "...";
                }
                // The full original length is subtracted, not the truncated one, so the budget can
                // go negative, and that ends the loop on the next pass.
                remainTxtLength -= length;
                txtV.setVv(content);
            } else if (message.messageType == MsgTypeS.entity) {
                txtV.setMt(String.valueOf(message.entityImType));
            }
            msgTxtV.add(txtV);
        }

        MsgDataValue msgDataValue = new MsgDataValue();
        msgDataValue.setTxt(msgTxt);
        array.add(msgDataValue);
        msg.setDt(array);
        return msg;
    }

    /**
     * Builds a type 17 message from a chat record that already exists. The caller supplies the
     * source title text and record id, and every record is copied with no length or count limit.
     */
    public Msg createCombineMessages(MsgTxt sourceMsgTxt, ChatTarget chatTarget, List<UIChatRecord> messageList, String chatRecordId) {
        Msg msg = new Msg();
        msg.setType(String.valueOf(17));
        msg.setScid(sCid);
        msg.setSuid(sUid);
        msg.setSname(sName);

        ArrayList<MsgDataValue> array = new ArrayList<>();
        MsgTxt msgTxt = new MsgTxt();
        List<MsgTxtV> msgTxtV = new ArrayList<>();
        msgTxt.setCb(msgTxtV);

        MsgSource msgSource = new MsgSource();
        // The given source text is used as is; unlike the list-based overload, no title or
        // placeholders are computed here.
        msgSource.setSt(sourceMsgTxt);
        msgSource.setId(chatRecordId);

        if (chatTarget.getConversationType() == ConversationType.PRIVATE) {
            msgSource.setF(0);
            msgSource.setC(chatTarget.getrCid());
            msgSource.setU(chatTarget.getrUid());
        } else {
            msgSource.setF(1);
            msgSource.setG(chatTarget.getGroupId());
        }

        msgTxt.setSc(msgSource);

        for (UIChatRecord message : messageList) {
            MsgTxtV txtV = new MsgTxtV();
            txtV.setN(message.senderName);
            txtV.setT(String.valueOf(message.messageType));
            // Only text records carry content; other types keep just the sender name and type
            // code.
            if (message.messageType == MsgTypeS.txt) {
                txtV.setVv(message.content);
            }
            msgTxtV.add(txtV);
        }

        MsgDataValue msgDataValue = new MsgDataValue();
        msgDataValue.setTxt(msgTxt);
        array.add(msgDataValue);
        msg.setDt(array);
        return msg;
    }

    /**
     * Maps a call event type to its i18n key: 1 to 5 are single-call outcomes, 6 and 7 are start
     * notices, 8 and 9 are durations after a connected call, 10 and 11 are end notices after no
     * answer, and 12 is busy.
     */
    private static String getI18NByType(int type) {
        switch (type) {
            case 1:
                return "im.v.rej";
            case 2:
                return "im.v.call";
            case 3:
                return "im.v.no";
            case 4:
                return "im.v.abort";
            case 5:
                return "im.v.cancel";

            //开始提示
            case 6:
                return "im.a.start.call";
            case 7:
                return "im.v.start.call";

            //对方接通，发起方通话时长提示
            case 8:
                return "im.a.end.call";
            case 9:
                return "im.v.end.call";

            //对方未接通，发起方提示
            case 10:
                return "im.a.end.no";
            case 11:
                return "im.v.end.no";

            //对方正忙
            case 12:
                return "im.v.busy";

        }
        // Any other type returns an empty key.
        return "";
    }

    /**
     * Returns "1" for call types 1, 3, 5 and 12, and "0" for all others, including the start and
     * end notices.
     */
    private static String getKByType(int type) {
        switch (type) {
            case 1:
            case 3:
            case 5:
            case 12:
                return "1";
        }
        return "0";
    }
}
