package com.welreria.tongxing;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.welreria.tongxing";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "envPIsPrd";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "8.0.22";
  public static final String FLAVOR_environment = "envP";
  public static final String FLAVOR_inPrd = "isPrd";
}
