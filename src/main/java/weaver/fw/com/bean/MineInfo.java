package weaver.fw.com.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Settings of the "me" page (mine_info of the server config). Kept inside Config, so Serializable.
 */
public class MineInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public boolean enable_update_password;
    public String update_password_type;
    public String update_password_setting;
    public boolean enable_multi_account;
    public boolean enable_update_baseinfo;
    public String update_baseinfo_type;
    public String version;
    public List<ItemInfo> itemlist;
}
