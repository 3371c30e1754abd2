package com.welreria.tongxing.wallet.wrapper;

/**
 * 通行钱包功能需要的资源
 */
public final class R {

    private R() {
    }

}
