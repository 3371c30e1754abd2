package com.zalmevel.platform.listener;

/**
 * Result of OkHttpHelper.downL: progress as a DownLoadBean, then success or the failure's cause.
 */
public interface HttpDownLoadListener {

    void onDownLoading(DownLoadBean downLoadBean);

    void success(Object result);

    void failed(Exception e);
}
