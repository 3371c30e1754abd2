package com.velnetor.tools.interfaces;

/** Told how opening a wallet or red-packet page ended: a result code and, on failure, a message. */
public interface IEntranceListener {
    void onEnterResult(String code, String enterErrorMsg);
}
