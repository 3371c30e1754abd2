package weaver.fw.com.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The micro searches of one tenant (search_info.tenantlist).
 */
public class SearchTenantList implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tenant_corpid;
    private String tenant_name;
    private List<SearchList> searchlist;

    public String getTenant_corpid() {
        return tenant_corpid;
    }

    public String getTenant_name() {
        return tenant_name;
    }

    public List<SearchList> getSearchlist() {
        return searchlist;
    }
}
