package com.welreria.tongxing.customnative.appinitial;

public final class R {

  private R() {}

}
