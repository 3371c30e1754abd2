package com.zalmevel.teams.domain;



/**
 * Criteria of a user search.
 */
public class SearchUserFilter {
    public long flag;
    public String phone;
    public String email;
    public String account;
    public String corpName;

    public SearchUserFilter() {
    }

    public long getFlag() {
        return flag;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getAccount() {
        return account;
    }

    public String getCorpName() {
        return corpName;
    }

}
