/*
 * Holds a mutable pair of key and value strings, set through the two-argument constructor or the
 * setters; only the value has a getter.
 */
package com.nj.wellsign.young.quill;

public class StringPair {
    private String key;
    private String value;

    public StringPair() {
    }
    public StringPair(String key,String value) {
        this.key = key;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
