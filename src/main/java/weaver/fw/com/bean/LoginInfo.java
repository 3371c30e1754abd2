package weaver.fw.com.bean;

import java.io.Serializable;

/**
 * The login page settings of the server (setting.login_info), read with Gson.
 */
public class LoginInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String enable_encrypt;
    private String login_public_key;
    private String login_logo;
    private String login_bg_color;
    private String login_bg_img;
    private String login_foot_txt;
    private String login_foot_color;
    private String login_input_color;
    private String login_func_txt_color;
    private String login_btn_txt_color;
    private String login_btn_bg_color;

    public String getEnable_encrypt() {
        return enable_encrypt;
    }

    public String getLogin_public_key() {
        return login_public_key;
    }

    public String getLogin_logo() {
        return login_logo;
    }

    public String getLogin_bg_color() {
        return login_bg_color;
    }

    public String getLogin_bg_img() {
        return login_bg_img;
    }

    public String getLogin_foot_txt() {
        return login_foot_txt;
    }

    public String getLogin_foot_color() {
        return login_foot_color;
    }

    public String getLogin_input_color() {
        return login_input_color;
    }

    public String getLogin_func_txt_color() {
        return login_func_txt_color;
    }

    public String getLogin_btn_txt_color() {
        return login_btn_txt_color;
    }

    public String getLogin_btn_bg_color() {
        return login_btn_bg_color;
    }
}
