/*
 * Stand-in for the e-book signing SDK (com.ebook, plain): the title bar the SDK's pages take from
 * the app (its layout and the ids of its back button, title and right button).
 */
package com.ebook.ui;

public interface TitleBarResSettings {
    int titleBarLayoutId();

    int backBtnId();

    int textTitleId();

    int moreBtnId();
}
