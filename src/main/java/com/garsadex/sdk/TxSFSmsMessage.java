/*
 * Holds the SMS details given to onAuthProgress: phone number, whether the code is still valid,
 * and a countdown.
 */
package com.garsadex.sdk;

public class TxSFSmsMessage {

    /**
     * Package-private and non-final, so same-package code can change them after construction.
     */
    String smsPhoneNum;
    boolean isStillValid;
    int getCountDown;

    public TxSFSmsMessage(String smsPhoneNum, boolean isStillValid, int getCountDown) {
        this.smsPhoneNum = smsPhoneNum;
        this.isStillValid = isStillValid;
        this.getCountDown = getCountDown;
    }


    public String getSmsPhoneNum() {

        return smsPhoneNum;
    }

    public boolean isStillValid() {

        return isStillValid;
    }

    public int getGetCountDown() {
        return getCountDown;
    }
}
