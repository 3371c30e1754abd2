package com.zalmevel.teams.imlib.bean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The system-message groups and types resource.
 */
public class SysGroupData {
    public List<Group> groups = new ArrayList<>();
    public List<Type> types = new ArrayList<>();

    public static class Group {
        public long group;
        public String i18nName;
        public String groupName;
        public String avatar;
        public int gtype;
    }

    public static class Type {
        public long type;
        public String i18nName;
        public String typeName;
        public String imgid;
        public String url;
    }

    /**
     * The base groups and types with the custom ones laid over them: an entry of the custom data
     * replaces the base entry with the same id, others are added. A null side yields the other.
     */
    public static SysGroupData merge(SysGroupData base, SysGroupData custom) {
        if (base == null) {
            return custom;
        }
        if (custom == null) {
            return base;
        }
        Map<Long, Group> groups = new LinkedHashMap<>();
        for (Group g : base.groups) {
            groups.put(g.group, g);
        }
        if (custom.groups != null) {
            for (Group g : custom.groups) {
                groups.put(g.group, g);
            }
        }
        Map<Long, Type> types = new LinkedHashMap<>();
        for (Type t : base.types) {
            types.put(t.type, t);
        }
        if (custom.types != null) {
            for (Type t : custom.types) {
                types.put(t.type, t);
            }
        }
        SysGroupData merged = new SysGroupData();
        merged.groups = new ArrayList<>(groups.values());
        merged.types = new ArrayList<>(types.values());
        return merged;
    }
}
