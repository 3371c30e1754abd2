/*
 * Holds one outgoing IM message and carries it between Android components as a Parcelable.
 * Instances come from the static factories or from a Parcel. Each factory sets msgType plus only
 * the fields that kind of message uses. getMsgObjectFromUI rebuilds a message from a UIMessage by
 * choosing the matching factory. Reply or quote links and extra are set afterwards through
 * setters. writeToParcel and readFromParcel must keep the same field order and types, because
 * Parcel reads are positional.
 */
package com.zalmevel.teams.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalmevel.teams.imlib.common.MsgTypeS;
import com.zalmevel.teams.imlib.module.MsgTxt;

import java.io.File;
import java.util.List;

/**
 * 表示要发出去的消息
 */

public class MsgObject implements Parcelable {

    /**
     * Content is stored as given; nothing here checks it for null or emptiness.
     */
    public static MsgObject getTextObject(String content) {
        MsgObject object = new MsgObject();
        object.msgType = MsgType.TXT;
        object.content = content;
        return object;
    }

    public static MsgObject getNotificationObject(String content) {
        MsgObject object = new MsgObject();
        object.msgType = MsgType.NOTIFICATION;
        object.content = content;
        return object;
    }

    /**
     * Like a text message, but typed TXT_LNK and carrying the @-mention targets. The list is
     * assigned directly, not copied.
     */
    public static MsgObject getTextObjectWithAus(String content, List<AtTarget> atTargets) {
        MsgObject object = new MsgObject();
        object.msgType = MsgType.TXT_LNK;
        object.content = content;
        object.atTargetList = atTargets;
        return object;
    }

    /**
     * lat and lng are stored as doubles, with coordType naming their coordinate system; no range
     * check is made.
     */
    public static MsgObject getLocationObject(String name, String addr, double lat, double lng, String coordType) {
        MsgObject object = new MsgObject();
        object.msgType = MsgType.LOCATION;
        object.name = name;
        object.addr = addr;
        object.lat = lat;
        object.lng = lng;
        object.coordType = coordType;
        return object;
    }

    /**
     * Fails fast with IllegalArgumentException when the local file is absent, and marks needUpload
     * true. fileId stays null here.
     */
    public static MsgObject getFileObject(File file, String displayName) {
        if (!file.exists()) {
            throw new IllegalArgumentException("file not exists");
        }
        MsgObject object = new MsgObject();
        object.msgType = MsgType.FILE;
        object.file = file;
        object.fileName = displayName;
        object.needUpload = true;
        return object;
    }

    /**
     * Refers to a file that already has an id. An empty or null fileId is rejected with the same
     * "file not exists" message as a missing local file, and needUpload stays false.
     */
    public static MsgObject getFileObjectById(String fileId, String displayName, String fileType, long fileSize) {
        if (TextUtils.isEmpty(fileId)) {
            throw new IllegalArgumentException("file not exists");
        }
        MsgObject object = new MsgObject();
        object.msgType = MsgType.FILE;
        object.fileId = fileId;
        object.fileLength = fileSize;
        object.fileName = displayName;
        object.fileType = fileType;
        return object;
    }

    /**
     * Only the file is set; width, height, size and display name keep their defaults of 0 or null.
     */
    public static MsgObject getImgObject(File file) {
        if (!file.exists()) {
            throw new IllegalArgumentException("file not exists");
        }
        MsgObject object = new MsgObject();
        object.msgType = MsgType.IMG;
        object.file = file;
        object.needUpload = true;
        return object;
    }

    /**
     * The parameter order is width, then height, then display name, then size.
     */
    public static MsgObject getImgObjectById(String fileId, int width, int height, String displayName, long fileSize) {
        if (TextUtils.isEmpty(fileId)) {
            throw new IllegalArgumentException("file not exists");
        }
        MsgObject object = new MsgObject();
        object.msgType = MsgType.IMG;
        object.fileId = fileId;
        object.height = height;
        object.width = width;
        object.fileName = displayName;
        object.fileLength = fileSize;
        return object;
    }

