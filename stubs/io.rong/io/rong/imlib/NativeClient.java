/* Stand-in for the chat client library (io.rong.imlib, customised copy): turns a JSON message body into the
 * registered MessageContent class of its object name. */
package io.rong.imlib;

public class NativeClient {
    private static NativeClient instance;

    public static synchronized NativeClient getNativeInstance() {
        if (instance == null) instance = new NativeClient();
        return instance;
    }
}
