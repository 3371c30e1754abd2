package com.talrilia.imkit.widget;

/** The buttons of the update dialog: the first (later / ignore) and the download button. */
public interface ISimpleDialogListener {
    void firstClick();

    void downLoadFun();

    void autoDownloadAPKwhenWifi();

    void deleteDownloadedAPK();

    void onPositiveButtonClicked(int requestCode);

    void onNegativeButtonClicked(int requestCode);
}
