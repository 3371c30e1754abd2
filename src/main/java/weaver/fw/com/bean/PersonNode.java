package weaver.fw.com.bean;

import java.util.List;

import io.rong.imlib.model.Node;

/**
 * A person in the contacts tree. The tree fields (id, name, avatar colours, checked state
 * ...) are those of Node; userId and the card fields are a person's own.
 */
public class PersonNode extends Node implements Cloneable {

    private static final long serialVersionUID = 1L;

    public String userId;
    public String baseUserName;
    public String userName;
    public String baseUserId;
    public String main_base_user_id;
    public String main_base_user_name;
    public String englishName;
    public String telephone;
    public String tenantId;
    public String tenantName;
    /** The avatar JSON as the server sends it. */
    public String avatar;
    public String department;
    public String landline;
    public String otherphone;
    public String email;
    public String manager_name;
    public String workcode;
    public String simplePinYinName;
    /** Number of people below this one (subcount). */
    public int nextcount;
    public List<ExtraBean> extralist;

    /**
     * A copy of this person with the same field values (a shallow copy).
     */
    @Override
    public PersonNode clone() {
        try {
            return (PersonNode) super.clone();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
