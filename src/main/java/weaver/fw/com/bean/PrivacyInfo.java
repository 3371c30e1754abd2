package weaver.fw.com.bean;

import java.io.Serializable;

/**
 * The privacy agreement settings (privacy_info); passed between screens as an extra.
 */
public class PrivacyInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String login_txt;
    public String login_link;
    public String enable_login;
    public String login_color;
    public String about_txt;
    public String enable_about;
    public String login_check;
    public String login_default;
    public String login_tips;
    public String about_link;
}
