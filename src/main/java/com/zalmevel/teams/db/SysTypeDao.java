/*
 * Contract for storing sys_type rows and reading them joined with their translations.
 */
package com.zalmevel.teams.db;

import java.util.List;

public interface SysTypeDao {

    void insertSysTypes(List<SysTypeEntity> sysTypes);

    SysTypeEntityWithI18n loadSysType(long type);

    List<SysTypeEntityWithI18n> loadAllSysTypes();

}
