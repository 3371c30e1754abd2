/*
 * Holds one entry's icon id, display name, text colour string and integer code, set only through
 * the constructors and read back through getters.
 */
package com.talrilia.imkit.model;

public class SheetItem {
	/**
	 * The three-argument constructor leaves this at -1, so callers get -1 from getItemIcon when no
	 * icon was given.
	 */
	private int itemIcon = -1;
	private String strItemName;
	private String txt_color;
	private int ITEM_CODE;

	public SheetItem(int icon, String strItemName, String txt_color,int code){
		this.itemIcon = icon;
		this.strItemName = strItemName;
		this.txt_color = txt_color;
		this.ITEM_CODE = code;
	}

	public SheetItem(String strItemName, String txt_color,int code){
		this.strItemName = strItemName;
		this.txt_color = txt_color;
		this.ITEM_CODE = code;
	}

	public int getItemIcon() {
		return itemIcon;
	}

	public String getTxt_color() {
		return txt_color;
	}

	/**
	 * The icon is left out of this text.
	 */
	public String toString(){
		return "SheetItem [strItemName=" + strItemName + ",txt_color=" + txt_color + ", ITEM_CODE="+ ITEM_CODE + "]";
	}

	public String getStrItemName() {
		return strItemName;
	}

	public int getITEM_CODE() {
		return ITEM_CODE;
	}

}
