package weaver.fw.com.bean;

import java.io.Serializable;

/**
 * A receiver of a ding: who it is and whether he confirmed it.
 */
public class ReciverItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String userid;
    public String userName;
    public String headUrl;
    public String confirm;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }
}
