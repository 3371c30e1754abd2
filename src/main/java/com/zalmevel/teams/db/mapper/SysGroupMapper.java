/*
 * Converts system-message groups between four shapes: server module objects (SysGroup), downloaded
 * bean records (SysGroupData.Group), stored entities (SysGroupEntity) and UI objects (UISysGroup).
 * Module objects and bean records both become entities with the same five fields. Module objects
 * and stored entities wrapped with their translations become UI objects, and here the display name
 * is chosen: the plain group name when the i18n key is empty, otherwise a localized text. The
 * mapper holds no state, so one instance can be shared.
 */
package com.zalmevel.teams.db.mapper;

import android.text.TextUtils;

import com.zalmevel.teams.db.SysGroupEntity;
import com.zalmevel.teams.db.SysGroupEntityWithI18N;
import com.zalmevel.teams.domain.UISysGroup;
import com.zalmevel.teams.imlib.bean.SysGroupData;
import com.zalmevel.teams.imlib.common.IMUtils;
import com.zalmevel.teams.imlib.module.SysGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息列表转换
 */

public class SysGroupMapper {

    /**
     * Copies id, i18n key, name, avatar and type one to one; the i18n key is stored as is and only
     * resolved when mapping to UI. A null group throws NullPointerException.
     */
    public SysGroupEntity transformSysGroup(SysGroup group) {
        SysGroupEntity entity = new SysGroupEntity();
        entity.id = group.getGroup();
        entity.i18nName = group.getI18nName();
        entity.groupName = group.getGroupName();
        entity.avatar = group.getAvatar();
        entity.type = group.getGtype();
        return entity;
    }

    public List<SysGroupEntity> transformSysGroupList(List<SysGroup> list) {
        List<SysGroupEntity> data = new ArrayList<>();
        // Null elements are skipped, so the result can be shorter than the input; a null list
        // itself throws NullPointerException.
        for (SysGroup group : list) {
            if (group != null) {
                data.add(transformSysGroup(group));
            }
        }
        return data;
    }

    public List<UISysGroup> transformSysGroup2UI(List<SysGroup> list) {
        List<UISysGroup> data = new ArrayList<>();
        // Same null skipping as transformSysGroupList, but each element goes through the UI
        // mapping with name resolution.
        for (SysGroup group : list) {
            if (group != null) {
                data.add(transformSysGroup2UI(group));
            }
        }
        return data;
    }

    public List<SysGroupEntity> transformSysGroupData(List<SysGroupData.Group> list) {
        List<SysGroupEntity> data = new ArrayList<>();
        // Bean records carry the same five fields as SysGroup under public field names, so both
        // sources produce identical entities.
        for (SysGroupData.Group group : list) {
            if (group != null) {
                data.add(transformSysData(group));
            }
        }
        return data;
    }

    public SysGroupEntity transformSysData(SysGroupData.Group group) {
        SysGroupEntity entity = new SysGroupEntity();
        entity.id = group.group;
        entity.i18nName = group.i18nName;
        entity.groupName = group.groupName;
        entity.avatar = group.avatar;
        entity.type = group.gtype;
        return entity;
    }

    public UISysGroup transformSysGroup2UI(SysGroup group) {
        UISysGroup uiGroup = new UISysGroup();
        // TextUtils.isEmpty treats null and "" alike, so either falls back to the raw group name;
        // any other key is resolved through IMUtils.getI18NName.
        if (TextUtils.isEmpty(group.getI18nName())) {
            uiGroup.name = group.getGroupName();
        } else {
            uiGroup.name = IMUtils.getI18NName(group.getI18nName());
        }
        uiGroup.type = group.getGtype();
        uiGroup.id = group.getGroup();
        uiGroup.avatar = group.getAvatar();
        return uiGroup;
    }

    public UISysGroup transformSysGroupEntity(SysGroupEntityWithI18N groupEntityWithI18N) {
        UISysGroup uiSysGroup = new UISysGroup();
        uiSysGroup.id = groupEntityWithI18N.groupEntity.id;
        uiSysGroup.avatar = groupEntityWithI18N.groupEntity.avatar;
        uiSysGroup.type = groupEntityWithI18N.groupEntity.type;
        // Same fallback rule as the SysGroup mapping, but the localized text comes from the
        // wrapper's getCurrent instead of IMUtils.
        if (TextUtils.isEmpty(groupEntityWithI18N.groupEntity.i18nName)) {
            uiSysGroup.name = groupEntityWithI18N.groupEntity.groupName;
        } else {
            uiSysGroup.name = groupEntityWithI18N.getCurrent();
        }
        return uiSysGroup;
    }

    public List<UISysGroup> transformSysGroupEntityList(List<SysGroupEntityWithI18N> entities) {
        List<UISysGroup> list = new ArrayList<>();
        // Unlike the other list methods there is no null filter here; a null element throws
        // NullPointerException inside transformSysGroupEntity.
        for (SysGroupEntityWithI18N entity : entities) {
            list.add(transformSysGroupEntity(entity));
        }
        return list;
    }
}
