package com.zalmevel.teams.imkit.widget;

import android.net.Uri;

/**
 * A view that shows an image from a Uri and remembers whose image it shows (its tag).
 */
public interface Displayable {

    void setImageURI(Uri uri);

    void setImageURI(String uri);

    void setTag(Object tag);

    Object getTag();
}
