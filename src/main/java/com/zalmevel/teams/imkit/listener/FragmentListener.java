package com.zalmevel.teams.imkit.listener;

/**
 * Told when a kit screen's views are ready.
 */
public interface FragmentListener {

    void onViewCreated();
}
