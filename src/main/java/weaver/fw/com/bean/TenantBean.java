package weaver.fw.com.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A tenant with its themes (cached as "ChangeThemeTenantList").
 */
public class TenantBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String tenantId;
    public String tenantName;
    public List<Theme> mThemeList;
}