    /**
     * Dimensions, size and extension keep their defaults; only the local file and the upload flag
     * are set.
     */
    public static MsgObject getVideoObject(File file) {
        if (!file.exists()) {
            throw new IllegalArgumentException("file not exists");
        }
        MsgObject object = new MsgObject();
        object.msgType = MsgType.VIDEO;
        object.file = file;
        object.needUpload = true;
        return object;
    }

    /**
     * The extension is kept only for id-based videos; the local-file variant leaves it null.
     */
    public static MsgObject getVideoObjectById(String fileId, int width, int height, long fileSize, String extension) {
        if (TextUtils.isEmpty(fileId)) {
            throw new IllegalArgumentException("file not exists");
        }
        MsgObject object = new MsgObject();
        object.msgType = MsgType.VIDEO;
        object.fileId = fileId;
        object.height = height;
        object.width = width;
        object.fileLength = fileSize;
        object.extension = extension;
        return object;
    }

    /**
     * The duration is stored exactly as the caller gives it.
     */
    public static MsgObject getVoiceObject(File file, long duration) {
        if (!file.exists()) {
            throw new IllegalArgumentException("file not exists");
        }
        MsgObject object = new MsgObject();
        object.msgType = MsgType.VOICE;
        object.file = file;
        object.duration = duration;
        object.needUpload = true;
        return object;
    }

    /**
     * The duration parameter is an int here, widened into the long field.
     */
    public static MsgObject getVoiceObjectById(String fileId, String displayName, long fileSize, int duration) {
        if (TextUtils.isEmpty(fileId)) {
            throw new IllegalArgumentException("file not exists");
        }
        MsgObject object = new MsgObject();
        object.msgType = MsgType.VOICE;
        object.fileId = fileId;
        object.fileName = displayName;
        object.fileLength = fileSize;
        object.duration = duration;
        return object;
    }

    /**
     * A shake carries no payload beyond its type.
     */
    public static MsgObject getShakeObject() {
        MsgObject object = new MsgObject();
        object.msgType = MsgType.SHAKE;
        return object;
    }

    /**
     * Title, source target, records and id are stored as passed, without copying the list.
     */
    public static MsgObject getChatRecordObject(MsgTxt title, ChatTarget target, List<UIChatRecord> list, String chatRecordId) {
        MsgObject object = new MsgObject();
        object.msgType = MsgType.CHAT_RECORD;
        object.chatRecordTitle = title;
        object.chatRecordTarget = target;
        object.chatRecordList = list;
        object.chatRecordId = chatRecordId;
        return object;
    }

    /**
     * imType is a long passed through unchanged; moduleName is kept as a raw string.
     */
    public static MsgObject getEntityObject(String entityId, String entityName, String moduleName, long imType) {
        MsgObject object = new MsgObject();
        object.msgType = MsgType.ENTITY;
        object.entityId = entityId;
        object.entityName = entityName;
        object.moduleName = moduleName;
        object.imType = imType;
        return object;
    }

    /**
     * callMsgType and connected are stored as given. The WithDuration variants instead fix
     * avCallMsgType at 2 and force connected to true.
     */
    public static MsgObject getAudioChatObject(int callMsgType, boolean connected) {
        MsgObject object = new MsgObject();
        object.msgType = MsgType.AUDIO_CALL;
        object.avCallMsgType = callMsgType;
        object.connected = connected;
        return object;
    }

    public static MsgObject getVideoChatObject(int callMsgType, boolean connected) {
        MsgObject object = new MsgObject();
        object.msgType = MsgType.VIDEO_CALL;
        object.avCallMsgType = callMsgType;
        object.connected = connected;
        return object;
    }

    /**
     * Builds a connected audio call with avCallMsgType fixed at 2 and the given duration; the
     * video variant below differs only in msgType.
     */
    public static MsgObject getAudioChatObjectWithDuration(long duration) {
        MsgObject object = new MsgObject();
        object.msgType = MsgType.AUDIO_CALL;
        object.avCallMsgType = 2;
        object.duration = duration;
        object.connected = true;
        return object;
    }

