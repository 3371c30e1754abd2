package com.velnetor.tools.interfaces;

/** Receives a user's avatar path and nick name. */
public interface IUserInfoListener {
    void onCallBack(String headImgUrl, String nickName);
}
