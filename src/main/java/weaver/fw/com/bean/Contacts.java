/*
 * Carries one user's profile as public fields, mostly strings such as names, ids, department,
 * contact details and work status, plus an int psStatue; it has no behaviour of its own.
 */
package weaver.fw.com.bean;

import java.io.Serializable;

public class Contacts implements Serializable {

	private static final long serialVersionUID = -999434792808175025L;

	public String userName;

	public String userId;// userid

	public String password;

	public String nickName; // 用户昵称

	public String avatar; // 头像

	public String departmentid; // 部门ID

	public String loginId; // 登陆名

	public String email;

	public String gender;

	public String saicLoginId;

	public String mobile; // 手机号码

	public String lastname;

	public String departmentname;

	public String workcode;

	public String cardNo;

	public String birthday;

	public String server;

	public String enable_redpacket;

	public String operationLogId;

	public String work_status_icon;

	public String work_status_text;

	/**
	 * The only string field with a default; the others start null.
	 */
	public String work_status_edit = "1";

	public int psStatue;
}
