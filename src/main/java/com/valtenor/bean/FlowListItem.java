/*
 * Serializable record with public fields, so it can travel in an Intent or Bundle; canmultisubmit
 * and isCheckSubmit start false.
 */
package com.valtenor.bean;

import java.io.Serializable;

public class FlowListItem implements Serializable {
  public String name;
  public String creater;
  public String creatorid;
  public String f_weaver_belongto_usertype;
  public String createtime;
  public String isnew;
  public String url;
  public String moduleid;
  public String scopeid;
  public String itemid;
  public String formsignaturemd5;
  public boolean canmultisubmit;
  public boolean isCheckSubmit;
  public String wftype;

  public String accoutType;
}
