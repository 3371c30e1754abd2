/*
 * Plain holder for one sys_group row, filled field by field by the DAO.
 */
package com.zalmevel.teams.db;

public class SysGroupEntity {
    public long id;
    public String avatar;
    public String i18nName;
    public String groupName;
    public int type;
}
