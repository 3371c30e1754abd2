package com.zalmevel.platform.listener;

/**
 * Result of an upload or download through OkHttpHelper: success with the server's answer (or
 * null), failure with its cause, and the progress in percent while it runs.
 */
public abstract class DownLoadListener {

    public abstract void success(Object result);

    public abstract void failed(Exception e);

    /** Progress in percent; listeners that show none leave it. */
    public void onDownLoading(long progress) {
    }
}
