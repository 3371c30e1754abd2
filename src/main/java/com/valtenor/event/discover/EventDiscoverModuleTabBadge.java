/*
 * Message object carrying two flags, fixed at construction, for the discover recommend tab and the
 * peer-circle tab. Both fields are public and can still be changed afterwards.
 */
package com.valtenor.event.discover;

public class EventDiscoverModuleTabBadge {
    public boolean isDiscoverRecommendRefresh;
    public boolean isDisCoverPeerCircleRefresh;

    public EventDiscoverModuleTabBadge(boolean isDiscoverRecommendRefresh, boolean isDisCoverPeerCircleRefresh) {
        this.isDiscoverRecommendRefresh = isDiscoverRecommendRefresh;
        this.isDisCoverPeerCircleRefresh = isDisCoverPeerCircleRefresh;
    }
}
