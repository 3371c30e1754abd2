package weaver.fw.com.bean;

import java.io.Serializable;

/**
 * A language the server offers (langlist).
 */
public class LanguageBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String lang_name;
    public String lang_tag;
    public String isdefault;
    public String showorder;
}
