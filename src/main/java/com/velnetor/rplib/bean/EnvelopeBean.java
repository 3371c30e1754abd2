/*
 * Each getter returns null, and the class holds no envelope fields.
 */
package com.velnetor.rplib.bean;

public class EnvelopeBean {
    public String getEnvelopeName() {
        return null;
    }

    public String getEnvelopeMessage() {
        return null;
    }

    public String getEnvelopesID() {
        return null;
    }
}
