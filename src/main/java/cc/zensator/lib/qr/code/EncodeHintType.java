package cc.zensator.lib.qr.code;

/** Encoding hints; each hands on to ZXing's hint of the same name. */
public enum EncodeHintType {
    CHARACTER_SET,
    ERROR_CORRECTION,
    MARGIN;

    com.google.zxing.EncodeHintType toZxing() {
        return com.google.zxing.EncodeHintType.valueOf(name());
    }
}
