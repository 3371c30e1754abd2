package com.zalmevel.platform.util;

import com.valtenor.bean.PointItem;
import com.zalmevel.platform.bean.ContactItem;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The process-wide settings of the signed-in session: server addresses, the logged-in contact, the
 * message switches of the server's configuration (set when it is read) and the check-in point.
 */
public class Constants {

    /** Address of the server's application pages (its jsp pages and icons are under it). */
    public static String application_server_address;
    /** The legacy client.do address. */
    public static String serverAdd;
    public static String sessionKey;
    public static String serverVersion;
    public static ContactItem contactItem = new ContactItem();
    public static Config config;
    /** IM ids by user id, filled as they are looked up. */
    public static Map<String, String> ryMap = new HashMap<>();

    /* Message switches of the server configuration; a feature is on until the server turns it off. */
    public static boolean create_chat = true;
    public static boolean create_group = true;
    public static boolean private_chat = true;
    public static boolean group_share = true;
    public static boolean group_tag = true;
    public static boolean ding_chat = true;
    public static boolean has_phrase = true;
    public static boolean msg_favorite = true;
    public static boolean clear_msg = true;
    public static boolean can_unite_forward = true;
    public static boolean read_state = true;
    public static boolean online_state = true;
    public static boolean group_chat_disabled = false;
    public static boolean pushShouldShowInPushBar;
    public static boolean msg_thumbnail_mode;
    public static boolean msgVoiceFileMode;
    public static boolean client_log_report_flag;
    public static String ding_func;
    /** Most members a group may have, as the server sends it. */
    public static String group_limit = "500";
    public static int group_limit_deafault = 500;
    /** Most messages forwarded as one. */
    public static int unite_count = 15;
    public static JSONArray emojiData;
    public static String redPacketToken;
    public static String enableRedPacket;

    /* Search switches. */
    public static boolean enable_search;
    public static boolean search_contact;
    public static boolean search_group;
    public static boolean search_agent;
    public static boolean detail_search_message;
    public static boolean detail_search_group;
    public static String search_type;
    public static String input_search_corpid;
    public static String input_search_agentid;

    /* Documents: office editing and PDF signing. */
    public static String officeEditMode;
    public static String editModeIsRevision;
    public static String docProtectedPassword;
    public static String wps_secret;
    public static String iappCopyRight;
    public static String and_pdf_sign_type;
    public static String and_pdf_secret;
    public static String wellSignKey;

    /* Check-in. */
    public static String isUseChecking;
    public static String pointName;
    public static String pointAddr;
    public static String radius;
    public static String jjRadius;
    public static List<PointItem> pointItemList;

    /** Online states of a user, as the status events carry them. */
    public static class onlineStatusType {
        public static final int OFFLINE = 0;
        public static final int PC_ONLINE = 1;
        public static final int MOBILE_ONLINE = 2;
        public static final int AWAY = 3;
        public static final int BUSY = 4;
    }
}