    public static MsgObject getVideoChatObjectWithDuration(long duration) {
        MsgObject object = new MsgObject();
        object.msgType = MsgType.VIDEO_CALL;
        object.avCallMsgType = 2;
        object.duration = duration;
        object.connected = true;
        return object;
    }

    /**
     * getMsgObjectFromUI passes an empty subTitle here, and afterwards overwrites extra with the
     * same value.
     */
    public static MsgObject getCustomObject(String extra, String subTitle) {
        MsgObject object = new MsgObject();
        object.msgType = MsgType.CUSTOM;
        object.extra = extra;
        object.subTitle = subTitle;
        return object;
    }

    /**
     * The case labels are UI message type codes, not MsgType values. Returns null for unlisted
     * types. It also returns null for image, voice, file or video when both fileId and file are missing,
     * so callers must handle null. A non-empty fileId takes precedence over a local file. The
     * local-file branches can throw IllegalArgumentException when the path no longer exists.
     */
    public static MsgObject getMsgObjectFromUI(final UIMessage uiMessage) {
        // Starts as null, so unlisted types, and file messages with neither a fileId nor a file,
        // reach the null return.
        MsgObject msgObject = null;
        switch (uiMessage.messageType) {
            case MsgTypeS.txt: // text
                msgObject = MsgObject.getTextObject(uiMessage.content);
                break;
            case MsgTypeS.img: // image
                // The image branch uses entityName as the display name and narrows the dimensions
                // to int with casts.
                if (!TextUtils.isEmpty(uiMessage.fileId)) {
                    msgObject = MsgObject.getImgObjectById(uiMessage.fileId, (int) uiMessage.imgWidth,
                            (int) uiMessage.imgHeight, uiMessage.entityName, uiMessage.fileLength);
                } else if (uiMessage.file != null) {
                    // A java.io.File is built from the path of uiMessage.file and passed to the
                    // local-file factory.
                    msgObject = MsgObject.getImgObject(new File(uiMessage.file.getPath()));
                }
                break;
            case MsgTypeS.voice: // voice
                if (!TextUtils.isEmpty(uiMessage.fileId)) {
                    msgObject = MsgObject.getVoiceObjectById(uiMessage.fileId,
                            uiMessage.entityName, uiMessage.fileLength, uiMessage.duration);
                } else if (uiMessage.file != null) {
                    msgObject = MsgObject.getVoiceObject(new File(uiMessage.file.getPath()), uiMessage.duration);
                }
                break;
            case MsgTypeS.file: // file
                if (!TextUtils.isEmpty(uiMessage.fileId)) {
                    // The file branch is the only one that passes fileType.
                    msgObject = MsgObject.getFileObjectById(uiMessage.fileId,
                            uiMessage.entityName, uiMessage.fileType, uiMessage.fileLength);
                } else if (uiMessage.file != null) {
                    msgObject = MsgObject.getFileObject(new File(uiMessage.file.getPath()),
                            uiMessage.entityName);
                }
                break;
            case MsgTypeS.location: // location
                // locationTitle becomes name and locationContent becomes addr.
                msgObject = MsgObject.getLocationObject(uiMessage.locationTitle, uiMessage.locationContent,
                        uiMessage.latitude, uiMessage.longitude, uiMessage.coordType);
                break;
            case MsgTypeS.media: // video
                if (!TextUtils.isEmpty(uiMessage.fileId)) {
                    // Video reuses the imgWidth and imgHeight fields for its dimensions.
                    msgObject = MsgObject.getVideoObjectById(uiMessage.fileId,
                            (int) uiMessage.imgWidth,
                            (int) uiMessage.imgHeight, uiMessage.fileLength, uiMessage.extension);
                } else if (uiMessage.file != null) {
                    msgObject = MsgObject.getVideoObject(new File(uiMessage.file.getPath()));
                }
                break;
            case MsgTypeS.entity: // entity
                msgObject = MsgObject.getEntityObject(uiMessage.entityId,
                        uiMessage.entityName, uiMessage.entityModuleName, uiMessage.entityImType);
                break;
            case MsgTypeS.shake: // shake
                msgObject = MsgObject.getShakeObject();
                break;
            case MsgTypeS.chat_record: // chat record
                // The title comes from chatRecordTitleOrigin.
                msgObject = MsgObject.getChatRecordObject(uiMessage.chatRecordTitleOrigin, uiMessage.chatRecordTarget, uiMessage.chatRecordList, uiMessage.chatRecordId);
                break;
            case MsgTypeS.custom: // custom
                // The subTitle is empty; extra is set here and again below.
                msgObject = MsgObject.getCustomObject(uiMessage.extra, "");
                break;
            default:
                break;
        }

        // Copies extra onto every type that was built, so extras survive the rebuild whatever the
        // branch.
        if (msgObject != null) {
            msgObject.extra = uiMessage.extra;
        }
        return msgObject;
    }

