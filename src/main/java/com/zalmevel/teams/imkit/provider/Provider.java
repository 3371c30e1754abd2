package com.zalmevel.teams.imkit.provider;

/**
 * Answers a request of a kit screen later: with a value, or cancelled.
 */
public interface Provider<T> {

    void onReturn(T value);

    void onCancel();
}
