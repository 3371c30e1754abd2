package com.valtenor.bean;


public class Attachment implements java.io.Serializable, Comparable<Attachment> {
    private String fileTitle;
    private String fileAuthor;
    private String fileCreatetime;
    private String fileId;
    private String filetype;
    private String fileUrl;

    public String getFileTitle() {
        return fileTitle;
    }

    public void setFileTitle(String fileTitle) {
        this.fileTitle = fileTitle;
    }

    public String getFileAuthor() {
        return fileAuthor;
    }

    public void setFileAuthor(String fileAuthor) {
        this.fileAuthor = fileAuthor;
    }

    public String getFileCreatetime() {
        return fileCreatetime;
    }

    public void setFileCreatetime(String fileCreatetime) {
        this.fileCreatetime = fileCreatetime;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFiletype() {
        return filetype;
    }

    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    /** Oldest first by creation time, then by title; a missing value sorts first. */
    @Override
    public int compareTo(Attachment other) {
        int byTime = compare(fileCreatetime, other.fileCreatetime);
        return byTime != 0 ? byTime : compare(fileTitle, other.fileTitle);
    }

    private static int compare(String a, String b) {
        if (a == null) return b == null ? 0 : -1;
        if (b == null) return 1;
        return a.compareTo(b);
    }
}
