package weaver.fw.com.bean;

import java.io.Serializable;

/**
 * A theme a tenant offers.
 */
public class Theme implements Serializable {

    private static final long serialVersionUID = 1L;

    public String themeId;
    public String themeName;
    public boolean selected;
    public String isDefault;
    public String status;
    public String isSys;
    public String clientType;
    public String corpid;
}
