package com.zalmevel.teams.imlib.callback;

/**
 * Progress and outcome of a file upload; on success the server's file id and extra data.
 */
public interface UploadCallback {

    void onProgress(int progress);

    void onSuccess(String fileId, String extra);

    void onFailed();
}
