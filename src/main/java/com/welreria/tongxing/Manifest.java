/*
 * Holds the app's custom permission names as string constants, including permissions for receiving
 * and processing push messages and for reading or writing a push content provider, so code can
 * refer to them by name.
 */
package com.welreria.tongxing;

public final class Manifest {
  public static final class permission {
    public static final String broadcast = "com.welreria.tongxing.permission.broadcast";
    /**
     * 极光推送权限
     */
    public static final String JPUSH_MESSAGE = "com.welreria.tongxing.permission.JPUSH_MESSAGE";

    /**
     * 小米推送权限
     */
    public static final String MIPUSH_RECEIVE = "com.welreria.tongxing.permission.MIPUSH_RECEIVE";
    public static final String PROCESS_PUSH_MSG = "com.welreria.tongxing.permission.PROCESS_PUSH_MSG";

    public static final String PUSH_PROVIDER = "com.welreria.tongxing.permission.PUSH_PROVIDER";
    public static final String PUSH_WRITE_PROVIDER = "com.welreria.tongxing.permission.PUSH_WRITE_PROVIDER";
  }
}
