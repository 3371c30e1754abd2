package com.talrilia.imkit.model;

import java.io.Serializable;

/** A receiver of a message or ding, with whether the receiver has read / confirmed it ("true"/"false"). */
public class ReciverItem implements Serializable {
    public String id;
    public String userid;
    public String userName;
    public String headUrl;
    public String show_name;
    public String show_color;
    public String confirm;
}
