/*
 * Plain data holder for one account among several, with public fields set and read directly by
 * callers.
 */
package com.valtenor.bean;

/**
 * 多账号对象
 */
public class Account {

    public String username;

    public String headerpic;

    public String userid;

    public boolean ismaster; // 是否主账号

    public String belongtoshow; //主账号显示用户名

    public String iscur;    //是否当前缓存账号

    public String subcom;

    public String dept;

    public String jobtitle;

}
