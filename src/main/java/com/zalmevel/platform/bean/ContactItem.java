/*
 * Serializable record of one contact's fields, all public Strings with no logic; the fixed
 * serialVersionUID keeps stored instances readable after compatible field changes.
 */
package com.zalmevel.platform.bean;

import java.io.Serializable;

public class ContactItem implements Serializable{
    private static final long serialVersionUID = 1L;
    public String id;
    public String masterId;
    public String customField;      //是否有自定义字段
    public String pyName;           //存储名字拼音
    public String location;
    public String subcom;
    public String dept;
    public String deptId;
    public String lastname;
    /**
     * nickname, workcode, cardNo and tx_idm_token start as empty strings; every other field starts
     * as null until it is set.
     */
    public String nickname = "";
    public String jobtitle;
    public String mobile;
    public String mobilecall;
    public String email;
    public String custominfo;
    public String status;
    public String sex;
    public String seclevel;
    public String msgerurl;
    public String mobileshowtype;
    public String telephone;
    public String manager;
    public String loginid;
    public String workcode = "";//工号
    public String cardNo = "";  //卡片ID
    public String tx_idm_token = "";
}
