package com.zalmevel.platform.exception;

/**
 * A request that got no usable answer from the server (timeout or a failed HTTP status).
 */
public class TimeOutException extends Exception {

    public TimeOutException() {
        super();
    }

    public TimeOutException(String message) {
        super(message);
    }
}