    /**
     * Holds one of the MsgType codes and decides which of the other fields are meaningful.
     */
    private int msgType;

    private String content;
    private List<AtTarget> atTargetList;
    private String name;
    private String addr;
    private String fileName;
    /**
     * The chat-record fields are public and can be set directly, unlike the other payload fields.
     */
    public String chatRecordId;
    public MsgTxt chatRecordTitle;
    public ChatTarget chatRecordTarget;
    public List<UIChatRecord> chatRecordList;
    private double lat;
    private double lng;
    private String coordType;
    private File file;
    private String fileId;
    private long fileLength;
    private String extension;
    private int width;
    private int height;
    private long duration;
    /**
     * True only when set by the local-file factories for file, image, video and voice; otherwise
     * it stays false.
     */
    private boolean needUpload;
    private String entityId;
    private String entityName;
    private String moduleName;
    private long imType;
    /**
     * Id of the replied-to message, taken from its oid or id by setReplyMsg.
     */
    private String oid;
    /**
     * replyMsg and refMsg are mutually exclusive, because each setter clears the other.
     */
    private UIMessage replyMsg;
    private UIMessage refMsg;

    private String extra;

    private String subTitle;

    private String fileType;

    private int avCallMsgType;
    private boolean connected;

    /**
     * Private, so instances come only from the factories or the Parcel constructor.
     */
    private MsgObject() {
    }

    /**
     * A null replyMsg throws NullPointerException when its oid is read. The oid prefers
     * replyMsg.oid and falls back to replyMsg.id when that is empty; for example, oid "" with id
     * "m1" gives "m1".
     */
    public void setReplyMsg(UIMessage replyMsg) {
        this.replyMsg = replyMsg;
        this.refMsg = null;
        if (TextUtils.isEmpty(replyMsg.oid)) {
            this.oid = replyMsg.id;
        } else {
            this.oid = replyMsg.oid;
        }
    }

