package com.zalmevel.teams.imkit.provider;

import com.zalmevel.teams.domain.AtLink;

/**
 * The colour an @-mention is drawn in.
 */
public interface LinkColorProvider {

    int getLinkColor(AtLink atLink);
}
