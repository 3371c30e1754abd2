package com.zalmevel.platform.bean;

/**
 * One message of an app's message list: its articles (title, description, picture and address
 * each), the button text, the layout type (1 text, 2 one article with a picture, 3 several
 * articles) and the time.
 */
public class MessageAppData {
    public String[] title;
    public String[] description;
    public String[] imageurl;
    public String[] url;
    public String btntxt;
    public int type = 1;
    public String time;
}
