/* Stand-in for the chat client library (io.rong.imlib, customised copy): one saved (favourite) message. */
package io.rong.imlib.model;

public class CollectMessageBean {
    public CollectMessageBean() {}
}
