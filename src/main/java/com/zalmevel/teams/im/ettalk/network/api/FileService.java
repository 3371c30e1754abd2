package com.zalmevel.teams.im.ettalk.network.api;

/**
 * The demo's file API. The app creates it at start-up and makes no calls on it.
 */
public interface FileService {
}
