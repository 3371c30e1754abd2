/*
 * intentWallet takes the activity, the user details and a listener, but its body is empty.
 */
package com.velnetor.walletlib;

import android.app.Activity;

import com.velnetor.tools.interfaces.IEntranceListener;

public class JrmfWalletClient {
    public static void intentWallet(Activity activity, String userName, String userImage, String userId, String registTel, IEntranceListener listener) {
    }
}
