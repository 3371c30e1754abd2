package com.velnetor.rplib;

import android.app.Activity;
import android.content.Intent;

import com.velnetor.rplib.bean.EnvelopeBean;
import com.velnetor.rplib.utils.callback.GrabRpCallBack;
import com.velnetor.tools.interfaces.IEntranceListener;

/**
 * Red-packet entry points. Like JrmfClient and JrmfWalletClient, no red-packet service stands
 * behind them: sending or opening a packet reports S_0099 (not available) to the listener and
 * grabs nothing.
 */
public class JrmfRpClient {
    static final String CODE_UNAVAILABLE = "S_0099";
    static final String MSG_UNAVAILABLE = "red packet service unavailable";

    public static void sendGroupEnvelopeForResult(Activity activity, String groupId, String userId, String thirdToken,
                                                  int number, String userName, String userIcon, int requestCode,
                                                  IEntranceListener listener) {
        unavailable(listener);
    }

    public static void sendSingleEnvelopeForResult(Activity activity, String targetId, String userId, String thirdToken,
                                                   String userName, String userIcon, int requestCode,
                                                   IEntranceListener listener) {
        unavailable(listener);
    }

    public static void openGroupRp(Activity activity, String envelopeId, String thirdToken, String userName,
                                   String sendId, String receiveId, GrabRpCallBack grabRpCallBack,
                                   IEntranceListener listener) {
        unavailable(listener);
    }

    public static void openSingleRp(Activity activity, String envelopeId, String thirdToken, String userName,
                                    String sendId, String receiveId, GrabRpCallBack grabRpCallBack,
                                    IEntranceListener listener) {
        unavailable(listener);
    }

    /** The packet sent, as described by the send page's result; nothing was sent here. */
    public static EnvelopeBean getEnvelopeInfo(Intent data) {
        return new EnvelopeBean();
    }

    private static void unavailable(IEntranceListener listener) {
        if (listener != null) {
            listener.onEnterResult(CODE_UNAVAILABLE, MSG_UNAVAILABLE);
        }
    }
}
