package com.zalmevel.platform.bean;

/**
 * A member of a voice or video meeting: account, picture, state (type: the MeetingHelper event codes), muted and camera off.
 */
public class MeetingMember {
    public String userId;
    public String imageUrl;
    public int type;
    public boolean isMute;
    public boolean closeCamera;

    public String getuserId() {
        return userId;
    }

    public void setuserId(String userId) {
        this.userId = userId;
    }

    public String getimageUrl() {
        return imageUrl;
    }

    public void setimageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int gettype() {
        return type;
    }

    public void settype(int type) {
        this.type = type;
    }

    public void setisMute(boolean isMute) {
        this.isMute = isMute;
    }

    public boolean getCloseCamera() {
        return closeCamera;
    }

    public void setcloseCamera(boolean closeCamera) {
        this.closeCamera = closeCamera;
    }
}