    /**
     * Clears replyMsg so that only one relation is kept; oid is left as it was.
     */
    public void setRefMsg(UIMessage refMsg) {
        this.refMsg = refMsg;
        this.replyMsg = null;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getExtra() {
        return extra;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getContent() {
        return content;
    }

    public List<AtTarget> getAtTargetList() {
        return atTargetList;
    }

    public String getName() {
        return name;
    }

    public String getAddr() {
        return addr;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getCoordType() {
        return coordType;
    }

    public File getFile() {
        return file;
    }

    public long getFileLength() {
        return fileLength;
    }

    public String getExtension() {
        return extension;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileType() {
        return fileType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getDuration() {
        return duration;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getEntityName() {
        return entityName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public long getImType() {
        return imType;
    }

    public boolean needUpload() {
        return needUpload;
    }

    public String getOid() {
        return oid;
    }

    public UIMessage getReplyMsg() {
        return replyMsg;
    }


    public UIMessage getRefMsg() {
        return refMsg;
    }

    public int getAvCallMsgType() {
        return avCallMsgType;
    }

    public boolean isConnected() {
        return connected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is a contract with readFromParcel. A new field must be added at the
        // same position in both methods.
        dest.writeInt(this.msgType);
        dest.writeString(this.content);
        dest.writeTypedList(this.atTargetList);
        dest.writeString(this.name);
        dest.writeString(this.addr);
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lng);
        dest.writeString(this.coordType);
        // The File is written through Java serialization, because File is Serializable but not
        // Parcelable.
        dest.writeSerializable(this.file);
        dest.writeString(this.fileId);
        dest.writeString(this.fileName);
        dest.writeLong(this.fileLength);
        dest.writeString(this.extension);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeLong(this.duration);
        // Booleans are written as one byte, 1 or 0, and read back as true for any nonzero byte.
        dest.writeByte(needUpload ? (byte) 1 : (byte) 0);
        dest.writeString(this.entityId);
        dest.writeString(this.entityName);
        dest.writeString(this.moduleName);
        dest.writeLong(this.imType);
        dest.writeString(this.oid);
        // A null replyMsg or refMsg is written as a null marker and read back as null.
        dest.writeParcelable(this.replyMsg, flags);
        dest.writeParcelable(this.refMsg, flags);
        dest.writeString(this.extra);
        dest.writeInt(this.avCallMsgType);
        dest.writeString(this.subTitle);
        dest.writeString(this.fileType);
        dest.writeByte(connected ? (byte) 1 : (byte) 0);
        dest.writeString(this.chatRecordId);
        dest.writeParcelable(this.chatRecordTitle, flags);
        dest.writeParcelable(this.chatRecordTarget, flags);
        dest.writeTypedList(this.chatRecordList);
    }

    public static final Creator<MsgObject> CREATOR = new Creator<MsgObject>() {
        @Override
        public MsgObject createFromParcel(Parcel source) {
            return new MsgObject(source);
        }

        @Override
        public MsgObject[] newArray(int size) {
            return new MsgObject[size];
        }
    };

    /**
     * Delegates to readFromParcel so that the read order lives in one place.
     */
    protected MsgObject(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Public, so an existing instance can be refilled from a parcel; it overwrites every field in
     * write order.
     */
    public void readFromParcel(Parcel in) {
        this.msgType = in.readInt();
        this.content = in.readString();
        // A list written as null comes back null; an empty list comes back as an empty ArrayList.
        this.atTargetList = in.createTypedArrayList(AtTarget.CREATOR);
        this.name = in.readString();
        this.addr = in.readString();
        this.lat = in.readDouble();
        this.lng = in.readDouble();
        this.coordType = in.readString();
        this.file = (File) in.readSerializable();
        this.fileId = in.readString();
        this.fileName = in.readString();
        this.fileLength = in.readLong();
        this.extension = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.duration = in.readLong();
        this.needUpload = in.readByte() != 0;
        this.entityId = in.readString();
        this.entityName = in.readString();
        this.moduleName = in.readString();
        this.imType = in.readLong();
        this.oid = in.readString();
        // UIMessage's class loader is used so the parceled class can be found when unmarshalling.
        this.replyMsg = in.readParcelable(UIMessage.class.getClassLoader());
        this.refMsg = in.readParcelable(UIMessage.class.getClassLoader());
        this.extra = in.readString();
        this.avCallMsgType = in.readInt();
        this.subTitle = in.readString();
        this.fileType = in.readString();
        this.connected = in.readByte() != 0;
        this.chatRecordId = in.readString();
        this.chatRecordTitle = in.readParcelable(MsgTxt.class.getClassLoader());
        this.chatRecordTarget = in.readParcelable(ChatTarget.class.getClassLoader());
        this.chatRecordList = in.createTypedArrayList(UIChatRecord.CREATOR);
    }
}
