package com.almetix.iappoffice;

public final class R {
    private R() {}
}
