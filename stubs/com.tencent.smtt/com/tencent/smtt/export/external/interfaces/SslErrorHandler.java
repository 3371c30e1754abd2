/*
 * Stand-in for the X5 WebView SDK (com.tencent.smtt): the handler of a certificate error.
 */
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void proceed();

    void cancel();
}
