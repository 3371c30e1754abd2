/*
 * Joined result: the inherited fields hold the i18n_template row, and groupEntity holds the group.
 */
package com.zalmevel.teams.db;

public class SysGroupEntityWithI18N extends MsgTemplateEntity {
    public SysGroupEntity groupEntity;
}
