package com.zalmevel.platform.exception;

/**
 * The server answered a request with a redirect that the client does not follow.
 */
public class RedircetException extends Exception {

    public RedircetException() {
        super();
    }

    public RedircetException(String message) {
        super(message);
    }
}
