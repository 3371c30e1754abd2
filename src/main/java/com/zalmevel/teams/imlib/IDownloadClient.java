/*
 * Single-method contract that hands a file id to a client, together with a callback.
 */
package com.zalmevel.teams.imlib;

import com.zalmevel.teams.imlib.callback.DownloadCallback;

public interface IDownloadClient {
    void upload(String fid, DownloadCallback callback);
}
