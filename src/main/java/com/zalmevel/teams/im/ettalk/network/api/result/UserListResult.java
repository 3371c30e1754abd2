package com.zalmevel.teams.im.ettalk.network.api.result;

import com.zalmevel.teams.im.ettalk.model.EmployeeInfo;

import java.util.List;

/**
 * Reply of the user list: one page of employees.
 */
public class UserListResult {
    private PageBean page;

    public PageBean getPage() {
        return page;
    }

    public static class PageBean {
        private List<EmployeeInfo> result;

        public List<EmployeeInfo> getResult() {
            return result;
        }
    }
}
