package com.almetix.iapppdf;

public final class R {
    private R() {}
}
