/*
 * A serializable title, URL and file id entry, kept in UIMessage.txtImgMessageList.
 */
package com.zalmevel.teams.domain;

public class UITxtImgMessage implements java.io.Serializable {

    public String title;
    public String url;
    public String fileId;

}
