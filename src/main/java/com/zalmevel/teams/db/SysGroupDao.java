package com.zalmevel.teams.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * System-message groups, each read together with its translations.
 */
@Dao
public interface SysGroupDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertSysGroups(List<SysGroupEntity> groups);

    @Query("select g.*, i.* from sys_group g left join i18n_template i on g.i18nName = i.`key` where g.id = :groupID")
    SysGroupEntityWithI18N loadSysGroupById(long groupID);

    @Query("select g.*, i.* from sys_group g left join i18n_template i on g.i18nName = i.`key`")
    List<SysGroupEntityWithI18N> loadAllSysGroup();
}
