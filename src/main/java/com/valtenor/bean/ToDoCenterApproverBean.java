package com.valtenor.bean;

import java.io.Serializable;

/** The approvers of a to-do item, as the approver list and the group chat pages read them. */
public class ToDoCenterApproverBean implements Serializable {

    public static class ApproverBean implements Serializable {
        private String id;
        private String loginid;
        private String lastname;
        private String workcode;
        private String departmentid;
        private String departmentname;
        private String messagerurl;
        /** Whether the approver is picked for the group chat. */
        public boolean isSelect;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLoginid() {
            return loginid;
        }

        public void setLoginid(String loginid) {
            this.loginid = loginid;
        }

        public String getLastname() {
            return lastname;
        }

        public void setLastname(String lastname) {
            this.lastname = lastname;
        }

        public String getWorkcode() {
            return workcode;
        }

        public void setWorkcode(String workcode) {
            this.workcode = workcode;
        }

        public String getDepartmentid() {
            return departmentid;
        }

        public void setDepartmentid(String departmentid) {
            this.departmentid = departmentid;
        }

        public String getDepartmentname() {
            return departmentname;
        }

        public void setDepartmentname(String departmentname) {
            this.departmentname = departmentname;
        }

        public String getMessagerurl() {
            return messagerurl;
        }

        public void setMessagerurl(String messagerurl) {
            this.messagerurl = messagerurl;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            this.isSelect = select;
        }
    }
}
