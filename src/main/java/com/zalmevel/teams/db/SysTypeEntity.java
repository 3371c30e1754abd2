/*
 * Plain holder for one sys_type row, written and read field by field by the DAO.
 */
package com.zalmevel.teams.db;

public class SysTypeEntity {
    public long type;

    public String i18n;

    public String name;

    public String zh_cn;

    public String zh_tw;

    public String en_us;

    public String imgId;

    public String url;
}
