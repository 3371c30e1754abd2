package weaver.fw.com.bean;

import java.io.Serializable;

/**
 * One app of the app centre, as agent/client/list returns it.
 */
public class AppData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String count_url;
    public String agentType;
    public String agentName;
    public String description;
    public String englishName;
    public String logo;
    public String homeUrl;
    public String homeUrlPc;
    public String manageUrl;
    public String reportLocationFlag;
    public String andPkgname;
    public String andDownloadurl;
    public String appAuth;
    public String appGopage;
}
