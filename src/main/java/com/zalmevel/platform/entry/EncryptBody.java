package com.zalmevel.platform.entry;

/**
 * An encrypted text and the random key it was encrypted with.
 */
public class EncryptBody {

    private final String encryptData;
    private final byte[] key;

    public EncryptBody(String encryptData, byte[] key) {
        this.encryptData = encryptData;
        this.key = key;
    }

    public String getEncryptData() {
        return encryptData;
    }

    public byte[] getKey() {
        return key;
    }
}
