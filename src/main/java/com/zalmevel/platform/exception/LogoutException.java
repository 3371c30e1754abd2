package com.zalmevel.platform.exception;

/**
 * The account was logged out; the message says why.
 */
public class LogoutException extends Exception {

    public LogoutException() {
        super();
    }

    public LogoutException(String message) {
        super(message);
    }
}
