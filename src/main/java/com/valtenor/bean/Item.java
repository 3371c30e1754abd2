/*
 * Lets an Item and its list of SubItem children travel as a Parcelable tree. Each class writes its
 * fields in a fixed order in writeToParcel, and its Parcel constructor reads them back in that
 * same order. Adding or reordering a field means changing both sides together. Item writes its
 * children with writeList and reads them back with SubItem's class loader into a new list.
 */
package com.valtenor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Item implements Parcelable {

  public String name;
  public String id;

  public String icon;

  public String url;

  public String orderid;

  public List<SubItem> mSubItems;

  public static class SubItem implements Parcelable {
    public String name;
    public String url;
    public String icon;
    public String ownID;
    public String ownName;
    public String order;

    public String detailid;
    public boolean isSelect;

    /**
     * Parameter order is name, url, icon, ownID, ownName, order, detailid; ownID is the fourth
     * argument and ownName the fifth, unlike the assignment order. isSelect is not a parameter and
     * starts false.
     */
    public SubItem(String n, String u, String i, String oi, String on, String o, String p){
      this.name = n;
      this.url = u;
      this.icon = i;
      this.ownName = on;
      this.ownID = oi;
      this.order = o;
      this.detailid = p;
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(this.name);
      dest.writeString(this.url);
      dest.writeString(this.icon);
      dest.writeString(this.ownID);
      dest.writeString(this.ownName);
      dest.writeString(this.order);
      dest.writeString(this.detailid);
      // The boolean goes out as one byte, 1 or 0, and is read back as true for any non-zero byte.
      dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
    }

    protected SubItem(Parcel in) {
      this.name = in.readString();
      this.url = in.readString();
      this.icon = in.readString();
      this.ownID = in.readString();
      this.ownName = in.readString();
      this.order = in.readString();
      this.detailid = in.readString();
      this.isSelect = in.readByte() != 0;
    }

    public static final Creator<SubItem> CREATOR = new Creator<SubItem>() {
      @Override
      public SubItem createFromParcel(Parcel source) {
        return new SubItem(source);
      }

      @Override
      public SubItem[] newArray(int size) {
        return new SubItem[size];
      }
    };
  }


  /**
   * Constructor for building items in code; every field stays null until set.
   */
  public Item(){}
  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.name);
    dest.writeString(this.id);
    dest.writeString(this.icon);
    dest.writeString(this.url);
    dest.writeString(this.orderid);
    // Written last, matching the final read in the Parcel constructor.
    dest.writeList(this.mSubItems);
  }

  protected Item(Parcel in) {
    this.name = in.readString();
    this.id = in.readString();
    this.icon = in.readString();
    this.url = in.readString();
    this.orderid = in.readString();
    // Created before readList, because readList fills an existing list instead of returning one.
    this.mSubItems = new ArrayList<SubItem>();
    in.readList(this.mSubItems,SubItem.class.getClassLoader());
  }

  public static final Creator<Item> CREATOR = new Creator<Item>() {
    @Override
    public Item createFromParcel(Parcel source) {
      return new Item(source);
    }

    @Override
    public Item[] newArray(int size) {
      return new Item[size];
    }
  };
}
