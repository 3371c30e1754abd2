package weaver.fw.com.bean;

import java.io.Serializable;

/**
 * The server settings of /passport/getsetting (the "setting" object), read with Gson.
 */
public class SettingInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private LoginInfo login_info;
    private WelcomeInfo welcome_info;
    /** The address of the server's own (single sign-on) login page; empty when it has none. */
    private String custom_login_page;

    public LoginInfo getLogin_info() {
        return login_info;
    }

    public WelcomeInfo getWelcome_info() {
        return welcome_info;
    }

    public String getCustom_login_page() {
        return custom_login_page;
    }
}
