package com.quaretor.mp3;

public final class R {
    private R() {}
}
