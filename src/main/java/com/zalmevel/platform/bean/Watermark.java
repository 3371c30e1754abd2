/*
 * Serializable watermark settings: the text entries to draw, a font colour, on/off switches for
 * individual screens and integer layout values; the class holds data only and computes nothing.
 */
package com.zalmevel.platform.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//水印配置相关信息
public class Watermark implements Serializable{
    private static final long serialVersionUID = -6629727352184688921L;
    /**
     * Starts as an empty list, so a new instance never has a null list; the switches default to
     * false and the integers to 0 until they are set.
     */
    public List<WaterContent> waterContentList = new ArrayList<WaterContent>();  //水印要显示的内容
    public String font_color;    //水印字体颜色
    public boolean enable_contact_list;  //通讯录
    public boolean enable_contact_view;  //人员名片
    public boolean enable_contact_home;  //我
    public boolean enable_msg_list;   //消息列表页
    public boolean enable_msg_window;   //消息窗口页
    public boolean enable_msg_prop;   //发起会话窗口
    public boolean enable_webview_default; //内置WEBVIEW默认开启水印
    public boolean enable_image_preview;    //图片预览

    public int density_val;   //水印密度
    public int font_angle;    //字体倾斜角度
    public int spacing_val;   //水印上下左右间距
    public int spacing_h_val;  //水印行间距
    public int spacing_v_val;  //水印列间距
}
