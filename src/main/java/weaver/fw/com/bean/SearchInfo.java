package weaver.fw.com.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The search settings of the server (search_info), read with Gson and cached as "search_info".
 */
public class SearchInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String enable_search;
    public String input_search_type;
    public String input_search_agentid;
    public String input_search_corpid;
    public String detail_search_group;
    public String detail_search_msg;
    public String input_search_group;
    public String input_search_contact;
    public String input_search_agent;
    private List<SearchTenantList> tenantlist;

    public List<SearchTenantList> getTenantlist() {
        return tenantlist;
    }
}
