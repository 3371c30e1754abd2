package com.zalmevel.teams.im.ettalk.model;

/**
 * An employee of the company, as the user list returns it.
 */
public class EmployeeInfo {
    private String id;
    private String name;
    private String pinyin;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }
}
