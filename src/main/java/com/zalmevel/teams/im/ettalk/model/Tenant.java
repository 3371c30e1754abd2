package com.zalmevel.teams.im.ettalk.model;

/**
 * A company (tenant) the account belongs to.
 */
public class Tenant {
    public String tenantKey;
    public String tenantName;
    public String employeeId;
    public boolean isCurrent;
}
