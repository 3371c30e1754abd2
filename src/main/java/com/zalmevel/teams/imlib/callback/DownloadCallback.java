package com.zalmevel.teams.imlib.callback;

/**
 * Outcome of a file download: the local path of the file, or failure.
 */
public interface DownloadCallback {

    void onSuccess(String filePath);

    void onFailed();
}
