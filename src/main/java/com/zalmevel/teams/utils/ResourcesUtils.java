/*
 * Holds the application Context in a static field so static helpers can resolve strings, colors,
 * dimensions and resource entry names without a Context argument. It also maps message types, file
 * names, system message filters and session types to string or drawable ids. init must run before
 * any method that reads sContext; until then those calls throw NullPointerException. getTypeString
 * resolves its id to text itself, while the other mappings return resource ids for the caller to
 * resolve.
 */
package com.zalmevel.teams.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.zalmevel.teams.imlib.R;

public class ResourcesUtils {

    /**
     * Numeric session-type codes; getSessionImgBy switches on them, so the ones used there must
     * stay distinct as switch labels require.
     */
    public static final int Employee = 20;
    public static final int RecentChat = 19;
    public static final int WatchApplication = 1;
    public static final int UnreadNewComment = 5;
    public static final int JoinApplication = 2;
    public static final int UnReadItem = 3;
    public static final int NewFinishedItem = 4;
    public static final int UnreadRemind = 6;
    public static final int TodayTask = 7;
    public static final int NewUser = 8;
    public static final int TodayAgenda = 9;
    public static final int WillDoWorkFlow = 10;
    public static final int UnReadReport = 11;
    public static final int ReceiveApplication = 14;
    public static final int ShareApplication = 13;
    public static final int UnreadAtMe = 12;
    public static final int UnreadPlacard = 15;
    public static final int SubWorkResult = 16;
    public static final int CommentMeReport = 17;
    public static final int ReplyMeReport = 18;
    public static final int TeamWorkProcess = 27;
    public static final int DelayEntity = 25;
    public static final int TeamShare = 26;
    public static final int UnfinishedEntity = 24;
    public static final int Channel = 21;

    /**
     * Set by init and kept for the process lifetime; storing the application context keeps this
     * static field from holding a single screen.
     */
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static String getString(int resId) {
        return sContext.getString(resId);
    }

    /**
     * formatArgs fill the placeholders of the string resource in the same way String.format does.
     */
    public static String getString(int resId, Object... formatArgs) {
        return sContext.getString(resId, formatArgs);
    }

    /**
     * Returns only the entry name of the id, for example et_empty for R.string.et_empty, without
     * package or type.
     */
    public static String getIdEntry(int resId) {
        return sContext.getResources().getResourceEntryName(resId);
    }

    /**
     * ContextCompat.getColor picks the theme-aware lookup on newer platform versions and the older
     * one otherwise.
     */
    public static int getColor(int id) {
        return ContextCompat.getColor(sContext, id);
    }

    /**
     * getDimension converts the resource value to pixels for the current display metrics and
     * returns it as a float.
     */
    public static float getDimen(int id) {
        return sContext.getResources().getDimension(id);
    }

    /**
     * Codes 9, 10, 12 to 15, 0, negatives and anything above 18 fall to et_msg_default; for
     * example 11 gives the shake text and 17 gives chat history.
     */
    public static String getTypeString(int msgType) {
        int resId;
        switch (msgType) {
            case 1:
                resId = R.string.et_msg_type_txt;
                break;
            case 2:
                resId = R.string.et_msg_type_pic;
                break;
            case 3:
                resId = R.string.et_msg_type_voice;
                break;
            case 4:
                resId = R.string.et_msg_type_file;
                break;
            case 5:
                resId = R.string.et_msg_type_location;
                break;
            case 6:
                resId = R.string.et_msg_type_pic_text;
                break;
            case 7:
                resId = R.string.et_msg_type_media;
                break;
            case 8:
                resId = R.string.et_msg_type_entity;
                break;
            case 11:
                resId = R.string.et_msg_type_shake;
                break;
            case 17:
                resId = R.string.et_chat_history;
                break;
            case 16:
                resId = R.string.et_audio_chat;
                break;
            case 18:
                resId = R.string.et_video_chat;
                break;
            default:
                resId = R.string.et_msg_default;
        }
        return getString(resId);
    }

