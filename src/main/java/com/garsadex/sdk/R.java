package com.garsadex.sdk;

/**
 * 资源ID
 */
public final class R {
    private R() {
    }
}
