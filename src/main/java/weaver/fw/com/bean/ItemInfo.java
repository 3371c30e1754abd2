package weaver.fw.com.bean;

import java.io.Serializable;

/**
 * One entry of the "me" page item list (mine_info.itemlist).
 */
public class ItemInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String item_id;
    public String item_name;
    public int item_type;
    public String item_icon;
}
