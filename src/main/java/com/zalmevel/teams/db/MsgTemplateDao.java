package com.zalmevel.teams.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * The i18n message templates, one row per key with a column per language.
 */
@Dao
public interface MsgTemplateDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertTemplates(List<MsgTemplateEntity> templates);

    @Query("SELECT * FROM i18n_template WHERE `key` = :key LIMIT 1")
    MsgTemplateEntity loadTemplateByKey(String key);

    @Query("DELETE FROM i18n_template")
    void truncateTable();
}
