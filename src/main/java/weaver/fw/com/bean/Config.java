/*
 * Holds a flat set of application settings as public fields that callers read and write directly;
 * the class has no methods and does no checking. Most entries are boolean switches, and the rest
 * are strings, one int and the nested Contacts, MineInfo and Watermark objects. A field with no
 * initializer starts at the Java default of false, null or 0. An unset switch therefore reads as
 * off unless it is given a true default below. Because Config is Serializable, each non-null
 * nested object must also be serializable for the whole to be written out.
 */
package weaver.fw.com.bean;

import com.zalmevel.platform.bean.Watermark;

import java.io.Serializable;

public class Config implements Serializable {
    /**
     * Fixed version id: serialized copies stay readable while this value is unchanged. Changing it
     * makes earlier copies fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1922800662398783671L;
    /**
     * Both nested objects are created along with the Config, so a newly constructed instance has
     * them non-null until a caller replaces them.
     */
    public Contacts contacts = new Contacts();
    public MineInfo mineInfo = new MineInfo();
    public boolean and_safe_tips;

    /**
     * showwaterMark
     */
    public boolean isShowWaterMark = false;
    /**
     * Starts null and is not created alongside isShowWaterMark, so code that reads it has to
     * handle the unset case.
     */
    public Watermark watermarkData;

    public boolean app_url_preload;
    public boolean address_auto_search;

    public boolean can_open_scheme;
    public boolean chooseImage_onlyone;
    public boolean chooseimage_watermark_latitude;

    public boolean useOldUseAgent;

    public boolean enable_register;
    public boolean enable_retrieve;
    public boolean face_random;
    /**
     * Defaults to 16 rather than 0 when nothing overrides it.
     */
    public int video_count_limit = 16;
    public String androidCustomUserAgent;
    /**
     * wellsign bigFile length
     */
    public String wellsign_bigFile_length;
    /**
     * Starts true, unlike most switches here, which default to false.
     */
    public boolean enable_mobile_contacts = true;
    /**
     * cookie domain name
     */
    public String set_cookie_domain;

    /**
     * Also defaults to true, so it reads as on until set otherwise.
     */
    public boolean hasWithDraw = true;
    /**
     * forbid the screenShot
     */
    public boolean and_no_screenshot;
    public boolean android_default_inner_open;
    public boolean update_check_android;
    public boolean enable_sms_captcha;
    /**
     * loginView captcha
     */
    public boolean enable_login_captcha;
    /**
     * registerView captcha
     */
    public boolean enable_register_captcha;
    public String throughsetting;
    public String openWShare;

    public String custom_retrieve_page;
    public boolean enable_multiLanguage;

    public boolean app_gesture_default;

    /**
     *privatechat_HiddenName
     */
    public boolean client_PrivateChat_HiddenName;

    public boolean android_file_sav_one_day;

    /**
     * app_call_btn_mode_open
     */
    public boolean app_call_btn_mode_open;
    public boolean app_call_dial_disable;
    public boolean enable_autogiration;

    public boolean openOfdByFuxin;
    public boolean openOfdByShuKe;

    public boolean android_SSLcertificates;

    public boolean enable_update_password;
    public boolean enable_update_baseinfo;
    public String sys_outer_url;

    public boolean face_pos_yaw;

    // 是否强制使用JPush
    public boolean is_app_force_Jpush;

    public boolean isRandomKeyBoard;

    public boolean isUseKuangShi;
    public String proxyControl;
    public boolean and_root_check;
    public boolean and_pre_update;
    public boolean android_hide_external_open;
    public String usercard_local;
    public String usercard_url;
    public String msg_file_allow_exts;

    public boolean and_force_update;
    public String sync_cycle;
    public String sync_url;
    public boolean msg_dont_disturb;
    public boolean msg_list_group;
    /**
     * These two switches start true. So do enable_my_group, enable_my_attend, enable_org,
     * enable_my_dept, enable_my_sub and face_biopsy below; enable_my_branch does not.
     */
    public boolean enable_comm_group = true;
    public boolean enable_comm_contacts = true;

    public String msg_token;
    public boolean enable_msg;
    public boolean enable_my_group = true;
    public boolean msg_auto_search;
    public boolean msg_group_atall;
    public boolean enable_my_attend = true;
    public boolean enable_org = true;
    public boolean enable_my_dept = true;
    public boolean enable_my_sub = true;
    public boolean enable_my_branch;
    public boolean create_wx_group;
    public boolean face_biopsy = true;
    /**
     * 是否禁止复制消息
     */
    public boolean msg_no_copy;

    public boolean open_private_conversation_permission;
    public boolean forbid_virtual;

    public boolean shieldSavePic;
    public boolean authenticatorCertType;

    public boolean personCard_openFollow;

    public boolean isUseTecentFingerPrint;

    public boolean isUseSystemFingerPrint;

    public boolean isShowFingerLayout;

    /**
     * @description if show the NotificationSetting
     */
    public boolean isShowNotificationSetting;

    public String cid;

    public boolean network_switch_detection;

    public boolean enable_sync;
}
