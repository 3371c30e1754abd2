/* Stand-in for the iFlytek speech SDK (MSC / speech service): the members the app calls. Synthesis
 * hands on to the platform TextToSpeech; no recognition service exists here, so recognition reports
 * an error to its listener. */
package com.iflytek.speech;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface RecognizerListener extends IInterface {
    void onVolumeChanged(int volume, byte[] data) throws RemoteException;

    void onBeginOfSpeech() throws RemoteException;

    void onEndOfSpeech() throws RemoteException;

    void onResult(RecognizerResult result, boolean isLast) throws RemoteException;

    void onError(int errorCode) throws RemoteException;

    void onEvent(int eventType, int arg1, int arg2, Bundle obj) throws RemoteException;
}
