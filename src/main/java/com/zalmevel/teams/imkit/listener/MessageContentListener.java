package com.zalmevel.teams.imkit.listener;

import android.content.Context;

import com.zalmevel.teams.domain.AtTarget;

/**
 * Clicks on links and @-mentions inside message texts.
 */
public interface MessageContentListener {

    void onUrlClick(Context context, String url);

    void onAtTargetClick(Context context, AtTarget atTarget);
}
