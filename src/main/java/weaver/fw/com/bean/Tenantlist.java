package weaver.fw.com.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A row of the contacts and app centre lists: a company (tenant) with its logo and apps, or, by
 * type, a frequent contact (personNode) or another list entry. Cached as "company_list".
 */
public class Tenantlist implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The row kind; ContactsRecyclerAdapter uses it as the view type. */
    public int type;
    public String corpId;
    public String tenantName;
    public String logo;
    public String defaultLogo;
    public boolean isMainCompany;
    public boolean isCurrSelected;
    public boolean showRecentLoading;
    public PersonNode personNode;
    public List<AppData> appDatas;

    public String getCorpId() {
        return corpId;
    }

    public void setCorpId(String corpId) {
        this.corpId = corpId;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }
}
