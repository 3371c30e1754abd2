/*
 * Describes one navigation menu entry as public, Serializable fields: display name, target url,
 * icon resources and names, colours, and child menu lists held as lists of string maps. Apart from
 * the colour defaults, which are parsed from hex text into packed ARGB ints when an instance is
 * created, nothing is computed or checked.
 */
package weaver.fw.com.bean;

import android.graphics.Color;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class Menu implements Serializable {

	private static final long serialVersionUID = 1L;
	public String icon_more;
	/**
	 * show resourceId
	 */
	public int imageResId;
	/**
	 * selected resourceId
	 */
	public int selectedImageResId;
	/**
	 * show resourceName
	 */
	public String displayname;
	/**
	 * openUrl
	 */
	public String url;
	/**
	 * Child lists start null until assigned. ArrayList and HashMap are serializable, so they
	 * serialize with the menu as long as their contents do.
	 */
	public ArrayList<HashMap<String, String>> childMenu;
	/**
	 * selectIcon
	 */
	public String icon_selected = "d";
	/**
	 * defaultIcon
	 */
	public String icon_default = "d";
	/**
	 * Starts as an empty string, not null.
	 */
	public String nav_id = "";
	/**
	 * color
	 */
	public int nav_textcolor_default = Color.parseColor("#9BA0A6");
	/**
	 * selectColor
	 */
	public int nav_textcolor_selected = Color.parseColor("#2196F3");
	public String nav_func;
	/**
	 * func param1
	 */
	public String nav_func_set1;
	/**
	 * func param2
	 */
	public String nav_func_set2;
	/**
	 * nav bgColor
	 */
	public String nav_bgcolor;
	/**
	 * nav btnColor
	 */
	public String nav_btn_color;
	public String agentid;
	public String logo_url;
	public String ulogo_url;
	public int top_bgcolor = Color.parseColor("#497EFF");
	public ArrayList<HashMap<String, String>> childportalMenu;
	public ArrayList<HashMap<String, String>> childAppMenu;
	/**
	 * mineMenu
	 */
	public ArrayList<HashMap<String, String>> childMineMenu;
	/**
	 * contactsMenu
	 */
	public ArrayList<HashMap<String, String>> childContactsMenu;
	/**
	 * benchMenu
	 */
	public ArrayList<HashMap<String, String>> childBenchMenu;

	public String defaultItem;
	public String other_tag;

	public String modileTag;

	public String top_title;
	/**
	 * top Color
	 */
	public String top_txtcolor;

	public String offlineAppData;

	public String id;

	public String count_url;

	public String corpid;
	/**
	 * custom link
	 */
	public ArrayList<HashMap<String, String>> childCustomLinkMenu;
	/**
	 * hide the bottom text
	 */
	public boolean shouldHideBottomText = false;
}
