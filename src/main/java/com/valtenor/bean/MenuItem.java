/*
 * Serializable record of public string fields plus hasSelected, which starts false; count and
 * unread are strings, so callers parse them.
 */
package com.valtenor.bean;

import java.io.Serializable;

public class MenuItem implements Serializable {
    public String id;
    public String lable;
    public String component;
    public String module;
    public String count;

    public String scope;
    public String iconname;
    public String unread;
    public String group;
    public String andr;

    public boolean hasSelected;
}