    public static int getFileIconByName(String fileName) {
        // A null name is treated as empty, which matches no suffix and gets the default icon.
        if (fileName == null) {
            fileName = "";
        }
        // Matching is case-sensitive, so PHOTO.PNG gets the default icon rather than the picture
        // icon.
        if (fileName.endsWith(".png")
                || fileName.endsWith(".jpeg")
                || fileName.endsWith(".jpg")
                || fileName.endsWith(".bmp")
                || fileName.endsWith(".gif")) {
            return R.drawable.et_ic_file_picture;
        } else if (fileName.endsWith(".pdf")) {
            return R.drawable.et_ic_file_pdf;
        } else if (fileName.endsWith(".doc")
                || fileName.endsWith(".docx")) {
            return R.drawable.et_ic_file_word;
        } else if (fileName.endsWith(".ppt")
                || fileName.endsWith(".pptx")) {
            return R.drawable.et_ic_file_ppt;
        } else if (fileName.endsWith(".xls")
                || fileName.endsWith(".xlsx")) {
            return R.drawable.et_ic_file_excel;
        } else if (fileName.endsWith(".mp3")) {
            return R.drawable.et_ic_file_mp3;
        } else if (fileName.endsWith(".mp4")
                || fileName.endsWith(".mpge")
                || fileName.endsWith(".mpg")
                || fileName.endsWith(".dat")
                || fileName.endsWith(".avi")
                || fileName.endsWith(".mov")
                || fileName.endsWith(".asf")
                || fileName.endsWith(".wmv")
                || fileName.endsWith(".navi")
                || fileName.endsWith(".3gp")
                || fileName.endsWith(".mkv")
                || fileName.endsWith(".flv")
                || fileName.endsWith(".rmvb")) {
            return R.drawable.et_ic_file_video;
        } else if (fileName.endsWith(".zip")
                || fileName.endsWith(".rar")
                || fileName.endsWith(".7z")
                || fileName.endsWith(".tar.gz")
                || fileName.endsWith(".gzip")
                || fileName.endsWith(".iso")
                || fileName.endsWith(".jar")) {
            return R.drawable.et_ic_file_zip;
        } else if (fileName.endsWith(".txt")
                || fileName.endsWith(".rtf")) {
            return R.drawable.et_ic_file_txt;
        } else if (fileName.endsWith("html")
                || fileName.endsWith("htm")) {
            return R.drawable.et_ic_file_html;
        } else {
            return R.drawable.et_ic_file_default;
        }
    }

    // Read type: 0 all, 1 read, 2 unread.
    public static int getSysMsgReadTypeString(long readType) {
        // Any value other than 0, 1 or 2 returns et_unknown.
        if (readType == 0L) {
            return R.string.et_all;
        } else if (readType == 1L) {
            return R.string.et_read;
        } else if (readType == 2L) {
            return R.string.et_unread;
        }
        return R.string.et_unknown;
    }

    // Handle type: 0 all, 1 unhandled, 2 handled.
    public static int getSysMsgHandleTypeString(long handleType) {
        // Same shape as the read filter: values other than 0, 1 or 2 return et_unknown.
        if (handleType == 0L) {
            return R.string.et_all;
        } else if (handleType == 1L) {
            return R.string.et_unhandled;
        } else if (handleType == 2L) {
            return R.string.et_handled;
        }
        return R.string.et_unknown;
    }

    /**
     * Only the eleven listed session types have icons; every other code, such as RecentChat,
     * Employee or Channel, returns -1, which is not a resource id and must be checked before use.
     */
    public static int getSessionImgBy(int type) {
        switch (type) {
            case WillDoWorkFlow:
                return R.drawable.et_ic_msg_center_todoflow;
            case TodayAgenda:
                return R.drawable.et_ic_msg_center_todayschedule;
            case TodayTask:
                return R.drawable.et_ic_msg_center_todaytask;
            case UnReadReport:
                return R.drawable.et_ic_msg_center_unreadblog;
            case CommentMeReport:
                return R.drawable.et_ic_msg_center_commentme_blog;
            case ReplyMeReport:
                return R.drawable.et_ic_msg_center_replayme_blog;
            case TeamWorkProcess:
                return R.drawable.et_ic_msg_center_workdynamic;
            case SubWorkResult:
                return R.drawable.et_ic_msg_center_superiors;
            case DelayEntity:
                return R.drawable.et_ic_msg_center_delayentity;
            case UnfinishedEntity:
                return R.drawable.et_ic_msg_center_unfinishedentity;
            case TeamShare:
                return R.drawable.et_ic_msg_center_teamshare;
        }
        return -1;
    }
}
