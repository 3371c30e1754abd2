/* Stand-in for the chat client library (io.rong.imlib, customised copy wired to the app's XMPP): message type tag. */
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface MessageTag {
    int NONE = 0;
    int ISPERSISTED = 1;
    int ISCOUNTED = 2;
    int STATUS = 16;

    /** the object name carried in the message body ("RC:TxtMsg" ...) */
    String value();

    int flag() default NONE;

    Class<?> messageHandler() default Object.class;
}
