package com.zalmevel.platform.util;

import android.graphics.Color;

import java.io.Serializable;

/**
 * Display settings of the work-centre pages (Constants.config): the title bar colour and which parts show.
 */
public class Config implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Colour of the title and status bars. */
    public int navcolor = Color.rgb(0x2b, 0x7c, 0xe9);
    /** Contacts without a head picture get a generated one. */
    public boolean ganaralavatar;
    public boolean isUpdateOnly;
    public boolean messagecenter;
    public boolean shouldShowOrganization = true;
    public boolean showLoadOperationList = true;
}
