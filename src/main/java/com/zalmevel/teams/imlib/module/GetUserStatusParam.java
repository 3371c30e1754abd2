package com.zalmevel.teams.imlib.module;

import java.util.ArrayList;

/**
 * The accounts whose online states are asked for.
 */
public class GetUserStatusParam {
    private int flag;
    private int version;
    private ArrayList<User> users;

    public GetUserStatusParam() {
    }

    public GetUserStatusParam(int flag, int version, ArrayList<User> users) {
        this.flag = flag;
        this.version = version;
        this.users = users;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public ArrayList<User> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<User> users) {
        this.users = users;
    }

}
