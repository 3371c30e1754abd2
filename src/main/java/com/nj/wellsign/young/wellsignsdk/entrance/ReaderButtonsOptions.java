package com.nj.wellsign.young.wellsignsdk.entrance;

/** The note screen's button bar: background, opacity, text colour, and which buttons show with what text. */
public class ReaderButtonsOptions {
    private String bkColor;
    private int bkOpacity = -1;
    private String textColor;
    private boolean commentBtnVisible = true;
    private boolean picBtnVisible = true;
    private String commentBtnText;
    private String picBtnText;

    public String getBkColor() {
        return bkColor;
    }

    public void setBkColor(String bkColor) {
        this.bkColor = bkColor;
    }

    public int getBkOpacity() {
        return bkOpacity;
    }

    public void setBkOpacity(int bkOpacity) {
        this.bkOpacity = bkOpacity;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public boolean isCommentBtnVisible() {
        return commentBtnVisible;
    }

    public void setCommentBtnVisible(boolean commentBtnVisible) {
        this.commentBtnVisible = commentBtnVisible;
    }

    public boolean isPicBtnVisible() {
        return picBtnVisible;
    }

    public void setPicBtnVisible(boolean picBtnVisible) {
        this.picBtnVisible = picBtnVisible;
    }

    public String getCommentBtnText() {
        return commentBtnText;
    }

    public void setCommentBtnText(String commentBtnText) {
        this.commentBtnText = commentBtnText;
    }

    public String getPicBtnText() {
        return picBtnText;
    }

    public void setPicBtnText(String picBtnText) {
        this.picBtnText = picBtnText;
    }
}
