package com.zalmevel.teams.imkit.provider;

import android.graphics.drawable.Drawable;

/**
 * Makes the progress drawable shown while an image message loads.
 */
public interface ProgressDrawableProvider {

    Drawable newProgressDrawable();
}
