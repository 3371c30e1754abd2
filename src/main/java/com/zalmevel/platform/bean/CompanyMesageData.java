package com.zalmevel.platform.bean;

/**
 * One entry of the company server's message list: its title and whether it shows a picture.
 */
public class CompanyMesageData {
    public String title;
    public boolean showImage;
}
