/*
 * Converts system-message types into stored entities and into UISysMsgType objects with id,
 * display name and url. Server module types and stored entities with translations both go to UI;
 * downloaded bean types go to entities. The display name follows one rule in both UI paths: the
 * plain type name when the i18n key is empty, otherwise a localized text. For module types that
 * text is read from the message template table of IMDatabase, once per element.
 */
package com.zalmevel.teams.db.mapper;

import android.text.TextUtils;

import com.zalmevel.teams.db.IMDatabase;
import com.zalmevel.teams.db.MsgTemplateEntity;
import com.zalmevel.teams.db.SysTypeEntity;
import com.zalmevel.teams.db.SysTypeEntityWithI18n;
import com.zalmevel.teams.domain.UISysMsgType;
import com.zalmevel.teams.imlib.bean.SysGroupData;
import com.zalmevel.teams.imlib.module.SysType;

import java.util.ArrayList;
import java.util.List;

public class SysTypeMapper {
    public List<UISysMsgType> transformSysTypeData2UI(List<SysType> list) {
        List<UISysMsgType> types = new ArrayList<>();
        // No null filter: a null element throws NullPointerException in the single-item mapping.
        for (SysType sysType : list) {
            types.add(transformSysTypeData2UI(sysType));
        }
        return types;
    }

    public UISysMsgType transformSysTypeData2UI(SysType sysType) {
        UISysMsgType type = new UISysMsgType();
        type.id = sysType.getType();
        if (TextUtils.isEmpty(sysType.getI18nName())) {
            type.name = sysType.getTypeName();
        } else {
            // Runs a database query on the calling thread for each type. When no template matches
            // the key, name is left unassigned instead of falling back to the type name.
            MsgTemplateEntity entity = IMDatabase.getInstance().msgTemplateDao().loadTemplateByKey(sysType.getI18nName());
            if (entity != null) {
                type.name = entity.getCurrent();
            }
        }
        type.url = sysType.getUrl();
        return type;
    }

    public List<SysTypeEntity> transformSysTypeData(List<SysGroupData.Type> list) {
        List<SysTypeEntity> types = new ArrayList<>();
        // imgId is kept only on the entity; neither UI mapping copies it.
        for (SysGroupData.Type type : list) {
            SysTypeEntity entity = new SysTypeEntity();
            entity.type = type.type;
            entity.i18n = type.i18nName;
            entity.name = type.typeName;
            entity.imgId = type.imgid;
            entity.url = type.url;
            types.add(entity);
        }
        return types;
    }

    public UISysMsgType transformSysTypeEntity(SysTypeEntityWithI18n entityWithI18n) {
        UISysMsgType uiSysMsgType = new UISysMsgType();
        uiSysMsgType.id = entityWithI18n.entity.type;
        // Empty means null or ""; only then is the stored plain name used, otherwise the wrapper's
        // current-language text.
        if (TextUtils.isEmpty(entityWithI18n.entity.i18n)) {
            uiSysMsgType.name = entityWithI18n.entity.name;
        } else {
            uiSysMsgType.name = entityWithI18n.getCurrent();
        }
        uiSysMsgType.url = entityWithI18n.entity.url;
        return uiSysMsgType;
    }

    public List<UISysMsgType> transformSysTypeEntity(List<SysTypeEntityWithI18n> entities) {
        List<UISysMsgType> list = new ArrayList<>();
        for (SysTypeEntityWithI18n entity : entities) {
            list.add(transformSysTypeEntity(entity));
        }
        return list;
    }
}
