package com.zalmevel.platform.exception;

/**
 * Reading the server settings failed; the message says why.
 */
public class GetSetException extends Exception {

    /** The caller should go to the login screen (e.g. the account needs face verification). */
    public boolean shouldToLogin;
    /** The server asks for the safe (captcha) verification at login. */
    private boolean serverOpenSafeVertify;

    public GetSetException() {
        super();
    }

    public GetSetException(String message) {
        super(message);
    }

    public boolean isServerOpenSafeVertify() {
        return serverOpenSafeVertify;
    }

    public void setServerOpenSafeVertify(boolean serverOpenSafeVertify) {
        this.serverOpenSafeVertify = serverOpenSafeVertify;
    }
}
