package weaver.fw.com.bean;

/**
 * The default avatar settings of the server: pictures and colours for men and women and how to show them.
 */
public class WeaverAvatarModel {

    private String showtype;
    private String mmessagerurl;
    private String fmessagerurl;
    private String bgcolor1;
    private String bgcolor2;

    public String getShowtype() {
        return showtype;
    }

    public String getMmessagerurl() {
        return mmessagerurl;
    }

    public String getFmessagerurl() {
        return fmessagerurl;
    }

    public String getBgcolor1() {
        return bgcolor1;
    }

    public String getBgcolor2() {
        return bgcolor2;
    }
}
