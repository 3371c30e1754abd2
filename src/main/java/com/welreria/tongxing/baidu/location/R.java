package com.welreria.tongxing.baidu.location;

public final class R {

  private R() {}

}
