package weaver.fw.com.bean;

import java.io.Serializable;

/**
 * The welcome page settings of the server (setting.welcome_info).
 */
public class WelcomeInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String welcome_bg_img;

    public String getWelcome_bg_img() {
        return welcome_bg_img;
    }

    public void setWelcome_bg_img(String welcome_bg_img) {
        this.welcome_bg_img = welcome_bg_img;
    }
}
