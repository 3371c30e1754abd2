package com.zalmevel.platform.bean;

import java.io.Serializable;

/**
 * One line of the watermark: its text and font size.
 */
public class WaterContent implements Serializable {
    private static final long serialVersionUID = 1L;

    public String content_val;
    public int font_size;
}
