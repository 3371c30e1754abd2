/* Stand-in for the chat client library (io.rong.imlib): shared enums. */
package io.rong.imlib;

public class RongCommonDefine {
    public enum GetMessageDirection {
        FRONT, BEHIND
    }
}
