package com.zalmevel.platform.listener;

/**
 * Progress of a download: percent done and a text such as "1.5M/10M".
 */
public class DownLoadBean {

    private long progress;
    private String title;

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
