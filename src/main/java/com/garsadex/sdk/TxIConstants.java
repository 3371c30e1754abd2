/*
 * Shared constants: integer auth-type codes, a default connect timeout, integer VPN modes, and
 * enums for VPN mode, SDK mode, VPN status, log level and device language.
 */
package com.garsadex.sdk;

/***
 * 这里存放一些常量的定义。
 *
 */
public interface TxIConstants {
    /**
     * 0x11 is 17, next to SESSION's 16; all codes here are distinct apart from the two aliases
     * below.
     */
    int AUTH_TYPE_NONE = 0x00000011;

    int AUTH_TYPE_SESSION = 0x00000010;
    int AUTH_TYPE_CERTIFICATE = 0x00000000;
    int AUTH_TYPE_PASSWORD = 0x00000001;
    int AUTH_TYPE_SMS = 0x00000002;
    int AUTH_TYPE_REACQUIRE_SMS = 0x00000003;
    /**
     * Alias of the reacquire-SMS code (3), not of AUTH_TYPE_SMS (2).
     */
    int AUTH_TYPE_SMS1 = AUTH_TYPE_REACQUIRE_SMS;
    int AUTH_TYPE_HARDID = 0x00000004;
    int AUTH_TYPE_HARDID_AUTH = 0x00000008;
    int AUTH_TYPE_HARDID_COLLECT = 0x00000009;
    int AUTH_AUTHORIZATION = 0x0000000A;
    int AUTH_TYPE_CODE = 0x0000000B;
    int AUTH_TYPE_TOKEN = 0x00000007;
    int AUTH_TYPE_RADIUS = 0x00000006;
    int AUTH_TYPE_RENEW_PASSWORD = 0X00000012;
    int AUTH_TYPE_RENEW_PASSWORD_WITH_OLDPASSWORD = 0X00000014;

    int AUTH_TYPE_RAND_CODE = 0x00000016;

    //认证提示
    int AUTH_TYPE_FAIL = -1;
    int AUTH_TYPE_INIT = -1000;

    int AUTH_TYPE_TICKET = 0x800;
    /**
     * Same value as AUTH_TYPE_SESSION (16), so one switch cannot list both as case labels.
     */
    int AUTH_TYPE_TWFID = AUTH_TYPE_SESSION;

    int AUTH_CONNECT_DEFAULT_TIME_OUT = 30;


    /**
     * The int modes and the VPNMode enum are separate, and nothing here converts between them.
     */
    int VPN_MODE_EASYAPP = 0x00000001;
    int VPN_MODE_L3VPN = 0x00000002;

    enum VPNMode {
        EASYAPP, L3VPN
    }

    enum SdkMode {
        COMMON, BYPASS
    }

    enum VPNStatus {
        VPNOFFLINE, VPNRECONNECTED, VPNONLINE
    }

    enum LogLevel {
        INFO, WARN, ERROR, FATAL
    }

    enum DeviceLanguage {
        CHINESE, ENGLISH
    }

}
