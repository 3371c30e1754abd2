package com.zalmevel.teams.imlib;

import com.zalmevel.teams.imlib.callback.UploadCallback;

import java.io.File;

/**
 * Uploads a file for a message or avatar and reports the file id the server gave it.
 */
public interface IUploadClient {

    void upload(File file, UploadCallback callback);
}
