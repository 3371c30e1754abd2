/*
 * Joined result: the inherited fields hold the i18n_template row, and entity holds the sys_type
 * row.
 */
package com.zalmevel.teams.db;

public class SysTypeEntityWithI18n extends MsgTemplateEntity {
    public SysTypeEntity entity;

}
