package com.velnetor.tools.interfaces;

/** Looks up the avatar and name the wallet shows for a user id. */
public interface IJrmfUserInfoProvider {
    void getUserInfo(String userId, IUserInfoListener listener);
}
