/*
 * Maps an auth type to its dialog title and dialog view id.
 */
package com.garsadex.sdk;

public class SFDialogHelper {

    public static String getDialogTitle(TxSFAuthType txSFAuthType) {
        return "";
    }

    public static int getAuthDialogViewId(TxSFAuthType txSFAuthType) {
        return -1;
    }

}
