package com.zalmevel.platform.exception;

/**
 * An error message that the server sent back (text, often with ":errcode" appended).
 */
public class ServerMessageException extends Exception {

    public ServerMessageException() {
        super();
    }

    public ServerMessageException(String message) {
        super(message);
    }
}
