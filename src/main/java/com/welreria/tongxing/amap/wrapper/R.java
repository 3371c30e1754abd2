package com.welreria.tongxing.amap.wrapper;

public final class R {
    private R() {}
}
